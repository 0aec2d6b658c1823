/*
 * Lists the user's favorited remote files and lets them be selected by long press and unfavorited.
 * loadData turns RemoteFile records into DiskFile rows and moves the prevTime/nextTime cursors
 * that later header and footer loads continue from. loadInitData and refreshData reset both
 * cursors and reload from the start. Download outcomes from the transfer manager and a local
 * broadcast both end in refreshData. Edit mode is entered by onListLongClick and left through
 * initMenuBar, which the back key, the dialog buttons and an emptied selection all call.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.activities.BaseSlidingFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FavoriteListView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FavoriteListViewAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFavoriteFragment extends BaseFragment {
	// 更新下载任务
	private final static int MSG_DOWNLOAD_SUCCESS = 257;
	/**
	 * These codes are the ones handleMessage switches on; downloadListener sends them with the
	 * boxed task id as the message object.
	 */
	private final static int MSG_DOWNLOAD_FAIL = 258;
	private final static int MSG_DOWNLOAD_PAUSE = 259;

	// 标题
	protected TitleBarView titleBarView = null;
	// 收藏列表View
	private FavoriteListView favotiteListView = null;
	// 消息提示布局
	private LinearLayout msgTipLayout = null;
	// 底边栏
	private RelativeLayout favoriteBottomBar = null;
	private List<DiskFile> datas = null;
	// 远程文件数据库管理对象
	private IRemoteFileManager remoteFileManager = null;
	/**
	 * Both cursors are reset to 0 before a full reload. loadData(0) moves prevTime to the first
	 * returned record's favorite date, and any other direction moves nextTime to the last one.
	 */
	private long prevTime = 0; // 记录向前加载时间顺序循环第一条的收藏时间
	private long nextTime = 0; // 记录向后加载时间顺序循环最后一条的收藏时间
	private FavoriteListViewAdapter mFavoriteListViewAdapter;

	/**
	 * The download listener is added to this manager in onCreateInitData and removed in onDestroy,
	 * so onDestroy relies on onCreateInitData having run.
	 */
	private IFileTransferManager fileTransferManager = null;

	/**
	 * 编辑模式 or 普通模式
	 * */
	private boolean exitRet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; every broadcast with this action reloads
		// the list through refreshData.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateDownloadReceiver,
				new IntentFilter("cn.evledex.thinkdrive.UPDATE_DOWNLOAD_ACTION"));
	}

	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.favorite_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		favotiteListView = (FavoriteListView) findViewById(R.id.disk_file_myfavorite);
		msgTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);
		favoriteBottomBar = (RelativeLayout) findViewById(R.id.favorite_bottom);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		if (titleBarView != null) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}

		favotiteListView.setOnItemClickListener(onItemClickListener);
		favotiteListView.setOnItemLongClickListener(onItemLongClickListener);
		// With both pause flags false, the image loader is never paused, and scroll events are
		// only forwarded to onScrollListener.
		favotiteListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false,
				onScrollListener));
		favoriteBottomBar.setOnClickListener(bottomBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.setTitle(R.string.menu_my_favorite);
		mFavoriteListViewAdapter = new FavoriteListViewAdapter(activity, null);
		favotiteListView.setAdapter(mFavoriteListViewAdapter);
		// fileManagerListener is what the list view calls to fetch more rows when it loads at its
		// header or footer.
		favotiteListView.initAdapter(activity, null, datas, DiskFile.class, fileManagerListener);
		// 远程文件管理对象 取收藏列表
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		fileTransferManager = FileTransferFactory.getFileTransferManager();
		fileTransferManager.addDownloadListener(downloadListener);
	}

	@Override
	protected void onCreateTaskLoadData() {
		// Records an analytics event each time the page's load task runs, before the first data
		// load.
		MobclickAgent.onEvent(activity, "EVENT_FavoritePage");
		loadInitData();
	}

	@Override
	protected void onCreateTaskAddView() {

	}

	@Override
	protected void refreshUI(Object obj) {
		// The empty-page tip is decided from the current file count before the list view redraws.
		showTips();
		this.favotiteListView.refreshView();
	}

	@Override
	public void onDestroy() {
		fileTransferManager.removeDownloadListener(downloadListener);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateDownloadReceiver);
		super.onDestroy();
	}

	@Override
	public void showFragment() {
		// The list view is non-null only once onCreateFindView has run, so showing the fragment
		// before its views exist does not trigger a load.
		if (favotiteListView != null) {
			loadInitData();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		// Success, failure and pause all reload the list. Messages from downloadListener always
		// carry a boxed task id, so for them the null check never skips the refresh.
		switch (msg.what) {
		case MSG_DOWNLOAD_SUCCESS:
			if (msg.obj != null) {
				refreshData();
			}
			break;
		case MSG_DOWNLOAD_FAIL:
		case MSG_DOWNLOAD_PAUSE:
			if (msg.obj != null) {
				refreshData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A BACK press is consumed only when goBackCheck finds checked items and leaves edit mode;
		// otherwise it falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			return goBackCheck();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// exitRet was set by goBackCheck on the matching key-down, so the key-up is consumed only
		// when that press closed edit mode.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && (exitRet)) {
			initMenuBar();
		} else {
			return super.onKeyUp(keyCode, event);
		}

		return true;
	}

	/**
	 * Returns whether the back action was used up by leaving edit mode. For example, with 3
	 * checked items it calls initMenuBar, sets exitRet and returns true; with 0 it returns false.
	 * exitRet is cleared first so an earlier press does not leak into this one.
	 */
	protected boolean goBackCheck() {
		boolean ret = true;
		exitRet = false;
		List<String> checkedIds = favotiteListView.getCheckedDatas();
		int count = checkedIds.size();

		if (count > 0) // 编辑模式
		{
			initMenuBar(); // 返回普通模式
			exitRet = true;
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Reads forward from time 0, then clears the view before appending, so the list holds only
	 * this first page.
	 */
	private void loadInitData() {
		prevTime = 0;
		nextTime = 0;
		List<DiskFile> listData = loadData(1);
		favotiteListView.clear();
		favotiteListView.appendToBottomList(listData);
		sendMessage(obtainMessage(2147483643, null));
	}

	public void refreshData() {
		// The query restarts from the first page, whose result replaces the adapter's whole list.
		prevTime = 0;
		nextTime = 0;
		List<DiskFile> listData = loadData(1);
		// Unlike loadInitData, the new rows go straight to the adapter and the list view is not
		// cleared first.
		mFavoriteListViewAdapter.setList(listData);
		sendMessage(obtainMessage(2147483643, null));
	}

	// ====================================================================================
	// 内部监听事件内部实现
	// ====================================================================================
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
		@Override
		public void onBackBtnClick(View v) {
			// 返回
			goBackCheck();
		}

		@Override
		public void onLeftClick(View v) {
			// Opens or closes the sliding menu only when the host activity supports it; otherwise
			// the click does nothing.
			if (activity instanceof BaseSlidingFragmentActivity) {
				((BaseSlidingFragmentActivity) activity).toggle();
			}
		}

		// Select-all applies only in title modes 5 and 3, and only when the clicked view is a
		// CheckBox; its new checked state selects or clears every row.
		@Override
		public void onRightClick(View v) {

			// 全选或取消全选
			if (titleBarView.getTitleMode() == 5 || titleBarView.getTitleMode() == 3) {

				if (v instanceof CheckBox) {
					onEditClick(((CheckBox) v).isChecked());
				}
			}
		}
	};

	BroadcastReceiver updateDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// LocalBroadcastManager delivers on the main thread, so the list can be reloaded
			// directly here.
			refreshData();
		}
	};

	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {
			// The list view handles the click first and returns true when it consumes it, for
			// example while checkboxes are shown. Only other clicks open a file.
			if (favotiteListView.onItemClick(parent, view, position, id)) {
				return;
			}
			// The adapter's item id is used as the index into favotiteListView.getList(), not the
			// raw row position.
			position = (int) parent.getAdapter().getItemId(position);
			onListItemClick(parent, view, position, id);
		}
	};

	protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
			// The long press uses the same id-to-index mapping as a normal click before entering
			// edit mode.
			int realPosition = (int) parent.getAdapter().getItemId(position);
			return onListLongClick(parent, view, realPosition, id);
		}
	};

	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// The scrolling flag is cleared and the view redrawn only when scrolling stops;
				// touch scrolling and fling both just set the flag.
				favotiteListView.setScrolling(false);
				favotiteListView.refreshView();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				favotiteListView.setScrolling(true);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				favotiteListView.setScrolling(true);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	private IFileManagerListener<DiskFile> fileManagerListener = new IFileManagerListener<DiskFile>() {
		@Override
		public void preLoadHeaderData(String folderId, List<DiskFile> currentData) {
		}

		@Override
		public List<DiskFile> loadHeaderDataTask(String folderId, List<DiskFile> currentData) {
			// A header load reads up to 40 records in direction 0 from prevTime; a footer load
			// reads in direction 1 from nextTime with a count of -1.
			return loadData(0);
		}

		@Override
		public void postLoadHeaderData(String folderId, List<DiskFile> currentData) {
			showTips();
		}

		@Override
		public void preLoadFooterData(String folderId, List<DiskFile> currentData) {
		}

		@Override
		public List<DiskFile> loadFooterDataTask(String folderId, List<DiskFile> currentData) {
			return loadData(1);
		}

		@Override
		public List<DiskFile> postLoadFooterDataTask(String folderId, List<DiskFile> currentData) {
			// After a footer load the empty-page tip is re-evaluated, and null is returned.
			showTips();
			return null;
		}

		@Override
		public void goChildFolder(String parentId, String curId) {

		}

		@Override
		public void onCheckedChanged(String curId, View buttonView, boolean isChecked) {
			// After updating edit mode, the title checkbox is checked only when every row is
			// checked. For example, 5 of 5 gives true and 4 of 5 gives false; a null list always
			// gives false.
			onClickCheckBox(curId, buttonView, isChecked);
			int count = favotiteListView.getCheckedDatas().size();
			if ((favotiteListView.getList() != null) && (count == favotiteListView.getList().size())) {
				titleBarView.setChecked(true);
			} else {
				titleBarView.setChecked(false);
			}
		}
	};

	private IDownloadListener downloadListener = new IDownloadListener() {

		@Override
		public void onStartDownload(int taskId) {

		}

		@Override
		public void onDownloading(int taskId, long downloadSize, long totalSize) {

		}

		@Override
		public void onDownloadSuccess(int taskId) {
			// Download callbacks only post messages, so the reload happens in handleMessage rather
			// than inside the transfer manager's callback.
			sendMessage(obtainMessage(MSG_DOWNLOAD_SUCCESS, taskId));
		}

		@Override
		public void onDownloadPause(int taskId) {
			sendMessage(obtainMessage(MSG_DOWNLOAD_PAUSE, taskId));
		}

		@Override
		public void onDownloadFail(int taskId, int errorCode, String taskDesc) {
			sendMessage(obtainMessage(MSG_DOWNLOAD_FAIL, taskId));
		}
	};

	private OnClickAvoidForceListener bottomBarOnClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			// The current selection goes to cancelFavorite, which does nothing until the user
			// confirms.
			List<String> checkedIds = favotiteListView.getCheckedDatas();
			MobclickAgent.onEvent(activity, "EVENT_FavoriteCancel");
			cancelFavorite(checkedIds);
		}
	};

	// ====================================================================================
	// 控制显示事件方法
	// ====================================================================================
	private void onEditClick(boolean isSelectedAll) {
		// If the selection ends up empty, for example after clearing all rows, edit mode is
		// closed.
		if (isSelectedAll) {
			favotiteListView.selectAllCheckBox();
		} else {
			favotiteListView.cancelAllCheckBox();
		}

		int count = favotiteListView.getCheckedDatas().size();
		if (count == 0) {
			initMenuBar();
		}
	}

	private void onClickCheckBox(String curId, View buttonView, boolean isChecked) {
		// The decision uses the list view's current checked count, not the arguments; the last
		// unchecked box closes edit mode.
		int count = favotiteListView.getCheckedDatas().size();
		if (count == 0) {
			initMenuBar();
		}
	}

	protected void initMenuBar() {
		// Puts the title bar back into mode 0. The bottom bar animates out only if it is showing,
		// so repeated calls, such as from goBackCheck and then onKeyUp, do not replay the
		// animation.
		titleBarView.change2Model(0);

		if (favoriteBottomBar.isShown()) {
			Animation bottomHidenAni = AnimationUtils.loadAnimation(activity, R.anim.menu_push_to_bottom);
			favoriteBottomBar.startAnimation(bottomHidenAni);
			favoriteBottomBar.setVisibility(View.GONE);
			favotiteListView.hiddenCheckBox();
		}
	}

	private void showTips() {
		// 判断是否显示消息提示框
		if (favotiteListView.getFileNums() == 0) {
			favotiteListView.setVisibility(View.GONE);
			showEmptyLayout();
		}
		else {
			favotiteListView.setVisibility(View.VISIBLE);
			hiddenMsgLayout();
		}
	}

	protected void showEmptyLayout() {
		// A new EmptyPageView is built on each call; removing the old views first keeps only one
		// on screen.
		EmptyPageView emptyPageView = new EmptyPageView(activity, R.string.no_favorite);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(emptyPageView);
	}

	protected void hiddenMsgLayout() {
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.GONE);
	}

	// ====================================================================================
	// 控制功能实现方法
	// ====================================================================================
	private List<DiskFile> loadData(int dir) {
		// dir 0 reads toward earlier entries from prevTime with a limit of 40; any other dir reads
		// from nextTime with -1 as the count. A null result makes the method return null instead
		// of an empty list.
		List<RemoteFile> remoteFileArray = null;
		if (dir == 0) {
			remoteFileArray = remoteFileManager.findFavoriteFiles(null, prevTime, 40, dir);
		} else {
			remoteFileArray = remoteFileManager.findFavoriteFiles(null, nextTime, -1, dir);
		}

		List<DiskFile> diskFiles = null;
		if (remoteFileArray != null) {
			diskFiles = new ArrayList<DiskFile>();
			DiskFile itemDiskFile;
			for (RemoteFile remoteFile : remoteFileArray) {
				itemDiskFile = new DiskFile();
				String createTime = DateUtil.getDateString(new Date(remoteFile.getFavoriteDate()));
				itemDiskFile.setCreateTime(createTime);
				// The local path is the cache directory, the remote folder path, "/" and the file
				// name. For example, folder "/docs" and name "a.txt" give CACHE_DIR +
				// "/docs/a.txt", which is also where the file's suffix is read from on click.
				itemDiskFile.setFilePath(BaseConfig.CACHE_DIR + remoteFile.getFilePath() + "/" + remoteFile.getFileName());
				itemDiskFile.setDiskType(remoteFile.getDiskType());
				itemDiskFile.setThumbUrl(remoteFile.getPicDownloadUrl());
				itemDiskFile.setFileId(remoteFile.getFileId());
				itemDiskFile.setFileSize(remoteFile.getFileSize());
				itemDiskFile.setFileType(remoteFile.getFileType());
				itemDiskFile.setFileVersion(remoteFile.getFileVersion());
				itemDiskFile.setPermission(remoteFile.getPermission());
				// Files on any disk type other than the user disk are marked as group files.
				itemDiskFile.setGroup(remoteFile.getDiskType() != DiskType.userDisk.getValue());
				diskFiles.add(itemDiskFile);
				itemDiskFile = null;
			}
		}

		// A null or empty result leaves both cursors unchanged, so loading again after an empty
		// page starts from the same time.
		if ((dir == 0) && (remoteFileArray != null) && (remoteFileArray.size() > 0)) {
			prevTime = remoteFileArray.get(0).getFavoriteDate();
		} else {
			if ((remoteFileArray != null) && (remoteFileArray.size() > 0)) {
				nextTime = remoteFileArray.get(remoteFileArray.size() - 1).getFavoriteDate();
			}
		}

		return diskFiles;
	}

	private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<DiskFile> listData = favotiteListView.getList();
		// Clicks past the end of the current list are ignored.
		if ((listData != null) && (listData.size() > position)) {
			DiskFile diskFile = listData.get(position);
			// For an image, the viewer gets the ids of all image rows in list order plus the
			// clicked one's index among them. For example, with [image A, doc B, image C] and a
			// click on C, the ids are [A, C] and the location is 1.
			if (FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(diskFile.getFilePath()))) {
				int location = 0;
				ArrayList<String> fileIds = new ArrayList<String>();
				String filePath;
				String suffix;
				for (DiskFile item : listData) {
					filePath = item.getFilePath();
					suffix = FileOpenUtil.getSuffix(filePath);
					if (!FileOpenUtil.getImageType().contains(suffix)) {
						continue;
					}
					fileIds.add(item.getFileId());
					if (item.getFileId().equals(diskFile.getFileId())) {
						location = fileIds.size() - 1;// 当前文件的位置，下标
					}
				}

				FileOpenFactory.getFileOpenManager().openForFavImage(activity, this, fileIds, location);
			} else {
				// A non-image is opened alone in FileOpenActivity by its file id.
				FileOpenUtil.open(activity, FileOpenActivity.class, diskFile.getFileId());
			}
		}
	}

	protected boolean onListLongClick(AdapterView parent, View view, int position, long id) {
		Animation bottomHidenAni;
		// Enters edit mode and checks the pressed row; returning true keeps the long press from
		// also firing an item click.
		titleBarView.showEditModel();
		favotiteListView.showCheckBox();
		favotiteListView.selectCheckBox(view, position);
		favoriteBottomBar.setVisibility(View.VISIBLE);
		bottomHidenAni = AnimationUtils.loadAnimation(activity, R.anim.menu_push_from_bottom);
		favoriteBottomBar.startAnimation(bottomHidenAni);
		return true;
	}

	private void cancelFavorite(final List<String> fileIds) {
		// The dialog cannot be dismissed by touching outside it, so one of the two buttons always
		// runs and closes edit mode.
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
		builder.setMessage(R.string.cancel_favorite_check);
		builder.setCanceledOnTouchOutside(false);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// On confirm, each id that still has a local record is set back to normal favorite
				// status with date 0; ids without a record are skipped. The list is then reloaded
				// from the start and edit mode is closed.
				if (fileIds != null) {
					for (String fileId : fileIds) {
						RemoteFile searchRes = remoteFileManager.findLocalFileByFileId(fileId);
						if (searchRes != null) {
							remoteFileManager.updateFavStatus(fileId, FavoriteStatus.normal.getValue(), 0L);
						}
					}
				}

				loadInitData();
				initMenuBar();
			}
		});
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Cancelling changes no favorites and only leaves edit mode.
				initMenuBar();
			}
		});

		builder.create().show();
	}
}
