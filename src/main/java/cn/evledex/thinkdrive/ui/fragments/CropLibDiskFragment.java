/*
 * Shows a cloud disk screen with two levels: a root list of shared top-level folders and, once a
 * folder is opened, the inherited per-folder file list. The flag isRootView decides which list
 * each action is sent to, including refresh, sort, select-all, edit, title bar and search
 * animation. It is set true at init and when back navigation returns to depth one, and set false
 * when a root folder is opened. Root entries are first read from the local store, then refreshed
 * from the server through rootFileManagerListener, which runs a blocking request that waits on the
 * manager's callback and rewrites the local rows for that parent. Results reach the UI as
 * messages, and message 34 decides between the empty page and the normal title bar.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.cropdisk.CropDiskFactory;
import cn.evledex.thinkdrive.logic.cropdisk.interfaces.ICropDiskManager;
import cn.evledex.thinkdrive.logic.cropdisk.interfaces.IGetCropDiskFileListListener;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.EnterpriseEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.GroupEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsCropLibDiskFileListViewAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsGroupDiskFileListView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends the base disk fragment and overrides its hooks so that, at the root, they act on
 * rootFileListView instead of the inherited diskFileListView; below the root most hooks defer to
 * the base class.
 */
public class CropLibDiskFragment extends BaseDiskFragment {

    protected AbsGroupDiskFileListView rootFileListView = null;//首层用于展示那几个公共的目录

    /**
     * Container of the root level; showGridView and showFileListView always toggle it opposite to
     * fileListLayout, so only one level is visible at a time.
     */
    protected LinearLayout rootInfoLayout = null;
    private int initCount = 0;//统计，防止多次刷新

    protected boolean isRootView = false;//首层目录和正常的目录在展现形态上有这些不同

    /**
     * 管理器
     */
    protected ICropDiskManager cropDiskManager = null;

