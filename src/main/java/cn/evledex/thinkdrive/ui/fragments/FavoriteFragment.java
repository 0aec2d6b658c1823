/*
 * Shows the user's favourite files in a pull-to-refresh list, lets the user browse into favourite
 * folders, open files, and remove favourites in a multi-select mode. The folder path is a stack in
 * itemStatusList whose first entry is the root. At the root the list is filled from
 * favoriteManager. Inside a folder, refreshUI reads the locally cached children on a pool thread
 * and posts them back as message 37, whose handler then starts a server sync of the same folder
 * through SyncFileRequest. handleMessage, goBackCheck and the listeners update the views and the
 * stack on the UI side.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileFavFactory;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByDate;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByName;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.ICancelFileFavoriteListener;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IFileFavoriteListener;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IFileFavoriteManager;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.filesync.FileSyncFactory;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileSyncManager;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IGetFileSyncListener;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.activities.BaseSlidingFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FavoriteAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FavoriteItem;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FavoriteListView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 我的收藏Fragment
 * 
 */
public class FavoriteFragment extends BaseFragment
{

	protected TitleBarView titleBarView = null;

	private FavoriteListView diskListView = null;

	private IFileFavoriteManager favoriteManager = null;

	private IFileSyncManager fileSyncManager = null;

	protected IRemoteFileManager remoteFileManager = null;

	protected IGroupDiskManager groupDiskManager = null;

	private FavoriteAdapter favoriteAdapter = null;

	/**
	 * Copy of the last favourites list from the server; goBackCheck puts it back into the list
	 * when returning to the root, so rows show before loadData answers.
	 */
	private List<DiskFile> favoriteFilesCache = new ArrayList<DiskFile>();

	/**
	 * Folder stack: entry 0 is the root (isTop true, fileId null), added in onCreateInitData;
	 * goChildFolder pushes, goBackCheck pops, and the last entry is the folder on screen. With
	 * size 1 or less isTopFolder is true.
	 */
	private List<ItemStatus> itemStatusList = new ArrayList<ItemStatus>();

	private List<DiskFile> datas = null;
	
