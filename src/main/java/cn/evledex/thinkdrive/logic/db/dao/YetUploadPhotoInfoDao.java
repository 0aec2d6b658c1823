/*
 * Tracks local photos queued for backup in a small SQLite table of photo paths, each with an
 * upload flag. findNoBackupPhotos lists the paths whose flag is 0, and updatePhoto sets a path's
 * flag to 1. findInfoByPhotoName lets callers check whether a path is already queued.
 * deleteIfExist and deleteData remove entries.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import android.content.ContentValues;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.db.model.YetUploadPhotoInfo;

import java.util.List;

/**
 * 待上传照片信息操作类
 * 
 */
public class YetUploadPhotoInfoDao extends BaseDao<YetUploadPhotoInfo, Long> {
	private static final String TABLE_NAME = "t_yet_photo";

	private static final String CREATE_TABLE = "create table if not exists "+ TABLE_NAME + " (" + "id integer primary key autoincrement,"+ "photo_name text not null," + " upload integer)";

	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * 遍历所有未备份相册
	 * 
	 * @return 未备份照片集合，没有记录时返回null
	 */
	public List<YetUploadPhotoInfo> findNoBackupPhotos() {
		// 遍历表，找出所有状态为：0（未备份）的文件
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" where upload=?");
		// The status is bound as the string "0". The integer affinity of the upload column makes
		// SQLite compare it as the number 0.
		List<YetUploadPhotoInfo> noBackupPhotos = query(sql.toString(),new String[] { "0" }, YetUploadPhotoInfo.class);

		// An empty list becomes null, so callers need to test only for null.
		if (noBackupPhotos != null && noBackupPhotos.size() <= 0) {
			noBackupPhotos = null;
		}

		return noBackupPhotos;
	}

	/**
	 * 根据照片的本地路径从DB中查找其是否已经被 添加到待备份列表中。
	 * 
	 * @param strPhoto
	 * @return
	 */
	public YetUploadPhotoInfo findInfoByPhotoName(String strPhoto) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" where photo_name=?");

		List<YetUploadPhotoInfo> uploadInfo = query(sql.toString(),new String[] { strPhoto }, YetUploadPhotoInfo.class);

		return (uploadInfo != null && uploadInfo.size() > 0 ? uploadInfo.get(0): null);
	}

	/**
	 * 删除表中所有数据
	 */
	public void deleteData() {
		StringBuilder sql = new StringBuilder();
		sql.append("delete from ");
		sql.append(getTableName());
		// Removes every row in one statement, without going through the entity delete.
		database.execSQL(sql.toString());
	}

	/**
	 * 根据图片路径删除其在上传队列中对应的数据记录
	 * 
	 * @param photoPath 待删除的照片所在路径
	 */
	public void deleteIfExist(String photoPath) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" where photo_name=?");
		List<YetUploadPhotoInfo> list = query(sql.toString(),new String[] { photoPath }, YetUploadPhotoInfo.class);

		// Only the first matching entry is deleted, through the base delete(entity); other rows
		// with the same path remain.
		if (list != null && list.size() > 0)
			delete(list.get(0));
	}

	/**
	 * 更新照片的状态到数据库中
	 * 
	 * @param photoPath
	 */
	@SuppressWarnings("static-access")
	public void updatePhoto(String photoPath) {
		ContentValues values = new ContentValues();
		values.put("upload", 1);

		// Marks every row with this path as uploaded (1); nothing is inserted when the path is
		// absent.
		database.update(TABLE_NAME, values," photo_name=? ", new String[] { photoPath });
	}

}
