/*
 * Keeps a local SQLite copy of shared-file listings, split into two independent trees by
 * share_flag. Rows link to their folder through parent_id and mark top-level entries with
 * is_root=1. Every method takes a share flag, so the two trees are read and deleted separately. A
 * null parent or file id is matched against rows whose column is either NULL or the empty string.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.db.model.FileShare;

import java.util.List;

public class FileShareDao extends BaseDao<FileShare, Long> {
    private static final String TABLE_NAME = "t_file_share";
    /**
     * parent_id and file_id together form the tree: a child row's parent_id holds its folder's
     * file_id, and listing or clearing a folder means matching on parent_id.
     */
    private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME +
            "(id integer primary key autoincrement," +
            "parent_id text," +//parent file id
            "file_id text not null," +//自己的文件ID
            "file_path text," +//文件的全路径
            "file_name text not null," +//文件名称
            "file_size integer not null," +//文件大小
            "file_type integer not null," +//文件类别
            "share_flag integer not null," +//1:分享  2： 被分享
            "user_name text," +//当前目录的分享人名字
            "user_name_list text," +
            "upload_time integer," +//文件的分享时间
            "share_type integer," +//分享方式 1：匿名 2： 具名
            "share_status integer," +//分享状态
            "usn_sender integer," +//所有者或分享人或被分享人的USN
            "usn integer," +//所有者或分享人或被分享人的USN
            "create_by_name text," +//所有者或分享人或被分享人的userName
            "created_by_usn text," +//所有者或分享人或被分享人的USN
            "group_id text," +//如果是群组文件，则文件对应的群组id
            "file_sort integer," +//文件分类
            "file_version integer," +//文件版本号
            "file_level integer," +//文件的层级
            "uploaded_file_size long," +//已上传的文件大小
            "file_count integer," +//目前文件的文件总的个数(如果是文件，则默认为0)
            "file_suffix text," +//文件后缀名
            "have_sub integer," +//是否包含子文件    -1:不确定    0:没有子文件     1:包含子文件
            "disk_type integer," +//云盘类型
            "status integer," +//文件状态 0:正常，1:已删除，2:已转存到个人云盘文件
            "permission text," +//文件可操作的权限。
            "create_date long," +//创建时间
            "is_root long," +//是否是根目录的文件
            "modify_time long" +
            ")";

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getCreateTableSql() {
        return CREATE_TABLE;
    }

    public int deleteFileShareInfos(String parendId, int shareFlag) {
        String whereClause;
        String[] whereArgs;

        // A null parendId targets top-level rows, whose parent_id may have been stored either as
        // NULL or as an empty string; both are matched.
        if (parendId == null) {
            whereClause = " (parent_id is null or parent_id='') and share_flag=?";
            whereArgs = new String[]{String.valueOf(shareFlag)};
        } else {
            whereClause = " parent_id=? and share_flag=?";
            whereArgs = new String[]{parendId, String.valueOf(shareFlag)};
        }
        // Returns the number of rows the delete removed, which is 0 when nothing matched.
        return database.delete(getTableName(), whereClause, whereArgs);
    }

    public int deleteRootFileShareInfos(int shareFlag) {
        // Deletes only rows marked is_root=1 for the flag; rows below them keep their entries.
        String whereClause = " share_flag=? and is_root=1";
        String[] whereArgs = new String[]{String.valueOf(shareFlag)};
        return database.delete(getTableName(), whereClause, whereArgs);
    }

    public List<FileShare> findFileShareInfo(String parentId, int shareFlag) {
        String selectSql;
        String[] selectionArgs;

        // Ordering groups rows by file_type. Within each type, top-level rows are listed oldest
        // first by create_date, while children of a folder are listed newest first.
        if (parentId == null) {
            selectSql = "select * from " + getTableName() + " where (parent_id is null or parent_id='') and share_flag=?" +
                    " order by file_type, create_date";
            selectionArgs = new String[]{String.valueOf(shareFlag)};
        } else {
            selectSql = "select * from " + getTableName() + " where parent_id=? and share_flag=?" +
                    " order by file_type, create_date desc";
            selectionArgs = new String[]{parentId, String.valueOf(shareFlag)};
        }
        return query(selectSql, selectionArgs, FileShare.class);
    }

    public FileShare findFileShareInfoByFileId(String fileId, int shareFlag) {
        String selectSql;
        String[] selectionArgs;
        FileShare result = null;

        // Returns the first row matching the flag and file id, or null; a null fileId looks for
        // rows with a NULL or empty file_id.
        if (fileId == null) {
            selectSql = "select * from " + getTableName() + " where share_flag=? and (file_id is null or file_id='')";
            selectionArgs = new String[]{String.valueOf(shareFlag)};
        } else {
            selectSql = "select * from " + getTableName() + " where share_flag=? and file_id=?";
            selectionArgs = new String[]{String.valueOf(shareFlag),fileId};
        }
        List<FileShare> fileShareInfos = query(selectSql, selectionArgs, FileShare.class);

        if(fileShareInfos!=null&&fileShareInfos.size()>0){
            result= fileShareInfos.get(0);
        }
        return result;
    }

    public List<FileShare> getRootParents(int shareFlag) {
        // Root rows are selected by the is_root flag rather than by parent_id, with the same
        // type-then-newest ordering used for folder children.
        String selectSql = "select * from " + getTableName() + " where share_flag=? and is_root=1 order by file_type, create_date desc";
        return query(selectSql, new String[]{String.valueOf(shareFlag)}, FileShare.class);
    }

    public FileShare getFileShareInfoByFileId(String fileId, int shareFlag) {
        String selectSql;
        String[] selectionArgs;

        if (fileId == null) {
            selectSql = "select * from " + getTableName() + " where (file_id is null or file_id='') and share_flag=?";
            selectionArgs = new String[]{String.valueOf(shareFlag)};
        } else {
            selectSql = "select * from " + getTableName() + " where file_id=? and share_flag=?";
            selectionArgs = new String[]{fileId,String.valueOf(shareFlag)};
        }
        // Gives the same result as findFileShareInfoByFileId: the first match or null.
        List<FileShare> fileShareInfos = query(selectSql, selectionArgs, FileShare.class);
        if(fileShareInfos!=null&&fileShareInfos.size()>0){
            return fileShareInfos.get(0);
        }else{
            return null;
        }
    }
}
