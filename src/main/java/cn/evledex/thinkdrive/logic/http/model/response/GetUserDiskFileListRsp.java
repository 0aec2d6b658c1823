/*
 * Models a response whose payload is a paged list of file entries. GetUserDiskFileListRsp extends
 * BaseResponse and adds a Var holding a page count and a list of UserDiskFileInfo, each of which
 * may point to a PermissionMap. All members are plain getters and setters that return or overwrite
 * a field. Var and UserDiskFileInfo are non-static inner classes, so they are created only through
 * an enclosing response instance.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetUserDiskFileListRsp extends BaseResponse {

    /**
     * Fixed at 1L, as in the other response types here. Java serialization compares it on read, so
     * changing it breaks reading bytes written before the change.
     */
    private static final long serialVersionUID = 1L;

    // 返回的具体数据结构
    private Var var = null;

    /**
     * Null until setVar is called; check it before reading the page count or the list.
     */
    public Var getVar() {
        return var;
    }

    public void setVar(Var var) {
        this.var = var;
    }

    /**
     * 返回结果数据内容
     * 
     */
    public class Var implements Serializable {

        /**
         * As a non-static inner class, Var keeps a hidden reference to its enclosing response and
         * is built as response.new Var().
         */
        private static final long serialVersionUID = 1L;
        /**
         * Starts at 1, not at 0 as in GetGroupInfoRsp.Var, so a Var whose count was never set
         * reports one page: a loop over pages 1 to getPageCount() runs once instead of not at all.
         */
        private int pageCount = 1;
        /**
         * Null by default, which is distinct from an empty list. This Var has no recordCount, so a
         * total can only come from resultList.size(), which counts just the entries stored here;
         * the list is kept and returned by reference.
         */
        private List<UserDiskFileInfo> resultList = null;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public List<UserDiskFileInfo> getResultList() {
            return resultList;
        }

        public void setResultList(List<UserDiskFileInfo> resultList) {
            this.resultList = resultList;
        }

    }

    /**
     * 个人空间文件数据
     * 
     */
    public class UserDiskFileInfo implements Serializable {

        /**
         * Same inner-class rule as Var. Field names and types match SearchRsp.SearchFile one for
         * one, but they differ from GroupDiskFileInfo: corpId and usn are int here.
         */
        private static final long serialVersionUID = 1L;
        private String appFileId = null;
        /**
         * comeFrom defaults to 21 and corpId and diskType to 1, so an entry whose values were
         * never set reads these numbers rather than 0; a zero test won't detect an unset field.
         */
        private int comeFrom = 21;
        private int corpId = 1;
        /**
         * Dates are raw text with no parsing or format check.
         */
        private String createDate = null;
        private String createdByName = null;
        private String createdByUsn = null;
        /**
         * dfsFileId, isShare and rootUsn are absent from GroupDiskFileInfo, so copying into that
         * type loses them.
         */
        private String dfsFileId = null;
        private int diskType = 1;
        private int fileCount = 0;
        private int fileLevel = 0;
        private String fileName = null;
        private String filePath = null;
        /**
         * A long, so a size like 3221225472 bytes fits, which would overflow an int past
         * 2147483647.
         */
        private long fileSize = 0;
        private int fileSort = 0;
        private int fileType = 0;
        private String picDownloadUrl =null;
        private String groupId = null;
        private String groupName = null;
        /**
         * haveSub is a String here as in the other entry types, unlike the int flags beside it.
         */
        private String haveSub = null;
        private int isFolderAsGroup = 0;
        /**
         * isShare is an int flag stored as given; no values are checked.
         */
        private int isShare = 0;
        private String modifyDate = null;
        /**
         * This pageCount belongs to the entry and is separate from Var.pageCount.
         */
        private int pageCount = 0;
        private String parentId = null;
        private String permission = null;
        /**
         * May be null while permission holds text. The getter returns the stored object, so edits
         * made through it change this entry.
         */
        private PermissionMap permissionMap = null;
        private int rootUsn = 0;
        private int status = 0;
        private long uploadSize = 0;
        private String uploadTime = null;
        private String userId = null;
        /**
         * An int here but a String in GroupDiskFileInfo; converting that String with
         * Integer.parseInt throws NumberFormatException for null, non-numeric text or values above
         * 2147483647.
         */
        private int usn = 0;
        private int version = 0;

        public String getAppFileId() {
            return appFileId;
        }

        public void setAppFileId(String appFileId) {
            this.appFileId = appFileId;
        }

        public int getComeFrom() {
            return comeFrom;
        }

        public void setComeFrom(int comeFrom) {
            this.comeFrom = comeFrom;
        }

        public int getCorpId() {
            return corpId;
        }

        /**
         * Any int is accepted; the first call replaces the default of 1.
         */
        public void setCorpId(int corpId) {
            this.corpId = corpId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreatedByUsn() {
            return createdByUsn;
        }

        public void setCreatedByUsn(String createdByUsn) {
            this.createdByUsn = createdByUsn;
        }

        public String getCreatedByName() {
            return createdByName;
        }

        public void setCreatedByName(String createdByName) {
            this.createdByName = createdByName;
        }

        public String getDfsFileId() {
            return dfsFileId;
        }

        public void setDfsFileId(String dfsFileId) {
            this.dfsFileId = dfsFileId;
        }

        public int getDiskType() {
            return diskType;
        }

        public void setDiskType(int diskType) {
            this.diskType = diskType;
        }

        public int getFileCount() {
            return fileCount;
        }

        public void setFileCount(int fileCount) {
            this.fileCount = fileCount;
        }

        public int getFileLevel() {
            return fileLevel;
        }

        public void setFileLevel(int fileLevel) {
            this.fileLevel = fileLevel;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public int getFileSort() {
            return fileSort;
        }

        public void setFileSort(int fileSort) {
            this.fileSort = fileSort;
        }

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getHaveSub() {
            return haveSub;
        }

        public void setHaveSub(String haveSub) {
            this.haveSub = haveSub;
        }

        public int getIsFolderAsGroup() {
            return isFolderAsGroup;
        }

        public void setIsFolderAsGroup(int isFolderAsGroup) {
            this.isFolderAsGroup = isFolderAsGroup;
        }

        public int getIsShare() {
            return isShare;
        }

        public void setIsShare(int isShare) {
            this.isShare = isShare;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public PermissionMap getPermissionMap() {
            return permissionMap;
        }

        public void setPermissionMap(PermissionMap permissionMap) {
            this.permissionMap = permissionMap;
        }

        public int getRootUsn() {
            return rootUsn;
        }

        public void setRootUsn(int rootUsn) {
            this.rootUsn = rootUsn;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getUploadSize() {
            return uploadSize;
        }

        public void setUploadSize(long uploadSize) {
            this.uploadSize = uploadSize;
        }

        public String getUploadTime() {
            return uploadTime;
        }

        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getUsn() {
            return usn;
        }

        /**
         * Stores any int; nothing compares usn with rootUsn.
         */
        public void setUsn(int usn) {
            this.usn = usn;
        }

        public int getVersion() {
            return version;
        }

        /**
         * Any int, including negatives; version isn't compared or incremented here.
         */
        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * Null until set; nothing here fills it from filePath or fileName.
         */
        public String getPicDownloadUrl() {
            return picDownloadUrl;
        }

        public void setPicDownloadUrl(String picDownloadUrl) {
            this.picDownloadUrl = picDownloadUrl;
        }
       

    }

}
