/*
 * Runs a background Android service that uploads a queue of photos one at a time through the
 * shared file transfer manager. Photos arrive either as a serialized list in the start intent or,
 * when the intent has no extras, from a database query on a worker thread. Both paths append to
 * vectorPhotos and call startUpload only while no transfer id is recorded. Each success or failure
 * callback advances position and posts a message, so the next photo is started from the handler.
 * When position reaches the queue size, the service saves the last backup time and path and stops
 * itself, reporting progress by MY_RECEIVER broadcasts along the way.
 */
package cn.evledex.thinkdrive.logic.base;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.YetUploadPhotoInfoDao;
import cn.evledex.thinkdrive.logic.db.model.YetUploadPhotoInfo;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PhotoMUploadService extends Service {

	/**
	 * 文件传输管理器
	 */
	private IFileTransferManager fileTransferManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// The DAO must exist before any DbThread run or success callback uses it.
		checkUploadPhotoDao();

		// 获取文件传输管理器
		fileTransferManager = FileTransferFactory.getFileTransferManager();

		// Registered once per service instance and removed in onDestroy; callbacks for other
		// transfers are filtered out by comparing against transferId.
		fileTransferManager.addUploadListener(uploadListener);
	}

	/**
	 * -1 until the first upload is started, then the id of the latest upload; a value other than
	 * -1 tells later start commands and DbThread that uploading has begun.
	 */
	private int transferId = -1;
	/**
	 * 0 means no photo has finished in this run, and it gates registering backup records.
	 */
	private int position = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			// photos is replaced on each start while vectorPhotos keeps accumulating; unlike
			// DbThread, this path appends without checking whether an entry is already queued.
			photos = new ArrayList<YetUploadPhotoInfo>(); // 上传历史图片列表
			{
				List<YetUploadPhotoInfo> tempInfos = (ArrayList<YetUploadPhotoInfo>) bundle
						.getSerializable("PHOTOPATHLIST");

				if (tempInfos != null && tempInfos.size() > 0) {
					photos.addAll(tempInfos);

					/**
					 * 调用方传入的待上传图片
					 */
					if (photos != null && photos.size() > 0) {
						for (YetUploadPhotoInfo y : photos) {
							vectorPhotos.add(y);
						}
					}
					if (vectorPhotos != null && vectorPhotos.size() > 0) {
						// Once transferId is set, a chain is already running. It reaches the
						// appended photos because completion compares against the queue's current
						// size.
						if (transferId == -1) {
							startUpload();
						}
					} else {
						this.stopSelf();
					}
				} else if (transferId == -1) {
					// An empty or missing list stops the service only when no upload has been
					// started yet.
					this.stopSelf();
				}
			}
		} else {

			// Without extras, for example a start with a null intent, the pending photos are read
			// from the database off the calling thread.
			new DbThread().start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private YetUploadPhotoInfoDao mYetUploadPhotoDao = null;
	private ArrayList<YetUploadPhotoInfo> photos = new ArrayList<YetUploadPhotoInfo>();
	private Vector<YetUploadPhotoInfo> vectorPhotos = new Vector<YetUploadPhotoInfo>();

	private static final int MEGSUCCESS = 1;
	/**
	 * Created without an explicit looper on the thread constructing the service, so each next
	 * upload is started from that looper, not inside the listener callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MEGSUCCESS:

				startUpload();
				break;
			}
		}
	};

	/**
	 * Uploads the photo at the given index and stores the returned id so listener callbacks can be
	 * matched to it; only index 0 sends the starting broadcast here, later photos are announced by
	 * sendBroadcast().
	 */
	private void uploadPhoto(int position) {
		String photoPath = vectorPhotos.get(position).getPhotoPath();
		if (position == 0) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MY_RECEIVER");
			intent.putExtra("PHOTOPATH", photoPath);
			// RESIDUE counts photos still to upload, including this one: three queued at index 0
			// gives 3.
			intent.putExtra("RESIDUE", vectorPhotos.size());
			sendBroadcast(intent);
		}

		File file = new File(photoPath);

		// The folder and file name are passed separately, with the user disk type, the
		// picture-backup transfer type and the device model.
		UploadParams params = FileTransferUtil.getUploadParams(null, null,
				null, file.getParent(), null, file.getName(), null,
				DiskType.userDisk.getValue(),
				TransferFileType.picBack.getValue(), android.os.Build.MODEL);

		transferId = fileTransferManager.upload(this, params);

	}

	@Override
	public void onDestroy() {
		// 移除上传监听
		fileTransferManager.removeUploadListener(uploadListener);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Uploads the photo at position when the network is usable, registering backup records first
	 * on the first call; otherwise it broadcasts NONETWORK and stops the service.
	 */
	private synchronized void startUpload() {
		// With "Wi-Fi only" set, a mobile network counts as none.
		if (NetworkCheckUtil.isNetworkAvailable(PhotoMUploadService.this) && (!ConfigUtil.getInstance().getUploadPhotoInWifi()
				|| NetworkCheckUtil.checkWifiNetwork(PhotoMUploadService.this))) {

			// Because position stays 0 until the first completion, every photo queued at this
			// moment is registered exactly once, before the first upload.
			if (position == 0 && fileTransferManager != null)// 首次上传时先登记全部备份记录
			{
				for (YetUploadPhotoInfo photo : vectorPhotos) {
					File file = new File(photo.getPhotoPath());
					fileTransferManager.addPhotoBackRecord(file.getParent(),
							file.getName(), file.getName());
				}

			}

			uploadPhoto(position);// 网络畅通的情况下图片上传
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MY_RECEIVER");
			intent.putExtra("NONETWORK", true);
			sendBroadcast(intent);
			PhotoMUploadService.this.stopSelf();

		}
	}

	/**
	 * Called once per finished upload, whether it succeeded or failed. With three queued, the
	 * third completion makes position 3, equal to the size, so the run ends and the photo at index
	 * 2 becomes the last backup path; otherwise the next photo is announced and scheduled.
	 */
	private synchronized void sendBroadcast() {
		position++;
		if (vectorPhotos.size() == position)// 当图片全部上传完了以后
		{
			String mLastTime = DateUtil.getDateToString(DateUtil.getDate(),
					"yyyy/MM/dd HH:mm:ss");// 得到当前的时间
			String dataPath = vectorPhotos.get(position - 1).getPhotoPath();// 获取最后一张上传图片的路径
			ConfigUtil.getInstance().setLastBackupTime(mLastTime);
			ConfigUtil.getInstance().setLastBackupPhotoPath(dataPath);

			Intent intent = new Intent();
			intent.setAction("android.intent.action.MY_RECEIVER");
			intent.putExtra("PHOTOPATH", dataPath);
			intent.putExtra("STOPUPLOAD", "UploadisOver");
			sendBroadcast(intent);
			PhotoMUploadService.this.stopSelf();
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MY_RECEIVER");
			intent.putExtra("PHOTOPATH", vectorPhotos.get(position).getPhotoPath());
			// With three queued and position 1, RESIDUE is 2.
			intent.putExtra("RESIDUE", vectorPhotos.size() - position);
			sendBroadcast(intent);
			// Posting through the handler lets the listener callback return before the next upload
			// is started.
			handler.obtainMessage(MEGSUCCESS).sendToTarget();
		}
	}

	/**
	 * 文件上传监听器
	 */
	private IUploadListener uploadListener = new IUploadListener() {

		@Override
		public void onUploading(int transferId, long sended, long total) {
			if (transferId == PhotoMUploadService.this.transferId) {
				EvtLog.i(PhotoMUploadService.class.getSimpleName(), "onUploading---->>："
						+ transferId + "----->" + sended + "->>" + total);
			}
		}

		@Override
		public void onUploadSuccess(int transferId) {
			if (transferId == PhotoMUploadService.this.transferId) {
				// position still points at the photo just finished, because sendBroadcast()
				// advances it only afterwards.
				mYetUploadPhotoDao.updatePhoto(vectorPhotos.get(position)
						.getPhotoPath());
				PhotoMUploadService.this.sendBroadcast();
			}
		}

		@Override
		public void onUploadPause(int transferId) {
			if (transferId == PhotoMUploadService.this.transferId) {
				EvtLog.i(PhotoMUploadService.class.getSimpleName(), "onUploadPause---->>："
						+ transferId);
			}
		}

		@Override
		public void onUploadFail(int transferId, int errorCode, String msg) {
			if (transferId == PhotoMUploadService.this.transferId) {
				EvtLog.e(PhotoMUploadService.class.getSimpleName(), "mPPLVector-----<><>失败<><>"
						+ "：：：：：" + vectorPhotos.get(position));
				EvtLog.e(PhotoMUploadService.class.getSimpleName(), "失败原因：：："
						+ "：" + msg);
				// A failure advances the chain just like a success, but leaves the photo's
				// database record unchanged.
				PhotoMUploadService.this.sendBroadcast();
			}
		}

		@Override
		public void onStartUpload(int transferId) {
			if (transferId == PhotoMUploadService.this.transferId) {
				EvtLog.i(PhotoMUploadService.class.getSimpleName(),
						"onStartUpload---->>：" + transferId);
			}
		}
	};

	/**
	 * 查询数据库
	 */
	private class DbThread extends ThreadTaskObject {
		/**
		 * Counts the photos from this query that were not already queued.
		 */
		int newCount = 0;

		public DbThread() {
			super();
		}

		@Override
		public void run() {
			List<YetUploadPhotoInfo> tempInfos = mYetUploadPhotoDao
					.findNoBackupPhotos();

			// Holding the service lock keeps the queue update and the transferId test atomic with
			// respect to onStartCommand, startUpload and sendBroadcast.
			synchronized (PhotoMUploadService.this) {
			if (tempInfos != null && tempInfos.size() > 0) {
				// 上传历史图片列表
				photos = new ArrayList<YetUploadPhotoInfo>();
				photos.addAll((ArrayList<YetUploadPhotoInfo>) tempInfos);

				/**
				 * 数据库中保存的未上传的图片
				 */
				if (photos != null && photos.size() > 0) {
					for (YetUploadPhotoInfo y : photos) {
						// contains relies on YetUploadPhotoInfo.equals, so a row already queued
						// from an intent is skipped only if it compares equal.
						if (!vectorPhotos.contains(y)) {
							vectorPhotos.add(y);
							newCount++;
						}
					}
				}
				if (vectorPhotos != null && vectorPhotos.size() > 0) {

					// Starts only when this query added photos and no upload has begun; with
					// nothing new and nothing running, the service stops.
					if (newCount > 0 && transferId == -1) {
						startUpload();
					} else if (transferId == -1) {
						PhotoMUploadService.this.stopSelf();
					}
				} else {
					PhotoMUploadService.this.stopSelf();
				}
			} else if (transferId == -1) {
				PhotoMUploadService.this.stopSelf();
			}
			}
			super.run();
		}
	}

	/**
	 * Creates the DAO lazily from the database at BaseConfig.DATABASE_PATH; later calls keep the
	 * first instance.
	 */
	private void checkUploadPhotoDao() {
		if (mYetUploadPhotoDao == null)
			mYetUploadPhotoDao = DaoManagerFactory
					.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(
							YetUploadPhotoInfoDao.class, YetUploadPhotoInfo.class);
	}

}
