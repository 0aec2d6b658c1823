/*
 * Renders one list row per file transfer task and lets the user pause, resume or delete that task
 * from the row. Each row is drawn from the transfer manager's current record for the task's id,
 * and falls back to the list's own copy. Manager callbacks do not touch views directly. They post
 * messages to an internal Handler, which calls a single-row update method with the row view and
 * task id. Each of those methods redraws the row only if the row's ViewHolder still holds the same
 * task id, so a recycled row is never painted with another task's state.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IResumeDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IResumeUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IStopDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IStopUploadListener;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.adapter.base.AbsBaseAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;

import java.util.List;

/**
 * 传输管理的Adapter
 */
public class FileTransferAdapter extends AbsBaseAdapter<FileTransfer> {

	/**
	 * Message code on the internal handler that redraws a row as paused. It is distinct from the
	 * other two codes so the switch in handleMessage can tell them apart.
	 */
	private static final int MSG_TRANSFER_PAUSE  = 257;
	
	/**
	 * Message code on the internal handler that redraws a row as waiting to start.
	 */
	private static final int MSG_TRANSFER_READY  = 258;
	
	/**
	 * 删除任务完成
	 */
	private static final int MSG_TRANSFER_FINISH = 259;

	//文件传输管理器
	private IFileTransferManager fileTransferManager = null;
	
	/**
	 * Handler supplied by the owner of the list. cancelTransfer and transferFinish send it an
	 * empty message with code 9 when it is not null.
	 */
	private Handler transferHandler = null;
	
	public FileTransferAdapter(Context context,List<FileTransfer> datas,Handler transferHandler) {
		
		super(context, datas);
		this.transferHandler = transferHandler;
		// Every lookup in this class goes by task id through this manager, so rows always show its
		// latest record rather than a stored copy.
		this.fileTransferManager = FileTransferFactory.getFileTransferManager();
		
	}
	
	/**
	 * Caches a row's child views and the id of the task currently bound to it. Every update method
	 * compares transferId against the id it was given before it changes anything.
	 */
	public class ViewHolder{
		
		public RelativeLayout clickLayout  = null;
		
		public ImageView fileIconImageView = null;
		
		public TextView fileNameTextView   = null;
		
		public ProgressBar progressBar     = null;
		
		public ImageView statusImageView   = null;
		
		public TextView statusTextView     = null;
		
		private LinearLayout statusLayout  = null;
		
		public TextView msgTextView        = null;
		
		public TextView sizeRateTextView   = null;
		
		public LinearLayout cancelButton   = null;
		
