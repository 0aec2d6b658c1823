/*
 * Models a remote file or folder entry whose fields map to database columns through @DbFields and
 * that can cross Android component boundaries as a Parcelable. The protected Parcel constructor
 * and writeToParcel move all thirty-two fields in one shared order, so a parceled copy carries the
 * full state, including flags, timestamps and permission. A new instance starts with fileType 1,
 * status set from FileStatus.normal and dataFromType set from CacheDataFrom.remoteFile. Every
 * other number starts at 0 and every other string at null.
 */
package cn.evledex.thinkdrive.logic.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.service.base.BaseEntity;

public class RemoteFile extends BaseEntity<RemoteFile> implements Parcelable {
    private static final long serialVersionUID = 1L;
    /**
     * Delegates to the protected Parcel constructor, so the read sequence lives in one place that
     * subclasses can also call.
     */
    public static final Parcelable.Creator<RemoteFile> CREATOR = new Parcelable.Creator<RemoteFile>() {
        @Override
        public RemoteFile createFromParcel(Parcel source) {
            // Unlike a two-step build, the constructor reads the parcel directly into the fields,
            // so there is no intermediate argument list to keep in step.
            return new RemoteFile(source);
        }

        @Override
        public RemoteFile[] newArray(int size) {
            // The array comes back filled with nulls, for the framework to fill.
            return new RemoteFile[size];
        }
    };

    public RemoteFile() {
    }

    /**
     * Must read in exactly the order and types writeToParcel writes them. Field initializers have
     * already run by now, so each read replaces a default, including fileType's 1 and the status
     * and dataFromType defaults.
     */
    protected RemoteFile(Parcel in) {
        this.id = in.readInt();
        this.createdByName = in.readString();
        this.createByUsn = in.readString();
        this.groupId = in.readString();
        this.fileId = in.readString();
        this.parentId = in.readString();
        this.fileName = in.readString();
        // Whatever the sender wrote replaces the initializer of 1, even when the sender held 0.
        this.fileType = in.readInt();
        this.picDownloadUrl = in.readString();
        this.fileSort = in.readInt();
        this.fileVersion = in.readLong();
        this.filePath = in.readString();
        this.uploadTime = in.readLong();
        this.fileLevel = in.readInt();
        this.fileSize = in.readLong();
        this.uploadedFileSize = in.readLong();
        this.fileCount = in.readInt();
        this.fileSuffix = in.readString();
        this.haveSub = in.readInt();
        this.diskType = in.readInt();
        this.status = in.readInt();
        // permission carries no @DbFields annotation, yet it is still written and read here, so it
        // crosses the parcel with the annotated columns.
        this.permission = in.readString();
        this.createDate = in.readLong();
        this.modifyTime = in.readLong();
        this.localUpdateTime = in.readLong();
        this.lastSyncDate = in.readLong();
        this.lastPermissionSyncDate = in.readLong();
        this.isFavorite = in.readInt();
        this.favoriteDate = in.readLong();
        this.dataFromType = in.readInt();
        // The final reads mirror the tail of writeToParcel: isFavorite int, favoriteDate long,
        // dataFromType int, isRootFile int, lastRefreshTime long.
        this.isRootFile = in.readInt();
        this.lastRefreshTime = in.readLong();
    }

    /**
     * Parceled like every other field, so an unparceled copy keeps the sender's id rather than
     * resetting it to 0.
     */
    @DbFields(autoIncrement = "true")
    private int id = 0;
    @DbFields(columnName = "create_by_name")
    private String createdByName = null;

    /**
     * Java names and column names differ here: createByUsn maps to created_by_usn and
     * createdByName to create_by_name. Look at the annotation, not the field name, when writing
     * queries.
     */
    @DbFields(columnName = "created_by_usn")
    private String createByUsn = null;

    @DbFields(columnName = "group_id")
    private String groupId = null;

    @DbFields(columnName = "file_id")
    private String fileId = null;           //文件ID

    @DbFields(columnName = "parent_id")
    private String parentId = null;         //父文件夹id

    @DbFields(columnName = "file_name")
    private String fileName = null;         //文件名

    /**
     * Starts at 1 rather than 0, so a newly constructed instance already has a non-zero file type.
     */
    @DbFields(columnName = "file_type")
    private int fileType = 1;               //文件类型

    @DbFields(columnName = "pic_download_url")
    private String picDownloadUrl = null;    //图片下载地址

    @DbFields(columnName = "file_sort")
    private int fileSort = 0;

    @DbFields(columnName = "file_version")
    private long fileVersion = 0;           //文件版本号

    @DbFields(columnName = "file_path")
    private String filePath = null;         //路径

    @DbFields(columnName = "upload_time")
    private long uploadTime = 0;            //最新上传时间

    @DbFields(columnName = "file_level")
    private int fileLevel = 0;              //文件层级

    @DbFields(columnName = "file_size")
    private long fileSize = 0;              //文件大小

    @DbFields(columnName = "uploaded_file_size")
    private long uploadedFileSize = 0;      //已上传文件大小

    @DbFields(columnName = "file_count")
    private int fileCount = 0;              //文件个数

