/*
 * Runs as a background Android service that links app-wide broadcast actions and file-transfer
 * events to user-session and cache handling. onCreate registers the upload and download listeners
 * and a receiver for a fixed set of action strings, then starts a handler loop that asks the user
 * manager once a minute whether this device's data must be wiped. onReceive sends each action to
 * its handler method, and several of those handlers share releaseData to drop per-user state.
 * onDestroy reverses the registrations, releases data and activities, and then kills the process.
 */
package cn.evledex.thinkdrive.logic.base;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.common.threadpool.ThreadPoolFactory;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.messagebox.MessageBoxFactory;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpClient;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.DefaultResponse;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.activities.LoginActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.appupdate.ActivityCallBack;
import cn.evledex.thinkdrive.ui.appupdate.AppInstall;
import cn.evledex.thinkdrive.ui.fileshare.FileShareContentFragment;
import cn.evledex.thinkdrive.ui.filetransfer.FileTransferContentFragment;
import cn.evledex.thinkdrive.ui.thirdpart.sns.weibo.SinaWBTokenKeeper;
import cn.evledex.thinkdrive.ui.utils.ActivityManager;
import cn.evledex.thinkdrive.ui.widgets.lockpattern.LockPatternUtils;

import java.io.File;
import java.io.IOException;

/**
 * 终端服务
 *
 */
public class ThinkDriveService extends Service {

    /**
     * Log tag passed to EvtLog.
     */
    private static final String TAG = "ThinkDriveService";
    /**
     * Set to true by onStart; this class never sets it back to false.
     */
    public static boolean isInitService = false;
    /**
     * Guards exit so that repeated release_exit broadcasts call stopSelf only once; onStart clears
     * it so a restarted service can exit again.
     */
    private boolean isExit = false;
    /**
     * Flag read by deviceClearRunnable; onCreate sets it to true and onDestroy sets it to false.
     */
    private boolean isClearDevice = false;

    /**
     * Listeners and the receiver are registered before the device-clear loop is queued, so
     * transfer events and broadcasts are handled from the start.
     */
    @Override
    public void onCreate() {
        EvtLog.i(TAG, "正在启动服务...");
        registerTransferListener();
        registerReceiver();
        isClearDevice = true;
        // post queues the first device-clear check on the handler instead of running it inline, so
        // it runs after onCreate has returned.
        handler.post(deviceClearRunnable);
        super.onCreate();
    }

