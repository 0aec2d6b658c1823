/*
 * Models a response whose payload is a paged list of group and file entries. GetGroupInfoRsp
 * extends BaseResponse and adds one Var, which carries page and record counts and a list of
 * GroupDiskFileInfo entries; each entry may point to a PermissionMap. No method computes anything:
 * every getter returns its stored field and every setter overwrites it, so values stay at their
 * defaults until set. Var and GroupDiskFileInfo are non-static inner classes, so an instance of
 * either exists only alongside an enclosing GetGroupInfoRsp.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetGroupInfoRsp extends BaseResponse {

    /**
     * Fixed at 1L. Java serialization checks this number when reading, so changing it makes bytes
     * written under the old number fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    // 返回的具体数据结构
    private Var var = null;

    /**
     * Returns null until setVar runs, so callers must check it before reaching getPageCount or
     * getResultList.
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
         * Var is a non-static inner class: each instance keeps a hidden reference to the
         * GetGroupInfoRsp that built it, can only be created as response.new Var(), and when
         * serialized writes that enclosing response out too.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Both counts start at 0, so a Var that was created but never filled reports no pages and
         * no records; they are independent of the same-named fields on each GroupDiskFileInfo.
         */
        private int pageCount = 0;

        private int recordCount = 0;

        /**
         * Null by default, which differs from an empty list. The getter hands back this very list
         * and the setter keeps the caller's list without copying, so changes made through either
         * reference show up in this Var.
         */
        private List<GroupDiskFileInfo> resultList = null;

        public int getPageCount() {
            return pageCount;
        }

        /**
         * Accepts any int, negatives included; nothing here checks pageCount against recordCount
         * or the list size.
         */
        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        public List<GroupDiskFileInfo> getResultList() {
            return resultList;
        }

        public void setResultList(List<GroupDiskFileInfo> resultList) {
            this.resultList = resultList;
        }

    }

    /**
     * GroupDiskFileInfo follows the same inner-class rule as Var. Its types differ from
     * UserDiskFileInfo and SearchFile: corpId and usn are Strings here.
     * Copying values between these entry types therefore needs conversion.
     */
    public class GroupDiskFileInfo implements Serializable{

        private static final long serialVersionUID = 1L;
        /**
         * Every field here starts at 0 or null, while UserDiskFileInfo and SearchFile start
         * comeFrom at 21 and corpId and diskType at 1, so the same unset field reads differently
         * across the three types.
         */
        private String corpId = null;
        private String createdByName = null;
        /**
         * Unlike usn, createdByUsn is a String in all three entry types, so it copies across them
         * without conversion.
         */
        private String createdByUsn = null;
        /**
         * Dates, here and in modifyDate and uploadTime, are kept as raw text; nothing here parses
         * them or checks their format.
         */
        private String createDate = null;
        private int diskType = 0;
        /**
         * groupDesc, groupType, memberCount, createdById, groupUserCount, isAdmin, recordCount and
         * discussCount exist only in this entry type, while dfsFileId, isShare and rootUsn exist
         * only in the other two, so a field-by-field copy drops them.
         */
        private String groupDesc = null;
        private String groupId = null;
        private String groupName = null;
        private int groupType = 0;
        private int isFolderAsGroup = 0;
        private int memberCount = 0;
        private String permission = null;
        /**
         * May stay null while permission holds text, or the reverse; no code here derives either
         * one from the other.
         */
        private PermissionMap permissionMap = null;
        private int status = 0;
        private String userId = null;
        private String appFileId = null;
        private int comeFrom = 0;
        private String createdById = null;
        private int fileCount = 0;
        private int fileLevel = 0;
        private String fileName = null;
        private String filePath = null;
        /**
         * Sizes are long so values above the int maximum fit: 3 GB is 3221225472 bytes, past
         * 2147483647.
         */
        private long fileSize = 0;
        private int fileSort = 0;
        private int fileType = 0;
        private String picDownloadUrl =null;
        /**
         * memberCount and groupUserCount are set separately, and nothing here keeps them equal.
         */
        private int groupUserCount = 0;
        /**
         * Kept as a String, unlike int flags such as isFolderAsGroup, so checks on it compare
         * text.
         */
        private String haveSub = null;
        private int isAdmin = 0;
        private String modifyDate = null;
        /**
         * These per-entry counts are separate from Var's pageCount and recordCount; setting one
         * never changes the other.
         */
        private int pageCount = 0;
        private String parentId = null;
        private int recordCount = 0;
        private long uploadSize = 0;
        private String uploadTime = null;
        private String usn = null;
        private int version = 0;
        private int discussCount =0;
        public int getDiscussCount() {
            return discussCount;
        }

        public void setDiscussCount(int discussCount) {
            this.discussCount = discussCount;
        }

        public String getCorpId() {
            return corpId;
        }

        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }

        public String getCreatedByName() {
            return createdByName;
        }

        public void setCreatedByName(String createdByName) {
            this.createdByName = createdByName;
        }

        public String getCreatedByUsn() {
            return createdByUsn;
        }

        public void setCreatedByUsn(String createdByUsn) {
            this.createdByUsn = createdByUsn;
        }

        public int getDiskType() {
            return diskType;
        }

        public void setDiskType(int diskType) {
            this.diskType = diskType;
        }

        public String getGroupDesc() {
            return groupDesc;
        }

        public void setGroupDesc(String groupDesc) {
            this.groupDesc = groupDesc;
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

        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public int getIsFolderAsGroup() {
            return isFolderAsGroup;
        }

        public void setIsFolderAsGroup(int isFolderAsGroup) {
            this.isFolderAsGroup = isFolderAsGroup;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        /**
         * Returns the stored PermissionMap itself, so changes made through it alter this entry's
         * permissions.
         */
        public PermissionMap getPermissionMap() {
            return permissionMap;
        }

        public void setPermissionMap(PermissionMap permissionMap) {
            this.permissionMap = permissionMap;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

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

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreatedById() {
            return createdById;
        }

        public void setCreatedById(String createdById) {
            this.createdById = createdById;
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

        public int getGroupUserCount() {
            return groupUserCount;
        }

        public void setGroupUserCount(int groupUserCount) {
            this.groupUserCount = groupUserCount;
        }

        public String getHaveSub() {
            return haveSub;
        }

        public void setHaveSub(String haveSub) {
            this.haveSub = haveSub;
        }

        public int getIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(int isAdmin) {
            this.isAdmin = isAdmin;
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

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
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

        public String getUsn() {
            return usn;
        }

        public void setUsn(String usn) {
            this.usn = usn;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public String getPicDownloadUrl() {
            return picDownloadUrl;
        }

        public void setPicDownloadUrl(String picDownloadUrl) {
            // Stored as given and null until set; nothing here derives it from filePath or
            // fileName.
            this.picDownloadUrl = picDownloadUrl;
        }
        
    }
}
