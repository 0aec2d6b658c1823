/*
 * Binds DiskFile items into either detail-list rows or thumbnail tiles, choosing the layout from
 * the static DiskFileManagerView.SHOW_MODEL on every getView call. A recycled view is reused only
 * when its holder was built for the layout now wanted. getListView and getThumbView share the same
 * steps: pick a folder or file icon and load a thumbnail for files, set the favorite badge from
 * the local RemoteFile record, and restore selection from the inherited checkBoxState set of file
 * ids. When enabled, appendToTopList first passes incoming items through asyncList. That step
 * drops items with no local record and refreshes incoming items whose id is already listed.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ResourceUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.activities.DiscussListActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理显示适配器
 */
public class DiskFileManagerAdapter extends AbsFileManagerAdapter<DiskFile> {

    /**
     * Defaults to true. DiskFileManagerView.setIsNeesAsyncList forwards to the setter below, so
     * the view can turn off local reconciliation for items added at the top.
     */
    private boolean isNeesAsyncList = true;
    /**
     * Kept here because the discussion click handler and loadThumbnails both need a Context after
     * construction.
     */
    private Context context = null;

    /**
     * 文件列表管理器，类初始化
     */
    public DiskFileManagerAdapter(Context context, List<DiskFile> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any SHOW_MODEL other than 2 falls back to the list layout, so 0 or 3 render like 1.
        int layoutResId = R.layout.disk_file_list_item;
        switch (DiskFileManagerView.SHOW_MODEL) {
            case 1:
                layoutResId = R.layout.disk_file_list_item;
                break;
            case 2:
                layoutResId = R.layout.disk_file_thumbnail_item;
                break;
            default:
                layoutResId = R.layout.disk_file_list_item;
                break;
        }

        // A recycled view's holder remembers the layout it was inflated from. If SHOW_MODEL
        // switched since then (for example a list row arriving while thumbnails are shown), its
        // cached child views belong to the other layout, so a fresh view must be inflated.
        boolean isChangedModel = false;
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder.layoutResId != layoutResId) {
                isChangedModel = true;
            }
        }

        ViewHolder holder = null;
        if (convertView == null || isChangedModel) {
            // The item is inflated without a parent; the ListView attaches it after getView
            // returns.
            convertView = inflater.inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.select);
            holder.selectedLayout = (RelativeLayout) convertView.findViewById(R.id.rl_selected);
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.moreImageView = (ImageView) convertView.findViewById(R.id.iv_filelist_more);
            holder.fileNameTextView = (TextView) convertView.findViewById(R.id.name);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.message);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.modifyTime);
            holder.fileSizeTextView = (TextView) convertView.findViewById(R.id.fileSize);

            holder.favoriteIconImageView = (ImageView) convertView.findViewById(R.id.icon_favorite);

            holder.groupMessageLayout = (FrameLayout) convertView.findViewById(R.id.group_message);
            holder.groupMessageNum = (TextView) convertView.findViewById(R.id.group_message_num);

            // Saved so the check above can spot a layout switch the next time this view is
            // recycled.
            holder.layoutResId = layoutResId;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Uses the same mapping as the layout choice above, so each binder always gets views from
        // its own layout.
        switch (DiskFileManagerView.SHOW_MODEL) {
            case 1:
                getListView(position, convertView, parent, holder);
                break;
            case 2:
                getThumbView(position, convertView, parent, holder);
                break;
            default:
                getListView(position, convertView, parent, holder);
                break;
        }

        return convertView;
    }

    @Override
    public void appendToTopList(List<DiskFile> list) {
        if (isNeesAsyncList) {
            asyncList(list);
        }
        // asyncList edits the list in place before the superclass stores it, so items it drops are
        // never shown.
        super.appendToTopList(list);
    }

    /**
     * 获得列表视图
     * @param position     所在行项
     * @param convertView  视图对象
     * @param parent       父视图
     * @return             视图
     */
    private View getListView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
        final DiskFile fileInfo = getItem(position);
        holder.fileNameTextView.setText(FileUtil.getFileNameByFilePath(CommonUtil.convertHtmlChar(fileInfo.getFilePath())));
        holder.timeTextView.setText(fileInfo.getCreateTime());
        holder.fileSizeTextView.setText(FileUtil.formatFileSize(fileInfo.getFileSize()));
        holder.iconImageView.setVisibility(View.VISIBLE);
        // Keyed by R.id.icon so it does not overwrite the ViewHolder stored as the view's plain
        // tag, and it records which file the icon currently belongs to.
        holder.iconImageView.setTag(R.id.icon, fileInfo.getFileId());
        // Reset on every bind so a recycled row that last showed a group folder does not keep its
        // badge.
        holder.groupMessageLayout.setVisibility(View.GONE);
        if (fileInfo.getFileType() == FileType.folder.getValue()) {
            if (fileInfo.getDiskType() == DiskType.groupDisk.getValue() && fileInfo.isGroup()) {
                holder.iconImageView.setImageResource(ResourceUtil.getGroupFolderRes());

                // The badge background depends on the count. For example, 7 uses num1_bg and shows
                // "7", 42 uses num2_bg and shows "42", and 150 uses num3_bg with the text replaced
                // by "99+".
                if (fileInfo.getDiscussCount() > 0) {
                    holder.groupMessageLayout.setVisibility(View.VISIBLE);
                    holder.groupMessageNum.setText(String.valueOf(fileInfo.getDiscussCount()));
                    if (fileInfo.getDiscussCount() < 10) {
                        holder.groupMessageLayout.setBackgroundResource(R.drawable.group_message_num1_bg);//1-9
                    } else if (fileInfo.getDiscussCount() < 100) {
                        holder.groupMessageLayout.setBackgroundResource(R.drawable.group_message_num2_bg);//10-99
                    } else {
                        holder.groupMessageLayout.setBackgroundResource(R.drawable.group_message_num3_bg);//100+
                        holder.groupMessageNum.setText("99+");
                    }
                    // A new listener is set on each bind so the click captures this row's fileInfo
                    // rather than a stale one from recycling. Integer.valueOf requires the group
                    // folder's file id to be numeric and throws NumberFormatException otherwise.
                    holder.groupMessageLayout.setOnClickListener(new OnClickAvoidForceListener() {
                        @Override
                        public void onClickAvoidForce(View v) {
                            Intent intent = new Intent(context, DiscussListActivity.class);
                            intent.putExtra("groupId", Integer.valueOf(fileInfo.getFileId()));
                            intent.putExtra("diskType", fileInfo.getDiskType());
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.groupMessageLayout.setVisibility(View.GONE);
                }
            } else if (fileInfo.getDiskType() == DiskType.cropLibDisk.getValue() && fileInfo.getFileSort() == 999) {
                holder.iconImageView.setImageResource(ResourceUtil.getEnterpriseFolderRes());
            } else {
                holder.iconImageView.setImageResource(ResourceUtil.getFolderRes());
            }
            // Folders hide the size, and files show it again below, because the recycled row may
            // carry either state.
            holder.fileSizeTextView.setVisibility(View.GONE);
        } else {
            holder.iconImageView.setImageResource(FileOpenUtil.selectIconForFile(fileInfo.getFilePath()));
            holder.fileSizeTextView.setVisibility(View.VISIBLE);
            //加载缩略图
            loadThumbnails(context, holder.iconImageView, fileInfo.getFileId(), fileInfo.getFilePath(), 37, 37, fileInfo.getThumbUrl());
        }

        // changeFavoriteStatus changes nothing when the file has no local record, so in that case
        // the badge keeps the recycled row's state.
        changeFavoriteStatus(holder, fileInfo.getFileId());

        final View mainView = convertView;
        if (isShowCheckBox) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);

            // The row view and position go to the inherited selectCheckBox, which handles the
            // selection state.
            holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCheckBox(mainView, position);
                }
            });

            // The checked state comes from the ids in checkBoxState, not from the recycled
            // CheckBox, so scrolling cannot move a tick to a different file.
            if (checkBoxState != null && checkBoxState.contains(getItem(position).getFileId())) {
                holder.selectCheckBox.setChecked(true);
            } else {
                holder.selectCheckBox.setChecked(false);
            }

        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.selectCheckBox.setChecked(false);
            //更换界面后重置
            if (checkBoxState != null) {
                // Leaving selection mode removes ids from checkBoxState only as their rows are
                // bound. Ids of rows that are never drawn stay in the set.
                checkBoxState.remove(getItem(position).getFileId());
            }
        }

        return convertView;
    }

    /**
     * 获取缩略图视图
     *
     * @param position
     * @param convertView
     * @param parent
     * @param holder
     * @return
     */
    public View getThumbView(final int position, View convertView, ViewGroup parent, final ViewHolder holder) {
        // Same binding as getListView but without time, size or the group message badge, and with
        // large icons.
        final DiskFile fileInfo = getItem(position);
        holder.fileNameTextView.setText(FileUtil.getFileNameByFilePath(CommonUtil.convertHtmlChar(fileInfo.getFilePath()))); //设置缩略图文件名称

        holder.iconImageView.setVisibility(View.VISIBLE);
        holder.iconImageView.setTag(R.id.icon, fileInfo.getFileId());
        if (fileInfo.getFileType() == FileType.folder.getValue()) {
            if (fileInfo.getDiskType() == DiskType.groupDisk.getValue() && fileInfo.isGroup()) {
                holder.iconImageView.setImageResource(ResourceUtil.getGroupBigFolderRes());
            } else if (fileInfo.getDiskType() == DiskType.cropLibDisk.getValue() && fileInfo.getFileSort() == 999) {
                holder.iconImageView.setImageResource(ResourceUtil.getEnterpriseBigFolderRes());
            } else {
                holder.iconImageView.setImageResource(ResourceUtil.getFolderBigRes());
            }
        } else {
            // A large file-type background icon is shown until loadThumbnails fills in a 180x180
            // thumbnail.
            holder.iconImageView.setImageResource(FileOpenUtil.selectBgIconForFile(fileInfo.getFilePath()));
            //加载缩略图
            loadThumbnails(context, holder.iconImageView, fileInfo.getFileId(), fileInfo.getFilePath(), 180, 180, fileInfo.getThumbUrl());
        }

        changeFavoriteStatus(holder, fileInfo.getFileId());

        final View mainView = convertView;
        if (isShowCheckBox) {
            // In thumbnail mode selectedLayout both takes the click and acts as the selection
            // mark. It is made visible here, then hidden again below unless this file's id is in
            // checkBoxState.
            holder.selectedLayout.setVisibility(View.VISIBLE);

            holder.selectedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCheckBox(mainView, position);
                }
            });

            if (checkBoxState != null && checkBoxState.contains(getItem(position).getFileId())) {
                holder.selectedLayout.setVisibility(View.VISIBLE);
            } else {
                holder.selectedLayout.setVisibility(View.GONE);
            }

        } else {
            holder.selectedLayout.setVisibility(View.GONE);
            //更换界面后重置
            if (checkBoxState != null) {
                checkBoxState.remove(getItem(position).getFileId());
            }
        }

        return convertView;
    }

    /**
     * 移除本地没有记录的文件；文件已在列表中时更新对应属性
     * @param list
     */
    protected void asyncList(List<DiskFile> list) {
        // A null or empty list is returned untouched.
        if (null != list && list.size() > 0) {
            List<DiskFile> removeList = new ArrayList<DiskFile>();
            IRemoteFileManager fileManager = RemoteFileFactory.getRemoteFileManager();
            RemoteFile remoteFile = null;
            DiskFile listDiskFile = null;
            for (DiskFile diskFile : list) {
                remoteFile = fileManager.findLocalFileByFileId(diskFile.getFileId());
                listDiskFile = getDiskFileByFileId(diskFile.getFileId());
                // A file with no local record is removed at once from the displayed list by id. It
                // is only queued for the incoming list, because removing inside the for-each would
                // throw ConcurrentModificationException; the removeAll after the loop does it.
                if (remoteFile == null) {
                    removeItemById(diskFile.getFileId());
                    removeList.add(diskFile);
                    continue;
                }
                // Only incoming items whose id is already displayed are refreshed from the local
                // record (size, cache path, version and formatted create time); new ids keep the
                // values they arrived with.
                if (listDiskFile != null) {
                    diskFile.setFileSize(remoteFile.getFileSize());
                    diskFile.setFilePath(CommonUtil.getCacheAbsolutePath(remoteFile.getFilePath(), remoteFile.getFileName()));
                    diskFile.setFileVersion(remoteFile.getFileVersion());
                    diskFile.setCreateTime(DateUtil.getDateString(new Date(remoteFile.getCreateDate())));
                }
            }

            list.removeAll(removeList);
        }
    }

    public void setIsNeesAsyncList(boolean isNeesAsyncList) {
        this.isNeesAsyncList = isNeesAsyncList;
    }

    /**
     * 通过ID获取列表中对象
     * @param fileId  文件ID
     * @return  文件对象
     */
    protected DiskFile getDiskFileByFileId(String fileId) {
        // A linear scan that returns the first match, or null if nothing matches or the list is
        // null.
        List<DiskFile> list = getList();
        if (list != null) {
            for (DiskFile diskFile : list) {
                // Because && binds tighter than ||, this reads as (both ids null) or (the ids are
                // equal).
                if (diskFile.getFileId() == null && fileId == null || diskFile.getFileId().equals(fileId)) {
                    return diskFile;
                }
            }
        }

        return null;
    }

	/**
	 * @Title: changeFavoriteStatus
	 * @Description: 改变收藏图标的状态
	 * @param holder
	 * @param fileId
	 * @return: void
	 */
	public void changeFavoriteStatus(ViewHolder holder, String fileId) {
		// Each bound row does one local lookup by file id.
		IRemoteFileManager fileManager = RemoteFileFactory.getRemoteFileManager();
		RemoteFile remoteFile = fileManager.findLocalFileByFileId(fileId);
		if(remoteFile != null){
			int isFavorite = remoteFile.getIsFavorite();
			// Any running animation on the badge is stopped before its visibility is set.
			holder.favoriteIconImageView.clearAnimation();
			// Any value other than FavoriteStatus.normal counts as favorited and shows the badge.
			if(FavoriteStatus.normal.getValue() == isFavorite){//未收藏
				holder.favoriteIconImageView.setVisibility(View.GONE);
			}else{//已收藏
				holder.favoriteIconImageView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * When the file has no download transfer record, its favorite status is reset to normal with
	 * 0L and the list is redrawn so the badge disappears.
	 */
	private void fileChecked(String fileId){
		//添加文件传输的favorite处理
		FileTransfer transfer = FileTransferFactory.getFileTransferManager().findTrnsferInfoByFileIdAndType(fileId, TransferType.download.getValue());
		if(transfer == null){
			IRemoteFileManager fileManager = RemoteFileFactory.getRemoteFileManager();
			fileManager.updateFavStatus(fileId, FavoriteStatus.normal.getValue(), 0L);
			notifyDataSetChanged();
		}
	}

    /**
     * Adds the favorite badge and the group discussion badge to the fields inherited from
     * BaseViewHolder.
     */
    public class ViewHolder extends BaseViewHolder {
        public ImageView favoriteIconImageView = null;

        public FrameLayout groupMessageLayout = null;
        public TextView groupMessageNum = null;
    }

}