    /**
     * Called for each start request. It clears isExit so that a later release_exit can stop the
     * service again.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        if (this.isExit) {
            this.isExit = false;
        }
        super.onStart(intent, startId);
        isInitService = true;
    }

    /**
     * Receivers and transfer listeners are removed first, so later broadcasts and transfer
     * callbacks are no longer delivered here while releaseData tears down shared state.
     */
    @Override
    public void onDestroy() {
        isClearDevice = false;
        unRegisterReceiver();
        unRegisterTransferListener();
        releaseData();
        ActivityManager.getInstance().releaseAllActivities();
        super.onDestroy();
        // Killing the whole process after super.onDestroy ends static caches, pool threads and the
        // handler loop together with the service.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 注册广播接收
     */
    private void registerReceiver() {
        // These nine actions must match the branches in broadcastReceiver.onReceive; adding an
        // action needs an entry in both places.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thinkdrive.upgrade");
        intentFilter.addAction("com.thinkdrive.logout");
        intentFilter.addAction("com.thinkdrive.update_syndate");
        intentFilter.addAction("com.thinkdrive.release_exit");
        intentFilter.addAction("com.thinkdrive.download");
        intentFilter.addAction("com.thinkdrive.cleardata");
        intentFilter.addAction("com.thinkdrive.releasedata");
        intentFilter.addAction("com.thinkdrive.show_msg");
        intentFilter.addAction("com.thinkdrive.login_success");
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered; older versions use the two-argument form, which has
        // no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
        // The AppInstall receiver shares this service's lifetime and is unregistered in
        // unRegisterReceiver.
        AppInstall.getInstance(this).registerReceiver();
    }

    /**
     * 注销广播
     */
    private void unRegisterReceiver() {
        // unregisterReceiver throws if the receiver is not registered, so this must run only once
        // for each registerReceiver call; only onDestroy calls it.
        unregisterReceiver(broadcastReceiver);
        AppInstall.getInstance(this).unregisterReceiver();
    }

    /**
     * 升级
     *
     * @param intent
     */
    private void upgrade(Intent intent) {
        // The display name is taken from the last URL path segment when one exists. For example, a
        // URL ending in "/files/app-2.apk" gives "app-2.apk". A null URL, or one whose only slash
        // is at index 0, keeps the versionName extra.
        String url = intent.getStringExtra("url");
        String versionName = intent.getStringExtra("versionName");
        if (null != url) {
            int pos = url.lastIndexOf("/");
            if (pos > 0) {
                versionName = url.substring(pos + 1);
            }
        }
        // The request is passed on as a new broadcast for the upgrade component, carrying the
        // package name, icon, ticker text, download URL and a fresh ActivityCallBack.
        Intent it = new Intent("cn.evledex.thinkdrive.broadcast.upgrade");
        it.putExtra("packageName", getPackageName());
        it.putExtra("appName", versionName);
        it.putExtra("res_icon", R.drawable.ic_launcher);
        it.putExtra("tickText", versionName);
        it.putExtra("downloadUrl", url);
        it.putExtra("cn.evledex.framework.appupdate.ActivityCallBack",
                new ActivityCallBack());
        sendBroadcast(it);
    }

    /**
     * 退出
     *
     * @param intent
     */
    private void logout(Intent intent) {
        // The server logout request is sent only while a user is logged in, and its response is
        // ignored because no listener is passed. Local state is cleared either way.
        if (GlobleInfo.userInfo != null) {
            AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/userlogout.do?returnType=json"), null,
                    DefaultResponse.class, null);
        }
        ConfigUtil.getInstance().clearLogininfo();
        LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).clearLock();
        SinaWBTokenKeeper.clear(ThinkDriveService.this);
        releaseData();
        ActivityManager.getInstance().releaseAllActivities();
        // A service is not an Activity context, so the login screen has to be started with
        // FLAG_ACTIVITY_NEW_TASK.
        Intent it = new Intent(ThinkDriveService.this, LoginActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        MainActivity.onDestroyMainActivity();
    }

    /**
     * 退出
     *
     * @param intent
     */
    private void exit(Intent intent) {
        // stopSelf leads to onDestroy, which releases data and kills the process, so the user is
        // cleared here first.
        if (!this.isExit) {
            GlobleInfo.userInfo = null;
            isExit = true;
            ThinkDriveService.this.stopSelf();
        }
    }

    /**
     * 下载
     */
    private void download(Intent intent) {
        int downloadId = intent.getIntExtra("downloadId", -1);
    }

    /**
     * 释放数据
     */
    private void releaseData() {
        // Shared by logout, clearData, onDestroy and the releasedata broadcast, so any change here
        // affects all four paths. Running transfers are stopped and queued ones cancelled before
        // the thread pool and HTTP client are shut down, and then the static caches and the user
        // config are dropped.
        GlobleInfo.userInfo = null;
        GlobleInfo.isClosedGlobleCache = true;
        FileTransferFactory.getFileTransferManager().stopAllTransferTask();
        FileTransferFactory.getFileTransferManager().cancelWaitingTransfer();
        ThreadPoolFactory.getThreadPoolManager().stopAllTask();
        AsyncHttpClient.closeAsyHttpClient();
        FileTransferContentFragment.releaseCache();
        FileShareContentFragment.releaseCache();
        SingletonFactory.releaseCache();
        DaoManagerFactory.releaseCache();
        ConfigUtil.getInstance().clearUserConfigInfo();
    }

    /**
     * 显示顶部消息tip
     */
    private void showTipMessage(String msgStyleStr, int errorCode,
                                String summary) {
        // A success code produces no tip. Any other code is shown on the top activity, falling
        // back to MainActivity.mainActivity, and a null or empty style defaults to the warn tip
        // type.
        if (ThinkDriveExceptionCode.success.getErrorCode() != errorCode) {
            Activity parent = ActivityManager.getInstance().getTopActivity();
            if (null == parent) {
                parent = MainActivity.mainActivity;
            }
            MessageBarUtil.showAppMsg(errorCode, summary, TextUtils.isEmpty(
                    msgStyleStr) ? TipType.warn.getValue() : msgStyleStr,
                    parent);
        }
    }

