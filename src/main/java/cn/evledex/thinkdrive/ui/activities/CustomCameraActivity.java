/*
 * Camera capture and upload screen. On create it reads the target folder path from the intent and
 * launches the system camera to write a timestamped JPEG. When the camera returns with a file, a
 * preview layout with cancel, retry and upload buttons replaces the screen. Cancel deletes the
 * photo and closes; retry deletes it and reopens the camera; upload queues a background transfer
 * and reopens the camera one second later. The result handler and the click listener both use
 * imageFile and remotePath.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import cn.evledex.thinkdrive.service.utils.SDCardUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义拍照Activity 
 */
public class CustomCameraActivity extends SimpleFragmentActivity {
	/**
	 * Set from the "path" extra. upload compares it against the three root-disk display names and
	 * uses it to find the group or folder record.
	 */
	private String remotePath =""; // 当前目录
    /**
     * -1 means no transfer was queued. upload resets it before each attempt and checks it at the
     * end.
     */
    private int transferId = -1;
    /**
     * init replaces this on each run, so the buttons always act on the most recent capture.
     */
    private File imageFile = null;
	private Handler handler = new Handler();
	private DisplayImageOptions options ;
	/**
	 * Delay in milliseconds between queuing an upload and reopening the camera.
	 */
	private static final int INTERVAL_TIME = 1000;
	
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
	}

	@Override
	protected int getContentViewLayoutResId() {
		// No layout is supplied here; the preview layout is set in onActivityResult once a photo
		// exists.
		return 0;
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		Bundle b = getIntent().getExtras();
		// The target folder must be passed as the "path" extra.
		remotePath = b.getString("path");
		init();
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
	
    /**
     * Starts the camera with request code 1, which onActivityResult matches. If there is no SD
     * card, it only shows a warning. The preview image options are rebuilt on every call,
     * including on retry.
     */
    private void init() {
    	if (SDCardUtil.isSDCardExist()) 
		{
    		imageFile = getOutputMediaFile();
	        //此处为系统相机
	        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        Uri uri = Uri.fromFile(imageFile);				        
	        cameraIntent.putExtra("orientation", 0);
	        	        
	        // With EXTRA_OUTPUT the camera writes the full image to imageFile. That is why
	        // onActivityResult checks whether the file exists rather than reading the returned
	        // Intent.
	        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	        startActivityForResult(cameraIntent, 1);
		}else
		{
			MessageBarUtil.showAppMsg("加载存储卡失败", TipType.warn.getValue(), CustomCameraActivity.this);
		}
    	//初始化显示图片功能
    	options = new DisplayImageOptions.Builder()
       .cacheInMemory(false)
       .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
       .considerExifParams(true)
       .bitmapConfig(Bitmap.Config.RGB_565) 
       .build();
    }
    
    /**
     * Creates the directory if needed and returns a File that does not exist yet. Only the camera
     * writes it. The name is "I", twelve digits (two each for year, month, day, hour, minute and
     * second) and ".jpg". Two captures in the same second get the same name.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(BaseConfig.CAMERA_DIR);
        /**Create the storage directory if it does not exist*/
        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        /**Create a media file name**/
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String timeStamp = sdf.format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "I" + timeStamp + ".jpg");
    }
    
    /**
     * Whether to show the preview depends on whether the file exists, not on resultCode. If the
     * camera wrote nothing, the activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (imageFile.exists()) {
                	//在系统拍照与自定义显示画面间切换
                    LayoutInflater lif = LayoutInflater.from(getApplicationContext());
                    View contentView = lif.inflate(R.layout.customcamera_activity, null);
                    FrameLayout buttonCancel = (FrameLayout)contentView.findViewById(R.id.button_cancel); // 取消按钮
                    FrameLayout buttonRetry = (FrameLayout)contentView.findViewById(R.id.button_retry); // 返回按钮
                    ImageView buttonUpload = (ImageView)contentView.findViewById(R.id.button_upload); // 上传按钮
                    ImageView ivPreView = (ImageView)contentView.findViewById(R.id.camera_preview); //图片预览 
                     
                    ImageLoader.getInstance().displayImage("file://"+imageFile.getPath(), ivPreView, options);
                    buttonCancel.setOnClickListener(clickListener);
                    buttonUpload.setOnClickListener(clickListener);
                    buttonRetry.setOnClickListener(clickListener);
                    
                    // Replaces the current screen with the preview. On retry or upload, init
                    // launches the camera again over it.
                    setContentView(contentView);
                } else {
                	finish();
                }
            }
        }
    }
    
    /**
     * One listener serves the three preview buttons and branches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.button_cancel: {
					imageFile.delete();
					finish();
				}
				break;
				case R.id.button_retry: {
					// The discarded photo is deleted before init makes a new file and reopens the
					// camera.
					imageFile.delete();
					init();
				}
				break;
				case R.id.button_upload: {
					//再次确认仅wifi情况下上传
		    		boolean flag = ConfigUtil.getInstance().getUploadInWifiFlag();
		    		if (flag)
		    		{
		    			if (NetworkCheckUtil.isNetworkAvailable(CustomCameraActivity.this)) {
		    				if (!NetworkCheckUtil.checkWifiNetwork(CustomCameraActivity.this)) {
		    		    		MessageBarUtil.showAppMsg("您设置了仅wifi环境上传", TipType.warn.getValue(), CustomCameraActivity.this);
							   	return;
			        		}
		    			}
		    		}
		    		  // The photo is kept for the transfer. The camera reopens after
		    		  // INTERVAL_TIME, 1000 ms, so the next shot can be taken.
		    		  upload(imageFile);
		    	      handler.postDelayed(new Runnable() { 
		    	        public void run() { 
		                  init();
		    	        } 
		    	     }, INTERVAL_TIME);
				}
				break;
			}
		}
    };
    
    /**
     * 文件上传
     * @param file 待上传的文件
     */
	private void upload(File file){
		IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
		transferId = -1;
		// Splits remotePath for the personal-disk lookup; for example, "/a/b" gives parent "/a"
		// and name "b".
		File rf = new File(remotePath);

		// Uploads to a root folder go to the personal disk with remote id "-1" and no group or
		// creator.
		if(remotePath.equals(getString(R.string.common_groupdisk)) || remotePath.equals(getString(R.string.common_enterprisedisk)) || remotePath.equals(getString(R.string.common_userdisk))){ // 根目录上传，按个人网盘上传
			UploadParams upParams = FileTransferUtil.getUploadParams(null, "-1", null, file.getParent(), remotePath, file.getName(), null,
					DiskType.userDisk.getValue(), TransferFileType.normal.getValue());
			transferId = fileTransferManager.upload(getApplication(), upParams);
		}else if(LocalePathUtil.isNowGroup(remotePath)){ // 团队上传，需要根据路径获取remoteId、groupId,团队上传remoteId与groupId一样
			IGroupDiskManager groupDiskManager = GroupDiskFactory.getGroupDiskManager();
			GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
			if(groupInfo == null){
				MessageBarUtil.showAppMsg("查找目录出错", TipType.error.getValue(), CustomCameraActivity.this);
			}else{
				UploadParams upParams = FileTransferUtil.getUploadParams(null, groupInfo.getGroupId(), groupInfo.getGroupId(), file.getParent(), remotePath, file.getName(), groupInfo.getCreatebyusn(),
						DiskType.groupDisk.getValue(), TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(), upParams);
			}
		}else if(LocalePathUtil.isNowEnterPriseGroup(remotePath)){ // 企业上传，需要根据路径获取remoteId、groupId,企业上传remoteId与groupId一样
			IGroupDiskManager groupDiskManager = GroupDiskFactory.getGroupDiskManager();
			GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
			if(groupInfo == null){
				MessageBarUtil.showAppMsg("查找目录出错", TipType.error.getValue(), CustomCameraActivity.this);
			}else{
				UploadParams upParams = FileTransferUtil.getUploadParams(null, groupInfo.getGroupId(), groupInfo.getGroupId(), file.getParent(), remotePath, file.getName(), groupInfo.getCreatebyusn(),
						DiskType.cropLibDisk.getValue(), TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(), upParams);
			}
		}else{ // 个人上传，需要根据路径、名称获取remoteId
			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
			RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(rf.getParent(), rf.getName());
			// transferId stays -1 here, so the failure message at the end is shown after this
			// error message.
			if(remoteFile == null){
				MessageBarUtil.showAppMsg("查找目录出错", TipType.error.getValue(), CustomCameraActivity.this);
			}else{
				UploadParams upParams = FileTransferUtil.getUploadParams(null, remoteFile.getFileId(), remoteFile.getGroupId(), file.getParent(), remotePath, file.getName(), remoteFile.getCreateByUsn(),
						remoteFile.getDiskType(), TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(), upParams);
			}
		}
		
		// Any branch that queued a transfer replaces the -1 sentinel; otherwise the failure
		// message is shown.
		if(transferId != -1){
			MessageBarUtil.showAppMsg("后台上传中", TipType.info.getValue(), CustomCameraActivity.this);
		}else{
			MessageBarUtil.showAppMsg("上传失败，请检查网络并重试。", TipType.info.getValue(), CustomCameraActivity.this);
		}
	}
}
