/*
 * Hosts the user, group and enterprise disk tabs as child fragments switched by a RadioGroup,
 * creating only the tabs whose permission check passes, and forwards bottom-bar actions, key
 * events and show calls to the visible tab. It also tracks a sync batch of uploads. A broadcast
 * adds transfer IDs, and an initial status check plus the upload listener sort those IDs into
 * success and failure lists. Each change posts MSG_UPDATE_STATUS, whose handler rebuilds the
 * progress text and posts MSG_REFRESH_STATUS to push that text to every created tab.
 * ensureTabBarUI depends on the views found in onCreateFindView, and the receiver and listener
 * registered in onCreateInitData are removed in onDestroy.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.bottombar.BottomBarView;
import cn.evledex.thinkdrive.ui.widgets.bottombar.IBottomBarOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyDiskFragment extends BaseFragment {

    private static final int MSG_UPDATE_STATUS = 1; // 更新同步文件状态

    private static final int MSG_REFRESH_STATUS = 2; // 显示刷新状态文案

    private static final int MSG_HIDDEN_DELAY = 3; // 延迟显示隐藏

    private RadioGroup myDiskRadioGroup = null;

    private RadioButton[] radioButtons = null;

    private FragmentManager fragmentManager = null;

    private BaseFragment currentFragment = null; // 当前切换到的Fragment

    private BottomBarView bottomBarView = null; // 底部操作条

    private List<Integer> syncSuccIds = new ArrayList<>(); // 同步成功的传输ID

    private List<Integer> syncFailIds = new ArrayList<>(); // 同步失败的传输ID

    /**
     * Listener callbacks are counted only for IDs in this list, so uploads outside a sync batch
     * are ignored; it is cleared together with the success and failure lists when the batch
     * completes.
     */
    private List<Integer> syncContain = new ArrayList<>(); // 同步包含传输ID，与同步成功失败数对比，当相等时证明同步完成

    /**
     * Zero means no batch is pending. Each flag-1 broadcast adds its list size, so a pending batch
     * of 3 plus a broadcast of 2 becomes one batch of 5.
     */
    private int synTotalNum = 0; // 记录总共同步数

    private boolean isSync = false; // 是否同步标识

    private String syncMsg = "正在同步..."; // 记录同步显示文案

    private RadioButton perRadioButton = null;//个人网盘tab

    private RadioButton groupRadioButton = null;//群组tab

    private RadioButton entRadioButton = null;//企业tab

    /**
     * Keys are tab indexes 0 to 2, matching radioButtonIds and targetFragments; an index has no
     * entry when its tab was hidden for lack of permission.
     */
    private Map<Integer, BaseDiskFragment> fragmentMaps = null; // 保存创建成功fragment

    private int tabId = 0; // 记录选择标签ID

    /**
     * Compared with tabId by the click listener to tell a repeat tap on the current tab from a tab
     * switch.
     */
    private int oldTabId = 0; // 记录上一次选择标签ID

    /**
     * This array, radioButtonImageIds, targetFragments and the diskRadioGroup string array share
     * one index order: 0 user, 1 group, 2 enterprise.
     */
    private int[] radioButtonIds = {R.id.rb_user_disk, R.id.rb_group_disk, R.id.rb_enterprise_disk};

    private int[] radioButtonImageIds = {R.drawable.tabbar_user_disk, R.drawable.tabbar_group_disk,
            R.drawable.tabbar_enterprise_disk};

    private String[] radioButtonTexts = null;

    private Class<? extends BaseDiskFragment>[] targetFragments = new Class[]{
            UserDiskFragment.class, GroupDiskFragment.class, CropLibDiskFragment.class};

    /**
     * Pause and failure both count as a failed sync. The add methods drop duplicate IDs, so
     * repeated callbacks for one transfer are counted once.
     */
    private IUploadListener uploadListener = new IUploadListener() {
        @Override
        public void onUploadSuccess(int uploadId) {
            if (syncContain.contains(uploadId)) {
                addSynSucTransferId(uploadId);
                sendMessage(obtainMessage(MSG_UPDATE_STATUS, null));
            }
        }

        @Override
        public void onUploadPause(int uploadId) {
            if (syncContain.contains(uploadId)) {
                addSynFailTransferId(uploadId);
                sendMessage(obtainMessage(MSG_UPDATE_STATUS, null));
            }
        }

        @Override
        public void onUploading(int uploadId, long uploadedSize, long totalSize) {
        }

        @Override
        public void onUploadFail(int uploadId, int errorCode, String msg) {
            if (syncContain.contains(uploadId)) {
                addSynFailTransferId(uploadId);
                sendMessage(obtainMessage(MSG_UPDATE_STATUS, null));
            }
        }

        @Override
        public void onStartUpload(int uploadId) {
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Flag 1 adds new transfer IDs to the batch; other flags add nothing but still refresh
            // the text while a batch is pending.
            if (intent.getAction().equals("com.thinkdrive.Synchronous")) {
                int flag = intent.getIntExtra("flag", 0);
                List<Integer> fileTransferIds = intent.getIntegerArrayListExtra("transferIdList");
                switch (flag) {
                    case 1:
                        // 同步新添加传输
                        if (fileTransferIds != null) {
                            synTotalNum += fileTransferIds.size();
                            syncContain.addAll(fileTransferIds);
                            // Transfers that had already finished before this broadcast will get
                            // no further callback, so their current status is read immediately.
                            checkTransferStatus(fileTransferIds);
                        }
                        break;
                    default:
                        break;
                }
                if (synTotalNum != 0) {
                    isSync = true;
                    sendMessage(obtainMessage(MSG_UPDATE_STATUS, null));
                    // Only the visible tab is updated here; the other tabs get the text when
                    // MSG_REFRESH_STATUS runs showSyncInfo over all created fragments.
                    currentFragment.showSyncInfo(syncMsg);
                }
            }
        }
    };

    /**
     * Each bottom-bar action is forwarded to the visible tab; the instanceof check also skips the
     * call while currentFragment is null.
     */
    private IBottomBarOnClickListener bottomBarOnClickListener = new IBottomBarOnClickListener() {

        @Override
        public void onRenameClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                BaseDiskFragment fragment = (BaseDiskFragment) currentFragment;
                fragment.renameClick();
            }
        }

        @Override
        public void onMoveClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                BaseDiskFragment fragment = (BaseDiskFragment) currentFragment;
                fragment.moveClick();
            }
        }

        @Override
        public void onFavoriteBtnClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                BaseDiskFragment fragment = (BaseDiskFragment) currentFragment;
                fragment.favoriteBtnClick();
            }
        }

        @Override
        public void onDeleteClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                BaseDiskFragment fragment = (BaseDiskFragment) currentFragment;
                fragment.deleteClick();
            }
        }

        @Override
        public void onDownloadClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                BaseDiskFragment fragment = (BaseDiskFragment) currentFragment;
                fragment.downloadClick();
            }
        }

        @Override
        public void onCopyClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                BaseDiskFragment fragment = (BaseDiskFragment) currentFragment;
                fragment.copyClick();
            }
        }

        @Override
        public void onShareBtnClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                BaseDiskFragment fragment = (BaseDiskFragment) currentFragment;
                fragment.shareClick();
            }
        }
    };

    /**
     * 标签点击事件
     */
    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

        // A tap on an unchecked button first fires onCheckedChanged, which sets oldTabId to the
        // previous tab and tabId to the new one, and then this click resets oldTabId to the new
        // tab. A second tap on the same tab changes no check state, so tabId equals oldTabId and
        // the list scrolls to the top. For example, from tab 0 tapping group gives oldTabId 0,
        // tabId 1, then oldTabId 1; tapping group again matches 1 == 1.
        @Override
        public void onClickAvoidForce(View v) {
            switch (v.getId()) {
                case R.id.rb_user_disk:
                    if (tabId == oldTabId && tabId == 0) {
                        // 同一标签二次点击回滚至最新
                        currentFragment.goToTopListView();
                    }
                    oldTabId = 0;
                    break;
                case R.id.rb_group_disk:
                    if (tabId == oldTabId && tabId == 1) {
                        // 同一标签二次点击回滚至最新
                        currentFragment.goToTopListView();
                    }
                    oldTabId = 1;
                    break;
                case R.id.rb_enterprise_disk:
                    if (tabId == oldTabId && tabId == 2) {
                        // 同一标签二次点击回滚至最新
                        currentFragment.goToTopListView();
                    }
                    oldTabId = 2;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * radioGroup切换事件
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        // Records the previous tab, then in one transaction shows the selected tab's fragment,
        // hides the others and keeps each button's checked state in line; indexes without a
        // fragment are skipped, so the null entries in radioButtons for hidden tabs are never
        // touched.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction ft = null;
            switch (checkedId) {
                case R.id.rb_user_disk:
                    oldTabId = tabId;
                    tabId = 0;
                    break;
                case R.id.rb_group_disk:
                    oldTabId = tabId;
                    tabId = 1;
                    break;
                case R.id.rb_enterprise_disk:
                    oldTabId = tabId;
                    tabId = 2;
                    break;
                default:
                    break;
            }
            ft = fragmentManager.beginTransaction();
            for(int nIndex=0; nIndex < radioButtons.length; ++nIndex){
            	BaseDiskFragment sFragment = fragmentMaps.get(nIndex);
                if (sFragment != null) {
                    if (tabId == nIndex) {
                        currentFragment = fragmentMaps.get(nIndex);
                        ft.show(currentFragment);
                        sFragment.showFragment();
                        radioButtons[nIndex].setChecked(true);
                    } else {
                        ft.hide(sFragment);
                        sFragment.hiddenFragment();
                        radioButtons[nIndex].setChecked(false);
                    }
                }
            }
            ft.commit();
        }
    };

    @Override
    public void onDestroy() {
        // Both registrations hold references to this fragment, so they are dropped before the
        // superclass teardown.
        unRegisterReceiver();
        unRegisterTransferListener();
        super.onDestroy();
    }

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.my_disk_layout;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        myDiskRadioGroup = (RadioGroup) findViewById(R.id.rg_mydisk_tab);
        bottomBarView = (BottomBarView) findViewById(R.id.menu_bottom);
        perRadioButton = (RadioButton) findViewById(R.id.rb_user_disk);
        groupRadioButton = (RadioButton) findViewById(R.id.rb_group_disk);
        entRadioButton = (RadioButton) findViewById(R.id.rb_enterprise_disk);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        myDiskRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        perRadioButton.setOnClickListener(onClickAvoidForceListener);
        groupRadioButton.setOnClickListener(onClickAvoidForceListener);
        entRadioButton.setOnClickListener(onClickAvoidForceListener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // Child tab fragments are added to R.id.disk_content through the host activity's fragment
        // manager.
        fragmentManager = getActivity().getSupportFragmentManager();
        // Must exist before ensureTabBarUI, which uses its size to decide which tab is shown
        // first.
        fragmentMaps = new HashMap<Integer, BaseDiskFragment>();
        ensureTabBarUI();
        registerTransferListener();
        registerReceiver();
    }

    @Override
    protected void onCreateTaskLoadData() {
    }

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void refreshUI(Object obj) {
    }

    @Override
    public void showFragment() {
        if (currentFragment != null) {
            currentFragment.showFragment();
        }
    }

    /**
     * When a tab exists, its result decides whether the key was consumed; the superclass is
     * consulted only when no tab was created.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentFragment != null) {
            return currentFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Starts the two-step chain: updateSyncStatus rebuilds syncMsg and then posts
            // MSG_REFRESH_STATUS.
            case MSG_UPDATE_STATUS:
                updateSyncStatus();
                break;
            case MSG_REFRESH_STATUS:
                showSyncInfo(syncMsg);
                // synTotalNum is reset to zero only when a batch completes, so this branch runs
                // once per finished batch.
                if (synTotalNum == 0) {
                    // 三秒后隐藏同步文案
                    getBaseHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendMessage(obtainMessage(MSG_HIDDEN_DELAY, null));
                        }
                    }, 3000);
                    // 刷新当前显示页面
                    currentFragment.onRefreshing();
                }
                break;
            case MSG_HIDDEN_DELAY:
                // Checked again because a new batch may start during the three-second wait, and
                // its progress text must then stay visible.
                if (synTotalNum == 0) {
                    hiddenSyncInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void showSyncInfo(String msg) {
        // Every created tab gets the same text, so a hidden tab already shows the current sync
        // state when the user switches to it.
        if (fragmentMaps != null) {
            Set<Integer> keys = fragmentMaps.keySet();
            for (Integer key : keys) {
                fragmentMaps.get(key).showSyncInfo(msg);
            }
        }
    }

    @Override
    protected void hiddenSyncInfo() {
        if (fragmentMaps != null) {
            Set<Integer> keys = fragmentMaps.keySet();
            for (Integer key : keys) {
                fragmentMaps.get(key).hiddenSyncInfo();
            }
        }
    }

    private void ensureTabBarUI() {

        // For each tab index, the tab is skipped and its button hidden when its permission check
        // fails: masks 2L, 8L and 262144L guard indexes 0, 1 and 2. Each created fragment is added
        // to the shared transaction and stored in fragmentMaps, and its button gets its text and
        // top icon.
        Resources res = activity.getResources();
        radioButtonTexts = res.getStringArray(R.array.diskRadioGroup);
        radioButtons = new RadioButton[radioButtonIds.length];
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int nIndex = 0; nIndex < radioButtonIds.length; ++nIndex) {

            // 根据用户权限动态加载个人、群组、企业网盘
            long permission = 0;
            // The permission is parsed as a decimal long on every pass; a non-numeric value makes
            // parseLong throw, and a missing one leaves it at zero.
            if (GlobleInfo.userInfo != null && !StringUtil.isNullOrEmpty(GlobleInfo.userInfo.getPermission())) {
                permission = Long.parseLong(GlobleInfo.userInfo.getPermission());
            }
            if (!PermissionUtil.havePermission(permission, 2L) && nIndex == 0) {
                perRadioButton.setVisibility(View.GONE);
                continue;
            }

            if (!PermissionUtil.havePermission(permission, 8L) && nIndex == 1) {
                groupRadioButton.setVisibility(View.GONE);
                continue;
            }

            // An empty map at index 1 means the user tab was skipped, so the group button is
            // checked; with the map still empty, the resulting onCheckedChanged only updates
            // tabId.
            if (fragmentMaps.size() == 0 && nIndex == 1) {
                // 无个人网盘时默认选中群组
                groupRadioButton.setChecked(true);
            }

            if (!PermissionUtil.havePermission(permission, 262144L) && nIndex == 2) {
                entRadioButton.setVisibility(View.GONE);
                continue;
            }

            if (fragmentMaps.size() == 0 && nIndex == 2) {
                // 无个人和群组网盘时默认选中企业
                entRadioButton.setChecked(true);
            }

            // The first fragment created becomes the visible one and receives the current sync
            // state; every later one is added hidden. Instantiation errors are only printed, so
            // that tab gets no map entry and is treated like a hidden tab.
            try {
                BaseDiskFragment tempFragment = targetFragments[nIndex].newInstance();
                ft.add(R.id.disk_content, tempFragment);
                tempFragment.setBottomBarView(bottomBarView);
                // The same listener is set again for each tab; all bottom-bar actions route
                // through currentFragment.
                bottomBarView.setBottomBarOnClickListener(bottomBarOnClickListener);
                if (fragmentMaps.size() != 0) {
                    ft.hide(tempFragment);
                    tempFragment.hiddenFragment();
                } else {
                    tempFragment.showFragment();
                    if (isSync) {
                        tempFragment.showSyncInfo(syncMsg);
                    } else {
                        tempFragment.hiddenSyncInfo();
                    }
                }
                fragmentMaps.put(nIndex, tempFragment);

            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Buttons are filled in only for created tabs, leaving null entries for skipped
            // indexes.
            radioButtons[nIndex] = (RadioButton) myDiskRadioGroup.findViewById(radioButtonIds[nIndex]);

            if (radioButtonImageIds != null) {
                radioButtons[nIndex].setText(radioButtonTexts[nIndex]);
                Drawable drawable = getResources().getDrawable(radioButtonImageIds[nIndex]);
                radioButtons[nIndex].setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null); // 设置单个图片绘制
            }
        }
        // Picks the lowest created index as the current tab; without user-disk permission, index 0
        // is absent and the loop settles on 1, or on 2 if the group tab is also absent.
        if (fragmentMaps.size() > 0) {
            currentFragment = fragmentMaps.get(0);
            // 个人网盘不可见时取第一个已创建的fragment
            for (int nIndex = 1; currentFragment == null && nIndex < radioButtonIds.length; ++nIndex) {
                currentFragment = fragmentMaps.get(nIndex);
            }
        } else {
            // No tab passed its permission check, so the user is told and the host activity is
            // closed; the empty transaction is still committed.
            ToastUtil.showToast(activity, R.string.no_permission);
            activity.finish();
        }
        ft.commit();
    }

    public BottomBarView getBottomBarView() {
        return this.bottomBarView;
    }

    /**
     * 同步状态更新
     */
    private void updateSyncStatus() {
        // Returns when no batch is pending or the fragment is detached.
        if (synTotalNum == 0 || !isAdded()) {
            return;
        }
        // Progress counts finished transfers of either outcome. With a total of 5, 2 successes and
        // 1 failure, the text shows 4 of 5, the index of the next file. Once 5 have finished, the
        // batch state is reset and the text says finished only when there were no failures.
        int syncSucNum = syncSuccIds.size();
        int syncFailNum = syncFailIds.size();
        // Uses >= rather than == so a batch still closes if more results than expected were
        // recorded.
        if (syncSucNum + syncFailNum >= synTotalNum) {
            isSync = false;
            synTotalNum = 0;
            if (syncFailNum == 0) {
                syncMsg = getString(R.string.syn_sile_finish);
            } else {
                syncMsg = getString(R.string.syn_sile_fail);
            }
            syncFailIds.clear();
            syncSuccIds.clear();
            syncContain.clear();
        } else {
            syncMsg = String.format(getString(R.string.syn_file_working), syncSucNum + syncFailNum + 1, synTotalNum);
        }
        // Posted both during progress and at completion; MSG_REFRESH_STATUS tells the two apart by
        // synTotalNum being zero.
        sendMessage(obtainMessage(MSG_REFRESH_STATUS, null));
    }

    /**
     * 添加同步成功的传输ID
     *
     * @param tansferId 传输ID
     */
    private void addSynSucTransferId(int tansferId) {
        // Locks on the list itself and ignores an ID already present, so one transfer is counted
        // once however many callbacks report it.
        synchronized (syncSuccIds) {
            if (syncSuccIds != null && !syncSuccIds.contains(tansferId)) {
                syncSuccIds.add(tansferId);
            }
        }
    }

    /**
     * 添加同步失败的传输ID
     *
     * @param tansferId 传输ID
     */
    private void addSynFailTransferId(int tansferId) {
        // Same dedupe rule as the success list. A transfer could appear in both lists if it failed
        // and later succeeded, which would count it twice toward the total.
        synchronized (syncFailIds) {
            if (syncFailIds != null && !syncFailIds.contains(tansferId)) {
                syncFailIds.add(tansferId);
            }
        }
    }

    /**
     * 注册广播监听同步变化
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thinkdrive.Synchronous");
        // On Android 13 and later, the receiver must declare its export status; not exported means
        // it receives only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * 解除广播
     */
    private void unRegisterReceiver() {
        activity.unregisterReceiver(broadcastReceiver);
    }

    /**
     * 注册上传监听
     */
    private void registerTransferListener() {
        // The manager is shared app-wide, so the listener stays attached until onDestroy removes
        // it.
        FileTransferFactory.getFileTransferManager().addUploadListener(uploadListener);
    }

    /**
     * 解除上传监听
     */
    private void unRegisterTransferListener() {
        FileTransferFactory.getFileTransferManager().removeUploadListener(uploadListener);
    }

    /**
     * 检测传输任务当前状态
     *
     * @param fileTransferIds 传输ID列表
     */
    private void checkTransferStatus(List<Integer> fileTransferIds) {
        FileTransfer fileTransfer = null;
        IFileTransferManager fileTrans = FileTransferFactory.getFileTransferManager();
        // Only transfers already in the success or fail state are recorded here; others wait for a
        // listener callback. An update is posted for each ID, and once all are resolved the batch
        // can complete without any callback.
        for (Integer fileTransferId : fileTransferIds) {
            fileTransfer = fileTrans.findTransferInfoById(fileTransferId);
            if (fileTransfer != null && fileTransfer.getTransferStatus() == (TransferStatus.success.getValue())) {
                addSynSucTransferId(fileTransferId);
            } else if (fileTransfer != null && fileTransfer.getTransferStatus() == (TransferStatus.fail.getValue())) {
                addSynFailTransferId(fileTransferId);
            }
            sendMessage(obtainMessage(MSG_UPDATE_STATUS, null));
        }
    }
}
