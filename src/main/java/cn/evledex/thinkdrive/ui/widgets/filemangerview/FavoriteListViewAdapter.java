/*
 * Binds DiskFile entries to favorite-list rows and shows each entry's favorite progress from its
 * locally stored RemoteFile record. Each bind takes the shown name from the last part of the path,
 * picks the icon and thumbnail from the path, and sets the status icon from the record's favorite
 * status. Failed or paused entries are also passed to fileChecked, which can drop them from the
 * list. Selection follows the inherited CheckBox pattern: file IDs are kept in checkBoxState, and
 * clicks go through selectCheckBox to fileManagerView.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import java.io.File;
import java.util.List;

public class FavoriteListViewAdapter extends AbsFileManagerAdapter<DiskFile>
{
    /** 文件传输功能接口 */
    private IFileTransferManager fileTransferManager = null;

    /**
     * 构造函数
     * @param context 上下文
     * @param list 文件列表
     */
    public FavoriteListViewAdapter(Context context, List<DiskFile> list)
    {
        super(context, list);
        fileTransferManager = FileTransferFactory.getFileTransferManager();
    }
  
    /**
     * Caches the row's child views, including the favorite status icon, so the lookups happen once
     * per inflated row.
     */
    class ViewHolder
    {
        public ImageView iconImageView = null; // 图标
        public TextView fileNameTextView = null; // 文件名
        public TextView timeTextView = null; // 文件修改时间
        public TextView fileSizeTextView = null; // 文件大小
        public ImageView statusImageView = null; // 文件已收藏标识
        public CheckBox selectCheckBox = null; // 选择框
    }

    @Override
    protected View getItemView(final int position, final View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;

        View mainView = null;
        // Inflates and tags a new row only when there is nothing to recycle. A reused row keeps
        // whatever its last entry set, so every view below is set again on each bind.
        if (null == convertView) {
            mainView = inflater.inflate(R.layout.favorite_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconImageView = (ImageView) mainView.findViewById(R.id.icon);
            viewHolder.statusImageView = (ImageView) mainView.findViewById(R.id.iv_favorite_status_icon);
            viewHolder.fileNameTextView = (TextView) mainView.findViewById(R.id.tv_favorite_file_name);
            viewHolder.timeTextView = (TextView) mainView.findViewById(R.id.tv_favorite_date);
            viewHolder.fileSizeTextView = (TextView) mainView.findViewById(R.id.tv_favorite_file_size);
            viewHolder.selectCheckBox = (CheckBox) mainView.findViewById(R.id.select);
            mainView.setTag(viewHolder);
        } else {
            mainView = convertView;
            viewHolder = (ViewHolder) mainView.getTag();
        }
        
        DiskFile fileInfo = getItem(position);
        final File file;
        if (fileInfo != null) {
            
            // The File object serves only to take the last part of the path as the shown name.
            // Creating it and calling getName do not touch the disk.
            file = new File(fileInfo.getFilePath());
            // Both the type icon and the thumbnail request use the full path, not a separate name
            // field.
            viewHolder.iconImageView.setImageResource(FileOpenUtil.selectIconForFile(fileInfo.getFilePath()));
            // 加载缩略图
            loadThumbnails(context, viewHolder.iconImageView, fileInfo.getFileId(),
                    fileInfo.getFilePath(), 37, 37, fileInfo.getThumbUrl());
            
            // The record is looked up on every bind. If none is found, the status icon is
            // hidden and its animation cleared.
            RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileInfo.getFileId());
            if (remoteFile != null) {
                int isFavorite = remoteFile.getIsFavorite();
                // The animation is cleared before any status is applied, so a recycled row that
                // last showed a working entry stops animating.
                viewHolder.statusImageView.clearAnimation();
                if (isFavorite == FavoriteStatus.normal.getValue()) {
                    viewHolder.statusImageView.setVisibility(View.GONE);
                } else {
                    viewHolder.statusImageView.setVisibility(View.VISIBLE);
                    if (isFavorite == FavoriteStatus.suc.getValue()) {
                        viewHolder.statusImageView.setImageResource(R.drawable.icon_favorite);
                    } else if (isFavorite == FavoriteStatus.working.getValue()) {
                        viewHolder.statusImageView.setImageResource(R.drawable.icon_downloading);
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.favoriting);
                        viewHolder.statusImageView.startAnimation(animation);
                    } else if (isFavorite == FavoriteStatus.fail.getValue()) {
                        // fileChecked may remove this entry from the list during the bind. The
                        // fail icon is still set on the current row afterwards.
                        fileChecked(fileInfo);
                        viewHolder.statusImageView.setImageResource(R.drawable.icon_download_fail);
                    } else if (isFavorite == FavoriteStatus.pause.getValue()) {
                        fileChecked(fileInfo);
                        viewHolder.statusImageView.setImageResource(R.drawable.icon_download_pause);
                    }
                }
            } else {
                viewHolder.statusImageView.clearAnimation();
                viewHolder.statusImageView.setVisibility(View.GONE);
            }
            // Name, size and time are filled from the same fileInfo after the status logic, even
            // when fileChecked has just removed it from the list.
            viewHolder.fileNameTextView.setText(file.getName());
            viewHolder.fileSizeTextView.setText(FileUtil.formatFileSize(fileInfo.getFileSize()));
            viewHolder.timeTextView.setText(fileInfo.getCreateTime());
            
        }
        
        // 是否顯示選擇CheckBox
        if (isShowCheckBox) {
            viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            final View finalMainView = mainView;
            // The listener is bound again on every bind so a recycled row reports its current
            // position, not the position of the entry it showed before.
            viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectCheckBox(finalMainView, position);
                }
            });
            
            // 检查当前位置选择状态集合是否包含该位置，如果有表示该位置被选中了
            if (checkBoxState != null && getItem(position) != null && checkBoxState.contains(getItem(position).getFileId())) {
                // 设置图片为已选中图片
                viewHolder.selectCheckBox.setChecked(true);
            } else {
                // 设置图片为未选中图片
                viewHolder.selectCheckBox.setChecked(false);
            }
        } else {
            // When selection mode is off, each bound entry loses its file ID from checkBoxState,
            // so earlier selections do not come back when the checkboxes are shown again.
            viewHolder.selectCheckBox.setVisibility(View.GONE);
            viewHolder.selectCheckBox.setChecked(false);
            
            // 执行删除状态集合中状态
            if (checkBoxState != null && getItem(position) != null) {
                checkBoxState.remove(getItem(position).getFileId());
            }
        }

        return mainView;
    }

    // 选择Checkbox
    @Override
    public void selectCheckBox(View view, int position)
    {
        boolean isChecked = selectCheckBox(position);

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        if (viewHolder != null && viewHolder.selectCheckBox != null) {

            viewHolder.selectCheckBox.setChecked(isChecked);

            if (fileManagerView != null) {
                fileManagerView.onCheckedChanged(viewHolder.selectCheckBox, isChecked);
            }
        }
    }
    
    /**
     * Looks up a download transfer record for the entry's file ID. If none exists, the favorite
     * status is reset to normal with 0L, the entry is removed from the adapter's list and the list
     * is refreshed. If a record exists, nothing changes and the entry stays listed.
     */
    private void fileChecked(DiskFile fileInfo)
    {
        DiskFile finalFileInfo = fileInfo;
        FileTransfer fileTransfer = FileTransferFactory.getFileTransferManager().findTrnsferInfoByFileIdAndType(
                fileInfo.getFileId(), TransferType.download.getValue());
        if (fileTransfer == null) {
            RemoteFileFactory.getRemoteFileManager().updateFavStatus(fileInfo.getFileId(), FavoriteStatus.normal.getValue(), 0L);
            getList().remove(finalFileInfo);
            notifyDataSetChanged();
        }
    }
    
}
