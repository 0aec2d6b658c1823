/*
 * A file-manager list that shows shared files, with pull-to-refresh turned off. It also converts
 * database FileShare records into the FileShareItem rows it displays. Each record becomes one
 * item: the shared file fields are filled from the record, and several DiskFile fields are set to
 * fixed values.
 */
package cn.evledex.thinkdrive.logic.fileshare.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.evledex.thinkdrive.logic.db.model.FileShare;
import cn.evledex.thinkdrive.logic.fileshare.vo.FileShareItem;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileShareListView extends AbsFileManagerView<FileShareItem> {

	public FileShareListView(Context context) {
		super(context);
		// Each constructor turns refresh off, so the setting holds whichever constructor the
		// layout inflater or code calls.
		setPullToRefreshEnabled(false);
	}
	
	public FileShareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullToRefreshEnabled(false);
	}
	
    public FileShareListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPullToRefreshEnabled(false);
	}
	
    /**
	 * 将FileShare集合转成FileShareItem集合
	 */
	public List<FileShareItem> getFileShareItemsByFileShares ( List<FileShare> fileShares ) {
		
		// Stays null when fileShares is null. An empty input gives an empty list, and the output
		// keeps the input order.
		List<FileShareItem> fileShareItems = null;
		
		if ( fileShares != null ) {
			fileShareItems = new ArrayList<FileShareItem>();
			FileShareItem fileShareItem = null;
			for (FileShare fileShare : fileShares) {
				fileShareItem = new FileShareItem();
				// getUploadTime is passed to new Date(long), so it is read as milliseconds since
				// the epoch. The same formatted string is used for both createTime and uploadTime.
				fileShareItem.setCreateTime(DateUtil.getDateString(new Date(fileShare.getUploadTime())));
				// The disk type is always userDisk, whatever kind of share the record describes.
				fileShareItem.setDiskType(DiskType.userDisk.getValue());
				fileShareItem.setFileId(fileShare.getFileId());
				fileShareItem.setFileName(fileShare.getFileName());
				// The path is set to the bare file name, because the record carries no directory
				// path.
				fileShareItem.setFilePath(fileShare.getFileName());
				fileShareItem.setFileSize(fileShare.getFileSize());
				fileShareItem.setFileType(fileShare.getFileType());
				// The version is fixed at 0, and the item is never marked as a group.
				fileShareItem.setFileVersion(0L);
				fileShareItem.setGroup(false);
				
				// The share-specific fields are copied from the record unchanged.
				fileShareItem.setParentId(fileShare.getParentId());
				fileShareItem.setShareFlag(fileShare.getShareFlag());
				fileShareItem.setShareStatus(fileShare.getShareStatus());
				fileShareItem.setShareType(fileShare.getShareType());
				fileShareItem.setUploadTime(DateUtil.getDateString(new Date(fileShare.getUploadTime())));
				fileShareItem.setUserName(fileShare.getUserName());
				fileShareItem.setUserNameList(fileShare.getUserNameList());
				fileShareItem.setUsn(fileShare.getUsn());
				fileShareItem.setUsnSender(fileShare.getUsnSender());
				
				fileShareItems.add(fileShareItem);
			}
		}
		
		return fileShareItems;
		
	}
	
}