    /**
     * onCreateInitData copies this result into diskType, and showRootEmptyLayout and the search
     * analytics branch on that value.
     */
    protected int getDiskType() {
        return DiskType.cropLibDisk.getValue();
    }

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.group_disk_layout;
    }

    /**
     * 初始化组件
     */
    @Override
    protected void onCreateFindView(Bundle saveInstanceState) {
        // The base call runs first so inherited views such as the title bar exist before the title
        // is set and this class looks up its own views.
        super.onCreateFindView(saveInstanceState);
        setTitle(DiskName.cropLibDisk.getValue());
        rootFileListView = (AbsGroupDiskFileListView) findViewById(R.id.disk_file_gridview);
        rootInfoLayout = (LinearLayout) findViewById(R.id.ll_group_info);
        // A view sits in one list only: this list gets its own search header, which opens the same search.
        rootFileListView.addHeadView(newListSearchHeadView());
    }

    /**
     * 初始数据
     */
    @Override
    protected void onCreateInitData(Bundle saveInstanceState) {
        super.onCreateInitData(saveInstanceState);
        // The manager must be set before any refresh, because GetCropLibFileListRequest calls it
        // for every fetch.
        cropDiskManager = CropDiskFactory.getCropDiskManager();
        diskType = getDiskType();
        // Starting at the root means the first refreshUI call builds the root list, and
        // showGridView hides the folder list.
        isRootView = true;
        showGridView();
    }

    /**
     * 添加事件
     */
    @Override
    protected void onCreateAddListener(Bundle saveInstanceState) {
        super.onCreateAddListener(saveInstanceState);
        // The root list gets a click listener that drops fast double taps and a long-press
        // listener that consumes the press; the folder list keeps the base class listeners.
        rootFileListView.setOnItemClickListener(onItemClickListener);
        rootFileListView.setOnItemLongClickListener(onRootItemLongClickListener);
        titleBarView.setTitleBarSearchListener(titleBarSearchListener);
        // Clicking the search header slides the visible list up by the title bar's height before
        // search opens; onSearchCancel slides the root list back.
        mSearchHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止快速点击的标志。

                if (!ViewUtil.isFastDoubleClick()) {
                    // 添加动画效果

                    int title_height = titleBarView.getHeight();

                    // Depth 0 on the folder list means no folder is open, so the root list is the
                    // one on screen and the one that is moved.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(diskFileListView.getAdapterDeep()
                        == 0 ? rootFileListView
                        : diskFileListView, "translationY", -title_height);
                    animator.setDuration(200L);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {

                            // Search starts only after the slide ends, so the search layout opens
                            // over the list once it has shifted.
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

    /**
     * 初始化加载实际数据方法前的一些处理操作载入loadding样式
     */
    @Override
    protected int initDiskFileData() {
        // Posts the message to this fragment's handler, then returns diskType to the caller.
        this.sendMessage(this.obtainMessage(2147483643, null));
        return diskType;
    }

    /**
     * 更新界面
     *
     * @param data
     */
    @Override
    protected void refreshUI(Object data) {
        // Example: the first call at the root finds initCount 0, builds the root list from local
        // data and sets initCount to 1; every later call, even at the root, goes to the base
        // refresh and shows the folder list.
        if (isRootView && (initCount == 0)) {
            initRootListView();
            initCount++;
        } else {
            super.refreshUI(data);
            showFileListView();
        }
    }


    @Override
    public void showFragment() {
        // Refreshes only when more than 600000 ms (ten minutes) have passed since the stored
        // switch time. A return after five minutes does nothing, and the time is reset only when a
        // refresh runs.
        if (System.currentTimeMillis() - lastSwitchTabTime > 600000L) {
            onRefreshing();
            lastSwitchTabTime = System.currentTimeMillis();
        }
    }

    /**
     * 滚动到顶部
     */
    @Override
    public void goToTopListView() {
        super.goToTopListView();
        if (rootFileListView != null) {
            // The root list is also scrolled to the top, since the base call handles only the
            // inherited list.
            rootFileListView.getRefreshableView().setSelection(0);
        }
    }

    /**
     * 刷新对应的数据
     */
    @Override
    protected void onRefreshing() {
        // Pull refresh starts on whichever list is on screen; for the root list this leads to
        // rootFileManagerListener's load methods.
        if (isRootView) {
            rootFileListView.onRefreshing();
        } else {
            diskFileListView.onRefreshing();
        }
    }

    /**
     * 释放图片
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The root list's icons are released after the base teardown.
        rootFileListView.releaseIconCache();
    }

    /**
     * 首层listView
     */
    protected void initRootListView() {
        // The label shows the stored last root sync time; a stored value equal to the fixed 1900
        // placeholder is shown as not synced instead.
        String updatedLabel = getCropLibLastUpdatedDate();
        if ("1900-01-01 00:00:00".equals(updatedLabel)) {
            updatedLabel = "文件未同步";
        }
        rootFileListView.getLoadingLayoutProxy().setLastUpdatedLabel(updatedLabel);
        // Local rows are read first so the root shows cached folders at once; an empty result
        // switches to the load layout while the server fetch runs.
        List<RemoteFile> files = remoteFileManager.findCropLibRootFileList(diskType);
        List<DiskFile> diskFiles = DiskFileManagerView.getDiskFiles(files);
        if (diskFiles == null || diskFiles.size() == 0) {
            showLoadLayout(null);
        }
        // On the first pass the adapter is created and bound to rootFileManagerListener, and
        // onRefreshing starts the server load. Later passes only replace the entries with the
        // local ones and redraw.
        if (rootFileListView.isFileDirInited(null) == false) {
            rootFileListView.setAdapter(new AbsCropLibDiskFileListViewAdapter(activity, null));
            rootFileListView.initAdapter(activity, null, diskFiles, DiskFile.class, rootFileManagerListener);
            rootFileListView.onRefreshing();
        }
        else {
            rootFileListView.clear();
            rootFileListView.appendToTopList(diskFiles);
            rootFileListView.refreshView();
        }
    }

    /**
     * 首层目录最后刷新时间
     *
     * @return
     */
    private String getCropLibLastUpdatedDate() {
        // GetCropLibFileListRequest writes this global time after a successful root fetch (parent
        // id null); an empty value yields the not-synced label.
        String updatedLabel = ConfigUtil.getInstance().getLatestEnterpriseDiskUpdateTime();
        if (TextUtils.isEmpty(updatedLabel)) {
            updatedLabel = "未同步";
        }
        return updatedLabel;
    }

    /**
     * 获取上次刷新时间
     *
     * @return
     */
    @Override
    protected String getLastUpdatedDate(String fileId) {
        String lastRefreshTimeString = null;
        // Uses the per-folder time from the base class. Zero or less means the folder was never
        // refreshed, so the current time is shown; the same happens when formatting returns empty.
        long lastRefreshTime = getLastRefreshTime(fileId);
        if (lastRefreshTime > 0) {
            lastRefreshTimeString = DateUtil.getDateString(new Date(lastRefreshTime));
        }
        if (TextUtils.isEmpty(lastRefreshTimeString)) {
            lastRefreshTimeString = DateUtil.getDateString(new Date(System.currentTimeMillis()));
        }
        return lastRefreshTimeString;
    }

    /**
     * 根据fileid 获取服务器访问地址
     *
     * @return
     */
    @Override
    protected String getRelativePath() {
        // Builds the folder's server path from its local row, e.g. file path "/a" and name "b"
        // give "/a/b". Without a local row the disk name is returned. initTitleBar takes the last
        // segment of this path as the title.
        String fileId = diskFileListView.getParentFileId();
        RemoteFile item = remoteFileManager.findLocalFileByFileId(fileId);
        String path;
        if (item != null) {
            path = item.getFilePath() + "/" + item.getFileName();
        } else {
            path = DiskName.cropLibDisk.getValue();
        }
        return path;
    }

    @Override
    protected String getPermission(String fileId) {
        // Returns null when the folder has no local row; a row with a null or empty permission
        // yields "0".
        RemoteFile item = remoteFileManager.findLocalFileByFileId(fileId);
        String permission = null;
        if (item != null) {
            permission = item.getPermission();
            if (permission == null || "".equals(permission)) {
                permission = "0";
            }
        }
        return permission;
    }

    @Override
    protected void onEditClick(boolean isAllChecked) {
        // At the root, select-all and cancel apply directly to the root list.
        if (isRootView) {
            if (isAllChecked) {
                rootFileListView.selectAllCheckBox();
            } else {
                rootFileListView.cancelAllCheckBox();
            }
        } else {
            super.onEditClick(isAllChecked);
        }
    }

    @Override
    protected void onSearchCancel() {
        // Only at depth 0 was the root list the one slid up, so only then is it moved back, over
        // 100 ms.
        if (diskFileListView.getAdapterDeep() == 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootFileListView, "translationY",
                0);
            animator.setDuration(100);
            animator.start();
        }
        cancelSearchView();
    }

    /**
     * 隐藏文件listview布局,显示首页gridview布局
     */
    private void showGridView() {
        fileListLayout.setVisibility(View.GONE);
        rootInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏首页gridview布局,显示文件listview布局
     */
    private void showFileListView() {
        fileListLayout.setVisibility(View.VISIBLE);
        rootInfoLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initTitleBar() {
        // The root and folder levels use different title modes (9 and 10), and the folder title is
        // the last path segment from getRelativePath. Checkboxes are hidden on whichever list is
        // shown.
        if (isRootView) {
            //调整成没有上传入口的模式
            titleBarView.change2Model(9);
            titleBarView.setTitle(DiskName.cropLibDisk.getValue());
            rootFileListView.hiddenCheckBox();
        } else {
            String relativePath = getRelativePath();
            File file = new File(relativePath);
            titleBarView.change2Model(10);
            titleBarView.setTitle(file.getName());
            diskFileListView.hiddenCheckBox();
        }
    }

    @Override
    protected void cancelSearchView() {
        // Acts only in title mode 6, the mode goBackCheck treats as search; in any other mode it
        // does nothing.
        if (titleBarView != null && titleBarView.getTitleMode() == 6) {
            hiddenSearchLayout();
            hiddenSearchTipLayout();

            // The title bar is rebuilt for the current level. Then, at the root, the ahead right
            // view is hidden; in a folder, the upload icon is set from the open folder's id.
            this.initTitleBar();
            ViewUtil.hiddenInputMethod(activity);
            if(isRootView) {
                titleBarView.hideAheadRightView();
            } else {
                controlUploadIcon(diskFileListView.getParentFileId());
            }

            startSearchCancelAnimator();
        }
    }

    @Override
    protected boolean goBackCheck() {
        // Returns true when this method handled the back press. It returns false only at the root,
        // outside search, with the bottom bar hidden and no search to restore at this depth.
        boolean result = false;

        sendMessage(obtainMessage(43, true));

        isNetworkInvalid = false;

        if (titleBarView.getTitleMode() == 6) {// 搜索状态
            onSearchCancel();
            // Setting searchModelDeep to -1 means no later depth matches it, so search is not
            // re-entered on the next back press.
            searchModelDeep = -1;
            result = true;
        } else {// 非搜索状态
            // The checkbox selection is cleared before the bottom bar check, so one back press
            // both ends editing and, if the bar is up, hides it.
            boolean checkBoxShowed = diskFileListView.isShowedCheckBox();
            if (checkBoxShowed) {// 编辑状态
                diskFileListView.goBackCancelAllCheckBox();
            }

            // While the bottom bar is visible, back only hides it and restores the title. In a
            // folder the search header gets its inner search view back and is re-enabled. No
            // navigation happens.
            if (bottomBarView.isShown()) {// 弹出底边栏
                Animation translateAnimation = AnimationUtils.loadAnimation(
                        activity, R.anim.menu_push_to_bottom);
                bottomBarView.startAnimation(translateAnimation);

                bottomBarView.setVisibility(View.GONE);

                this.initTitleBar();

                if(isRootView) {
                    titleBarView.hideAheadRightView();
                } else {
                    mSearchHeadView.removeAllViews();
                    mSearchHeadView.addView(innerSearchView);
                    mSearchHeadView.setEnabled(true);
                    controlUploadIcon(diskFileListView.getParentFileId());
                }
                result = true;
                return result;
            } else {// 未弹出底栏
                int adapterDeep = diskFileListView.getAdapterDeep();

                // At depth 1 or less, the root case either re-enters the search started at this
                // depth or returns false. In a folder at depth 1, the view switches back to the
                // root grid and still goes up a level below.
                if (adapterDeep <= 1) {
                    if (isRootView) {
                        if (searchModelDeep == adapterDeep) {
                            titleBarView.change2Model(6);
                            titleBarView.hideAheadRightView();
                            showSearchLayout();
                            restartEditListener();
                            result = true;
                        }
                        return result;
                    } else {
                        this.showGridView();
                        isRootView = true;
                    }
                }

                sendMessage(obtainMessage(19, 0));
                // After going up, the depth is read again; if it equals the depth where search
                // began, the search layout is restored instead of the plain title.
                diskFileListView.goParentFolder();
                adapterDeep = diskFileListView.getAdapterDeep();
                if (searchModelDeep == adapterDeep) {
                    titleBarView.change2Model(6);
                    titleBarView.hideAheadRightView();
                    showSearchLayout();
                    restartEditListener();
                    result = true;
                } else {
                    if(isRootView) {
                        // Back at the root, the folder list's adapters are cleared, so opening a
                        // folder again starts fresh.
                        diskFileListView.clearAdapters();
                        titleBarView.hideAheadRightView();
                    } else {
                        controlUploadIcon(diskFileListView.getParentFileId());
                        // The search header is added only when the list has no headers, so it is
                        // never added twice.
                        if(diskFileListView.getRefreshableView().getHeaderViewsCount() == 0) {
                            diskFileListView.getRefreshableView().addHeaderView(mSearchHeadView);
                        }
                    }
                    this.initTitleBar();
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected void showSearchLayout() {
        super.showSearchLayout();
        // Search hides the root container as well as whatever the base class hides.
        rootInfoLayout.setVisibility(View.GONE);
    }

    protected void showRootEmptyLayout() {
        View emptyLayoutView = null;
        // With the type this class returns, the enterprise empty page is used; the group page
        // applies only where diskType is group disk.
        if (diskType == DiskType.groupDisk.getValue()) {
            emptyLayoutView = new GroupEmptyPageView(activity, R.string.disk_no_file);
        } else {
            emptyLayoutView = new EnterpriseEmptyPageView(activity, R.string.disk_no_file);
        }
        // Old tip views are removed first, so repeated empty messages still show a single page.
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.VISIBLE);
        msgTipLayout.addView(emptyLayoutView);
    }

    @Override
    protected void hiddenSearchLayout() {
        super.hiddenSearchLayout();
        // After search closes, the layout of the current level is shown again.
        if (isRootView) {
            showGridView();
        } else {
            showFileListView();
        }
    }

    /**
     * 事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key runs goBackCheck, and its result is returned; all
        // other keys and actions go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return goBackCheck();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 消息处理
     *
     */
    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 34:
                // 1：无数据，显示空页面
                if (message.obj != null && (Integer) message.obj == 1) {
                    titleBarView.change2Model(0);
                    showRootEmptyLayout();
                }
                else {
                    // For a non-empty result, the title mode matches the level (9 at the root, 2
                    // in a folder) and the tip layout is hidden.
                    if (isRootView) {
                        titleBarView.change2Model(9);
                    } else {
                        titleBarView.change2Model(2);
                    }
                    hiddenMsgLayout();
                }
                break;
        }
    }

    /**
     * 长按监听
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     * @return
     */
    @Override
    protected boolean onListLongClick(AdapterView parent, View view, int position, long id) {
        boolean result = true;
        // If a selection exists or edit mode is on, the long press does nothing but is still
        // reported as handled.
        int count = diskFileListView.getCheckedDatas().size();
        if (count > 0 || diskFileListView.isEditModel()) {
            return result;
        }
        if (bottomBarView != null) {
            boolean isDownload = true;
            boolean isFav = true;
            boolean isShare = true;
            boolean isMove = false;
            boolean isRename = false;
            boolean isDelete = true;
            boolean isCopy = true;
            // The bottom bar is set with move and rename off and share, favourite, delete, copy
            // and download on, before the base class handles the press.
            bottomBarView.setModel(isShare, isFav, isMove, isRename, isDelete, isCopy, isDownload, true);

            if (!isRename && !isDelete && !isDownload) {
                return result;
            }
        }
        result = super.onListLongClick(parent, view, position, id);
        return result;
    }

    /**
     * 防双击AdapterView.OnItemClickListener处理
     */
    private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {
        @Override
        public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {
            // Taps that come too soon after the previous one are dropped; accepted taps are passed
            // on to the root list's own click handling.
            if (!ViewUtil.isFastDoubleClick()) {
                rootFileListView.onItemClick(parent, view, position, id);
            }
        }
    };

    /**
     * 长按监听
     */
    protected AdapterView.OnItemLongClickListener onRootItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView parent, View view, int position,
                                       long id) {
            // Returning true consumes the long press, so it gives root items no selection or menu.
            return true;
        }
    };

    /**
     * 按照时间排序
     */
    @Override
    protected void orderByDate() {
        if (isRootView) {
            // Flag 0 marks date order and flag 1 marks name order on the root list, before it is
            // sorted and redrawn.
            rootFileListView.setOrderFlag(0);
            rootFileListView.orderByDate();
            rootFileListView.refreshView();
        } else {
            super.orderByDate();
        }
    }

    /**
     * 按照名称排序
     */
    @Override
    protected void orderByName() {
        if (isRootView) {
            rootFileListView.setOrderFlag(1);
            rootFileListView.orderByName();
            rootFileListView.refreshView();
        } else {
            super.orderByName();
        }
    }

    /**
     * 根节点处理监听器
     */
    private IFileManagerListener<DiskFile> rootFileManagerListener = new IFileManagerListener<DiskFile>() {

        /**
         * 预处理刷新文件列表事件
         */
        @Override
        public void preLoadHeaderData(String fileId, List<DiskFile> files) {
            // Only records an analytics event before the root refresh.
            MobclickAgent.onEvent(activity, "EVENT_GroupDiskRefresh");
        }

        /**
         * 刷新容器中文件列表事件(拉动刷新、加载下一页)
         */
        @Override
        public List<DiskFile> loadHeaderDataTask(String fileId, List<DiskFile> files) {
            // Blocks until the root fetch (parent id null) ends. The root list is cleared only
            // when entries arrived, so an empty or failed fetch leaves the previous entries in
            // place.
            List<RemoteFile> remoteFiles = new GetCropLibFileListRequest(null).startGetFiles();
            List<DiskFile> headerFiles = DiskFileManagerView.getDiskFiles(remoteFiles);
            if (headerFiles != null && headerFiles.size() > 0) {
                rootFileListView.clear();
            }
            return headerFiles;
        }

        /**
         * 后处理刷新文件列表事件(拉动刷新、加载下一页)
         */
        @Override
        public void postLoadHeaderData(String fileId, List<DiskFile> files) {
            if (files == null || files.size() == 0) {
                // Tells the handler whether the root is empty: 1 shows the empty page and 0 the
                // normal title. The refresh label is then read again from the newly stored time.
                sendMessage(obtainMessage(34, Integer.valueOf(1)));
            } else {
                sendMessage(obtainMessage(34, Integer.valueOf(0)));
            }
            rootFileListView.getLoadingLayoutProxy().setLastUpdatedLabel(getCropLibLastUpdatedDate());
        }

        /**
         * 预处理加载下一页
         */
        @Override
        public void preLoadFooterData(String fileId, List<DiskFile> files) {

        }

        /**
         * 加载下一页
         */
        @Override
        public List<DiskFile> loadFooterDataTask(String fileId, List<DiskFile> files) {
            // The root has no paging, so footer loads return nothing.
            return null;
        }

        /**
         * 后处理加载下一页
         */
        @Override
        public List<DiskFile> postLoadFooterDataTask(String fileParentId,
                                                     List<DiskFile> files) {
            return null;
        }

        /**
         * 跳转子文件夹
         */
        @Override
        public void goChildFolder(String fileParentId, String fileId) {
            // Shows the folder list for the tapped folder, then leaves root mode so later actions
            // go to that list.
            showDiskFileListView(fileId);
            isRootView = false;
        }

        /**
         * 选中与非选中事件
         */
        @Override
        public void onCheckedChanged(String parentId, View childView, boolean ischecked) {

        }

    };
    /**
     * Wraps the callback-based manager call in a blocking fetch: startGetFiles sends the request
     * and polls until the callback marks it finished. Each instance serves one request.
     */
    class GetCropLibFileListRequest {

        /**
         * 上级文件夹id
         */
        private String parentFileId = null;

        /**
         * 云文件列表
         */
        private List<RemoteFile> diskFiles = new ArrayList<RemoteFile>();

        /**
         * 是否已经请求结束
         */
        private volatile boolean isRequestFinish = false;

        /**
         * 构造函数
         *
         * @param parentFileId 上级文件夹id
         */
        public GetCropLibFileListRequest(String parentFileId) {
            // A null parent id means the root level; it decides which update time is stored and
            // which failure message is sent.
            this.parentFileId = parentFileId;
        }

        /**
         * 开始获取
         *
         * @return
         */
        public List<RemoteFile> startGetFiles() {

            IGetCropDiskFileListListener callback = new IGetCropDiskFileListListener() {

                @Override
                public void onSuccessCallback(List<RemoteFile> remoteDiskFiles) {
                    // Root fetches store a global update time that getCropLibLastUpdatedDate
                    // reads; folder fetches store a per-folder time that getLastUpdatedDate reads.
                    if (parentFileId == null) {
                        String updateTime = DateUtil.getDateString(DateUtil.getDate());
                        ConfigUtil.getInstance().setLatestEnterpriseDiskUpdateTime(updateTime);
                    } else {
                        updateLastRefreshTime(parentFileId, System.currentTimeMillis());
                    }
                    if (remoteDiskFiles != null && remoteDiskFiles.size() > 0) {
                        try {
                            // All entries are taken to share the first entry's parent id: the
                            // local rows under that parent are deleted and replaced by the new
                            // batch.
                            String tempParentId = remoteDiskFiles.get(0).getParentId();
                            int deleteCount = remoteFileManager.deleteFileByParentId(tempParentId);
                            boolean insertResult = remoteFileManager.batchInsert(remoteDiskFiles);
                            EvtLog.e("BaseDiskFragment", String.format(Locale.CHINA, "目录id：%s 删除文件数量：%d 插入文件是否成功：%s", tempParentId,
                                deleteCount, insertResult));
                        } catch (Exception e) {
                            // On a storage error the error is logged and the fetched entries are
                            // still returned, so the caller shows the folder's contents.
                            EvtLog.e("BaseDiskFragment", String.valueOf(e));
                            diskFiles.addAll(remoteDiskFiles);
                            isRequestFinish = true;
                            return;
                        }

                        // On success the result list is filled after the local write, so what
                        // the caller sees matches what was stored.
                        diskFiles.addAll(remoteDiskFiles);
                        isRequestFinish = true;
                    } else {
                        // A null or empty result still ends the wait and returns an empty list.
                        isRequestFinish = true;
                    }
                }

                @Override
                public void onFailCallback(int failCode, String failMsg) {
                    if (parentFileId == null) {
                        // Root and folder failures post different message codes, each carrying the
                        // code and text as an Object array.
                        sendMessage(obtainMessage(2147483642, new Object[]{failCode, failMsg}));
                    } else {
                        sendMessage(obtainMessage(2147483645, new Object[]{failCode, failMsg}));
                    }
                    // The flag is set after the message is posted, and the returned list stays
                    // empty.
                    isRequestFinish = true;
                }
            };

            cropDiskManager.getCropDiskFileList(parentFileId, callback);

            // 等待回调结束
            while (!isRequestFinish && !isFragmentDestroy && !GlobleInfo.isClosedGlobleCache) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt does not end the wait; the loop just checks its conditions
                    // again.
                    continue;
                }
            }
            return diskFiles;
        }
    }

    @Override
    protected List<RemoteFile> fileSync(String parentId) {
        // Fetches and stores the folder's children, then empties the folder list; the fetched
        // entries are returned to the caller.
        List<RemoteFile> remoteFiles = new GetCropLibFileListRequest(parentId).startGetFiles();
        if (diskFileListView != null) {
            diskFileListView.clear();
        }
        return remoteFiles;
    }



}
