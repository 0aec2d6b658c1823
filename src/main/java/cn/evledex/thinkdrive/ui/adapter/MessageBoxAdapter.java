/*
 * Binds message beans to rows that show the message content and a friendly-formatted creation
 * time. removeMessages deletes messages by id: it collects the matching beans from mDataSet and
 * passes them to the base class's removeAll in one call. Row views are reused through a ViewHolder
 * that looks up its two text views in its constructor.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.http.model.response.MessageBoxListResp.Var.MessageBean;
import cn.evledex.thinkdrive.ui.adapter.base.EasyBaseAdapter;
import cn.evledex.thinkdrive.ui.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxAdapter extends EasyBaseAdapter<MessageBean> {
	
	private View selectItem = null;

	public MessageBoxAdapter(Context context, List<MessageBean> mDataSet) {
		super(context, mDataSet);
	}
	
	/**
	 * Returns at once when the data set is null or empty, or when no ids are given. msgIds itself
	 * must be non-null. Each id matches at most the first bean with an equal msn id, and ids with
	 * no match are ignored.
	 */
	public void removeMessages(List<Integer> msgIds) {
		if (mDataSet == null || mDataSet.isEmpty() || msgIds.isEmpty())
			return;
		// Matches are gathered in a separate list, not removed inside the loop. Removing from
		// mDataSet while the for-each walks it would throw ConcurrentModificationException.
		List<MessageBean> removeLists = new ArrayList<MessageBean>();
		for (Integer msgId : msgIds) {
			for (MessageBean bean : mDataSet) {
				if (bean.getMsnId() == msgId.intValue()) {
					removeLists.add(bean);
					break;
				}
			}
		}
		removeAll(removeLists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row, which the list does itself.
            convertView = mInflater.inflate(R.layout.messagebox_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		MessageBean messageBean = getItem(position);
		if (messageBean != null) {
			// Content and time are set only when the bean carries a non-empty value; otherwise the
			// view's text is cleared.
			if (!TextUtils.isEmpty(messageBean.getContent()))
				holder.tv_content.setText(messageBean.getContent());
			else
				holder.tv_content.setText("");
			
			if (!TextUtils.isEmpty(messageBean.getCreateDate()))
				holder.tv_time.setText(DateFormatUtils.formatFriendlyDate(messageBean.getCreateDate()));
			else
				holder.tv_time.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_content;
		TextView tv_time;
		
		public ViewHolder(View itemView) {
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
		}
	}
}
