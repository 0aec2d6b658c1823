/*
 * Caches remote drive file and folder metadata in one SQLite table keyed by a unique file_id,
 * where inserting a row whose file_id already exists replaces the old row. Queries build SQL text,
 * bind values as string arguments and map rows into RemoteFile through the inherited query and
 * queryCount helpers; updates and deletes go straight to the shared database handle with
 * ContentValues. The paged listing methods funnel into one parent-id query that keeps only rows
 * from remote sync whose upload is complete, plus folders. Favorites are paged by favorite_date in
 * both directions, and permission, sync and refresh timestamps are written per file id.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import android.content.ContentValues;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.SortType;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.service.common.DiskType;

import java.util.List;

/**
 * 文件信息操作类
 * 
 */
public class RemoteFileDao extends BaseDao<RemoteFile, Long> {

	private static final String TABLE_NAME = "t_remote_file";

	/**
	 * The trailing unique constraint with ON CONFLICT REPLACE makes a row with an existing file_id
	 * delete the conflicting row and insert the new one instead of failing.
	 */
	private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "("
			+ "id integer primary key autoincrement,"
			+ "create_by_name text,"
			+ "created_by_usn text not null,"
			+ "group_id text,"
			+ "file_id text not null,"
			+ "parent_id text not null,"
			+ "file_name text not null,"
			+ "file_type integer not null,"
			+ "pic_download_url text,"
			+ "file_sort integer not null,"
			+ "file_version long not null,"
			+ "file_path text,"
			+ "upload_time long not null,"
			+ "file_level integer,"
			+ "file_size long not null,"
			+ "uploaded_file_size long not null,"
			+ "file_count integer not null,"
			+ "file_suffix text,"
			+ "have_sub integer not null,"
			+ "disk_type integer not null,"
			+ "status integer not null,"
			+ "permission text,"
			+ "create_date long,"
			+ "modify_time long,"
			+ "local_update_time long,"
			+ "last_sync_date long,"
			+ "last_permission_sync_date long,"
			+ "is_favorite integer,"
			+ "favorite_date integer,"
			+ "data_from_type integer,"
			+ "is_root_file integer,"
			+ "last_refresh_time integer, "
			+ "unique (file_id) ON CONFLICT  replace)";

	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * 用来查询所有已缓存的目录, 这里要考虑到排序,
	 * 
	 * @param parentId
	 * @param sortColum
	 * @param sortType
	 * @return
	 */
	public List<RemoteFile> findAllLocalFiles(String parentId, String sortColum, String sortType) {
		// A pageNum of -1 turns paging off, so every matching row under the parent is returned in
		// the requested order; the pageSize of 0 is then unused.
		return findLocalFilesByParentId(parentId, sortColum, sortType, -1, 0);
	}

	/**
	 * 查询指定目录下的所有本地缓存文件，按创建时间降序
	 * 
	 * @param parentId
	 * @return
	 */
	public List<RemoteFile> findAllLocalFilesOrderByDateDesc(String parentId) {
		return findAllLocalFiles(parentId, "create_date", SortType.desc.getValue());
	}

	/**
	 * 查询指定目录下的所有本地缓存文件，按文件名降序
	 * 
	 * @param parentId
	 * @return
	 */
	public List<RemoteFile> findAllRemoteFilesByParentIdOrderByNameDesc(String parentId) {
		return findAllLocalFiles(parentId, "file_name", SortType.desc.getValue());
	}