    /**
     * 注册上传、下载回调接口
     */
    private void registerTransferListener() {
        // The listeners are kept in fields so that unRegisterTransferListener can remove the same
        // instances that were added here.
        FileTransferFactory.getFileTransferManager().addUploadListener(
                uploadListener);
        FileTransferFactory.getFileTransferManager().addDownloadListener(
                downloadListener);
    }

    /**
     * 注销上传、下载回调接口
     */
    private void unRegisterTransferListener() {
        FileTransferFactory.getFileTransferManager().removeUploadListener(
                uploadListener);
        FileTransferFactory.getFileTransferManager().removeDownloadListener(
                downloadListener);
    }

    /**
     * Each callback looks up the transfer by id and then the remote file by its file id. The event
     * is written as a favorite status (start as working, success as suc, fail as fail, pause as
     * pause) only when the file's status is not normal. A missing transfer record or file is
     * ignored.
     */
    private IDownloadListener downloadListener = new IDownloadListener() {

        @Override
        public void onStartDownload(int downloadId) {
            IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
            IRemoteFileManager fileManager = RemoteFileFactory.getRemoteFileManager();
            FileTransfer fileTransfer = fileTransferManager
                    .findTransferInfoById(downloadId);
            if (null != fileTransfer) {
                RemoteFile remoteFile = fileManager
                        .findLocalFileByFileId(fileTransfer.getFileId());
                if (null != remoteFile && remoteFile.getIsFavorite() != FavoriteStatus.normal
                        .getValue()) {
                    fileManager.updateFavStatus(fileTransfer.getFileId(),
                            FavoriteStatus.working.getValue(), null);
                }
            }
        }

        // Progress is not tracked here.
        @Override
        public void onDownloading(int downLoadId, long beginPos, long endPos) {
        }

        @Override
        public void onDownloadSuccess(int downloadId) {
            IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
            IRemoteFileManager fileManager = RemoteFileFactory.getRemoteFileManager();
            FileTransfer fileTransfer = fileTransferManager
                    .findTransferInfoById(downloadId);
            if (null != fileTransfer) {
                RemoteFile remoteFile = fileManager
                        .findLocalFileByFileId(fileTransfer.getFileId());
                if (null != remoteFile && remoteFile.getIsFavorite() != FavoriteStatus.normal
                        .getValue()) {
                    fileManager.updateFavStatus(fileTransfer.getFileId(),
                            FavoriteStatus.suc.getValue(), null);
                }
            }
        }

        @Override
        public void onDownloadFail(int downLoadId, int errorCode, String msg) {
            IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
            IRemoteFileManager fileManager = RemoteFileFactory.getRemoteFileManager();
            FileTransfer fileTransfer = fileTransferManager
                    .findTransferInfoById(downLoadId);
            if (null != fileTransfer) {
                RemoteFile remoteFile = fileManager
                        .findLocalFileByFileId(fileTransfer.getFileId());
                if (null != remoteFile && remoteFile.getIsFavorite() != FavoriteStatus.normal
                        .getValue()) {
                    fileManager.updateFavStatus(fileTransfer.getFileId(),
                            FavoriteStatus.fail.getValue(), null);
                }
            }
        }

        @Override
        public void onDownloadPause(int downloadId) {
            IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
            IRemoteFileManager fileManager = RemoteFileFactory.getRemoteFileManager();
            FileTransfer fileTransfer = fileTransferManager
                    .findTransferInfoById(downloadId);
            // Logs the id and the looked-up record at error level.
            EvtLog.e("-----", ">>>>>>>>>" + downloadId + "=====" + fileTransfer);
            if (null != fileTransfer) {
                RemoteFile remoteFile = fileManager
                        .findLocalFileByFileId(fileTransfer.getFileId());
                if (null != remoteFile && remoteFile.getIsFavorite() != FavoriteStatus.normal
                        .getValue()) {
                    fileManager.updateFavStatus(fileTransfer.getFileId(),
                            FavoriteStatus.pause.getValue(), null);
                }
            }
        }
    };

