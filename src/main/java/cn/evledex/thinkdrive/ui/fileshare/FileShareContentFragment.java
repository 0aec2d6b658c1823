/*
 * Shows one tab of the share browser, either files shared to the user or files the user has
 * shared, and lets the user open them, favorite them or cancel shares. loadFileShareData picks a
 * loader by the share type in the Content argument. Each loader posts the cached local rows first
 * and then the server's rows, in the payload shape that refreshUI unpacks; refreshUI redraws only
 * for the current folder and type. The parentId field is shared state that drives the title, the
 * bottom bar mode and reloads. Title and edit-mode signals go to the Handler held by Content, and
 * fragments are cached per tab index in a static map until releaseCache clears it.
 */
package cn.evledex.thinkdrive.ui.fileshare;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.ShareType;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.FileShare;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.fileshare.FileShareFactory;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareFromMeListener;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareManager;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareToMeListener;
import cn.evledex.thinkdrive.logic.fileshare.vo.FileShareItem;
import cn.evledex.thinkdrive.logic.fileshare.widgets.FileShareListView;
import cn.evledex.thinkdrive.logic.http.model.request.FileShareCancelReq;
import cn.evledex.thinkdrive.logic.http.model.response.FileSareResp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.RemoteFileUtil;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.adapter.FileShareAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.fileshare.model.Content;
import cn.evledex.thinkdrive.ui.fragments.BaseFragment;
import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;
import cn.evledex.thinkdrive.ui.widgets.bottombar.BottomBarView;
import cn.evledex.thinkdrive.ui.widgets.bottombar.IBottomBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件分享内容Fragment
 */
public class FileShareContentFragment extends BaseFragment {

    /**
     * 是否正在刷新列表数据
     */
    private boolean isUpdate = false;

    /**
     * 提示布局
     */
    private LinearLayout msgTipLayout = null;

    /**
     * 文件ListView
     */
    private FileShareListView fileShareListView = null;

    /**
     * Bundle key for the Parcelable Content; newInstance writes it and onCreate reads it back.
     */
    public static final String EXTRA_CONTENT = "content";
    /**
     * Holds the share type and the host Handler; it stays null unless the fragment was built
     * through newInstance, and almost every method dereferences it.
     */
    private Content content;
    /**
     * Assigned in onCreateInitData, before the first load that uses it.
     */
    private IFileShareManager fileShareManager = null;

    /**
     * Cache keyed by tab index, so newInstance hands back the same fragment for an index until
     * releaseCache empties the map.
     */
    private static Map<Integer, FileShareContentFragment> instances = new HashMap<Integer, FileShareContentFragment>();

    /**
     * Returns true at once when checkboxes are showing, and initTitleBar then hides them, so back
     * in edit mode only leaves edit mode; otherwise it asks the list view to go up a folder and
     * returns that result.
     */
    public boolean goBackCheck() {
        boolean exitRet = fileShareListView.isShowedCheckBox();
        if (!exitRet) {
            exitRet = fileShareListView.goParentFolder();
            // The list view is the source of truth for the folder after going up, so parentId
            // follows it here rather than being reloaded.
            parentId = fileShareListView.getParentFileId();
            // Inside a my-share subfolder the bar offers favoriting; at a root, or on the
            // share-to-me tab, it offers cancel-share, matching loadFileShareData.
            if (content.getShareType() == ShareType.myshare.getValue() && parentId != null) {
                bottomBarView.change2FavariteMode();
            } else {
                bottomBarView.change2favCancelShareMode();
            }
            // The parent listing is already held by the list view, so any loading or empty tip is
            // removed.
            hiddenMsgLayout();
        }
        initTitleBar();
        hiddenBottomBar();
        return exitRet;
    }

    @Override
    protected void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            // The empty view is not shown here; refreshUI decides it from the list view's row
            // count.
            case MSG_NO_RECORD:
                break;

            case MSG_LOAD_DATA:
                // Payload is {shareType, folderId} built in goChildFolder; only the folder id is
                // used, since loadFileShareData takes the type from content again.
                Object[] model = (Object[]) msg.obj;
                showLoadLayout(null);
                loadFileShareData((String) model[1]);
                break;

