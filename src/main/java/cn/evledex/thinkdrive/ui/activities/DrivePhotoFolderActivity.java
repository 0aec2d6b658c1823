/*
 * Shows a screen whose title is a fixed prefix followed by the device model name, and fills an
 * in-memory list with 200 placeholder entries. The back button on the title bar finishes the
 * activity. The other title-bar actions do nothing. An item-click listener that shows the tapped
 * position as a toast is defined here.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.adapter.PhotoBaseAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class DrivePhotoFolderActivity extends SimpleFragmentActivity {
	private TitleBarView titleBarView;
	private List<String> mDrivePhotoPathList = new ArrayList<String>();
	private PhotoBaseAdapter mDrivePhotoBaseAdatper;

	/**
	 * Shows the tapped position as a toast, converted to text by concatenating it with an empty
	 * string.
	 */
	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			ToastUtil.showToast(DrivePhotoFolderActivity.this, position + "");
		}
	};
	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onRightClick(View v) {

		}

		@Override
		public void onLeftClick(View v) {

		}

		@Override
		public void onBackBtnClick(View v) {
			finish();
		}
	};

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.dirve_photo_folder_activity;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.bar_title);
		titleBarView.change2Model(1);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// Build.MODEL is the device model string reported by the platform, appended directly after
		// the prefix.
		titleBarView.setTitle("来自手机" + Build.MODEL);
	}

	@Override
	protected void onCreateTaskLoadData() {
	}

	@Override
	protected void onCreateTaskAddView() {
		// The list starts empty, so add(i, ...) with i equal to the current size appends each
		// time. The result is 200 identical "d" entries at indices 0 to 199.
		for (int i = 0; i < 200; i++) {
			mDrivePhotoPathList.add(i, "d");
		}
	}

	@Override
	protected void refreshUI(Object obj) {
	}

}