	/**
	 * 查询指定目录下的文件为本地缓存文件（）
	 * 
	 * @param parentFileId
	 *            父目录id
	 * @return
	 */
	public List<RemoteFile> findLocalFilesByParentId(String parentFileId, String sortColum, String sortType, int pageNum, int pageSize) {
		// A null parent is matched as the empty string, as several other parent lookups here also
		// do.
		parentFileId = parentFileId == null ? "" : parentFileId;
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		// Rows must come from remote sync. A file is listed only when its uploaded size equals its
		// full size, while folders pass regardless. sortColum and sortType are spliced into ORDER
		// BY as text because placeholders can only bind values.
		sql.append(" where parent_id=? and data_from_type=? and (file_size=uploaded_file_size or file_type=" + FileType.folder.getValue() + ") order by " + sortColum + " " + sortType);

		List<RemoteFile> list;
		String[] args;
		// Paging is on only when neither value is -1. The offset is (pageNum-1)*pageSize, so
		// pageNum starts at 1: pageNum 3 with pageSize 20 binds offset 40 and limit 20.
		if (pageNum != -1 && pageSize != -1) {
			sql.append(" limit ?,?");
			args = new String[] { parentFileId, String.valueOf(CacheDataFrom.remoteFile.getValue()), String.valueOf((pageNum-1)*pageSize), String.valueOf(pageSize) };
		} else {
			args = new String[] { parentFileId, String.valueOf(CacheDataFrom.remoteFile.getValue()) };
		}
		list = query(sql.toString(), args, RemoteFile.class);

		return list;
	}

	public List<RemoteFile> findLocalFilesOrderByDateDesc(String parentFileId,int pageNum, int pageSize) {
		// The column string already carries a direction for create_date, and the sortType argument
		// is appended after file_type, so both columns get the desc value and rows sharing a date
		// are ordered by type.
		return findLocalFilesByParentId(parentFileId, "create_date " + SortType.desc.getValue() + ", file_type", SortType.desc.getValue(), pageNum, pageSize);
	}

	public List<RemoteFile> findLocalFilesOrderByFileNameDesc(String parentFileId, int pageNum, int pageSize) {
		// Same shape as the date variant: file_name first, then file_type to order rows that share
		// a name.
		return findLocalFilesByParentId(parentFileId, "file_name " + SortType.desc.getValue() + ", file_type", SortType.desc.getValue(), pageNum, pageSize);
	}

	/**
	 * 获取所有收藏文件列表(上拉下拉加载)
	 * 
	 * @param parentFileId
	 * @param createTime
	 * @param pageSize
	 * @param flag
	 *            flag=0时为下拉加载flag=1时为上拉加载
	 * @return
	 */
	public List<RemoteFile> findFavoriteFiles(String parentFileId, long createTime, int pageSize, int flag) {
		StringBuilder sql = new StringBuilder();
		// Both branches leave the SQL ready for the favorite condition, either directly after
		// where or after the parent filter and an and.
		if (parentFileId == null) {
			sql.append("select * from ");
			sql.append(getTableName());
            sql.append(" where ");
		} else {
			sql.append("select * from ");
			sql.append(getTableName());
			sql.append(" where parent_id=?");
            sql.append(" and ");
		}

		// The default arguments hold the cursor date and then the page size, matching the two
		// placeholders used by the first two branches.
		String[] args = new String[] { String.valueOf(createTime), String.valueOf(pageSize) };
		// flag 0 fetches favorites newer than createTime, oldest first, so the page nearest the
		// cursor is taken. flag 1 with a positive createTime fetches older ones, newest first.
		// Anything else, such as flag 1 with createTime 0, returns the newest pageSize favorites
		// and drops the date argument.
		if (flag == 0) {
			sql.append("is_favorite!=0 and favorite_date >? order by favorite_date asc limit 0,?");
		} else if (flag == 1 && createTime > 0) {
			sql.append("is_favorite!=0 and favorite_date <? order by favorite_date desc limit 0,?");
		} else {
			sql.append("is_favorite!=0 order by favorite_date desc limit 0,?");
			args = new String[] { String.valueOf(pageSize) };
		}

		// The parent placeholder comes first in the SQL, so its value is prepended: {date, size}
		// becomes {parent, date, size}.
		if (parentFileId != null) {
			String[] withParent = new String[args.length + 1];
			withParent[0] = parentFileId;
			System.arraycopy(args, 0, withParent, 1, args.length);
			args = withParent;
		}

		List<RemoteFile> list = query(sql.toString(), args, RemoteFile.class);

		// 下拉加载按升序查询，这里反转为降序
		if(flag == 0 && list != null){
			int listSize = list.size();
	    	for (int nIndex = 0; nIndex < listSize / 2; ++nIndex) {
	    		RemoteFile item = list.get(nIndex);
				list.set(nIndex, list.get(listSize - nIndex - 1));
				list.set(listSize - nIndex - 1, item);
			}
		}

		return list;
	}

