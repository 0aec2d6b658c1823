/*
 * Pull-to-refresh file list that moves through a folder tree by keeping one adapter per visited
 * folder on a stack. A caller sets the folder's adapter with setAdapter and then calls
 * initAdapter, which pushes it. Tapping a folder only records it as parentItem and reports it to
 * the listener, and goParentFolder pops back to the previous adapter. A pull down or up starts an
 * AsyncTask tied to the adapter shown at that moment: the listener fetches data on a worker
 * thread, and onPostExecute merges it into that adapter with duplicates dropped. Header loads are
 * also sorted by the saved order flag, and isLoadingData, checked and set under syncObj, keeps a
 * second load from starting while one runs.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.evledex.thinkdrive.logic.comparator.FileCompareByDate;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByName;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * T is bounded by BaseFile so that getFileId, setFileId and getFilePath can be called on list
 * items and on the parent item.
 */
public abstract class AbsFileManagerView<T extends BaseFile> extends PullToRefreshListView {
	
	/**
	 * 列表显示模式(默认显示模式)
	 */
	public static final int SHOW_MODEL_LIST = 1;
	
	/**
	 * 缩略图显示模式
	 */
	public static final int SHOW_MODEL_THUMB = 2;
	
	/**
	 * 默认文件Icon的宽度
	 */
	public static final int ICON_LIST_WIDTH = 37;
	
	/**
	 * 默认文件Icon的高度
	 */
	public static final int ICON_LIST_HEIGHT = 37;
	
	/**
	 * 缩略图Icon的宽度(像素)
	 */
	public static final int ICON_THUMB_WIDTH = 180;
	
	/**
	 * 缩略图Icon的高度(像素)
	 */
	public static final int ICON_THUMB_HEITH = 180;
	
	/**
	 * Message code that the handler at the end of the class matches in order to call refreshView.
	 */
	private static final int MSG_REFRESH = 0x0101;
	
	/**
	 * listview上下文对象
	 */
	private Context context = null;
	
	/**
	 * 同步锁对象
	 */
	private byte[] syncObj = new byte[1];
	
	/**
	 * 刷新头部list数据任务数组
	 */
	private List<LoadHeaderDataTask> loadHeaderDataTasks = null;
	
	/**
	 * 刷新底部list数据任务数组
	 */
	private List<LoadFooterFileDataTask> loadFooterFileDataTasks = null;
	
	/**
	 * 文件列表适配器
	 */
	protected AbsFileManagerAdapter<T> adapter = null;
	
	/**
	 * 父文件夹数据项
	 */
	private T parentItem = null;
	
	
	/**
	 * 显示模式
	 */
	private int showModel = SHOW_MODEL_LIST;
	
	/**
	 * 是否正在加载数据
	 */
	private boolean isLoadingData = true;
	
	/**
	 * 是否是编辑模式
	 */
	private boolean isEditModel = false;
	
	/**
	 * 列表适配器堆栈适配器
	 */
	private Stack<AbsFileManagerAdapter<T>> fileAdapters = null;
	
	/**
	 * 监听器
	 */
	protected IFileManagerListener<T> listener = null;

	/**
	 * Set by showCheckBox and cleared by hiddenCheckBox, and changed only when an adapter is
	 * present.
	 */
	public boolean isEditModel() {
		return isEditModel;
	}

	public AbsFileManagerView(Context context) {
		super(context);
		
		// Every constructor ends in init, so each instance has its divider removed and its pull
		// listener wired, whichever inflation path built it.
		init(context);
	}

	public AbsFileManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public AbsFileManagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	public void addHeadView(View headView){
		// Header views go into the inner ListView and shift list positions; onItemClick maps a tap
		// back to a data index through getItemId.
		getRefreshableView().addHeaderView(headView);
	}
	
