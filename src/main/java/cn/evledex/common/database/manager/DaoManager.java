/*
 * Builds each dao class once per database and caches it. The no-arg constructor may be private. A
 * new dao gets its model class, then the open handle, then its table creation.
 */
package cn.evledex.common.database.manager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds each dao of one database once, creates its table, and caches it.
 */
public class DaoManager {

	private final DatabaseManager databaseManager;
	private final Map<Class<?>, BaseDao<?, ?>> daos = new HashMap<Class<?>, BaseDao<?, ?>>();

	public DaoManager(DatabaseManager databaseManager) {
		this.databaseManager = databaseManager;
	}

	@SuppressWarnings("unchecked")
	public synchronized <D extends BaseDao<?, ?>> D getDataHelper(Class<D> daoClass, Class<?> modelClass) {
		D dao = (D) daos.get(daoClass);
		if (dao == null) {
			try {
				Constructor<D> constructor = daoClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				dao = constructor.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("cannot create dao " + daoClass.getName(), e);
			}
			// The order matters: attach must set the handle before createTable runs SQL on it.
			// Daos are cached by dao class alone, so a different modelClass passed later for a
			// cached class is ignored.
			dao.modelClass = modelClass;
			databaseManager.attach(dao);
			dao.createTable();
			daos.put(daoClass, dao);
		}
		return dao;
	}
}