		/**
		 * Stays 0 until getItemView binds a task. It is overwritten on each rebind of a recycled
		 * row.
		 */
		public int transferId              = 0;
		
	}
	

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent. The holder is then stored as the row's tag, which is how
			// the update methods and the click listener find it later.
			convertView = inflater.inflate(R.layout.file_transfer_item, null);
			viewHolder.clickLayout      = (RelativeLayout)convertView.findViewById(R.id.rl_main_click);
			viewHolder.fileIconImageView= (ImageView)convertView.findViewById(R.id.iv_file_icon);
			viewHolder.fileNameTextView = (TextView)convertView.findViewById(R.id.tv_filename);
			viewHolder.progressBar      = (ProgressBar)convertView.findViewById(R.id.pb_transfer);
			viewHolder.statusLayout     = (LinearLayout)convertView.findViewById(R.id.ll_transfer_status);
			viewHolder.statusImageView  = (ImageView)convertView.findViewById(R.id.iv_transfer_status);
			viewHolder.statusTextView   = (TextView)convertView.findViewById(R.id.tv_transfer_status);
			viewHolder.msgTextView      = (TextView)convertView.findViewById(R.id.tv_click_tip);
			viewHolder.sizeRateTextView = (TextView)convertView.findViewById(R.id.tv_size_rate);
			viewHolder.cancelButton     = (LinearLayout)convertView.findViewById(R.id.ll_transfer_cancel);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The clicked child only knows itself. Tagging the clickable area and the cancel button
		// with the row view lets the click listener reach the row, then the ViewHolder and then
		// the task id.
		viewHolder.clickLayout.setTag(convertView);
		viewHolder.cancelButton.setTag(convertView);
		//根据ID查询最新的任务信息
		FileTransfer data = getItem(position);
		// If the manager no longer has the task, the row is bound to the list's copy instead.
		FileTransfer latest = fileTransferManager.findTransferInfoById(data.getId());
		if(latest != null){
			data = latest;
		}
		if(data != null){
			
			viewHolder.transferId = data.getId();
			
			// Any type value other than upload is treated as a download in every branch below.
			boolean isUpload   = data.getTransferType() == TransferType.upload.getValue() ? true : false;
			
			int fileIconResId  = 0;
			int statusTipResId = 0;
			int statusResId    = R.drawable.icon_transfer_status_pause;
			int fileMsgResId   = 0;
			
			//文件图标
			fileIconResId = FileOpenUtil.selectIconForFile(data.getFileName());
			// The icon is set only for a positive resource id. Otherwise a recycled row keeps the
			// background it already had.
			if(fileIconResId > 0){
				viewHolder.fileIconImageView.setBackgroundResource(fileIconResId);
			}
			
			viewHolder.fileNameTextView.setText(data.getFileName());
			
			// These defaults are what the success and working statuses end up with, because
			// neither matches a branch of the status chain below.
			statusTipResId   = isUpload ? R.string.transfer_upload_status_working : R.string.transfer_download_status_working;
			statusResId        = R.drawable.icon_transfer_status_pause;
			fileMsgResId       = isUpload ? R.string.transfer_upload_check_tip_pause : R.string.transfer_download_check_tip_pause;
			
			// Success and working show the progress bar and size text. Every other status shows
			// the status icon and text block instead.
			if(data.getTransferStatus() == TransferStatus.success.getValue() || data.getTransferStatus() == TransferStatus.working.getValue()){
				
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.statusLayout.setVisibility(View.GONE);
				viewHolder.sizeRateTextView.setVisibility(View.VISIBLE);
				
			}else{
				
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.statusLayout.setVisibility(View.VISIBLE);
				viewHolder.sizeRateTextView.setVisibility(View.GONE);
				
			}
			
			// Fraction done, for example 512 of 2048 bytes gives 0.25, which becomes progress 25.
			// With both sizes 0 the result is NaN, and the int cast turns it into 0.
			double transRate = ((double)data.getTransferedSize())/((double)data.getFileSize());
			viewHolder.progressBar.setProgress((int)(transRate * 100));
			
			// Each branch picks the icon, the status text, the tap hint and a text colour. The
			// single-row methods below reuse the same choices, so a status looks the same whether
			// the whole list or one row is redrawn.
			if(data.getTransferStatus() == TransferStatus.ready.getValue()){
				
				statusResId        = R.drawable.icon_transfer_status_waiting;
				statusTipResId     = isUpload ? R.string.transfer_upload_status_ready : R.string.transfer_download_status_ready;
				fileMsgResId       = isUpload ? R.string.transfer_upload_check_tip_pause : R.string.transfer_download_check_tip_pause;
				viewHolder.statusTextView.setTextColor(Color.parseColor("#d68300"));
				
			}else if(data.getTransferStatus() == TransferStatus.fail.getValue()){
				
				statusResId        = R.drawable.icon_transfer_status_fail;
				statusTipResId     = isUpload ? R.string.transfer_upload_status_fail : R.string.transfer_download_status_fail;
				fileMsgResId       = isUpload ? R.string.transfer_upload_check_tip_continue : R.string.transfer_download_check_tip_continue;
				viewHolder.statusTextView.setTextColor(Color.parseColor("#960000"));
				
			}else if(data.getTransferStatus() == TransferStatus.cancel.getValue() || data.getTransferStatus() == TransferStatus.pause.getValue()){
				
				statusResId        = R.drawable.icon_transfer_status_pause;
				statusTipResId     = isUpload ? R.string.transfer_upload_status_pause : R.string.transfer_download_status_pause;
				fileMsgResId       = isUpload ? R.string.transfer_upload_check_tip_continue : R.string.transfer_download_check_tip_continue;
				viewHolder.statusTextView.setTextColor(Color.parseColor("#444444"));
				
			}
			
			viewHolder.statusImageView.setBackgroundResource(statusResId);
			viewHolder.statusTextView.setText(statusTipResId);
			viewHolder.msgTextView.setText(fileMsgResId);
			
			// Shows transferred size over total size, both formatted by FileUtil.
			viewHolder.sizeRateTextView.setText(FileUtil.formatFileSize(data.getTransferedSize()) + "/" + FileUtil.formatFileSize(data.getFileSize()));
			
			// One shared listener serves every row. It tells the two targets apart by view id.
			viewHolder.clickLayout.setOnClickListener(onClickListener);
			viewHolder.cancelButton.setOnClickListener(onClickListener);
			
		}
		