    /**
     * Only onUploadSuccess acts; the other callbacks do nothing.
     */
    private IUploadListener uploadListener = new IUploadListener() {

        @Override
        public void onUploadSuccess(int uploadId) {
            IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
            FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(uploadId);
            int tType = fileTransfer.getTransferFileType();
            // Only transfers of the normal type are copied into the cache.
            if (tType == TransferFileType.normal.getValue()) {
                String localeFilePath = fileTransfer.getLocalFileDir();
                // The cache path puts the remote path directly after CACHE_DIR, so the separator
                // has to come from those values. For example, local file "/sdcard/a/b.txt" with
                // remote path "/docs" is copied to CACHE_DIR + "/docs/b.txt".
                File localeFile = new File(localeFilePath + File.separatorChar + fileTransfer.getFileName());
                String cacheFilePath = BaseConfig.CACHE_DIR + fileTransfer.getRemotePath() + File.separatorChar
                        + localeFile.getName();
                File cacheFile = new File(cacheFilePath);
                try {
                    // The copy happens only if the local file still exists. An IOException is
                    // printed and swallowed, so the callback always returns normally.
                    if (localeFile.exists()) {
                        FileUtil.copyFile(localeFile, cacheFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUploading(int uploadId, long beginPos, long endPos) {
        }

        @Override
        public void onStartUpload(int uploadId) {
        }

        @Override
        public void onUploadPause(int uploadId) {
        }

        @Override
        public void onUploadFail(int uploadId, int errorCode, String msg) {
        }

    };

    /**
     * Runs for every action in the registered filter and dispatches on exact string equality.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            if (actionName.equals("com.thinkdrive.upgrade")) {
                upgrade(intent);
            } else if (actionName.equals("com.thinkdrive.logout")) {
                logout(intent);
            } else if (actionName.equals("com.thinkdrive.update_syndate")) {
                // Stores the current time, formatted as "yyyy/MM/dd HH:mm:ss", as the last sync
                // time.
                ConfigUtil.getInstance().setLastSyncTime(DateUtil.getDateToString
                        (DateUtil.getDate(), "yyyy/MM/dd HH:mm:ss"));
            } else if (actionName.equals("com.thinkdrive.release_exit")) {
                exit(intent);
            } else if (actionName.equals("com.thinkdrive.download")) {
                download(intent);
            } else if (actionName.equals("com.thinkdrive.cleardata")) {
                clearData();
            } else if (actionName.equals("com.thinkdrive.releasedata")) {
                releaseData();
            } else if (actionName.equals("com.thinkdrive.show_msg")) {
                String msgStyleStr = intent.getStringExtra("msgStyleStr");
                // errorCode defaults to 0 when the extra is missing, and showTipMessage compares
                // it against the success code.
                int errorCode = intent.getIntExtra("errorCode", 0);
                String summary = intent.getStringExtra("summary");
                showTipMessage(msgStyleStr, errorCode, summary);
            } else if (actionName.equals("com.thinkdrive.login_success")) {
                // A successful login starts the message-box session.
                MessageBoxFactory.getMessageBoxManager().initCreateSession();
            }
        }
    };

    /**
     * handleMessage does nothing; the handler serves only to schedule deviceClearRunnable.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * The wipe runs only when the current user's home directory exists. It deletes that directory,
     * blanks the stored user name, password and last login time, releases data and activities, and
     * kills the process. If the directory is absent, nothing happens.
     */
    private void clearData() {
        File file = new File(BaseConfig.CURRENT_USER_HOME_DIR);
        if (file.exists()) {
            FileUtil.deleteDirRecursive(file);
            ConfigUtil.getInstance().setUserName("");
            ConfigUtil.getInstance().setPassword("");
            ConfigUtil.getInstance().setLastLoginTime("");
            releaseData();
            ActivityManager.getInstance().releaseAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * On each run with a logged-in user, this asks the user manager to clear device data for the
     * login account. On success clearData wipes local data and ends the process; failures are
     * ignored and the next run checks again.
     */
    private Runnable deviceClearRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isClearDevice) {
                // removeCallbacks drops only posts that are still pending, and execution continues
                // below.
                handler.removeCallbacks(deviceClearRunnable);
            }
            if (GlobleInfo.userInfo != null && GlobleInfo.userInfo.getUserId() != null) {
                UserFactory.getUserManager().clearDeviceData(ThinkDriveService.this,
                        GlobleInfo.userInfo.getLoginAccount(), new IBaseListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                clearData();
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {

                            }
                        });
            }
            // Queues the next check 60000 ms (one minute) later.
            handler.postDelayed(deviceClearRunnable, 60000);
        }
    };
}
