/*
 * Records which photo folders the user has checked, one row per folder name with a 0 or 1 flag.
 * Callers look a folder up by name, read every row, or wipe the table.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.db.model.PhotoFolderCheckInfo;

import java.util.List;

public class PhotoFolderDao extends BaseDao<PhotoFolderCheckInfo, Long> {
    private static final String TABLE_NAME = "photo_folder";
    private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME +
            "(id integer primary key autoincrement," +
            "folder_name text not null," +//文件夹名称
            "folder_check integer" +//1：表示文件夹已被选中  0:表示文件夹没被选中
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
     * 根据文件夹名称查找文件夹信息
     */
    public PhotoFolderCheckInfo findPhotoFolderByName(String photoName) {
        String selectSql;
        String[] selectionArgs;

        // Returns the first row with this exact name, or null; folder_name is not unique, so
        // earlier duplicates win.
        selectSql = "select * from " + getTableName() +
                " where folder_name=?";
        selectionArgs = new String[]{photoName};

        List<PhotoFolderCheckInfo> photoFolderInfo = this.query(selectSql, selectionArgs, PhotoFolderCheckInfo.class);
        if(photoFolderInfo != null && photoFolderInfo.size() > 0){
            return photoFolderInfo.get(0);
        }else{
            return null;
        }
    }

    public List<PhotoFolderCheckInfo> getPhotoFolders() {
        String selectSql = "select * from " + getTableName();
        // No filter arguments are needed, so null is passed; rows come back in no defined order.
        return this.query(selectSql, null, PhotoFolderCheckInfo.class);
    }

    public void clearData() {
        String sql = "delete from " + getTableName();
        // Removes every row but keeps the table, and returns no count of deleted rows.
        database.execSQL(sql);
    }
}
