/*
 * Binds favorited DiskFile entries to list rows, reusing inflated rows through a ViewHolder stored
 * as the row's tag. Each bind fills the name, creation time, size and icon, styles the row by the
 * entry's status and requests a thumbnail. It then shows or hides the selection CheckBox according
 * to the inherited isShowCheckBox flag. Selection is kept by file ID in the inherited
 * checkBoxState. A CheckBox click goes through selectCheckBox, which toggles that state and passes
 * the result to fileManagerView.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import java.util.List;

public class FavoriteAdapter extends AbsFileManagerAdapter<DiskFile>
{
    /**
     * Caches the row's child views so that findViewById runs once per inflated row. It is read
     * back from the tag whenever the row is recycled.
     */
    class ViewHolder
    {
        public ImageView iconImageView = null; 
        public TextView fileNameTextView = null;
        public TextView timeTextView = null;
        public TextView fileSizeTextView = null;
        public TextView invalidStatus = null;
        public ImageView statusImageView = null;
        public CheckBox selectCheckBox = null;
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param list 文件列表
     */
    public FavoriteAdapter(Context context, List<DiskFile> list)
    {
        super(context, list);
    }

    @Override
    protected View getItemView(final int position, final View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;

        View mainView = null;
        // A null convertView means a new row must be inflated. Otherwise the recycled row and its
        // holder are reused, so every view below must be set again on each bind.
        if (null == convertView) {
            mainView = inflater.inflate(R.layout.favorite_file_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconImageView = (ImageView) mainView.findViewById(R.id.icon);
            viewHolder.statusImageView = (ImageView) mainView.findViewById(R.id.icon_favorite);
            viewHolder.fileNameTextView = (TextView) mainView.findViewById(R.id.name);
            viewHolder.timeTextView = (TextView) mainView.findViewById(R.id.modifyTime);
            viewHolder.fileSizeTextView = (TextView) mainView.findViewById(R.id.fileSize);
            viewHolder.selectCheckBox = (CheckBox) mainView.findViewById(R.id.select);
            viewHolder.invalidStatus = (TextView) mainView.findViewById(R.id.tv_invalid);
            mainView.setTag(viewHolder);
        } else {
            mainView = convertView;
            viewHolder = (ViewHolder) mainView.getTag();
        }
        
        DiskFile fileInfo = getItem(position);
        if (fileInfo != null) {
            
			// Entries with no file name take their shown name from the path. HTML characters in
			// the path are converted first, and then FileUtil.getFileNameByFilePath extracts the
			// name.
			if (fileInfo.getFileName() == null) {
				String fileName = FileUtil.getFileNameByFilePath(CommonUtil.convertHtmlChar(fileInfo.getFilePath()));
				viewHolder.fileNameTextView.setText(fileName);
				viewHolder.timeTextView.setText(fileInfo.getCreateTime());
				viewHolder.fileSizeTextView.setText(FileUtil.formatFileSize(fileInfo.getFileSize()));
				viewHolder.iconImageView.setVisibility(View.VISIBLE);
				// Folders hide the size field. Any other type shows it and gets an icon chosen
				// from the derived name.
				if (fileInfo.getFileType() == FileType.folder.getValue()) {
					viewHolder.fileSizeTextView.setVisibility(View.GONE);
					viewHolder.iconImageView.setImageResource(R.drawable.icon_floder);
				} else {
					viewHolder.fileSizeTextView.setVisibility(View.VISIBLE);
					viewHolder.iconImageView.setImageResource(FileOpenUtil.selectIconForFile(fileName));
				}
				// This branch always hides the invalid label and restores the normal colours,
				// because a recycled row may still carry the styling of an earlier status-0 entry.
				viewHolder.invalidStatus.setVisibility(View.GONE);
				viewHolder.fileNameTextView.setTextColor(parent.getResources().getColor(R.color.text_normal));
				viewHolder.fileSizeTextView.setTextColor(Color.parseColor("#a1a1a1"));
				viewHolder.timeTextView.setTextColor(Color.parseColor("#a1a1a1"));
				// Here the thumbnail request gets the file path, while the named branch below
				// passes the file name instead.
				loadThumbnails(context, viewHolder.iconImageView, fileInfo.getFileId(), fileInfo.getFilePath(), 37, 37,
						fileInfo.getThumbUrl());
			} else {
				viewHolder.fileNameTextView.setText(fileInfo.getFileName());
				viewHolder.fileSizeTextView.setText(FileUtil.formatFileSize(fileInfo.getFileSize()));
				viewHolder.timeTextView.setText(fileInfo.getCreateTime());
				// Only the file type gets a name-based icon and a visible size. Every other type
				// value is drawn with the folder icon and the size hidden.
				if (fileInfo.getFileType() == FileType.file.getValue()) {
					if (fileInfo.getFileName() != null) {
						viewHolder.iconImageView.setImageResource(FileOpenUtil.selectIconForFile(fileInfo.getFileName()));
						viewHolder.fileSizeTextView.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.iconImageView.setImageResource(R.drawable.icon_floder);
					viewHolder.fileSizeTextView.setVisibility(View.GONE);
				}
				// A status of 0 shows the invalid label and sets all three texts to #c5c5c5. Any
				// other status hides the label and restores the normal colours.
				if (fileInfo.getStatus() == 0) {
					viewHolder.invalidStatus.setVisibility(View.VISIBLE);
					viewHolder.fileNameTextView.setTextColor(Color.parseColor("#c5c5c5"));
					viewHolder.fileSizeTextView.setTextColor(Color.parseColor("#c5c5c5"));
					viewHolder.timeTextView.setTextColor(Color.parseColor("#c5c5c5"));
				} else {
					viewHolder.invalidStatus.setVisibility(View.GONE);
					viewHolder.fileNameTextView.setTextColor(parent.getResources().getColor(R.color.text_normal));
					viewHolder.fileSizeTextView.setTextColor(Color.parseColor("#a1a1a1"));
					viewHolder.timeTextView.setTextColor(Color.parseColor("#a1a1a1"));
				}
				loadThumbnails(context, viewHolder.iconImageView, fileInfo.getFileId(), fileInfo.getFileName(), 37, 37,
						fileInfo.getThumbUrl());
			}
			
        }

        // 是否顯示選擇CheckBox
        if (isShowCheckBox) {
            viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            final View finalMainView = mainView;
            // The listener is bound again on every bind so that it captures this call's position
            // and row, not those of the entry the recycled row last showed.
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
            // With checkboxes hidden, each bound entry's file ID is dropped from checkBoxState.
            // Selections are therefore cleared row by row as rows are drawn after selection mode
            // ends.
            viewHolder.selectCheckBox.setVisibility(View.GONE);
            viewHolder.selectCheckBox.setChecked(false);
            
            // 执行删除状态集合中状态
            if (checkBoxState != null && getItem(position) != null) {
                checkBoxState.remove(getItem(position).getFileId());
            }
        }

        return mainView;
    }

    /**
     * Toggles the stored selection through the inherited position overload, which returns the new
     * state. That state is then shown on the row's CheckBox and reported to fileManagerView. If
     * the row has no holder tag, the stored state still changes but nothing is shown or reported.
     */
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
