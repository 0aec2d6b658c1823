/*
 * Plain holder for one group member row: @DbFields ties each field to a column, id is
 * auto-increment, and groupId links the member to a group. Unlike FileShare and GroupInfo it does
 * not extend BaseEntity, and it has only getters and setters.
 */
package cn.evledex.thinkdrive.logic.db.model;

import cn.evledex.common.database.annotations.DbFields;

/**
 * 群成员表
 */
public class GroupMember {
    private static final long serialVersionUID = 1L;

    @DbFields(autoIncrement = "true")
    private int id = 0;                                         //自增主键
    /**
     * An int, matching GroupInfo.id in type rather than the String GroupInfo.groupId.
     */
    @DbFields(columnName = "group_id")
    private int groupId = 0;                                    //群组id——》关联群表
    @DbFields(columnName = "created_by_id")
    private String createdById = null;                          //群成员号码
    @DbFields(columnName = "member_name")
    private String memberName = null;                           //群成员名称
    /**
     * A free-form String; no values are checked, so the stored text is whatever was set.
     */
    @DbFields(columnName = "member_power")
    private String memberPower = null;                          //群成员权限
    /**
     * userId and createdById are both Strings set separately; nothing ties one to the other.
     */
    @DbFields(columnName = "user_id")
    private String userId = null;                               //群成员obj_id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPower() {
        return memberPower;
    }

    public void setMemberPower(String memberPower) {
        this.memberPower = memberPower;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
