/*
 * Filters a batch of incoming disk files against the local file records and the adapter's current
 * list before they are added. Each incoming file falls into one case. With no local record, it is
 * removed from the adapter and dropped from the batch. If it is already listed with a different
 * version, it is kept and its size, path, version and time are refreshed from the local record. If
 * it is already listed with the same version, it is dropped. If it is not listed yet, it is kept
 * unchanged.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class AbsCropLibDiskFileListViewAdapter extends DiskFileManagerAdapter {

	public AbsCropLibDiskFileListViewAdapter(Context context, List<DiskFile> dataList) {
		super(context, dataList);
	}
	/**
	 * 添加文件时筛选不存在的文件或者有更新的文件
	 * 
	 * @param list
	 */
	@Override
	protected void asyncList(List<DiskFile> list) {
		// Null or empty input is left untouched.
		if((list != null) && (list.size() > 0)) {
			//存放不需要添加的数据集
			List<DiskFile> removeLists = new ArrayList<DiskFile>();
			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
            for (DiskFile diskFile : list) {
                RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(diskFile.getFileId());
                DiskFile listDiskFile = getDiskFileByFileId(diskFile.getFileId());
                if (remoteFile == null) {
                    removeItemById(diskFile.getFileId());
                    removeLists.add(diskFile);
                } else if ((listDiskFile != null) && (listDiskFile.getFileVersion() != diskFile.getFileVersion())) {
                    diskFile.setFileSize(remoteFile.getFileSize());
                    diskFile.setFilePath(CommonUtil.getCacheAbsolutePath(remoteFile.getFilePath(), remoteFile.getFileName()));
                    diskFile.setFileVersion(remoteFile.getFileVersion());
                    diskFile.setCreateTime(DateUtil.getDateString(new Date(remoteFile.getCreateDate())));
                } else if (listDiskFile != null) {
                    removeLists.add(diskFile);
                }
            }
			// Removal waits until after the loop, because removing from list inside the for-each
			// would break the iteration.
			list.removeAll(removeLists);
		}
	}
}
