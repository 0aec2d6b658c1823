/*
 * Runs as a background service that watches photo folders and backs up each new photo. onStart
 * reads the folder list from the PHOTOPATHLIST extra. A worker thread then stops the existing
 * watchers and starts one PhotoFolderListener per folder, each posting to mHandler. For a message
 * with what == 1 carrying a path, the photo goes to the pending-upload table when the Wi-Fi-only
 * option is on and the device is online but not on Wi-Fi; otherwise it is uploaded at once and
 * recorded as the last backup. onDestroy sets mDestroyed and stops the watchers, and binding is
 * not supported.
 */
package cn.evledex.thinkdrive.logic.base;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.YetUploadPhotoInfoDao;
import cn.evledex.thinkdrive.logic.db.model.YetUploadPhotoInfo;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.photoloader.PhotoFolderListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台照片备份
 * 
 */
public class PhotoBackupServer extends Service {
    private final String TAG = "PhotoBackupServer";
    /** 传输id **/
    private int transferId = -1;
    /**
     * Refers only to the watcher created last in onStart; all active watchers live in mListSDCard.
     */
    private PhotoFolderListener mPhotoFolderListener;
    /** SD卡中监听文件变动的列表 **/
    private List<PhotoFolderListener> mListSDCard = new ArrayList<PhotoFolderListener>();
    /** 上传管理实例 **/
    private IFileTransferManager fileTransferManager;
    /**
     * Path taken from the most recent handler message; the handler runs on the main thread, where
     * onCreate created it.
     */
    private String dataPath;
    /**
     * Volatile because the worker thread reads it while onDestroy writes it on another thread.
     */
    private volatile boolean mDestroyed = false;

    private List<String> pathList = new ArrayList<String>();
    /**
     * Synchronized because the worker thread reads pathList under the same service lock. A null
     * intent keeps the previous list.
     */
    private synchronized void loadArray(Intent intent) {
        if (intent != null) {
            pathList.clear();
            List<String> tempStrs = (ArrayList<String>) intent.getExtras().getSerializable("PHOTOPATHLIST");
            // An empty extra list leaves pathList cleared, so the next setup watches no folders.
            if (tempStrs.size() > 0) {
                pathList = tempStrs;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();
        fileTransferManager = FileTransferFactory.getFileTransferManager();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 is handled, and its obj must be the String path of the new photo.
                if (msg.what == 1) {
                    dataPath = (String) msg.obj;
                    if (!TextUtils.isEmpty(dataPath)) {
                        //检查只在 WiFi网络下传图是否打开
                        if(ConfigUtil.getInstance().getUploadPhotoInWifi()){
                            // Defers the upload only when there is a network and it is not Wi-Fi.
                            // With no network at all the photo is still passed to the direct
                            // upload below.
                            if(NetworkCheckUtil.isNetworkAvailable(PhotoBackupServer.this)){
                                if(!NetworkCheckUtil.checkWifiNetwork(PhotoBackupServer.this)){
                                    // kept for PhotoMUploadService, which sends it once Wi-Fi returns
                                    checkUploadPhotoDao();
                                    YetUploadPhotoInfo photo = new YetUploadPhotoInfo();
                                    photo.setPhotoPath(dataPath);
                                    // The return skips the direct upload, so a deferred photo is
                                    // stored here and not sent now.
                                    mYetUploadPhotoDo.insert(photo);
                                    return;
                                }
                            }
                        }
                        
                        //在WiFi网络下、无网络或选项未打开，直接传图
                        checkUploadPhotoDao();
                        upLoader(dataPath);
                    }
                }
            }
        };
    }

    /**
     * Uploads the file to the user disk as a picture-backup transfer, using the parent folder and
     * file name from the path and passing the device model. It then records the path and the
     * current time as the last backup. These settings are written as soon as upload() returns,
     * whatever becomes of the transfer.
     */
    private void upLoader(String path) {
        File upFile = new File(path);

        UploadParams params = FileTransferUtil.getUploadParams(null, null, null, upFile.getParent(), null, upFile.getName(), null, DiskType.userDisk
                .getValue(), TransferFileType.picBack.getValue(), android.os.Build.MODEL);
        // Keeps only the id of the latest upload; each new photo overwrites it.
        transferId = fileTransferManager.upload(this, params);
        ConfigUtil.getInstance().setLastBackupPhotoPath(path);
        
        // 设置最后备份时间
        ConfigUtil.getInstance().setLastBackupTime(DateUtil.getDateToString(DateUtil.getDate(), "yyyy/MM/dd HH:mm:ss"));
    }

    /**
     * Created in onCreate and set to null in onDestroy.
     */
    private Handler mHandler;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // Runs on the calling thread before the worker starts, so the worker uses the list from
        // this start.
        loadArray(intent);
        EvtLog.d(TAG, pathList.toString());
        // A new thread is started for every start. The service lock stops it from overlapping
        // loadArray, stopWatching or the setup of another start.
        new Thread() {
            @Override
            public void run() {
                synchronized (PhotoBackupServer.this) {
                    if (mDestroyed) {
                        return;
                    }
                    // A new start replaces the folders watched so far.
                    stopWatching();
                    // 获得所有照片所在目录
                    if (pathList.size() != 0) {
                        // 监听所有所在的sd卡或手机内存目录
                        for (int i = 0; i < pathList.size(); i++) {
                            mPhotoFolderListener = new PhotoFolderListener(pathList.get(i), mHandler);
                            mListSDCard.add(mPhotoFolderListener);
                        }
                    }
                    // 开始监听
                    for (int i = 0; i < mListSDCard.size(); i++) {
                        // Starts every watcher in the list, which after stopWatching holds only
                        // the ones just created.
                        mListSDCard.get(i).startWatching();
                    }
                }
            }
        }.start();

    }

    @Override
    public void onDestroy() {
        // Set before stopWatching, so a worker that takes the lock afterwards returns without
        // starting watchers. A worker already holding the lock finishes first and then has its
        // watchers stopped here.
        mDestroyed = true;
        stopWatching();
        if (mHandler != null) {
            mHandler = null;
        }
        
        if (mYetUploadPhotoDo != null) {
            mYetUploadPhotoDo = null;
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Locks the service, the same lock the worker thread holds, so the worker's call re-enters it.
     * Every watcher is stopped and then dropped from the list.
     */
    private synchronized void stopWatching() {
        for (PhotoFolderListener listener : mListSDCard) {
            listener.stopWatching();
        }
        mListSDCard.clear();
    }

    private YetUploadPhotoInfoDao mYetUploadPhotoDo = null;
    
    /**
     * Fetches the pending-upload DAO lazily from the database at BaseConfig.DATABASE_PATH and
     * reuses it on later calls until onDestroy clears it.
     */
    private void checkUploadPhotoDao() {
        if (mYetUploadPhotoDo == null) {
            mYetUploadPhotoDo = (YetUploadPhotoInfoDao) 
            DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(YetUploadPhotoInfoDao.class, YetUploadPhotoInfo.class);
        }
    }
    
}
