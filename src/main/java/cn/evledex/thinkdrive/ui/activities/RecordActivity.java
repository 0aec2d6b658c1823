/*
 * Records audio from the microphone into a timestamped AMR file and then lets the user save
 * (upload), redo or discard it. onCreateInitData builds recordPath under BaseConfig.RECORD_DIR,
 * and the start button hands that path to RecordHelper. A Handler ticks once per second to drive
 * the mm:ss clock. Stopping the recording opens a dialog whose save action calls upload, which
 * picks disk type and ids from remotePath, queues the transfer, and broadcasts the new transfer
 * id.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.LocalePathUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.helper.RecordHelper;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @Description: 录音
 */
public class RecordActivity extends SimpleFragmentActivity {

	private ImageView btn_start, btn_stop;
	private TextView minText, secText;
	/**
	 * Stays -1 until upload receives an id from the transfer manager. Only a value other than -1
	 * triggers the sync broadcast.
	 */
	private int transferId = -1;
	private RecordHelper mRecordHelper = new RecordHelper();

	/**
	 * Set in onCreateInitData only when external storage is mounted. The same path is reused by
	 * every start within this activity, including after a retry.
	 */
	private String recordPath = "";
	/**
	 * Shared by the file name and the dialog title, so both show the same "M" + timeStamp +
	 * ".amr".
	 */
	private String timeStamp;
	// 计时秒数
	private int timeUsedInsec;
	// 是否录音暂停
	private boolean isPaused = false;
	// 上传的目标目录
	private String remotePath = "";
	/**
	 * Kept in a field so the retry and cancel handlers can dismiss the dialog that openDialog
	 * created.
	 */
	private ThinkDriveDialog dialog;

	protected int getContentViewLayoutResId() {
		return R.layout.record_activity;
	}

	protected void onCreateFindView(Bundle savedInstanceState) {
		btn_start = (ImageView) this.findViewById(R.id.start);
		btn_stop = (ImageView) this.findViewById(R.id.stop);
		minText = (TextView) this.findViewById(R.id.min);
		secText = (TextView) this.findViewById(R.id.sec);

	}

	protected void onCreateAddListener(Bundle savedInstanceState) {
		btn_stop.setOnClickListener(audioListerner);
		btn_start.setOnClickListener(audioListerner);
	}

