package cn.evledex.common.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.common.database.vo.ColumnInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the daos: maps the fields of a model to the columns of one table by reflection.
 * A field's column is @DbFields.columnName, or the field name; ignore="true" fields and static
 * fields are not stored.
 */
public abstract class BaseDao<T, ID> {

	/** model class -> its columns */
	private static final Map<Class<?>, List<ColumnInfo>> columnCache = new HashMap<Class<?>, List<ColumnInfo>>();

	protected SQLiteDatabase database = null;
	protected Object syncObj = new Object();

	Class<?> modelClass = null;

	protected abstract String getTableName();

	protected abstract String getCreateTableSql();

	void createTable() {
		database.execSQL(getCreateTableSql());
	}

	/**
	 * 插入一条记录
	 * @return the row id; throws when sqlite refuses the row
	 */
	public long insert(T entity) {
		ContentValues values = toContentValues(entity, true);
		synchronized (syncObj) {
			return database.insertOrThrow(getTableName(), null, values);
		}
	}

	/**
	 * Inserts all rows in one transaction; if one fails none is kept and the error is thrown.
	 * @return true if any row was inserted
	 */
	public boolean batchInsert(List<T> entities) {
		if (entities == null || entities.isEmpty()) {
			return false;
		}
		int count = 0;
		synchronized (syncObj) {
			database.beginTransaction();
			try {
				for (T entity : entities) {
					database.insertOrThrow(getTableName(), null, toContentValues(entity, true));
					count++;
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		return count > 0;
	}

	/**
	 * Writes the values of entity into the rows that match where (a stored row: its id when it
	 * has one, else its non-null values).
	 * @return the number of rows changed
	 */
	public int update(T entity, T where) {
		Condition condition = new Condition(this, toWhereMap(where));
		return update(entity, condition.getWhereClause(), condition.getWhereArgs());
	}

	public int update(T entity, String whereClause, String[] whereArgs) {
		ContentValues values = toContentValues(entity, false);
		synchronized (syncObj) {
			return database.update(getTableName(), values, whereClause, whereArgs);
		}
	}

	public int update(Map<String, String> keyValues, String whereClause, String[] whereArgs) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, String> entry : keyValues.entrySet()) {
			values.put(entry.getKey(), entry.getValue());
		}
		synchronized (syncObj) {
			return database.update(getTableName(), values, whereClause, whereArgs);
		}
	}

	/**
	 * Deletes the rows that match entity (its id when it has one, else its non-null values).
	 */
	public int delete(T entity) {
		Condition condition = new Condition(this, toWhereMap(entity));
		synchronized (syncObj) {
			return database.delete(getTableName(), condition.getWhereClause(), condition.getWhereArgs());
		}
	}

	/**
	 * Runs sql and builds one cls per row. Only the columns the cursor has are read; the other
	 * fields keep the values the no-arg constructor gives.
	 */
	public List<T> query(String sql, String[] selectionArgs, Class<T> cls) {
		List<ColumnInfo> columns = getColumns(cls);
		List<T> list = new ArrayList<T>();
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		try {
			int[] indexes = new int[columns.size()];
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = cursor.getColumnIndex(columns.get(i).getColumnName());
			}
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (int i = 0; i < indexes.length; i++) {
					if (indexes[i] >= 0 && !cursor.isNull(indexes[i])) {
						setValue(columns.get(i), entity, cursor, indexes[i]);
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("cannot map " + cls.getName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * @return column 0 of the first row as a long, 0 when there is no row
	 */
	public long queryCount(String sql, String[] selectionArgs) {
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private List<ColumnInfo> columnsOf(Object entity) {
		return getColumns(modelClass != null ? modelClass : entity.getClass());
	}

	/**
	 * Null values are left out. The autoIncrement column is written by insert only when it is
	 * not 0, and never by update.
	 */
	private ContentValues toContentValues(T entity, boolean forInsert) {
		ContentValues values = new ContentValues();
		for (ColumnInfo column : columnsOf(entity)) {
			Object value = getValue(column, entity);
			if (value == null) {
				continue;
			}
			if (isAutoIncrement(column) && (!forInsert || isZero(value))) {
				continue;
			}
			if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
				values.put(column.getColumnName(), ((Number) value).longValue());
			} else if (value instanceof Float || value instanceof Double) {
				values.put(column.getColumnName(), ((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				values.put(column.getColumnName(), ((Boolean) value) ? 1 : 0);
			} else if (value instanceof byte[]) {
				values.put(column.getColumnName(), (byte[]) value);
			} else {
				values.put(column.getColumnName(), value.toString());
			}
		}
		return values;
	}

	/**
	 * Column -> value of a stored row, for Condition: the id alone when it is set, else every
	 * non-null value.
	 */
	private Map<String, String> toWhereMap(T where) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		List<ColumnInfo> columns = columnsOf(where);
		for (ColumnInfo column : columns) {
			if (isAutoIncrement(column)) {
				Object id = getValue(column, where);
				if (id != null && !isZero(id)) {
					map.put(column.getColumnName(), id.toString());
					return map;
				}
			}
		}
		for (ColumnInfo column : columns) {
			Object value = getValue(column, where);
			if (value instanceof Boolean) {
				value = ((Boolean) value) ? "1" : "0";
			}
			if (value != null && !isAutoIncrement(column)) {
				map.put(column.getColumnName(), value.toString());
			}
		}
		return map;
	}

	private static boolean isZero(Object value) {
		return value instanceof Number && ((Number) value).longValue() == 0;
	}

	private static boolean isAutoIncrement(ColumnInfo column) {
		DbFields dbFields = column.getField().getAnnotation(DbFields.class);
		return dbFields != null && "true".equals(dbFields.autoIncrement());
	}

	private static Object getValue(ColumnInfo column, Object entity) {
		try {
			if (column.getGetterMethod() != null) {
				return column.getGetterMethod().invoke(entity);
			}
			return column.getField().get(entity);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("cannot read " + column.getField().getName(), e);
		}
	}

	private static void setValue(ColumnInfo column, Object entity, Cursor cursor, int index)
			throws ReflectiveOperationException {
		Class<?> type = column.getField().getType();
		Object value;
		if (type == int.class || type == Integer.class) {
			value = cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(index);
		} else if (type == String.class) {
			value = cursor.getString(index);
		} else if (type == short.class || type == Short.class) {
			value = cursor.getShort(index);
		} else if (type == double.class || type == Double.class) {
			value = cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			value = cursor.getFloat(index);
		} else if (type == boolean.class || type == Boolean.class) {
			value = cursor.getInt(index) != 0;
		} else if (type == byte[].class) {
			value = cursor.getBlob(index);
		} else {
			return;
		}
		if (column.getSetterMethod() != null) {
			column.getSetterMethod().invoke(entity, value);
		} else {
			column.getField().set(entity, value);
		}
	}

	private static List<ColumnInfo> getColumns(Class<?> cls) {
		synchronized (columnCache) {
			List<ColumnInfo> columns = columnCache.get(cls);
			if (columns == null) {
				columns = new ArrayList<ColumnInfo>();
				for (Field field : cls.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
						continue;
					}
					DbFields dbFields = field.getAnnotation(DbFields.class);
					if (dbFields != null && "true".equals(dbFields.ignore())) {
						continue;
					}
					field.setAccessible(true);
					ColumnInfo column = new ColumnInfo();
					column.setColumnName(dbFields != null && dbFields.columnName().length() > 0
							? dbFields.columnName() : field.getName());
					column.setField(field);
					String name = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
					Method getter = findMethod(cls, "get" + name);
					if (getter == null && field.getType() == boolean.class) {
						getter = findMethod(cls, "is" + name);
					}
					// a getter of another type is not the field's; read the field then
					column.setGetterMethod(getter != null && getter.getReturnType() == field.getType() ? getter : null);
					column.setSetterMethod(findMethod(cls, "set" + name, field.getType()));
					columns.add(column);
				}
				columnCache.put(cls, columns);
			}
			return columns;
		}
	}

	private static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
		try {
			return cls.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
