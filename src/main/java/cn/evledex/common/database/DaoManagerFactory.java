/*
 * Keeps, per database path, one DatabaseManager and one DaoManager built on it, each created on
 * first request and reused afterwards. getDaoManager fetches the path's DatabaseManager through
 * getDatabaseManagerInstance, so the two maps stay paired by the same key. Every method locks the
 * class, so two first calls for one path still build only one of each. releaseCache closes each
 * database and empties both maps, and the next request builds fresh managers.
 */
package cn.evledex.common.database;

import cn.evledex.common.database.manager.DaoManager;
import cn.evledex.common.database.manager.DatabaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One database manager and one dao manager per database file.
 */
public class DaoManagerFactory {

	private static final Map<String, DatabaseManager> databaseManagers = new HashMap<String, DatabaseManager>();
	private static final Map<String, DaoManager> daoManagers = new HashMap<String, DaoManager>();

	public static synchronized DaoManager getDaoManager(String dbPath) {
		DaoManager daoManager = daoManagers.get(dbPath);
		if (daoManager == null) {
			daoManager = new DaoManager(getDatabaseManagerInstance(dbPath));
			daoManagers.put(dbPath, daoManager);
		}
		return daoManager;
	}

	public static synchronized DatabaseManager getDatabaseManagerInstance(String dbPath) {
		DatabaseManager databaseManager = databaseManagers.get(dbPath);
		if (databaseManager == null) {
			databaseManager = new DatabaseManager(dbPath);
			databaseManagers.put(dbPath, databaseManager);
		}
		return databaseManager;
	}

	/**
	 * Closes every database and forgets the managers and their daos.
	 */
	public static synchronized void releaseCache() {
		for (DatabaseManager databaseManager : databaseManagers.values()) {
			databaseManager.closeDatabase();
		}
		databaseManagers.clear();
		daoManagers.clear();
	}
}
