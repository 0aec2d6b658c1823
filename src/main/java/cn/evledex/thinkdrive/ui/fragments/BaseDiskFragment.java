/*
 * Abstract base for one cloud-disk folder screen: it shows a folder's files in a
 * DiskFileManagerView, first from the local store and then from a server sync run on
 * pull-to-refresh. Subclasses supply the disk type, the current relative path and the permission
 * string of an entry, and that disk type selects the upload icon, the creator number sent in
 * requests and the analytics events. Worker threads never touch views; they post numbered messages
 * that handleMessage turns into list, tip-layer and message-bar changes. Long-press enters an edit
 * mode in which the bottom bar's share, rename, move, copy, favorite, download and delete act on
 * the checked ids. Search slides the list up, switches the title bar to mode 6 and starts a
 * polling thread that fires a search one second after typing stops, with results shown in a
 * separate list layer.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileDeleteFactory;
import cn.evledex.thinkdrive.logic.commonaction.FileRenameFactory;
import cn.evledex.thinkdrive.logic.commonaction.FolderCreateFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileDeleteManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileRenameManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFolderCreateManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileFavManager;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByDate;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByName;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.filefavorite.FileFavoriteFactory;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IFileFavoriteManager;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.filesync.FileSyncFactory;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileSyncManager;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IGetFileSyncListener;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.http.model.request.FolderCreateReq;
import cn.evledex.thinkdrive.logic.http.model.request.FolderDeleteReq;
import cn.evledex.thinkdrive.logic.http.model.request.FolderRenameReq;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.share.sharelink.ShareLinkFactory;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IShareLinkManager;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.EnterDiskPermissionUtil;
import cn.evledex.thinkdrive.logic.utils.LocalePathUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.logic.utils.RemoteFileUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.common.ContextType;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.activities.BaseSlidingFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.CustomCameraActivity;
import cn.evledex.thinkdrive.ui.activities.DocumentActivity;
import cn.evledex.thinkdrive.ui.activities.FileCategoryActivity;
import cn.evledex.thinkdrive.ui.activities.FileMoveActivity;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.activities.ImageFolderListActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.RecordActivity;
import cn.evledex.thinkdrive.ui.activities.SimpleFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.VideoFolderListActivity;
import cn.evledex.thinkdrive.ui.adapter.FileSearchAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ShareDialogUtil;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.utils.UIUtils;
import cn.evledex.thinkdrive.ui.widgets.DiskEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.ErrorPageView;
import cn.evledex.thinkdrive.ui.widgets.NetworkErrorPageView;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;
import cn.evledex.thinkdrive.ui.widgets.bottombar.BottomBarView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FileManagerUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitileBarTitleListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarSearchListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 磁盘基类
 */
public abstract class BaseDiskFragment extends BaseFragment
{
    /**
     * Used as the log tag and as the tag of the upload-type chooser dialog fragment.
     */
    public static final String TAG = "BaseDiskFragment";

	
	/**
	 * Created and registered with the app id in onCreateFindView.
	 */
	private IWXAPI api;
	// 磁盘入口头View

	protected View innerSearchView;
	/**
	 * Disabled look of the search bar; onListLongClick swaps it into mSearchHeadView for edit mode
	 * and goBackCheck swaps innerSearchView back.
	 */
	protected View innerSearchViewDisable;
	/**
	 * Wrapper that stays attached as the list header while its single child is swapped, so the
	 * list never has to remove or re-add a header.
	 */
	protected FrameLayout mSearchHeadView;
	/**
	 * Built on first use by showSortPopupWindow and reused afterwards.
	 */
	private PopupWindow sortPopupWindow;

	
	protected TitleBarView titleBarView = null;
	protected DiskFileManagerView diskFileListView = null;
	
	protected LinearLayout msgTipLayout = null;//提示消息层
	protected LinearLayout searchTipLayout = null;//搜索提示层
	protected LinearLayout fileListLayout = null;//列表数据集合层
	protected LinearLayout syncLayout = null;//同步信息层
	protected TextView syncTextView = null;
	
	protected LinearLayout searchLayout = null;//搜索结果层
	private ListView searchListView = null;
	private FileSearchAdapter fileSearchAdapter = null;
	
	/**
	 * Replaced by the subclass value from initDiskFileData in onCreateTaskLoadData; compared with
	 * DiskType values throughout.
	 */
	protected int diskType = DiskType.userDisk.getValue();//默认为个人文件数据

	protected IFileSyncManager fileSyncManager = null;
	protected IRemoteFileManager remoteFileManager = null;
	protected IGroupDiskManager groupDiskManager = null;
	protected IShareLinkManager shareLinkManager = null;
	
	private PopupWindow popupWindow = null;
	private PopupWindow popupCategoryWindow = null;
	private LinearLayout groupMoreLayout = null;
	
	protected BottomBarView bottomBarView = null;//底部编辑栏
	/**
	 * Written by onTextChanged on every keystroke and polled by EditListenerThread, which fires a
	 * search once it stops changing.
	 */
	protected String searchText = null;//搜索的关键词
	/**
	 * Compared with searchText by reference, not with equals, inside EditListenerThread.
	 */
	private String lastSearchText = null;//最后一次搜索的关键词
	/**
	 * Time of the last keystroke; EditListenerThread waits until it is more than 1000 ms old
	 * before searching.
	 */
	protected long timeStamp = 0;//文件监听时间戳
	
	/**
	 * Loop condition of EditListenerThread; hiddenSearchLayout and onDestroy set it, fileSearch
	 * and restartEditListener clear it before starting a new thread.
	 */
	private boolean isEditListenerThreadFinish = false;//监听线程是否终止标记

	/**
	 * Volatile because SyncFileRequest reads it from a worker thread in its wait loop to stop
	 * waiting once the fragment is gone.
	 */
	protected volatile boolean isFragmentDestroy = false;//Fragment是否已销毁标志

	/**
	 * -1 outside search; fileSearch sets 0, and opening a folder from the results records the list
	 * depth so goBackCheck can show the results again on reaching that depth.
	 */
	protected int searchModelDeep = -1;//搜索模式时进入文件夹的深度
	
	//切换页签的触发时间
	protected long lastSwitchTabTime = System.currentTimeMillis();

	/**
	 * Result list of the last search, kept so a tapped hit can be matched back to its RemoteFile.
	 */
	protected List<RemoteFile> searchFiles = null;
	private ThinkDriveProgressDialog shareDialog = null;

	/**
	 * Set when a sync fails while the list is empty; while set, message 19 does not touch the tip
	 * layer, so the network error page stays.
	 */
	protected boolean isNetworkInvalid = false;//网络连接是否无效
	
	/**
	 * Tracks whether the category dropdown is open, only to choose the up or down arrow icon.
	 */
	private boolean isTitlePopShowing = false;//title的三个类型入口窗口是否显示
	
	/**
	 * True while the search result layer is visible; onActivityResult reruns the search after a
	 * refresh only in that state.
	 */
	protected boolean searchStausFlag = false;//是否处于显示搜索结果状态
	
