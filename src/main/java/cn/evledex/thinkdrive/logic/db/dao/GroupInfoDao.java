/*
 * Caches group and corporate-library group records in SQLite, one row per group_id, with separate
 * sync and refresh timestamps. Reads look groups up by id, by disk type, by a local path whose
 * first segment names the disk, or by a paged name search. Writes are deletes and single-column
 * timestamp updates. The two delete methods hold BaseDao's syncObj while they run.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import android.content.ContentValues;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.service.common.DiskType;

import java.util.List;

public class GroupInfoDao extends BaseDao<GroupInfo, Long> {
    private static final String TABLE_NAME = "t_group_info";
    /**
     * The unique constraint with ON CONFLICT REPLACE makes an insert with an existing group_id
     * replace the old row instead of failing, so a re-sync overwrites stale data.
     */
    private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME +
            "(id integer primary key autoincrement," +
            "corp_id text," +//盘企业Id
            "create_by_name text," +//创建人名称
            "create_by_usn text," +//创建人usn
            "create_time integer," +//创建时间
            "last_sync_date long," +//上次目录同步时间
            "last_permission_sync_date long," +//上次权限同步时间
            "disk_type integer," +//云盘类型
            "group_id text not null," +//群组id
            "group_name text not null," +//群组名
            "description text," +//群组描述
            "group_type integer," +//群组类型
            "is_folder_as_group integer," +//1群组、2群组下级按子目录归属成组
            "member_count text," +//成员数目
            "discuss_count integer," +//讨论数目
            "permission text," +//详细权限
            "status integer," +//文件状态，“0”为正常，“1”为已删除
            "last_refresh_time integer," +//最后刷新时间
            "unique (group_id) ON CONFLICT  replace" +
            ")";

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getCreateTableSql() {
        return CREATE_TABLE;
    }

    public GroupInfo getGroupInfoByGroupId(String groupId) {
        String selectSql = "select * from " + TABLE_NAME + " where group_id=?";
        List<GroupInfo> items = this.query(selectSql, new String[]{groupId}, GroupInfo.class);
        if (items != null && items.size() > 0) {
            return items.get(0);
        } else {
            return null;
        }
    }

    public int removeGroupByGroupId(String groupId) {
        int affectedNum = 0;
        // The delete runs while holding syncObj, the lock shared through BaseDao.
        synchronized(syncObj) {
            if (groupId == null) {
                affectedNum = database.delete(TABLE_NAME, " group_id is null ", null);
            } else {
                affectedNum = database.delete(TABLE_NAME, " group_id=? ", new String[]{groupId});
            }
        }
        return affectedNum;
    }

    public int removeAllGroupList(int diskType) {
        int affectedNum = 0;
        synchronized(syncObj) {
            affectedNum = database.delete(TABLE_NAME, " disk_type=? ", new String[]{String.valueOf(diskType)});
        }
        return affectedNum;
    }

    public List<GroupInfo> findAllRootGroupInfo(int diskType) {
        String selectSql = "select * from " + TABLE_NAME + " where disk_type=? order by create_time desc";
        return this.query(selectSql, new String[]{String.valueOf(diskType)}, GroupInfo.class);
    }

    /**
     * 获取相应群组，如果没有找到，为null
     */
    public GroupInfo findGroupInfo(String groupId) {
        String selectSql = "select * from " + TABLE_NAME + " where group_id=?";
        List<GroupInfo> items = this.query(selectSql, new String[]{groupId}, GroupInfo.class);
        if (items != null && items.size() > 0) {
            return items.get(0);
        } else {
            return null;
        }
    }

    public GroupInfo findGroupInfoByLocalePath(String localePath) {
        String sql = "select * from " + TABLE_NAME + " where group_name=? and disk_type=?";
        // localePath must contain "/", or substring(0, -1) throws. For "groupX/Team/docs" the
        // first segment "groupX" contains "group", so the group disk type is used and groupName
        // becomes "Team".
        int indexAt = localePath.indexOf("/");
        String diskTypeStr = localePath.substring(0, indexAt);

        // A first segment that matches neither disk name leaves diskType at 0, which the query
        // then uses as is.
        int diskType = 0;
        if (diskTypeStr.contains(BaseConfig.GROUP_DISK_NAME) || diskTypeStr.contains("group")) {
            diskType = DiskType.groupDisk.getValue();
        } else if (diskTypeStr.contains(BaseConfig.CROP_LIB_DISK_NAME)) {
            diskType = DiskType.cropLibDisk.getValue();
        }
        String groupName = localePath.substring(indexAt + 1);
        int otherIndexAt = groupName.indexOf("/");
        if (otherIndexAt != -1) {
            groupName = groupName.substring(0, otherIndexAt);
        }
        List<GroupInfo> groupList = this.query(sql, new String[]{groupName, String.valueOf(diskType)}, GroupInfo.class);
        if (groupList == null || groupList.size() == 0) {
            return null;
        }
        return groupList.get(0);
    }

    public int getGroupInfoCount(int diskType) {
        String sql = "select count(id) from " + TABLE_NAME + " where disk_type=?";
        // The count comes back as a long and is narrowed to int.
        return (int) this.queryCount(sql,
                new String[]{String.valueOf(diskType)});
    }

    public int updateSyncTime(String groupId, long syncTime) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("last_sync_date", syncTime);
        int rows = 0;
        // A null groupId matches rows whose group_id is null; updateLastRefreshTime does the same,
        // while updatePermissionSyncTime returns 0 without touching the table.
        if (groupId == null) {
            rows = this.database.update(TABLE_NAME, contentValue, " group_id is null ", null);
        } else {
            rows = this.database.update(TABLE_NAME, contentValue, " group_id=? ", new String[]{groupId});
        }
        return rows;
    }

    /**
     * 更新群组权限的同步时间
     */
    public int updatePermissionSyncTime(String groupId, long syncTime) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("last_permission_sync_date", syncTime);
        int rows = 0;
        if (groupId != null) {
            rows = this.database.update(TABLE_NAME, contentValue, " group_id=? ", new String[]{groupId});
        }
        return rows;
    }

    public int updateLastRefreshTime(String groupId, long refreshTime) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("last_refresh_time", refreshTime);
        int rows = 0;
        if (groupId == null) {
            rows = this.database.update(TABLE_NAME, contentValue, " group_id is null ", null);
        } else {
            rows = this.database.update(TABLE_NAME, contentValue, " group_id=? ", new String[]{groupId});
        }
        return rows;
    }

    /**
     * 本地搜索 不区分大小写
     */
    public List<GroupInfo> searchFromLocal(String parentFileId, String inputText, int diskType, int pageSize, int page) {
        String selectSql = "select * from " + TABLE_NAME + " where disk_type=? and group_name like ?" + " order by create_time ";
        // A null inputText becomes "%%", which matches every group of the disk type; otherwise the
        // text may appear anywhere in group_name.
        String likeArg = "%" + (inputText == null ? "" : inputText) + "%";
        String[] args = null;
        // -1 for either page or pageSize turns paging off and returns all matches. Otherwise page
        // is 1-based: page 3 with pageSize 20 gives offset 40, so "limit 40,20" returns rows 41 to
        // 60.
        if (page == -1 || pageSize == -1) {
            args = new String[]{String.valueOf(diskType), likeArg};
        } else {
            selectSql += " limit ?,?";
            args = new String[]{String.valueOf(diskType), likeArg, String.valueOf((page - 1) * pageSize), String.valueOf(pageSize)};
        }

        return this.query(selectSql, args, GroupInfo.class);
    }
}