            case MSG_SHARE_CANCEL_FAILURE:
                MessageBarUtil.showAppMsg("取消分享失败", TipType.error.getValue(), activity);
                // The dialog is dropped after dismissal so the next confirm creates a fresh one.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                break;

            case MSG_SHARE_CANCEL_SUCCEED:
                MessageBarUtil.showAppMsg("取消分享成功", TipType.info.getValue(), activity);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // Reloads the current folder on a worker thread so cancelled entries disappear
                // from the list.
                reloadFileShareData(parentId);
                break;

            case MSG_RELOAD_DATA:
                // 刷新标题栏
                Message nMessage = new Message();
                nMessage.what = 259;
                nMessage.obj = currentTitleModel;
                content.getFileShareHandler().sendMessage(nMessage);
                // Only the root is reloaded; in a subfolder the list already held is kept.
                if (parentId == null) {
                    reloadFileShareData(parentId);
                }
                break;

            case MSG_EDIT_CLICK: {
                // The Boolean payload is true to check every row and false to clear them all.
                boolean isSelectAll = (Boolean) msg.obj;
                selectItems(isSelectAll);
            }
            break;
        }
    }

    /**
     * 全选或取消全选
     */
    private void selectItems(boolean isSelected) {
        if (isSelected) {
            fileShareListView.selectAllCheckBox();
        } else {
            fileShareListView.cancelAllCheckBox();
        }
        int checkedSize = fileShareListView.getCheckedDatas().size();
        // With nothing checked the fragment leaves edit mode through goBackCheck, for example
        // after clearing all.
        if (checkedSize == 0) {
            goBackCheck();
        }
    }

    /**
     * Folder currently shown; null means the root of the tab's share type. loadFileShareData and
     * goBackCheck set it, and refreshUI compares payloads against it.
     */
    private String parentId = null;
    private static final int MSG_NO_RECORD = 1;
    private static final int MSG_LOAD_DATA = 2;
    private static final int MSG_SHARE_CANCEL_FAILURE = 3;
    private static final int MSG_SHARE_CANCEL_SUCCEED = 4;
    /**
     * Public codes so other classes can send reload, refresh and edit requests to this fragment.
     */
    public static final int MSG_RELOAD_DATA = 5;
    public static final int MSG_REFRESH_LIST = 6;
    public static final int MSG_EDIT_CLICK = 7;

    /*****************************************************
     * desc: 加载数据
     *****************************************************/
    @Override
    protected void onCreateTaskLoadData() {
        // Records an analytics event, then loads whatever folder parentId holds, which is null,
        // the root, on first creation.
        MobclickAgent.onEvent(activity, "EVENT_Share");
        loadFileShareData(parentId);
    }

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void refreshUI(Object obj) {
        // Payload is {shareType, parentId, list} with an optional fourth "1" on cached data; the
        // fourth element is not read here.
        Object[] objects = (Object[]) obj;
        int refreshShareType = (Integer) objects[0];
        String refreshParentId = (String) objects[1];
        List<FileShare> fileShares = (List<FileShare>) objects[2];
        // 只刷新当前目录、当前分享类型的数据
        if (refreshParentId == parentId && refreshShareType == content.getShareType()) {
            initTitleBar();
            loadListView(refreshParentId, fileShares);
        }
        // The empty view or the list is chosen from the list view's row count, even when the
        // payload above was skipped.
        if (fileShareListView.getFileNums() == 0) {
            showEmptyLayout();
        } else {
            hiddenMsgLayout();
        }
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // The manager must exist before any load; the spinner stays up until a refresh hides it.
        fileShareManager = FileShareFactory.getFileShareManager();
        showLoadLayout(null);
    }

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.fileshare_content_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments content stays null, so the fragment must come from newInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getParcelable(EXTRA_CONTENT);
        }
    }

    /**
     * Returns the cached fragment for the index and ignores the passed content in that case; for
     * example, two calls with index 0 give the same object carrying the first content.
     */
    public static FileShareContentFragment newInstance(Content content, int index) {

        if (instances == null) {
            instances = new HashMap<Integer, FileShareContentFragment>();
        }

        FileShareContentFragment instance = null;

        // Locking the map makes concurrent calls for one index create only a single fragment.
        synchronized (instances) {
            instance = instances.get(index);
            if (instance == null) {
                instance = new FileShareContentFragment();

                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_CONTENT, content);
                instance.setArguments(bundle);

                instances.put(index, instance);
            }
        }

        return instance;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        // These views must be found before onCreateAddListener attaches listeners to them.
        msgTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);
        fileShareListView = (FileShareListView) findViewById(R.id.lv_file_share);
        bottomBarView = (BottomBarView) findViewById(R.id.menu_bottom);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        if (bottomBarView != null)
        {
            bottomBarView.setBottomBarOnClickListener(bottomBarOnClickListener);
        }
        fileShareListView.setOnItemClickListener(onItemClickListener);
        fileShareListView.setOnItemLongClickListener(onItemLongClickListener);
    }

    private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {
        @Override
        public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {
            // When the list view reports it handled the click itself, nothing is opened.
            if (fileShareListView.onItemClick(parent, view, position, id)) {
                return;
            }
            // The adapter's item id is used as the index into getList, and the size check skips
            // ids out of range.
            int realPosition = (int) parent.getAdapter().getItemId(position);
            List<FileShareItem> fileShareItems = fileShareListView.getList();
            if (fileShareItems != null && fileShareItems.size() > realPosition) {
                FileShareItem fileShareItem = fileShareItems.get(realPosition);
                // For an image, the ids of all image rows are collected in list order and the
                // tapped one becomes the start page; rows [a.jpg, b.doc, c.png] with c tapped give
                // ids [a, c] and currentItem 1.
                if (FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(fileShareItem.getFilePath()))) {
                    ArrayList<String> fileIds = new ArrayList<String>();
                    int currentItem = 0;
                    for (FileShareItem item : fileShareItems) {
                        String filePath = item.getFilePath();
                        String suffix = FileOpenUtil.getSuffix(filePath);
                        if (FileOpenUtil.getImageType().contains(suffix)) {
                            fileIds.add(item.getFileId());
                            // Each image gets a local file record before the viewer opens, since
                            // the viewer works only from file ids.
                            convertFileShareData(item.getFileId());
                            if (item.getFileId().equals(fileShareItem.getFileId())) {
                                currentItem = fileIds.size() - 1;
                            }
                        }
                    }
                    FileOpenFactory.getFileOpenManager().openForShareImage(activity, FileShareContentFragment.this, fileIds, currentItem);
                } else {
                    // Other types also need the local record first, because FileOpenUtil opens by
                    // file id.
                    convertFileShareData(fileShareItem.getFileId());
                    FileOpenUtil.open(activity, FileOpenActivity.class, fileShareItem.getFileId());
                }
            }
        }
    };

    /**
     * listView Item长按事件
     */
    protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
            // Uses the same id-to-index mapping as the click listener before entering edit mode.
            int realPosition = (int) parent.getAdapter().getItemId(position);
            return onListLongClick(parent, view, realPosition, id);
        }
    };

    /**
     * Shared by the cancel confirmation and the cancel result handling in handleMessage, which
     * dismisses and clears it.
     */
    private ThinkDriveProgressDialog mProgressDialog = null;
    private BottomBarView bottomBarView = null;

    /**
     * 更多操作监听
     */
    private IBottomBarOnClickListener bottomBarOnClickListener = new IBottomBarOnClickListener() {
        @Override
        public void onMoveClick() {
        }

        @Override
        public void onDownloadClick() {
        }

        @Override
        public void onDeleteClick() {
            // Ids are taken when the button is pressed and sent only if the user confirms; the
            // negative button does nothing.
            final List<String> fileIds = fileShareListView.getCheckedDatas();
            ThinkDriveDialog dialog = new ThinkDriveDialog(activity);
            dialog.createDialog(getString(R.string.title_prompt), getString(R.string.is_cancel_share), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reuses a dialog that is still open instead of stacking a second one.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ThinkDriveProgressDialog(activity);
                    }
                    mProgressDialog.show();
                    shareCancel(fileIds);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        @Override
        public void onShareBtnClick() {

        }

        @Override
        public void onCopyClick() {
        }

        @Override
        public void onRenameClick() {

        }

        @Override
        public void onFavoriteBtnClick() {
            // For each checked id, folders and unknown shares are skipped, a local record is
            // ensured, already favorited files are skipped, and a download is started. tipNum
            // counts the started downloads; for example, checking a folder, a favorited file and a
            // new file gives 1 and the in-progress message.
            List<String> fileIds = fileShareListView.getCheckedDatas();

            int tipNum = 0; // 本次发起收藏的文件数量
            if (fileIds != null) {
                FileShare fileShare = null;
                RemoteFile remoteFile = null;
                for (String fileId : fileIds) {
                    // Without content no share type is known, so the whole action stops before
                    // anything is started.
                    if (content == null) {
                        MessageBarUtil.showAppMsg("收藏失败!", TipType.warn.getValue(), activity);
                        return;
                    }

                    fileShare = FileShareFactory.getFileShareManager().findFileShareInfoByFileId(fileId, content.getShareType());
                    remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);

                    // 只收藏文件，不收藏文件夹
                    if (fileShare == null || fileShare.getFileType() == FileType.folder.getValue()) {
                        continue;
                    }

                    // 本地没有记录时，先由分享数据生成
                    if (remoteFile == null) {
                        convertFileShareData(fileId);
                        // Reads the row back after convertFileShareData has written it from the
                        // share record.
                        remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
                    }

                    // 已收藏的文件不再进行收藏操作
                    if (remoteFile.getIsFavorite() != FavoriteStatus.normal.getValue()) {
                        continue;
                    }

                    tipNum += 1;
                    // The file is marked as in progress, with the current time, before its
                    // download starts.
                    RemoteFileFactory.getRemoteFileManager().updateFavStatus(fileId, FavoriteStatus.working.getValue(), (new Date()).getTime());

                    // 由fileId组装下载请求参数
                    DownloadParams downloadParams = FileTransferUtil.getDownloadParams(fileId, TransferFileType.normal.getValue());

                    FileTransferFactory.getFileTransferManager().download(activity, downloadParams);

                    // 添加友盟按钮点击监听事件
                    MobclickAgent.onEvent(activity, "EVENT_FileFavorite");
                }

                // Zero started downloads means every chosen file was a folder or already
                // favorited, so the already-favorited message is shown.
                if (tipNum == 0) {
                    MessageBarUtil.showAppMsg("已收藏", TipType.info.getValue(), activity);
                } else {
                    MessageBarUtil.showAppMsg("正在收藏", TipType.info.getValue(), activity);
                }

                // Leaves edit mode afterwards; this is skipped when no checked list was returned.
                initTitleBar();
                hiddenBottomBar();
            }
        }
    };

    /**
     * Leaves edit mode once nothing is checked; the parameters are not used.
     */
    public void onCheckedChanged(String parentId, View buttonView, boolean isChecked) {
        int checkedSize = fileShareListView.getCheckedDatas().size();
        if (checkedSize == 0) {
            goBackCheck();
        }
    }

    /**
     * 加载列表数据
     */
    private void loadListView(String parentId, List<FileShare> fileShares) {
        // The header and footer hooks are empty, so no paging happens; only entering folders and
        // checkbox changes act.
        IFileManagerListener<FileShareItem> fileManagerListener = new IFileManagerListener<FileShareItem>() {

            @Override
            public void preLoadHeaderData(String filePath, List<FileShareItem> currentList) {
            }

            @Override
            public List<FileShareItem> loadHeaderDataTask(String filePath, List<FileShareItem> currentList) {
                return null;
            }

            @Override
            public void postLoadHeaderData(String filePath, List<FileShareItem> cloneList) {
            }

            @Override
            public void preLoadFooterData(String fileId, List<FileShareItem> currentList) {
            }

            @Override
            public List<FileShareItem> loadFooterDataTask(String fileId, List<FileShareItem> currentList) {
                return null;
            }

            @Override
            public List<FileShareItem> postLoadFooterDataTask(String fileId, List<FileShareItem> tempList) {
                return null;
            }

            @Override
            public void goChildFolder(String parentFileId, String selectedFileId) {
                // Entering a folder goes through MSG_LOAD_DATA so handleMessage shows the spinner
                // and then loads.
                sendMessage(obtainMessage(MSG_LOAD_DATA, new Object[]{content.getShareType(), selectedFileId}));
            }

            @Override
            public void onCheckedChanged(String parentFileId, View buttonView, boolean isChecked) {
                int checkedSize = fileShareListView.getCheckedDatas().size();
                if (checkedSize == 0) {
                    goBackCheck();
                }
                // Sends code 257 when every row is checked and 258 otherwise.
                if (fileShareListView.getList() != null && checkedSize == fileShareListView.getList().size()) {
                    content.getFileShareHandler().sendEmptyMessage(257);
                } else {
                    content.getFileShareHandler().sendEmptyMessage(258);
                }
            }
        };

        // A folder seen for the first time gets a new adapter with order flag 0; a known one is
        // refilled in place only if the list shows it now, otherwise the data is dropped.
        if (!fileShareListView.isFileDirInited(parentId)) {
            fileShareListView.setOrderFlag(0);
            FileShareAdapter adapter = new FileShareAdapter(activity, null);
            adapter.setParentId(parentId);
            fileShareListView.setAdapter(adapter);
            fileShareListView.initAdapter(activity, parentId, fileShareListView.getFileShareItemsByFileShares(fileShares), FileShareItem.class, fileManagerListener);
        } else {
            // Treats two nulls as equal and otherwise compares the folder ids by value.
            if ((parentId == null && fileShareListView.getParentFileId() == null) || (parentId != null && fileShareListView.getParentFileId() != null && parentId.equals(fileShareListView.getParentFileId()))) {
                // Clearing before appending replaces the rows instead of merging them with the old
                // ones.
                fileShareListView.clear();
                fileShareListView.appendToTopList(fileShareListView.getFileShareItemsByFileShares(fileShares));
                fileShareListView.refreshView();
            }
        }
    }

    /**
     * Last title payload, {0, share menu title} at the root or {1, folder name} in a folder;
     * MSG_RELOAD_DATA resends it.
     */
    private Object[] currentTitleModel = null;

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        Message msg = new Message();
        msg.what = 259;
        if (parentId == null) {
            currentTitleModel = new Object[]{0, getResources().getString(R.string.menu_file_share)};
            msg.obj = currentTitleModel;
        } else {
            String fileName = null;
            // The folder name comes from the share record and stays null when no record is found.
            FileShare fileShare = fileShareManager.findFileShareInfoByFileId(parentId, content.getShareType());
            if (fileShare != null) {
                fileName = fileShare.getFileName();
            }
            currentTitleModel = new Object[]{1, fileName};
            msg.obj = currentTitleModel;
        }
        content.getFileShareHandler().sendMessage(msg);

        // 关闭多选框选中状态
        if (fileShareListView != null) {
            // Every title reset also leaves checkbox mode.
            fileShareListView.hiddenCheckBox();
        }

        // With the checkboxes gone, the bottom bar is hidden as well.
        if (!(fileShareListView.isShowedCheckBox())) {
            hiddenBottomBar();
        }
    }

    /**
     * 获取"分享给我"的文件
     */
    private void loadShareToMeData(final String parentId) {
        // The sender value is sent with the request only inside a folder, taken from that folder's
        // share record.
        String userSender = null;
        List<FileShare> fileShares = null;
        // 加载"分享给我"目录数据
        if (parentId == null || "".equals(parentId)) {
            fileShares = fileShareManager.getRootParents(ShareType.sharetome.getValue());
        } else {
            fileShares = fileShareManager.findFileShareInfo(parentId, ShareType.sharetome.getValue());
            FileShare fileShare = fileShareManager.findFileShareInfoByFileId(parentId, ShareType.sharetome.getValue());
            if (fileShare != null) {
                userSender = String.valueOf(fileShare.getUsnSender());
            }
        }

        // 显示缓存数据
        sendMessage(obtainMessage(2147483643, new Object[]{ShareType.sharetome.getValue(), parentId, fileShares, "1"}));

        // 从服务器端获取最新数据并刷新
        fileShareManager.getFileShareToMeInfoRequest(activity, parentId, userSender, new IFileShareToMeListener() {
            @Override
            public void getShareToMeSuccess(List<FileShare> fileShares) {
                // 如果当前目录没有文件，显示没有记录视图
                if (fileShares == null || fileShares.size() <= 0) {
                    // This code is ignored by handleMessage; the reply below still refreshes the
                    // list.
                    sendMessage(obtainMessage(MSG_NO_RECORD, null));
                }

                // 显示服务器端返回的数据
                sendMessage(obtainMessage(2147483643, new Object[]{ShareType.sharetome.getValue(), parentId, fileShares}));
            }

            @Override
            public void getShareToMeFail(int errorCode, String errorInfo) {
            }
        });
    }

    /**
     * 获取"我的分享"的数据
     */
    private void loadShareFromMeData(final String parentId) {
        // Same cache-then-server order as loadShareToMeData, but no sender value is sent.
        List<FileShare> fileShares = null;
        if (parentId == null || "".equals(parentId)) {
            fileShares = fileShareManager.getRootParents(ShareType.myshare.getValue());
        } else {
            fileShares = fileShareManager.findFileShareInfo(parentId, ShareType.myshare.getValue());
        }

        // 显示缓存数据
        sendMessage(obtainMessage(2147483643, new Object[]{ShareType.myshare.getValue(), parentId, fileShares, "1"}));

        // 获取最新数据并刷新
        fileShareManager.getFileShareFromMeInfoRequest(activity, parentId, new IFileShareFromMeListener() {
            @Override
            public void getShareFromMeSuccess(List<FileShare> fileShares) {
                // 如果当前目录没有文件，显示没有记录视图
                if (fileShares == null || fileShares.size() <= 0) {
                    sendMessage(obtainMessage(MSG_NO_RECORD, null));
                }

                // 显示服务器端返回的数据
                sendMessage(obtainMessage(2147483643, new Object[]{ShareType.myshare.getValue(), parentId, fileShares}));
            }

            @Override
            public void getShareFromMeFail(int errorCode, String errorInfo) {
            }
        });
    }

    /*****************************************************
     * desc: 加载指定文件夹的内容（带缓存功能）
     *****************************************************/
    private void loadFileShareData(String parentFileId) {
        // parentId is set before loading so refreshUI accepts results for this folder only.
        parentId = parentFileId;
        // 分享至我的目录
        if (content.getShareType() == ShareType.sharetome.getValue()) {
            MobclickAgent.onEvent(activity, "EVENT_ShareToMe");
            loadShareToMeData(parentFileId);
        } else if (content.getShareType() == ShareType.myshare.getValue() && parentFileId != null) {
            // Posted: a reload runs here on a worker thread, and the bar may be touched only on the UI thread.
            bottomBarView.post(new Runnable() { public void run() { bottomBarView.change2FavariteMode(); } });

            MobclickAgent.onEvent(activity, "EVENT_MyShare");
            loadShareFromMeData(parentFileId);
        } else {
            // At the my-share root, or for any other type value, the bar offers cancel-share,
            // matching goBackCheck.
            bottomBarView.post(new Runnable() { public void run() { bottomBarView.change2favCancelShareMode(); } });

            MobclickAgent.onEvent(activity, "EVENT_MyShare");
            loadShareFromMeData(parentFileId);
        }
    }

    /**
     * 刷新列表数据
     */
    private void reloadFileShareData(final String parentId) {
        // A reload requested while one is running is dropped; the flag clears when
        // loadFileShareData returns, which is before the server reply arrives.
        if (!isUpdate) {
            isUpdate = true;
            new ThreadTaskObject() {
                @Override
                public void run() {
                    loadFileShareData(parentId);
                    isUpdate = false;
                }
            }.start();
        }

    }

    /*****************************************************
     * desc: 显示空布局（此处为没有记录图片）
     *****************************************************/
    private void showEmptyLayout() {
        // The empty view always uses the no_upload_record text, whichever tab this is.
        int msgResId = R.string.no_upload_record;
        EmptyPageView emptyPageView = new EmptyPageView(getActivity(), msgResId);
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.VISIBLE);
        msgTipLayout.addView(emptyPageView);
    }

    /*****************************************************
     * desc: 显示加载动画
     *****************************************************/
    private void showLoadLayout(String msg) {
        // Replaces whatever tip is shown with a loading view.
        PageLoadingView errorPageView = new PageLoadingView(activity);
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.VISIBLE);
        msgTipLayout.addView(errorPageView);
    }

    /*****************************************************
     * desc: 隐藏提示布局
     *****************************************************/
    private void hiddenMsgLayout() {
        // Removing the tip views and using GONE lets the list take the space.
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.GONE);
    }

    /**
     * 清空静态实例数据
     */
    public static void releaseCache() {
        // 清空静态实例数据
        if (instances != null) {
            // After clearing, the next newInstance call builds fresh fragments with the new
            // content.
            instances.clear();
        }
    }

    /**
     * Writes a RemoteFile row from the share record so open and favorite can work by file id. On
     * the share-to-me tab the path is put under SHARE_DIR; on the other tab nothing is written
     * when a local row already exists.
     */
    private void convertFileShareData(String fileId) {
        FileShare fileShare = FileShareFactory.getFileShareManager().findFileShareInfoByFileId(fileId, content.getShareType());
        if (fileShare != null) {
            String filePath = fileShare.getFilePath();
            String fileName = fileShare.getFileName();
            int dataFromType = CacheDataFrom.remoteFile.getValue();
            if (content.getShareType() == ShareType.sharetome.getValue()) {
                dataFromType = CacheDataFrom.shareToMe.getValue();
                if (filePath != null) {
                    // For example, a shared path "docs/a.txt" is stored as SHARE_DIR followed by
                    // "docs/a.txt"; a null path becomes SHARE_DIR alone.
                    filePath = BaseConfig.SHARE_DIR + filePath;
                } else {
                    filePath = BaseConfig.SHARE_DIR;
                }
            } else {
                // 如果是分享给他人的文件且本地已有记录，则不再写入
                RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
                dataFromType = CacheDataFrom.shareToMe.getValue();
                if (remoteFile != null) {
                    return;
                }
            }

            // A null creator is stored as "0", epoch times are formatted through DateUtil, and the
            // file id is passed in two argument slots.
            RemoteFileUtil.insertRemoteFileInfo(fileShare.getCreateByUsn() == null ? "0" : fileShare.getCreateByUsn(), fileShare.getCreatedByName(), DateUtil.getDateString(new Date(fileShare.getCreateDate())), fileShare.getDiskType(), fileShare.getFileCount(), fileShare.getFileId(), fileShare.getFileLevel(), fileShare.getFileSize(), fileShare.getFileSort(), fileShare.getFileType(), fileShare.getFileVersion(), fileShare.getGroupId(), fileShare.getHaveSub(), DateUtil.getDateString(new Date(fileShare.getModifyTime())), fileId, fileShare.getPermission(), fileShare.getStatus(), fileShare.getUploadedFileSize(), DateUtil.getDateString(new Date(fileShare.getUploadTime())), filePath, fileName, dataFromType);
        }
    }

    /**
     * 分享取消
     */
    private void shareCancel(final List<String> filedIds) {
        // A null or empty list leaves the ids unset; the cast needs getCheckedDatas to return an
        // ArrayList, or a ClassCastException follows.
        FileShareCancelReq shareCancel = new FileShareCancelReq();
        if (filedIds != null && filedIds.size() > 0) {
            shareCancel.setAppFileIds((ArrayList<String>) filedIds);
        }

        // The outcome comes back as messages, so dismissing the dialog and reloading happen in
        // handleMessage.
        AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:shareCancel"), shareCancel, FileSareResp.class, new ISimpleJsonRequestListener<FileSareResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(FileSareResp responseInfo) {
                // 发送取消成功请求
                sendMessage(obtainMessage(MSG_SHARE_CANCEL_SUCCEED, null));
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // 发送取消失败请求
                sendMessage(obtainMessage(MSG_SHARE_CANCEL_FAILURE, null));
            }
        });
    }

    /**
     * 关闭显示底部菜单栏
     */
    private void hiddenBottomBar() {
        // Only a visible bar is animated away, so repeated calls have no effect.
        if (bottomBarView.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.menu_push_to_bottom);
            bottomBarView.startAnimation(animation);
            bottomBarView.setVisibility(View.GONE);
        }
    }

    /**
     * listview长按事件
     */
    protected boolean onListLongClick(AdapterView parent, View view, int position, long id) {
        // Long press enters edit mode only when the bar is hidden and the tab is not share-to-me;
        // it checks the pressed row, sends code 260 and slides the bar in.
        if (!bottomBarView.isShown() && content.getShareType() != ShareType.sharetome.getValue()) {
            content.getFileShareHandler().sendEmptyMessage(260);
            fileShareListView.showCheckBox();
            fileShareListView.selectCheckBox(view, position);
            bottomBarView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.menu_push_from_bottom);
            bottomBarView.startAnimation(animation);
        }
        // Always returns true so the long press is consumed and no item click follows it.
        return true;
    }
}
