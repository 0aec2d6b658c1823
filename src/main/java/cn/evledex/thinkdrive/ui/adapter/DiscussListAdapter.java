/*
 * Binds discussion entries to list rows. Each row shows the poster's name, coloured differently
 * when it matches the signed-in user's true name, plus a reformatted creation time and either the
 * text or a summary of attached files. Rows with replies get a toggle that expands the replies
 * cached in DiscussListActivity.replyContentMap under the discussion id, requesting them through
 * getReplyContent and the shared mHandler when opening. The reply button reports the discussion id
 * to mHandler as message 3.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.DiscussType;
import cn.evledex.thinkdrive.logic.groupdiscuss.DiscussListFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussListManager;
import cn.evledex.thinkdrive.logic.http.model.request.DiscussListReq;
import cn.evledex.thinkdrive.logic.http.model.response.DiscussListResp.Discuss;
import cn.evledex.thinkdrive.logic.http.model.response.DiscussListResp.File;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.activities.DiscussListActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.AutoSplitTextView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class DiscussListAdapter extends BaseAdapter {
	private String TAG="DiscussListAdapter";
	private List<Discuss> mList;
	private Context mContext;
	/**
	 * Holder of the row currently being bound; getView reassigns it on every call, so it only
	 * describes that call's row.
	 */
	private ViewHolder holder = null;
	private int mGroupId;
	private int mDiskType ;
	/**
	 * Receives both the reply-list responses started by getReplyContent and the reply-button
	 * message.
	 */
	private Handler mHandler;

	public DiscussListAdapter(List<Discuss> list, Context mContext,int mGroupId,int mDiskType,Handler mHandler) {
		mList = list;
		this.mContext = mContext;
		this.mGroupId = mGroupId;
		this.mDiskType = mDiskType;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.discuss_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.date = (TextView) convertView.findViewById(R.id.text_date);
			holder.content = (AutoSplitTextView) convertView
					.findViewById(R.id.text_content);
			holder.btn = (ImageView) convertView.findViewById(R.id.btn_reply);
			holder.replyCount = (TextView) convertView.findViewById(R.id.replyCount);
			holder.replyIcon = (ImageView) convertView.findViewById(R.id.reply_gou);
			holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.replyLayout);
			holder.replyContent = (LinearLayout) convertView.findViewById(R.id.replyContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Discuss mDiscuss = mList.get(position);
		// Green marks the signed-in user's own posts and blue marks everyone else's; an empty true
		// name never matches, so every post is blue then.
		if(!TextUtils.isEmpty(GlobleInfo.userInfo.getTrueName()) && GlobleInfo.userInfo.getTrueName().equals(mDiscuss.getUserName()))
		{
			holder.name.setTextColor(Color.parseColor("#11b400"));
		}else{
			holder.name.setTextColor(Color.parseColor("#366aff"));
		}
		holder.name.setText(mDiscuss.getUserName());
		
		Date createDate = null;
		try {
			// The server date string is parsed with DateUtil.sdf and redisplayed with sdf9.
			createDate = DateUtil.sdf.parse(mDiscuss.getCreateDate());
		} catch (ParseException e) {
			EvtLog.e(TAG, e.getMessage());
		}
		// The date text is cleared when parsing fails.
		if (createDate != null) {
			String createDateStr = DateUtil.sdf9.format(createDate);
			holder.date.setText(createDateStr);
		} else {
			holder.date.setText("");
		}

		if (!TextUtils.isEmpty(mDiscuss.getContent())) {
			holder.content.setMText(mDiscuss.getContent());
		} else {
			String content = "";
			// Example: files a.doc and b.png build "a.doc、b.png", and the format turns it into
			// "上传了a.doc、b.png等2个文件"; with no files the content is the empty string.
			if (mDiscuss.getFileList() != null && !mDiscuss.getFileList().isEmpty()) {
				for (File file : mDiscuss.getFileList()) {
					if (content.isEmpty()) {
						content = file.getFileName();
					} else {
						content = content + "、" + file.getFileName();
					}
				}
				content = String.format("上传了%s等%d个文件", content, mDiscuss.getFileList().size());
			}
			holder.content.setMText(content);
		}
		
		//回复内容展开
		if(mDiscuss.isReplyContentShow()){
			holder.replyIcon.setVisibility(View.VISIBLE);
			// A recycled row may still hold reply views from another discussion, so they are
			// removed before rebuilding.
			holder.replyContent.removeAllViews();
			holder.replyContent.setVisibility(View.VISIBLE);
			// An entry for this discussion id must exist whenever its expanded flag is set,
			// because its size is read without a null check.
			List<Discuss>replyContentList = DiscussListActivity.replyContentMap.get(String.valueOf(mDiscuss.getDiscussId()));
			for(int i = 0; i<replyContentList.size();i++){
				LinearLayout replyListView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.reply_list_item, null);
				TextView name = (TextView) replyListView.findViewById(R.id.name);
				TextView content = (TextView) replyListView.findViewById(R.id.content);
				TextView time = (TextView) replyListView.findViewById(R.id.time);
				if(!TextUtils.isEmpty(GlobleInfo.userInfo.getTrueName()) && GlobleInfo.userInfo.getTrueName().equals(replyContentList.get(i).getUserName()))
				{
					name.setTextColor(Color.parseColor("#11b400"));
				}else{
					name.setTextColor(Color.parseColor("#366aff"));
				}
				name.setText(replyContentList.get(i).getUserName());
				// Reply text passes through chineseToString so HTML markup shows as plain text.
				content.setText(chineseToString(replyContentList.get(i).getContent()));
				Date date = null;
				try {
					 date = DateUtil.sdf.parse(replyContentList.get(i).getCreateDate());
				} catch (ParseException e) {
					EvtLog.e(TAG, e.getMessage());
				}
				// Each reply row is inflated fresh, so a failed parse leaves the time at the
				// layout's default text rather than a stale value.
				if(date != null){
					String dateStr = DateUtil.sdf9.format(date);
					time.setText(dateStr);
				}
				holder.replyContent.addView(replyListView);
			}
		}
		else{
			holder.replyIcon.setVisibility(View.GONE);
			holder.replyContent.setVisibility(View.GONE);
		}
		
		//设置回复数
		int replyCount = mDiscuss.getReplyCount();
		// The count label doubles as the toggle: expanded rows show the collapse text, collapsed
		// ones show the reply count, e.g. "5 评论".
		if(replyCount >0){
			if(mDiscuss.isReplyContentShow()){
				holder.replyCount.setText("点击收起");
			}
			else{
				holder.replyCount.setText(replyCount +" 评论");
			}
			holder.replyCount.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind so a recycled row acts on its current
			// position, and it reads mList at click time.
			holder.replyLayout.setOnClickListener(new OnClickAvoidForceListener() {
				
				@Override
				public void onClickAvoidForce(View v) {
					if(mList.get(position).isReplyContentShow()){
						mList.get(position).setReplyContentShow(false);
						// Collapsing redraws at once; expanding only sets the flag and starts the
						// reply request, without refreshing the list here.
						notifyDataSetChanged();
					}else{
						mList.get(position).setReplyContentShow(true);
						getReplyContent(mList.get(position).getDiscussId());
					}
				}
			});
		}
		else{
			holder.replyCount.setVisibility(View.GONE);;
			// Cleared so a recycled row with no replies does not keep another row's toggle.
			holder.replyLayout.setOnClickListener(null);
		}
		holder.btn.setOnClickListener(new OnClickAvoidForceListener() {
			
			@Override
			public void onClickAvoidForce(View v) {
				
				// Message what 3 carries the discussion id as its obj.
				mHandler.obtainMessage(3,mList.get(position).getDiscussId()).sendToTarget();
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		private TextView name;
		private TextView date;
		private AutoSplitTextView content;
		private ImageView btn;
		private TextView replyCount;
		private ImageView replyIcon;
		private RelativeLayout replyLayout; 
		private LinearLayout replyContent; 
	}

	/**
	 * Requests the replies of one discussion, scoped by the group and disk type given to the
	 * constructor, with the response delivered to mHandler.
	 */
	public void getReplyContent(int discussId){
		DiscussListReq req = new DiscussListReq();
		req.setDiscussType(DiscussType.reply.getValue());
		req.setParentId(String.valueOf(discussId));
		req.setDiskType(String.valueOf(mDiskType));
		req.setGroupId(String.valueOf(mGroupId));

		IDiscussListManager discussListManager = DiscussListFactory.getDiscussListManager();
		discussListManager.getDiscussList(mContext, mHandler, req);
	}

	/**
	 * Html.fromHtml drops tags and decodes entities, so "a&amp;b" becomes "a&b".
	 */
	public String chineseToString(String str)
	{
		Spanned sp = Html.fromHtml(str);
		return sp.toString();
	}
}
