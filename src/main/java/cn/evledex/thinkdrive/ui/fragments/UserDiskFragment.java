/*
 * Shows the user's own disk through BaseDiskFragment's file list, using the manager from
 * UserDiskFactory. initDiskFileData lists the cached root folder when its ID is known. Otherwise
 * RootDataRequest fetches the root listing, saves it through remoteFileManager and posts a message
 * with the first file's ID, or an empty or failure message. Paths and clicks are checked against
 * the local record of each file ID. userDiskManager is set in onCreateInitData and later used
 * without null checks, so that hook has to run first.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.http.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.GsonUtils;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.util.List;

/**
 * 功能描述：  用户自己的磁盘
 */
public class UserDiskFragment extends BaseDiskFragment {

    /**
     * Null until onCreateInitData runs; getRootParentId and RootDataRequest dereference it
     * directly.
     */
    public IUserDiskManager userDiskManager = null;

    /**
     * 视图创建的回调
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(DiskName.userDisk.getValue());

        return view;
    }

    /**
     * onCreate会回调的数据初始化方法
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        super.onCreateInitData(savedInstanceState);

        userDiskManager = UserDiskFactory.getUserDiskManager();
    }

    /**
     * 获取相对路径
     */
    @Override
    protected String getRelativePath() {
        // The path is built from the local record of the folder now shown. A root record gives its
        // filePath alone, and a non-root one gives filePath + "/" + fileName, so path "p" with
        // name "n" yields "p/n". With no local record the disk's display name is returned.
        String parentFileId = diskFileListView.getParentFileId();
        RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(parentFileId);
        if (remoteFile != null && remoteFile.getIsRootFile() == 1) {
            return remoteFile.getFilePath();
        }
        if (remoteFile != null && remoteFile.getIsRootFile() != 1) {
            return remoteFile.getFilePath() + "/" + remoteFile.getFileName();
        }
        return DiskName.userDisk.getValue();
    }

    /**
     * 获取权限
     *
     * @param id
     * @return
     */
    @Override
    protected String getPermission(String id) {
        // Every id gets the same fixed permission string; the argument is not read.
        return "1111";
    }

    /**
     * 根据不同网盘类型初始化对应网盘数据
     */
    @Override
    protected int initDiskFileData() {
        // A null ID means the root is not cached yet, so the listing is requested and its result
        // arrives later as a posted message. The disk type is returned at once in both branches.
        String rootId = getRootParentId();
        if (rootId == null) {
            // 找不到根目录，则重新加载
            RootDataRequest rootDataRequest = new RootDataRequest();
            rootDataRequest.send();
        } else {
            showDiskFileListView(rootId);
        }
        return DiskType.userDisk.getValue();
    }

    /**
     * AdapterView类型设置监听列表项的点击监听事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no DiskFile goes straight to the base class; only an entry whose file ID
        // has no local RemoteFile is stopped, with a warning and no base handling.
        DiskFile diskFile = diskFileListView.getDiskFileByPos(position);
        if (diskFile != null) {
            RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(diskFile.getFileId());
            if (remoteFile == null) {
                // 如果本地找不到对应文件
                MessageBarUtil.showAppMsg("本地找不到该文件", TipType.warn.getValue(), activity);
                return;
            }
        }
        super.onListItemClick(parent, view, position, id);
    }

    /**
     * 长按事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     * @return
     */
    @Override
    protected boolean onListLongClick(AdapterView parent, View view, int position, long id) {
        // In edit mode the long press is consumed and nothing else happens. Otherwise the bottom
        // bar is reset to normal mode before the base class handles the press, and its result is
        // returned.
        if (diskFileListView.isEditModel()) {
            return true;
        } else {
            boolean ret = false;
            if (bottomBarView != null) {
                bottomBarView.change2NormalMode();
            }
            ret = super.onListLongClick(parent, view, position, id);
            return ret;
        }
    }

    /**
     * 当切换到此界面时候的回调
     */
    @Override
    public void showFragment() {
        // 10分钟刷新一次
        if (System.currentTimeMillis() - lastSwitchTabTime > 600000) {
            // 600000 ms is 10 minutes, and the timestamp is reset only after such a refresh, while
            // refreshView below runs on every switch.
            onRefreshing();
            lastSwitchTabTime = System.currentTimeMillis();
        }

        if (diskFileListView != null) {
            diskFileListView.refreshView();
        }
    }

    /**
     * 获取缓存中的根父目录ID
     *
     * @return
     */
    private String getRootParentId() {
        return userDiskManager.getRootParentFileId();
    }

    /**
     * 获取根文件夹列表请求
     */
    class RootDataRequest {
        // 请求是否结束标识
        private volatile boolean isRequestFinish = false;

        /**
         * isRequestFinish is volatile, so a write from whichever thread runs the callbacks is seen
         * by the wait loop below.
         */
        public void send() {
            // 请求根目录
            userDiskManager.getRootUserDiskFileList(-1, -1, new IGetUserDiskFileListListener() {
                @Override
                public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var rsp) {
                    // 请求结束标识已完成
                    isRequestFinish = true;
                }

                @Override
                public void onSuccessCallback(List<RemoteFile> remoteFiles) {
                    // A non-empty list is stored locally and the first file's ID travels in the
                    // message; an empty or null list posts code 19 with 1 instead.
                    if (remoteFiles != null && remoteFiles.size() > 0) {
                        EvtLog.e("BaseDiskFragment", GsonUtils.getInstance().toJson(remoteFiles));
                        remoteFileManager.updateRemoteFileList(remoteFiles);
                        sendMessage(obtainMessage(2147483643,
                                remoteFiles.get(0).getFileId()));
                    } else {
                        EvtLog.e("BaseDiskFragment", "result is empty...");
                        sendMessage(obtainMessage(19, Integer.valueOf(1)));
                    }

                    // 请求结束标识已完成
                    isRequestFinish = true;
                }

                @Override
                public void onFailCallback(int errcode, String msg) {
                    // Failure posts its code with no payload; errcode and msg are not forwarded.
                    sendMessage(obtainMessage(2147483645, null));

                    isRequestFinish = true;
                }
            });

            // 请求未结束、界面已销毁且全局缓存仍存在时等待
            while (!isRequestFinish && isFragmentDestroy && !GlobleInfo.isClosedGlobleCache) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * 收藏
     */
    @Override
    public void favoriteBtnClick() {
        // This and the overrides below only delegate to BaseDiskFragment, where the behaviour
        // lives.
        super.favoriteBtnClick();
    }

    /**
     * 下载
     */
    @Override
    public void downloadClick() {
        super.downloadClick();
    }

    /**
     * 重命名
     */
    @Override
    public void renameClick() {
        super.renameClick();
    }

    /**
     * 删除
     */
    @Override
    public void deleteClick() {
        super.deleteClick();
    }

    /**
     * 移动
     */
    @Override
    public void moveClick() {
        super.moveClick();
    }

    /**
     * 开始编辑、取消编辑
     */
    @Override
    protected void onEditClick(boolean isEdit) {
        super.onEditClick(isEdit);
    }

    /**
     * 点击文件item
     */
    @Override
    public void onCheckedChanged(String listenerType, View view, boolean isChecked) {
        super.onCheckedChanged(listenerType, view, isChecked);
    }
}
