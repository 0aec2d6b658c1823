/*
 * Shows a loading screen for one remote file, makes sure a current local copy exists, then hands
 * the file to the file-open manager and closes. The file is resolved from intent extras, then the
 * local store, then a remote search. readDownload then either reuses a cached copy whose transfer
 * record matches the file version, or starts a top-priority download and polls its progress every
 * 500 ms. All UI changes go through handler messages. The shared isStop flag ends polling and
 * makes later progress messages be ignored. onDestroy cancels the download and unregisters the
 * listener.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.Priority;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.filesearch.FileSearchFactory;
import cn.evledex.thinkdrive.logic.filesearch.interfaces.IFileSearchListener;
import cn.evledex.thinkdrive.logic.filesearch.interfaces.IFileSearchManager;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.DownloadManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.FileTransferTask;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 文件打开界面（下载后打开）
 */
public class FileOpenActivity extends SimpleFragmentActivity{
	/**
	 * Message codes for handler. Every case except MSG_LOADING_TIP and MSG_SHOW_FILENAME sets
	 * isStop, so polling stops once an outcome is reached.
	 */
	private static final int MSG_OPEN_FILE = 0x0101;				//打开文件
	private static final int MSG_OPEN_FILE_FAIL = 0x0102;			//打开文件失败
	private static final int MSG_FILE_UNKNOWN = 0x0103;				//未知的文件格式
	private static final int MSG_FILE_UNEXIST = 0x0104;				//文件不存在
	private static final int MSG_LOADING_RATE = 0x0105;				//待打开文件下载进度
	private static final int MSG_LOADING_TIP = 0x0106;				//下载文件提示信息
	private static final int MSG_SHOW_FILENAME = 0x0107;			//显示文件名称
	private static final int MSG_NETWORK_ERROR = 0x0108;			//网络错误
	private static final int MSG_GETFILE_FAIL = 0x0109;				//获取文件信息失败
	
	/**
	 * Identity of the file to open, read from the intent. diskType -1 means no space was given,
	 * which rules out a remote search.
	 */
	private String fileId = null;									//文件ID
	private int diskType = -1;										//所在空间
	private RemoteFile remoteFile = null;							//待打开文件
	
	private TextView titleTextView = null;							//标题
	private RelativeLayout contentLayout = null;					//内容布局
	private ImageView iconImageView = null;							//资源图标
	private ProgressBar loadingProgressBar = null;					//待播资源下载进度条
	private TextView lodingTipTextView = null;						//待播资源下载提示
	private TextView errorTip = null; 								//异常情况提示
	/**
	 * Drives the animated dots: "...".substring(2 - count % 3) gives "." for count%3=0, ".." for 1
	 * and "..." for 2.
	 */
	private int count = 0;											//计数
	/**
	 * Shared stop flag. Once true, loadingTipRunnable stops rescheduling itself and
	 * MSG_LOADING_TIP messages are dropped.
	 */
	private boolean isStop = false;									//停止任务
	
