/*
 * Keeps a local SQLite cache of album photo records in one table, supplying its table name and DDL
 * through the two overrides. Lookups read whole rows back into PhotoItemInfo objects through the
 * inherited query helper, and reads return null rather than an empty result.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;

import java.util.List;

public class PhotoItemInfoDao extends BaseDao<PhotoItemInfo, Long> {
	private static final String TABLE_NAME = "t_photo_info";

	private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + ""
			+ "(id integer primary key autoincrement,"
			+ "app_file_id text,"
			+ "created_name text,"
			+ "created_usn text,"
			+ "create_date,"
			+ "file_level integer,"
			+ "file_count integer,"
			+ "file_name text,"
			+ "file_path text not null,"
			+ "file_type integer,"
			+ "file_sort integer,"
			+ "file_size long,"
			+ "upload_size,"
			+ "modify_date long,"
			+ "parent_id text,"
			+ "user_id text,"
			+ "usn integer,"
			+ "pic_download_url text not null,"
			+ "file_version"
			+ ")";

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}

	/**
	 * 返回所有相册缓存记录
	 * 
	 * @return 相册记录集合，没有记录时返回null
	 */
	public List<PhotoItemInfo> getAllPhotoItem() {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" ");
		List<PhotoItemInfo> allItem = query(sql.toString(), null, PhotoItemInfo.class);
		// An empty result is turned into null, so callers need to check only for null; a null from
		// query passes through unchanged.
		if (allItem != null && allItem.size() <= 0) {
			allItem = null;
		}
		return allItem;
	}

	/**
	 * 根据fileid查找相册记录信息
	 * 
	 * @param fileId
	 *            相册文件id
	 * @return PhotoItemInfo 相册信息
	 */
	public PhotoItemInfo findPhotoItemInfoByFileId(String fileId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" where app_file_id=?");
		// String.valueOf on a null id yields the text "null", which is then matched literally
		// against app_file_id; only the first matching row is returned.
		List<PhotoItemInfo> allItem = query(sql.toString(), new String[] { String.valueOf(fileId) }, PhotoItemInfo.class);
		return ((allItem != null && allItem.size() > 0) ? allItem.get(0) : null);
	}

	/**
	 * 删除所有相册记录信息
	 * 
	 */
	public void deleteAllPhotoItemInfo() {
		// A null where clause removes every row in the table.
		database.delete(getTableName(), null, null);
	}

}
