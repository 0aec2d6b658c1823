/*
 * Feeds the share options into a grid and builds each cell as a TextView with the option's name
 * under its icon drawable. The list passed in is kept by reference and read on every call.
 * getItemId returns the entity's own id, not the row position.
 */
package cn.evledex.thinkdrive.ui.thirdpart.sns;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.utils.UIUtils;

import java.util.List;

public class OptionAdapter extends BaseAdapter{
	private Activity activity;

	List<ShareDialog.ShareEntity> shareEntities;
	public OptionAdapter(Activity activity,List<ShareDialog.ShareEntity> shareEntities){
		this.activity = activity;
		this.shareEntities = shareEntities;
	}
	
	@Override
	public int getCount() {
		return shareEntities.size();
	}

	@Override
	public ShareDialog.ShareEntity getItem(int position) {
		return shareEntities.get(position);
	}


	@Override
	public long getItemId(int position) {
		return shareEntities.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  
		TextView textView = new TextView(activity);
		// setPadding takes pixel values, so these paddings do not scale with screen density. The
		// icon gap set below is converted from dp first.
		textView.setPadding(24, 24, 20, 24);
		textView.setTextSize(14f);
		textView.setText(getItem(position).name);
		textView.setTextColor(activity.getResources().getColor(R.color.share_text_color));
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		textView.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(getItem(position).icon), null, null);
		textView.setCompoundDrawablePadding(UIUtils.dip2px(activity, 7f));
	
		return textView;  
	}  

}