	/**
	 * 搜索事件监听器
	 */
	protected ITitleBarSearchListener titleBarSearchListener = new ITitleBarSearchListener()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			// Stamps the keystroke time before the text so the polling thread's one-second wait
			// restarts.
			timeStamp = System.currentTimeMillis();
			searchText = s.toString();
		}
		
		@Override
		public void onClearBtnClick(View v)
		{
			titleBarView.clearSearchContent();
		}

		@Override
		public void onCancelBtnClick(View v)
		{
			// Depth is reset after leaving search so a later back press does not reopen the result
			// layer.
			onSearchCancel();
			searchModelDeep = -1;
		}
		
	};
	
	
	/**
	 * 标题栏点击事件监听器
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener()
	{

		@Override
		public void onBackBtnClick(View v)
		{
			goBackCheck();
		}

		@Override
		public void onLeftClick(View v)
		{
			// Only sliding host activities have a side menu to toggle; other hosts ignore the left
			// button.
			if (activity instanceof BaseSlidingFragmentActivity) {
				((BaseSlidingFragmentActivity) activity).toggle();
			}
		}

		@Override
		public void onRightClick(View v)
		{
			// The right control depends on title mode: in modes 5 and 3 it is a checkbox meaning
			// select all, modes 2 and 4 open the more menu, modes 9 and 10 open the sort window.
			if(titleBarView.getTitleMode() == 5 || titleBarView.getTitleMode() == 3){
				if(v instanceof CheckBox){
					onEditClick(((CheckBox)v).isChecked());	
				}
			}else if(titleBarView.getTitleMode() == 2 || titleBarView.getTitleMode() == 4){
				showMorePopupWindow(v);
                //友盟统计
                if(diskType == DiskType.userDisk.getValue()){
                    MobclickAgent.onEvent(activity,"EVENT_PersonalMore");
                }else{
                    MobclickAgent.onEvent(activity, "EVENT_GroupMore");
                }
			}else if(titleBarView.getTitleMode() == 9 || titleBarView.getTitleMode() == 10){
				showSortPopupWindow();
			}
		}
		
	};
	
	/**
	 * 条目点击事件监听器
	 */
	private OnItemClickAvoidForceListener onItemClickListener  = new OnItemClickAvoidForceListener()
	{
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position,
				long id)
		{
			
			// Rapid repeated taps are dropped, so one tap cannot open the same item twice.
			if(!ViewUtil.isFastDoubleClick()){
				switch (parent.getId())
				{
				case R.id.search_listview:
					if(fileSearchAdapter != null){
						DiskFile diskFile =  fileSearchAdapter.getItem(position);
						onClickSearchItem(diskFile, position);
					}
					break;
				default:
					// The file list view gets the click first and returns true when it handled it;
					// otherwise the list position, which counts header rows, becomes the data
					// index through the adapter's item id.
					if(!diskFileListView.onItemClick(parent, view, position, id)){
						int realPosition = (int) parent.getAdapter().getItemId(position);
						onListItemClick(parent, view, realPosition, id);
					}
					break;
				}
			}
			
		}
	};
	/**
	 * 滚动监听器
	 */
	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// While the scrolling flag is set the list can hold back item updates; returning to
			// idle clears it and refreshes so those updates are drawn.
			switch(scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				diskFileListView.setScrolling(false);
				diskFileListView.refreshView();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				diskFileListView.setScrolling(true);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				diskFileListView.setScrolling(true);
				break;
			default:
				break;
			}
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
		}
	};
	
	protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView parent, View view,
				int position, long id)
		{
			// Same position-to-index mapping as the click listener, so subclasses always get an
			// index into the data list.
			int realPosition = (int) parent.getAdapter().getItemId(position);
			
			return BaseDiskFragment.this.onListLongClick(parent, view, realPosition, id);
		}
	};
	
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener()
	{
		
		@Override
		public void onClickAvoidForce(View v)
		{
			switch (v.getId())
			{
			case R.id.ll_search_tip:
				// The search tip layer is a dimmed overlay; tapping it leaves search, but only
				// while the title bar is still in search mode.
				if(titleBarView.getTitleMode()== 6){
					onSearchCancel();
				}
				break;
			case R.id.ll_dropdown_category_all:
				// Values 0 to 5 are passed as intent_type to FileCategoryActivity for all,
				// document, picture, video, music and other, matching the dropdown rows.
				redirectToFileCategoryActivity(0);
				break;
			case R.id.ll_dropdown_category_docment:
				redirectToFileCategoryActivity(1);
				break;
			case R.id.ll_dropdown_category_picture:
				redirectToFileCategoryActivity(2);
				break;
			case R.id.ll_dropdown_category_video:
				redirectToFileCategoryActivity(3);
				break;
			case R.id.ll_dropdown_category_music:
				redirectToFileCategoryActivity(4);
				break;
			case R.id.ll_dropdown_category_other:
				redirectToFileCategoryActivity(5);
				break;
			case R.id.ll_dropdown_more_order:
				// Each more-menu action closes the menu before doing its work.
				hiddenPopUpWindow();
                if(diskType == DiskType.userDisk.getValue()){
                    MobclickAgent.onEvent(activity,"EVENT_PersonalSort");
                }else{
                    MobclickAgent.onEvent(activity, "EVENT_GroupSort");
                }
				fileOrder();
				break;
			case R.id.ll_dropdown_more_member:
				hiddenPopUpWindow();
                //友盟统计
                MobclickAgent.onEvent(activity,"EVENT_GroupMember");
				showMember();
				break;
			case R.id.ll_dropdown_more_info:
				hiddenPopUpWindow();
                MobclickAgent.onEvent(activity, "EVENT_Property");
				showGroupInfo();
				break;
			case R.id.ll_dropdown_more_discuss:
				hiddenPopUpWindow();
                MobclickAgent.onEvent(activity,"EVENT_Discuss");
				showDiscussList();
				break;
			case R.id.sort_by_time:
				hideSortPopupWindow();
				orderByDate();
				break;
			// Name sort is applied before dismissing the window, time sort after; both end with
			// the list refreshed.
			case R.id.sort_by_character:
				orderByName();
				hideSortPopupWindow();
				break;
			case R.id.rl_ahead_right:
				// The upload button opens the type chooser whose item clicks go to
				// fileTypeChooseItemClickListener.
				FileTypeChooseFragment.newInstance(fileTypeChooseItemClickListener).show(getChildFragmentManager(), TAG);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 文件类型选择监听器
	 */	
	public AdapterView.OnItemClickListener fileTypeChooseItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// The current relative path is read once and handed to whichever upload screen is
			// chosen; positions 0 to 5 are image, video, document, camera, recording and new
			// folder.
			String localePathStr = getRelativePath();
			switch(position){
			//图片上传
			case 0:
				MobclickAgent.onEvent(activity, "EVENT_ControlUploadPic");
				startActivity(ImageFolderListActivity.class, localePathStr);
			    break;
			//视频上传
			case 1:
				startActivity(VideoFolderListActivity.class, localePathStr);
				break;
			//文档上传
			case 2:
				MobclickAgent.onEvent(activity, "EVENT_ControlUploadFile");
				Intent intent = new Intent();
				intent.setClass(activity, DocumentActivity.class);
			    intent.putExtra("path", localePathStr);
			    // Started for a result with request code 28, but onActivityResult dispatches on
			    // the result code only.
			    startActivityForResult(intent, 28);
				break;
			//相机上传
			case 3:
				MobclickAgent.onEvent(activity, "EVENT_ControlUploadCamera");
				startActivity(CustomCameraActivity.class, localePathStr);
				break;
			//录音上传
			case 4:
				MobclickAgent.onEvent(activity, "EVENT_ControlUploadRecording");
				startActivity(RecordActivity.class, localePathStr);
				break;
			//创建文件夹
			case 5:
				MobclickAgent.onEvent(activity, "EVENT_ControlCreateFolder");
			    // Results of the folder request come back through the base handler and are handled
			    // in handleMessage.
			    createFolder(getBaseHandler());
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 同步文档列表
	 * @param parentFileId
	 * @return
	 */
	protected List<RemoteFile> fileSync(String parentFileId){
		// Blocks the calling thread until the paged sync finishes, fails or the fragment is
		// destroyed, so it must only run off the UI thread, as in loadHeaderDataTask.
		return new SyncFileRequest(parentFileId).startSyncFile();
	}
	
	/**
	 * Selects or clears every checkbox, then refreshes the title count and the bottom bar for the
	 * new selection.
	 */
	protected void onEditClick(boolean isSelectedAll){
		if(isSelectedAll){
			diskFileListView.selectAllCheckBox();
		}else{
			diskFileListView.cancelAllCheckBox();
		}
		updateTitleCheckInfo();
		onCheckChangeHandler();
	}
	
	protected void onSearchCancel(){
		cancelSearchView();
	}
	
	/**
	 * 点击搜索结果列表项事件监听器
	 */
	protected void onClickSearchItem(DiskFile diskFile, int position){
		// A folder hit leaves search, records the current depth, sets the folder as parent and
		// posts an open; goBackCheck later returns to the results when back reaches that depth
		// again.
		if(diskFile.getFileType() == FileType.folder.getValue()){
			onSearchCancel();
			searchModelDeep = diskFileListView.getAdapterDeep();
			//进入下级目录
			diskFileListView.setParentItem(diskFile);
			sendMessage(obtainMessage(2147483643, diskFile.getFileId()));
		}else{
			// An image hit opens the image viewer with just that one id at index 0; any other file
			// opens in FileOpenActivity with its disk type.
			if(FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(diskFile.getFilePath()))){
				int currentItem = 0;
				ArrayList<String> fileIds = new ArrayList<String>();
				fileIds.add(diskFile.getFileId());
				// The hit's full record from searchFiles is stored through convertFileShareData
				// before opening, so the opened screen can find it.
				convertFileShareData(getRemoteFileByFileId(diskFile.getFileId(), searchFiles));
				FileOpenFactory.getFileOpenManager().open(activity, this,fileIds,currentItem); 
			}else{
				convertFileShareData(getRemoteFileByFileId(diskFile.getFileId(), searchFiles));
				FileOpenUtil.open(activity, FileOpenActivity.class, diskFile.getFileId(),diskFile.getDiskType());
			}
		}		
	}
	
	/**
	 * Linear scan by id; returns null when the id is empty, the list is null or no entry matches.
	 */
	private RemoteFile getRemoteFileByFileId(String fileId, List<RemoteFile> list){
		if(!TextUtils.isEmpty(fileId) && list != null)
		{
            for (int i = 0; i < list.size(); i++)
            {
                RemoteFile file = list.get(i);
                if(fileId.equals(file.getFileId()))
                    return file;
            }
		}
		return null;
		
	}
	
	
	@Override
	protected int getFragmentLayoutResId()
	{
		return R.layout.disk_layout;
	}
	
	@Override
	protected void onCreateFindView(Bundle savedInstanceState){
		// Creates the IWXAPI object and registers the app id each time the views are found.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		diskFileListView = (DiskFileManagerView) findViewById(R.id.disk_file_listview);
		msgTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);
		searchTipLayout = (LinearLayout) findViewById(R.id.ll_search_tip);
		
		syncLayout = (LinearLayout) findViewById(R.id.disk_flow_layout);
		syncTextView = (TextView) findViewById(R.id.sync_tip);
		//搜索
		searchLayout = (LinearLayout) findViewById(R.id.ll_search_file_list);
		searchListView = (ListView) findViewById(R.id.search_listview);
		//文件列表
		fileListLayout=(LinearLayout) findViewById(R.id.ll_file_list);
		// Starts in title mode 2 with the divider hidden; initTitleBar later moves to the root or
		// subfolder mode.
		titleBarView.change2Model(2);
		titleBarView.getDivider().setVisibility(View.GONE);
		
		// Both search bar variants are inflated once so they can be swapped in and out of the
		// header without reinflating.
		innerSearchView = LayoutInflater.from(activity).inflate(R.layout.search_layout, null);
		innerSearchViewDisable = LayoutInflater.from(activity).inflate(R.layout.search_layout_disable, null);
		//用mSearchHeadView包裹搜索栏
		mSearchHeadView = new FrameLayout(activity);
		// The wrapper needs AbsListView layout params because it is added as a list header.
		mSearchHeadView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mSearchHeadView.addView(innerSearchView);
		//添加顶部搜索栏
		diskFileListView.addHeadView(mSearchHeadView);
		
	}

	/**
	 * A search header for a second list (a view sits in one list only); a tap opens the same search.
	 */
	protected FrameLayout newListSearchHeadView() {
		FrameLayout headView = new FrameLayout(activity);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// A fresh search bar is inflated because one view can only have one parent.
		headView.addView(LayoutInflater.from(activity).inflate(R.layout.search_layout, null));
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the tap so the same double-click guard, slide animation and fileSearch
				// run as for the main header.
				mSearchHeadView.performClick();
			}
		});
		return headView;
	}
	
	@Override
	protected  void onCreateAddListener(Bundle savedInstanceState){
		// Title bar clicks are routed to titleBarOnClickListener for back, menu and right-button
		// handling.
		if(titleBarView!=null){
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}
		//列表有数据时隐藏提示层
		diskFileListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Whenever the list lays out with items, any loading, empty or error page over it
				// is removed.
				if(diskFileListView.getList() != null && !diskFileListView.getList().isEmpty()){
					hiddenMsgLayout();
				}
			}
		});
		
		// Both the file list and the search result list share one click listener, which tells them
		// apart by view id.
		diskFileListView.setOnItemClickListener(onItemClickListener);
		diskFileListView.setOnItemLongClickListener(onItemLongClickListener);
		// PauseOnScrollListener with false and false keeps image loading running during scroll and
		// fling while still forwarding scroll events to onScrollListener.
		diskFileListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, onScrollListener));
		searchListView.setOnItemClickListener(onItemClickListener);
		syncLayout.setOnClickListener(onClickListener);

		/*******************搜索框点击监听*******************/
		mSearchHeadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!ViewUtil.isFastDoubleClick()) {

					// Slides the list up by the title bar height over 200 ms and starts search
					// only when the slide ends; startSearchCancelAnimator slides it back to 0.
					int titleBarViewHeight = titleBarView.getHeight();

					ObjectAnimator animator = ObjectAnimator
							.ofFloat(diskFileListView, "translationY", -titleBarViewHeight);
					animator.setDuration(200);
					animator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							fileSearch();
							//友盟统计
							if (diskType == DiskType.userDisk.getValue()) {
								MobclickAgent.onEvent(activity, "EVENT_PersonalSearch");
							} else {
								MobclickAgent.onEvent(activity, "EVENT_GroupSearch");
							}
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
					animator.start();
				}
			}
		});


	}
	
	@Override
	protected void onCreateInitData(Bundle savedInstanceState){
		// Managers are fetched here, before refreshUI and the sync code use them.
		fileSyncManager = FileSyncFactory.getFileSyncManager();
		remoteFileManager=RemoteFileFactory.getRemoteFileManager();
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		shareLinkManager = ShareLinkFactory.getShareLinkManager();
		
	}
	
	@Override
	protected void onCreateTaskLoadData(){
		// The subclass decides the disk type; it must be set before onCreateTaskAddView picks the
		// upload icon from it.
		diskType = initDiskFileData();
        //友盟统计
        if(diskType == DiskType.userDisk.getValue()){
            MobclickAgent.onEvent(activity, "EVENT_PersonalDisk");
        }else{
            MobclickAgent.onEvent(activity, "EVENT_GroupDisk");
        }
	}
	
	@Override
	protected void onCreateTaskAddView(){
		// Group and corp library disks start without the upload button; controlUploadIcon decides
		// again per folder later.
		if(diskType == DiskType.cropLibDisk.getValue() || diskType == DiskType.groupDisk.getValue()){
			titleBarView.hideAheadRightView();
		}else{
			titleBarView.showAheadRightView();
		}
		titleBarView.setAheadRightClickListener(onClickListener);	
	}
	
	/**
	 * With a parent id, shows the loading page, reads that folder's local children on a worker,
	 * sorts them and posts message 37 for initListView; with no id it only refreshes.
	 */
	@Override
	protected void refreshUI(Object obj){
		if(obj != null){
			final String parentId = (String) obj;
			
			showLoadLayout(null);
			new ThreadTaskObject()
			{
				@Override
				public void run()
				{
					// 从本地读取数据
					int orderFlag = ConfigUtil.getInstance().getDiskOrderFlag();
					// Reads page 1 with size -1, ordered by date descending.
					List<RemoteFile> rfs = remoteFileManager.findLocalFilesOrderByDateDesc(
							parentId, 1, -1);
					List<DiskFile> localDiskFiles = DiskFileManagerView.getDiskFiles(rfs);
					// Saved order flag 0 sorts by date and 1 by name; any other value keeps the
					// query's date-descending order.
					if(orderFlag == 0 && localDiskFiles != null){
						Collections.sort(localDiskFiles, new FileCompareByDate());
					}else if(orderFlag == 1 && localDiskFiles != null){
						Collections.sort(localDiskFiles,new FileCompareByName());
					}
					sendMessage(obtainMessage(37, new Object[] {parentId, localDiskFiles}));
				}
			}.start();
		}else{
			onRefreshing();
		}
	}
	
	@Override
	public void hiddenFragment()
	{
	}
	
	@Override
	public void goToTopListView() {
		super.goToTopListView();
		if(diskFileListView != null){
			// Scrolls the inner ListView to its first row.
			diskFileListView.getRefreshableView().setSelection(0);
		}
	}
	
	@Override
	public void onDestroy(){
        // The share dialog is cancelled before the fragment goes away so it is not left showing.
        if(shareDialog != null)
        {
            shareDialog.cancel();
            shareDialog = null;
        }
        // Both flags end worker loops: the sync wait loop checks isFragmentDestroy and the search
        // watcher checks isEditListenerThreadFinish.
        isFragmentDestroy = true;
		isEditListenerThreadFinish = true;//通知监听器停止循环
		diskFileListView.releaseIconCache();
		super.onDestroy();
  	}
	
	@Override
	protected void showSyncInfo(String msg){
		// Null checks allow this to be called before the views have been found.
		if(syncLayout != null){
			syncLayout.setVisibility(View.VISIBLE);
		}
		if(syncTextView != null){
			syncTextView.setText(msg);
		}
	}
	
	@Override
	protected void hiddenSyncInfo(){
		if(syncLayout != null){
			syncLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Injected by the host; edit mode, back handling and selection changes all dereference it
	 * without a null check.
	 */
	public void setBottomBarView(BottomBarView bottomBarView){
		this.bottomBarView=bottomBarView;
	}
	/**
	 * 初始化标题栏
	 */
	protected void initTitleBar(){
		if(titleBarView != null){
			// Depth above 1 means a subfolder: user disk uses title mode 10, other disks mode 4,
			// and the title is the last path segment, so a path "a/b/c" gives "c".
			if(diskFileListView!= null && diskFileListView.getAdapterDeep() > 1){
				String remotePath = getRelativePath();
				File file = new File(remotePath);
				if(diskType == DiskType.userDisk.getValue()){
					titleBarView.change2Model(10);
				}else{
					titleBarView.change2Model(4);
				}
				setTitle(file.getName());
			}else{
				// At the root, the mode and title are set only when the title bar is not already
				// in mode 9.
				if(titleBarView.getCurrentTitleMode() != 9)
				{
					titleBarView.change2Model(9);
					setTitle(DiskName.userDisk.getValue());
				}
			}
			
			// Leaving edit mode or re-entering a folder always hides the checkboxes.
			if(diskFileListView != null){
				diskFileListView.hiddenCheckBox();
			}

		}
	}
	
	/**
	 * 启动新的Activity
	 * @param cls
	 * @param localePathStr
	 */
	private void startActivity(Class<?> cls, String localePathStr){
		 Intent intent = new Intent();
		 intent.setClass(activity, cls);
		 intent.putExtra("path", localePathStr);
		 // Upload screens receive the current path and the list's parent file id as extras.
		 intent.putExtra("parentId", diskFileListView.getParentFileId());
		 startActivity(intent);
	}
	
	private void createFolder(final Handler refreshHandler){
		// Shows a name dialog; the confirm button builds a FolderCreateReq whose parent, group and
		// creator come from where the user is.
		View view = LayoutInflater.from(activity).inflate(R.layout.createfolder_edit, null);
		final EditText  et = (EditText) view.findViewById(R.id.edittext);
		//文件名不能超过用户设置的最大长度
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(GlobleInfo.userInfo.getMaxFileNameLen())});
		// The length filter caps the typed name at the user's maximum file name length.
		ThinkDriveDialog.Builder build = new ThinkDriveDialog.Builder(activity);
		build.setView(view);
		build.setTitle(R.string.upload_newfoldername);
		build.setNegativeButton(R.string.common_cancel,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
			
		});
		
		build.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which){
								
				IFolderCreateManager folderCreateManager = FolderCreateFactory.getFolderCreateManager();
				IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
				
				String remotePath = getRelativePath();			
				// At the group or enterprise list level no group is chosen yet, so creation is
				// refused with a warning.
				if(remotePath.equals(getString(R.string.common_groupdisk))|| remotePath.equals(getString(R.string.common_enterprisedisk))){
					MessageBarUtil.showAppMsg("请选择一个群组", TipType.warn.getValue(), activity);
					return;
				}
				FolderCreateReq req = null;
				if(diskType == DiskType.groupDisk.getValue() || diskType == DiskType.enterpriseDisk.getValue()){
					// At a group's root the group id is both group and parent id; deeper, the
					// parent folder's record is found by parent path and name and supplies parent
					// and group ids, while the creator number still comes from the group.
					if(LocalePathUtil.isNowGroup(remotePath)|| LocalePathUtil.isNowEnterPriseGroup(remotePath)){
						//群组列表根目录
						GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
                        req = new FolderCreateReq();
						req.setCreatorUsn(Integer.parseInt(groupInfo.getCreatebyusn()));
						req.setDiskType(String.valueOf(diskType));
						req.setFileName(et.getText().toString());
						req.setGroupId(groupInfo.getGroupId());
						req.setParentId(groupInfo.getGroupId());
						folderCreateManager.createFile(activity, req, refreshHandler);
					}else{
						File file = new File(remotePath);
						RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(file.getParent(), file.getName());
						GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
						 req = new FolderCreateReq();
						req.setCreatorUsn(Long.parseLong(groupInfo.getCreatebyusn()));
						req.setDiskType(String.valueOf(diskType));
						req.setFileName(et.getText().toString());
						req.setGroupId(remoteFile.getGroupId());
						req.setParentId(remoteFile.getFileId());
						folderCreateManager.createFile(activity, req, refreshHandler);
					}						
				}else{
					// On the user disk root the parent is "-1", creator 0 and no group; in a user
					// subfolder every id comes from the folder's own record.
					if(remotePath.equals(getString(R.string.common_userdisk))){
						 req = new FolderCreateReq();
						req.setCreatorUsn(0);
						req.setDiskType(String.valueOf(diskType));
						req.setFileName(et.getText().toString());
						req.setGroupId(null);
						req.setParentId("-1");
						folderCreateManager.createFile(activity, req, refreshHandler);
					}else{
						File file = new File(remotePath);
						RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(file.getParent(), file.getName());
						 req = new FolderCreateReq();
						req.setCreatorUsn(Integer.parseInt(remoteFile.getCreateByUsn()));
						req.setDiskType(String.valueOf(diskType));
						req.setFileName(et.getText().toString());
						req.setGroupId(remoteFile.getGroupId());
						req.setParentId(remoteFile.getFileId());
						folderCreateManager.createFile(activity, req, refreshHandler);
					}
				}
			}
		});
		build.create().show();
		// Message 23 schedules a keyboard toggle 100 ms later, after the dialog is showing, so the
		// name field gets the keyboard.
		refreshHandler.obtainMessage(23).sendToTarget();
	}
	
	/**
	 * 获得指定父目录下最后一次刷新时间
	 * 
	 * @param parentId
	 *            父目录id
	 * @return String 最后一次刷新时间
	 */

	protected String getLastUpdatedDate(String parentId)
	{
		String lastUpdateDate = null;
		long lastSyncTime = 0;
		// Prefers the folder record's last sync time; for non-user disks with no folder record it
		// falls back to the group's sync time.
		RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(parentId);

		if (remoteFile != null)
		{// 目录最后同步时间
			lastSyncTime = remoteFile.getLastSyncDate();
			// A stored time of 0 or less counts as never synced.
			if (lastSyncTime > 0)
			{
				lastUpdateDate = DateUtil.getDateString(new Date(lastSyncTime));
			}
		}
		else
		{
			if (diskType != DiskType.userDisk.getValue())
			{
				// 群组云盘最后更新时间
				GroupInfo groupInfo = groupDiskManager.findGroupInfo(parentId);
				if (groupInfo != null)
				{
					lastSyncTime = groupInfo.getLastSyncDate();
					if (lastSyncTime > 0)
					{
						lastUpdateDate = DateUtil.getDateString(new Date(lastSyncTime));
					}
				}
			}
		}
		if (TextUtils.isEmpty(lastUpdateDate))
		{
			// The fixed fallback string is checked by initListView to show a not-synced label
			// instead of a date.
			lastUpdateDate = "1900-01-01 00:00:00";
		}
		return lastUpdateDate;
	}

	@Override
	protected void handleMessage(Message msg)
	{
		// Central handler for the numbered messages posted by workers, request managers and
		// onActivityResult.
		switch(msg.what){
		// For 11 and 17 the ids in the bundle are first removed from the adapter, then control
		// falls through, with no break, into the success handling below.
		case 11://先从界面数据中移除对应文件
		case 17:
			Bundle bundle = msg.getData();
			ArrayList<String> fileIds = bundle.getStringArrayList("fileIdList");
			if(fileIds !=null){
				diskFileListView.getAbsFileManagerAdapter().remoteItemsByIds(fileIds);
			}
		case 4:
		case 8:
		case 13:
		case 44:
			// Success results show their text as an info bar when it is non-empty and always
			// trigger a server refresh.
			String sucMsg = (String) msg.obj;
			if(!"".equals(sucMsg)&& sucMsg!=null){
				MessageBarUtil.showAppMsg(sucMsg, TipType.info.getValue(), activity);
			}
			//操作成功后从后台刷新
			onRefreshing();
			break;
		// Failure results show msg.obj as an error bar without refreshing.
		case 5:
		case 10:
		case 12:
		case 14:
		case 18:
		case 27:
			MessageBarUtil.showAppMsg(msg.obj, 
					TipType.error.getValue(), activity);
			break;
		case 15:
			goBackCheck();
			break;
		// Reposts message 2147483643 with a null id.
		case 16:
			obtainMessage(2147483643, null).sendToTarget();
			break;
		case 19:
			// Payload 1 shows the empty page and anything else hides the tip layer; nothing
			// happens while the network is flagged invalid.
			if(!isNetworkInvalid){
				if(msg.obj != null && (Integer)msg.obj == 1){
					showEmptyLayout();
				}else{
					hiddenMsgLayout();
				}
			}
			break;
		case 21:
			showSearchFileList((String) msg.obj);
			break;
		case 22:
			loadSearchFiles((List<RemoteFile>) msg.obj);
			break;
		// The Timer fires once after 100 ms, toggles the soft keyboard and cancels itself.
		case 23:
			//显示软键盘
			final Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
					timer.cancel();
				}
			}, 100);
			break;
		case 30:
			diskFileListView.refreshView();
			break;
		// Only integer error codes are shown; any other payload is ignored.
		case 31:
			if(msg.obj instanceof Integer){
				int errorCode = (Integer) msg.obj;
				MessageBarUtil.showAppMsg(errorCode, 
						TipType.warn.getValue(), activity);
			}
			break;
		case 36:
			showLoadLayout(null);
			break;
		// Payload from refreshUI: the parent id and its sorted local files.
		case 37:
			Object[] args = (Object[]) msg.obj;
			initListView((String)args[0],(List<DiskFile>) args[1]);
			break;
		case 42:
			// Payload from onActivityResult result 4: the parent id and the ids that left this
			// folder.
			Object[] arrValues = (Object[]) msg.obj;
			ArrayList<String> removedFileIds = (ArrayList<String>) arrValues[1];
			String parentId = (String) arrValues[0];
			remoteFileManager.findLocalFileByFileId(parentId);
			List<DiskFile> curDiskFileList = diskFileListView.getList();
			if(curDiskFileList!=null && curDiskFileList.size()>0){
				String fileId = null;
				List<DiskFile> tmpList = new ArrayList<DiskFile>();
				for(DiskFile mDiskFile: curDiskFileList){
					fileId = mDiskFile.getFileId();
					// Only entries still in the visible list are removed from the local store and
					// then from the list in one call.
					if(removedFileIds.contains(fileId)){
						remoteFileManager.removeLocalFileByFileId(fileId);
						tmpList.add(mDiskFile);	
					}
				}
				diskFileListView.removeList(tmpList);
				EvtLog.i(TAG,"移除成功");
			}
			break;
		case 43:
			if(msg.obj instanceof Boolean){
				boolean isEnable = (Boolean) msg.obj;
				// Enables or disables the search header from a Boolean payload; other payloads are
				// ignored.
				mSearchHeadView.setEnabled(isEnable);
			}
			break;
		// Posted by a failed sync: with an empty list the network error page replaces it and the
		// flag is set, otherwise only a warning bar is shown.
		case 2147483645:
			if(diskFileListView.getList() == null || diskFileListView.getList().size() == 0)
			{
				isNetworkInvalid = true;
				showNetworkErrorLayout();
			}
			else
			{
				MessageBarUtil.showAppMsg(getString(R.string.common_network_invalid), TipType.warn.getValue(), activity);
			}
			break;
		default:break;
		}		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Dispatches on the result code only, so any activity returning these codes gets the same
		// handling; the cases that read extras expect data to carry them.
		String msg = null;
		 switch(resultCode){
		     case 4:
		    	 msg = data.getExtras().getString("msg");
		    	 ArrayList<String> fileIds = data.getExtras().getStringArrayList("fileIds");
		    	 String parentId = data.getExtras().getString("parentId");
		    	 if(fileIds!=null &&fileIds.size()>0){
		    		 // Queued before the success message so the moved ids leave the list before
		    		 // the refresh runs.
		    		 obtainMessage(42, new Object[]{parentId, fileIds}).sendToTarget();	
		    	 }		    	 
		    	 // Then success text and refresh, back out of edit mode, and reopen through
		    	 // message 16, in that queue order.
		    	 obtainMessage(4, msg).sendToTarget();
		    	 obtainMessage(15, null).sendToTarget();
			     obtainMessage(16, null).sendToTarget();
	    	     break;
		     case 5:
		    	 obtainMessage(5, data.getExtras().getInt("code")).sendToTarget();
		    	 obtainMessage(15, null).sendToTarget();
		    	 break;
			case 6:
				MessageBarUtil.showAppMsg(getString(R.string.share_succeed), TipType.info.getValue(), activity);
				obtainMessage(15, null).sendToTarget();
				break;
		 	// After a refresh, the current search is run again only if results are on screen and
		 	// text is present.
		 	case 7:
		 		onRefreshing();
		 		//刷新后重新同步更新搜索列表
		 		if(!TextUtils.isEmpty(searchText) && searchStausFlag){
		 			sendMessage(obtainMessage(21, searchText));
		 		}
		 		break;
			case 27:
				msg = data.getExtras().getString("msg");
				obtainMessage(27, msg).sendToTarget();
				break;
			case 38:
		 		if(diskFileListView != null){
		 			diskFileListView.refreshView();
		 		}
		 		break;
			// Same as result 4 without removing ids from the list.
			case 44:
				msg = data.getExtras().getString("msg");
				obtainMessage(44, msg).sendToTarget();
				obtainMessage(15, null).sendToTarget();
			    obtainMessage(16, null).sendToTarget();
				break;
		     default:
		         break;
			
		  }
	}
	
	/**
	 * 监听手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the key-down half of a back press is handled; the result of goBackCheck says
	    // whether the fragment consumed it.
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
    	 return goBackCheck();
	    }
		  	
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 控制返回按钮事件
	 */
	protected boolean goBackCheck(){
		// Any back action clears the network error flag and re-enables the search header.
		isNetworkInvalid = false;
		boolean ret = false;
		// The tip layer is hidden in subfolders or on non-user disks; on the user disk root it is
		// left as is.
		if(diskFileListView.getAdapterDeep() > 1 || diskType != DiskType.userDisk.getValue()){
			hiddenMsgLayout();
		}
		sendMessage(obtainMessage(43, true));
		//搜索模式下退出搜索模式
		if(titleBarView.getTitleMode() == 6){
			// In search mode back only leaves search and is always consumed.
			cancelSearchView();						
			ret = true;
			searchModelDeep = -1;
		}else{
			// If checkboxes are shown, back leaves edit mode; otherwise it moves up one folder and
			// goParentFolder reports whether it moved.
			ret = diskFileListView.isShowedCheckBox();
			if(!ret ){
				ret = diskFileListView.goParentFolder();
				int currentAdapterDeep = diskFileListView.getAdapterDeep();
				// Returning to the depth recorded when a search hit was opened brings the results
				// back: for example recorded depth 1, folder opened at 2, back to 1 matches.
				if(searchModelDeep == currentAdapterDeep)
				{
					titleBarView.change2Model(6);
					showSearchLayout();
					restartEditListener();
					return true;
				}
			}else // 是否显示 checkbox
			{
				// Leaving edit mode clears every checkbox.
				diskFileListView.goBackCancelAllCheckBox();
			}
			
			initTitleBar();
			//恢复可用的搜索框
			mSearchHeadView.removeAllViews();
			// The enabled search bar replaces the disabled one used in edit mode.
			mSearchHeadView.addView(innerSearchView);
			mSearchHeadView.setEnabled(true);
			
			updateTitleCheckInfo();
			//控制上传图标
			controlUploadIcon(diskFileListView.getParentFileId());
			// The bottom bar slides out only if it is visible.
			if(bottomBarView.isShown()){
				Animation animation = AnimationUtils.loadAnimation(activity,R.anim.menu_push_to_bottom);
				bottomBarView.startAnimation(animation);
				bottomBarView.setVisibility(View.GONE);
			}
			
		}
		return ret;
	}

	protected void controlUploadIcon(String parentId){
		// Group disk uploads depend on the folder's permission string parsed as a long; an empty
		// string hides the button.
		if(diskType == DiskType.groupDisk.getValue()){
			String perm = getPermission(parentId);
			if(TextUtils.isEmpty(perm) || !EnterDiskPermissionUtil.haveUploadPermission(Long.parseLong(perm))){
				titleBarView.hideAheadRightView();
			}else{
				titleBarView.showAheadRightView();
			}
		}else if(diskType == DiskType.cropLibDisk.getValue()){
			// Corp library disks never show the upload button; all other disks always do.
			titleBarView.hideAheadRightView();
		}else{
			titleBarView.showAheadRightView();
		}
	}
	
	protected void showDiskFileListView(String rootParentId){
		// A null root id does nothing.
		if(rootParentId !=null){
			sendMessage(obtainMessage(2147483643, rootParentId));
		}
	}
	
	protected void showEmptyLayout(){
		// Each tip page below replaces the whole content of the tip layer.
		DiskEmptyPageView diskEmptyPageView = new DiskEmptyPageView(activity, R.string.disk_no_file);
		//空页面要设置禁用搜索框
		mSearchHeadView.setEnabled(false);
		// Besides disabling the header directly, message 43 disables it again when the queue
		// reaches it.
		sendMessage(obtainMessage(43, false));
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(diskEmptyPageView);
	}
	
	protected void showNetworkErrorLayout(){
		NetworkErrorPageView networkErrorPageView = new NetworkErrorPageView(
				activity, new NetworkErrorPageView.IRetry()
				{
					
					@Override
					public void onclick(View view)
					{
						
					}
				});
		// Error pages also disable the search header through message 43.
		sendMessage(obtainMessage(43, false));
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(networkErrorPageView);
	}
	
	protected void showErrorLayout(String msg){
		ErrorPageView errorPageView = new ErrorPageView(activity, msg);
		sendMessage(obtainMessage(43, false));
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(errorPageView);
	}
	
	protected void showLoadLayout(String msg){
		// The loading page leaves the header's enabled state unchanged.
		PageLoadingView errorPageView = new PageLoadingView(activity);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(errorPageView);
	}
	
	protected void hiddenMsgLayout(){
		// Removing the child views also drops the page objects, so each show call builds a new
		// one.
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.GONE);
	}
	
	private void initListView(String parentId ,List<DiskFile> localDiskFiles){
		//真正进入初始化时 清空网络错误标记
		isNetworkInvalid = false;
		//初始化列表之前重新控制图标显示
		controlUploadIcon(parentId);
		//有本地数据
		if(localDiskFiles == null || localDiskFiles.size() == 0){//对于没有数据时，需要显示加载布局
			// No local files shows the loading page; otherwise message 19 with 0 hides the tip
			// layer.
			sendMessage(obtainMessage(36, null));
		}else{
			sendMessage(obtainMessage(19, 0));
		}

		// A folder that has never been synced gets a not-synced label, and on the user disk also
		// the loading page.
		String lastDate = getLastUpdatedDate(parentId);
		if("1900-01-01 00:00:00".equals(lastDate))
		{
			lastDate = "文件未同步";
			if (diskType == DiskType.userDisk.getValue())
			{
				sendMessage(obtainMessage(36, null));
			}
		}
		diskFileListView.getLoadingLayoutProxy().setLastUpdatedLabel(lastDate);
		

		/**
		 * 列表数据监听器
		 */
		IFileManagerListener<DiskFile> fileManagerListener= new IFileManagerListener<DiskFile>()
		{

			@Override
			public void preLoadHeaderData(String parentId,
					List<DiskFile> listData) {
                //友盟统计
                if(diskType == DiskType.userDisk.getValue()){
                    // Counts a pull-to-refresh as an analytics event, split by user or group disk.
                    MobclickAgent.onEvent(activity, "EVENT_PersonalRefresh");
                }else{
                    MobclickAgent.onEvent(activity, "EVENT_GroupDiskRefresh");
                }
			}

			@Override
			public List<DiskFile> loadHeaderDataTask(String parentId ,List<DiskFile> listData) {
				//刷新时启动同步
				List<RemoteFile> remoteFiles = fileSync(parentId);
				// Runs on the list's worker and blocks in fileSync until the paged sync ends, then
				// converts the synced records.
				List<DiskFile> diskFiles = DiskFileManagerView.getDiskFiles(remoteFiles);
				//有同步数据时启用搜索框
				if(diskFiles != null && diskFiles.size() > 0) {
					sendMessage(obtainMessage(43, true));
				}
				// 团队云盘需要从后台刷新权限信息
				if (diskType == DiskType.enterpriseDisk.getValue())
					fileSyncManager.updatePermissionSync(activity, parentId, diskType, listData);// 刷新团队云盘指定列表权限信息
				// Enterprise disks also refresh permission data for the current list before the
				// result is returned.
				return diskFiles;
			}

			@Override
			public void postLoadHeaderData( String parentId, List<DiskFile> listData) {
				// Only acts when the finished load belongs to the folder on screen, or either id
				// is null, so a slow sync for a folder already left cannot change the page.
				if ((parentId == null || diskFileListView.getParentFileId() == null)
						|| (parentId != null && parentId.equals(diskFileListView
								.getParentFileId()))) {
					if (listData == null || listData.size() == 0) {
						// 没有数据 
						sendMessage(obtainMessage(19, 1));
					} else {
						// 有数据
						sendMessage(obtainMessage(19, 0));
					}
					// 修改刷新时间
					String lastDate = getLastUpdatedDate(parentId);
					diskFileListView.getLoadingLayoutProxy()
							.setLastUpdatedLabel(lastDate);
				}
			}
			
			@Override
			public void preLoadFooterData( String parentId,
					List<DiskFile> listData) {

			}

			/**
			 * 加载更多任务
			 */
			@Override
			public List<DiskFile> loadFooterDataTask(String parentId, List<DiskFile> listData)
			{
                List<DiskFile> diskFileInfos = null;
                if(listData != null && listData.size() !=0){
                	int listLen = listData.size();
    				// Next page number from the current list length with 40 per page: 40 items
    				// give (40+1)/40+1 = 2 and 80 items give 3.
    				int pageNum = (listLen +1)/40+1;
                    List<RemoteFile> remoteFiles = remoteFileManager.findLocalFilesOrderByDateDesc(parentId, pageNum, 40);
                    diskFileInfos = DiskFileManagerView.getDiskFiles(remoteFiles);
                    
                }
                // Entries already in the list are filtered out, so overlapping pages add nothing
                // twice.
                return FileManagerUtil.filterRepeatData(listData, diskFileInfos);
            }
			
			/**
			 * 加载更多任务完成之后,后续处理事件
			 */
			@Override
			public List<DiskFile> postLoadFooterDataTask(String parentId,
					List<DiskFile> listData) {
				return null;
			}
			
			@Override
			public void goChildFolder(String parentId, String fileId) {
			    sendMessage(obtainMessage(2147483643, fileId));
			}

			@Override
			public void onCheckedChanged(String parentId, View buttonView,
					boolean isChecked)
			{

				// Subclass hook first, then the select-all box is checked only when every list
				// item is checked.
				BaseDiskFragment.this.onCheckedChanged(parentId, buttonView, isChecked);
				//判断全选按钮
				int checkedSize = diskFileListView.getCheckedDatas().size();
				if(diskFileListView.getList()!=null && checkedSize==diskFileListView.getList().size()){
					titleBarView.setChecked(true);
				}else{
					titleBarView.setChecked(false);
				}

				updateTitleCheckInfo();
			}

		};
		
		
		/**
		 * 逻辑开始处
		 */
		if (parentId != null&& diskFileListView.getParentFileId() != null&& !parentId.equals(diskFileListView.getParentFileId())){
				/**
				 * 当前列表为空时把本地数据追加进当前适配器中
				 */
                List<DiskFile> diskFiles = diskFileListView.getList();
                // A different folder than the one on screen only gets local data appended when the
                // visible list is empty.
                if(diskFiles == null ||  diskFiles.size() <= 0)
                {
                    List<DiskFile> udfi = FileManagerUtil.filterRepeatData(diskFiles, localDiskFiles);
                    diskFileListView.appendToBottomList(udfi);
                    diskFileListView.refreshView();
                }
			
		} else if(!diskFileListView.isFileDirInited(parentId)){
			//根目录在首次刷新时 parentId为null
			/**
			 * 返回根目录时 也算作首次刷新
			 */
			diskFileListView.setAdapter(new DiskFileManagerAdapter(activity, null));
			// A folder not yet set up gets a new adapter seeded with local files; a folder already
			// set up is left untouched.
			diskFileListView.initAdapter(activity, parentId, localDiskFiles,DiskFile.class,fileManagerListener);
			// Refresh rule: with local files and a refresh within 180000 ms, say 100 s ago, the
			// local data is shown; after 200 s, or with no local data, a server refresh starts.
			initTitleBar();
		
			/**
			 * 距上次刷新超过180秒或没有本地数据时 下拉刷新
			 */
			if(System.currentTimeMillis() - getLastRefreshTime(parentId) <= 180000L && localDiskFiles != null && localDiskFiles.size() != 0){
				//间隔不超过3分钟 直接显示本地数据
				sendMessage(obtainMessage(19, 0));
			}else{
				//刷新之后把刷新时间保存为上次刷新时间
				onRefreshing();
				// The refresh time is saved when the refresh starts, not when it ends.
				updateLastRefreshTime(parentId,System.currentTimeMillis());
			}
		}
	}	
	
	@Override
	protected void onRefreshing(){
		// Starts the list's header refresh, which runs loadHeaderDataTask.
		if (diskFileListView != null)
		{
			//同步时启动头部刷新 结束时隐藏头部刷新
			diskFileListView.onRefreshing();
		}
		
		// The tip layer reflects the list as it is now: hidden if it has items, empty page if not.
		if(diskFileListView.getList()!=null&&diskFileListView.getList().size()!=0){
			hiddenMsgLayout();
		}else{
			showEmptyLayout();
		}
	}
	
	/**
	 * 获得指定父目录下最后一次下拉刷新执行时间
	 * @param fileId
	 * @return
	 */
	protected  long getLastRefreshTime(String fileId){
		RemoteFile  remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
		// A folder with no local record returns 0, so it always counts as stale for the 180-second
		// rule.
		return   remoteFile !=null? remoteFile.getLastRefreshTime():0;
	}
	
	/**
	 * 设置指定父文件下下拉刷新时间
	 */
	protected void updateLastRefreshTime(String fileId,long refreshTime)
	{
		remoteFileManager.updateLastRefreshTime(fileId,refreshTime);
	}
	
	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		DiskFile temFile=diskFileListView.getDiskFileByPos(position);
		// For an image, every image id in the list is collected in order and the viewer starts at
		// the tapped one's index among them.
		if(FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(temFile.getFilePath()))){
			ArrayList<String> fileIds = new ArrayList<String>();
			int currentItem = 0;
			List<DiskFile> diskFiles = diskFileListView.getList();
			for (int i = 0; i < diskFiles.size(); i++) {
				final String filePath = diskFiles.get(i).getFilePath();
				final String suffix = FileOpenUtil.getSuffix(filePath);
				if (FileOpenUtil.getImageType().contains(suffix)) {
					fileIds.add(diskFiles.get(i).getFileId());
				}
			}
			// Counts images before the tapped one: for a.jpg, doc.pdf, b.png, c.jpg, tapping c.jpg
			// gives ids a, b, c and index 2.
			for (int i = 0; i < diskFiles.size(); i++) {
				final String filePath = diskFiles.get(i).getFilePath();
				final String suffix = FileOpenUtil.getSuffix(filePath);

				if (FileOpenUtil.getImageType().contains(suffix)) {
				if(temFile.getFileId().equals(diskFiles.get(i).getFileId())){
				break;
				}
				currentItem++;
				}
			}
			FileOpenFactory.getFileOpenManager().open(activity, this,fileIds,currentItem); 
			}else{
				FileOpenUtil.open(activity, FileOpenActivity.class, diskFileListView.getDiskFileByPos(position).getFileId());
			}
			
	}	
	protected boolean onListLongClick(AdapterView parent, View view,int position, long id){	
		// Edit mode starts only when nothing is checked yet; a long press during edit mode changes
		// nothing.
		int checkedSize = diskFileListView.getCheckedDatas().size();
		DiskFile mDiskFile = diskFileListView.getDiskFileByPos(position);
		if(checkedSize<=0){
			//编辑模式下换成禁用的搜索框
			mSearchHeadView.removeAllViews();
			// Edit mode shows the disabled search bar, the edit title, checkboxes with the pressed
			// row selected, and hides the upload button.
			mSearchHeadView.addView(innerSearchViewDisable);
			mSearchHeadView.setEnabled(false);

			titleBarView.getTitleMode();
			titleBarView.showEditModel();
			titleBarView.hideAheadRightView();
			diskFileListView.showCheckBox();
			diskFileListView.selectCheckBox(view, position);
			bottomBarView.setVisibility(View.VISIBLE);
			if(mDiskFile!=null){				
				// Download is enabled only when the pressed entry is a file.
				bottomBarView.downloadBtn.setEnabled(mDiskFile.getFileType() == FileType.file.getValue() ? true : false);
				
			}
			updateTitleCheckInfo();
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.menu_push_from_bottom);
			// Returns true in every case so no normal click follows the long press.
			bottomBarView.startAnimation(animation);
		}

		return true;
	}
	

	public void updateTitleCheckInfo()
	{
		//进入选取模是和取消编辑操作后更新标题栏
		int checkedSize = 0;
		// 当前用户未选择任何checkbox
		if (diskFileListView.getCheckedDatas() != null)
		{
			// A null checked list counts as zero selected.
			checkedSize = diskFileListView.getCheckedDatas().size();
		}
		if (checkedSize > 0)
		{
			setTitle("已选定" + checkedSize + "个");
		}
		else if (diskFileListView.isShowedCheckBox()) // 判断是否处于编辑模式
		{
			// In edit mode with nothing checked the title shows a count of zero.
			setTitle("已选定0个");
		}
		else
		// 正常模式
		{
			// Outside edit mode the title is the current folder name below depth 1, else the user
			// disk name.
			if (diskFileListView != null && diskFileListView.getAdapterDeep() > 1)
			{
				String remotePath = getRelativePath();
				File file = new File(remotePath);

				setTitle(file.getName());
			}
			else
			{
				setTitle(getString(R.string.common_userdisk));
			}
		}

	}
	
	/**
	 * 群组集合转换列表数据
	 * @param groupInfos
	 * @return
	 */
	public List<DiskFile> getGroupDiskFiles(List<GroupInfo> groupInfos){
		List<DiskFile> diskFiles = null;
		// Null or empty input gives null, not an empty list.
		if(groupInfos != null && groupInfos.size() >0){
			 diskFiles = new ArrayList<DiskFile>();
			 for(GroupInfo groupInfo : groupInfos){
				 // Each group becomes a folder-type entry flagged as a group, with the group id as
				 // file id and its name as path.
				 DiskFile diskFile = new DiskFile();
				 diskFile.setFileId(groupInfo.getGroupId());
				 diskFile.setFilePath(groupInfo.getGroupName());
				 diskFile.setCreateTime(DateUtil.getDateString(new Date(groupInfo.getCreateTime())));
				 diskFile.setDiskType(groupInfo.getDiskType());
				 diskFile.setPermission(groupInfo.getPermission());
				 diskFile.setFileType(FileType.folder.getValue());
				 diskFile.setGroup(true);
				 diskFile.setDiscussCount(groupInfo.getDiscussCount());
				 diskFiles.add(diskFile);
			 }
		 }
		
		return diskFiles;
	}
	
	protected void showMorePopupWindow(View v){
		// The more button toggles: a second press while the menu is open closes it.
		if (popupWindow != null && popupWindow.isShowing())
		{
			hiddenPopUpWindow();
		}
		else
		{		
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.dropdown_disk_more_layout, null);
			LinearLayout orderLayout = (LinearLayout) contentView.findViewById(R.id.ll_dropdown_more_order);
			LinearLayout memberLayout = (LinearLayout) contentView.findViewById(R.id.ll_dropdown_more_member);
			LinearLayout infoLayout = (LinearLayout) contentView.findViewById(R.id.ll_dropdown_more_info);
			LinearLayout discussLayout = (LinearLayout) contentView.findViewById(R.id.ll_dropdown_more_discuss);	
			// Group-only rows are hidden each time the menu is built; subclasses can show them
			// with showGroupMore.
			groupMoreLayout = (LinearLayout) contentView.findViewById(R.id.ll_more_group);
			
			orderLayout.setOnClickListener(onClickListener);
			memberLayout.setOnClickListener(onClickListener);
			infoLayout.setOnClickListener(onClickListener);
			discussLayout.setOnClickListener(onClickListener);	
						
			// Any older menu window is dismissed before the new one is shown.
			hiddenGroupMore();
			hiddenPopUpWindow();
			showPopupWindw(v, contentView);
		}

	}
	
	public void showSortPopupWindow()
	{
		if(sortPopupWindow == null){
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View sortOrderView = inflater.inflate(R.layout.sort_popup_window_layout, null);
			// Window width is three fifths of the screen, for example 648 px on a 1080 px wide
			// screen.
			int windowWidth = getResources().getDisplayMetrics().widthPixels;
			int sortWindowWidth = windowWidth * 3/5;
			sortPopupWindow = new PopupWindow(sortOrderView, sortWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			LinearLayout sortByTimeLayout = (LinearLayout) sortOrderView.findViewById(R.id.sort_by_time);
			LinearLayout sortByCharacterLayout = (LinearLayout) sortOrderView.findViewById(R.id.sort_by_character);
			sortByTimeLayout.setOnClickListener(onClickListener);
			sortByCharacterLayout.setOnClickListener(onClickListener);
			
			// A background drawable is set so outside touches can dismiss the window.
			sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			sortPopupWindow.setOutsideTouchable(true);
			sortPopupWindow.setFocusable(true);
			sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
				}
			});
		}

		if (!sortPopupWindow.isShowing())
		{
			// Shown at the center of the fragment's view, shifted up by 40 dp.
			sortPopupWindow.showAtLocation(getView(), Gravity.CENTER, 0,
					-UIUtils.dip2px(activity, 40));
		}
	}
	
	public void hideSortPopupWindow(){
		if(sortPopupWindow != null && sortPopupWindow.isShowing()){
			sortPopupWindow.dismiss();
		}
	}

	protected void hiddenGroupMore(){
		// Acts on the group row of the most recently built more menu, so it needs
		// showMorePopupWindow to have run.
		groupMoreLayout.setVisibility(View.GONE);
	}
	
	protected void showGroupMore(){
		groupMoreLayout.setVisibility(View.VISIBLE);
	}
	
	
	protected void showPopupWindw(View v,View contentView){
		
		// A new 133 dp wide window is built on every call, replacing the reference to the previous
		// one.
		popupWindow = new PopupWindow(contentView,
				SimpleFragmentActivity.dip2Px(133), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		int scrWith = ViewUtil.getViewWith(contentView);
		
		// The x offset is the dp value of -55 minus the content's measured width, placing the menu
		// left of the anchor; y is 30 px below it.
		scrWith = SimpleFragmentActivity.dip2Px(-55)- scrWith;
		popupWindow.showAsDropDown(v, scrWith, 30); 
		
	}
	
	protected void hiddenPopUpWindow(){
		// Dismisses but keeps the reference, so the next showMorePopupWindow checks isShowing.
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}

	protected void setTitle(String title)
	{
		if (titleBarView != null)
		{
			titleBarView.setTitle(title);
			// Every title change also decides whether the title opens the category dropdown.
			checkTitleBarCategoryView(title);
		}
		
	}
	private void checkTitleBarCategoryView(String title) {
		// Only a title equal to the user disk name gets the arrow icon and a click listener; any
		// other title removes both.
		if(title.equals(getString(R.string.common_userdisk))){//文件分类控件
			titleBarView.setTitleCompoundDrawables(R.drawable.icon_down_nor);
			titleBarView.setTitileBarTitleListener(new ITitileBarTitleListener() {
				
				@Override
				public void onTitleClick(View v) {
					// Flips the arrow before showCategoryPopWindow, which itself opens or closes
					// the window.
					if(isTitlePopShowing){
						isTitlePopShowing = false;
						titleBarView.setTitleCompoundDrawables(R.drawable.icon_down_nor);
					}else{
						isTitlePopShowing = true;
						titleBarView.setTitleCompoundDrawables(R.drawable.icon_up_nor);
					}
					showCategoryPopWindow();
				}
			});
		}else{
			titleBarView.unsetTitleCompoundDrawables();
			titleBarView.unBindTitileBarTitleListener();
		}
	}
	
	private void hiddenCategoryPopWindow(){
		if(popupCategoryWindow != null && popupCategoryWindow.isShowing()){
			popupCategoryWindow.dismiss();
		}
	}
	
	private void showCategoryPopWindow(){
		
		if(popupCategoryWindow!=null && popupCategoryWindow.isShowing()){
			popupCategoryWindow.dismiss();
		}else{
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.dropdown_disk_category_layout, null);
			RelativeLayout ll_dropdown_category_all = (RelativeLayout)contentView.findViewById(R.id.ll_dropdown_category_all);
			RelativeLayout ll_dropdown_category_docment = (RelativeLayout)contentView.findViewById(R.id.ll_dropdown_category_docment);
			RelativeLayout ll_dropdown_category_picture = (RelativeLayout)contentView.findViewById(R.id.ll_dropdown_category_picture);
			RelativeLayout ll_dropdown_category_video = (RelativeLayout)contentView.findViewById(R.id.ll_dropdown_category_video);
			RelativeLayout ll_dropdown_category_music = (RelativeLayout)contentView.findViewById(R.id.ll_dropdown_category_music);
			RelativeLayout ll_dropdown_category_other = (RelativeLayout)contentView.findViewById(R.id.ll_dropdown_category_other);
			
			
			ll_dropdown_category_all.setOnClickListener(onClickListener);
			ll_dropdown_category_docment.setOnClickListener(onClickListener);
			ll_dropdown_category_picture.setOnClickListener(onClickListener);
			ll_dropdown_category_video.setOnClickListener(onClickListener);
			ll_dropdown_category_music.setOnClickListener(onClickListener);
			ll_dropdown_category_other.setOnClickListener(onClickListener);
			
			
			// Tapping the backdrop outside the category rows closes the window and resets the
			// arrow.
			contentView.findViewById(R.id.back_full_layout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hiddenCategoryPopWindow();
					isTitlePopShowing = false;
					titleBarView.setTitleCompoundDrawables(R.drawable.icon_down_nor);
				}
			});
			// Full-screen window dropped below the title bar; its dismiss listener always resets
			// the flag and arrow.
			popupCategoryWindow =new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			popupCategoryWindow.setBackgroundDrawable(new BitmapDrawable());
			popupCategoryWindow.setOutsideTouchable(true);
			popupCategoryWindow.setFocusable(true);
			popupCategoryWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isTitlePopShowing = false;
					titleBarView.setTitleCompoundDrawables(R.drawable.icon_down_nor);
				}
			});
			popupCategoryWindow.showAsDropDown(titleBarView);
		}
		
	}

	/**
	 * Returns the permission string for a file or folder id, parsed as a long in controlUploadIcon
	 * and checked by PermissionUtil.
	 */
	protected abstract String getPermission(String parentId);
	
	/**
	 * Returns the DiskType value this fragment shows.
	 */
	protected abstract int initDiskFileData();
	
	/**
	 * 获取相对路径
	 * @return
	 */
	protected abstract String getRelativePath();

	public void setTitle(int resId)
	{
		if (titleBarView != null)
		{
			titleBarView.setTitle(resId);
			// Uses the resolved text so the category dropdown check matches the string version of
			// setTitle.
			checkTitleBarCategoryView(getString(resId));

		}
	}
	//点击分享事件
	public void shareClick(){
		List<String> fileIds = diskFileListView.getCheckedDatas();			
		if(fileIds!=null&&fileIds.size()>0){
			// The share dialog covers every checked id.
			ShareDialogUtil shareDialog =new ShareDialogUtil(this);
			shareDialog.creatShareDialog(fileIds ,diskType , ContextType.fragment.getValue());
		}
		
	}
	public void renameClick(){
		// Only the first checked id is renamed; onCheckChangeHandler enables rename only when
		// exactly one is checked.
		List<String> fileIds = diskFileListView.getCheckedDatas();			
		if(fileIds!=null&&fileIds.size()>0){
			View view = LayoutInflater.from(activity).inflate(R.layout.createfolder_edit, null);
			final EditText  et = (EditText) view.findViewById(R.id.edittext);
			// The record is read from the local store and must exist, since its fields are read
			// directly.
			final RemoteFile  remoteFile = remoteFileManager.findLocalFileByFileId(fileIds.get(0));
			int fileType = remoteFile.getFileType();
			if(fileType == FileType.file.getValue()){
				// Pre-fills the name without its extension, cut at the last dot. For example,
				// "report.v2.pdf" becomes "report.v2".
				int index = remoteFile.getFileName().lastIndexOf(".");
				if(index!=-1){
					et.setText(remoteFile.getFileName().substring(0, index));	
				}else{
					et.setText(remoteFile.getFileName());
				}
			}else{
				et.setText(remoteFile.getFileName());
			}
			et.selectAll();
			final IFileRenameManager fileRenameManager  =FileRenameFactory.getFileRenameManager();
			final FolderRenameReq req =new  FolderRenameReq();
			// User and corp library disks take the creator number from the file record; group and
			// enterprise disks from the group at the current path.
			if(diskType == DiskType.userDisk.getValue() || diskType == DiskType.cropLibDisk.getValue())
			{
				req.setCreatorUsn(Long.parseLong(remoteFile.getCreateByUsn()));
			}
			else if(diskType == DiskType.groupDisk.getValue() || diskType == DiskType.enterpriseDisk.getValue())
			{
				GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(getRelativePath());
				req.setCreatorUsn(Long.parseLong(groupInfo.getCreatebyusn()));
			}

			req.setAppFileId(remoteFile.getFileId());
			req.setDiskType(String.valueOf(diskType));
			// The file version is narrowed from the record's value to int for the request.
			req.setFileVersion((int)remoteFile.getFileVersion());			
			req.setGroupId(remoteFile.getGroupId());
			
			ThinkDriveDialog.Builder build= new ThinkDriveDialog.Builder(activity);
			build.setView(view);
			build.setTitle(R.string.common_rename);		
			build.setNegativeButton(R.string.common_cancel,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
				
			});
			build.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Blank characters are stripped from the typed name before the request is
					// sent.
					req.setNewFileName(StringUtil.replaceBlank(et.getText().toString()));
					fileRenameManager.renameFile(activity, getBaseHandler(), req);
                    MobclickAgent.onEvent(activity, "EVENT_FileRename");
				}
			});
			build.create().show();
			// Schedules the keyboard toggle after the dialog is shown.
			obtainMessage(23, null).sendToTarget();
		}
		
	}
	public void moveClick(){
		ArrayList<String> fileIds = diskFileListView.getCheckedDatas();			
		if(fileIds!=null&&fileIds.size()>0){
			RemoteFile remoteFile = null;
			// The loop reads only the first checked id; its record supplies disk type, group and
			// creator for the whole move.
			for (String str : fileIds)
			{
				IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
				remoteFile = remoteFileManager.findLocalFileByFileId(str);
				break;
			}
			Intent moveFileIntent = new Intent();
			moveFileIntent.setClass(activity, FileMoveActivity.class);
			moveFileIntent.putExtra("MoveOrUpload", "move");
			moveFileIntent.putExtra("diskType", remoteFile.getDiskType());
			moveFileIntent.putExtra("groupId", remoteFile.getGroupId());
			moveFileIntent.putExtra("creatorUsn", Integer.valueOf(remoteFile.getCreateByUsn()));
			moveFileIntent.putExtra("remotePath", getRelativePath());
			moveFileIntent.putStringArrayListExtra("fileIdList", fileIds);		
			// Request code 1; the outcome is handled in onActivityResult by result code.
			startActivityForResult(moveFileIntent, 1);
            MobclickAgent.onEvent(activity, "EVENT_FileMove");
		}
	}
	public void copyClick(){
		ArrayList<String> fileIds = diskFileListView.getCheckedDatas();			
		if(fileIds != null && fileIds.size()>0){
			RemoteFile remoteFile = null;
			for (String str : fileIds)
			{
				IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
				remoteFile = remoteFileManager.findLocalFileByFileId(str);
				break;
			}
			Intent copyFileIntent = new Intent();
			copyFileIntent.setClass(activity, FileMoveActivity.class);
			// Same flow as moveClick with mode "copy".
			copyFileIntent.putExtra("MoveOrUpload", "copy");
			copyFileIntent.putExtra("diskType", remoteFile.getDiskType());
			copyFileIntent.putExtra("groupId", remoteFile.getGroupId());
			copyFileIntent.putExtra("creatorUsn", Integer.valueOf(remoteFile.getCreateByUsn()));
			copyFileIntent.putExtra("remotePath", getRelativePath());
			copyFileIntent.putStringArrayListExtra("fileIdList", fileIds);		
			startActivityForResult(copyFileIntent, 1);
            MobclickAgent.onEvent(activity, "EVENT_FileMove");
		}
	}		
    public void favoriteBtnClick(){
    	List<String> fileIds = diskFileListView.getCheckedDatas();			
    	if(fileIds!=null &&fileIds.size() > 0){
			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
			// Only the first checked file is favorited; a missing local record shows a failure
			// toast.
			RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileIds.get(0));
			if(remoteFile == null)
			{
				ToastUtil.showToast(getActivity(),R.string.favorite_fail);
			}
			else
			{
				final IFileFavoriteManager favoriteManager = FileFavoriteFactory.getFileSyncManager();
                List<String> tmp = new ArrayList<String>();
                tmp.add(fileIds.get(0));
				// A group id is sent only for group disk files; other disks send an empty string.
				String s = remoteFile.getDiskType() == DiskType.groupDisk.getValue() ? remoteFile.getGroupId() : "";
				favoriteManager.createFavorite(getActivity(),tmp,remoteFile.getDiskType(),
						remoteFile.getCreateByUsn(), s, getBaseHandler(), null);
			}
    	}
    }
    public void downloadClick(){
    	List<String> fileIds = diskFileListView.getCheckedDatas();	
    	if(fileIds!=null &&fileIds.size() > 0)
    	{
	    	// Passes every checked id to FileFavManager.favFile with the base handler for results.
	    	IFileFavManager fileFavManager =new  FileFavManager (activity);
    		fileFavManager.favFile(fileIds ,getBaseHandler() );
            MobclickAgent.onEvent(activity, "EVENT_FileFavorite");
    	}
    		
    }
    public void deleteClick(){
    	// The id list is final so the confirm callback deletes the selection as it was when the
    	// dialog opened.
    	final ArrayList<String> fileIds = diskFileListView.getCheckedDatas();			
    	if(fileIds != null && fileIds.size() > 0){		    	
    	    ThinkDriveDialog.Builder builder =new ThinkDriveDialog.Builder(activity);
    	    builder.setMessage(getString(R.string.tips_isdelete));
    	    // Touching outside does not close the dialog; only the two buttons do.
    	    builder.setCanceledOnTouchOutside(false);
    	    builder.setTitle(R.string.common_tip);
    	    builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteFiles(fileIds);
                    MobclickAgent.onEvent(activity, "EVENT_FileDelete");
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
    	    
    	}
    }
    private void deleteFiles(ArrayList<String> fileIds){
    	if(fileIds ==null || fileIds.size() ==0){
    		return ;
    	}else{
    		RemoteFile remoteFile=null;
    		List<FolderDeleteReq.FileIdObject> fileIdList = new ArrayList<FolderDeleteReq.FileIdObject>();
    		IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
    		// Each id is paired with its version from the local record; every id needs a stored
    		// record.
    		for(String str: fileIds){
   			RemoteFile rf = remoteFileManager.findLocalFileByFileId(str);
   			FolderDeleteReq.FileIdObject foFileIdObject=new FolderDeleteReq.FileIdObject();
   			foFileIdObject.setAppFileId(str);
   			foFileIdObject.setFileVersion((int)rf.getFileVersion());
   			fileIdList.add(foFileIdObject);
   			// The first record found supplies the group id and, for user or corp library disks,
   			// the creator number.
   			if(remoteFile==null){
   				remoteFile=rf;
   			}
    		}
    		IFileDeleteManager fileDeleteManager =FileDeleteFactory.getFileDeleteManager();
    		final FolderDeleteReq req =new FolderDeleteReq();
    		if(diskType == DiskType.userDisk.getValue() || diskType == DiskType.cropLibDisk.getValue())
	    		{
	    			req.setCreatorUsn(Long.parseLong(remoteFile.getCreateByUsn()));
	    		}
	    		else if(diskType == DiskType.groupDisk.getValue() || diskType == DiskType.enterpriseDisk.getValue())
	    		{
	    			GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(getRelativePath());
	    			req.setCreatorUsn(Long.parseLong(groupInfo.getCreatebyusn()));
	    		}
    		req.setDiskType(String.valueOf(diskType));
    		req.setFileIdList(fileIdList);
    		// The request is sent with isComplete set to 0.
    		req.setIsComplete(0);
    		req.setGroupId(remoteFile.getGroupId());
    		// Passes the ids beside the request; the outcome returns through the base handler.
    		fileDeleteManager.deleteFile(activity, fileIds, req, getBaseHandler());		    		
    	}
    }
    
    
	/**
	 * Public hook run on each checkbox change; subclasses may override it but then skip the bottom
	 * bar update unless they call it.
	 */
	public void onCheckedChanged(String parentId, View buttonView,
			boolean isChecked)
	{
		//checkbox部分选择变化时逻辑
		onCheckChangeHandler();
		
	}
	private void onCheckChangeHandler(){
		// Reconfigures the bottom bar from the current selection.
		int checkedSize = diskFileListView.getCheckedDatas().size();
		/**
		 * 底部栏交互
		 */
		//未选中任何文件
		if(checkedSize == 0){

			// With nothing checked the general bar is hidden and the bar for this fragment's type
			// is shown: user disk, corp library, or group for all others.
			bottomBarView.downloadBtn.setEnabled(true);
			bottomBarView.bottomNomal.setVisibility(View.GONE);
			//个人空间、企业库或群组空间
			if(this instanceof UserDiskFragment){
				bottomBarView.bottomUserdisk.setVisibility(View.VISIBLE);
			}else if (this instanceof CropLibDiskFragment) {
				bottomBarView.bottomCropLibDisk.setVisibility(View.VISIBLE);
			}else{
				bottomBarView.bottomGroupDisk.setVisibility(View.VISIBLE);
			}
		}else{
			boolean isEnabled=false; 
			bottomBarView.bottomNomal.setVisibility(View.VISIBLE);
			bottomBarView.bottomUserdisk.setVisibility(View.GONE);
			bottomBarView.bottomGroupDisk.setVisibility(View.GONE);
			bottomBarView.bottomCropLibDisk.setVisibility(View.GONE);
			ArrayList<String> fileIdList = diskFileListView.getCheckedDatas();
			// Two or more checked entries disable rename and favorite.
			if(checkedSize>=2){
				bottomBarView.renameBtn.setEnabled(false);
				bottomBarView.favoriteBtn.setEnabled(false);
			}else {
				if(fileIdList!=null){
					if(fileIdList.size()<=0){
						isEnabled =false;
					}
					if(fileIdList.size()==1){
						RemoteFile rFile= remoteFileManager.findLocalFileByFileId(fileIdList.get(0));
						String perm = getPermission(rFile.getFileId());
						// For one entry: admin, or edit with or without delete, enables rename;
						// delete without edit disables it; a corp library entry with neither
						// enables it.
						if(PermissionUtil.haveAdminPermission(perm)|| (PermissionUtil.haveDeletePermission(perm)&& PermissionUtil.haveEditPermission(perm))){
							isEnabled= true;
						}else if(PermissionUtil.haveDeletePermission(perm)){
							isEnabled= false;
						}else if(PermissionUtil.haveEditPermission(perm)){
							isEnabled= true;
						}else if(diskType == DiskType.cropLibDisk.getValue()){
							isEnabled= true;
						}else{
							isEnabled= false;
						}

					}
				}
				bottomBarView.renameBtn.setEnabled(isEnabled);
				// Favorite is enabled only for exactly one checked entry.
				bottomBarView.favoriteBtn.setEnabled(checkedSize==1 ? true:false);
			}
			List<DiskFile> mListDiskFile=diskFileListView.getList();
			if(mListDiskFile != null && mListDiskFile.size() > 0){
				String fileId = null;
				for(DiskFile mDiskFile: mListDiskFile){
					fileId = mDiskFile.getFileId();
					// Download is disabled and the scan stops as soon as any checked entry is a
					// folder: checking a file and a folder disables it.
					if(fileIdList.contains(fileId)){
						if(mDiskFile.getFileType() == FileType.folder.getValue()){
							bottomBarView.downloadBtn.setEnabled(false);
							return ;
						}
					}
					bottomBarView.downloadBtn.setEnabled(true);
				}
			}
			
		}
	}
	
	protected void showSearchLayout(){
		searchStausFlag = true;
		fileListLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		// Shows the result layer in place of the file list and hides the keyboard.
		hiddenSoftKeyboad(titleBarView.getSearchEditText());
	}
	protected void hiddenSoftKeyboad(View view){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}
	protected void hiddenSearchLayout(){
		searchStausFlag = false;
		fileListLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);	
		// Hiding the results also stops the search watcher.
		isEditListenerThreadFinish = true;
	}
	
	protected void showSearchTipLayout(){
		// Dimmed overlay over the list until results arrive; tapping it leaves search.
		searchTipLayout.setBackgroundResource(R.color.dialog_trans_color);
		searchTipLayout.setVisibility(View.VISIBLE);
		searchTipLayout.setOnClickListener(onClickListener);
	}
	
	/**
	 * The empty-result page reuses the tip layer.
	 */
	protected void showSearchEmptyLayout(){
		EmptyPageView emptyPageView = new EmptyPageView(activity, R.string.search_empty);
		searchTipLayout.removeAllViews();
		searchTipLayout.setVisibility(View.VISIBLE);
		searchTipLayout.addView(emptyPageView);
	}
	
	
	protected void hiddenSearchTipLayout(){
		// Resets the dimmed background so the layer is clear next time.
		searchTipLayout.setBackgroundResource(R.color.transparent);
		searchTipLayout.removeAllViews();
		searchTipLayout.setVisibility(View.GONE);	
	}
	
	/**************************************搜索功能相关开始**************************************/
	/**
	 * 点击搜索时调用
	 */
	protected void fileSearch(){
		//启动搜索监听线程
		isEditListenerThreadFinish = false;
		// Clearing the text makes the watcher wait for typing, since null equals the cleared last
		// value.
		searchText = null;
		// The flag is cleared before the thread starts, otherwise a flag left set by an earlier
		// search would end the new loop at once.
		new EditListenerThread().start();
		titleBarView.setTitleBarSearchListener(titleBarSearchListener);
		titleBarView.change2Model(6);
		titleBarView.clearSearchContent();
		showSearchTipLayout();
		// 搜索框只有在首页进入搜索模式,作为标记
		searchModelDeep = 0;
		// Keyboard toggle after the mode change, then focus on the search field.
		obtainMessage(23, null).sendToTarget();
		titleBarView.setRequestFocus();
		//将根目录添加到忽略拦截的区域
		((MainActivity)getActivity()).addIgnoredView(getView());
	
	}
	
	/**
	 * 搜索文件列表
	 * @param key 搜索关键字
	 */
	protected void showSearchFileList(String key){
		// Blank keys such as "   " do not start a search.
		if(key==null|| "".equals(key.trim())){
			//当前没有关键字则不搜索
			return ;
		}else{
			new SearchThread(key).start();
		}
		
	}
	
	/**
	 * 搜索请求子线程
	 */
	class SearchThread extends ThreadTaskObject
	{
		private String key = null;

		public SearchThread(String key)
		{
			this.key = key;
		}

		@Override
		public void run()
		{
			IUserDiskManager userDiskManager = UserDiskFactory.getUserDiskManager();
			// Searches the whole disk of this type with a null parent, passing 40 and -1.
			List<RemoteFile> remoteFiles = userDiskManager.searchFiles(activity, null, key, diskType, 40, -1);
			// Posts message 22 even when the result is null, so the empty page is shown.
			sendMessage(obtainMessage(22, remoteFiles));
		}
	}
	
	/**
	 * 加载搜索列表
	 * @param remoteFiles
	 */
	protected void loadSearchFiles(List<RemoteFile> remoteFiles){
		// Results arriving after search was left are dropped.
		if(titleBarView.getTitleMode() != 6){
			return ;
		}
		/**
		 * 在根目录搜索时去掉文件夹并倒序排列
		 */
		if(remoteFiles != null  && remoteFiles.size() > 0
				&& (this instanceof GroupDiskFragment || this instanceof CropLibDiskFragment))
		{
			// For group and corp library fragments at depth 0, folders are removed and the order
			// reversed.
			int currentAdapterDeep = diskFileListView.getAdapterDeep();
			if(currentAdapterDeep == 0){
				Iterator<RemoteFile> it = remoteFiles.iterator();
				while(it.hasNext())
				{
					RemoteFile mDiskFile = it.next();
					if(mDiskFile.getFileType()==FileType.folder.getValue())
						it.remove();
					
				}
				
				Collections.reverse(remoteFiles);
			}
		}
		
		// The filtered list is kept for matching a tapped hit back to its record.
		searchFiles = remoteFiles;
		hiddenSearchTipLayout();
		showSearchLayout();
		// Displayed hits are sorted by date whatever order the service returned.
		List<DiskFile> localDiskFiles = DiskFileManagerView.getDiskFiles(remoteFiles);
		if(localDiskFiles != null && localDiskFiles.size() > 0){
			Collections.sort(localDiskFiles, new FileCompareByDate()); 
		}
		// The adapter receives the current search text.
		fileSearchAdapter = new FileSearchAdapter(activity, localDiskFiles,searchText);
		searchListView.setAdapter(fileSearchAdapter);
		if(remoteFiles == null || remoteFiles.size() == 0){
			showSearchEmptyLayout();
		}else{
			hiddenSearchTipLayout();
		}
		
	}
	
	protected void fileOrder() {
		showSortPopupWindow();
	}
	
	protected void orderByName(){
		// Flag values 1 for name and 0 for date match the order flag refreshUI reads.
		diskFileListView.setOrderFlag(1);
		diskFileListView.orderByName();
		diskFileListView.refreshView();
	}
	
	protected void orderByDate(){
		diskFileListView.setOrderFlag(0);
		diskFileListView.orderByDate();
		diskFileListView.refreshView();
	}
	
    /**
     * Empty here; subclasses may override.
     */
    protected void showMember(){
		
	}
    protected void showDiscussList(){
		
	}
	
    protected void showGroupInfo(){
		
	}
	
	/** Starts the search watcher again where back shows the results: opening a hit ended it. */
	protected void restartEditListener(){
		// The flag must be cleared before the thread starts, since hiding the results set it.
		isEditListenerThreadFinish = false;
		new EditListenerThread().start();
	}
	
	/**************************************搜索功能相关结束**************************************/	
	
	/**
	 * 界面退出 取消搜索模式
	 */
	protected void cancelSearchView(){
		if(titleBarView == null)
			return ;
		// Only acts in search mode, so repeated calls are harmless.
		if(titleBarView.getTitleMode() == 6){
			// Hiding the results also stops the watcher; the title, keyboard and upload icon are
			// then restored before the list slides back.
			hiddenSearchLayout();
			hiddenSearchTipLayout();
			initTitleBar();
			ViewUtil.hiddenInputMethod(activity);//隐藏软键盘
			controlUploadIcon(diskFileListView.getParentFileId());//控制图标
			startSearchCancelAnimator();
			//将根目录移除忽略拦截的区域
			((MainActivity)getActivity()).removeIgnoredView(getView());
		}
	}
	
	protected void convertFileShareData(RemoteFile remoteFile){
		if(remoteFile!=null){
			// Flattens the record into RemoteFileUtil with the three timestamps formatted as date
			// strings, the file id passed twice, and the source marked as search.
			RemoteFileUtil.insertRemoteFileInfo(remoteFile.getCreateByUsn(),remoteFile.getCreatedByName(),DateUtil.getDateString(new Date(remoteFile.getCreateDate())),remoteFile.getDiskType(),remoteFile.getFileCount(),remoteFile.getFileId(), remoteFile.getFileLevel(),remoteFile.getFileSize(),remoteFile.getFileSort(),remoteFile.getFileType(),remoteFile.getFileVersion(),remoteFile.getGroupId(),remoteFile.getHaveSub(),DateUtil.getDateString(new Date(remoteFile.getModifyTime())),remoteFile.getFileId(),remoteFile.getPermission(),remoteFile.getStatus(),remoteFile.getUploadedFileSize(), DateUtil.getDateString(new Date(remoteFile.getUploadTime())),remoteFile.getFilePath(),remoteFile.getFileName(),CacheDataFrom.search.getValue());
		}
	}
	
	private void redirectToFileCategoryActivity(int intent_value){
		// Closes the category window before launching the category screen.
		hiddenCategoryPopWindow();
		Intent intent = new Intent(getActivity(), FileCategoryActivity.class);
		intent.putExtra("intent_type", intent_value);
		startActivity(intent);
	}
	

	
	
	/*******************隐藏动画*******************/
	
	public void startSearchCancelAnimator(){
		// Slides the list back to its resting position in 100 ms, undoing the search animation.
		ObjectAnimator.ofFloat(diskFileListView, "translationY", 0)
				.setDuration(100).start();
	}
	
	
	
	/********************************************/
	
	
	
	
	
	/**
	 * 搜索监听子线程
	 * 监听搜索关键字改变事件，1秒内不再继续改变时触发执行请求
	 *
	 */
	class EditListenerThread extends ThreadTaskObject
	{
		public EditListenerThread(){
			super(0,"edit_listener");
		}
		@Override
		public void run(){
			EvtLog.e("===", "搜索监听任务开始>>"+diskType);
			// Runs until search ends or the global cache is closed, checking every 500 ms.
			while(!isEditListenerThreadFinish && !GlobleInfo.isClosedGlobleCache){
				// Fires when the text changed and the last keystroke is over a second old: a last
				// key at 600 ms is searched at the first check after 1600 ms.
				if(searchText!=lastSearchText && (System.currentTimeMillis() - timeStamp)>1000){
					lastSearchText = searchText;
					// The stamp is reset so the same text is not sent again on the next check.
					timeStamp = System.currentTimeMillis();
					sendMessage(obtainMessage(21, searchText));
				}
				try
				{
					Thread.sleep(500);					
				}
				catch (InterruptedException e)
				{
				}
			}
			EvtLog.e("===", "搜索监听任务结束>>"+diskType);
		}
	}
	
	
	/*********************************************************************************/
	
	
	
	
	
	/**
	 * 同步文档列表实现类
	 *
	 */
	protected class SyncFileRequest{
		/**
		 * Folder whose children are synced; also the key for stored sync times.
		 */
		private String parentFileId = null;
		/**
		 * Accumulates synced records across all pages and is returned even when a later page
		 * fails.
		 */
		private List<RemoteFile> syncDiskFiles = new ArrayList<RemoteFile>();
		/**
		 * Set by the callbacks and read by the wait loop in startSyncFile.
		 */
		private volatile boolean isRequestFinish = false;//请求是否结束标记
		private int pageNum = 1;//默认第一页
		/**
		 * A page holding exactly this many records triggers a request for the next page.
		 */
		private int pageSize=40;//每页显示的数据长度
		private String groupId = null;
		/**
		 * Computed once per sync so every page asks from the same starting time.
		 */
		private String lastUpdateDate = null;//最后刷新时间，在分页循环刷新的时候为第一次的刷新时间
		/**
		 * 构造方法
		 * @param parentFileId
		 */
		public SyncFileRequest(String parentFileId) {
			this.parentFileId = parentFileId;
		}
		
		/**
		 * 启动同步
		 */
		public List<RemoteFile> startSyncFile(){
			IUserDiskManager userDiskManager = UserDiskFactory.getUserDiskManager();
			RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(parentFileId);
			GroupInfo groupInfo = null;
			boolean isRootDir = false;
			// With no local record, an id equal to the user disk root id marks the root folder.
			if(remoteFile == null && parentFileId != null && parentFileId.equals(userDiskManager.getRootParentFileId()))
			{
				isRootDir = true;
			}
			// On non-user disks a folder without a local record may be a group itself, which
			// supplies the group id.
			if(remoteFile == null && diskType != DiskType.userDisk.getValue())
			{
				groupInfo = groupDiskManager.findGroupInfo(parentFileId);
				if(groupInfo !=null){
					this.groupId = groupInfo.getGroupId();
				}
			}
			if(remoteFile != null && diskType != DiskType.userDisk.getValue())
			{
				this.groupId = remoteFile.getGroupId();
			}
			//找不到对应目录时不发起请求
			if(remoteFile == null && !isRootDir && groupInfo == null) {
				// If neither a record, the root nor a group matches, no request is made and an
				// empty list is returned.
				isRequestFinish = true;
			}else{
				lastUpdateDate = getLastUpdatedDate(parentFileId);
				
				final RemoteFile rf = remoteFile;
				final boolean rootDir = isRootDir;
				IGetFileSyncListener getFileSyncListener = new IGetFileSyncListener() {
					@Override
					public void onSuccessCallback(List<RemoteFile> syncFiles, String syncTime,
							int pageCount, int recordCount) {
						if(syncFiles != null && syncFiles.size() > 0){
							try {
								// Each page is written to the local store first; a storage failure
								// ends the sync with the earlier pages kept.
								fileSyncManager.syncDiskFileList(syncFiles);
							} catch (Exception e) {
								SyncFileRequest.this.isRequestFinish = true;
								return;
							}
							syncDiskFiles.addAll(syncFiles);
							ConfigUtil.getInstance().setLastSyncTime(syncTime);
							// A full page of 40 asks for the next page with this same listener; a
							// shorter page ends the sync.
							if(pageSize==recordCount){
								pageNum++;
								fileSyncManager.requestFileSync(activity,parentFileId, groupId,diskType,pageNum,pageSize,lastUpdateDate, this);
							}else{
								// The final sync time goes to the user disk setting for the root,
								// to the folder record when one exists, otherwise to the group.
								if(rootDir && syncTime != null){
									ConfigUtil.getInstance().setLatestUserDiskUpdateTime(syncTime);
								}else if(syncTime != null ){
									if(rf != null){
										fileSyncManager.updateSyncTime(parentFileId, syncTime);
									}else{
										fileSyncManager.updateGroupSyncTime(parentFileId, syncTime);
									}
								}
								isRequestFinish = true;
							}
						}else{
							// An empty page ends the sync and stores its sync time the same way.
							if(rootDir && syncTime != null){
								ConfigUtil.getInstance().setLatestUserDiskUpdateTime(syncTime);
							}else if(syncTime != null ){
								if(rf != null){
									fileSyncManager.updateSyncTime(parentFileId, syncTime);
								}else{
									fileSyncManager.updateGroupSyncTime(parentFileId, syncTime);
								}
							}
							isRequestFinish = true;
						}
					}
					
					@Override
					public void onFailCallback(int errorCode,String msg){
						// The failure is posted as message 2147483645 so the UI can show the
						// network page or warning.
						sendMessage(obtainMessage(2147483645, new Object[]{errorCode, msg}));
						isRequestFinish = true;
					}
				};
	
				//发起请求，请求完成 ，无论成功失败，启动加载进行界面更新 
				fileSyncManager.requestFileSync(activity, parentFileId, groupId,diskType,pageNum,pageSize,lastUpdateDate,getFileSyncListener);
			}
			
			// Polls every 200 ms until the callbacks finish or the fragment or global cache shuts
			// down.
			while(!isRequestFinish && !isFragmentDestroy && !GlobleInfo.isClosedGlobleCache){
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
				}
			}

			// May hold only part of the pages if the wait ended early.
			return syncDiskFiles;
		}
	}
	
	
}
