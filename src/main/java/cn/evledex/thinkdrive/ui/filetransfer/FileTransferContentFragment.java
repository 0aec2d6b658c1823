/*
 * Shows one transfer type's records, taken from content, in a ListView and keeps the rows in step
 * with transfer events. Fragments are cached per tab position in a static map through newInstance,
 * and releaseCache empties it. Records are loaded off the UI thread from
 * fileTransferManager.findUnFinishTransfer and handed back by message to refreshUI, which fills
 * the adapter or shows an empty page. Transfer events arrive in handleMessage as an Object[]
 * holding a transfer id and type; events of another type are ignored. With isNeedSort set, start,
 * fail and pause events reload the whole list; otherwise only the matching visible row is patched.
 */
package cn.evledex.thinkdrive.ui.filetransfer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.comparator.FileTransferCompare;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.ui.adapter.FileTransferAdapter;
import cn.evledex.thinkdrive.ui.filetransfer.model.Content;
import cn.evledex.thinkdrive.ui.fragments.BaseFragment;
import cn.evledex.thinkdrive.ui.utils.HandlerUtils;
import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件传输 内容列表Fragment
 * 
 */
public class FileTransferContentFragment extends BaseFragment {
    
    /**
     * The codes run 1 to 10, each defined as the previous plus one, so inserting a code shifts
     * every later value; senders should use these constants, never bare numbers.
     */
    public static final int MSG_PAUSE_ALL_SUCCESS = 1;
    public static final int MSG_CANCEL_ALL_SUCCESS = MSG_PAUSE_ALL_SUCCESS + 1;
    public static final int MSG_RETRY_ALL_SUCCESS = MSG_CANCEL_ALL_SUCCESS + 1;
    public static final int MSG_START_TRANSFER = MSG_RETRY_ALL_SUCCESS + 1;
    public static final int MSG_TRANSFERING = MSG_START_TRANSFER + 1;
    public static final int MSG_TRANSFER_SUCCESS = MSG_TRANSFERING + 1;
    public static final int MSG_TRANSFER_FAIL = MSG_TRANSFER_SUCCESS + 1;
    public static final int MSG_TRANSFER_PAUSE = MSG_TRANSFER_FAIL + 1;
    public static final int MSG_RELOAD_DATA = MSG_TRANSFER_PAUSE + 1;
    public static final int MSG_REFRESH_LIST = MSG_RELOAD_DATA + 1;
    
    /**
     * Broadcast through LocalBroadcastManager a second after all downloads are cancelled.
     */
    public static final String UPDATE_DOWNLOAD_ACTION = "cn.evledex.thinkdrive.UPDATE_DOWNLOAD_ACTION";
    
    /**
     * Shared by every fragment of this class and keyed by tab position, so a cached fragment lives
     * until releaseCache clears the map.
     */
    private static Map<Integer, FileTransferContentFragment> instances = new HashMap<Integer, FileTransferContentFragment>();

    /**
     * 传输控件内容
     */
    private Content content;
    /**
     * 文件传输列表显示控件
     */
    private ListView fileTransferListView = null;

    /**
     * 控件列表对应适配器
     */
    private FileTransferAdapter adapter = null;

    /**
     * layout布局 ll_msg_tip
     */
    private LinearLayout msgTipLayout = null;

    /**
     * 文件传输操作类
     */
    private IFileTransferManager fileTransferManager = null;
    
    /**
     * True while a background reload runs; it is read and written only inside synchronized (this).
     */
    private boolean isUpdate = false;
    
    /**
     * Set when a reload is asked for while one runs, so exactly one extra reload follows however
     * many requests came in.
     */
    private boolean isReloadPending = false;
    
    /**
     * When true, loaded records are sorted with FileTransferCompare, and start, fail and pause
     * events reload everything instead of patching a single row.
     */
    private boolean isNeedSort = false;
    
    /**
     * Minimum gap in ms between progress row updates; at 0 any later millisecond passes.
     */
    private long processRefreshTime = 0L;
    
    /**
     * Time of the last accepted progress update, shared by all transfer ids, so a busy transfer
     * can hold back another transfer's progress row.
     */
    private long lastRefreshTimeStamp = 0L;
    
    /**
     * The manager is fetched once here and used by every load and bulk action.
     */
    public FileTransferContentFragment() {
        fileTransferManager = FileTransferFactory.getFileTransferManager();
    }
    
    public void setContent(Content content) {
        this.content = content;
    }
    
