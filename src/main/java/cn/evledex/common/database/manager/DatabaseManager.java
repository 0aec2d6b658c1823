/*
 * Owns the handle for one sqlite file and the daos attached to it. getDatabase reopens the file on
 * demand. openDatabase creates any missing parent folders, opens or creates the file, and points
 * each attached dao at the new handle. closeDatabase only closes and forgets the handle; attached
 * daos keep the old one until the next open repoints them.
 */
package cn.evledex.common.database.manager;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens and closes one sqlite file and keeps the daos on it pointed at the open handle.
 */
public class DatabaseManager {

	private final String dbPath;
	private SQLiteDatabase database = null;
	private final List<BaseDao<?, ?>> daos = new ArrayList<BaseDao<?, ?>>();

	public DatabaseManager(String dbPath) {
		this.dbPath = dbPath;
	}

	public synchronized SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			openDatabase();
		}
		return database;
	}

	public synchronized void openDatabase() {
		if (database != null && database.isOpen()) {
			return;
		}
		// 数据库目录可能还不存在
		File dir = new File(dbPath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		for (BaseDao<?, ?> dao : daos) {
			dao.database = database;
		}
	}

	public synchronized void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	synchronized void attach(BaseDao<?, ?> dao) {
		dao.database = getDatabase();
		daos.add(dao);
	}
}
