/*
 * Runs the database access objects against a real SQLite file under Robolectric, fetching each one
 * through DaoManagerFactory the way the app's managers do. setUp picks a fresh path whose folders
 * do not exist yet, and tearDown clears what the factory holds. The first test takes a user row, a
 * folder listing, a favourite mark, a version update, a database reopen and a share row through
 * one manager, in that order. The second uses a DAO whose table lacks one model column to fix how
 * insert, batchInsert and query behave then.
 */
package cn.evledex.thinkdrive.logic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.common.database.manager.DaoManager;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.db.dao.FileShareDao;
import cn.evledex.thinkdrive.logic.db.dao.RemoteFileDao;
import cn.evledex.thinkdrive.logic.db.dao.UserInfoDao;
import cn.evledex.thinkdrive.logic.db.model.FileShare;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The DAOs on Robolectric's sqlite, obtained as the managers obtain them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoTest {

	/**
	 * Gives each test its own root folder, so each test starts with no database file at all.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every factory call in a test passes this same path, so all of them reach the same database.
	 */
	private String dbPath;

	@Before
	public void setUp() {
		// the db folder does not exist yet, as with a new user's BaseConfig.DATABASE_PATH
		dbPath = new File(tmp.getRoot(), "alice/db/database.db").getPath();
	}

	@After
	public void tearDown() {
		// Each test's database sits in a folder that TemporaryFolder deletes afterwards, so
		// nothing the factory holds may carry over to the next test.
		DaoManagerFactory.releaseCache();
	}

	@Test
	public void storesUpdatesFindsAndDeletesRows() {
		DaoManager daoManager = DaoManagerFactory.getDaoManager(dbPath);
		UserInfoDao userInfoDao = daoManager.getDataHelper(UserInfoDao.class, UserInfo.class);
		// A second lookup by the same path must give back the very same DAO instance, not a new
		// one.
		assertSame(userInfoDao, DaoManagerFactory.getDaoManager(dbPath).getDataHelper(UserInfoDao.class, UserInfo.class));

		// login stores the user (UserManager)
		UserInfo userInfo = user("Alice");
		// The sid is set only to show that insert leaves it out: the stored row reads it back as
		// null below.
		userInfo.setSid("sid-1");
		long rowId = userInfoDao.insert(userInfo);
		// insert returns the new row id, so a positive value means a row was written.
		assertTrue(rowId > 0);
		UserInfo stored = userInfoDao.findUserInfoByAccount("alice@corp.test");
		assertEquals(rowId, stored.getId());
		assertEquals("Alice", stored.getTrueName());
		assertEquals("/head/alice.png", stored.getHeadPicUrl());
		assertEquals("c9", stored.getCorpId());
		// 5 * 1024^3 is 5,368,709,120, past the int range; the 5L keeps the product a long, and
		// this checks the quota survives the round trip.
		assertEquals(5L * 1024 * 1024 * 1024, stored.getPrivateStorageQuota());
		assertNull(stored.getSid());

		// the next login updates the stored row
		UserInfo again = user("Alice Smith");
		// update takes the new values and the stored row and reports one changed row; the id read
		// afterwards is unchanged, so the row was updated in place.
		assertEquals(1, userInfoDao.update(again, stored));
		stored = userInfoDao.findUserInfoByUserId("u-1");
		assertEquals(rowId, stored.getId());
		assertEquals("Alice Smith", stored.getTrueName());
		// An account with no row gives null rather than an exception.
		assertNull(userInfoDao.findUserInfoByAccount("bob@corp.test"));

		// a folder listing is cached (RemoteFileManager.batchInsert)
		RemoteFileDao remoteFileDao = daoManager.getDataHelper(RemoteFileDao.class, RemoteFile.class);
		List<RemoteFile> files = new ArrayList<RemoteFile>();
		files.add(remoteFile("f-1", "a.txt", FileType.file.getValue(), 100));
		files.add(remoteFile("d-1", "docs", FileType.folder.getValue(), 200));
		// batchInsert reports success with true, for both rows together.
		assertTrue(remoteFileDao.batchInsert(files));
		// Both rows share parent p-0, so the count under that parent is 2.
		assertEquals(2, remoteFileDao.getLocalSubFileNum("p-0"));
		List<RemoteFile> listed = remoteFileDao.findAllLocalFilesOrderByDateDesc("p-0");
		assertEquals(2, listed.size());
		// docs has createDate 200 and a.txt 100, so newest-first puts docs at index 0.
		assertEquals("docs", listed.get(0).getFileName());
		assertEquals("a.txt", listed.get(1).getFileName());
		assertEquals(1024, listed.get(1).getFileSize());
		// Asked with 1 and 40, the paged query still starts with docs, the newest row.
		assertEquals("docs", remoteFileDao.findLocalFilesOrderByDateDesc("p-0", 1, 40).get(0).getFileName());

		// favourite it
		remoteFileDao.upadteFavStatus("f-1", FavoriteStatus.suc.getValue(), 300L);
		List<RemoteFile> favourites = remoteFileDao.getAllFavoriteFileInfo();
		assertEquals(1, favourites.size());
		assertEquals("f-1", favourites.get(0).getFileId());
		assertEquals(300, favourites.get(0).getFavoriteDate());

		// a newer version from the server replaces the cached row
		RemoteFile cached = remoteFileDao.findLocalFileByFileId("f-1");
		// Same file id with a new name and version 2; update matches it to the cached row and
		// rewrites that row.
		RemoteFile newer = remoteFile("f-1", "a-v2.txt", FileType.file.getValue(), 100);
		newer.setFileVersion(2);
		assertEquals(1, remoteFileDao.update(newer, cached));
		assertEquals("a-v2.txt", remoteFileDao.findLocalFileByFileId("f-1").getFileName());

		// the database is closed and opened again (UpgradeManager); the DAOs follow
		DaoManagerFactory.getDatabaseManagerInstance(dbPath).closeDatabase();
		DaoManagerFactory.getDatabaseManagerInstance(dbPath).openDatabase();
		assertEquals(1, remoteFileDao.removeLocalFileByFileId("f-1"));
		assertNull(remoteFileDao.findLocalFileByFileId("f-1"));
		// Only d-1 is still under p-0 once f-1 is gone, so one row is deleted.
		assertEquals(1, remoteFileDao.deleteFileByParentId("p-0"));
		assertEquals(0, remoteFileDao.getLocalSubFileNum("p-0"));
		// The updated user row survived the reopen unchanged.
		assertEquals("Alice Smith", userInfoDao.findUserInfoByUserId("u-1").getTrueName());

		// a share row keeps its sharer's name
		FileShareDao fileShareDao = daoManager.getDataHelper(FileShareDao.class, FileShare.class);
		FileShare share = new FileShare();
		share.setFileId("f-9");
		share.setFileName("plan.doc");
		share.setShareFlag(2);
		share.setCreatedByName("Bob");
		fileShareDao.insert(share);
		// Lookup takes both the file id and the share flag, so the flag 2 set above must match.
		assertEquals("Bob", fileShareDao.findFileShareInfoByFileId("f-9", 2).getCreatedByName());
	}

	/**
	 * A table that lacks one of the model's columns: insert fails, a batch keeps nothing, and a
	 * query reads the columns the table has.
	 */
	@Test
	public void tableWithoutAModelColumn() {
		// OldUserInfoDao maps UserInfo onto t_old_user, which has no head_pic_url column, while
		// user() always sets a head picture.
		OldUserInfoDao dao = DaoManagerFactory.getDaoManager(dbPath).getDataHelper(OldUserInfoDao.class, UserInfo.class);
		try {
			dao.insert(user("Alice"));
			fail("insert into a table without head_pic_url");
		} catch (SQLiteException e) {
			// The SQLite error names the missing column; the message doubles as the assertion text
			// so a failure shows it.
			assertTrue(e.getMessage(), e.getMessage().contains("head_pic_url"));
		}

		// With the head picture null this row fits the table on its own; the second row in the
		// batch still has one.
		UserInfo noHead = user("Bob");
		noHead.setHeadPicUrl(null);
		List<UserInfo> batch = new ArrayList<UserInfo>();
		batch.add(noHead);
		batch.add(user("Alice"));
		try {
			// The first row fits and the second does not, so the batch throws part-way.
			dao.batchInsert(batch);
			fail("batch with a row the table can't take");
		} catch (SQLiteException e) {
			// rolled back
		}
		// No rows at all: the row written before the failure went back with the rollback.
		assertEquals(0, dao.queryCount("select count(*) from t_old_user", null));

		assertTrue(dao.insert(noHead) > 0);
		// Only two columns are selected; fields with no column in the result stay at their
		// defaults.
		List<UserInfo> found = dao.query("select user_id, true_name from t_old_user", null, UserInfo.class);
		assertEquals(1, found.size());
		assertEquals("Bob", found.get(0).getTrueName());
		assertEquals("u-1", found.get(0).getUserId());
		// The stored login account was not selected, so it reads back null.
		assertNull(found.get(0).getLoginAccount());
		// id was not selected either, so it keeps its default and is not positive.
		assertFalse(found.get(0).getId() > 0);
	}

	/** t_user_info as an older schema without head_pic_url */
	public static class OldUserInfoDao extends BaseDao<UserInfo, Long> {
		@Override
		protected String getTableName() {
			return "t_old_user";
		}

		@Override
		protected String getCreateTableSql() {
			// if not exists keeps a rerun of this statement from failing once the table is there.
			return "create table if not exists t_old_user(id integer primary key autoincrement,"
					+ "user_id text not null, true_name text, admin_type int, email_domain text not null,"
					+ "login_account text not null, user_type int not null, permission text, usn text not null,"
					+ "corp_id text, cos_id text, used_private_storage int, private_storage int,"
					+ "used_group_storage int, group_storage int, drive_domain text, addr_api_url text,"
					+ "addr_url text, mail_url text, max_base_file_size int, max_fast_file_size int,"
					+ "max_filename_len int, max_folder_level int, preview_url text, reg_filename text,"
					+ "email text, messagebox_url text, pass_security_flag text, rules text)";
		}
	}

	/**
	 * Builds the same user on each call except for the display name, so a second call matches the
	 * stored row by user id and account.
	 */
	private static UserInfo user(String trueName) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId("u-1");
		userInfo.setLoginAccount("alice@corp.test");
		userInfo.setEmailDomain("corp.test");
		userInfo.setUsn("1001");
		userInfo.setTrueName(trueName);
		userInfo.setHeadPicUrl("/head/alice.png");
		userInfo.setCorpId("c9");
		userInfo.setPrivateStorageQuota(5L * 1024 * 1024 * 1024);
		return userInfo;
	}

	/**
	 * Every file sits under parent p-0 with 1024 bytes both total and uploaded; createDate alone
	 * decides the listing order.
	 */
	private static RemoteFile remoteFile(String fileId, String name, int fileType, long createDate) {
		RemoteFile remoteFile = new RemoteFile();
		remoteFile.setFileId(fileId);
		remoteFile.setParentId("p-0");
		remoteFile.setFileName(name);
		remoteFile.setFileType(fileType);
		remoteFile.setCreateByUsn("1001");
		remoteFile.setFileSize(1024);
		remoteFile.setUploadedFileSize(1024);
		remoteFile.setCreateDate(createDate);
		remoteFile.setFileVersion(1);
		return remoteFile;
	}
}
