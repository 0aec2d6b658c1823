/*
 * Backs a list of validity labels where at most one row shows a check mark. The caller picks that
 * row with setCheckPosition, which redraws the list. Rows are reused through a ViewHolder kept in
 * the view's tag.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;

import java.util.List;

/**
 * Rows of share validity labels; one row shows the check mark.
 */
public class ShareValiditySettingAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<String> labels = null;
	/**
	 * -1 matches no row, so no check mark shows until a position is set.
	 */
	private int checkPosition = -1;

	public ShareValiditySettingAdapter(Context context, List<String> labels) {
		this.inflater = LayoutInflater.from(context);
		this.labels = labels;
	}

	public void setCheckPosition(int position) {
		checkPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labels != null ? labels.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder, so views are looked up only when the row
		// is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_validity_setting_item, parent, false);
			holder = new ViewHolder();
			holder.labelTextView = (TextView) convertView.findViewById(R.id.tv_validity);
			holder.checkImageView = (ImageView) convertView.findViewById(R.id.iv_validity_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.labelTextView.setText(getItem(position));
		// INVISIBLE keeps the mark's space, so labels line up whether or not they are checked.
		holder.checkImageView.setVisibility(position == checkPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private static class ViewHolder {
		TextView labelTextView;
		ImageView checkImageView;
	}
}
