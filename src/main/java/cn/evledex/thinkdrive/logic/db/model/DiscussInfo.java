/*
 * Row of t_discuss_info, written and read by the reflective dao. The dao goes through the getters
 * and setters below, since each getter returns its field's own type. Null strings are left out of
 * writes. Every int field other than id starts at 0 and is never null, so each one is written on
 * every insert and update. Because of that, a where built from an entity with id 0 matches all
 * those int columns too: for example, discuss_id = 0 and usn = 0 alongside any strings that are
 * set.
 */
package cn.evledex.thinkdrive.logic.db.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 群组讨论信息 (t_discuss_info): discussType 1 is a discussion, 2 a reply to parentId.
 */
public class DiscussInfo extends BaseEntity<DiscussInfo> {
    /**
     * Static, so the dao skips it; it is never a column.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With no columnName, the column is named id. Insert leaves it to sqlite while it is 0, and
     * update never writes it. A nonzero id on its own selects the row for update or delete.
     */
    @DbFields(autoIncrement = "true")
    private int id = 0;
    @DbFields(columnName = "app_file_id")
    private String appFileId = null;
    @DbFields(columnName = "content")
    private String content = null;
    @DbFields(columnName = "create_date")
    private String createDate = null;
    @DbFields(columnName = "discuss_id")
    private int discussId = 0;
    @DbFields(columnName = "discuss_type")
    private int discussType = 0;
    @DbFields(columnName = "disk_type")
    private int diskType = 0;
    @DbFields(columnName = "group_id")
    private String groupId = null;
    @DbFields(columnName = "parent_id")
    private String parentId = null;
    /**
     * Written on every update. An entity built only to change the content must carry the current
     * count, or the count is set to 0.
     */
    @DbFields(columnName = "reply_count")
    private int replyCount = 0;
    @DbFields(columnName = "user_name")
    private String userName = null;
    @DbFields(columnName = "usn")
    private int usn = 0;
    /**
     * Unlike the other counts it is a String, so it is stored as text and left out of writes while
     * null.
     */
    @DbFields(columnName = "member_count")
    private String memberCount = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppFileId() {
        return appFileId;
    }

    public void setAppFileId(String appFileId) {
        this.appFileId = appFileId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getDiscussId() {
        return discussId;
    }

    public void setDiscussId(int discussId) {
        this.discussId = discussId;
    }

    public int getDiscussType() {
        return discussType;
    }

    public void setDiscussType(int discussType) {
        this.discussType = discussType;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUsn() {
        return usn;
    }

    public void setUsn(int usn) {
        this.usn = usn;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }
}
