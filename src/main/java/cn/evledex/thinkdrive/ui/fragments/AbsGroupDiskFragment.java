/*
 * Shows a disk in two modes: a root list of groups (groupFileListView inside groupInfoLayout) and,
 * once a group is opened, the inherited file list (diskFileListView inside fileListLayout). The
 * isGroupView flag picks which list gets refresh, sort, select-all and title-bar changes.
 * Pull-to-refresh on the group list runs groupFileManagerListener.loadHeaderDataTask, which blocks
 * in SyncGroupRequest until the sync callback sets a flag, then reports the outcome as message 34
 * to handleMessage. Back presses go through goBackCheck, which unwinds search, the bottom bar and
 * folder depth, and returns to the group list at depth one. Subclasses supply getDiskType and may
 * override onGroupListLongClick and onGroupCheckedChanged.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IGetGroupSyncListener;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.ui.activities.DiscussListActivity;
import cn.evledex.thinkdrive.ui.activities.GroupInfoDetailActivity;
import cn.evledex.thinkdrive.ui.activities.GroupMemeberDetailActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.EnterpriseEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.GroupEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsGroupDiskFileListView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsGroupDiskFileListViewAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsGroupDiskFragment extends BaseDiskFragment
{

    protected AbsGroupDiskFileListView groupFileListView = null;
    protected LinearLayout groupInfoLayout = null;
    protected IGroupDiskManager groupDiskManager = null;
    /**
     * Set in goChildFolder to the opened group's folder path; showMember, showGroupInfo and
     * showDiscussList parse it with Integer.valueOf, so it must hold a numeric id before those
     * run.
     */
    private String groupId = null;
    /**
     * True while the group list is on screen; goChildFolder clears it and goBackCheck sets it
     * again when leaving depth one.
     */
    protected boolean isGroupView = false;

    /**
     * Counts group-list builds in refreshUI; it is never reset, so only the first refreshUI in
     * group view builds the group list and later calls go to the file list.
     */
    private int initCount = 0;

    @Override
    protected int getFragmentLayoutResId()
    {
        return R.layout.group_disk_layout;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState)
    {
        super.onCreateFindView(savedInstanceState);
        groupFileListView = (AbsGroupDiskFileListView) findViewById(R.id.disk_file_gridview);
        groupInfoLayout = (LinearLayout) findViewById(R.id.ll_group_info);
        // A view sits in one list only: this list gets its own search header, which opens the same search.
        groupFileListView.addHeadView(newListSearchHeadView());
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState)
    {
        super.onCreateInitData(savedInstanceState);
        // groupDiskManager must exist before diskType is used, since initGroupListView and
        // getGroupLastUpdatedDate both query it by disk type.
        groupDiskManager = GroupDiskFactory.getGroupDiskManager();
        diskType = getDiskType();
        isGroupView = true;
        // Relies on groupInfoLayout having been found in onCreateFindView, so the fragment starts
        // with the group layout visible and the file layout gone.
        showGridView();
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState)
    {
        super.onCreateAddListener(savedInstanceState);
        groupFileListView.setOnItemClickListener(onItemClickListener);
        groupFileListView.setOnItemLongClickListener(onGroupItemLongClickListener);
        titleBarView.setTitleBarSearchListener(titleBarSearchListener);
        mSearchHeadView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!ViewUtil.isFastDoubleClick())
                {
                    // The visible list slides up by the title bar's height over 200 ms, and search
                    // opens only when the slide ends; onSearchCancel slides the group list back.
                    int tmpHeight = titleBarView.getHeight();
                    ObjectAnimator animator = null;
                    // Depth 0 of the file list means no group is open, so the group list is the
                    // one on screen and gets animated.
                    if (diskFileListView.getAdapterDeep() == 0)
                    {
                        animator = ObjectAnimator.ofFloat(groupFileListView, "translationY", -tmpHeight);
                    }
                    else
                    {
                        animator = ObjectAnimator.ofFloat(diskFileListView, "translationY", -tmpHeight);
                    }
                    animator.setDuration(200);
                    animator.addListener(new Animator.AnimatorListener()
                    {

                        @Override
                        public void onAnimationStart(Animator arg0)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0)
                        {
                            fileSearch();
                            // Any disk type other than the user disk is logged as a group search.
                            if (diskType == DiskType.userDisk.getValue())
                            {
                                MobclickAgent.onEvent(activity, "EVENT_PersonalSearch");
                            }
                            else
                            {
                                MobclickAgent.onEvent(activity, "EVENT_GroupSearch");
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0)
                        {
                        }
                    });
                    animator.start();
                }
            }
        });
    }

    @Override
    protected int initDiskFileData()
    {
        // Posts a message to the fragment's handler instead of loading directly, and reports the
        // current disk type to the caller.
        sendMessage(obtainMessage(2147483643, null));
        return diskType;
    }

    @Override
    protected void refreshUI(Object obj)
    {
        // In group view the first call builds the group list; after that, or outside group view,
        // the base refresh runs and the file layout is made visible.
        if (isGroupView && initCount == 0)
        {
            initGroupListView();
            initCount++;
        }
        else
        {
            super.refreshUI(obj);
            showFileListView();
        }
    }

    @Override
    public void showFragment()
    {
        // Refreshes only when more than 600000 ms (ten minutes) have passed since the last
        // refresh; for example, returning to the tab five minutes later does nothing, and the
        // timestamp moves only when a refresh actually runs.
        if (System.currentTimeMillis() - lastSwitchTabTime > 600000)
        {
            onRefreshing();
            lastSwitchTabTime = System.currentTimeMillis();
        }
    }

    @Override
    public void goToTopListView()
    {
        super.goToTopListView();
        // The group list may not exist yet if this runs before onCreateFindView.
        if (groupFileListView != null)
        {
            groupFileListView.getRefreshableView().setSelection(0);
        }
    }

    @Override
    protected void onRefreshing()
    {
        // Starts the pull-to-refresh of whichever list isGroupView says is showing.
        if (isGroupView)
        {
            groupFileListView.onRefreshing();
        }
        else
        {
            diskFileListView.onRefreshing();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the group list's icon cache after the base cleanup; the list must still be
        // non-null here.
        groupFileListView.releaseIconCache();
    }

    protected void initGroupListView()
    {
        String date = getGroupLastUpdatedDate();
        // The fallback timestamp from getGroupLastUpdatedDate means no sync has stored a time, so
        // a fixed label is shown instead.
        if ("1900-01-01 00:00:00".equals(date))
        {
            date = "文件未同步";
        }
        groupFileListView.getLoadingLayoutProxy().setLastUpdatedLabel(date);

        List<GroupInfo> groupInfos = groupDiskManager.findAllRootGroupInfo(diskType);
        List<DiskFile> diskFiles = getGroupDiskFiles(groupInfos);
        // With no cached groups the loading layout is shown until the refresh below returns data.
        if (diskFiles == null || diskFiles.size() == 0)
        {
            showLoadLayout(null);
        }

        // 第一次初始化
        if (!groupFileListView.isFileDirInited(null))
        {
            // The first build installs a fresh adapter, wires groupFileManagerListener as the data
            // source and starts a refresh, which runs loadHeaderDataTask; later builds only swap
            // in the cached groups.
            groupFileListView.setAdapter(new AbsGroupDiskFileListViewAdapter(activity, null));

            groupFileListView.initAdapter(activity, null, diskFiles, DiskFile.class, groupFileManagerListener);
            groupFileListView.onRefreshing();
        }
        else
        {
            groupFileListView.clear();
            groupFileListView.appendToTopList(diskFiles);
            groupFileListView.refreshView();
        }

    }

    // 组业务数据提供
    private IFileManagerListener<DiskFile> groupFileManagerListener = new IFileManagerListener<DiskFile>()
    {
        @Override
        public void preLoadHeaderData(String folderPath, List<DiskFile> listData)
        {
            MobclickAgent.onEvent(activity, "EVENT_GroupDiskRefresh");
        }

        @Override
        public List<DiskFile> loadHeaderDataTask(String folderPath, List<DiskFile> listData)
        {
            // Runs a sync and blocks this thread until it finishes or the fragment is destroyed;
            // see SyncGroupRequest.startSyncFile.
            SyncGroupRequest syncRequest = new SyncGroupRequest();
            List<GroupInfo> syncDiskFiles = syncRequest.startSyncFile();
            List<DiskFile> localDiskFiles = getGroupDiskFiles(syncDiskFiles);
            // The list is cleared only when the sync produced groups, so an empty or failed sync
            // keeps the items already shown.
            if (localDiskFiles != null && localDiskFiles.size() > 0)
            {
                groupFileListView.clear();
            }
            return localDiskFiles;
        }

        @Override
        public void postLoadHeaderData(String folderPath, List<DiskFile> listData)
        {
            // Reports an empty result as 1 and a non-empty one as 0; handleMessage shows the empty
            // page for 1 and restores the title bar for 0.
            if (listData == null || listData.size() == 0)
            {
                sendMessage(obtainMessage(34, 1));
            }
            else
            {
                sendMessage(obtainMessage(34, 0));
            }
            groupFileListView.getLoadingLayoutProxy().setLastUpdatedLabel(getGroupLastUpdatedDate());
        }

        @Override
        public void preLoadFooterData(String folderPath, List<DiskFile> listData)
        {
        }

        @Override
        public List<DiskFile> loadFooterDataTask(String folderPath, List<DiskFile> listData)
        {
            return null;// 目前没有功能
        }

        @Override
        public List<DiskFile> postLoadFooterDataTask(String folderPath, List<DiskFile> listData)
        {
            return null;
        }

        @Override
        public void goChildFolder(String preFolderPath, String newFolderPath)
        {
            // Opens the group as a folder in the file list before leaving group view, and keeps
            // its path as groupId for the member, info and discussion screens.
            showDiskFileListView(newFolderPath);
            isGroupView = false;
            groupId = newFolderPath;
        }

        @Override
        public void onCheckedChanged(String nextFolderPath, View buttonView, boolean isChecked)
        {
            onGroupCheckedChanged(nextFolderPath, buttonView, isChecked);
        }
    };

    private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener()
    {
        @Override
        public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id)
        {
            // Fast double clicks are dropped; otherwise the group list handles the click, and its
            // result only ends the method early.
            if (ViewUtil.isFastDoubleClick() || groupFileListView.onItemClick(parent, view, position, id))
            {
                return;
            }
        }
    };

    protected AdapterView.OnItemLongClickListener onGroupItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        // The subclass decides; the base onGroupListLongClick only consumes the press.
        @Override
        public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
        {
            return onGroupListLongClick(parent, view, position, id);
        }
    };

    /**
     * Default long-click handling: consumes the press and does nothing else.
     */
    protected boolean onGroupListLongClick(AdapterView parent, View view, int position, long id)
    {
        return true;
    }

    /**
     * 获取请求版块
     * 
     * @return int
     */
    protected abstract int getDiskType();

    /**
     * 获取同步数据实例
     */
    class SyncGroupRequest
    {
        /**
         * Starts as an empty list, so a failed, aborted or destroyed sync returns an empty list,
         * not null; volatile so the polling loop sees the callback's write, whichever thread it
         * runs on.
         */
        private volatile List<GroupInfo> syncDiskFiles = new ArrayList<GroupInfo>();

        private volatile boolean isRequestFinish = false;

        /**
         * Page number and page size are both fixed at 1 and passed unchanged to requestGroupSync.
         */
        private int pageNum = 1;

        private int pageSize = 1;

        public SyncGroupRequest()
        {
        }

        public List<GroupInfo> startSyncFile()
        {
            // The stored last-update time, or the fallback timestamp, tells the server where to
            // sync from.
            String latestUpdateDate = getGroupLastUpdatedDate();
            IGetGroupSyncListener getSyncListener = new IGetGroupSyncListener()
            {
                @Override
                public void onSuccessCallback(List<GroupInfo> syncFiles, String syncTime, int pageCount, int recordCount)
                {
                    // The groups sent to the callback are not used; the complete list is reloaded
                    // from groupDiskManager, and an empty result clears the group list.
                    List<GroupInfo> localGroupInfos = groupDiskManager.requestAllGroupList(diskType);
                    if (localGroupInfos == null || localGroupInfos.size() == 0)
                    {
                        groupFileListView.clear();
                    }

                    try
                    {
                        // If the update throws, the sync times are not stored and the caller gets
                        // the initial empty list.
                        groupDiskManager.updateGroupDiskInfo(localGroupInfos);
                    }
                    catch (Exception e)
                    {
                        isRequestFinish = true;
                        return;
                    }

                    syncDiskFiles = localGroupInfos;

                    // Stores the sync time globally and under the key for this disk type; every
                    // type other than the group disk writes the enterprise key.
                    ConfigUtil.getInstance().setLastSyncTime(syncTime);
                    if (diskType == DiskType.groupDisk.getValue())
                    {
                        ConfigUtil.getInstance().setLatestGroupDiskUpdateTime(syncTime);
                    }
                    else
                    {
                        ConfigUtil.getInstance().setLatestEnterpriseDiskUpdateTime(syncTime);
                    }
                    // Set last, so the polling loop returns only after the list and the sync times
                    // are stored.
                    isRequestFinish = true;
                }

                @Override
                public void onFailCallback(int errorCode, String message)
                {
                    // Passes the error code and message to the handler as an Object array, then
                    // ends the wait with no groups.
                    sendMessage(obtainMessage(2147483642, new Object[]
                    {
                            errorCode, message
                    }));
                    isRequestFinish = true;
                }
            };
            fileSyncManager.requestGroupSync(activity, diskType, pageNum, pageSize, latestUpdateDate, getSyncListener);
            // Polls every 200 ms; leaves early if the fragment is destroyed or the global cache is
            // closed, returning whatever syncDiskFiles holds. An interrupt is ignored and polling
            // goes on.
            while (!isRequestFinish)
            {
                if (isFragmentDestroy || GlobleInfo.isClosedGlobleCache)
                {
                    break;
                }
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                }
            }
            return syncDiskFiles;
        }
    }

    /**
     * The group layout and the file layout are shown one at a time; these two methods switch
     * between them.
     */
    private void showGridView()
    {
        fileListLayout.setVisibility(View.GONE);
        groupInfoLayout.setVisibility(View.VISIBLE);
    }

    private void showFileListView()
    {
        fileListLayout.setVisibility(View.VISIBLE);
        groupInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the stored update time for this disk type; any type other than the group disk reads
     * the enterprise key.
     */
    private String getGroupLastUpdatedDate()
    {
        String date = null;
        if (diskType == DiskType.groupDisk.getValue())
        {
            date = ConfigUtil.getInstance().getLatestGroupDiskUpdateTime();
        }
        else
        {
            date = ConfigUtil.getInstance().getLatestEnterpriseDiskUpdateTime();
        }
        List<GroupInfo> localDiskFiles = groupDiskManager.findAllRootGroupInfo(diskType);
        // With no cached root groups the fallback timestamp is used even when a time is stored, so
        // the next sync starts from it and not from the stored time.
        if (localDiskFiles == null || localDiskFiles.size() == 0)
        {
            date = "1900-01-01 00:00:00";
        }
        if (date == null || "".equals(date))
        {
            date = "1900-01-01 00:00:00";
        }
        return date;
    }

    @Override
    protected void initTitleBar()
    {
        // Group view uses title mode 9 and the disk's name, and hides the group checkboxes; a
        // folder uses mode 4 on the group disk or 10 otherwise, titled with the last segment of
        // its path.
        if (isGroupView)
        {
            titleBarView.change2Model(9);
            if (diskType == DiskType.groupDisk.getValue())
            {
                titleBarView.setTitle(DiskName.groupDisk.getValue());
            }
            else
            {
                titleBarView.setTitle(DiskName.cropLibDisk.getValue());
            }
            groupFileListView.hiddenCheckBox();
        }
        else
        {
            String remotePath = getRelativePath();
            File file = new File(remotePath);
            if (diskType == DiskType.groupDisk.getValue())
            {
                titleBarView.change2Model(4);
            }
            else
            {
                titleBarView.change2Model(10);
            }
            // File.getName takes the last path segment; for example a relative path "Group/Design"
            // gives the title "Design".
            titleBarView.setTitle(file.getName());

            diskFileListView.hiddenCheckBox();
        }
    }

    /* 文件家路径的获取 */
    @Override
    protected String getRelativePath()
    {
        // If the parent folder is a known file, the path is its own path plus its name, for
        // example "/Docs" and "Plans" give "/Docs/Plans"; otherwise it is the disk's name plus the
        // group name when the id belongs to a group.
        String parentFolderId = diskFileListView.getParentFileId();
        RemoteFile myFile = remoteFileManager.findLocalFileByFileId(parentFolderId);
        String remotePath = null;
        if (myFile != null)
        {
            remotePath = myFile.getFilePath() + "/" + myFile.getFileName();
        }
        else
        {
            if (diskType == DiskType.groupDisk.getValue())
            {
                remotePath = DiskName.groupDisk.getValue();
            }
            else
            {
                remotePath = DiskName.enterpriseDisk.getValue();
            }
            GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfo(parentFolderId);
            if (groupInfo != null)
            {
                remotePath += "/" + groupInfo.getGroupName();
            }
        }
        return remotePath;
    }

    @Override
    protected String getPermission(String parentFileId)
    {
        String mParentFileId = parentFileId;
        // Inside a group folder (file view, depth one or more) the parent id is resolved to a
        // file: on the enterprise disk the file's own permission is returned, elsewhere the file's
        // group id is looked up instead.
        if (!isGroupView && diskFileListView.getAdapterDeep() >= 1)
        {
            RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(parentFileId);
            if (remoteFile != null)
            {
                // 如果是企业盘的权限更换，拿到的是自身的permission文件。直接返回。
                if (diskType == DiskType.enterpriseDisk.getValue())
                {
                    String tParentFileId = remoteFile.getPermission();
                    // An empty or missing enterprise permission becomes "0".
                    if (tParentFileId == null || "".equals(tParentFileId))
                    {
                        return "0";
                    }
                    return tParentFileId;
                }
                mParentFileId = remoteFile.getGroupId();
            }
        }
        GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfo(mParentFileId);
        // Unknown group gives null; the enterprise disk maps an empty permission to "0", while
        // other disks return the stored value as is, which may be null or empty.
        if (groupInfo == null)
        {
            return null;
        }
        else
        {
            if (diskType == DiskType.enterpriseDisk.getValue())
            {
                String permission = groupInfo.getPermission();
                if (permission == null || "".equals(permission))
                {
                    return "0";
                }
                return permission;
            }
            else
            {
                return groupInfo.getPermission();
            }
        }

    }

    @Override
    protected void cancelSearchView()
    {
        if (titleBarView != null)
        {
            // Acts only in title mode 6, the mode goBackCheck switches to when it reopens search;
            // it hides both search layouts, restores the title bar and closes the keyboard before
            // the cancel animation.
            if (titleBarView.getTitleMode() == 6)
            {
                hiddenSearchLayout();
                hiddenSearchTipLayout();
                initTitleBar();
                ViewUtil.hiddenInputMethod(activity);
                if (isGroupView)
                {
                    titleBarView.hideAheadRightView();
                }
                else
                {
                    // Inside a folder the upload icon is re-evaluated for the current parent
                    // folder.
                    controlUploadIcon(diskFileListView.getParentFileId());
                }
                startSearchCancelAnimator();
            }
        }
    }

    /**
     * 操作栏全选操作
     */
    @Override
    protected void onEditClick(boolean isSelectedAll)
    {
        // In group view select-all works on the group list; inside a folder the base handles the
        // file list.
        if (isGroupView)
        {
            if (isSelectedAll)
            {
                groupFileListView.selectAllCheckBox();
            }
            else
            {
                groupFileListView.cancelAllCheckBox();
            }
        }
        else
        {
            super.onEditClick(isSelectedAll);
        }
    }

    @Override
    protected void onSearchCancel()
    {
        // Undoes the upward slide from the search head click: at depth 0 the group list moves back
        // to its resting position over 100 ms.
        if (diskFileListView.getAdapterDeep() == 0)
        {
            ObjectAnimator animator = ObjectAnimator.ofFloat(groupFileListView, "translationY", 0);
            animator.setDuration(100);
            animator.start();
        }
        cancelSearchView();
    }

    @Override
    protected void onClickSearchItem(DiskFile pModel, int type)
    {
        super.onClickSearchItem(pModel, type);
    }

    @Override
    protected long getLastRefreshTime(String parentFolderId)
    {
        long lastRefreshTime = 0;
        // Depth one is a group's root, whose refresh time is stored on its GroupInfo; an unknown
        // group gives 0. Deeper folders use the base storage.
        if (diskFileListView.getAdapterDeep() == 1)
        {
            GroupInfo groupInfo = groupDiskManager.findGroupInfo(parentFolderId);
            if (groupInfo != null)
            {
                lastRefreshTime = groupInfo.getLastRefreshTime();
            }
        }
        else
        {
            lastRefreshTime = super.getLastRefreshTime(parentFolderId);
        }
        return lastRefreshTime;

    }

    @Override
    protected void updateLastRefreshTime(String parentFolderId, long lastRefreshTime)
    {
        // Routed by the same depth rule as getLastRefreshTime, so a stored time is read back from
        // the same place.
        if (diskFileListView.getAdapterDeep() == 1)
        {
            groupDiskManager.updateLastRefreshTime(parentFolderId, lastRefreshTime);
        }
        else
        {
            super.updateLastRefreshTime(parentFolderId, lastRefreshTime);
        }
    }

    @Override
    protected void showSearchLayout()
    {
        super.showSearchLayout();
        // The group layout is hidden too, since the base only knows the file layout.
        groupInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Returns true when the back press was handled here and false to let the activity handle it;
     * the steps are checked in order and the first one that applies ends the call.
     */
    @Override
    protected boolean goBackCheck()
    {
        sendMessage(obtainMessage(43, true));
        isNetworkInvalid = false;

        // In search mode, back closes search; searchModelDeep is reset to -1 so the depth checks
        // below cannot reopen it.
        if (titleBarView.getTitleMode() == 6)
        {
            onSearchCancel();
            searchModelDeep = -1;
            return true;
        }

        // Clearing the selection does not end the call, so the same press can also close the
        // bottom bar or go up a folder.
        if (diskFileListView.isShowedCheckBox())
        {
            diskFileListView.goBackCancelAllCheckBox();
        }
        // When the bottom bar is showing, back only slides it out and restores the title; in a
        // folder the inner search view is put back into the search header.
        if (bottomBarView.isShown())
        {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.menu_push_to_bottom);
            bottomBarView.startAnimation(animation);
            bottomBarView.setVisibility(View.GONE);
            initTitleBar();
            if (isGroupView)
            {
                titleBarView.hideAheadRightView();
            }
            else
            {
                mSearchHeadView.removeAllViews();
                mSearchHeadView.addView(innerSearchView);
                mSearchHeadView.setEnabled(true);
                controlUploadIcon(diskFileListView.getParentFileId());
            }
            return true;
        }
        int cur = diskFileListView.getAdapterDeep();
        // At depth one or less: in group view back either reopens search started from here or
        // returns false so the activity closes; in file view the group list is shown again before
        // going up.
        if (cur <= 1)
        {
            if (isGroupView)
            {
                // searchModelDeep holds the depth at which search was opened, so returning to that
                // depth restores the search layout.
                if (searchModelDeep == cur)
                {
                    titleBarView.change2Model(6);
                    titleBarView.hideAheadRightView();
                    showSearchLayout();
                    restartEditListener();
                    return true;
                }
                return false;
            }
            showGridView();
            isGroupView = true;
        }
        sendMessage(obtainMessage(19, 0));
        // Goes up one folder, then checks the new depth. For example, at depth 2 in file view back
        // moves to depth 1 and stays in file view; at depth 1 it switches to group view and clears
        // the file list's adapters.
        diskFileListView.goParentFolder();
        cur = diskFileListView.getAdapterDeep();
        if (searchModelDeep == cur)
        {
            titleBarView.change2Model(6);
            titleBarView.hideAheadRightView();
            showSearchLayout();
            restartEditListener();
            return true;
        }

        if (isGroupView)
        {
            diskFileListView.clearAdapters();
            titleBarView.hideAheadRightView();
        }
        else
        {
            controlUploadIcon(diskFileListView.getParentFileId());
            // Puts the search header back on the file list if it was removed.
            if (diskFileListView.getRefreshableView().getHeaderViewsCount() == 0)
            {
                diskFileListView.getRefreshableView().addHeaderView(mSearchHeadView);
            }
        }
        initTitleBar();
        return true;
    }

    protected void showGroupEmptyLayout()
    {
        // Replaces whatever the message area holds with an empty-page view for this disk type.
        View view = null;
        if (diskType == DiskType.groupDisk.getValue())
        {
            view = new GroupEmptyPageView(activity, R.string.disk_no_file);
        }
        else
        {
            view = new EnterpriseEmptyPageView(activity, R.string.disk_no_file);
        }
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.VISIBLE);
        msgTipLayout.addView(view);
    }

    @Override
    protected void hiddenSearchLayout()
    {
        super.hiddenSearchLayout();
        // Shows again whichever layout isGroupView says was under the search.
        if (isGroupView)
        {
            showGridView();
        }
        else
        {
            showFileListView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the down event of the back key goes through goBackCheck; its result decides whether
        // the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            return goBackCheck();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleMessage(Message msg)
    {
        // The base handles each message first; only code 34, the refresh result from
        // postLoadHeaderData, is handled here.
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 34:
            {
                if (msg.obj != null)
                {
                    int result = (Integer) msg.obj;
                    // Result 1 means the refresh found no groups: title mode 0 and the empty page,
                    // with the break skipping hiddenMsgLayout so the page stays.
                    if (result == 1)
                    {
                        titleBarView.change2Model(0);

                        showGroupEmptyLayout();// 暂时没有数据
                        break;
                    }
                }

                // Result 0 or no result restores the title mode for the current view and hides the
                // message area.
                if (isGroupView == true)
                {
                    titleBarView.change2Model(9);
                }
                else
                {
                    titleBarView.change2Model(2);
                }
                hiddenMsgLayout();
            }
                break;

            default:
                break;
        }
    }

    /**
     * Hook for the group list's checkbox changes; this version ignores them.
     */
    public void onGroupCheckedChanged(String nextFolderPath, View buttonView, boolean isChecked)
    {
    }

    @Override
    protected void showMorePopupWindow(final View v)
    {
        super.showMorePopupWindow(v);
        // Group items in the menu are hidden at the group root and on the cropLibDisk type, and
        // shown inside a group on other disks.
        if (isGroupView || diskType == DiskType.cropLibDisk.getValue())
        {
            hiddenGroupMore();
        }
        else
        {
            showGroupMore();
        }
    }

    @Override
    protected void showMember()
    {
        // The member, info and discussion screens each get the group id as an Integer and the disk
        // type as extras.
        Intent intent = new Intent(activity, GroupMemeberDetailActivity.class);
        intent.putExtra("groupId", Integer.valueOf(groupId));
        intent.putExtra("diskType", diskType);
        activity.startActivity(intent);
    }

    @Override
    protected void showGroupInfo()
    {
        Intent intent = new Intent(activity, GroupInfoDetailActivity.class);
        intent.putExtra("groupId", Integer.valueOf(groupId));
        intent.putExtra("diskType", diskType);
        activity.startActivity(intent);
    }

    @Override
    protected void showDiscussList()
    {
        Intent intent = new Intent(activity, DiscussListActivity.class);
        intent.putExtra("groupId", Integer.valueOf(groupId));
        intent.putExtra("diskType", diskType);
        activity.startActivity(intent);
    }

    @Override
    protected void orderByDate()
    {
        // In group view the group list is sorted in place with flag 0 for date (1 for name) and
        // redrawn; in a folder the base sorts the file list.
        if (isGroupView)
        {
            groupFileListView.setOrderFlag(0);
            groupFileListView.orderByDate();
            groupFileListView.refreshView();
        }
        else
        {
            super.orderByDate();
        }
    }

    @Override
    protected void orderByName()
    {
        if (isGroupView)
        {
            groupFileListView.setOrderFlag(1);
            groupFileListView.orderByName();
            groupFileListView.refreshView();
        }
        else
        {
            super.orderByName();
        }
    }
}
