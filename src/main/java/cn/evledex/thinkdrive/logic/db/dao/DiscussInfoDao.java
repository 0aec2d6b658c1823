/*
 * Stores group discussion posts and their replies in one SQLite table, set up through BaseDao's
 * table name and create-SQL hooks. discuss_type tells the two kinds apart: type 1 is a top-level
 * discussion and type 2 is a reply that points to its discussion through parent_id. Each list
 * query returns null instead of an empty list when nothing matches.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.db.model.DiscussInfo;

import java.util.List;

public class DiscussInfoDao extends BaseDao<DiscussInfo, Long> {

    private static final String TABLE_NAME="t_discuss_info";

    /**
     * group_id scopes every row to a group, and each query below filters on it first.
     */
    private static final String CREATE_TABLE="create table if not exists "+TABLE_NAME+"(" +
            "id integer primary key autoincrement," +
            "app_file_id text," +//评论id
            "content text," +//评论内容
            "create_date text," +//创建日期
            "discuss_id integer," +//服务器评论id
            "discuss_type integer," +//评论类型
            "disk_type integer," +//目录类型
            "group_id text," +
            "parent_id text," +//引用id
            "reply_count integer," +//回复数
            "user_name text," +//评论人
            "usn integer," +//创建人的usn
            "member_count text" +
            ")";

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getCreateTableSql() {
        return CREATE_TABLE;
    }

    /**
     * 查询群组讨论列表
     * @param groupId
     * @return 获取相应群组的讨论列表，如果没有讨论列表，将返回null
     */
    public List<DiscussInfo> getDiscussListByGroupId(String groupId) {
        // Type 1 selects top-level discussions. An empty result becomes null, so callers must
        // check for null rather than for an empty list.
        String selectSql = "select * from " + TABLE_NAME + " where group_id=? and discuss_type=?";
        List<DiscussInfo> items = this.query(selectSql, new String[]{groupId,"1"}, DiscussInfo.class);
        if(items != null && items.size() > 0){
            return items;
        }else{
            return null;
        }
    }

    public DiscussInfo getDiscussInfoByGroupIdAndDiscussId(String groupId,int discussId,int discussType) {
        String selectSql = "select * from " + TABLE_NAME + " where group_id=? and discuss_id=? and discuss_type=?";
        // Only the first matching row is returned, even if several rows share the same group,
        // server id and type.
        List<DiscussInfo> items = this.query(selectSql, new String[]{groupId,String.valueOf(discussId),String.valueOf(discussType)}, DiscussInfo.class);
        if(items != null && items.size() > 0){
            return items.get(0);
        }
        return null;
    }

    public List<DiscussInfo> getReplyListByGroupId(String groupId,int parentId) {
        // Replies are type-2 rows whose text parent_id equals the decimal form of the parent
        // discussion's integer id, for example parentId 42 matches "42".
        String selectSql = "select * from " + TABLE_NAME + " where group_id=? and parent_id=? and discuss_type=?";
        List<DiscussInfo> items = this.query(selectSql, new String[]{groupId,String.valueOf(parentId),"2"}, DiscussInfo.class);
        if(items != null && items.size() > 0){
            return items;
        }else{
            return null;
        }
    }
}