	/**
	 * Time of the last refreshUI, formatted by DateUtil; shown as the last-updated label on the
	 * next pull-down, and empty until the first refresh.
	 */
	private String lateRefreshTime = "";
	/**
	 * Set in onDestroy and read by the wait loop of SyncFileRequest on another thread, hence
	 * volatile, so that loop stops once the fragment is gone.
	 */
	protected volatile boolean isFragmentDestroy=false;
	/**
	 * Whether the last local read in refreshUI found any cached files; it decides whether the
	 * empty image and progress bar may show when a sync brings nothing.
	 */
	private boolean isHaveCacheDisk = false;
	/**
	 * Bumped for each child-folder sync started; every result carries its number and only the
	 * newest one is applied.
	 */
	private int childSyncSeq = 0;
	/**
	 * Set by goBackCheck when the step back lands on the root, so the check-box and root tests
	 * after it are skipped and true is returned.
	 */
	boolean rootFolderFlag = false;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		isFragmentDestroy=true;
	}

	/**
	 * One entry of the folder stack: a folder id and whether the entry is the root.
	 */
	class ItemStatus
	{
		public ItemStatus(boolean isTop, String fileId)
		{
			this.isTop = isTop;
			this.fileId = fileId;
		}

		public boolean isTop()
		{
			return isTop;
		}

		public void setIsTop(boolean isTop)
		{
			this.isTop = isTop;
		}

		public String getFileId()
		{
			return fileId;
		}

		public void setFileId(String fileId)
		{
			this.fileId = fileId;
		}

		private boolean isTop;
		private String fileId;
	}

	@Override
	protected int getFragmentLayoutResId()
	{
		return R.layout.fragment_favorite;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState)
	{
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		diskListView = (FavoriteListView) findViewById(R.id.disk_file_myfavorite);
		ll_retry = (LinearLayout) findViewById(R.id.ll_retry);
		ll_content = (RelativeLayout) findViewById(R.id.ll_content);
		tvRetry = (TextView) findViewById(R.id.tv_click_to_retry);
		iv_favorite_empty = (ImageView) findViewById(R.id.iv_favorite_empty);
		ll_bottom_favorite = (LinearLayout) findViewById(R.id.ll_bottom_favorite);
		tv_click_cancel_favorite = (TextView) findViewById(R.id.tv_click_cancel_favorite);
		msgTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);
		reTryProcessbar = (ProgressBar) findViewById(R.id.pb_processbar);
	}

	/**
	 * showContent switches between ll_retry and ll_content; ll_bottom_favorite is the cancel bar
	 * shown while rows are checked.
	 */
	private LinearLayout ll_retry = null;
	private RelativeLayout ll_content = null;
	private TextView tvRetry = null;
	private ImageView iv_favorite_empty = null;
	private LinearLayout ll_bottom_favorite = null;
	private TextView tv_click_cancel_favorite = null;
	private LinearLayout msgTipLayout = null;
	private ProgressBar reTryProcessbar = null;

	/**
	 * The retry text shows the progress bar and reloads favourites; the bottom bar asks for
	 * confirmation before cancelFavorite, and dismissing the dialog does nothing.
	 */
	private OnClickAvoidForceListener bottomBarOnClickListener = new OnClickAvoidForceListener()
	{
		@Override
		public void onClickAvoidForce(View v)
		{
			switch (v.getId())
			{
			case R.id.tv_click_to_retry:
				reTryProcessbar.setVisibility(View.VISIBLE);
				loadData();
				break;
			case R.id.ll_bottom_favorite:
				ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
				builder.setMessage(getString(R.string.tips_iscancelfavorite));
				builder.setCanceledOnTouchOutside(false);
				builder.setTitle(R.string.common_tip);
				builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						cancelFavorite();
					}
				});

				builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});

				builder.create().show();
				break;
			}
		}
	};

	/**
	 * The list view gets the click first; only if it does not consume it is the row position
	 * mapped to a data index through the adapter's item id and passed to onListItemClick.
	 */
	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener()
	{
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id)
		{
			int parentId = parent.getId();

			if (diskListView.onItemClick(parent, view, position, id))
			{
				;
			}
			else
			{
				int realPosition = (int) parent.getAdapter().getItemId(position);
				onListItemClick(parent, view, realPosition, id);
			}
		};
	};

	protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
		{
			// Maps the row position to the data index the same way as item clicks.
			int realPosition = (int) parent.getAdapter().getItemId(position);
			return onListLongClick(parent, view, realPosition, id);
		}
	};

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState)
	{
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		tvRetry.setOnClickListener(bottomBarOnClickListener);
		ll_bottom_favorite.setOnClickListener(bottomBarOnClickListener);
		diskListView.setOnItemLongClickListener(onItemLongClickListener);
		diskListView.setOnItemClickListener(onItemClickListener);
		diskListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The label shows the time of the previous refresh, set before the new one starts.
				diskListView.getLoadingLayoutProxy().setLastUpdatedLabel(lateRefreshTime);
				if (isTopFolder())
				{
					loadData();
				}
				else
				{
					// Inside a folder, the refresh is driven by the id on top of the stack instead
					// of the favourites query.
					sendMessage(obtainMessage(2147483643, itemStatusList.get(itemStatusList.size() - 1).getFileId()));
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}

		});
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState)
	{
		titleBarView.setTitle(R.string.menu_my_favorite);

		favoriteManager = FileFavFactory.getFileFavManager();
		fileSyncManager = FileSyncFactory.getFileSyncManager();
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		
		// The adapter starts with a null list; the file manager callbacks are bound through
		// initAdapter.
		favoriteAdapter = new FavoriteAdapter(activity, null);
		diskListView.setAdapter(favoriteAdapter);
		diskListView.initAdapter(activity, null, datas, DiskFile.class, fileManagerListener);

		// Seeds the stack with the root entry; the stack reads elsewhere rely on at least this
		// entry being present.
		itemStatusList.add(new ItemStatus(true, null));
	}

	@Override
	protected void onCreateTaskLoadData()
	{
		// The first load is started as an automatic pull-down on the list.
		sendMessage(obtainMessage(MSG_AUTO_REFRESH, null));
	}

	@Override
	protected void onCreateTaskAddView()
	{

	}

	private static final String TAG = FavoriteFragment.class.getSimpleName();

	private static final int MSG_DOWNLOAD_SUCCESS = 0x0101;
	private static final int MSG_DOWNLOAD_FAIL = 0x0102;
	private static final int MSG_AUTO_REFRESH = 0x0103;
	private static final int MSG_GOTO_CHILDFOLDER=0x0104;
	private static final int MSG_CHILDFOLDER_SYNCED=0x0105;

	@Override
	protected void refreshUI(Object obj)
	{
		diskListView.refreshView();
		
		hiddenMsgLayout();
		
		updateTitleCheckInfo();
		
		lateRefreshTime = DateUtil.getDateString(new Date(Calendar.getInstance().getTimeInMillis()));
		
		if (obj != null)
		{
			final String parentId = (String) obj;

			// During a pull-down the list header already shows progress, so the page loading view
			// is only added otherwise.
			if (!diskListView.isRefreshing())
			{
				showLoadLayout(null);
			}

			new ThreadTaskObject()
			{
				public void run()
				{
					// Flag 0 sorts by date and 1 by name; any other value keeps the order returned
					// by findLocalFilesOrderByDateDesc.
					int orderFlag = ConfigUtil.getInstance().getDiskOrderFlag();
					List<RemoteFile> rfs = remoteFileManager.findLocalFilesOrderByDateDesc(parentId, 1, -1);
					List<DiskFile> localDiskFiles = DiskFileManagerView.getDiskFiles(rfs);
					if (orderFlag == 0 && localDiskFiles != null)
					{
						Collections.sort(localDiskFiles, new FileCompareByDate());
					}
					else if (orderFlag == 1 && localDiskFiles != null)
					{
						Collections.sort(localDiskFiles, new FileCompareByName());
					}

					// Written on the pool thread and read later on the UI thread by message 37,
					// showContent and MSG_CHILDFOLDER_SYNCED.
					isHaveCacheDisk = (localDiskFiles != null ? localDiskFiles.size() > 0 : false);

					EvtLog.i(TAG, "refreshUI  -- " + (localDiskFiles != null ? localDiskFiles.size() : 0));

					// The rows go back as message 37 with the folder id and the sorted list, which
					// may be null.
					sendMessage(obtainMessage(37, new Object[] { parentId, localDiskFiles }));
				}
			}.start();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -11 from a started activity reloads the favourites; any other result
		// changes nothing.
		if (resultCode == -11)
		{
			loadData();
		}
	}

	@Override
	protected void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// Shows a folder's local rows, then asks for a server sync of the folder on top of the
		// stack. At the root that id is null, so MSG_GOTO_CHILDFOLDER does nothing.
		case 37:
			closeRefresh();

			Object[] args = (Object[]) msg.obj;
			// Old rows are cleared even when the new list is empty, so an empty folder shows no
			// stale rows.
			diskListView.clear();
			
			List<DiskFile> diskTmpList = (List<DiskFile>) args[1];
			
			// Content and empty-image changes only happen when rows exist; otherwise the empty
			// state is settled after the sync.
			if (diskTmpList != null && diskTmpList.size() > 0) {
				 
				showContent(true);
				iv_favorite_empty.setVisibility(View.GONE);
				reTryProcessbar.setVisibility(View.GONE);
			}
			
			diskListView.appendToBottomList(diskTmpList);
			
			sendMessage(obtainMessage(MSG_GOTO_CHILDFOLDER, itemStatusList.get(itemStatusList.size()-1).getFileId()));
			
			sendMessage(obtainMessage(2147483643, null));
			
			break;
		case MSG_AUTO_REFRESH:
			diskListView.autoPullDownToRefresh();
			break;
		case MSG_GOTO_CHILDFOLDER:
			// Only folders found in the local database are synced, since the disk type for the
			// request comes from that row.
			Object obj=msg.obj;
			if (obj != null)
			{
				final String parentId = (String) obj;
				final RemoteFile mRemoteFile = remoteFileManager.findLocalFileByFileId(parentId);
				if (null!= mRemoteFile)
				{
					// The number is taken on the UI thread before the thread starts. Example:
					// entering A and then B quickly gives 1 and 2, so A's result, still carrying
					// 1, fails the check below.
					final int seq = ++childSyncSeq;
					new ThreadTaskObject()
					{
						public void run()
						{
							// startSyncFile blocks this pool thread until the paged sync ends; the
							// rows it gathered are then posted back.
							List<RemoteFile> syncedList=new SyncFileRequest(parentId,mRemoteFile.getDiskType()).startSyncFile();
							EvtLog.i(TAG, "list == " + syncedList.size());
							sendMessage(obtainMessage(MSG_CHILDFOLDER_SYNCED, new Object[] { parentId, syncedList, seq }));
						}
					}.start();
				}
			}
			break;
		case MSG_CHILDFOLDER_SYNCED:
			Object[] syncArgs = (Object[]) msg.obj;
			String syncedId = (String) syncArgs[0];
			List<RemoteFile> list = (List<RemoteFile>) syncArgs[1];
			// The result is dropped if a later sync has started, or if, while the sync ran, the
			// user went back to the top or into another folder. The check compares parentId with
			// the id on top of the stack.
			if ((Integer) syncArgs[2] != childSyncSeq || isTopFolder()||!syncedId.equals(itemStatusList.get(itemStatusList.size()-1).getFileId()))
			{
				return;
			}
			if (null != list && list.size()>0)
			{
				diskListView.appendToBottomList(DiskFileManagerView.getDiskFiles(list));
				
				sendMessage(obtainMessage(2147483643, null));
				
			}else {
				// With nothing synced, the empty image and progress bar show only if the local
				// read also found nothing.
				iv_favorite_empty.setVisibility(isHaveCacheDisk ? View.GONE : View.VISIBLE);
				reTryProcessbar.setVisibility(isHaveCacheDisk ? View.GONE : View.VISIBLE);
				hiddenMsgLayout();
			}
			break;
		
		// Message 36 only puts the loading view in the tip layout.
		case 36:
			showLoadLayout(null);
			break;

		}
	}

	@Override
	public void showFragment()
	{
		// Shown again from the menu: the favourites may have changed meanwhile.
		onClickRefresh(diskListView == null);
	}

	/**
	 * Nothing is sent on first creation, since onCreateTaskLoadData already sends MSG_AUTO_REFRESH
	 * then.
	 */
	public void onClickRefresh(boolean isFirstCreate)
	{
		if (!isFirstCreate)
		{
			sendMessage(obtainMessage(MSG_AUTO_REFRESH, null));
		}
	}

	/**
	 * Queries the favourites with both middle arguments null; the answer arrives in
	 * fileFavoriteListener. Does nothing until onCreateInitData has set favoriteManager.
	 */
	private void loadData()
	{
		if (favoriteManager != null)
		{
			favoriteManager.queryFavorite(getActivity(), null, null, fileFavoriteListener);
		}
	}

	private void closeRefresh()
	{
		// Posted to the UI thread because it is called both from listener callbacks and from
		// message 37.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				diskListView.onRefreshComplete();
			}
		});
	}

	protected void showLoadLayout(String msg)
	{
		// Replaces any previous tip view with a new PageLoadingView.
		PageLoadingView errorPageView = new PageLoadingView(activity);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(errorPageView);
	}

	protected void hiddenMsgLayout()
	{
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.GONE);
	}

	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Rows with status 0 are ignored, the same status goChildFolder refuses to enter.
		DiskFile temFile = diskListView.getDiskFileByPos(position);

		if (temFile == null || temFile.getStatus() == 0)
		{
			return;
		}

		// A missing name is taken from the file path after convertHtmlChar; with no usable name
		// nothing opens.
		String fileName = temFile.getFileName();
		if (fileName == null)
		{
			fileName = FileUtil.getFileNameByFilePath(CommonUtil.convertHtmlChar(temFile.getFilePath()));
		}

		if (TextUtils.isEmpty(fileName))
		{
			return;
		}

		// Images open as a gallery of every status-1 image in the current list, starting at the
		// clicked one.
		if (FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(fileName)))
		{
			ArrayList<DiskFile> imgDiskFiles = new ArrayList<DiskFile>();

			int currentItem = 0;
			List<DiskFile> diskFiles = diskListView.getList();
			/** 将有效的图片文件保留 */
			for (int i = 0; i < diskFiles.size(); i++)
			{
				// The name is preferred for the suffix; the path is used when the name is empty.
				String filePath;
				if (TextUtils.isEmpty(diskFiles.get(i).getFileName()))
				{
					filePath = diskFiles.get(i).getFilePath();
				}
				else
				{
					filePath = diskFiles.get(i).getFileName();
				}
				String suffix = FileOpenUtil.getSuffix(filePath);
				if (FileOpenUtil.getImageType().contains(suffix) && diskFiles.get(i).getStatus() == 1)
				{
					imgDiskFiles.add(diskFiles.get(i));
				}
			}
			// 找到当前图片位置
			for (int i = 0; i < diskFiles.size(); i++)
			{
				String filePath;
				if (TextUtils.isEmpty(diskFiles.get(i).getFileName()))
				{
					filePath = diskFiles.get(i).getFilePath();
				}
				else
				{
					filePath = diskFiles.get(i).getFileName();
				}
				String suffix = FileOpenUtil.getSuffix(filePath);
				if (FileOpenUtil.getImageType().contains(suffix) && diskFiles.get(i).getStatus() == 1)
				{
					// currentItem counts the qualifying images before the clicked one. Example:
					// rows [img1, doc, img2] with img2 clicked give imgDiskFiles [img1, img2] and
					// currentItem 1.
					if (temFile.getFileId().equals(diskFiles.get(i).getFileId()))
					{
						break;
					}
					currentItem++;
				}
			}

			// The FavoriteItem also records whether the list on screen is the root.
			FileOpenFactory.getFileOpenManager().open(activity, this, new FavoriteItem(imgDiskFiles, isTopFolder()), currentItem,
					1);
		}
		else
		{
			// Other files open through FileOpenActivity by file id and disk type.
			FileOpenUtil.open(activity, FileOpenActivity.class, diskListView.getDiskFileByPos(position).getFileId(), diskListView.getDiskFileByPos(position)
					.getDiskType());
		}
	}

	protected boolean onListLongClick(AdapterView parent, View view, int position, long id)
	{
		// Edit mode only starts at the root and when nothing is checked yet; the pressed row
		// becomes the first checked one. Returning true in every case consumes the long press, so
		// no item click follows it.
		int checkedSize = 0;
		if (isTopFolder())
		{
			checkedSize = diskListView.getCheckedDatas().size();
			if (checkedSize <= 0)
			{
				int titleMode = titleBarView.getTitleMode();
				titleBarView.showEditModel();
				titleBarView.hideAheadRightView();
				diskListView.showCheckBox();
				diskListView.selectCheckBox(view, position);
				updateTitleCheckInfo();
			}
		}
		return true;
	}

	/**
	 * In check mode the title and bottom button show the checked count; e.g. 3 checked rows give
	 * 已选定3个 and 取消收藏(3). Otherwise the root shows the favourites title with the file count, and a
	 * folder shows its name from the local database, or 收藏夹 if not found.
	 */
	public void updateTitleCheckInfo()
	{
		int checkedSize = 0;
		if (diskListView.getCheckedDatas() != null)
			checkedSize = diskListView.getCheckedDatas().size();

		if (diskListView.isShowedCheckBox())
		{
			setTitle("已选定" + checkedSize + "个");
			tv_click_cancel_favorite.setText("取消收藏(" + checkedSize + ")");
		}
		else
		{
			if (isTopFolder())
			{
				setTitle(getString(R.string.menu_my_favorite) + "(" + diskListView.getFileNums() + ")");
			}
			else
			{
				String folderName = null;
				if (itemStatusList.size() > 0)
				{
					RemoteFile mRemoteFile = remoteFileManager.findLocalFileByFileId(itemStatusList.get(itemStatusList.size() - 1).getFileId());
					if (mRemoteFile != null)
						folderName = mRemoteFile.getFileName();
				}
				if (folderName == null)
				{
					folderName = "收藏夹";
				}
				setTitle(folderName);

			}
		}

	}

	protected void setTitle(String title)
	{
		if (titleBarView != null)
		{
			titleBarView.setTitle(title);
		}
	}

	/**
	 * Steps one level back and reports whether the back action was used up. It returns false only
	 * at the root with no check boxes shown, so the caller can leave the screen.
	 */
	protected boolean goBackCheck()
	{
		EvtLog.i(TAG, "goBackCheck-------------------- " + itemStatusList.size());
		rootFolderFlag = false;
		ll_bottom_favorite.setVisibility(View.GONE);
		
		boolean isTop = isTopFolder();
		
		// Read before initTitleBar hides the boxes, so a back press in check mode still ends with
		// the checks cleared and true returned.
		boolean isShowedCheckBox = diskListView.isShowedCheckBox();
		
		if (isTop)
		{
			initTitleBar();
		}
		else
		{
			// The entry below the top is the folder to return to. Example: stack [root, A, B]
			// sends A's id and pops B; stack [root, A] reaches the root, so cached favourites show
			// at once, are reloaded, and the message carries null.
			ItemStatus itemStaus = itemStatusList.get(itemStatusList.size() - 2);
			
			if (itemStaus.isTop())
			{
				diskListView.clear();
				diskListView.appendToBottomList(favoriteFilesCache);
				loadData();
				rootFolderFlag = true;
			}
			// The message carries the target entry's id, taken before the pop.
			sendMessage(obtainMessage(2147483643, itemStaus.getFileId()));
			itemStatusList.remove(itemStatusList.size() - 1);
			if (isTopFolder())
			{
				initTitleBar();
			}
		}
		
		// After a return to the root, true is returned whatever the check-box state.
		if (!rootFolderFlag)
		{
			if (isShowedCheckBox)
			{
				diskListView.goBackCancelAllCheckBox();
				updateTitleCheckInfo();
				return true;
			}
			else if (isTopFolder())
			{
				return false;
			}
		}
		return true;
	}

	private boolean isTopFolder()
	{
		return itemStatusList.size() <= 1;
	}

	/**
	 * Switches the title bar to mode 0 only when the list depth is 1 or less and the bar is not in
	 * mode 9; the check boxes are hidden either way.
	 */
	protected void initTitleBar()
	{
		if (titleBarView != null)
		{
			if (diskListView == null || diskListView.getAdapterDeep() <= 1)
			{
				int titleMode = titleBarView.getCurrentTitleMode();
				if (titleMode != 9)
				{
					titleBarView.change2Model(0);
				}
			}
			if (diskListView != null)
			{
				diskListView.hiddenCheckBox();
			}
		}
	}

	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener()
	{
		@Override
		public void onRightClick(View v)
		{
			// Only in modes 5 and 3 is the right view treated as the select-all check box; its new
			// state selects or clears every row.
			if (titleBarView.getTitleMode() == 5 || titleBarView.getTitleMode() == 3)
			{
				if (v instanceof CheckBox)
				{
					CheckBox temp = (CheckBox) v;
					onEditClick(temp.isChecked());
					EvtLog.i(TAG, "onRightClick------------------------------");
				}
			}
		}

		@Override
		public void onLeftClick(View v)
		{
			// The sliding menu toggles only when the host activity is a
			// BaseSlidingFragmentActivity.
			if (activity instanceof BaseSlidingFragmentActivity)
			{
				((BaseSlidingFragmentActivity) activity).toggle();
			}
		}

		@Override
		public void onBackBtnClick(View v)
		{
			// The result is dropped here, so unlike onKeyDown nothing more happens when
			// goBackCheck returns false.
			goBackCheck();
		}
	};

	/**
	 * The bottom cancel bar is visible only while at least one row is checked.
	 */
	protected void onEditClick(boolean isSelectedAll)
	{
		if (isSelectedAll)
		{
			diskListView.selectAllCheckBox();
		}
		else
		{
			diskListView.cancelAllCheckBox();
		}

		int checkedSize = diskListView.getCheckedDatas().size();
		ll_bottom_favorite.setVisibility((checkedSize > 0 ? View.VISIBLE : View.GONE));
		updateTitleCheckInfo();
	}

	/**
	 * Runs on the UI thread. When showing and no local rows were cached, the empty image follows
	 * the list's file count; the content and retry layouts always take opposite visibility.
	 */
	private void showContent(final boolean isShowing)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isShowing && !isHaveCacheDisk)
				{
					iv_favorite_empty.setVisibility(diskListView.getFileNums() > 0 ? View.GONE : View.VISIBLE);
				}
				ll_content.setVisibility((isShowing ? View.VISIBLE : View.GONE));
				ll_retry.setVisibility(isShowing ? View.GONE : View.VISIBLE);
				if (isShowing)
				{
					reTryProcessbar.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the key-down of back is handled; the result of goBackCheck tells the caller whether
		// it was consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			return goBackCheck();
		}
		return super.onKeyDown(keyCode, event);
	}

	IFileFavoriteListener fileFavoriteListener = new IFileFavoriteListener()
	{
		@Override
		public void onSuccessCallback(List<DiskFile> favoriteFiles, int recordNumber, int pageNumber, int count)
		{
			closeRefresh();
			if (favoriteFiles != null)
			{
				// A non-null result replaces both the root cache and the visible rows; a null list
				// leaves both as they are.
				favoriteFilesCache.clear();
				favoriteFilesCache.addAll(favoriteFiles);
				diskListView.clear();
				diskListView.appendToBottomList(favoriteFiles);
				showContent(true);
				sendMessage(obtainMessage(2147483643, null));
			}
		}

		@Override
		public void onFailCallback(int errorCode, String errorMsg)
		{
			closeRefresh();
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					reTryProcessbar.setVisibility(View.GONE);
				}
			});
			// The retry layout replaces the content only when no rows are showing, so a failed
			// refresh keeps the old list.
			if (diskListView.getFileNums() <= 0)
				showContent(false);
		}
	};

	/**
	 * Turns the checked file ids into favourite ids by scanning the visible rows, then asks the
	 * manager to remove them. Nothing happens when no row is checked.
	 */
	private void cancelFavorite()
	{
		ArrayList<String> fileIdList = diskListView.getCheckedDatas();
		if (fileIdList != null && fileIdList.size() > 0)
		{
			List<Integer> favoriteIdList = new ArrayList<Integer>();
			List<DiskFile> diskFileList = diskListView.getList();
			for (int i = 0; i < diskFileList.size(); i++)
			{
				DiskFile diskFile = diskFileList.get(i);
				// A file id found in several rows adds each row's favourite id.
				if (fileIdList.contains(diskFile.getFileId()))
				{
					favoriteIdList.add(diskFile.getFavoriteId());
				}
			}
			favoriteManager.cancelFavorite(getActivity(), favoriteIdList, new ICancelFileFavoriteListener()
			{
				@Override
				public void onSuccessCallback()
				{
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// 取消收藏成功
							MessageBarUtil.showAppMsg("取消收藏成功", TipType.info.getValue(), activity);
							// At the root, goBackCheck clears the checks and leaves check mode
							// before the list reloads by an automatic pull-down.
							goBackCheck();
							sendMessage(obtainMessage(MSG_AUTO_REFRESH, null));
						}
					});

				}

				@Override
				public void onFailCallback()
				{
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// 取消收藏失败
							MessageBarUtil.showAppMsg("取消收藏失败", TipType.error.getValue(), activity);
							// On failure the checks are cleared the same way, but nothing is
							// reloaded.
							goBackCheck();
						}
					});
				}
			});
		}
	}

	/**
	 * The header and footer loading hooks only log, and the loaders return null.
	 */
	private IFileManagerListener<DiskFile> fileManagerListener = new IFileManagerListener<DiskFile>()
	{

		@Override
		public void preLoadHeaderData(String fileId, List<DiskFile> datas)
		{
			EvtLog.i(TAG, "-------------------------------------- preLoadHeaderData");
		}

		@Override
		public List<DiskFile> loadHeaderDataTask(String fileId, List<DiskFile> datas)
		{
			EvtLog.i(TAG, "-------------------------------------- loadHeaderDataTask");
			return null;
		}

		@Override
		public void postLoadHeaderData(String fileId, List<DiskFile> datas)
		{
			EvtLog.i(TAG, "-------------------------------------- postLoadHeaderData");
		}

		@Override
		public void preLoadFooterData(String fileId, List<DiskFile> datas)
		{
			EvtLog.i(TAG, "-------------------------------------- preLoadFooterData");
		}

		@Override
		public List<DiskFile> loadFooterDataTask(String fileId, List<DiskFile> datas)
		{
			EvtLog.i(TAG, "-------------------------------------- loadFooterDataTask");
			return null;
		}

		@Override
		public List<DiskFile> postLoadFooterDataTask(String fileId, List<DiskFile> datas)
		{
			EvtLog.i(TAG, "-------------------------------------- postLoadFooterDataTask");
			return null;
		}

		@Override
		public void goChildFolder(String parentId, String fileId)
		{
			// Folders whose row has status 0 are refused. Otherwise the folder is shown through
			// message 2147483643 with its id, the title bar goes to mode 1, and the folder is
			// pushed on the stack.
			EvtLog.i(TAG, "-------------------------------------- goChildFolder  parentId : " + parentId + " fileId : " + fileId + " "
					+ itemStatusList.size());
			
			List<DiskFile> tmpList = diskListView.getList();
			for (DiskFile mDiskFile : tmpList)
			{
				if (fileId.equals(mDiskFile.getFileId()) && mDiskFile.getStatus() == 0)
					return;
			}
			sendMessage(obtainMessage(2147483643, fileId));
			titleBarView.change2Model(1);
			itemStatusList.add(new ItemStatus(false, fileId));
		}

		@Override
		public void onCheckedChanged(String fileId, View view, boolean isChecked)
		{
			EvtLog.i(TAG, "-------------------------------------- onCheckedChanged");
			updateTitleCheckInfo();
			int checkedSize = diskListView.getCheckedDatas().size();
			// The title check box is ticked only when every row is checked; e.g. 4 of 4 ticks it
			// and 3 of 4 clears it.
			if (diskListView.getList() != null && checkedSize == diskListView.getList().size())
			{
				titleBarView.setChecked(true);
			}
			else
			{
				titleBarView.setChecked(false);
			}
			ll_bottom_favorite.setVisibility((checkedSize > 0 ? View.VISIBLE : View.GONE));
		}
	};

	/**
	 * Gives the time string a sync of this folder starts from. It comes from the config for the
	 * user root, from the local row's last sync for a local folder, or from the group record. It
	 * is null when none of these applies.
	 */
	protected String getLastUpdatedDate(String remoteFileId, int diskType)
	{
		String lastUpdatedDate = null;
		RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(remoteFileId);
		String rootParentFileId = remoteFileManager.findUserRootParentFileId();
		boolean isUserRootDirFlag;

		// The user's root has no local row of its own; it is recognised by matching the root
		// parent id.
		isUserRootDirFlag = (remoteFile == null && remoteFileId != null && remoteFileId.equals(rootParentFileId));

		if (remoteFile != null || isUserRootDirFlag)
		{
			if (isUserRootDirFlag)
			{
				lastUpdatedDate = ConfigUtil.getInstance().getLatestUserDiskUpdateTime();
				// When nothing under the root is cached locally, the stored time is dropped so the
				// default below applies.
				List<RemoteFile> remoteFiles = remoteFileManager.findLocalFilesOrderByDateDesc(rootParentFileId, 1, 10);
				if (remoteFiles == null || remoteFiles.size() == 0)
				{
					lastUpdatedDate = null;
				}
			}
			else
			{
				// A sync time of 0 or less counts as never synced.
				long lastSyncTime = remoteFile.getLastSyncDate();
				if (lastSyncTime > 0)
					lastUpdatedDate = DateUtil.getDateString(new Date(lastSyncTime));
			}
			// Example: a local folder with lastSyncDate 0 reaches here with null and gets
			// 1900-01-01 00:00:00.
			if (lastUpdatedDate == null || "".equals(lastUpdatedDate))
			{
				lastUpdatedDate = "1900-01-01 00:00:00";
			}
		}
		else
		{
			// A user-disk id with no local row returns null.
			if (diskType == DiskType.userDisk.getValue())
			{

			}
			else
			{
				// Otherwise the id is looked up as a group; an unknown group also returns null.
				GroupInfo groupInfo = groupDiskManager.findGroupInfo(remoteFileId);
				if (groupInfo != null)
				{
					long lastSyncTime = groupInfo.getLastSyncDate();
					if (lastSyncTime > 0)
						lastUpdatedDate = DateUtil.getDateString(new Date(lastSyncTime));

					if (lastUpdatedDate == null || "".equals(lastUpdatedDate))
					{
						lastUpdatedDate = "1900-01-01 00:00:00";
					}
				}
			}
		}
		return lastUpdatedDate;
	}
	
	/**
	 * Runs a paged server sync of one folder and blocks the calling thread until it ends,
	 * returning every row stored along the way. pageNum, the result list and the finish flag are
	 * never reset, so each instance serves one call.
	 */
	protected class SyncFileRequest
	{
		public SyncFileRequest(String parentFileId, int diskType)
		{
			this.parentFileId = parentFileId;
			this.diskType = diskType;
		}

		private String parentFileId = null;
		private List<RemoteFile> syncDiskFiles = new ArrayList<RemoteFile>();
		/**
		 * Set by the callbacks and polled by startSyncFile on another thread, hence volatile.
		 */
		private volatile boolean isRequestFinish = false;
		private int pageNum = 1;
		/**
		 * Rows per page; a reply whose syncAction equals it makes the listener request the next
		 * page.
		 */
		private int pageSize = 40;
		private String groupId = null;
		private String lastUpdateDate = null;
		
		private int diskType;
		
		public List<RemoteFile> startSyncFile()
		{
			IUserDiskManager userDiskManager = UserDiskFactory.getUserDiskManager();
			final RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(parentFileId);
			GroupInfo groupInfo = null;
			final boolean isRootDir;

			// Same root test as in getLastUpdatedDate, with the root id taken from the user disk
			// manager.
			isRootDir = (remoteFile == null && parentFileId != null && parentFileId.equals(userDiskManager.getRootParentFileId()));

			// For group disks the group id comes from the group record when the folder has no
			// local row, or from the row itself.
			if (remoteFile == null && diskType != DiskType.userDisk.getValue())
			{
				groupInfo = groupDiskManager.findGroupInfo(parentFileId);
				if (groupInfo != null)
				{
					groupId = groupInfo.getGroupId();
				}
			}

			if (remoteFile != null && diskType != DiskType.userDisk.getValue())
			{
				groupId = remoteFile.getGroupId();
			}

			// A folder that is neither local, the user root nor a known group is never requested;
			// the flag is set at once and an empty list is returned.
			if (remoteFile != null || isRootDir || groupInfo != null)
			{
				lastUpdateDate = getLastUpdatedDate(parentFileId, diskType);
				
				final boolean rootParent = isRootDir;
				
				final RemoteFile remoteFile0=remoteFile;
				
				IGetFileSyncListener getFileSyncListener = new IGetFileSyncListener()
				{
					@Override
					public void onSuccessCallback(List<RemoteFile> diskFiles, String syncTime, int requestState, int syncAction)
					{
						// Each non-empty page is written to the local database first; if that
						// throws, the sync stops and the pages gathered before it are returned.
						if (diskFiles != null && diskFiles.size() > 0)
						{
							try
							{
								fileSyncManager.syncDiskFileList(diskFiles);
							}
							catch (Exception e)
							{
								isRequestFinish = true;
								return;
							}
							syncDiskFiles.addAll(diskFiles);

							ConfigUtil.getInstance().setLastSyncTime(syncTime);
							// Example: with pageSize 40, a reply with syncAction 40 raises pageNum
							// from 1 to 2 and requests again with this same listener; the chain
							// ends at the first reply with another value or no rows.
							if (pageSize == syncAction)
							{
								pageNum++;
								fileSyncManager.requestFileSync(activity, parentFileId, groupId, diskType, pageNum, pageSize, lastUpdateDate, this);
							}
							else
							{
								// The final sync time goes to the config for the user root, to the
								// folder row for a local folder, or to the group record otherwise;
								// a null time is not stored.
								if (rootParent && syncTime != null)
								{
									ConfigUtil.getInstance().setLatestUserDiskUpdateTime(syncTime);
								}
								else if (syncTime != null)
								{
									if (remoteFile0!= null)
									{
										fileSyncManager.updateSyncTime(parentFileId, syncTime);
									}
									else
									{
										fileSyncManager.updateGroupSyncTime(parentFileId, syncTime);
									}
								}
								isRequestFinish = true;
							}

						}
						else
						{

							// An empty page ends the sync and stores the time the same way.
							if (rootParent && syncTime != null)
							{
								ConfigUtil.getInstance().setLatestUserDiskUpdateTime(syncTime);
							}
							else if (syncTime != null)
							{
								if (remoteFile0!= null)
								{
									fileSyncManager.updateSyncTime(parentFileId, syncTime);
								}
								else
								{
									fileSyncManager.updateGroupSyncTime(parentFileId, syncTime);
								}
							}
							isRequestFinish = true;
						}
					}

					@Override
					public void onFailCallback(int errorCode, String errorMsg)
					{
						// A failure posts message 2147483645 with code and text and ends the wait;
						// pages gathered earlier stay in the result.
						sendMessage(obtainMessage(2147483645, new Object[] { errorCode, errorMsg }));
						isRequestFinish = true;
					}
				};
				// Asked from a pool thread, which has no Looper: the replies then come on the
				// request's own thread, not on the main thread that may be waiting below.
				new ThreadTaskObject()
				{
					public void run()
					{
						fileSyncManager.requestFileSync(activity, parentFileId, groupId, diskType, pageNum, pageSize, lastUpdateDate, getFileSyncListener);
					}
				}.start();
			}
			else
			{
				isRequestFinish = true;
			}
			// Polls every 200 ms until the sync ends, the fragment is destroyed or the global
			// cache is closed; an interrupt is ignored and the loop goes on.
			while (!isRequestFinish&&!isFragmentDestroy&&!GlobleInfo.isClosedGlobleCache)
			{
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
				}
			}
			
			// After an early exit, the list holds only the pages that arrived so far.
			return syncDiskFiles;
		}
	}

}
