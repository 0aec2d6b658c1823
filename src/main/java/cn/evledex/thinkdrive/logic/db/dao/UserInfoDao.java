/*
 * Stores account profiles in one SQLite table and reads them back as UserInfo objects, by user id
 * or by login account, through the inherited query helper. Both lookups have the same shape: bind
 * the single value, take the first row if there is one, else return null. The table's name and DDL
 * reach the base DAO through the two overrides.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;

import java.util.List;

/**
 * 用户信息操作类
 * 
 */
public class UserInfoDao extends BaseDao<UserInfo, Long> {
	private static final String TABLE_NAME = "t_user_info";

	private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "("
			+ "id integer primary key autoincrement,"
			+ "user_id text not null,"
			+ "true_name text,"
			+ "admin_type int,"
			+ "email_domain text not null," + "login_account text not null,"
			+ "user_type int not null," + "permission text,"
			+ "usn text not null," + "head_pic_url text," + "corp_id text,"
			+ "cos_id text," + "used_private_storage int,"
			+ "private_storage int," + "used_group_storage int,"
			+ "group_storage int," + "drive_domain text,"
			+ "addr_api_url text," + "addr_url text," + "mail_url text,"
			+ "max_base_file_size int," + "max_fast_file_size int,"
			+ "max_filename_len int," + "max_folder_level int,"
			+ "preview_url text," + "reg_filename text," + "email text,"
			+ "messagebox_url text," + "pass_security_flag text,"
			+ "rules text)";

	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * 根据user_id查找用户信息
	 * 
	 * @param userId
	 * @return
	 */
	public UserInfo findUserInfoByUserId(String userId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" where user_id=?");
		List<UserInfo> list = query(sql.toString(), new String[] { userId },
				UserInfo.class);

		// If several rows share the user id, the first one returned is used; no order is
		// requested.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 根据账号查找用户信息
	 * 
	 * @param account
	 * @return
	 */
	public UserInfo findUserInfoByAccount(String account) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(getTableName());
		sql.append(" where login_account=?");
		List<UserInfo> list = query(sql.toString(), new String[] { account },
				UserInfo.class);

		// login_account is not declared unique, so the first matching row wins when duplicates
		// exist.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

}
