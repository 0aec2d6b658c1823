/*
 * Renders share list rows and, in selection mode, check boxes whose state is kept in checkBoxState
 * by file id. Each row's icon, time and size depend on whether the item is a folder. Its controls
 * depend on the share flag, isShowCheckBox and parentId: received shares show the sharer's name,
 * and own shares outside a parent folder get a function area that opens ShareNumActivity. The more
 * icon's tag carries the row's item, so the click handler reads the item bound at the moment of
 * the click.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.ShareType;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.fileshare.vo.FileShareItem;
import cn.evledex.thinkdrive.logic.utils.ResourceUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.activities.ShareNumActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseViewHolder;

import java.util.List;

/**
 * 分享的adapter
 */
public class FileShareAdapter extends AbsFileManagerAdapter<FileShareItem> {
	
	/**
	 * When non-null, own shares hide their function area, as the comment in getItemView says.
	 */
	private String parentId = null;

	public FileShareAdapter(Context context, List<FileShareItem> list) {
		super(context,list);
	}

	/**
	 * Visibility and click listeners are reset on each bind because a recycled row keeps whatever
	 * state its previous item left.
	 */
	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {

		// 定义变量
		ViewHolder holder = null;
		View view = null;

		// 判断接口渲染器，渲染列表元素布局
		if (convertView == null) {
			view = inflater.inflate(R.layout.file_share_item, null);

			holder = new ViewHolder();

			// 注册组件
			holder.selectCheckBox = (CheckBox) view.findViewById(R.id.select);
			holder.iconImageView = (ImageView) view.findViewById(R.id.icon);
			holder.moreImageView = (ImageView) view.findViewById(R.id.iv_filelist_more);
			holder.fileNameTextView = (TextView) view.findViewById(R.id.name);
			holder.detailLayout = (LinearLayout) view.findViewById(R.id.message);
			holder.timeTextView = (TextView) view.findViewById(R.id.modifyTime);
			holder.fileSizeTextView = (TextView) view.findViewById(R.id.fileSize);
			holder.shareFromNameTextView = (TextView) view.findViewById(R.id.tv_share_user);
			holder.funcLayout = (RelativeLayout) view.findViewById(R.id.func);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// 加载不同类别文件元素的图标和文件名称
		FileShareItem item = getItem(position);
		holder.fileNameTextView.setText(item.getFileName());
		holder.timeTextView.setText(item.getUploadTime());
		holder.fileSizeTextView.setText(FileUtil.formatFileSize(item.getFileSize()));
		holder.iconImageView.setVisibility(View.VISIBLE);
		// Icons are set as background resources here. Folders hide both time and size, while files
		// show them.
		if (item.getFileType() == FileType.folder.getValue()) {
			holder.iconImageView.setBackgroundResource(ResourceUtil.getFolderRes());
			holder.timeTextView.setVisibility(View.GONE);
			holder.fileSizeTextView.setVisibility(View.GONE);
		} else {
			holder.iconImageView.setBackgroundResource(FileOpenUtil.selectIconForFile(item.getFileName())); 
			holder.timeTextView.setVisibility(View.VISIBLE);
			holder.fileSizeTextView.setVisibility(View.VISIBLE);
		}
		
		holder.moreImageView.setTag(item);
		// Received shares never show the more icon, and the sharer's name shows only when check
		// boxes are hidden.
		if(item.getShareFlag() == ShareType.sharetome.getValue()){
			if (isShowCheckBox) {
				holder.moreImageView.setVisibility(View.GONE);
				holder.shareFromNameTextView.setVisibility(View.GONE);
			} else {
				holder.moreImageView.setVisibility(View.GONE);
				holder.shareFromNameTextView.setVisibility(View.VISIBLE);
			}
			holder.shareFromNameTextView.setText(item.getUserName());
			// Received shares are not managed from here, so the function area takes no clicks.
			holder.funcLayout.setOnClickListener(null);
		}else{
			// Own shares in selection mode hide the more icon and the sharer name, and the
			// function area takes no clicks.
			if (isShowCheckBox) {
				holder.moreImageView.setVisibility(View.GONE);
				holder.shareFromNameTextView.setVisibility(View.GONE);
				holder.funcLayout.setOnClickListener(null);
			} else {
				holder.moreImageView.setVisibility(View.VISIBLE);
				holder.shareFromNameTextView.setVisibility(View.GONE);
				if(parentId != null) {//自己文件的子分享目录，不允许进行分享目录操作
					holder.funcLayout.setVisibility(View.GONE);
				} else {
					holder.funcLayout.setVisibility(View.VISIBLE);
					// The listener gets the more icon, whose tag was set to this row's item above.
					holder.funcLayout.setOnClickListener(new OnDrowpDownClick(holder.moreImageView));
				}
			}
		}
		
		//选择的
		final View mainView = view;
		if(isShowCheckBox){
			holder.selectCheckBox.setVisibility(View.VISIBLE);
			holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectCheckBox(mainView,position);
				}
			});
			// The checked state is rebuilt from checkBoxState on every bind, so a recycled check
			// box does not keep a previous row's tick.
			if (checkBoxState != null && checkBoxState.contains(getItem(position).getFileId())) {
				holder.selectCheckBox.setChecked(true);
			} else {
				holder.selectCheckBox.setChecked(false);
			}
		} else{
			// Outside selection mode the row is unchecked and its file id is removed from
			// checkBoxState as it is bound.
			holder.selectCheckBox.setVisibility(View.GONE);
			holder.selectCheckBox.setChecked(false);
			if(checkBoxState != null){
				checkBoxState.remove(getItem(position).getFileId());
			}
		}

		return view;
	}
	
	/**
	 * 更多点击事件
	 */
	class OnDrowpDownClick extends OnClickAvoidForceListener {
		/**
		 * The row's more icon; its tag is read at click time to find the item.
		 */
		public View view = null;

		public OnDrowpDownClick(View v) {
			this.view = v;
		}

		/**
		 * Passes the file id and the disk type, converted to a string, as extras to
		 * ShareNumActivity.
		 */
		@Override
		public void onClickAvoidForce(View v) {
			FileShareItem shareFileInfo = (FileShareItem) view.getTag();

			// 跳转到分享号码界面
			Intent intent = new Intent(context, ShareNumActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fileId", shareFileInfo.getFileId());
			bundle.putString("diskType", String.valueOf(shareFileInfo.getDiskType()));
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Adds the sharer name view and function area to the base holder's views.
	 */
	public class ViewHolder extends BaseViewHolder {
		public TextView shareFromNameTextView = null;
		public RelativeLayout funcLayout = null;
	}
}
