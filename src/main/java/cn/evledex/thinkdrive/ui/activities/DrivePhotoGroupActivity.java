/*
 * Shows the user's backed-up photos as a paged pull-to-refresh list and caches them in a local
 * database so they can be shown without a network. With a network, a refresh or load-more calls
 * send with a page number, and the backup manager's callback keeps only fully uploaded items in
 * strPathList. The callback then posts messages to mHandler, which updates the list widget and
 * writes each kept item to the DAO. Without a network, strPathList is filled from every row in the
 * DAO instead. The adapter is built on the same strPathList instance, and mPhotoItemInfoDao must
 * be created before the load or the handler touch it.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.PhotoItemInfoDao;
import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.http.model.response.GetPhotoBackInfoResp;
import cn.evledex.thinkdrive.logic.photobackdisk.PhotoBackDiskFactory;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IGetPhotoBackDiskFileListListener;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IPhotoBackdiskManager;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.adapter.PhotoBaseAdapter;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh2.IPullToRefresh;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh2.PullToRefreshListView;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DrivePhotoGroupActivity extends SimpleFragmentActivity {
	/**
	 * Message codes posted from the request callback through sendMsg, so that widget updates and
	 * DAO writes happen inside mHandler rather than in the callback.
	 */
	private final int MSG_FIRST_PAGE_LOADED = 1;
	private final int MSG_NEXT_PAGE_LOADED = 2;
	private final int MSG_SHOW_NO_DATA = 3;
	private final int MSG_DISABLE_LOAD_MORE = 4;
	private final int MSG_ENABLE_LOAD_MORE = 5;
	private final int MSG_CACHE_ITEM = 6;
	private final int MSG_NOTIFY_DATA_CHANGED = 7;
	/**
	 * Page size sent with every request. A page returning 40 or more items enables load-more, and
	 * fewer disables it.
	 */
	private static final int LIST_PAGE_COUNT = 40;
	private static final String TAG = "DrivePhotoGroupActivity";

	private PhotoItemInfoDao mPhotoItemInfoDao = null;
	private TitleBarView titleBarView;
	private PullToRefreshListView mDrivePhotoFolderList;
	private TextView noDataTxt;
	/**
	 * One-based page number, reset to 1 on refresh and incremented on load-more. The callback
	 * reads it to tell a first page from a later one.
	 */
	private int mCurrPage = 1;
	private IPhotoBackdiskManager photoBackdiskManager = null;
	private PhotoBaseAdapter mDrivePhotoBaseAdatper;
	/** 文件管理接口 */
	protected IRemoteFileManager remoteFileManager = RemoteFileFactory
			.getRemoteFileManager();
	/** 文件路径列表 */
	private List<PhotoItemInfo> strPathList = new ArrayList<PhotoItemInfo>();

	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onRightClick(View v) {

		}

		@Override
		public void onLeftClick(View v) {

		}

		@Override
		public void onBackBtnClick(View v) {
			finish();
		}
	};

	// 刷新UI主线程
	Handler mHandler = new Handler() {
		// The handler is created while the activity field is initialised, so it runs on the main
		// thread that builds the activity.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Result of page 1: the whole cached table is emptied so the refreshed page replaces it
			// (the in-memory list is emptied in the callback, before the page is added).
			case MSG_FIRST_PAGE_LOADED:
				mDrivePhotoBaseAdatper.updateDataListSize();
				mDrivePhotoFolderList.stopRefresh();
				mDrivePhotoFolderList.setPullLoadEnable(true);
				mPhotoItemInfoDao.deleteAllPhotoItemInfo();
				break;

			case MSG_NEXT_PAGE_LOADED:
				mDrivePhotoFolderList.stopLoadMore();
				break;

			case MSG_SHOW_NO_DATA:
				mDrivePhotoFolderList.setVisibility(View.GONE);
				noDataTxt.setVisibility(View.VISIBLE);
				break;

			case MSG_DISABLE_LOAD_MORE:
				mDrivePhotoFolderList.setPullLoadEnable(false);
				break;

			case MSG_ENABLE_LOAD_MORE:
				mDrivePhotoFolderList.setPullLoadEnable(true);
				break;
			// Each fully uploaded item arrives here in its own message. An insert failure is
			// printed and skipped, so later items are still cached.
			case MSG_CACHE_ITEM:
				// 往数据库添加数据
				try {
					mPhotoItemInfoDao.insert((PhotoItemInfo) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_NOTIFY_DATA_CHANGED:
				mDrivePhotoBaseAdatper.notifyDataSetChanged();
				break;
			}
			;
		}
	};
	/** 是否结束请求 */
	private volatile boolean isRequestFinish = false;

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.dirve_photo_folder_activity;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		mDrivePhotoFolderList = (PullToRefreshListView) findViewById(R.id.dirve_folder_list);
		noDataTxt = (TextView) findViewById(R.id.no_data);
		// The four &nbsp; become non-breaking spaces, so the TextView keeps the indent instead of
		// collapsing it.
		noDataTxt.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"
				+ getString(R.string.no_datas)));
		// Turns off the pull-down gesture for refreshing; loads are started from
		// onCreateTaskLoadData and the load-more listener instead.
		mDrivePhotoFolderList.setPullRefreshEnable(false);
		titleBarView = (TitleBarView) findViewById(R.id.bar_title);
		titleBarView.change2Model(1);
		// 检查数据库
		checkUploadPhotoDao();
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.setTitle(getString(R.string.photo_floder_name));
		// The adapter is given the very list that the offline load and the request callback fill
		// and clear, so notifyDataSetChanged shows their changes.
		mDrivePhotoBaseAdatper = new PhotoBaseAdapter(this, strPathList);
	}

	@Override
	protected void onCreateTaskLoadData() {
		photoBackdiskManager = PhotoBackDiskFactory.getPhotoBackManager();
		// The network check decides the data source: remote pages through send, or the rows cached
		// by earlier MSG_CACHE_ITEM inserts.
		if (NetworkCheckUtil.isNetworkAvailable(this)) {
			mDrivePhotoFolderList
					.setOnRefreshListener(new IPullToRefresh.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// A pull refresh always restarts from page 1, which triggers the
							// clearing in MSG_FIRST_PAGE_LOADED.
							mCurrPage = 1;
							send(mCurrPage);
						}

						@Override
						public void onLoadMore() {
							mCurrPage++;
							send(mCurrPage);
						}
					});
			mDrivePhotoFolderList.startRefreshing();

		} else {
			// 没有网络情况下
			mDrivePhotoFolderList.setPullLoadEnable(false);
			mDrivePhotoFolderList.isGone();

			// 获取数据库中的数据
			List<PhotoItemInfo> mList = mPhotoItemInfoDao.getAllPhotoItem();
			EvtLog.d(TAG, "本地浏览过的图片Count：" + (mList == null ? 0 : mList.size()));
			// A null or empty result falls through to the same no-data view that MSG_SHOW_NO_DATA
			// shows.
			if (mList != null && mList.size() > 0) {
				// 添加元素
				PhotoItemInfo itemInfo = null;
				for (PhotoItemInfo info : mList) {
					itemInfo = new PhotoItemInfo();
					itemInfo.setPicDownloadUrl(info.getPicDownloadUrl());
					itemInfo.setAppFileId(info.getAppFileId());
					itemInfo.setFileName(info.getFileName());
					itemInfo.setFilePath(info.getFilePath());
					itemInfo.setCreateDate(info.getCreateDate());
					itemInfo.setCreatedByName(info.getCreatedByName());
					itemInfo.setCreatedByUsn(info.getCreatedByUsn());
					itemInfo.setFileCount(info.getFileCount());
					itemInfo.setFileLevel(info.getFileLevel());
					itemInfo.setFileSize(info.getFileSize());
					itemInfo.setFileSort(info.getFileSort());
					itemInfo.setFileType(info.getFileType());
					itemInfo.setId(info.getId());
					itemInfo.setUsn(info.getUsn());
					itemInfo.setUserId(info.getUserId());
					itemInfo.setModifyDate(info.getModifyDate());
					itemInfo.setUploadSize(info.getUploadSize());
					itemInfo.setParentId(info.getParentId());
					itemInfo.setFileVersion(info.getFileVersion());

					strPathList.add(itemInfo);
				}
				// 更新界面
				mDrivePhotoBaseAdatper.notifyDataSetChanged();
			} else {
				mDrivePhotoFolderList.setVisibility(View.GONE);
				noDataTxt.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreateTaskAddView() {
		// A tap opens PhotoGroupActivity with the whole current list plus the tapped index and
		// file name. A null item is ignored.
		mDrivePhotoFolderList.setAdapter(mDrivePhotoBaseAdatper);
		mDrivePhotoBaseAdatper
				.setmPhotoItemOnClickListener(new PhotoBaseAdapter.PhotoItemOnClickListener() {

					@Override
					public void onClick(View v, int position, PhotoItemInfo item) {
						if (item != null) {
							Intent intent = new Intent(
									DrivePhotoGroupActivity.this, PhotoGroupActivity.class);
							// The raw cast requires getList() to return an ArrayList at runtime;
							// any other List type throws ClassCastException here.
							intent.putParcelableArrayListExtra("PATHLIST",
									(ArrayList) mDrivePhotoBaseAdatper
											.getList());
							intent.putExtra("POSITION", position);
							intent.putExtra("PHOTONAME", item.getFileName());
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void refreshUI(Object obj) {
		// Undoes MSG_SHOW_NO_DATA by showing the list again and hiding the no-data text before
		// redrawing.
		mDrivePhotoFolderList.setVisibility(View.VISIBLE);
		noDataTxt.setVisibility(View.GONE);
		mDrivePhotoBaseAdatper.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// 清空list
		if (strPathList != null) {
			strPathList.clear();
			strPathList = null;
		}
		// Closes any list request still open with the manager. It is skipped when
		// onCreateTaskLoadData never obtained the manager.
		if (photoBackdiskManager != null) {
			photoBackdiskManager.closePhotoBackDiskFileListRequest();
		}
		super.onDestroy();
	}

	/**
	 * 通知主线程
	 * 
	 * @param what
	 *            消息ID
	 * @param obj
	 *            消息内容
	 */
	private void sendMsg(int what, Object obj) {
		// obtainMessage takes a Message from the handler's pool already targeted at mHandler, so
		// only what and obj need setting.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * Starts the request for pageNum with LIST_PAGE_COUNT items per page. It then blocks the
	 * calling thread until a callback sets isRequestFinish or GlobleInfo.isClosedGlobleCache
	 * becomes true.
	 */
	public void send(int pageNum) {
		photoBackdiskManager.getRootPhotoBackDiskFileList(this, pageNum,
				LIST_PAGE_COUNT, new IGetPhotoBackDiskFileListListener() {

					@Override
					public void onSuccessCallbackRsp(GetPhotoBackInfoResp.Var photoBackDissFiles) {
						// This variant of the success callback only marks the request as done; no
						// items are added.
						isRequestFinish = true;
					}

					@Override
					public void onSuccessCallback(List<PhotoItemInfo> files) {
						// mCurrPage is read when the callback runs, not when send was called.
						if (mCurrPage == 1) {
							// cleared here, before this page's items are added below
							strPathList.clear();
							sendMsg(MSG_FIRST_PAGE_LOADED, null);
						} else {
							sendMsg(MSG_NEXT_PAGE_LOADED, null);
						}
						if (files != null && files.size() > 0) {
							EvtLog.e(TAG, files.size() + "...." + files.toString());
							PhotoItemInfo itemInfo = null;
							for (PhotoItemInfo photoItemInfo : files) {
								// 传输完成的
								if (photoItemInfo.getFileSize() == photoItemInfo.getUploadSize()) {
									itemInfo = new PhotoItemInfo();
									itemInfo.setPicDownloadUrl(photoItemInfo.getPicDownloadUrl());
									itemInfo.setAppFileId(photoItemInfo.getAppFileId());
									itemInfo.setFileName(photoItemInfo.getFileName());
									itemInfo.setFilePath(photoItemInfo.getFilePath());
									itemInfo.setCreateDate(photoItemInfo.getCreateDate());
									itemInfo.setCreatedByName(photoItemInfo.getCreatedByName());
									itemInfo.setCreatedByUsn(photoItemInfo.getCreatedByUsn());
									itemInfo.setFileCount(photoItemInfo.getFileCount());
									itemInfo.setFileLevel(photoItemInfo.getFileLevel());
									itemInfo.setFileSize(photoItemInfo.getFileSize());
									itemInfo.setFileSort(photoItemInfo.getFileSort());
									itemInfo.setFileType(photoItemInfo.getFileType());
									itemInfo.setId(photoItemInfo.getId());
									itemInfo.setUsn(photoItemInfo.getUsn());
									itemInfo.setUserId(photoItemInfo.getUserId());
									itemInfo.setModifyDate(photoItemInfo.getModifyDate());
									itemInfo.setUploadSize(photoItemInfo.getUploadSize());
									itemInfo.setParentId(photoItemInfo.getParentId());
									itemInfo.setFileVersion(photoItemInfo.getFileVersion());

									// The item is added to the list right away, but its database
									// insert is queued to mHandler.
									strPathList.add(itemInfo);
									//添加数据
									sendMsg(MSG_CACHE_ITEM, itemInfo);
								}
							}
							EvtLog.e(TAG, "<><><<<"+strPathList.size() + "...." + strPathList.toString());
							//更新界面
							sendMessage(obtainMessage(MSG_REFRESH_UI, null));
						}

						// The no-data view is shown only for page 1 with nothing kept. For
						// example, a first page of 5 items that are all partly uploaded shows it.
						if (strPathList.size() <= 0 && mCurrPage == 1) {
							sendMsg(MSG_SHOW_NO_DATA, null);
						}
						// The test counts the raw page before filtering. For example, 40 returned
						// items enable load-more even if only 10 were kept, while 39 or a null
						// list disable it.
						if (files != null && files.size() >= LIST_PAGE_COUNT) {
							// 还有下一页
							sendMsg(MSG_ENABLE_LOAD_MORE, null);
						} else {
							// 不存在下一页
							sendMsg(MSG_DISABLE_LOAD_MORE, null);
						}
						isRequestFinish = true;
					}

					@Override
					public void onFailCallback(int errorCode, String msg) {
						// Any failure, on the first or a later page, swaps the list for the
						// no-data text.
						sendMsg(MSG_SHOW_NO_DATA, null);
						isRequestFinish = true;
					}
				});
		// 等待请求结束
		while (!isRequestFinish && !GlobleInfo.isClosedGlobleCache) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
	}

	private void checkUploadPhotoDao() {
		// The DAO is built once from the database at BaseConfig.DATABASE_PATH and reused on later
		// calls.
		if (mPhotoItemInfoDao == null) {
			mPhotoItemInfoDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(PhotoItemInfoDao.class, PhotoItemInfo.class);
		}
	}
}
