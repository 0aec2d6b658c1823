/*
 * Shows saved login account strings as rows, each with a clear icon. Tapping the icon passes that
 * row's account string to the listener's onSuccess. The listener is given at construction. Row
 * views are reused through a ViewHolder kept in the view's tag, which is created when a row is
 * first inflated.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.ui.adapter.base.AbsBaseAdapter;

import java.util.List;

public class LoginHistoryAdapter extends AbsBaseAdapter<String>{
	
	/**
	 * May be null, and a tap on a clear icon then does nothing.
	 */
	private IBaseListener listener = null;

	public LoginHistoryAdapter(Context context, List<String> dataList, IBaseListener listener) {
		super(context, dataList);
		this.listener = listener;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.login_history_item_layout, null);
			holder = new ViewHolder();
			holder.accountTextView = (TextView) convertView.findViewById(R.id.tv_account);
			holder.clearImageView = (ImageView) convertView.findViewById(R.id.iv_clear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The account is final so the click listener can capture it. The listener is set again on
		// every bind, so a reused row reports its current account and not the one it showed
		// before.
		final String account = getItem(position);
		holder.accountTextView.setText(account);
		holder.clearImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSuccess(account);
				}
			}
		});
		return convertView;
	}
	
	public class ViewHolder {
		public TextView accountTextView = null;
		public ImageView clearImageView = null;
	}

}