    @DbFields(columnName = "file_suffix")
    private String fileSuffix = null;;              //文件后缀

    @DbFields(columnName = "have_sub")
    private int haveSub = 0;                //是否有子文件

    @DbFields(columnName = "disk_type")
    private int diskType = 0;

    /**
     * Holds the int from FileStatus.normal.getValue(), not the enum. setStatus stores any int
     * without checking it against FileStatus.
     */
    @DbFields(columnName = "status")
    private int status = FileStatus.normal.getValue();               //文件状态

    private String permission = null;     //权限

    @DbFields(columnName = "create_date")
    private long createDate = 0;            //创建日期

    @DbFields(columnName = "modify_time")
    private long modifyTime = 0;            //修改日期

    @DbFields(columnName = "local_update_time")
    private long localUpdateTime = 0;

    @DbFields(columnName = "last_sync_date")
    private long lastSyncDate = 0;            //最近一次同步时间

    @DbFields(columnName = "last_permission_sync_date")
    private long lastPermissionSyncDate = 0;            //最近一次权限同步时间

    @DbFields(columnName = "is_favorite")
    private int isFavorite = 0;               //是否是收藏文件

    @DbFields(columnName = "favorite_date")
    private long favoriteDate = 0;           //最近一次收藏时间

    /**
     * Holds the int from CacheDataFrom.remoteFile.getValue(). setDataFromType accepts any int
     * unchecked.
     */
    @DbFields(columnName = "data_from_type")
    private int dataFromType = CacheDataFrom.remoteFile.getValue();           //数据来源服务

    @DbFields(columnName = "is_root_file")
    private int isRootFile = 0;           //是否是顶级目录下的文件

    @DbFields(columnName = "last_refresh_time")
    private long lastRefreshTime = 0;           //最近一次刷新时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateByUsn() {
        return createByUsn;
    }

    public void setCreateByUsn(String createByUsn) {
        this.createByUsn = createByUsn;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileSort() {
        return fileSort;
    }

    public void setFileSort(int fileSort) {
        this.fileSort = fileSort;
    }

    public long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(long fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getUploadedFileSize() {
        return uploadedFileSize;
    }

    public void setUploadedFileSize(long uploadedFileSize) {
        this.uploadedFileSize = uploadedFileSize;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public int getHaveSub() {
        return haveSub;
    }

    public void setHaveSub(int haveSub) {
        this.haveSub = haveSub;
    }

    public int getDiskType() {
        return diskType;
    }

    public void setDiskType(int diskType) {
        this.diskType = diskType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(long lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }


    public long getLastPermissionSyncDate() {
        return lastPermissionSyncDate;
    }

    public void setLastPermissionSyncDate(long lastPermissionSyncDate) {
        this.lastPermissionSyncDate = lastPermissionSyncDate;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getFileLevel() {
        return fileLevel;
    }

    public void setFileLevel(int fileLevel) {
        this.fileLevel = fileLevel;
    }

    public int getDataFromType() {
        return dataFromType;
    }

    public void setDataFromType(int dataFromType) {
        this.dataFromType = dataFromType;
    }

    public long getLocalUpdateTime() {
        return localUpdateTime;
    }

    public void setLocalUpdateTime(long localUpdateTime) {
        this.localUpdateTime = localUpdateTime;
    }

    public long getFavoriteDate() {
        return favoriteDate;
    }

    public void setFavoriteDate(long favoriteDate) {
        this.favoriteDate = favoriteDate;
    }

    public int getIsRootFile() {
        return isRootFile;
    }

    public void setIsRootFile(int isRootFile) {
        this.isRootFile = isRootFile;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public String getPicDownloadUrl() {
        return picDownloadUrl;
    }

    public void setPicDownloadUrl(String picDownloadUrl) {
        this.picDownloadUrl = picDownloadUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only primitives and strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.createdByName);
        dest.writeString(this.createByUsn);
        dest.writeString(this.groupId);
        dest.writeString(this.fileId);
        dest.writeString(this.parentId);
        dest.writeString(this.fileName);
        dest.writeInt(this.fileType);
        dest.writeString(this.picDownloadUrl);
        dest.writeInt(this.fileSort);
        dest.writeLong(this.fileVersion);
        dest.writeString(this.filePath);
        dest.writeLong(this.uploadTime);
        dest.writeInt(this.fileLevel);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.uploadedFileSize);
        dest.writeInt(this.fileCount);
        dest.writeString(this.fileSuffix);
        dest.writeInt(this.haveSub);
        dest.writeInt(this.diskType);
        dest.writeInt(this.status);
        // A null permission is written as null and read back as null by readString.
        dest.writeString(this.permission);
        dest.writeLong(this.createDate);
        dest.writeLong(this.modifyTime);
        dest.writeLong(this.localUpdateTime);
        dest.writeLong(this.lastSyncDate);
        dest.writeLong(this.lastPermissionSyncDate);
        dest.writeInt(this.isFavorite);
        dest.writeLong(this.favoriteDate);
        dest.writeInt(this.dataFromType);
        dest.writeInt(this.isRootFile);
        // The last write; it must stay paired with the last read in the Parcel constructor.
        dest.writeLong(this.lastRefreshTime);
    }

}
