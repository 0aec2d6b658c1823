package cn.evledex.thinkdrive.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.ui.activities.MainActivity;

/**
 * The sliding menu: the signed-in user and one entry per main screen. Each entry hands its screen
 * to MainActivity.switchContent; one instance per entry is kept, as switchContent tells screens
 * apart by instance.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
	private static final int[] ENTRY_IDS = new int[] { R.id.ll_menu_my_disk, R.id.ll_menu_favorite,
			R.id.ll_menu_file_share, R.id.ll_menu_file_transfer, R.id.ll_menu_message_box,
			R.id.ll_menu_xiangchuan, R.id.ll_menu_setting, R.id.ll_menu_offline };

	private Fragment[] screens = new Fragment[ENTRY_IDS.length];
	private View rootView = null;
	private TextView userNameTextView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.menu_layout, container, false);
		userNameTextView = (TextView) rootView.findViewById(R.id.tv_menu_user_name);
		for (int id : ENTRY_IDS) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		rootView.findViewById(R.id.ll_menu_my_disk).setSelected(true);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user may arrive after the menu is built (MainActivity signs in again in the background).
		String name = null;
		if (GlobleInfo.userInfo != null) {
			name = GlobleInfo.userInfo.getTrueName();
			if (TextUtils.isEmpty(name)) {
				name = GlobleInfo.userInfo.getUserId();
			}
		}
		if (TextUtils.isEmpty(name)) {
			name = ConfigUtil.getInstance().getUserName();
		}
		userNameTextView.setText(name);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ENTRY_IDS.length; i++) {
			if (ENTRY_IDS[i] == v.getId()) {
				if (screens[i] == null) {
					screens[i] = createScreen(i);
				}
				for (int id : ENTRY_IDS) {
					rootView.findViewById(id).setSelected(id == v.getId());
				}
				if (getActivity() instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) getActivity();
					mainActivity.switchContent(screens[i]);
					// switchContent leaves the menu open when the screen is already shown.
					mainActivity.showContent();
				}
				return;
			}
		}
	}

	private Fragment createScreen(int index) {
		switch (index) {
		case 0:
			// MainActivity swaps any MyDiskFragment for its own instance.
			return new MyDiskFragment();
		case 1:
			return new FavoriteFragment();
		case 2:
			return new FileShareFragment();
		case 3:
			return new FileTransferFragment();
		case 4:
			return new MessageBoxFragment();
		case 5:
			return new XiangchuanFragment();
		case 7:
			// offline copies kept on the phone
			return new MyFavoriteFragment();
		default:
			return new SystemSettingFragment();
		}
	}
}
