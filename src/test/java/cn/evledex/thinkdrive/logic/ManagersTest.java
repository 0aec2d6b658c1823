/*
 * Tests the app's logic managers against a DriveServer on a loopback port, using the same requests
 * and callbacks the screens use. setUp builds a bare Activity, registers it with ActivityManager,
 * points ConfigUtil at the server and creates ThinkDriveService. Each test then signs in through
 * signIn, which logs in, stores the credentials and calls AccountUtil.redirectToMainPage.
 * Callbacks land on the main looper, so every helper blocks in waitUntil, which idles that looper
 * until a flag or a Check holds or 20 seconds pass. Handler-based managers report to a Recorder,
 * and switchTo broadcasts releasedata to drop the session before signing in as another account.
 */
package cn.evledex.thinkdrive.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.logic.addressbook.AddressBookFactory;
import cn.evledex.thinkdrive.logic.addressbook.interfaces.IGetAddressBookListener;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveService;
import cn.evledex.thinkdrive.logic.commmon.DiscussType;
import cn.evledex.thinkdrive.logic.commonaction.FileDeleteFactory;
import cn.evledex.thinkdrive.logic.commonaction.FileMoveFactory;
import cn.evledex.thinkdrive.logic.commonaction.FileRenameFactory;
import cn.evledex.thinkdrive.logic.commonaction.FolderCreateFactory;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.AddressBookInfo;
import cn.evledex.thinkdrive.logic.db.model.FileShare;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.GroupMember;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.logic.filefavorite.FileFavoriteFactory;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IAddFileFavoriteListener;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.ICancelFileFavoriteListener;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IFileFavoriteListener;
import cn.evledex.thinkdrive.logic.fileshare.FileShareFactory;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareToMeListener;
import cn.evledex.thinkdrive.logic.filesync.FileSyncFactory;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileSyncManager;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IGetFileSyncListener;
import cn.evledex.thinkdrive.logic.groupdiscuss.DiscussAddFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.DiscussListFactory;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupDiskFileListListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupDiskInfoListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupInfoListener;
import cn.evledex.thinkdrive.logic.http.model.request.DiscussAddReq;
import cn.evledex.thinkdrive.logic.http.model.request.DiscussListReq;
import cn.evledex.thinkdrive.logic.http.model.request.FileSareReq;
import cn.evledex.thinkdrive.logic.http.model.request.FileShareCancelReq;
import cn.evledex.thinkdrive.logic.http.model.request.FolderCreateReq;
import cn.evledex.thinkdrive.logic.http.model.request.FolderDeleteReq;
import cn.evledex.thinkdrive.logic.http.model.request.FolderMoveOrCopyReq;
import cn.evledex.thinkdrive.logic.http.model.request.FolderRenameReq;
import cn.evledex.thinkdrive.logic.http.model.response.DiscussListResp;
import cn.evledex.thinkdrive.logic.http.model.response.FileSareResp;
import cn.evledex.thinkdrive.logic.http.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.http.model.response.MessageBoxListResp;
import cn.evledex.thinkdrive.logic.http.model.response.ShareLinkRsp;
import cn.evledex.thinkdrive.logic.messagebox.MessageBoxFactory;
import cn.evledex.thinkdrive.logic.messagebox.interfaces.IGetMessageBoxListListener;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IGetShareLinkListener;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.utils.AccountUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.stubs.server.DriveServer;
import cn.evledex.thinkdrive.ui.helper.ShareLinkHelper;
import cn.evledex.thinkdrive.ui.utils.ActivityManager;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The logic managers as the screens call them, against the stand-in server on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

	/**
	 * Accounts the tests sign in with. BOB receives the share and is the account whose password
	 * gets changed.
	 */
	private static final String ALICE = "alice@example.com";
	private static final String BOB = "bob@example.com";

	/**
	 * Replaced in every setUp: a new server, the application context, and a bare activity used as
	 * the top screen.
	 */
	private DriveServer server;
	private Context context;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new DriveServer();
		// The port passed is 0, and every address used afterwards is read back from getBaseUrl
		// rather than fixed.
		server.start(0);
		context = RuntimeEnvironment.getApplication();
		// A bare Activity is enough both as the screen ActivityManager holds and as the context
		// redirectToMainPage starts from.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the screen on top, where ThinkDriveService shows server error tips
		ActivityManager.getInstance().addActivity(activity);
		// the address a user sets in the login screen's server dialog
		ConfigUtil.getInstance().setServiceAddr(server.getBaseUrl());
		// the app-wide service that receives releasedata, logout, login_success...
		Robolectric.buildService(ThinkDriveService.class).create();
	}

	@After
	public void tearDown() {
		// ActivityManager is a shared singleton, so the activity is removed to keep it from
		// carrying this test's screen into the next test.
		ActivityManager.getInstance().removeActivity(activity);
		AppTestSupport.stopServer(server);
	}

	// ---------------------------------------------------------------- personal disk

	@Test
	public void folderIsCreatedRenamedMovedIntoAnotherAndDeleted() {
		signIn(ALICE, "alice123");
		RemoteFile reports = createRootFolder("Reports");
		RemoteFile archive = createRootFolder("Archive");

		// rename, as BaseDiskFragment does
		FolderRenameReq rename = new FolderRenameReq();
		// The rename request copies the listed folder's creator usn (parsed from its string form),
		// id, version and group, so it names exactly that folder as the server last reported it.
		rename.setCreatorUsn(Long.parseLong(reports.getCreateByUsn()));
		rename.setAppFileId(reports.getFileId());
		rename.setDiskType(String.valueOf(DiskType.userDisk.getValue()));
		rename.setFileVersion((int) reports.getFileVersion());
		rename.setGroupId(reports.getGroupId());
		rename.setNewFileName("Reports 2024");
		Recorder renamed = new Recorder();
		FileRenameFactory.getFileRenameManager().renameFile(context, renamed, rename);
		// await returns whichever of 13 or 15 arrives; the next line then requires that 13 came.
		renamed.await(13, 15);
		assertTrue(renamed.got(13));
		// Both listings are fetched again from the server, so these checks read server state after
		// the rename.
		assertTrue(names(rootList()).contains("Reports 2024"));
		assertFalse(names(rootList()).contains("Reports"));
		// a refused rename (the name is taken) reports its failure before leaving edit mode
		rename.setAppFileId(archive.getFileId());
		Recorder refusedRename = new Recorder();
		FileRenameFactory.getFileRenameManager().renameFile(context, refusedRename, rename);
		assertEquals(15, refusedRename.await(13, 15));
		assertTrue(refusedRename.got(14));

		// move into Archive, as FileMoveActivity does
		FolderMoveOrCopyReq move = new FolderMoveOrCopyReq();
		move.setDiskType(String.valueOf(DiskType.userDisk.getValue()));
		FolderMoveOrCopyReq.FileIdObject id = new FolderMoveOrCopyReq.FileIdObject();
		id.setAppFileId(reports.getFileId());
		id.setFileVersion((int) reports.getFileVersion());
		move.setFileIdList(Collections.singletonList(id));
		move.setCreatorUsn(Long.parseLong(reports.getCreateByUsn()));
		// setIsCopy(0) makes this a move, so Reports 2024 must leave the root and appear only
		// inside Archive.
		move.setIsCopy(0);
		move.setToFolderId(archive.getFileId());
		Recorder moved = new Recorder();
		FileMoveFactory.getFileMoveManager().moveFile(context, move, moved);
		moved.await(4, 5);
		assertTrue(moved.got(4));
		assertFalse(names(rootList()).contains("Reports 2024"));
		assertEquals(Arrays.asList("Reports 2024"), names(folderList(archive.getFileId())));

		// delete, as BaseDiskFragment does
		FolderDeleteReq delete = new FolderDeleteReq();
		FolderDeleteReq.FileIdObject del = new FolderDeleteReq.FileIdObject();
		del.setAppFileId(reports.getFileId());
		del.setFileVersion((int) reports.getFileVersion());
		delete.setCreatorUsn(Long.parseLong(reports.getCreateByUsn()));
		delete.setDiskType(String.valueOf(DiskType.userDisk.getValue()));
		delete.setFileIdList(Collections.singletonList(del));
		delete.setIsComplete(0);
		delete.setGroupId(reports.getGroupId());
		Recorder deleted = new Recorder();
		// deleteFile takes the ids as a separate list in addition to the ids inside the request.
		FileDeleteFactory.getFileDeleteManager().deleteFile(context,
				new ArrayList<String>(Collections.singletonList(reports.getFileId())), delete, deleted);
		deleted.await(11, 15);
		assertTrue(deleted.got(11));
		assertTrue(folderList(archive.getFileId()).isEmpty());
		// rootNames reads the server's own tree, confirming that the delete reached the server.
		assertEquals(Arrays.asList("Archive"), server.rootNames(ALICE));
		// the same delete again is refused, and the refusal reaches the screen
		Recorder refused = new Recorder();
		// The same delete is sent for a folder that no longer exists; await returning 15 means 11
		// never came, and 12 must have arrived.
		FileDeleteFactory.getFileDeleteManager().deleteFile(context,
				new ArrayList<String>(Collections.singletonList(reports.getFileId())), delete, refused);
		assertEquals(15, refused.await(11, 15));
		assertTrue(refused.got(12));
	}

	@Test
	public void syncOfAFolderPagesThroughEveryRecordOnce() throws Exception {
		signIn(ALICE, "alice123");
		putFile("One.txt");
		putFile("Two.txt");
		putFile("Three.txt");
		final String rootId = UserDiskFactory.getUserDiskManager().getRootParentFileId();
		final IFileSyncManager sync = FileSyncFactory.getFileSyncManager();
		final List<String> seen = new ArrayList<String>();
		final List<Integer> pages = new ArrayList<Integer>();
		final boolean[] done = new boolean[1];
		// BaseDiskFragment asks for the next page while a page comes back full
		sync.requestFileSync(context, rootId, null, DiskType.userDisk.getValue(), 1, 2, null,
				new IGetFileSyncListener() {
					int pageNum = 1;

					public void onSuccessCallback(List<RemoteFile> fileList, String timeStamp, int curIndex, int total) {
						seen.addAll(names(fileList));
						pages.add(fileList.size());
						// The listener asks for the next page while total equals 2, the page size;
						// the pageNum cap of ten stops the loop if full pages keep coming.
						if (total == 2 && pageNum < 10) {
							pageNum++;
							sync.requestFileSync(context, rootId, null, DiskType.userDisk.getValue(), pageNum, 2, null, this);
						} else {
							done[0] = true;
						}
					}

					public void onFailCallback(int errorCode, String msg) {
						fail("sync failed: " + errorCode + " " + msg);
					}
				});
		waitUntil(done);
		assertEquals(Arrays.asList(2, 1), pages);
		// The names are sorted because their order across pages is not asserted; each name
		// appearing exactly once shows that no record was repeated or skipped.
		Collections.sort(seen);
		assertEquals(Arrays.asList("One.txt", "Three.txt", "Two.txt"), seen);
	}

	@Test
	public void searchFindsAFileByPartOfItsName() throws Exception {
		signIn(ALICE, "alice123");
		putFile("Reports/Quarterly budget.xls");
		putFile("Holiday.jpg");
		final List<RemoteFile> found = new ArrayList<RemoteFile>();
		final boolean[] done = new boolean[1];
		// BaseDiskFragment.SearchThread calls this off the main thread and blocks
		new Thread(new Runnable() {
			public void run() {
				List<RemoteFile> files = UserDiskFactory.getUserDiskManager().searchFiles(context,
						"-1", "BUDG", DiskType.userDisk.getValue(), 40, 1);
				if (files != null) {
					found.addAll(files);
				}
				done[0] = true;
			}
		}).start();
		waitUntil(done);
		assertEquals(Arrays.asList("Quarterly budget.xls"), names(found));
	}

	@Test
	public void favouriteIsAddedListedAndCancelled() throws Exception {
		signIn(ALICE, "alice123");
		RemoteFile file = putFile("Contract.pdf");
		final boolean[] added = new boolean[1];
		Recorder handler = new Recorder();
		// createFavorite reports both to the listener and to the handler. The test waits for the
		// listener, then requires that the handler received 8 rather than 10.
		FileFavoriteFactory.getFileSyncManager().createFavorite(context,
				Collections.singletonList(file.getFileId()), DiskType.userDisk.getValue(),
				file.getCreateByUsn(), file.getGroupId(), handler, new IAddFileFavoriteListener() {
					public void onSuccessCallback() {
						added[0] = true;
					}

					public void onFailCallback(int errorCode, String msg) {
						fail("favourite failed: " + msg);
					}
				});
		waitUntil(added);
		assertTrue(handler.await(8, 10) == 8);

		List<DiskFile> favourites = favourites();
		assertEquals(1, favourites.size());
		assertEquals(file.getFileId(), favourites.get(0).getFileId());

		final boolean[] cancelled = new boolean[1];
		// Cancelling uses the favourite id from the listing, not the file's id.
		FileFavoriteFactory.getFileSyncManager().cancelFavorite(context,
				Collections.singletonList(favourites.get(0).getFavoriteId()), new ICancelFileFavoriteListener() {
					public void onSuccessCallback() {
						cancelled[0] = true;
					}

					public void onFailCallback() {
						fail("cancel failed");
					}
				});
		waitUntil(cancelled);
		assertTrue(favourites().isEmpty());
	}

	// ---------------------------------------------------------------- shares

	@Test
	public void shareLinkIsMadeForAFile() throws Exception {
		signIn(ALICE, "alice123");
		RemoteFile file = putFile("Press kit.pdf");
		final ShareLinkRsp.MainChain[] chain = new ShareLinkRsp.MainChain[1];
		// The request is made through ShareLinkHelper with the same arguments a screen passes, and
		// the test waits until onSuccessCallback fills chain.
		new ShareLinkHelper().getShareLink(context, Collections.singletonList(file.getFileId()),
				String.valueOf(DiskType.userDisk.getValue()), 0, 0, "1110", null, new IGetShareLinkListener() {
					public void onSuccessCallback(ShareLinkRsp.MainChain mainChain) {
						chain[0] = mainChain;
					}

					public void onSuccessCallbackRsp(ShareLinkRsp.Var vars) {
					}

					public void onFailCallback(int errorCode, String errorMsg) {
						fail("share link failed: " + errorMsg);
					}
				});
		waitUntil(new Check() {
			public boolean ok() {
				return chain[0] != null;
			}
		});
		assertTrue(chain[0].getChainUrl().startsWith("http"));
		assertEquals("Press kit.pdf", chain[0].getFileName());
	}

	@Test
	public void fileSharedToBobIsInHisListUntilCancelled() throws Exception {
		signIn(ALICE, "alice123");
		RemoteFile file = putFile("Budget 2025.xls");

		// AddressBookActivity: pick Bob from the address book, then share:shareTo
		AddressBookInfo.UserAdress bob = addressBookUser("Bob");
		FileSareReq share = new FileSareReq();
		FileSareReq.UserID to = new FileSareReq.UserID();
		to.setMemberUin(bob.getUin());
		to.setUserName(bob.getFirstName());
		to.setPermission("01000");
		to.setRmUserId(bob.getRm_userid());
		share.setAppFileIds(Collections.singletonList(file.getFileId()));
		// The share goes through a plain JSON post rather than a manager, so post fails the test
		// on any HTTP failure.
		share.setDiskType("1");
		share.setToUserIds(Collections.singletonList(to));
		share.setComeFrom(21);
		post("/drive/service/share/fileshare.do?func=share:shareTo", share);

		// switchTo ends the current session and signs in BOB, so sharedToMe reads BOB's list
		// rather than the sharer's.
		switchTo(BOB, "bob123");
		assertEquals(Arrays.asList("Budget 2025.xls"), sharedToMe());

		// FileShareContentFragment: cancel the share
		switchTo(ALICE, "alice123");
		FileShareCancelReq cancel = new FileShareCancelReq();
		cancel.setAppFileIds(new ArrayList<String>(Collections.singletonList(file.getFileId())));
		post("/drive/service/share/fileshare.do?func=share:shareCancel", cancel);

		// After the cancel, BOB's list must be empty once he signs in again.
		switchTo(BOB, "bob123");
		assertTrue(sharedToMe().isEmpty());
	}

	// ---------------------------------------------------------------- groups

	@Test
	public void groupShowsItsFoldersMembersAndDiscussion() {
		signIn(ALICE, "alice123");
		final List<GroupInfo> groups = new ArrayList<GroupInfo>();
		final boolean[] done = new boolean[1];
		GroupDiskFactory.getGroupDiskManager().getGroupDiskInfo(new IGetGroupDiskInfoListener() {
			public void onSuccessCallback(List<GroupInfo> list) {
				groups.addAll(list);
				done[0] = true;
			}

			public void onFailCallback(int errorCode, String errorMsg) {
				fail("groups failed: " + errorMsg);
			}
		});
		waitUntil(done);
		GroupInfo design = null;
		// If several groups share the name Design team, the last one listed is used.
		for (GroupInfo g : groups) {
			if ("Design team".equals(g.getGroupName())) {
				design = g;
			}
		}
		assertNotNull(design);
		final int groupId = Integer.parseInt(design.getGroupId());

		// its folders, as FileMoveActivity lists them
		final List<RemoteFile> folders = new ArrayList<RemoteFile>();
		final boolean[] listed = new boolean[1];
		// The -1, -1 arguments are passed as the folder picker passes them; the only folder
		// expected is Drafts.
		GroupDiskFactory.getGroupDiskManager().getGroupDiskFolderList(design.getGroupId(),
				DiskType.groupDisk.getValue(), design.getCreatebyusn(), -1, -1, new IGetGroupDiskFileListListener() {
					public void onSuccessCallback(List<RemoteFile> remoteFiles) {
						folders.addAll(remoteFiles);
						listed[0] = true;
					}

					public void onFailCallback(int errorCode, String errorMsg) {
						fail("group folders failed: " + errorMsg);
					}
				});
		waitUntil(listed);
		assertEquals(Arrays.asList("Drafts"), names(folders));

		// its members, as GroupMemeberDetailActivity asks for them
		final List<GroupMember> members = new ArrayList<GroupMember>();
		final boolean[] got = new boolean[1];
		GroupDiskFactory.getGroupDiskManager().getGroupInfoRequest(groupId, DiskType.groupDisk.getValue(),
				new IGetGroupInfoListener() {
					public void onSuccessCallback(int id, List<GroupMember> groupMembers) {
						members.addAll(groupMembers);
						got[0] = true;
					}

					public void onFailCallback(int errorCode, String errorMsg) {
						fail("members failed: " + errorMsg);
					}
				});
		waitUntil(got);
		assertEquals(2, members.size());
		// Members are compared in the order the server returns them, with ALICE first.
		assertEquals(ALICE, members.get(0).getUserId());

		// DiscussListActivity: post a comment, then reload the list
		DiscussAddReq add = new DiscussAddReq();
		add.setContent("Mock-ups are ready");
		add.setDiscussType(DiscussType.publish.getValue());
		add.setDiskType(String.valueOf(DiskType.groupDisk.getValue()));
		add.setGroupId(String.valueOf(groupId));
		Recorder posted = new Recorder();
		DiscussAddFactory.getDiscussAddManager().addDiscuss(context, posted, add);
		// Both the discussion managers are waited on with await(1, 0), and 1 must arrive.
		assertEquals(1, posted.await(1, 0));

		DiscussListReq list = new DiscussListReq();
		list.setDiscussType(DiscussType.publish.getValue());
		list.setDiskType(String.valueOf(DiskType.groupDisk.getValue()));
		list.setGroupId(String.valueOf(groupId));
		// The end date is the current time from DateUtil, and the first page of up to 10 entries
		// is requested.
		list.setEndDate(cn.evledex.thinkdrive.service.utils.DateUtil.getSystemDateTimeString());
		list.setReqPage(1);
		list.setPageSize(10);
		Recorder loaded = new Recorder();
		DiscussListFactory.getDiscussListManager().getDiscussList(context, loaded, list);
		assertEquals(1, loaded.await(1, 0));
		// obj(1) gives the payload of the first message with what 1, which the list manager fills
		// with the DiscussListResp.
		List<DiscussListResp.Discuss> discussions = ((DiscussListResp) loaded.obj(1)).getVar().getResultList();
		assertEquals(1, discussions.size());
		assertEquals("Mock-ups are ready", discussions.get(0).getContent());
		assertEquals("Alice", discussions.get(0).getUserName());
	}

	// ---------------------------------------------------------------- message box

	@Test
	public void messagesAreListedAndDeleted() {
		signIn(ALICE, "alice123");
		List<MessageBoxListResp.Var.MessageBean> messages = messages();
		assertEquals(1, messages.size());
		assertEquals("欢迎使用网盘，Alice。", messages.get(0).getContent());

		// MessageBoxFragment's delete
		final boolean[] done = new boolean[1];
		// The delete uses the message's MsnId from the listing.
		MessageBoxFactory.getMessageBoxManager().deleteMessage(
				Collections.singletonList(messages.get(0).getMsnId()), false, new IBaseListener() {
					public void onSuccess(Object o) {
						done[0] = true;
					}

					public void onFailed(int code, String msg) {
						fail("delete failed: " + msg);
					}
				});
		waitUntil(done);
		assertTrue(messages().isEmpty());
		// Both the app's listing and the server's own store must be empty after the delete.
		assertTrue(server.messages(ALICE).isEmpty());
	}

	// ---------------------------------------------------------------- account

	@Test
	public void changedPasswordReplacesTheOldOneAtSignIn() {
		signIn(BOB, "bob123");
		// modifyPwd returns null on success and the failure code otherwise.
		assertEquals(null, modifyPwd("bob123", "Bob456new"));

		// With a null account, switchTo only ends the session and does not sign in.
		switchTo(null, null);
		// The old password must now be refused with code 11, and the new one must sign BOB in.
		assertEquals(Integer.valueOf(11), signInFails(BOB, "bob123"));
		switchTo(BOB, "Bob456new");
		assertEquals(BOB, GlobleInfo.userInfo.getLoginAccount());
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		signIn(BOB, "bob123");
		// A wrong old password fails with 54. Signing in again with bob123 then shows the password
		// was left unchanged.
		assertEquals(Integer.valueOf(54), modifyPwd("not-my-password", "Bob456new"));
		switchTo(BOB, "bob123");
	}

	@Test
	public void deviceWipedOnTheServerIsClearedByTheServicePoll() {
		signIn(ALICE, "alice123");
		// CURRENT_USER_HOME_DIR points at this account's directory because login calls
		// BaseConfig.resetDirs first.
		File home = new File(BaseConfig.CURRENT_USER_HOME_DIR);
		assertTrue(home.exists());
		// ThinkDriveService polls the device state every minute; a poll makes the device known to
		// the server, and the poll after the wipe clears the local data
		for (int i = 0; i < 5 && home.exists(); i++) {
			server.wipeDevices(ALICE);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			long end = System.currentTimeMillis() + 2000;
			while (System.currentTimeMillis() < end && home.exists()) {
				shadowOf(Looper.getMainLooper()).idle();
				sleep();
			}
		}
		assertFalse(home.exists());
		// The stored user name must be cleared along with the local files.
		assertTrue(TextUtils.isEmpty(ConfigUtil.getInstance().getUserName()));
	}

	// ---------------------------------------------------------------- helpers

	/** The login screen: sign in, keep the account, go to the main page. */
	private void signIn(String account, String password) {
		final UserInfo[] user = new UserInfo[1];
		final Integer[] error = new Integer[1];
		login(account, password, user, error);
		// The failure message carries the login error code, which is null on a timeout.
		assertNotNull("sign-in failed: " + error[0], user[0]);
		ConfigUtil.getInstance().setUserName(account);
		ConfigUtil.getInstance().setPassword(password);
		// The credentials are stored before the redirect, as the login screen stores them.
		AccountUtil.redirectToMainPage(activity, user[0]);
	}

	/**
	 * Unlike signIn, this requires the login to fail and returns the error code it reported.
	 */
	private Integer signInFails(String account, String password) {
		final UserInfo[] user = new UserInfo[1];
		final Integer[] error = new Integer[1];
		login(account, password, user, error);
		assertEquals(null, user[0]);
		return error[0];
	}

	private void login(String account, String password, final UserInfo[] user, final Integer[] error) {
		// resetDirs runs before the login so the per-user directories belong to this account.
		BaseConfig.resetDirs(account);
		UserFactory.getUserManager().login(context, account, password, new ILoginListener() {
			public void onLoginSuccess(UserInfo userInfo) {
				user[0] = userInfo;
			}

			public void onLoginFail(int errorCode, String errorMsg) {
				error[0] = errorCode;
			}
		});
		// Either callback ends the wait. If neither is called, waitUntil fails the test after 20
		// seconds.
		waitUntil(new Check() {
			public boolean ok() {
				return user[0] != null || error[0] != null;
			}
		});
	}

	/** LoginActivity before a sign-in: it broadcasts releasedata to ThinkDriveService. */
	private void switchTo(String account, String password) {
		// The broadcast receiver runs on the main looper, so idle() makes the release happen
		// before the next step. The server address is then set again so that the next login
		// reaches this server.
		context.sendBroadcast(new Intent("com.thinkdrive.releasedata"));
		shadowOf(Looper.getMainLooper()).idle();
		ConfigUtil.getInstance().setServiceAddr(server.getBaseUrl());
		if (account != null) {
			signIn(account, password);
		}
	}

	private Integer modifyPwd(String oldPwd, String newPwd) {
		final boolean[] done = new boolean[1];
		final Integer[] error = new Integer[1];
		UserFactory.getUserManager().modifyPwd(oldPwd, newPwd, new IBaseListener() {
			public void onSuccess(Object o) {
				done[0] = true;
			}

			public void onFailed(int code, String msg) {
				error[0] = code;
				done[0] = true;
			}
		});
		waitUntil(done);
		return error[0];
	}

	/** A file already on alice's personal disk (put there by the stand-in), as the root list shows it. */
	private RemoteFile putFile(String path) throws Exception {
		// The name is the part of path after the last slash, and only the root listing is
		// searched. For example, Reports/Quarterly budget.xls returns null because the file sits
		// inside Reports.
		server.putFile(ALICE, path, "some bytes".getBytes("UTF-8"), System.currentTimeMillis());
		String name = path.substring(path.lastIndexOf('/') + 1);
		List<RemoteFile> files = rootList();
		for (RemoteFile f : files) {
			if (name.equals(f.getFileName())) {
				return f;
			}
		}
		return null;
	}

	/** BaseDiskFragment's new-folder dialog at the personal root. */
	private RemoteFile createRootFolder(String name) {
		FolderCreateReq req = new FolderCreateReq();
		// A creator usn of 0, no group and parent -1 are the values the new-folder dialog passes
		// at the personal root.
		req.setCreatorUsn(0);
		req.setDiskType(String.valueOf(DiskType.userDisk.getValue()));
		req.setFileName(name);
		req.setGroupId(null);
		req.setParentId("-1");
		Recorder handler = new Recorder();
		FolderCreateFactory.getFolderCreateManager().createFile(context, req, handler);
		// 17 is taken as success and 18 as failure; the folder is then read back from the listing
		// to get its id and version.
		assertEquals(17, handler.await(17, 18));
		for (RemoteFile f : rootList()) {
			if (name.equals(f.getFileName())) {
				return f;
			}
		}
		throw new AssertionError(name + " is not in the root list");
	}

	/** UserDiskFragment: the "-1" listing gives the root folder, whose content is then listed. */
	private List<RemoteFile> rootList() {
		// The -1 listing must hold exactly one entry, the root folder, and the files come from
		// listing that folder's id.
		List<RemoteFile> root = folderList(null);
		assertEquals(1, root.size());
		return folderList(root.get(0).getFileId());
	}

	/** The personal disk listing; null asks for the root ("-1"). */
	private List<RemoteFile> folderList(String parentId) {
		final List<RemoteFile> files = new ArrayList<RemoteFile>();
		final boolean[] done = new boolean[1];
		IGetUserDiskFileListListener l = new IGetUserDiskFileListListener() {
			public void onFailCallback(int errorCode, String errorMsg) {
				fail("list failed: " + errorMsg);
			}

			public void onSuccessCallback(List<RemoteFile> remoteFileList) {
				files.addAll(remoteFileList);
				done[0] = true;
			}

			public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var var) {
			}
		};
		if (parentId == null) {
			UserDiskFactory.getUserDiskManager().getRootUserDiskFileList(-1, -1, l);
		} else {
			// Only page 1 with 40 entries is read, so folders holding more than 40 items are
			// listed partly.
			UserDiskFactory.getUserDiskManager().getUserDiskFileList(parentId, 1, 40, l);
		}
		waitUntil(done);
		return files;
	}

	private List<DiskFile> favourites() {
		final List<DiskFile> files = new ArrayList<DiskFile>();
		final boolean[] done = new boolean[1];
		FileFavoriteFactory.getFileSyncManager().queryFavorite(context, null, null, new IFileFavoriteListener() {
			public void onSuccessCallback(List<DiskFile> fileList, int count, int pageCount, int currentPage) {
				files.addAll(fileList);
				done[0] = true;
			}

			public void onFailCallback(int errorCode, String errorMsg) {
				fail("favourites failed: " + errorMsg);
			}
		});
		waitUntil(done);
		return files;
	}

	private AddressBookInfo.UserAdress addressBookUser(final String name) {
		final AddressBookInfo.UserAdress[] found = new AddressBookInfo.UserAdress[1];
		final boolean[] done = new boolean[1];
		// find walks departments recursively, and the last user whose first name matches wins.
		// done is set even without a match, so assertNotNull reports the missing name.
		AddressBookFactory.getAddressBookManager().getRootAdressBookList(context, new IGetAddressBookListener() {
			public void onSuccessCallbackRsp(AddressBookInfo.Var rsp) {
			}

			public void onSuccessCallback(List<AddressBookInfo.DeptList> deptList) {
				find(deptList);
				done[0] = true;
			}

			private void find(List<AddressBookInfo.DeptList> depts) {
				for (AddressBookInfo.DeptList d : depts) {
					if (d.getUserList() != null) {
						for (AddressBookInfo.UserAdress u : d.getUserList()) {
							if (name.equals(u.getFirstName())) {
								found[0] = u;
							}
						}
					}
					if (d.getDeptList() != null) {
						find(d.getDeptList());
					}
				}
			}

			public void onFailCallback(int statusCode, String errorStr) {
				fail("address book failed: " + errorStr);
			}
		});
		waitUntil(done);
		assertNotNull(name + " not in the address book", found[0]);
		return found[0];
	}

	/**
	 * Posts any serializable request to a path under the configured server and parses the reply as
	 * FileSareResp for both share and cancel; only completion is checked.
	 */
	private <T extends java.io.Serializable> void post(String path, T req) {
		final boolean[] done = new boolean[1];
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl(path), req, FileSareResp.class,
				new ISimpleJsonRequestListener<FileSareResp>() {
					public void onStart() {
					}

					public void onSuccess(FileSareResp responseInfo) {
						done[0] = true;
					}

					public void onFailed(int errorCode, String errorMsg) {
						fail(errorCode + " " + errorMsg);
					}
				});
		waitUntil(done);
	}

	/** FileShareContentFragment's "shared to me" tab. */
	private List<String> sharedToMe() {
		final List<String> names = new ArrayList<String>();
		final boolean[] done = new boolean[1];
		// The two null arguments are passed as the shares screen passes them on its first load.
		FileShareFactory.getFileShareManager().getFileShareToMeInfoRequest(context, null, null,
				new IFileShareToMeListener() {
					public void getShareToMeSuccess(List<FileShare> fileShareInfos) {
						for (FileShare s : fileShareInfos) {
							names.add(s.getFileName());
						}
						done[0] = true;
					}

					public void getShareToMeFail(int errorCode, String errorMsg) {
						fail("to me failed: " + errorMsg);
					}
				});
		waitUntil(done);
		return names;
	}

	private List<MessageBoxListResp.Var.MessageBean> messages() {
		final List<MessageBoxListResp.Var.MessageBean> list = new ArrayList<MessageBoxListResp.Var.MessageBean>();
		final boolean[] done = new boolean[1];
		// Requests the message list with 0 as its first argument and collects the first page
		// returned.
		MessageBoxFactory.getMessageBoxManager().getMessageList(0, new IGetMessageBoxListListener() {
			public void onSuccessCallback(List<MessageBoxListResp.Var.MessageBean> l, int count, int pageCount,
					int currentPage) {
				list.addAll(l);
				done[0] = true;
			}

			public void onFailCallback(int code, String msg) {
				fail("messages failed: " + msg);
			}
		});
		waitUntil(done);
		return list;
	}

	private static List<String> names(List<RemoteFile> files) {
		List<String> names = new ArrayList<String>();
		for (RemoteFile f : files) {
			names.add(f.getFileName());
		}
		return names;
	}

	private interface Check {
		boolean ok();
	}

	/**
	 * Adapts a one-element flag array, set inside a callback, to a Check.
	 */
	private static void waitUntil(final boolean[] flag) {
		waitUntil(new Check() {
			public boolean ok() {
				return flag[0];
			}
		});
	}

	/** Runs the main looper (where the callbacks land) until the check holds. */
	private static void waitUntil(Check check) {
		// The 20 second limit counts from the call. Each round idles the main looper and then
		// sleeps 10 ms so worker threads can progress, and the final idle runs anything the last
		// callback posted.
		long end = System.currentTimeMillis() + 20000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// An interrupt is rethrown unchecked so the waiting helpers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** A screen's handler: keeps the messages it gets. */
	private static class Recorder extends Handler {
		final List<Message> messages = new ArrayList<Message>();

		Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Each message is copied because the looper recycles the original after handleMessage
			// returns.
			messages.add(Message.obtain(msg));
		}

		/**
		 * got and obj look at the messages in arrival order; obj returns the first match, or null
		 * if none.
		 */
		boolean got(int what) {
			for (Message m : messages) {
				if (m.what == what) {
					return true;
				}
			}
			return false;
		}

		Object obj(int what) {
			for (Message m : messages) {
				if (m.what == what) {
					return m.obj;
				}
			}
			return null;
		}

		/** Waits for either message and returns the one that came. */
		int await(final int ok, final int failed) {
			waitUntil(new Check() {
				public boolean ok() {
					return got(ok) || got(failed);
				}
			});
			return got(ok) ? ok : failed;
		}
	}
}
