/*
 * Shows one file category as a pull-to-refresh list inside a tabbed screen. newInstance stores the
 * tab index and a Content in the arguments, and onCreateInitData reads them back and obtains the
 * user-disk manager. onCreateTaskLoadData starts an automatic pull-down, and each pull-down runs
 * getCategoryPageList. That method's success callback turns the RemoteFile list into DiskFile rows
 * and sends both lists in one message. refreshUI expects that two-element array and rebuilds the
 * adapter from it. A local broadcast with CATEGORY_LIST_UPDATE_ACTION, registered in onCreate and
 * unregistered in onDestroy, starts the same pull-down so the list reloads.
 */
package cn.evledex.thinkdrive.ui.tabcategoty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.http.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.adapter.TabCategoryAdapter;
import cn.evledex.thinkdrive.ui.fragments.BaseFragment;
import cn.evledex.thinkdrive.ui.tabcategoty.model.Content;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件分类详细列表Fragment
 * 
 */
public class TabCategotyFragment extends BaseFragment {
	/**
	 * Senders must broadcast this exact action through LocalBroadcastManager, and onReceive checks
	 * it again before reloading.
	 */
	public static final String CATEGORY_LIST_UPDATE_ACTION = "cn.evledex.thinkdrive.CATEGORY_LIST_UPDATE_ACTION";
	/**
	 * 文件列表
	 */
	private PullToRefreshListView listView;
	/**
	 * 展示数据 适配器
	 */
	private TabCategoryAdapter adapter;

	/**
	 * 向上翻页时，文件结束时间
	 */
	private String endDate = "";

	/**
	 * Tab标签类型分类
	 */
	private int position = -1;

	private Content content;

	public static final int MSG_RELOAD_DATA = 9;

	private IUserDiskManager userDiskManager = null;