	private IFileTransferManager fileTransferManager = null;						//文件管理器
	private IFileSearchManager fileSearchManager = null;						//文件搜索管理器
	
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.fileopen_activity;
	}
	
	/**
	 * 绑定控件
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleTextView = (TextView) findViewById(R.id.tv_resourceopen_title);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_resourceopen_content);
		iconImageView = (ImageView) findViewById(R.id.iv_resourceopen_icon);
		loadingProgressBar = (ProgressBar) findViewById(R.id.pb_resourceopen_loading);
		lodingTipTextView = (TextView) findViewById(R.id.tv_loading_tip);
		errorTip = (TextView)findViewById(R.id.tv_error_tip);
		// This screen shows its own progress bar, so the base class dialog is hidden.
		setHideProgressDialog(true);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
	}

	/**
	 * 初始化界面数据
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		fileTransferManager = FileTransferFactory.getFileTransferManager();
		fileSearchManager = FileSearchFactory.getFileSearchManager();
		fileId = getIntent().getStringExtra("fileId");
		diskType = getIntent().getIntExtra("diskType", -1);
		remoteFile = (RemoteFile) getIntent().getExtras().getSerializable("remoteFile");
	}
	
	@Override
	protected void onCreateTaskLoadData() {
		MobclickAgent.onEvent(this, "EVENT_FileOpen");
		IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		// Lookup order is intent extra, then local store by fileId. A remote search runs only when
		// a diskType was supplied; otherwise the file is reported as missing.
		if(remoteFile == null){
			remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
		}
		if(remoteFile == null){
			if(diskType != -1){
				// The search callback stores the found file in the field before readDownload,
				// which reads remoteFile.
				fileSearchManager.requestSearchFile(FileOpenActivity.this, fileId, diskType, new IFileSearchListener(){
					@Override
					public void onSearchSuccess(RemoteFile remoteFile) {
						FileOpenActivity.this.remoteFile = remoteFile;
						readDownload();
					}

					@Override
					public void onSearchFail(int errCode, String msg) {
						handler.sendEmptyMessage(MSG_GETFILE_FAIL);
					}
				});
			}else{
				handler.sendEmptyMessage(MSG_FILE_UNEXIST);
			}
			
		}else{
			readDownload();
		}
	}
	
	@Override
	protected void onCreateTaskAddView() {
		
	}
	
	/**
	 * 读取下载文件
	 */
	private void readDownload(){
		// Expected cache location: CACHE_DIR followed by the remote path, a separator and the file
		// name, e.g. path "/docs" and name "a.txt" give CACHE_DIR + "/docs/a.txt".
		String fileCachePath = BaseConfig.CACHE_DIR + remoteFile.getFilePath() + File.separatorChar + remoteFile.getFileName();
		// The name is shown first so MSG_SHOW_FILENAME can detect an unsupported type and finish
		// before any download starts.
		handler.obtainMessage(MSG_SHOW_FILENAME, fileCachePath).sendToTarget();
		if(remoteFile != null && fileId != null){
			File cacheFile = new File(fileCachePath);
			FileTransfer dtf = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId, TransferType.download.getValue());
			if(dtf != null){
				// The cached copy is reused only if the download finished successfully, its
				// version equals the remote version and the file is on disk. The screen then shows
				// 100% after 500 ms and opens after 1000 ms.
				if(dtf.getTransferStatus() == TransferStatus.success.getValue() && dtf.getVersion() == remoteFile.getFileVersion() && cacheFile.exists()){
					String tip = String.format(getString(R.string.msg_openfile_loading), FileUtil.formatFileSize(cacheFile.length()), FileUtil.formatFileSize(cacheFile.length()), "...".substring(2 - count % 3));
					Message msg1 = new Message();
					msg1.what = MSG_LOADING_TIP;
					msg1.obj = tip;
					// arg1 of 100 makes the MSG_LOADING_TIP case set isStop, so no polling
					// follows.
					msg1.arg1 = 100;
					handler.sendMessageDelayed(msg1, 500);
					Message msg2 = new Message();
					msg2.what = MSG_OPEN_FILE;
					msg2.obj = fileCachePath;
					handler.sendMessageDelayed(msg2, 1000);
					return;
				}else{
					// The cache is stale or absent, so polling starts at once and the code falls
					// through to the download below.
					handler.postDelayed(loadingTipRunnable, 0);
				}
			}else{
				// With no download record, an upload record of the same version plus an existing
				// cache file also counts as a valid local copy.
				FileTransfer utf = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId, TransferType.upload.getValue());
				if(utf != null && utf.getVersion() == remoteFile.getFileVersion() && cacheFile.exists()){
					String tip = String.format(getString(R.string.msg_openfile_loading), FileUtil.formatFileSize(cacheFile.length()), FileUtil.formatFileSize(cacheFile.length()), "...".substring(2 - count % 3));
					Message msg1 = new Message();
					msg1.what = MSG_LOADING_TIP;
					msg1.obj = tip;
					msg1.arg1 = 100;
					handler.sendMessageDelayed(msg1, 500);
					Message msg2 = new Message();
					msg2.what = MSG_OPEN_FILE;
					msg2.obj = fileCachePath;
					handler.sendMessageDelayed(msg2, 1000);
					return;
				}else{
					handler.postDelayed(loadingTipRunnable, 0);
				}
			}
			if(!NetworkCheckUtil.isNetworkAvailable(FileOpenActivity.this)){
				handler.sendEmptyMessage(MSG_NETWORK_ERROR);
			}else{
				// The listener is registered before the download starts so its callbacks can be
				// matched against downId.
				fileTransferManager.addDownloadListener(downloadListener);
				DownloadParams params = FileTransferUtil.getDownloadParams(fileId, TransferFileType.normal.getValue(), remoteFile);
				downId = fileTransferManager.download(FileOpenActivity.this, params, Priority.maxPriority.getValue());
				// A returned id of -1 means the download was not started, which is reported as an
				// open failure.
				if(downId == -1){
					handler.sendEmptyMessage(MSG_OPEN_FILE_FAIL);
				}
			}
		}else{
			handler.sendEmptyMessage(MSG_FILE_UNEXIST);
		}
	}
	
	/**
	 * Id of the download started here. Both the listener and the polling runnable compare against
	 * it, and -1 means none was started.
	 */
	private int downId = -1;							//当前下载ID
	/**
	 * Keeps the last size read while the task was working, so the shown progress never drops back
	 * to zero between polls.
	 */
	private long transferedSize = 0;					//已下载大小
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// The file is opened from remoteFile, and the activity finishes so it does not stay
			// under the viewer.
			case MSG_OPEN_FILE:{
				isStop = true;
				commonUtils.setVerify(false);
				FileOpenFactory.getFileOpenManager().open(FileOpenActivity.this, null, remoteFile); 
				finish();
			}
			break;
			case MSG_OPEN_FILE_FAIL:{
				isStop = true;
				loadingProgressBar.setVisibility(View.GONE);
				lodingTipTextView.setTextColor(Color.parseColor("#960000"));
				lodingTipTextView.setText(R.string.tip_openfile_fail);
				errorTip.setVisibility(View.VISIBLE);
				// The failure reason comes from msg.obj. It is empty when the failure was detected
				// by polling, which sends no object.
				errorTip.setText("原因："+(msg.obj != null ? msg.obj : ""));
				iconImageView.setBackgroundResource(R.drawable.fail_bg);
			}
			break;
			case MSG_FILE_UNKNOWN:{
				isStop = true;
				MessageBarUtil.showAppMsg("暂不支持该格式", TipType.warn.getValue(), FileOpenActivity.this);
				finish();
			}
			break;
			case MSG_FILE_UNEXIST:{
				isStop = true;
				MessageBarUtil.showAppMsg(getString(R.string.common_filenotexist), TipType.error.getValue(), FileOpenActivity.this);
				finish();
			}
			break;
			case MSG_NETWORK_ERROR:
				MessageBarUtil.showAppMsg(getString(R.string.common_network_invalid), TipType.error.getValue(), FileOpenActivity.this);
				isStop = true;
				finish();
				break;
			case MSG_LOADING_TIP:{
				if(!isStop){
					// A 100% update is the final one, so it stops polling and blocks any later
					// progress message.
					if(msg.arg1 == 100){
						isStop = true;
					}
					lodingTipTextView.setText(msg.obj != null ? (String)msg.obj : "");
					loadingProgressBar.setProgress(msg.arg1);
				}
			}
			break;
			case MSG_SHOW_FILENAME:{
				String filePath = (String) msg.obj;
				if(filePath != null){
					File file = new File(filePath);
					titleTextView.setText(file.getName());
					int iconResId = FileOpenUtil.selectBgIconForFile(file.getName());
					iconImageView.setBackgroundResource(iconResId);
					// icon_other marks a name with no known type, so the screen reports an
					// unsupported format and closes.
					if(iconResId == R.drawable.icon_other){
						handler.sendEmptyMessage(MSG_FILE_UNKNOWN);
					}
				}
			}
				break;
			// Unlike the other error cases, this one leaves the activity open after the message.
			case MSG_GETFILE_FAIL:
				isStop = true;
				MessageBarUtil.showAppMsg("获取文件详细信息失败", TipType.warn.getValue(), FileOpenActivity.this);
				break;
			}
		}
	};
	
	/**
	 * Polling loop: reads the download record, updates the size and rate, posts a tip, and reposts
	 * itself every 500 ms until isStop is set.
	 */
	private Runnable loadingTipRunnable = new Runnable(){
		@Override
		public void run(){
			FileTransfer fileTransfer = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId, TransferType.download.getValue());
			long fileSize = 0;
			float rate = 0;
			if(fileTransfer != null){
				fileSize = fileTransfer.getFileSize();
				FileTransferTask dt = DownloadManager.findDownloadTask(fileTransfer.getId());
				// Failure is reported only when a download was started here and both the stored
				// record and the live task say it failed.
				if(fileTransfer.getTransferStatus() == TransferStatus.fail.getValue() && downId != -1 && dt != null && dt.getTransferStatus() == TransferStatus.fail.getValue()){
					handler.sendEmptyMessage(MSG_OPEN_FILE_FAIL);
					return;
				}
				if(dt != null && dt.getTransferStatus() == TransferStatus.working.getValue()){
					transferedSize = fileTransfer.getTransferedSize();
				}
			}
			// The remote file size, when known, overrides the size in the transfer record.
			if(remoteFile != null){
				fileSize = remoteFile.getFileSize();
			}
			// Example: 512 of 2048 bytes gives a rate of 0.25, sent as arg1 25. A zero size leaves
			// the rate at 0 and avoids dividing by zero.
			if(fileSize != 0){
				rate = (float)((double) transferedSize / fileSize);
			}
			String tip = String.format(getString(R.string.msg_openfile_loading), FileUtil.formatFileSize(transferedSize), FileUtil.formatFileSize(fileSize), "...".substring(2 - count % 3));
			count++;
			Message msg = new Message();
			msg.what = MSG_LOADING_TIP;
			msg.arg1 = (int)(rate * 100);
			msg.obj = tip;
			handler.sendMessageDelayed(msg, 0);
			if(!isStop){
				handler.postDelayed(loadingTipRunnable, 500);
			}else{
				handler.removeCallbacks(loadingTipRunnable);
			}
		}
	};
	
	/**
	 * The transfer manager serves other downloads too, so each callback acts only on the id this
	 * screen started.
	 */
	private IDownloadListener downloadListener = new IDownloadListener(){
		@Override
		public void onStartDownload(int downloadId) {

		}

		@Override
		public void onDownloading(final int downloadId, final long downloadedSize, final long totalSize) {
		}

		@Override
		public void onDownloadFail(final int downloadId, int errorCode, String errorMsg) {
			if(downId == downloadId){
				isStop = true;
				Message msg = new Message();
				msg.what = MSG_OPEN_FILE_FAIL;
				msg.obj = errorMsg;
				handler.sendMessageDelayed(msg, 0);
			}
		}

		@Override
		public void onDownloadSuccess(final int downloadId) {
			if(downId == downloadId){
				FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(downloadId);
				// On success the tip shows the full size as both done and total. The open is sent
				// 1000 ms later so the 100% state stays visible first.
				String tip = String.format(getString(R.string.msg_openfile_loading), FileUtil.formatFileSize(fileTransfer.getFileSize()), FileUtil.formatFileSize(fileTransfer.getFileSize()), "...".substring(2 - count % 3));
				Message msg1 = new Message();
				msg1.what = MSG_LOADING_TIP;
				msg1.arg1 = 100;
				msg1.obj = tip;
				handler.sendMessageDelayed(msg1, 0);
				Message msg = new Message();
				msg.what = MSG_OPEN_FILE;
				msg.obj = fileTransfer.getLocalFileDir() + File.separatorChar + fileTransfer.getFileName();
				handler.sendMessageDelayed(msg, 1000);
			}
		}

		@Override
		public void onDownloadPause(int downloadId) {
			
		}
	};
	
	@Override
	protected void refreshUI(Object obj) {

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// isStop is set first so a queued polling run does not repost itself. A pending open is
		// removed, the download is stopped and the listener is unregistered.
		isStop = true;
		handler.removeMessages(MSG_OPEN_FILE);
		fileTransferManager.stopDownload(downId, null);
		fileTransferManager.removeDownloadListener(downloadListener);
		super.onDestroy();
	}
	
}