	public RemoteFile findLocalFileByFileId(String fileId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" where file_id=?");
		// A null id is bound as the empty string. Only the first row is returned, and the unique
		// file_id constraint allows at most one.
		List<RemoteFile> list = query(sql.toString(), new String[] { fileId == null ? "" : fileId }, RemoteFile.class);
		return (list != null && list.size() > 0 ? list.get(0) : null);
	}

	/**
	 * 根据fileId查找其本地子文件
	 * 
	 * @param fileId
	 * @return
	 */
	public List<RemoteFile> findLocalFilesByParentId(String fileId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" where parent_id=?");
		// Unlike the paged overload, this returns every child regardless of data_from_type, upload
		// state or order.
		return query(sql.toString(), new String[] { fileId == null ? "" : fileId }, RemoteFile.class);
	}

	/**
	 * 根据上层目录及文件名查电文件
	 * 
	 * @param localePath
	 * @param fileName
	 * @return
	 */
	public RemoteFile findLocalFileByPathAndName(String localePath, String fileName) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ");
		sql.append(getTableName());
		sql.append(" where file_path=? and file_name=?");

		List<RemoteFile> list = query(sql.toString(), new String[] { localePath, fileName }, RemoteFile.class);
		// The first row is returned only when it is non-null; any further matches are ignored.
		return (list == null || list.size() == 0 || list.get(0) == null ? null : list.get(0));
	}

	/**
	 * 查找个人云盘的根节点id
	 * 
	 * @return
	 */
	public String findUserRootParentFileId() {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		// is_root_file 1 on the user disk type marks the personal drive root. The id of the first
		// such row is returned, or null when none is cached.
		sql.append(" where is_root_file=1 and disk_type=? ");

		List<RemoteFile> list = query(sql.toString(), new String[] { String.valueOf(DiskType.userDisk.getValue()) }, RemoteFile.class);

		return list != null && list.size() > 0 ? list.get(0).getFileId() : null;
	}

	public List<RemoteFile> findLocalFilesOrderByNameDesc(String parentFileId, int pageNum, int pageSize) {
		// Sorts by file_name alone, unlike findLocalFilesOrderByFileNameDesc, which adds file_type
		// as a second key.
		return findLocalFilesByParentId(parentFileId, "file_name", SortType.desc.getValue(), pageNum, pageSize);
	}

	/**
	 * 获取某个目录下已经从网络端同步而来的数据条数
	 * 
	 * @param parentFileId
	 * @return
	 */
	public long getHaveSyncDataCount(String parentFileId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(id) from ");
		sql.append(getTableName());
		// Counts rows under the parent that came from remote sync, without the upload-complete
		// filter of the listing query; getLocalSubFileNum runs the identical count.
		sql.append(" where parent_id=? and data_from_type=? ");

		return queryCount(sql.toString(),
				new String[] { parentFileId == null ? "" : parentFileId, String.valueOf(CacheDataFrom.remoteFile.getValue()) });
	}

	/**
	 * 获取一个层级关系下已缓存的文件总数
	 * 
	 * @param parentFileId
	 * @return
	 */
	public long getLocalSubFileNum(String parentFileId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(id) from ");
		sql.append(getTableName());
		sql.append(" where parent_id=? and data_from_type=? ");

		return queryCount(sql.toString(),
				new String[] { parentFileId == null ? "" : parentFileId, String.valueOf(CacheDataFrom.remoteFile.getValue()) });
	}

	/**
	 * 删除本地某个文件
	 * 
	 * @param fileId
	 * @return
	 */
	public int removeLocalFileByFileId(String fileId) {
		// Holds the syncObj lock from the base DAO while deleting. A null id removes rows whose
		// file_id is null instead of binding null.
		synchronized (syncObj) {
			if (fileId == null) {
				return database.delete(TABLE_NAME, " file_id is null ", null);
			}
			return database.delete(TABLE_NAME, " file_id=? ", new String[] { fileId });
		}
	}

	public int updateSyncTime(String fileId, long createTime) {
		ContentValues values = new ContentValues();
		values.put("last_sync_date", createTime);

		// A null file id targets rows whose file_id is null, since a bound argument compared with
		// = cannot match null.
		return fileId == null ? database.update(TABLE_NAME, values, " file_id is null ", null) : database.update(TABLE_NAME, values, " file_id=? ",
				new String[] { fileId });
	}

	public int updatePermissionSyncTime(String fileId, long createTime) {
		ContentValues values = new ContentValues();
		values.put("last_permission_sync_date", createTime);

		// A null id returns 0 without touching the database, unlike the sync and refresh updaters,
		// which fall back to rows with a null file_id.
		return fileId != null ? database.update(TABLE_NAME, values, " file_id=? ", new String[] { fileId }) : 0;
	}

	public int updateLastRefreshTime(String fileId, long createTime) {
		ContentValues values = new ContentValues();
		values.put("last_refresh_time", createTime);

		return fileId == null ? database.update(TABLE_NAME, values, " file_id is null ", null) : database.update(TABLE_NAME, values, " file_id=? ",
				new String[] { fileId });
	}

	public int updatePemission(String fileId, String permission) {
		ContentValues values = new ContentValues();
		values.put("permission", permission);

		// A null id returns -1, which callers can tell apart from 0 rows updated.
		return fileId == null ? -1 : database.update(TABLE_NAME, values, " file_id=? ", new String[] { fileId });
	}

	public int updateChildFilePemission(String parentFileId, String permission) {
		ContentValues values = new ContentValues();
		values.put("permission", permission);

		// Writes the same permission to every direct child of the parent and leaves deeper
		// descendants untouched. A null parent returns -1.
		return parentFileId == null ? -1 : database.update(TABLE_NAME, values, " parent_id=? ", new String[] { parentFileId });
	}

	/**
	 * 更新文件的收藏状态
	 * 
	 * @param fileId
	 * @param favorite
	 * @param favoriteDate
	 * @return
	 */
	public int upadteFavStatus(String fileId, int favorite, Long favoriteDate) {
		ContentValues values = new ContentValues();
		values.put("is_favorite", favorite);
		// When favoriteDate is null, only the status changes and the stored favorite_date is kept.
		if (favoriteDate != null) {
			values.put("favorite_date", favoriteDate);
		}

		return database.update(TABLE_NAME, values, " file_id=? ", new String[] { fileId });
	}

	/**
	 * 修改数据库中的图片缩略图url
	 * 
	 * @param fileId
	 * @param picDownloadUrl
	 * @return true：成功，false：失败
	 */
	public boolean updatePicThumbnail(String fileId, String picDownloadUrl) {
		ContentValues values = new ContentValues();
		values.put("pic_download_url", picDownloadUrl);

		int ret = database.update(TABLE_NAME, values, " file_id=? ", new String[] { fileId });

		// True when at least one row with this file id was updated.
		return ret > 0 ? true : false;
	}

	/**
	 * 遍历所有类型为文件类型且未收藏的记录
	 * 
	 * @return 返回云盘信息
	 */
	public List<RemoteFile> getAllCacheFileInfo() {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		// Only file rows whose is_favorite is 0 qualify; folders are excluded.
		sql.append(" where file_type=? and is_favorite=0");
		return query(sql.toString(), new String[] { String.valueOf(FileType.file.getValue()) }, RemoteFile.class);
	}

	/**
	 * 获取所有收藏过的本地文件
	 *
	 * @return
	 */
	public List<RemoteFile> getAllFavoriteFileInfo() {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		// Matches is_favorite of exactly 1, whereas findFavoriteFiles accepts any non-zero value.
		sql.append(" where file_type=? and is_favorite=1");
		return query(sql.toString(), new String[] { String.valueOf(FileType.file.getValue()) }, RemoteFile.class);
	}

	/**
	 * 根据父目录ID获取子目录信息
	 * 
	 * @param parentFileId
	 * @return
	 */
	public List<RemoteFile> getFolderByParentFileId(String parentFileId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" where file_type=? and parent_id=?");
		return query(sql.toString(), new String[] { String.valueOf(FileType.folder.getValue()), parentFileId }, RemoteFile.class);
	}

	public List<RemoteFile> searchFromLocal(String parentFileId, String keyWords, int diskType, int pageSize, int pageNum) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		// The search spans the whole disk type: parentFileId is not used, and results come in
		// create_date order.
		sql.append(" where disk_type=? and file_name like ? order by create_date ");

		// A null keyword becomes %%, which matches every name. Otherwise the keyword sits between
		// wildcards, so "rep" matches "report.doc".
		String likeArg = "%" + (keyWords == null ? "" : keyWords) + "%";
		List<RemoteFile> list;
		String[] args;
		// Here pageSize comes before pageNum in the parameter list. The paging rule is the same as
		// in findLocalFilesByParentId: pageNum 2 with pageSize 10 binds offset 10.
		if (pageNum != -1 && pageSize != -1) {
			sql.append(" limit ?,?");
			args = new String[] { String.valueOf(diskType), likeArg, String.valueOf((pageNum-1)*pageSize), String.valueOf(pageSize) };
		} else {
			args = new String[] { String.valueOf(diskType), likeArg };
		}
		list = query(sql.toString(), args, RemoteFile.class);

		return list;
	}

	/**
	 * 获取所有正在收藏或者取消收藏的文件
	 * 
	 * @return List<RemoteFile>
	 */
	public List<RemoteFile> getAllFavoritingFiles() {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		// The working status value is spliced into the SQL text rather than bound, and rows whose
		// is_favorite equals it are returned.
		sql.append(" where file_type=? and is_favorite=" + FavoriteStatus.working.getValue());
		return query(sql.toString(), new String[] { String.valueOf(FileType.file.getValue()) }, RemoteFile.class);
	}

	/**
	 * 查找裁切库根节点列表
	 * 
	 * @param diskType
	 * @return
	 */
	public List<RemoteFile> findCropLibRootFileList(int diskType) {
		//is_root_file为2表示裁切库根节点
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" where is_root_file=? and disk_type=? order by create_date desc");
		// The root marker 2 is bound as a string argument, and the newest roots come first.
		return query(sql.toString(), new String[] { "2", String.valueOf(diskType) }, RemoteFile.class);
	}

	/**
	 * delete file info by parentId
	 * @param parentId
	 * @return
	 */
	public int deleteFileByParentId(String parentId) {
		// Removes every direct child of the parent, files and folders alike.
		return database.delete(TABLE_NAME,"parent_id = ?", new String[] { parentId });
	}

	/**
	 * delete entries of file type 1 by parentId
	 * @param parentId
	 * @return
	 */
	public int deleteFolderByParentId(String parentId) {
		String fileType = "1";
		// Removes only the children whose file_type equals 1; other rows under the parent remain.
		return database.delete(TABLE_NAME,"parent_id = ? and file_type = ?", new String[] { parentId, fileType });
	}
}