    /**
     * Returns the cached fragment for position, so content is applied only when the fragment is
     * first created; a later call with other content for the same position gets back the old
     * fragment and its old content. The lock on the map keeps two concurrent calls from creating
     * two fragments for one position.
     */
    public static FileTransferContentFragment newInstance(Content content, int position) {
        if (instances == null) {
            instances = new HashMap<Integer, FileTransferContentFragment>();
        }
        
        FileTransferContentFragment instance = null;
        synchronized (instances) {
            instance = instances.get(position);
            
            if (instance == null) {
                instance = new FileTransferContentFragment();
                instance.setContent(content);
                instances.put(position, instance);
            }
        }

        return instance;
    }

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.filetransfer_content_layout;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        fileTransferListView = (ListView) findViewById(R.id.lv_file_transfer);
        msgTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
    }

    /**
     * Runs before any data arrives; the loading view stays in the tip layout until refreshUI
     * replaces or hides it.
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // 初始化ListView适配器添加空的对象，更新view时判断list的size不为0就行，避免NullPointer异常
        adapter = new FileTransferAdapter(activity, new ArrayList<FileTransfer>(), getBaseHandler());
        fileTransferListView.setAdapter(adapter);
        // 展示加载的过程
        showLoadLayout(null);
    }

    @Override
    protected void onCreateTaskLoadData() {
        // 代码如果要在子线程里面执行，调用此方法
        loadFiletransferData();
    }

    @Override
    protected void onCreateTaskAddView() {
    }

    /**
     * obj must be null or a List; with null or no records it clears the rows and shows the empty
     * page, otherwise it hides the tip layout and replaces all rows with the new records.
     */
    @Override
    protected void refreshUI(Object obj) {
        // 更新UI
        if (obj == null || ((List<?>) obj).size() == 0) {
            // Clearing here makes an empty result wipe rows left from an earlier load.
            adapter.getList().clear();

            // 显示没有传输记录
            showEmptyLayout();
        } else {
            // 隐藏msglayout
            hiddenMsgLayout();

            List<FileTransfer> media = (List<FileTransfer>) obj;
            adapter.getList().clear();
            adapter.appendToTopList(media);
        }

        adapter.notifyDataSetChanged();
        // the rows are in: tell the title bar again (message 4) whether this visible tab has any
        setUserVisibleHint(getUserVisibleHint());
    }

    /**
     * adapter is null until onCreateInitData runs, so a tab shown before its view exists reports
     * false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Tells the content's handler, with what 4 and a Boolean obj, whether this tab has
        // records. It is sent when the tab becomes visible or its rows load, if a handler is set.
        // content must already be set here.
        if (isVisibleToUser) {
            //设置页签是否显示空页
            if (adapter != null && adapter.getList() != null && adapter.getList().size() != 0) {
                if (content.getFileTransferHandler() != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = true;
                    content.getFileTransferHandler().sendMessage(msg);
                }
            } else {
                if (content.getFileTransferHandler() != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = false;
                    content.getFileTransferHandler().sendMessage(msg);
                }
            }
        }
    }

    /**
     * START through PAUSE expect obj to be an Object[] with an Integer id at index 0 and an
     * Integer type at index 1; unknown codes are ignored.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PAUSE_ALL_SUCCESS:
                pauseAllTransfer();
                break;
            case MSG_CANCEL_ALL_SUCCESS:
                cancelAllTransfer();
                break;
            case MSG_RETRY_ALL_SUCCESS:
                retryAllTransfer();
                break;
            case MSG_START_TRANSFER:
                transferStart((Object[])msg.obj);
                break;
            case MSG_TRANSFERING:
                transfering((Object[])msg.obj);
                break;
            case MSG_TRANSFER_SUCCESS:
                transferSuc((Object[])msg.obj);
                break;
            case MSG_TRANSFER_FAIL:
                transferFail((Object[])msg.obj);
                break;
            case MSG_TRANSFER_PAUSE:
                transferPause((Object[])msg.obj);
                break;
            case MSG_RELOAD_DATA:
                reloadFiletransferData();
                break;
            // Only redraws the current rows, without querying the manager; used after pause-all
            // and retry-all.
            case MSG_REFRESH_LIST:
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }   
    }

    /**
     * reloadFiletransferData:重新数据库加载记录 <br/>
     */
    private void reloadFiletransferData() {
        // Allows only one reload at a time. A request that arrives while a reload runs is
        // remembered and runs once the current reload ends.
        synchronized (this) {
            if(isUpdate){
                isReloadPending = true;
                return;
            }
            isUpdate = true;
        }
            
            // Clearing isUpdate and checking isReloadPending in one synchronized block means a
            // request arriving as the load ends either starts its own reload or is caught as
            // pending, never lost. Example: three requests during one load leave isReloadPending
            // true, giving a single follow-up MSG_RELOAD_DATA.
            new ThreadTaskObject() {
                @Override
                public void run() {                
                    loadFiletransferData();
                    synchronized (FileTransferContentFragment.this) {
                        isUpdate = false;
                        if(isReloadPending){
                            isReloadPending = false;
                            sendMessage(obtainMessage(MSG_RELOAD_DATA, null));
                        }
                    }
                }
            }.start();
    }
    
    /**
     * 加载数据
     */
    private void loadFiletransferData() {
        // 加载数据
        List<FileTransfer> fileTransfers = fileTransferManager.findUnFinishTransfer(content.getTransferType());
        // Collections.sort reorders the returned list in place before it is handed on.
        if(isNeedSort){
            Collections.sort(fileTransfers, new FileTransferCompare());
        }
        
        // 通过handler通知主线程刷新UI
        sendMessage(obtainMessage(2147483643, fileTransfers));
    }

    /**
     * 无数据的时候页面显示
     */
    private void showEmptyLayout() {
        // Download uses the download text; any other type falls back to the upload text.
        int msgResId = R.string.no_upload_record;
        if(content.getTransferType() == TransferType.download.getValue()){
            msgResId = R.string.no_download_record;
        }
        EmptyPageView emptyPageView = new EmptyPageView(getActivity(), msgResId);
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.VISIBLE);
        msgTipLayout.addView(emptyPageView);
    }

    /**
     * 加载的时候显示的数据
     * 
     * @param msg
     *            提示语句
     */
    private void showLoadLayout(String msg) {
        // Swaps whatever the tip layout shows for a loading view and makes it visible.
        PageLoadingView errorPageView = new PageLoadingView(activity);

        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.VISIBLE);
        msgTipLayout.addView(errorPageView);
    }

    /**
     * 隐藏msglayout
     */
    private void hiddenMsgLayout() {
        // Views are removed as well as hidden, so the next show starts from an empty layout.
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.GONE);
    }
    
    /**
     * <p>
     * 暂停全部任务
     * </p>
     */
    private void pauseAllTransfer() {
        // The manager call runs on a worker thread; the list is then only redrawn, not reloaded.
        new ThreadTaskObject() {
            @Override
            public void run() {
                // 暂停所有任务
                fileTransferManager.pauseAllTransferTask(getActivity(), content.getTransferType());
                // 发送刷新列表消息
                sendMessage(obtainMessage(MSG_REFRESH_LIST, null));
            }
        }.start();
    }
    
    /**
     * <p>
     * 删除所有任务
     * </p>
     */
    private void cancelAllTransfer() {
        // This label is formatted into the confirmation message; any non-download type reads as
        // upload.
        String type = "上传";
        
        if(content.getTransferType() == TransferType.download.getValue()){
            type = "下载";
        }
        
        ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(getActivity());   
        builder.setTitle(R.string.common_tip);   
        builder.setMessage(String.format(getActivity().getResources().getString(R.string.transfer_recycle_all_task), type));   
        builder.setNegativeButton(R.string.common_cancel, null);
        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Captured in the click handler so the delayed broadcast uses the application
                // context, not the activity.
                final Context appContext = getActivity().getApplicationContext();
                // 删除所有任务
                new ThreadTaskObject() {
                    @Override
                    public void run() {
                        // Cancelled tasks leave the list, so a full reload follows rather than a
                        // redraw.
                        fileTransferManager.cancelAllTransferTask(getActivity(), content.getTransferType());
                        // 发送重新加载数据消息
                        sendMessage(obtainMessage(MSG_RELOAD_DATA, null));
    
                        //刷新下载个数
                        if(content.getTransferType() == TransferType.download.getValue()){
                            // The broadcast goes out 1000 ms later, and only for the download tab.
                            HandlerUtils.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(UPDATE_DOWNLOAD_ACTION));
                                }
                            }, 1000);
                        }
                    }
                }.start();
            }
        });
        
        builder.create().show();
    }
    
    /**
     * <p>
     * 重试全部任务
     * </p>
     */
    private void retryAllTransfer() {
        new ThreadTaskObject() {
            @Override
            public void run() {
                // 重试所有任务
                fileTransferManager.retryAllTransferTask(getActivity(), content.getTransferType());
                // 发送刷新列表消息
                sendMessage(obtainMessage(MSG_REFRESH_LIST, null));
            }
        }.start();
    }
    
    /**
     * <p>
     * 开始传输时回调（通过transferId获取对应的View）
     * </p>
     * 
     * @param params
     *            object[0]:transferId<br/>
     *            object[1]:transferType<br/>
     */
    private void transferStart(Object[] params) {
        // Unboxing throws if either element is null or not an Integer.
        int transferId = (Integer) params[0];
        int transferType = (Integer) params[1];

        if (transferType == content.getTransferType()) {
            if (isNeedSort) {
                reloadFiletransferData();
            } else {
                if (adapter != null) {
                    View currentItem = getTransferItemView(transferId);
                    adapter.startTransfer(transferId, currentItem);
                }
            }
        }
    }
    
    /**
     * <p>
     * 传输中回调（通过transferId获取对应的View）
     * </p>
     * 
     * @param params
     *            object[0]:transferId<br/>
     *            object[1]:transferType<br/>
     */
    private void transfering(Object[] params) {
        int transferId = (Integer) params[0];
        int transferType = (Integer) params[1];

        if (transferType == content.getTransferType()) {
            // Example with processRefreshTime 500 and last update at 600: an event at 1000 gives
            // 400 and is dropped; one at 1200 gives 600, updates the row and stores 1200.
            long thisTimeStamp = System.currentTimeMillis();
            if (thisTimeStamp - lastRefreshTimeStamp > processRefreshTime) {
                lastRefreshTimeStamp = thisTimeStamp;

                if (adapter != null) {
                    View currentItem = getTransferItemView(transferId);
                    adapter.transfering(transferId, currentItem);
                }
            }
        }
    }
    
    /**
     * 传输完成时回调
     * 
     * @param params
     *            object[0]:transferId<br/>
     *            object[1]:transferType<br/>
     */
    private void transferSuc(Object[] params) {
        // Success always reloads, whatever isNeedSort, instead of patching a row; only the type is
        // read.
        int transferType = (Integer) params[1];

        if (transferType == content.getTransferType()) {
            reloadFiletransferData();
        }
    }
    
    /**
     * <p>
     * 传输失败时回调（通过transferId获取对应的View）
     * </p>
     * 
     * @param params
     *            object[0]:transferId<br/>
     *            object[1]:transferType<br/>
     *            object[2]:errorCode<br/>
     *            object[3]:constType<br/>
     */
    private void transferFail(Object[] params) {
        int transferId = (Integer) params[0];
        int transferType = (Integer) params[1];
        int errorCode = (Integer) params[2];
        String constType = (String) params[3];

        // Same choice as transferStart: with sorting on, a full reload keeps the row order right,
        // otherwise just this row is updated.
        if (transferType == content.getTransferType()) {
            if (isNeedSort) {
                reloadFiletransferData();
            } else {
                if (adapter != null) {
                    View currentItem = getTransferItemView(transferId);
                    adapter.transferFail(transferId, currentItem);
                }
            }
        }
    }
    
    /**
     * <p>
     * 传输暂停时回调（通过transferId获取对应的View）
     * </p>
     * 
     * @param params
     *            object[0]:transferId<br/>
     *            object[1]:transferType<br/>
     */
    private void transferPause(Object[] params) {
        int transferId = (Integer) params[0];
        int transferType = (Integer) params[1];

        // Like the fail case, a pause reloads the whole list when sorting is on and updates only
        // the matching row otherwise.
        if (transferType == content.getTransferType()) {
            if (isNeedSort) {
                reloadFiletransferData();
            } else {
                if (adapter != null) {
                    View currentItem = getTransferItemView(transferId);
                    adapter.transferPause(transferId, currentItem);
                }
            }
        }
    }
    
    /**
     * <p>
     * 通过TransferId获取指定view
     * </p>
     */
    private View getTransferItemView(int transferId) {
        // Searches only the ListView's current children, matching each ViewHolder's transferId; a
        // row scrolled off screen is not found and null is returned and passed on to the adapter.
        View targetView = null;
        
        int itemCount = fileTransferListView.getChildCount();

        for (int nIndex = 0; nIndex < itemCount; nIndex++) {
            View currentItem = fileTransferListView.getChildAt(nIndex);
            FileTransferAdapter.ViewHolder cacheHolder = (FileTransferAdapter.ViewHolder) currentItem.getTag();

            if ((cacheHolder != null) && (cacheHolder.transferId == transferId)) {
                targetView = currentItem;
                break;
            }
        }

        return targetView;
    }
    
    /**
     * After clearing, the next newInstance for any position builds a new fragment with the content
     * it is given.
     */
    public static void releaseCache(){
        if(instances != null){
            instances.clear();
        }
    }

    /**
     * @param isNeedSort the isNeedSort to set
     */
    public void setNeedSort(boolean isNeedSort) {
        // Takes effect on the next load and the next transfer event.
        this.isNeedSort = isNeedSort;
    }
    
    /**
     * @param processRefreshTime the processRefreshTime to set
     */
    public void setProcessRefreshTime(long processRefreshTime) {
        // Read on each progress event, so a change applies at once.
        this.processRefreshTime = processRefreshTime;
    }
}