	/**
	 * The keys "position" and "content" must match the ones read in onCreateInitData. Passing them
	 * as arguments keeps them when Android recreates the fragment.
	 */
	public static TabCategotyFragment newInstance(Content content, int position) {
		TabCategotyFragment f = new TabCategotyFragment();

		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putParcelable("content", content);

		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This registration pairs with unregisterReceiver in onDestroy, and both use the same
		// receiver instance, so a reload broadcast can arrive at any time between the two calls.
		super.onCreate(savedInstanceState);
		// 注册本地广播监听，处理列表分类删除回调动作
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				deleteBroadcastReceiver,
				new IntentFilter(CATEGORY_LIST_UPDATE_ACTION));
	};

	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.tab_category_content_layout;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		listView = (PullToRefreshListView) this.findViewById(R.id.categoryListView);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		// 定义PullToRefreshListView底部显示内容及样式

		listView.getLoadingLayoutProxy().setLastUpdatedLabel(endDate);

		// 设置列表事件监听事件，上下翻页监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新数据 向下翻页
				getCategoryPageList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// 设置列表事件监听事件，选择打开文件预览
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EvtLog.e("BaseFragment", "position-> " + position);
				// 获取事件选择文件
				DiskFile temFile = (DiskFile) parent.getItemAtPosition(position );
				// Tapping a row that has no DiskFile item opens nothing.
				if (temFile != null){
					// Image files open in a browser over the list's images. Every other type opens
					// alone through FileOpenActivity.
					if (FileOpenUtil.getImageType() .contains( FileOpenUtil.getSuffix( temFile.getFilePath() ))  ){
						ArrayList<RemoteFile> images = new ArrayList<RemoteFile>();
						// pos is the clicked file's index among the images, matched by file id.
						// It stays 0 if no id matches, and the last match wins on duplicate ids.
						int pos = 0;
						List<DiskFile> diskFiles = adapter.getAllData();
						List<RemoteFile> remoteFiles = adapter.getAllRemoteFiles();
						// diskFiles and remoteFiles are read in parallel, so remoteFiles.get(i)
						// belongs to diskFiles.get(i). For example, with rows doc, a.jpg and b.png
						// and a tap on b.png, images becomes [a.jpg, b.png] and pos becomes 1.
						for (int i = 0; i < diskFiles.size(); i++) {
							if (!FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(diskFiles.get(i).getFilePath()))) {
								continue;
							}
							if (temFile.getFileId().equals(diskFiles.get(i).getFileId())){
								pos = images.size(); 
							}
							images.add(remoteFiles.get(i));
						}
						// pos indexes the image-only list, not the list rows, so the opener starts
						// at the tapped picture among the images.
						FileOpenFactory.getFileOpenManager().open(getActivity(), TabCategotyFragment.this,  null, images, pos );
					} else {
						// 列表带有下拉刷新头部，位置需减一
						FileOpenUtil.open(activity, FileOpenActivity.class, temFile.getFileId(), adapter.getAllRemoteFiles().get(position-1) );
					}
				}
			}
		});
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			// Bundle.getInt returns 0 for a missing key, so arguments without "position" act as
			// tab 0. With no arguments at all, position stays -1 and getFileSortValue returns
			// null.
			this.position = args.getInt("position");
			this.content = args.getParcelable("content");
		}
		// getCategoryPageList calls into this manager, so the field must be set before any
		// pull-down starts.
		this.userDiskManager = UserDiskFactory.getUserDiskManager();
	}

	@Override
	protected void onCreateTaskLoadData() {
		// The pull-down changes the list's views, so it is posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 请求 加载 分类数据
				listView.autoPullDownToRefresh();
			}

		});
	}

	@Override
	protected void onCreateTaskAddView() {
	}

	@Override
	protected void refreshUI(Object object) {
		// 刷新下拉刷新 列表底部 当前刷新时间
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(endDate);
		// 刷新完成
		listView.onRefreshComplete();
		// async http 返回成功处理结果
		Object[] rs = (Object[]) object;
		setAdapter((List<DiskFile>) rs[0], (List<RemoteFile>) rs[1]);

	}

	/**
	 * 请求当前分类的文件列表
	 */
	private void getCategoryPageList() {
		// The timestamp is taken when the request starts, not when it returns, and refreshUI shows
		// it as the last-updated label.
		endDate = DateUtil.getSystemDateTimeString();
		// The tab index becomes the category value through getFileSortValue. For example, tab 3
		// sends "4", and tab 0 sends null.
		userDiskManager.getUserDiskFileCategoryList( getFileSortValue(position), new IGetUserDiskFileListListener() {

			@Override
			public void onSuccessCallback(List<RemoteFile> data) {
				// Both lists go into the message because the click handler indexes the rows and
				// their RemoteFiles by the same position.
				List<DiskFile> diskFiles = DiskFileManagerView.getDiskFiles(data);
				
				sendMessage(TabCategotyFragment.this.obtainMessage(2147483643, new Object[] { diskFiles, data }));
			}

			@Override
			public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var data) {
				EvtLog.i("BaseFragment", "onSuccessCallbackRsp");

			}

			@Override
			public void onFailCallback(int errorCode, String message) {
				EvtLog.i("BaseFragment", "onFailCallback");
				// The list is left as it was. Only the refresh header is closed, and that call is
				// posted to the view so it runs on the UI thread.
				listView.post(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				});
			}
		});
	}

	/**
	 * 资料列表动态生成适配器
	 * 
	 * @param diskFiles
	 */
	private void setAdapter(List<DiskFile> diskFiles,	List<RemoteFile> remoteFileList) {
		// Each successful load builds a new adapter from both lists. If a list or the activity is
		// missing, any rows already shown are cleared instead of kept.
		if (listView != null && diskFiles != null && remoteFileList != null && this.getActivity() != null) {
			adapter = new TabCategoryAdapter(this.getActivity(), diskFiles,	remoteFileList);
			listView.setAdapter(adapter);
		} else if (listView != null && adapter != null && adapter.getCount() > 0) {
			adapter.clearDataSet();
		}

	}

	/**
	 * 获取文件分页条件SortValue值
	 * 
	 * @param position
	 * @return
	 */
	private String getFileSortValue(int position) {
		String sortValue = null;

		// Tab order and sent values differ at 3 and 4: tab 3 sends "4" and tab 4 sends "3". Tab 0,
		// -1 and any index above 5 return null.
		switch (position) {
		case 0:

			break;
		case 1:
			sortValue = "1";
			break;
		case 2:
			sortValue = "2";
			break;
		case 3:
			sortValue = "4";
			break;
		case 4:
			sortValue = "3";
			break;
		case 5:
			sortValue = "99";
			break;
		default:
			break;
		}

		return sortValue;
	}

	/**
	 *  注册本地广播
	 */
	BroadcastReceiver deleteBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A matching broadcast reloads through the same pull-down as the first load, run on
			// the UI thread.
			if (intent != null
					&& CATEGORY_LIST_UPDATE_ACTION.equals(intent.getAction())) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 重刷分类列表事件
						listView.autoPullDownToRefresh();
					}
				});
			}
		}
	};

	@Override
	public void onDestroy() {
		// This unregisters the same instance from the same LocalBroadcastManager used in onCreate,
		// before super.onDestroy runs.
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(
				deleteBroadcastReceiver);
		super.onDestroy();
	}

}
