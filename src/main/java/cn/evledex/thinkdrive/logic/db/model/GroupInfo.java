/*
 * Holds one row of the group table as a BaseEntity<GroupInfo>, with @DbFields mapping most fields
 * to columns and id marked auto-increment. The record keeps the creator, disk type, group kind,
 * stored counts and three separate sync timestamps. Nothing is computed or checked, so counts and
 * times change only through their setters. description, permission and status carry no @DbFields
 * annotation.
 */
package cn.evledex.thinkdrive.logic.db.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 群信息表
 */
public class GroupInfo extends BaseEntity<GroupInfo> {
    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment int key; GroupMember.groupId is an int too, while groupId in this class and
     * in FileShare is a String.
     */
    @DbFields(autoIncrement = "true")
    private int id = 0;                                         //自增主键
    @DbFields(columnName = "corp_id")
    private String corpId = null;                               //企业编号 服务接口请求参数
    @DbFields(columnName = "create_by_name")
    private String createdByName = null;                        //创建者名称
    /**
     * Column is create_by_usn here but created_by_usn in FileShare, so take the name from the
     * annotation when writing queries.
     */
    @DbFields(columnName = "create_by_usn")
    private String createbyusn = null;                          //创建者号码
    @DbFields(columnName = "create_time")
    private long createTime = 0;                                //群创建时间
    /**
     * Same 0/1/2 coding as FileShare.diskType; the two are separate fields and nothing keeps them
     * in step.
     */
    @DbFields(columnName = "disk_type")
    private int diskType = 0;                                   //云盘类型（个人用户0；企业用户1；群组用户2）
    @DbFields(columnName = "group_id")
    private String groupId = null;                              //创建群组ID
    @DbFields(columnName = "group_name")
    private String groupName = null;                            //群名称
    private String description = null;                          //描述
    /**
     * groupType and isFolderAsGroup are plain ints with no range check, both 0 on a new object.
     */
    @DbFields(columnName = "group_type")
    private int groupType = 0;                                  //群类型（个人群；普通群）
    @DbFields(columnName = "is_folder_as_group")
    private int isFolderAsGroup = 0;                            //是否将文件夹自动创建成群组
    /**
     * Stored count set by setMemberCount, not the number of GroupMember rows, so the two can
     * disagree until it is rewritten; discussCount is kept the same way.
     */
    @DbFields(columnName = "member_count")
    private int memberCount = 0;                                //成员总数
    /**
     * Free-form String; nothing here restricts it to the read-only or read-write values the note
     * names.
     */
    private String permission = null;                           //权限（只读/读写）
    /**
     * The three timestamps track different syncs (members, file list, shared-file members) and
     * advance independently. Each is 0 on a new object, which reads as never synced.
     */
    @DbFields(columnName = "last_sync_date")
    private long lastSyncDate = 0;                              //群成员信息最后更新时间
    @DbFields(columnName = "last_refresh_time")
    private long lastRefreshTime = 0;                           //云盘文件列表最后同步时间
    @DbFields(columnName = "last_permission_sync_date")
    private long lastPermissionSyncDate = 0;                    //共享文件群成员信息最后同步时间
    /**
     * Defaults to 0 while the note marks 1 as an available group, so a newly built GroupInfo reads
     * as unavailable until setStatus(1) is called.
     */
    private int status = 0;                                     //群组状态（1：可用的群组）
    @DbFields(columnName = "discuss_count")
    private int discussCount = 0;                               //群组讨论文件个数

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCreatebyusn() {
        return createbyusn;
    }

    public void setCreatebyusn(String createbyusn) {
        this.createbyusn = createbyusn;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDiskType() {
        return diskType;
    }

    public void setDiskType(int diskType) {
        this.diskType = diskType;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(long lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public long getLastPermissionSyncDate() {
        return lastPermissionSyncDate;
    }

    public void setLastPermissionSyncDate(long lastPermissionSyncDate) {
        this.lastPermissionSyncDate = lastPermissionSyncDate;
    }
}
