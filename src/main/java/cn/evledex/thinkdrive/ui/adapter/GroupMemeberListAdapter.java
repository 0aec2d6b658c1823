/*
 * Builds the rows of a group member list. Each row shows the member's user id, followed by the
 * member name in parentheses. The member whose user id equals the created-by id gets a visible
 * admin icon and a gold name. Row views are reused through a ViewHolder kept in the view's tag.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.db.model.GroupMember;
import cn.evledex.thinkdrive.ui.adapter.base.AbsBaseAdapter;

import java.util.List;

public class GroupMemeberListAdapter extends AbsBaseAdapter<GroupMember> {
	

	public GroupMemeberListAdapter(Context context, List<GroupMember> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once, then cached in the tag so
		// reused rows skip findViewById.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_memeber_list_item, null);
			holder.memberNameTextView = (TextView) convertView.findViewById(R.id.tv_memeber_name);
			holder.memberAdminImageView = (ImageView) convertView.findViewById(R.id.iv_memeber_admin);
			holder.memberAccountTextView = (TextView) convertView.findViewById(R.id.tv_member_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GroupMember info = getItem(position);
		// Worked example: user id "u1" with name "Tom" gives "u1(Tom)". An empty name gives "u1",
		// and an empty id and name give "".
		String name = String.format("%s%s", TextUtils.isEmpty(info.getUserId()) ? "":info.getUserId(), TextUtils.isEmpty(info.getMemberName())?"":"("+info.getMemberName()+")");
		holder.memberNameTextView.setText(name);
		holder.memberAccountTextView.setVisibility(View.GONE);
		// equals is called on the created-by id, so that value must be non-null for every member.
		if (info.getCreatedById().equals(info.getUserId())) {
			holder.memberAdminImageView.setVisibility(View.VISIBLE);
			holder.memberNameTextView.setTextColor(Color.parseColor("#b89300"));
		} else {
			// Both branches set the icon visibility and the text colour, so a reused row never
			// keeps the previous member's admin styling.
			holder.memberAdminImageView.setVisibility(View.GONE);
			holder.memberNameTextView.setTextColor(0xff000000);			
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView memberNameTextView = null;
		public ImageView memberAdminImageView = null;
		public TextView memberAccountTextView = null;
	}
}