		return convertView;
		
	}
	
	/**
	 * Redraws one row as working, with progress, a tap-to-pause hint and sizes, without rebinding
	 * the whole list. The view must be a row whose tag is a ViewHolder. The text colour is left as
	 * it was.
	 */
	public void startTransfer(int transferId,View view){
		
		if(view != null){
			//根据ID查询任务
			FileTransfer data = fileTransferManager.findTransferInfoById(transferId);
			ViewHolder viewHolder =  (ViewHolder)view.getTag();
			
			if(viewHolder != null && data != null && transferId == viewHolder.transferId){
				
				long transferedSize = data.getTransferedSize();
				long fileSize       = data.getFileSize();
				
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.statusLayout.setVisibility(View.GONE);
				viewHolder.sizeRateTextView.setVisibility(View.VISIBLE);
				
				// Same percentage rule as in getItemView, for example 300 of 1200 bytes gives 25.
				int progress = (int)(((double)transferedSize) / ((double)fileSize) * 100);
				viewHolder.progressBar.setProgress(progress);
				
				boolean isUpload = data.getTransferType() == TransferType.upload.getValue() ? true:false;
				int fileMsgResId = isUpload ? R.string.transfer_upload_check_tip_pause : R.string.transfer_download_check_tip_pause;
				
				viewHolder.msgTextView.setText(fileMsgResId);
				viewHolder.statusTextView.setText(isUpload ? R.string.transfer_upload_status_working : R.string.transfer_download_status_working);
				
				viewHolder.sizeRateTextView.setText(FileUtil.formatFileSize(transferedSize) + "/" + FileUtil.formatFileSize(fileSize));
				
			}
			
		}
		
	}
	
	/**
	 * Updates only the progress and the size text. Visibility is left as startTransfer or
	 * getItemView set it, so this is meant for a row that is already showing working.
	 */
	public void transfering(int transferId,View view){
		
		if(view != null){
			
			FileTransfer data = fileTransferManager.findTransferInfoById(transferId);
			ViewHolder viewHolder =  (ViewHolder)view.getTag();
			
			if(viewHolder != null && data != null && transferId == viewHolder.transferId){
				
				viewHolder.progressBar.setProgress((int)(((double)data.getTransferedSize()) / ((double)data.getFileSize()) * 100));
				viewHolder.sizeRateTextView.setText(FileUtil.formatFileSize(data.getTransferedSize()) + "/" + FileUtil.formatFileSize(data.getFileSize()));
				
			}
			
		}
		
	}
	
	/**
	 * Switches one row to the failed look with a tap-to-continue hint. It does nothing if the row
	 * has been rebound to a different task.
	 */
	public void transferFail(int transferId,View view){
		
		if(view != null){
			
			//根据ID查询任务
			FileTransfer data = fileTransferManager.findTransferInfoById(transferId);
			ViewHolder viewHolder =  (ViewHolder)view.getTag();
			
			if(viewHolder != null && data != null && transferId == viewHolder.transferId){
				
				int statusResId    = R.drawable.icon_transfer_status_fail;
				
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.statusLayout.setVisibility(View.VISIBLE);
				viewHolder.sizeRateTextView.setVisibility(View.GONE);
				viewHolder.statusImageView.setBackgroundResource(statusResId);
				viewHolder.statusTextView.setText(data.getTransferType() == TransferType.upload.getValue() ? R.string.transfer_upload_status_fail : R.string.transfer_download_status_fail);
				viewHolder.msgTextView.setText(data.getTransferType() == TransferType.upload.getValue() ? R.string.transfer_upload_check_tip_continue : R.string.transfer_download_check_tip_continue);
				viewHolder.statusTextView.setTextColor(Color.parseColor("#960000"));
				
			}
			
		}
		
	}
	
	/**
	 * Switches one row to the paused look. It is reached through MSG_TRANSFER_PAUSE after a stop
	 * callback.
	 */
	public void transferPause(int transferId,View view){
		
		if(view != null){
			//根据ID查询任务
			FileTransfer data = fileTransferManager.findTransferInfoById(transferId);
			ViewHolder viewHolder =  (ViewHolder)view.getTag();
			
			if(viewHolder != null && data != null && transferId == viewHolder.transferId){
				
				int statusResId    = R.drawable.icon_transfer_status_pause;
				
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.statusLayout.setVisibility(View.VISIBLE);
				viewHolder.sizeRateTextView.setVisibility(View.GONE);
				viewHolder.statusImageView.setBackgroundResource(statusResId);
				viewHolder.statusTextView.setText(data.getTransferType() == TransferType.upload.getValue() ? R.string.transfer_upload_status_pause : R.string.transfer_download_status_pause);
				viewHolder.msgTextView.setText(data.getTransferType() == TransferType.upload.getValue() ? R.string.transfer_upload_check_tip_continue : R.string.transfer_download_check_tip_continue);
				viewHolder.statusTextView.setTextColor(Color.parseColor("#444444"));
				
			}
			
		}
		
	}
	
	/**
	 * Does not use transferId. It only forwards code 9 to the owner's handler, and only when a
	 * view is given.
	 */
	public void transferFinish(int transferId,View view){
		
		if(view != null){
			
			if(transferHandler != null){
				transferHandler.sendEmptyMessage(9);
			}
			
		}
		
	}
	
	/**
	 * The extra status check skips the redraw when the task has already left the ready state, for
	 * example because it started before this message was handled.
	 */
	public void transferReady(int transferId,View view){
		
		if(view != null){
			//根据ID查询任务
			FileTransfer data = fileTransferManager.findTransferInfoById(transferId);
			ViewHolder viewHolder =  (ViewHolder)view.getTag();
			
			if(viewHolder != null && data != null && transferId == viewHolder.transferId && data.getTransferStatus() == TransferStatus.ready.getValue()){
				
				int statusResId    = R.drawable.icon_transfer_status_waiting;
				
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.statusLayout.setVisibility(View.VISIBLE);
				viewHolder.sizeRateTextView.setVisibility(View.GONE);
				viewHolder.statusImageView.setBackgroundResource(statusResId);
				viewHolder.statusTextView.setText(data.getTransferType() == TransferType.upload.getValue() ? R.string.transfer_upload_status_ready : R.string.transfer_download_status_ready);
				viewHolder.msgTextView.setText(data.getTransferType() == TransferType.upload.getValue() ? R.string.transfer_upload_check_tip_pause : R.string.transfer_download_check_tip_pause);
				viewHolder.statusTextView.setTextColor(Color.parseColor("#d68300"));
				
			}
			
		}
		
	}
	
	/**
	 * Handles taps on a row's main area and on its cancel button. It looks up the task afresh by
	 * the id stored in the row's holder.
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View view) {
			
			Object tag = view.getTag();

			View convertView       = null;
			FileTransfer fileInfo  = null;
			
			// If the tag is not a View, fileInfo stays null. Both changeTransferStatus and
			// cancelTransfer then return without doing anything.
			if(tag instanceof View ){
				convertView = (View)tag;
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
				fileInfo = fileTransferManager.findTransferInfoById(viewHolder.transferId);
			}
			
			switch (view.getId()) {
			
			case R.id.rl_main_click:
				//开始或暂停
				changeTransferStatus(fileInfo,convertView);
				
				break;
				
			case R.id.ll_transfer_cancel:
				//取消传输任务
				cancelTransfer(fileInfo);
				
				break;
				
			default:
				break;
				
			}
			
		}
		
	};
	
	//暂停和开始
	public void changeTransferStatus(final FileTransfer fileInfo,final View convertView){
		
		// The status is re-read from the manager rather than taken from fileInfo, so the choice
		// between stop and resume uses the latest state.
		if(fileInfo != null){
			
			//根据ID查询任务
			FileTransfer data = fileTransferManager.findTransferInfoById(fileInfo.getId());
			
			// A final copy so the anonymous listeners can read the id.
			final FileTransfer ft = data;
			
			// A working or ready task is stopped. A cancelled or failed task is resumed. Any other
			// status gets no call.
			if(data.getTransferStatus() == TransferStatus.working.getValue() || data.getTransferStatus() == TransferStatus.ready.getValue()){
				
				if(data.getTransferType() == TransferType.upload.getValue()){
					fileTransferManager.stopUpload(data.getId(), new IStopUploadListener() {
						
						@Override
						public void onStopUploadSuccess(int uploadId) {
							// Posted to the internal handler, not applied here, so the view update
							// runs on that handler's looper thread whatever thread the listener is
							// called on.
							Message msg = new Message();
							msg.what    = MSG_TRANSFER_PAUSE;
							msg.arg1    = ft.getId();
							msg.obj     = convertView;
							handler.sendMessage(msg);
						}
						
						// Failure does nothing, so the row keeps its current look.
						@Override
						public void onStopUploadFail(int uploadId, String msg) {

						}

						// Also treated as paused. It gives the same display as a successful stop.
						@Override
						public void onStopUploaded(int uploadId) {
							Message msg = new Message();
							msg.what    = MSG_TRANSFER_PAUSE;
							msg.arg1    = ft.getId();
							msg.obj     = convertView;
							handler.sendMessage(msg);
						}
					});
				}else{
					fileTransferManager.stopDownload(data.getId(), new IStopDownloadListener() {
						
						@Override
						public void onStopDownloadSuccess(int downloadId) {
							Message msg = new Message();
							msg.what    = MSG_TRANSFER_PAUSE;
							msg.arg1    = ft.getId();
							msg.obj     = convertView;
							handler.sendMessage(msg);
						}
						
						@Override
						public void onStopDownloadFail(int downloadId) {
							
						}

						@Override
						public void onStopDownloaded(int downloadId) {
							Message msg = new Message();
							msg.what    = MSG_TRANSFER_PAUSE;
							msg.arg1    = ft.getId();
							msg.obj     = convertView;
							handler.sendMessage(msg);
						}
						
					});
				}
				
			}else if(data.getTransferStatus() == TransferStatus.cancel.getValue() || data.getTransferStatus() == TransferStatus.fail.getValue()){
				
				if(data.getTransferType() == TransferType.upload.getValue()){
					
					fileTransferManager.resumeUpload(context, data.getId(), new IResumeUploadListener() {
						
						@Override
						public void onResumeUploadSuccess(int uploadId) {
							//任务进入准备状态
							Message msg = new Message();
							msg.what    = MSG_TRANSFER_READY;
							msg.arg1    = ft.getId();
							msg.obj     = convertView;
							handler.sendMessage(msg);
						}
						
						@Override
						public void onResumeUploadFail(int uploadId, String msg) {
							
						}
					});
					
				}else{
					
					//resumeDownload
					fileTransferManager.resumeDownload(context, data.getId(), new IResumeDownloadListener() {
						
						@Override
						public void onResumeDownloadSuccess(int downloadId) {
							//任务进入准备状态
							Message msg = new Message();
							msg.what    = MSG_TRANSFER_READY;
							msg.arg1    = ft.getId();
							msg.obj     = convertView;
							handler.sendMessage(msg);
						}
						
						@Override
						public void onResumeDownloadFail(String msg) {
							
						}
					});
					
				}
				
			}
			
		}
		
	}
	
	//取消任务
	private void cancelTransfer(final FileTransfer fileInfo){
		
		if(fileInfo == null){
			return;
		}
		
		//根据ID查询任务
		final FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(fileInfo.getId());

		if(fileTransfer != null){
			
			// The word for download or upload that is filled into the confirmation text.
			String typeName = fileTransfer.getTransferType() == TransferType.download.getValue() ? "下载" : "上传";
			
			ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(context);
			builder.setTitle(R.string.common_tip);
			builder.setMessage(String.format(context.getResources().getString(R.string.transfer_recycle_task), typeName));
			builder.setNegativeButton(R.string.common_cancel, null);
			builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Removal is requested with no listener, so nothing here waits for it to
					// finish before the messages below are sent.
					if(fileTransfer.getTransferType() == TransferType.download.getValue()){
						//下载
						
						fileTransferManager.removeDownload(fileTransfer.getId(), null);
						
					}else{
						//上传
						
						fileTransferManager.removeUpload(fileTransfer.getId(), null);
						
					}
					
					// Carries the task id and type in its arguments. No view is attached.
					Message msg  = new Message();
					msg.what     = MSG_TRANSFER_FINISH;
					msg.arg1     = fileTransfer.getId();
					msg.arg2     = fileTransfer.getTransferType();
					handler.sendMessage(msg);
					
					//通知列表刷新
					if(transferHandler != null){
						transferHandler.sendEmptyMessage(9);
					}
				}
			});
			builder.create().show();
			
		}
		
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the adapter. Each case forwards to the matching single-row method.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
				//暂停
				case MSG_TRANSFER_PAUSE:{
					transferPause(msg.arg1, (View)msg.obj);
					break;
				}
				
				//准备
				case MSG_TRANSFER_READY:{
					transferReady(msg.arg1, (View)msg.obj);
					
					break;
				}
				
				//删除操作完成
				case MSG_TRANSFER_FINISH:{
					transferFinish(msg.arg1, (View)msg.obj);
					
					break;
				}
				
				default:break;
			
			}
			
		};
		
	};
	
}
