/*
 * Holds one row of the file share table as a BaseEntity<FileShare>, with persisted fields tied to
 * columns through @DbFields and id marked auto-increment. Small int codes carry the state, as the
 * field notes list them: fileType, shareFlag, shareType, shareStatus, diskType and status. No
 * setter checks them, so any int is stored as given. A new object is not blank: fileType starts at
 * 2 and status at FileStatus.normal's value, while the other numbers start at 0 and references at
 * null.
 */
package cn.evledex.thinkdrive.logic.db.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 文件共享表
 */
public class FileShare extends BaseEntity<FileShare> {
    private static final long serialVersionUID = 1L;

    /**
     * Only field marked autoIncrement and the only annotated one with no columnName; a new object
     * holds 0 here until a value is set.
     */
    @DbFields(autoIncrement = "true")
    private int id = 0;                                         //自增主键
    @DbFields(columnName = "parent_id")
    private String parentId = null;                             //父节点ID
    @DbFields(columnName = "file_id")
    private String fileId = null;                               //文件ID
    @DbFields(columnName = "file_path")
    private String filePath = null;                             //文件地址
    @DbFields(columnName = "file_name")
    private String fileName = null;                             //文件名称
    @DbFields(columnName = "file_size")
    private long fileSize = 0;                                  //文件大小
    /**
     * Defaults to 2, so an object built for a file or folder is recorded as a download entry
     * unless setFileType(0) or setFileType(1) is called.
     */
    @DbFields(columnName = "file_type")
    private int fileType = 2;                                   //文件类型(0表示文件，1表示文件夹，2表示下载记录)
    /**
     * shareFlag gives the direction of a share, while shareStatus says whether the file can still
     * be downloaded. The two are set separately, so a received file (flag 2) can carry status -1.
     */
    @DbFields(columnName = "share_flag")
    private int shareFlag = 0;                                  //分享状态 0-自己的文件 1-自己分享给别人的文件 2-别人分享给自己的文件
    @DbFields(columnName = "user_name")
    private String userName = null;                             //接收者用户名
    /**
     * A single comma-separated string, stored as given with no splitting or trimming here: "a,b"
     * names two receivers, and "a, b" keeps the space before b.
     */
    @DbFields(columnName = "user_name_list")
    private String userNameList = null;                         //多人分享,接收者用户名,分享者不需要记录，客户端使用逗号分隔字符串
    @DbFields(columnName = "upload_time")
    private long uploadTime = 0;                                //上传时间
    @DbFields(columnName = "share_type")
    private int shareType = 0;                                  //分享类型0-企业内，1-企业外
    @DbFields(columnName = "share_status")
    private int shareStatus = 0;                                //分享状态，0文件可下载，-1文件不可下载（删除）
    /**
     * usnSender and usn are ints while createByUsn is a String, so matching a sender across these
     * fields needs a conversion.
     */
    @DbFields(columnName = "usn_sender")
    private int usnSender = 0;                                  //分享者obj_id
    @DbFields(columnName = "usn")
    private int usn = 0;                                        //接受者obj_id
    /**
     * Field and column names follow no single pattern: createdByName maps to create_by_name and
     * createByUsn to created_by_usn, so take column names from the annotation, not from the field.
     */
    @DbFields(columnName = "create_by_name")
    private String createdByName = null;                        //分享者姓名
    @DbFields(columnName = "created_by_usn")
    private String createByUsn = null;                          //分享者usn
    @DbFields(columnName = "group_id")
    private String groupId = null;                              //群组ID
    @DbFields(columnName = "file_sort")
    private int fileSort = 0;                                   //文件排序
    @DbFields(columnName = "file_version")
    private long fileVersion = 0;                               //文件版本号
    @DbFields(columnName = "file_level")
    private int fileLevel = 0;                                  //文件等级
    /**
     * Nothing here relates this to fileSize. If a caller divides them in long arithmetic, it must
     * multiply first: 512 * 100 / 2048 = 25, whereas 512 / 2048 * 100 = 0. A new object's fileSize
     * of 0 also needs a guard before dividing.
     */
    @DbFields(columnName = "uploaded_file_size")
    private long uploadedFileSize = 0;                          //已上传文件大小
    /**
     * Stored count set through setFileCount, not derived from any rows, so it can differ from the
     * real number of entries in the folder.
     */
    @DbFields(columnName = "file_count")
    private int fileCount = 0;                                 //云盘文件夹下文件数量
    @DbFields(columnName = "file_suffix")
    private String fileSuffix = null;                           //文件后缀
    /**
     * haveSub and isRootFile are int flags rather than booleans; 0 is the default, and nothing
     * stops values other than 0 and 1.
     */
    @DbFields(columnName = "have_sub")
    private int haveSub = 0;                                    //是否有子目录
    @DbFields(columnName = "disk_type")
    private int diskType = 0;                                   //云盘类型（个人用户0；企业用户1；群组用户2）
    /**
     * Set per instance from FileStatus.normal.getValue() at construction, so a new record starts
     * in the normal state without any setter call.
     */
    @DbFields(columnName = "status")
    private int status = FileStatus.normal.getValue();          //文件状态（正常，删除）
    private String permission = null;                           //权限（只读/读写）
    /**
     * createDate, modifyTime and uploadTime are separate longs set independently; nothing here
     * keeps modifyTime at or after createDate.
     */
    @DbFields(columnName = "create_date")
    private long createDate = 0;                                //创建时间（创建文件夹时设置的）
    @DbFields(columnName = "modify_time")
    private long modifyTime = 0;                                //修改时间
    @DbFields(columnName = "is_root")
    private int isRootFile = 0;                                 //是否根目录

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNameList() {
        return userNameList;
    }

    public void setUserNameList(String userNameList) {
        this.userNameList = userNameList;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public int getUsnSender() {
        return usnSender;
    }

    public void setUsnSender(int usnSender) {
        this.usnSender = usnSender;
    }

    public int getUsn() {
        return usn;
    }

    public void setUsn(int usn) {
        this.usn = usn;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getCreateByUsn() {
        return createByUsn;
    }

    public void setCreateByUsn(String createByUsn) {
        this.createByUsn = createByUsn;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public int getFileLevel() {
        return fileLevel;
    }

    public void setFileLevel(int fileLevel) {
        this.fileLevel = fileLevel;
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

    public int getIsRootFile() {
        return isRootFile;
    }

    public void setIsRootFile(int isRootFile) {
        this.isRootFile = isRootFile;
    }
}
