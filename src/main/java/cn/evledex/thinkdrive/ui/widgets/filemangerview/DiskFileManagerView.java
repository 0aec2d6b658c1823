/*
 * Hosts the disk file list and owns the static SHOW_MODEL switch that DiskFileManagerAdapter reads
 * on every getView to choose list rows or thumbnail tiles. getDiskFiles turns RemoteFile records
 * into DiskFile items, leaving out files whose upload is incomplete. setIsNeesAsyncList passes its
 * flag on to the adapter once initAdapter has created it.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理视图
 */
public class DiskFileManagerView extends AbsFileManagerView<DiskFile> {
    /**
     * Static, so one value is shared by every view and adapter, and a change takes effect the next
     * time each row is bound.
     */
    public static int SHOW_MODEL = 1; //1表示显示详细列表, 2表示显示缩略图
    /**
     * Only setParentId writes this field; the parentId given to initAdapter goes to the superclass
     * and does not set it.
     */
    private String parentId = null; //保存列表所有文件的父目录ID

    /**
     * 文件列表管理器，类初始化
     */
    public DiskFileManagerView(Context context) {
        super(context);
    }

    public DiskFileManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public DiskFileManagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAdapter(Context context, String parentId,
                            List<DiskFile> data, Class<DiskFile> tClass, IFileManagerListener<DiskFile> listener) {
        super.initAdapter(context, parentId, data, tClass, listener);
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Returns null when pos is at or past the end or when there is no list. A negative pos still
     * reaches list.get and throws IndexOutOfBoundsException.
     */
    public DiskFile getDiskFileByPos(int pos) {
        List<DiskFile> list = getList();
        if (list != null && list.size() > pos) {
            return list.get(pos);
        }

        return null;
    }

    /**
     * 将RemoteFile转为DiskFile
     *
     * @param remoteFiles
     * @return
     */
    public static List<DiskFile> getDiskFiles(List<RemoteFile> remoteFiles) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null.
        List<DiskFile> diskFiles = null;
        if (null != remoteFiles && remoteFiles.size() > 0) {
            diskFiles = new ArrayList<DiskFile>();
            List<RemoteFile> needRemoveList = new ArrayList<RemoteFile>();

            for (RemoteFile remoteFile : remoteFiles) {
                // Folders are always kept. A file is skipped when its uploaded size differs from
                // its size; for example, size 1000 with 400 uploaded is dropped.
                if (remoteFile.getFileType() != FileType.folder.getValue() && remoteFile.getFileSize() != remoteFile.getUploadedFileSize()) {
                    //未上传完成的文件不显示
                    needRemoveList.add(remoteFile);
                } else {
                    DiskFile diskFile = new DiskFile();
                    diskFile.setFileId(remoteFile.getFileId());
                    diskFile.setFilePath(CommonUtil.getCacheAbsolutePath(remoteFile.getFilePath(), remoteFile.getFileName()));
                    diskFile.setFileSize(remoteFile.getFileSize());
                    diskFile.setFileType(remoteFile.getFileType());
                    diskFile.setCreateTime(DateUtil.getDateString(new Date(remoteFile.getCreateDate())));
                    diskFile.setFileVersion(remoteFile.getFileVersion());
                    diskFile.setDiskType(remoteFile.getDiskType());
                    diskFile.setPermission(remoteFile.getPermission());
                    diskFile.setThumbUrl(remoteFile.getPicDownloadUrl());
                    diskFile.setFileSort(remoteFile.getFileSort());

                    diskFiles.add(diskFile);
                }
            }

            if (!needRemoveList.isEmpty()) {
                // The skipped records are also removed from the caller's list, so the input list
                // is changed.
                remoteFiles.removeAll(needRemoveList);
            }
        }

        return diskFiles;
    }

    public void setIsNeesAsyncList(boolean isNeesAsyncList) {
        // Before initAdapter the adapter is null and the call is ignored. The cast relies on the
        // adapter being a DiskFileManagerAdapter.
        if (adapter != null) {
            ((DiskFileManagerAdapter) adapter).setIsNeesAsyncList(isNeesAsyncList);
        }
    }
}