	private void init(Context context){
		
		
		getRefreshableView().setDivider(null);
		
		this.context = context;
		
		// OnRefreshListener2 gives a separate callback for each pull direction, routed to the
		// header loader and the footer loader.
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullDownToRefresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullUpToRefresh();
			}
		});
	}
	
	/**
	 * 下拉刷新
	 */
	@SuppressLint("NewApi")
	private void pullDownToRefresh(){
		synchronized (syncObj) {
			// isLoadingData starts true, so pulls do nothing until initAdapter runs with an
			// adapter set and clears it; while a task runs it stays true and further pulls are
			// ignored.
			if(!isLoadingData){
				
				isLoadingData = true;
				
				if(loadHeaderDataTasks == null){
					loadHeaderDataTasks = new ArrayList<AbsFileManagerView<T>.LoadHeaderDataTask>();
				}
				
				// The task captures the current adapter, so its result lands in the folder that
				// was shown when the pull began, even if the user navigates away meanwhile.
				LoadHeaderDataTask loadHeaderDataTask = new LoadHeaderDataTask(adapter);
				// From API 11, execute() runs tasks one at a time, so the thread pool executor is
				// named explicitly to let loads run concurrently.
				if (Build.VERSION.SDK_INT <= 10) {
					loadHeaderDataTask.execute();
				} else {
					loadHeaderDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				// Kept so that interruptOldOpt can cancel it later; that method is the only place
				// the list is emptied.
				loadHeaderDataTasks.add(loadHeaderDataTask);
			}
		}
	}
	
	/**
	 * 上拉刷新
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void pullUpToRefresh(){
		synchronized (syncObj) {
			if(!isLoadingData){
				
				isLoadingData = true;
				
				if(loadFooterFileDataTasks == null){
					loadFooterFileDataTasks = new ArrayList<AbsFileManagerView<T>.LoadFooterFileDataTask>();
				}
				
				// Same flow as pullDownToRefresh, but this task appends at the bottom and applies
				// no sort.
				LoadFooterFileDataTask loadFooterFileDataTask = new LoadFooterFileDataTask(adapter);
				if (Build.VERSION.SDK_INT <= 10) {
					loadFooterFileDataTask.execute();
				} else {
					loadFooterFileDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				loadFooterFileDataTasks.add(loadFooterFileDataTask);
			}
		}
	}
	
	/**
	 * 初始化适配器
	 * @param context 上下文
	 * @param parentFileId 父文件夹id
	 * @param datas 数据
	 * @param classType T数据类型
	 * @param listener 监听器
	 */
	public void initAdapter(Context context, String parentFileId, List<T> datas, Class<T> classType, IFileManagerListener<T> listener){
		
		//停止老的数据加载操作
		interruptOldOpt();
		// Cancelled tasks skip onPostExecute, so none of them can write stale results into the
		// adapter being set up or clear isLoadingData.
		this.listener = listener;
		
		// After goChildFolder, parentItem already holds the tapped folder and is reused;
		// parentFileId is only used when parentItem is null, such as on first use or after
		// clearAdapters.
		if(parentItem == null){
			//初始化参数父文件夹项
			try {
				// newInstance needs an accessible no-argument constructor on classType; if it
				// fails, the trace is printed and parentItem stays null.
				parentItem = classType.newInstance();
				parentItem.setFileId(parentFileId);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		// The method works on the adapter field, so setAdapter must be called with the new
		// folder's adapter first; with no adapter, nothing is pushed and isLoadingData is left
		// unchanged.
		if(adapter != null){
			// Clearing the flag here is what enables pull refresh for the new folder.
			isLoadingData = false;
			
			adapter.setParentItem(parentItem);
			adapter.setFileManagerView(this);
			adapter.setList(datas);
			
			if(fileAdapters == null){
				fileAdapters = new Stack<AbsFileManagerAdapter<T>>();
			}
			
			// Each call pushes, so calling it twice with the same adapter leaves two entries, and
			// goParentFolder then needs two pops to leave that folder.
			fileAdapters.push(adapter);
		}
	}

	/**
	 * 文件夹目录是否被初始化
	 * @param folderId 文件夹id
	 * @return
	 */
	public boolean isFileDirInited(String folderId){
		
		if(fileAdapters != null){
			for(AbsFileManagerAdapter<T> fileAdapter : fileAdapters)
			{
				// A null folderId matches the root adapter, whose parent item or parent id is
				// null; a non-null id must equal the parent id of some stacked adapter.
				if((folderId == null) && (fileAdapter.getParentItem() == null || fileAdapter.getParentItem().getFileId() == null)){
					return true;
				}else if((folderId != null) && folderId.equals(fileAdapter.getParentItem().getFileId())){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * list项单击事件
	 */
	public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		boolean isNeedStop = true;
		
		// The item id reported by the list's own adapter is used as the data index, instead of
		// position, which also counts header views.
		int realPosition = (int)parent.getAdapter().getItemId(position);
		
		// In checkbox mode a tap toggles selection, even on a folder; folders open only while no
		// refresh is running.
		if(adapter != null && adapter.isShowCheckBox()){
			adapter.selectCheckBox(view, realPosition);
		}
		else if((adapter != null) && adapter.isFolder(realPosition) && !isRefreshing()){
			//如果点击的是文件夹，则进入下一级文件夹目录
			goChildFolder(realPosition);
		}
		else if(!isRefreshing()){
			// Only a non-folder tap outside a refresh returns false and leaves the click to the
			// caller; every other case reports it as handled, including taps during a refresh.
			isNeedStop = false;
		}
		
		return isNeedStop;
	}
	
	/**
	 * 进入下一级文件夹目录
	 * @param position position下标
	 */
	protected void goChildFolder(int position){
		
		if(adapter != null){
			synchronized (fileAdapters) {
				
				//链接下一级的父结点
				parentItem = adapter.getItem(position); 
				
				// The stack grows only in initAdapter, so this step records the target folder and
				// reports the current and child folder ids to the listener.
				if(listener != null && adapter.getParentItem() != null && parentItem != null){
					listener.goChildFolder(adapter.getParentItem().getFileId(), parentItem.getFileId());
				}
			}
		}
	}
	
	/**
	 * 返回到上一级文件对象列表
	 * @return 是否能返回
	 */
	public boolean goParentFolder(){
		
		// The root level is never popped: with one adapter or none the method returns false, so
		// the caller must handle back itself.
		if((fileAdapters != null) && (fileAdapters.size() > 1)){
			
			// Stops any running pull indicator before the view switches folders.
			onRefreshComplete();
			
			synchronized (fileAdapters) {
				//弹出最上层的栈数据
				fileAdapters.pop().releaseIconCache();
				// The popped child's icon cache was released above; the parent adapter is
				// reattached together with its own parentItem, which restores the level as it was
				// left.
				adapter = fileAdapters.lastElement();
				parentItem = adapter.getParentItem();
				setAdapter(adapter);
				adapter.notifyDataSetChanged();
				invalidate();
			}
			
			return true;
		}
		else{
			// At the root, the current folder is forgotten, so the next initAdapter builds
			// parentItem from the id it is given.
			parentItem = null;
		}
		
		return false;
	}
	
	public void onCheckedChanged(View buttonView, boolean isChecked){
		// Reads adapter without a null check, so this may only be called once an adapter has been
		// set.
		if (listener != null && adapter.getParentItem() != null) {
			listener.onCheckedChanged(adapter.getParentItem().getFileId(), buttonView, isChecked);
		}
	}
	
	/**
	 * 显示CheckBox按钮
	 */
	public void showCheckBox(){
		
		if(adapter != null){
			adapter.showCheckBox();
			adapter.notifyDataSetChanged();
			// Edit mode follows checkbox visibility.
			isEditModel = true;
		}
	}
	
	/**
	 * 隐藏CheckBox按钮
	 */
	public void hiddenCheckBox(){
		if(adapter != null){
			adapter.hiddenCheckBox();
			adapter.notifyDataSetChanged();
			isEditModel = false;
		}
	}
	
	/**
	 * 是否已经显示checkbox按钮
	 * @return
	 */
	public boolean isShowedCheckBox(){
		
		return adapter != null ? adapter.isShowCheckBox() : false;
	}
	
	/**
	 * 全选
	 */
	public void selectAllCheckBox(){
		if(adapter != null){
			adapter.selectAllCheckBox();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 取消全选
	 */
	public void cancelAllCheckBox(){
		if(adapter != null){
			adapter.clearCheckBoxDatas();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 返回上一级时取消全选
	 */
	public void goBackCancelAllCheckBox(){
		if(adapter != null){
			// Unlike hiddenCheckBox, this leaves isEditModel unchanged.
			adapter.hiddenCheckBox();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 选择单个文件复选框
	 * @param view
	 * @param realPosition 
	 */
	public void selectCheckBox(View view, int realPosition){
		if(adapter != null){
			adapter.selectCheckBox(view, realPosition);
		}
	}
	
	/**
	 * 获取被选中的数据项
	 * @return
	 */
	public ArrayList<String> getCheckedDatas(){
		// Null when there is no adapter; otherwise the checked entries as reported by the adapter.
		return adapter != null ? adapter.getCheckBoxState() : null;	
	}
	
	/**
	 * 获取适配器堆栈深度
	 * @return 适配器堆栈深度
	 */
	public int getAdapterDeep(){
		
		// A depth of 1 means only the root is stacked; goParentFolder succeeds only when the depth
		// is above 1.
		return fileAdapters != null ? fileAdapters.size() : 0;
	}
	
	/**
	 * 获取文件列表适配器
	 * @return
	 */
	public AbsFileManagerAdapter getAbsFileManagerAdapter() {
		return this.adapter;
	}
	
	/**
	 * 清空适配器堆栈，并设置父文件夹项为null
	 */
	public void clearAdapters(){
		if(fileAdapters != null){
			
			// Only the stack is emptied; the adapter field and the attached list stay as they are,
			// and the next initAdapter builds a fresh parentItem.
			fileAdapters.clear();
			parentItem = null;
		}
	}
	
	/**
	 * 刷新组件视图
	 */
	public void refreshView(){
		
		if(adapter != null){
			
			adapter.notifyDataSetChanged();
			
			invalidate();
		}
	}
	
	/**
	 * 追加数据到指定适配器的列表尾之后
	 * @param fileAdapter
	 * @param dataSet
	 */
	public void appendToBottomList(AbsFileManagerAdapter<T> fileAdapter, List<T> dataSet){
		if (fileAdapter != null) {
			// Existing copies with the same file id are removed from fileAdapter first, so the
			// incoming items replace them instead of appearing twice.
			fileAdapter.appendToBottomList(removeRepeated(fileAdapter, dataSet));
		}
	}
	
	/**
	 * 追加数据到列表尾之后
	 * @param dataSet
	 */
	public void appendToBottomList(List<T> dataSet){
		
		if (adapter != null) {
			//去除重复数据项
			adapter.appendToBottomList(removeRepeated(adapter, dataSet));
		}
	}
	
	/**
	 * 追加数据到指定适配器的列表头之前
	 * @param fileAdapter
	 * @param dataSet
	 */
	public void appendToTopList(AbsFileManagerAdapter<T> fileAdapter, List<T> dataSet){
		if (fileAdapter != null) {
			// Same duplicate removal as appendToBottomList, followed by insertion at the head.
			fileAdapter.appendToTopList(removeRepeated(fileAdapter, dataSet));
		}
	}
	
	/**
	 * 追加数据到列表头之前
	 * @param datas
	 */
	public void appendToTopList(List<T> datas){
		
		if (adapter != null) {
			//去除重复项
			adapter.appendToTopList(removeRepeated(adapter, datas));
		}
	}
	
	/**
	 * 删除ListView项
	 * @param datas
	 */
	public void removeList(List<T> datas){
		if(adapter != null){
			adapter.removeList(datas);
		}
	}
	
	/**
	 * 获取ListView列表
	 * @return
	 */
	public List<T> getList(){
		return adapter != null ? adapter.getList() : null;
	}
	
	/**
	 * 清除列表数据
	 */
	public void clear(){
		if (adapter != null) {
			adapter.clear();
		}
	}
	
	/**
	 * 重新执行下拉刷新
	 */
	public void onRefreshing(){
		
		//停止当前刷新操作
		onRefreshComplete();
		//调用下拉刷新函数
		pullDownToRefresh();
	}
	
	/**
	 * 获取当前列表文件的数量
	 * @return
	 */
	public int getFileNums(){
		return adapter != null ? adapter.getCount() : 0;
	}
	
	/**
	 * 获取当前父文件夹名称
	 * @return
	 */
	public String getParentFileName(){
		String parentFileName = null;
		if (parentItem != null) {
			// The name is derived from the parent's file path rather than stored; the result is
			// null when no parent is set.
			parentFileName = FileUtil.getFileNameByFilePath(parentItem.getFilePath());
		}
		
		return parentFileName;
	}
	
	/****************************************AdapterView相关方法****************************************/
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		
		// Only file manager adapters replace the field; any other ListAdapter is still shown, but
		// the field keeps the previous adapter.
		if(adapter instanceof AbsFileManagerAdapter){
			this.adapter = (AbsFileManagerAdapter<T>) adapter;
		}
		
		super.setAdapter(adapter);
	}
	
	
	/****************************************排序相关方法****************************************/
	
	/**
	 * 设置排序标志
	 * @param orderFlag 排序标志
	 */
	public void setOrderFlag(int orderFlag) {
		// The saved value is read by LoadHeaderDataTask.appendData after each pull-down: 0 sorts
		// by date, 1 sorts by name, and any other value keeps the merged order.
		ConfigUtil.getInstance().setDiskOrderFlag(orderFlag);
	}
	
	/**
	 * 按照文件名进行排序
	 */
	public void orderByName(){
		//对ListView的所有数据项进行按文件夹及文件名排序
		if(adapter != null && adapter.getList() != null){
			// Sorts the adapter's list in place without notifying the adapter; call refreshView
			// afterwards to redraw.
			Collections.sort(adapter.getList(), new FileCompareByName());
		}
	}
	
	/**
	 * 按照修改日期进行排序
	 */
	public void orderByDate(){
		//对ListView的所有数据项进行按文件夹及修改时间排序
		if(adapter != null && adapter.getList() != null){
			try {
				// Any exception from the date sort is swallowed, so the method always returns
				// normally.
				Collections.sort(adapter.getList(), new FileCompareByDate());
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 设置列表是否为滚动状态
	 * @param isScrolling
	 */
	public void setScrolling(boolean isScrolling){
		if(adapter != null){
			adapter.setScrolling(isScrolling);
		}
	}
	
	/**
	 * 停止老的数据加载操作
	 */
	private void interruptOldOpt(){
		
		//停止头部list数据加载操作
		if(loadHeaderDataTasks != null){
			for(LoadHeaderDataTask loadHeaderDataTask : loadHeaderDataTasks){
				// cancel(true) interrupts a running doInBackground, and a cancelled AsyncTask gets
				// onCancelled instead of onPostExecute, so the task's own reset of isLoadingData
				// does not run.
				loadHeaderDataTask.cancel(true);
			}
			loadHeaderDataTasks.clear();
		}
		
		//停止底部list数据加载操作
		if(loadFooterFileDataTasks != null){
			for(LoadFooterFileDataTask loadFooterFileDataTask : loadFooterFileDataTasks){
				loadFooterFileDataTask.cancel(true);
			}
			loadFooterFileDataTasks.clear();
		}
	}
	
	/**
	 * 加载头部数据
	 */
	class LoadHeaderDataTask extends AsyncTask<Void, Void, List<T>>{
		
		/**
		 * 文件列表适配器
		 */
		private AbsFileManagerAdapter<T> fileAdapter = null;
		
		public LoadHeaderDataTask(AbsFileManagerAdapter<T> fileAdapter) {
			// The adapter is fixed at construction; every callback works on it, not on the view's
			// current adapter field.
			this.fileAdapter = fileAdapter;
		}

		@Override
		protected void onPreExecute() {
			
			//调用预处理监听
			if(listener != null && fileAdapter.getParentItem() != null){
				// This pre-hook runs on the UI thread before the worker starts, and it sees the
				// list as it stands.
				listener.preLoadHeaderData(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
			}
			
			super.onPreExecute();
		}

		@Override
		protected List<T> doInBackground(Void... params) {
			
			List<T> datas = null;
			
			if(listener != null && fileAdapter.getParentItem() != null){
				// Only the listener call runs on the worker thread. The merge into the adapter's
				// list waits for onPostExecute, where the list lays out.
				datas = listener.loadHeaderDataTask(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
			}
			
			return datas;
		}

		@Override
		protected void onPostExecute(List<T> result) {
			
			if(listener != null && fileAdapter.getParentItem() != null){
				// The merge only happens under the same listener and parent check as the fetch, so
				// the null result of a skipped fetch is never merged.
				appendData(fileAdapter, result);
				//调用后处理监听
				listener.postLoadHeaderData(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
			}
			
			// The order is: merge and sort, stop the indicator, redraw, then clear isLoadingData
			// so that the next pull is allowed.
			onRefreshComplete();
			cancel(false);
			
			refreshView();
			
			isLoadingData = false;
		}
		
		/**
		 * 追加数据到列表中去
		 * @param result
		 */
		private void appendData(AbsFileManagerAdapter<T> fileAdapter, List<T> result){
			
			// The incoming items go to the top first, replacing older copies, and then the whole
			// list is reordered.
			appendToTopList(fileAdapter, result);
			
			//排序：0按日期，1按文件名
			int orderFlag = ConfigUtil.getInstance().getDiskOrderFlag();
			// For example, flag 0 reorders the merged list with FileCompareByDate, flag 1 uses
			// FileCompareByName, and flag 2 leaves the new items at the top.
			if(orderFlag == 0){
				
				if(fileAdapter.getList() != null){
					try {
						Collections.sort(fileAdapter.getList(), new FileCompareByDate());
					} catch (Exception e) {
						
					}
				}
			}
			else if(orderFlag == 1){
				
				if(fileAdapter.getList() != null){
					Collections.sort(fileAdapter.getList(), new FileCompareByName());
				}
			}
		}
	}
	
	/**
	 * 上拉刷新加载底部数据项
	 */
	class LoadFooterFileDataTask extends AsyncTask<Void, Void, List<T>>{
		
		/**
		 * 文件列表适配器
		 */
		private AbsFileManagerAdapter<T> fileAdapter = null;
		
		public LoadFooterFileDataTask(AbsFileManagerAdapter<T> fileAdapter) {
			this.fileAdapter = fileAdapter;
		}

		@Override
		protected void onPreExecute() {
			
			//调用预处理监听
			if(listener != null && fileAdapter.getParentItem() != null){
				listener.preLoadFooterData(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
			}
			
			super.onPreExecute();
		}

		@Override
		protected List<T> doInBackground(Void... params) {
			
			// Same null checks as the header task; with no listener or no parent item, the result
			// is null.
			return listener != null && fileAdapter.getParentItem() != null ? 
					listener.loadFooterDataTask(fileAdapter.getParentItem().getFileId(), fileAdapter.getList()) :
						null;
		}

		@Override
		protected void onPostExecute(List<T> result) {
			
			// Unlike the header task, the merge runs even without a listener, and footer results
			// are not sorted.
			appendData(result);
			
			if(listener != null && fileAdapter.getParentItem() != null){
				//调用后处理监听
				listener.postLoadFooterDataTask(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
			}
			
			// Here the view redraws before the indicator stops, the reverse of the header task's
			// order.
			refreshView();
			
			onRefreshComplete();
			cancel(false);

			isLoadingData = false;
		}

		/**
		 * 补充数据到底部数据项
		 * @param result 待补充数据集
		 */
		private void appendData(List<T> result){
			// Goes through the view method so that items with duplicate file ids are dropped
			// first.
			appendToBottomList(fileAdapter, result);
		}
	}
	
	public String getParentFileId() {
		// Null before any folder has been set, or after parentItem has been reset.
		return parentItem != null ? parentItem.getFileId() : null;
	}
	
	public void setParentItem(T parent) {
		this.parentItem = parent;
	}
	
	public T getParentItem() {
		return this.parentItem;
	}
	
	
	/**
	 * 去除重复数据
	 * @param fileAdapter
	 * @param newDatas 新追加的数据集
	 * @return 新追加的数据集（当前列表中的重复项已被移除）
	 */
	public List<T> removeRepeated(AbsFileManagerAdapter<T> fileAdapter, List<T> newDatas){
		
		// For each incoming item, the first current item with an equal non-null file id is
		// collected, and all collected items are then removed from the adapter. For example,
		// current [a, b, c] and incoming [b, d] leave [a, c] before the incoming list is added.
		List<T> currentDatas = fileAdapter.getList();
		
		List<T> tempList = new ArrayList<T>();
		if (currentDatas != null && newDatas != null) {
			for (T nDatas : newDatas) {
				for (T cDatas : currentDatas) {
					// Incoming items with a null id are never treated as duplicates.
					if (nDatas.getFileId() != null && nDatas.getFileId().equals(cDatas.getFileId())) {
						tempList.add(cDatas);
						break;
					}
				}
			}
			//去除重复项
			fileAdapter.removeList(tempList);
		}
		
		// The incoming list itself is returned unchanged; only the adapter's list is modified.
		return newDatas;
	}
	
	public int getShowModel() {
		return showModel;
	}
	
	/**
	 * 清空所有文件项的缓存图片
	 */
	public void releaseIconCache(){
		if (adapter != null) {
			// Releases only the current adapter's cache; adapters lower in the stack keep theirs
			// until they are popped.
			adapter.releaseIconCache();
		}
	}
	
	/**
	 * Handler() binds to the looper of the thread that constructs the view, so a MSG_REFRESH sent
	 * from another thread runs refreshView on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				refreshView();
				break;

			default:
				break;
			}
		}
	};
}