	protected void onCreateInitData(Bundle savedInstanceState) {
		// Reads the upload target folder. The caller must supply a "path" extra, because
		// getExtras() is dereferenced directly.
		remotePath = this.getIntent().getExtras().getString("path");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// A two-digit year pattern yields names such as M + 12 digits + .amr. Two recordings
			// made in the same second would share a name.
			timeStamp = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
			recordPath = BaseConfig.RECORD_DIR + File.separatorChar + "M"
					+ timeStamp + ".amr";
			File mediaStorageDir = new File(BaseConfig.RECORD_DIR);
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
				}
			}
		} else {
			MessageBarUtil.showAppMsg("没有找到sd卡", TipType.warn.getValue(), this);
			return;
		}

	}

	protected void onCreateTaskLoadData() {

	}

	protected void onCreateTaskAddView() {

	}

	protected void refreshUI(Object obj) {

	}

	/**
	 * @Description: 更新秒表的时钟
	 */
	private void updateClockUI() {
		// Both fields are zero-padded. For example, timeUsedInsec = 125 gives getMin "02" and
		// getSec "05", so the clock reads "02:" "05".
		minText.setText(getMin() + ":");
		secText.setText(getSec() + "");
	}

	/**
	 * @Description: 添加用时
	 */
	private void addTimeUsed() {
		timeUsedInsec++;
	}

	/**
	 * @return
	 * @Description: 获得分钟
	 */
	private CharSequence getMin() {
		// Pads only below 10 minutes. At 600 seconds it returns "10", and longer recordings simply
		// grow more digits.
		return timeUsedInsec / 60 < 10 ? "0" + timeUsedInsec / 60 : String
				.valueOf(timeUsedInsec / 60);
	}

	/**
	 * @return
	 * @Description: 获得秒钟
	 */
	private CharSequence getSec() {
		int sec = timeUsedInsec % 60;
		return sec < 10 ? "0" + sec : String.valueOf(sec);
	}

	private void openDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.record_dialog, null);
		TextView save = (TextView) view.findViewById(R.id.save);
		TextView retry = (TextView) view.findViewById(R.id.retry);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		save.setOnClickListener(clickListener);
		retry.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);

		ThinkDriveDialog.Builder build = new ThinkDriveDialog.Builder(this);
		build.setHiddenLine(true);
		build.setView(view);
		// The title is built from timeStamp, so it matches the file RecordHelper was told to
		// write.
		build.setTitle("音频文件名：" + "M" + timeStamp + ".amr");
		dialog = build.create();
		dialog.show();
	}

	/**
	 * 上传的方法
	 * 
	 * @param path
	 */
	private void upload(String path) {
		File localfile = new File(path);
		File rf = new File(remotePath);
		IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
		ArrayList<Integer> transferIdList = new ArrayList<Integer>();
		UploadParams params = null;
		// These three labels are the disk roots. A root upload is sent as a user-disk upload with
		// parent id "-1" and no group or creator.
		if (remotePath.equals(this.getString(R.string.common_groupdisk))
				|| remotePath.equals(this.getString(R.string.common_enterprisedisk))
				|| remotePath.equals(this.getString(R.string.common_userdisk))) {
			// 上传到了根目录
			params = FileTransferUtil.getUploadParams(null, "-1", null,
					localfile.getParent(), remotePath, localfile.getName(),
					null, DiskType.userDisk.getValue(),
					TransferFileType.normal.getValue());
			transferId = fileTransferManager.upload(getApplication(),
					params);

		} else if (LocalePathUtil.isNowGroup(remotePath)) {
			IGroupDiskManager groupDiskManager = GroupDiskFactory.getGroupDiskManager();
			GroupInfo groupInfo = groupDiskManager
					.findGroupInfoByLocalePath(remotePath);
			if (groupInfo == null) {
				// When the lookup fails, the user is warned and no upload is queued. transferId
				// then keeps its previous value.
				MessageBarUtil.showAppMsg("查找目录出错",
						TipType.error.getValue(), this);
			} else {
				params = FileTransferUtil.getUploadParams(
						null, groupInfo.getGroupId(),
						groupInfo.getGroupId(), localfile.getParent(),
						remotePath, localfile.getName(),
						groupInfo.getCreatebyusn(), DiskType.groupDisk.getValue(),
						TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(),
						params);
			}
		} else if (LocalePathUtil.isNowEnterPriseGroup(remotePath)) {
			IGroupDiskManager groupDiskManager = GroupDiskFactory.getGroupDiskManager();
			GroupInfo groupInfo = groupDiskManager
					.findGroupInfoByLocalePath(remotePath);
			if (groupInfo == null) {
				MessageBarUtil.showAppMsg("查找目录出错",
						TipType.error.getValue(), this);
			} else {
				params = FileTransferUtil.getUploadParams(
						null, groupInfo.getGroupId(),
						groupInfo.getGroupId(), localfile.getParent(),
						remotePath, localfile.getName(),
						groupInfo.getCreatebyusn(), DiskType.cropLibDisk.getValue(),
						TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(),
						params);
			}
		} else {
			// Any other path is treated as an existing remote folder. It is looked up by parent
			// directory and name, and that record supplies the file id, group, creator and disk
			// type.
			IRemoteFileManager mRemoteFileManager = RemoteFileFactory.getRemoteFileManager();
			RemoteFile remoteFile = mRemoteFileManager
					.findLocalFileByPathAndName(rf.getParent(), rf.getName());
			if (remoteFile == null) {
				MessageBarUtil.showAppMsg("查找目录出错",
						TipType.error.getValue(), this);
			} else {
				params = FileTransferUtil.getUploadParams(
						null, remoteFile.getFileId(),
						remoteFile.getGroupId(), localfile.getParent(),
						remotePath, localfile.getName(),
						remoteFile.getCreateByUsn(), remoteFile.getDiskType(),
						TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(),
						params);
			}
		}
		if (transferId != -1) {
			transferIdList.add(transferId);
			// Tells the synchronisation receiver that transfers were queued. The single id travels
			// in a list under "transferIdList".
			Intent intent = new Intent("com.thinkdrive.Synchronous");
			intent.putExtra("flag", 1);
			intent.putIntegerArrayListExtra("transferIdList", transferIdList);
			this.sendBroadcast(intent);
		}
	}

	/**
	 * @Description: 录音计时
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 时钟
				if (!isPaused) {
					addTimeUsed();
					updateClockUI();
				}
				// Re-posts itself even while paused, so the tick chain keeps running until
				// onDestroy removes it. Pausing only freezes the count.
				timeHandler.sendEmptyMessageDelayed(1, 1000);
				break;

			}
		};
	};

	private View.OnClickListener audioListerner = new View.OnClickListener() {

		public void onClick(View v) {
			if (v == btn_start) {
				mRecordHelper.setRecordPath(recordPath);
				mRecordHelper.startRecord();
				btn_start.setVisibility(View.GONE);
				btn_stop.setVisibility(View.VISIBLE);
				// Clears any pending tick before posting a new one, so repeated starts never
				// create two parallel one-second chains.
				timeHandler.removeMessages(1);
				timeHandler.sendEmptyMessageDelayed(1, 1000);
				isPaused = false;
			} else if (v == btn_stop) {
				isPaused = true;
				// The counter resets on stop, so the next start counts from zero.
				timeUsedInsec = 0;
				mRecordHelper.stopRecord();
				btn_start.setVisibility(View.VISIBLE);
				btn_stop.setVisibility(View.GONE);
				openDialog();
			}
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save:
				// Upload is blocked only when three things hold: the wifi-only setting is on, a
				// network is available, and that network is not wifi. With no network at all the
				// check passes and upload runs.
				if (ConfigUtil.getInstance().getUploadInWifiFlag()
						&& NetworkCheckUtil.isNetworkAvailable(RecordActivity.this)
						&& !NetworkCheckUtil.checkWifiNetwork(RecordActivity.this)) {
					MessageBarUtil.showAppMsg("您设置了仅wifi环境上传", TipType.warn.getValue(), RecordActivity.this);
				} else {
					upload(recordPath);
					// The activity finishes right after queuing, and the dialog is not dismissed
					// first.
					RecordActivity.this.finish();
				}
				break;
			case R.id.retry:
				dialog.dismiss();
				// Returns to the ready state without touching the file. The next start records to
				// the same recordPath.
				btn_start.setVisibility(View.VISIBLE);
				btn_stop.setVisibility(View.GONE);
				break;
			case R.id.cancel:
				dialog.dismiss();
				RecordActivity.this.finish();
				break;
			}

		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// Stops the tick chain so the Handler no longer posts to a destroyed activity, then stops
		// any recording in progress.
		timeHandler.removeMessages(1);
		if (mRecordHelper != null) {
			mRecordHelper.stopRecord();
		}
	}

}
