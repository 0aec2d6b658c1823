/*
 * Stores group membership rows keyed by an integer group_id. Members can be listed for a group or
 * all deleted at once, usually before a fresh member list is written.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.db.model.GroupMember;

import java.util.List;

public class GroupMemberDao extends BaseDao<GroupMember,Long> {
    private static final String TABLE_NAME="t_group_member";
    private static final String CREATE_TABLE="create table if not exists "+TABLE_NAME+
            "(id integer primary key autoincrement," +
            "group_id integer not null," +
            "created_by_id text," +
            "member_name text not null," +
            "member_power text," +
            "user_id text" +
            ")";

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getCreateTableSql() {
        return CREATE_TABLE;
    }

    public List<GroupMember> findGroupMembers(int groupId){
        // The int groupId is passed as text; SQLite's integer affinity on group_id still compares
        // it as a number.
        String selectSql="select * from "+TABLE_NAME +" where "+"group_id=?";
        List<GroupMember> items = this.query(selectSql,
                new String[]{
                        String.valueOf(groupId)
                }, GroupMember.class);
        return items;
    }

    public int deleteGroupMemebers(int groupId){
        String whereClause=" group_id=?";
        // Returns how many member rows were removed, which is 0 for a group with no stored
        // members.
        return database.delete(getTableName(), whereClause, new String[]{String.valueOf(groupId)});
    }
}
