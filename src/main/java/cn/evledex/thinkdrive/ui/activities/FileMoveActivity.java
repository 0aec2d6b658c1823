/*
 * Lets the user pick a destination folder on a user, group, enterprise or library disk, then
 * either submits a move or copy of the passed file ids into that folder or returns the chosen
 * upload path to the caller. Intent extras read in onCreateInitData set the disk type and decide
 * which submit listener is attached. onCreateTaskLoadData picks the starting folder id. refreshUI
 * and initListView then fill the DiskFileManagerView from the local cache, and the view's
 * header-load callback fetches the server list through the blocking AsyncList helper. Item clicks,
 * the back key and the title back button keep the title, the selected-folder text and the
 * DirectoryBar in step with the view's current parent id, and results from the move and
 * folder-create managers come back as messages on handler.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileMoveFactory;
import cn.evledex.thinkdrive.logic.commonaction.FolderCreateFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileMoveManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFolderCreateManager;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByDate;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByName;
import cn.evledex.thinkdrive.logic.cropdisk.CropDiskFactory;
import cn.evledex.thinkdrive.logic.cropdisk.interfaces.ICropDiskManager;
import cn.evledex.thinkdrive.logic.cropdisk.interfaces.IGetCropDiskFileListListener;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupDiskFileListListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.http.model.request.FolderCreateReq;
import cn.evledex.thinkdrive.logic.http.model.request.FolderMoveOrCopyReq;
import cn.evledex.thinkdrive.logic.http.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.DiskEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.directory.DirectoryBar;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FileManagerUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件转移到那个文件夹目录选择，组件，目录选择,自身
 *
 */
public class FileMoveActivity extends SimpleFragmentActivity {

	private TitleBarView titleBarView;
	private DiskFileManagerView fileListView;
	private Button submitBtn;
	private Button cacelBtn;
	private DirectoryBar directoryBar = null;
	/**
	 * Request form of fileIds, built once in onCreateInitData with each file's cached version; it
	 * stays null when no ids were passed.
	 */
	private List<FolderMoveOrCopyReq.FileIdObject> fileIdList;
	private LinearLayout msgTipLayout;	//提示层
	private IRemoteFileManager remoteFileManager = null;
	private IGroupDiskManager groupDiskManager = null;
	private IUserDiskManager userDiskManager = null;
	private ICropDiskManager cropDiskManager = null;
	private int diskType; //网盘类型
	/**
	 * Read from the intent and sent unchanged with every move or copy request.
	 */
	private int creatorUsn;
	private String groupId;//传递到当前组件的主键 -for group disk
	/**
	 * Starting folder id set in onCreateTaskLoadData; for group and enterprise disks it is the
	 * group id, which the new-folder dialog also looks up as a GroupInfo.
	 */
	private String parentId;//当前目录主键
	private TextView tv_select_folder;
	
	/**
	 * Ids of the files being moved or copied; besides feeding the requests, they are filtered out
	 * of every folder list so a selected folder cannot be chosen as its own destination.
	 */
	private ArrayList<String> fileIds;
	private String titleStr;
	
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.filemove_activity;
	}
	
	/**
	 * load data request message
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			// Success path: returns the message text, the original ids and the folder the user was
			// in, with result code 4.
			case 4:
				submitBtn.setEnabled(true);
				intent.putExtra("msg", String.valueOf(msg.obj));
				intent.putExtra("fileIds", fileIds);
				intent.putExtra("parentId", fileListView.getParentFileId());
				setResult(4, intent);
				finish();
				break;
			case 17:
				MessageBarUtil.showAppMsg(getString(R.string.tips_createfloder_suc), TipType.info.getValue(), FileMoveActivity.this);
				break;
			case 18:
				String errorTips = (String)msg.obj;
				MessageBarUtil.showAppMsg(errorTips, TipType.error.getValue(), FileMoveActivity.this);
				break;
			// FolderCreateManager sends 2147483643 (with the root id) after a top-level folder.
			case 2147483643:
			// Both codes reload the current folder through the view, which ends in
			// loadHeaderDataTask.
			case 16:
				fileListView.onRefreshing();
				break;
			case 19:
				// An obj of 1 shows the empty page; 0, null or any other value hides the tip
				// layer.
				if(null!=msg.obj&&(Integer)msg.obj==1){
					showEmptyLayout();
				}else{
					hiddenMsgLayout();
				}
				break;
			case 5:
			// Here msg.obj must be an Integer, since the cast unboxes it into the "code" extra
			// returned with result code 5.
			case 45:
				submitBtn.setEnabled(true);
				intent.putExtra("code", (Integer)msg.obj);
				setResult(5, intent);
				finish();
				break;
			case 23:
				// 延迟弹出软键盘
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						InputMethodManager imm=(InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						timer.cancel();
					}};
                timer.schedule(task, 100);
				break;
			case 44:
				// Returns the message text with result code 44.
				submitBtn.setEnabled(true);
				intent.putExtra("msg", String.valueOf(msg.obj));
				setResult(44, intent);
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	 
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView)findViewById(R.id.thinkdrive_titlebar);
       titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
       fileListView = (DiskFileManagerView)findViewById(R.id.filelist);
       submitBtn = (Button) findViewById(R.id.submit_btn);
       cacelBtn = (Button)findViewById(R.id.cancel_btn);
       directoryBar = (DirectoryBar) findViewById(R.id.directory_bar);
       msgTipLayout = (LinearLayout) findViewById(R.id.tip_none);
       tv_select_folder = (TextView) findViewById(R.id.tv_select_folder);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		fileListView.setOnItemClickListener(onItemClickListener);
		// Cancel finishes without calling setResult, so the caller receives Android's default
		// canceled result.
		cacelBtn.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		
		// The "MoveOrUpload" extra chooses the mode: "move" and "copy" attach their submit
		// listeners and put the file count on the button (for example, 3 ids are formatted into
		// the move label); any other value, including a missing one, means upload-path selection.
		diskType = getIntent().getExtras().getInt("diskType");
		creatorUsn = getIntent().getExtras().getInt("creatorUsn");
		groupId = getIntent().getExtras().getString("groupId");
		fileIds = getIntent().getExtras().getStringArrayList("fileIdList");
		titleStr = getIntent().getExtras().getString("MoveOrUpload");
		if("move".equals(titleStr)){
			titleStr=getString(R.string.moveto);
			submitBtn.setOnClickListener(moveAvoidForceListener);
			if(fileIds!=null&&!fileIds.isEmpty()){
				String submitStr=String.format(getString(R.string.common_move), fileIds.size());
				submitBtn.setText(submitStr);
			}
		}else if("copy".equals(titleStr)){
			titleStr="添加到";
			submitBtn.setOnClickListener(copyAvoidForceListener);
			if(fileIds!=null&&!fileIds.isEmpty()){
				String submitStr=String.format(getString(R.string.common_copy), fileIds.size());
				submitBtn.setText(submitStr);
			}
		}else{
			titleStr=getString(R.string.upload_path);
			submitBtn.setOnClickListener(uploadAvoidForceListener);
		}
		
		// Each id is assumed to be in the local cache, because its version is read from the cached
		// RemoteFile.
		if (fileIds != null) {
			fileIdList = new ArrayList<FolderMoveOrCopyReq.FileIdObject>();
			for (String str : fileIds) {
				IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
				RemoteFile rf = remoteFileManager.findLocalFileByFileId(str);
				FolderMoveOrCopyReq.FileIdObject foFileIdObject = new FolderMoveOrCopyReq.FileIdObject();
				foFileIdObject.setAppFileId(str);
				foFileIdObject.setFileVersion((int) rf.getFileVersion());
				fileIdList.add(foFileIdObject);
			}
		}
		
		this.remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		userDiskManager = UserDiskFactory.getUserDiskManager();
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		cropDiskManager = CropDiskFactory.getCropDiskManager();
		titleBarView.change2Model(7);
	}

	@Override
	protected void onCreateTaskLoadData() {
		// The user disk starts at the user disk manager's root id; every other disk type starts at
		// groupId, which for the library can be null.
		if(diskType==DiskType.userDisk.getValue()){
			parentId=userDiskManager.getRootParentFileId();
		}else{
			parentId=groupId;
		}
	}

	@Override
	protected void onCreateTaskAddView() {
		// Posts the starting id as a refresh message, which reaches refreshUI with that id as obj.
		sendMessage(obtainMessage(MSG_REFRESH_UI
				, parentId));
	}

	@Override
	protected void refreshUI(Object obj) {
		// The library's top level has no id: its files carry no group id.
		if(null!=obj || diskType==DiskType.cropLibDisk.getValue()){
			String parentId=(String)obj;
			initListView(parentId);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean goParentFolder;
		// Back first tries to move up one folder and hides the empty page. If the view did move
		// up, the key is consumed and the title and bar follow; at the top level the key falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
    			&& event.getAction() == KeyEvent.ACTION_DOWN) {
        	goParentFolder = fileListView.goParentFolder();
        	handler.obtainMessage(19, 0).sendToTarget();
        	if (goParentFolder) {
        		changeTitle(fileListView.getParentFileId());
        		directoryBar.removeItem();
        		return goParentFolder;
    		}
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 根据当前目录更新标题和已选文件夹
	 */
	private void changeTitle(String ParentFileId){
		String titleName;
		
		// Title order: the view's parent name when it is non-empty. Otherwise the choice goes by
		// disk type: the user disk uses the cached folder path, or the user disk name when the id
		// is not cached (as for the root); the library uses its fixed name; group and enterprise
		// use the cached path joined to the name (path "/a", name "b" gives "/a/b"), or the
		// group's name when the id is a group id.
		if(TextUtils.isEmpty(fileListView.getParentFileName())){
			if(diskType==DiskType.userDisk.getValue()){
				RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(ParentFileId);
				if(remoteFile==null){
					titleName=DiskName.userDisk.getValue();
				}else{
					titleName=remoteFile.getFilePath();
				}
			}else if(diskType==DiskType.cropLibDisk.getValue()){
				titleName=DiskName.cropLibDisk.getValue();
			}else{
				RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(ParentFileId);
				if(remoteFile==null){
					GroupInfo groupInfo=groupDiskManager.findGroupInfo(ParentFileId);
					titleName=groupInfo.getGroupName();
				}else{
					titleName=remoteFile.getFilePath()+File.separatorChar+remoteFile.getFileName();
				}
			}
		}else{
			titleName = fileListView.getParentFileName();
		}
		titleBarView.setTitle(titleName);
		
		changeSelectFolder(titleName);
	}
	
	/**
	 * 改变底部的选择层文字
	 * @param selectName
	 */
	private void changeSelectFolder(String selectName) {
		// Builds the label as resource prefix + name + ")", with "?" standing in for an empty
		// name; for example, "Docs" yields prefix + "Docs)".
		StringBuilder strBuilder=new StringBuilder(getString(R.string.filemove_selected_folder));
		if(TextUtils.isEmpty(selectName)){
			strBuilder.append("?");
		}else{
			strBuilder.append(selectName);
		}
		strBuilder.append(")");
		tv_select_folder.setText(strBuilder.toString());
	}
	
	/**
	 * 获取DISKFILE信息
	 * @param parentId
	 */
	private void initListView(String parentId){
		// The title and selected-folder text are updated before the list, so they already show the
		// folder being opened.
		changeTitle(parentId);
		List<DiskFile> files = new ArrayList<DiskFile>();
		// The library's top level (null) is not looked up locally: the list loads it from the server.
		List<RemoteFile> remoteFiles=parentId==null?new ArrayList<RemoteFile>():remoteFileManager.getFolderByParentFileId(parentId);
		
		// Drops the files being moved and every entry whose file sort is 100 from the cached
		// folder list.
		if(fileIds!=null){//显示目录时，屏蔽本身的主键目录
			List<RemoteFile> tempList=new ArrayList<RemoteFile>();
			for(RemoteFile  rf :remoteFiles){
				if(fileIds.contains(rf.getFileId())){
					tempList.add(rf);
				}
				if(rf.getFileSort()==100){
					tempList.add(rf);
				}
			}
			if(tempList.size()>0){
				// Removal happens after the loop, because removing inside the for-each would throw
				// ConcurrentModificationException.
				remoteFiles.removeAll(tempList);
			}
		}
		
		List<DiskFile> diskFiles=DiskFileManagerView.getDiskFiles(remoteFiles);
		if(null!=diskFiles){//文件排序
			// The saved order flag picks the sort: 0 sorts by date, 1 by name, and any other value
			// keeps the order returned by getDiskFiles.
			int orderFlag = ConfigUtil.getInstance().getDiskOrderFlag();
	        if (orderFlag == 0&& diskFiles!=null) {
	        	Collections.sort(diskFiles, new FileCompareByDate());
	        }
	        else if (orderFlag == 1&& diskFiles!=null){
	        	Collections.sort(diskFiles, new FileCompareByName());
	        }
		}
		// 存放、加载数据集合
		IFileManagerListener<DiskFile> fileManagerListener = new IFileManagerListener<DiskFile>() {

			@Override
			public void preLoadHeaderData(String preFileId,
					List<DiskFile> diskFiles) {

			}

			@Override
			public List<DiskFile> loadHeaderDataTask(String currentFileId,
					List<DiskFile> diskFiles) {
				// Blocks the calling thread until the server replies or the global cache closes,
				// then clears the view before handing back the fresh rows.
				List<RemoteFile> remoteFiles=new AsyncList(diskType, currentFileId).send();
				
				if (fileListView != null) {
					fileListView.clear();
				}

				return DiskFileManagerView.getDiskFiles(remoteFiles);
			}

			@Override
			public void postLoadHeaderData(String preFileId,
					List<DiskFile> diskFiles) {
				// Reports an empty or missing result as 19 with 1 and anything else as 19 with 0,
				// so the handler can switch the empty page on the UI thread.
				if (null == diskFiles || diskFiles.size() == 0) {
					handler.obtainMessage(19, 1).sendToTarget();
				} else {
					handler.obtainMessage(19, 0).sendToTarget();
				}
			}

			@Override
			public void preLoadFooterData(String currentFileId,
					List<DiskFile> diskFiles) {

			}

			@Override
			public List<DiskFile> loadFooterDataTask(String currentFileId,
					List<DiskFile> diskFiles) {
				return null;
			}

			@Override
			public List<DiskFile> postLoadFooterDataTask(String currentFileId,
					List<DiskFile> diskFiles) {
				return null;
			}
			
			@Override
			public void goChildFolder(String preFileId, String fileId) {
				// Opening a child re-enters refreshUI and then initListView with the child's id.
				sendMessage(obtainMessage(MSG_REFRESH_UI, fileId));
			}

			@Override
			public void onCheckedChanged(String preFileId, View buttonView,
					boolean isChecked) {
			}
		};

		// Three cases. If the id differs from the view's current parent and both are non-null, the
		// view is already set up, and cached rows are appended only while its list is empty. If
		// instead the folder was never initialised, a fresh adapter is installed and filled with
		// the sorted cached rows, followed by a refresh. Otherwise nothing changes.
		if(parentId!=null
				&& fileListView.getParentFileId()!=null
				&& !parentId.equals(fileListView.getParentFileId())){
			//返回上一级-进入下一级
			diskFiles = fileListView.getList();
			if(diskFiles == null || diskFiles.size() <= 0){//不在缓存判断中-添加数据
				List<DiskFile> udfi=FileManagerUtil.filterRepeatData(diskFiles,DiskFileManagerView.getDiskFiles(remoteFiles));
				fileListView.appendToBottomList(udfi);
				fileListView.refreshView();
			}
		}else if(!fileListView.isFileDirInited(parentId)){
			//进入一级菜单-需要第一次初始化文件夹目录
			fileListView.setAdapter(new DiskFileManagerAdapter(this,null));
			fileListView.initAdapter(this, parentId, diskFiles,
					DiskFile.class, fileManagerListener);
			fileListView.setIsNeesAsyncList(false);
			fileListView.onRefreshing();
		}

	}
	
	/**
	 * 复制文件-ASYC
	 * 
	 */
	private OnClickAvoidForceListener copyAvoidForceListener = new OnClickAvoidForceListener(){

		@Override
		public void onClickAvoidForce(View v) {
			// preClickCheck blocks submission at the library's top level. The button stays
			// disabled until a result message re-enables it, which prevents a second request.
			if(!preClickCheck()){
				submitBtn.setEnabled(false);
				IFileMoveManager fileMoveManager=FileMoveFactory.getFileMoveManager();
				FolderMoveOrCopyReq folderMoveOrCopyReq = new FolderMoveOrCopyReq();
				folderMoveOrCopyReq.setDiskType(String.valueOf(diskType));
				folderMoveOrCopyReq.setFileIdList(fileIdList);
				folderMoveOrCopyReq.setGroupId(groupId);
				folderMoveOrCopyReq.setCreatorUsn(creatorUsn);
				folderMoveOrCopyReq.setIsCopy(1);
				// The target is whatever folder the view currently shows; isCopy 1 marks this
				// request as a copy.
				folderMoveOrCopyReq.setToFolderId(fileListView.getParentFileId());
				fileMoveManager.moveFile(getApplicationContext(), folderMoveOrCopyReq, handler);
			}
			
			
		}
		
	};
	
	/**
	 * 移动文件-ASYC
	 */
	private OnClickAvoidForceListener moveAvoidForceListener = new OnClickAvoidForceListener(){

		@Override
		public void onClickAvoidForce(View v) {
			if(!preClickCheck()){
				submitBtn.setEnabled(false);
				IFileMoveManager fileMoveManager=FileMoveFactory.getFileMoveManager();
				FolderMoveOrCopyReq folderMoveOrCopyReq = new FolderMoveOrCopyReq();
				folderMoveOrCopyReq.setDiskType(String.valueOf(diskType));
				folderMoveOrCopyReq.setFileIdList(fileIdList);
				folderMoveOrCopyReq.setGroupId(groupId);
				folderMoveOrCopyReq.setCreatorUsn(creatorUsn);
				// Same request as the copy listener except that isCopy is 0.
				folderMoveOrCopyReq.setIsCopy(0);
				folderMoveOrCopyReq.setToFolderId(fileListView.getParentFileId());
				fileMoveManager.moveFile(getApplicationContext(), folderMoveOrCopyReq, handler);
			}
		}
		
	};
	
	private OnClickAvoidForceListener uploadAvoidForceListener = new OnClickAvoidForceListener(){

		@Override
		public void onClickAvoidForce(View v) {
			Intent data;
			data = new Intent();
			// At the top level the path is built from the disk's display name, with the group name
			// appended for disk types 2 and 3. Deeper down it is the current folder's cached local
			// path after "cache/" (".../cache/docs/a" gives "docs/a"), and the folder id is
			// returned too.
			if (fileListView.getAdapterDeep() == 1) {
				if(diskType==1){
					data.putExtra("remotePath", getString(R.string.common_userdisk));
				}else if(diskType==2){
					GroupInfo groupInfo=groupDiskManager.findGroupInfo(groupId);
					data.putExtra("remotePath", getString(R.string.common_groupdisk)+File.separatorChar+groupInfo.getGroupName());
				}else if(diskType==3){
					GroupInfo groupInfo=groupDiskManager.findGroupInfo(groupId);
					data.putExtra("remotePath", getString(R.string.common_enterprisedisk)+File.separatorChar+groupInfo.getGroupName());
				}
			}else{
				String localePath = fileListView.getParentItem().getFilePath();
				if(!"".equals(localePath)&&localePath!=null){
					int index = localePath.indexOf("cache/");
					String remotePath = localePath.substring(index+6);
					data.putExtra("remotePath", remotePath);
					data.putExtra("fileId", fileListView.getParentItem().getFileId());
				}
			}
			data.putExtra("parentId", fileListView.getParentFileId());
			// Uses the same result code 4 as a successful move, always with the current parent id.
			setResult(4, data);
			finish();
		}
		
	};
	
	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener(){

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			// The view handles the click first. The row is then found through the adapter's item
			// id rather than the raw position, and its last path segment ("/x/y/Docs" gives
			// "Docs") is pushed onto the DirectoryBar.
			fileListView.onItemClick(parent, view, position, id);
			int realPosition = (int)parent.getAdapter().getItemId(position);
			DiskFile item = fileListView.getList().get(realPosition);
			File file = new File(item.getFilePath());
			String directoryText = file.getName();
			directoryBar.addItem(directoryText);
		}
		
	};
	

	
	
	/**
	 * 标题返回按钮事件
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
        @Override
        public void onBackBtnClick(View v) {
        	// Same flow as the back key, except that at the top level this closes the activity
        	// directly.
        	boolean goParentFolder = fileListView.goParentFolder();
        	handler.obtainMessage(19, 0).sendToTarget();
        	if (!goParentFolder) {
				finish();
			}else{
				changeTitle(fileListView.getParentFileId());
        		directoryBar.removeItem();
			}
        }
        
		@Override
		public void onLeftClick(View v) {
		}
        
        @Override
        public void onRightClick(View v) {
        	if(!preClickCheck()){
	        	//新增文件夹
        		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        		View view = inflater.inflate(R.layout.createfolder_edit, null);
        		final EditText et = (EditText) view.findViewById(R.id.edittext);
        		
        		//文件名最大值
        		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(GlobleInfo.userInfo.getMaxFileNameLen())});
        		
        		ThinkDriveDialog.Builder build = new ThinkDriveDialog.Builder(FileMoveActivity.this);
        		build.setView(view);
        		build.setTitle(R.string.upload_newfoldername);
        		build.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
        		build.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						IFolderCreateManager folderCreateManager=FolderCreateFactory.getFolderCreateManager();
						// For group and enterprise disks the creator usn comes from the group's
						// createbyusn string, which must parse as a number. The parent is the
						// group id itself at the top level and the current folder deeper down.
						if (diskType == DiskType.groupDisk.getValue()||diskType == DiskType.enterpriseDisk.getValue()){
							GroupInfo groupInfo=groupDiskManager.findGroupInfo(parentId);
							if (fileListView.getAdapterDeep() == 1) {
								FolderCreateReq folderCreateReq = new FolderCreateReq();
								folderCreateReq.setCreatorUsn(Integer.parseInt(groupInfo.getCreatebyusn()));
								folderCreateReq.setDiskType(String.valueOf(diskType));
								folderCreateReq.setFileName(et.getText().toString());
								folderCreateReq.setGroupId(groupInfo.getGroupId());
								folderCreateReq.setParentId(groupInfo.getGroupId());
								folderCreateManager.createFile(FileMoveActivity.this, folderCreateReq, handler);
							}else{
								FolderCreateReq folderCreateReq = new FolderCreateReq();
								folderCreateReq.setCreatorUsn(Long.parseLong(groupInfo.getCreatebyusn()));
								folderCreateReq.setDiskType(String.valueOf(diskType));
								folderCreateReq.setFileName(et.getText().toString());
								folderCreateReq.setGroupId(groupInfo.getGroupId());
								folderCreateReq.setParentId(fileListView.getParentFileId());
								folderCreateManager.createFile(FileMoveActivity.this, folderCreateReq, handler);
							}
						}else{
							// User and library disks at the top level send parent "-1", usn 0 and
							// no group; deeper levels set only the disk type, name and current
							// parent.
							if(fileListView.getAdapterDeep()==1){
								FolderCreateReq folderCreateReq = new FolderCreateReq();
								folderCreateReq.setCreatorUsn((long)0);
								folderCreateReq.setDiskType(String.valueOf(diskType));
								folderCreateReq.setFileName(et.getText().toString());
								folderCreateReq.setGroupId(null);
								folderCreateReq.setParentId("-1");
								folderCreateManager.createFile(FileMoveActivity.this, folderCreateReq, handler);
							}else{
								FolderCreateReq folderCreateReq = new FolderCreateReq();
								folderCreateReq.setDiskType(String.valueOf(diskType));
								folderCreateReq.setFileName(et.getText().toString());
								folderCreateReq.setParentId(fileListView.getParentFileId());
								folderCreateManager.createFile(FileMoveActivity.this, folderCreateReq, handler);
							}
						}
					}
				});
        		build.create().show();
        		// Sent right after show() so the handler can raise the keyboard for the name
        		// field.
        		handler.obtainMessage(23).sendToTarget();
        	}
        }
    };
    
    /**
	 * 企业库第一层禁止操作时提示
	 */
	private boolean preClickCheck(){
		// Returns true, and shows a warning, only for the library disk at depth 1; callers go
		// ahead only when it returns false.
		boolean isForbidClick = false;
		if(diskType == DiskType.cropLibDisk.getValue() && fileListView.getAdapterDeep() == 1){//第一层
			isForbidClick = true;
			MessageBarUtil.showAppMsg(getString(R.string.filemove_folder_impractical), TipType.warn.getValue(), FileMoveActivity.this);
		} 
		return isForbidClick;
	}
	
	
	/**
	 * 显示文件为空提示
	 */
	private void showEmptyLayout() {
		DiskEmptyPageView diskEmptyPageView = new DiskEmptyPageView(this,R.string.disk_no_file);//提示
        // Clearing first keeps repeated empty messages from stacking several empty-page views.
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(LinearLayout.VISIBLE);
        msgTipLayout.addView(diskEmptyPageView);
	}
	
	/**
	 * 隐藏提示层
	 */
	private void hiddenMsgLayout() {
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(LinearLayout.GONE);
	}
	
	//发起异步请求并等待结果，获取文件夹列表
	class AsyncList{
		private int diskType = DiskType.userDisk.getValue();
		private String parentId = null;
		/**
		 * Volatile so the polling loop sees the flag set from the callback.
		 */
		private volatile boolean isFinish = false;
		/**
		 * Stays null when the request fails or when the wait ends because the global cache closed.
		 */
		private List<RemoteFile> remoteFiles=null;
		public AsyncList(int diskType,String parentId){
			this.diskType = diskType;
			this.parentId = parentId;
		}
		
		public List<RemoteFile> send(){
			if(diskType==DiskType.userDisk.getValue()){
				userDiskManager.getUserDiskFolderList(parentId, -1, -1, new IGetUserDiskFileListListener() {
					
					@Override
					public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var userDiskFiles) {
						
					}
					
					@Override
					public void onSuccessCallback(List<RemoteFile> userDiskFiles) {
						// The data is stored before isFinish is set, so send never returns ahead
						// of the filtered list.
						filterFilesData(userDiskFiles);
						isFinish = true;
					}
					
					@Override
					public void onFailCallback(int errorCode, String msg) {
						isFinish = true;
					}
				});
			}else if(diskType==DiskType.cropLibDisk.getValue()){
				cropDiskManager.getCropDiskFolderList(parentId, new IGetCropDiskFileListListener() {
					
					@Override
					public void onSuccessCallback(List<RemoteFile> remoteFiles) {
						filterFilesData(remoteFiles);
						isFinish = true;
					}
					
					@Override
					public void onFailCallback(int errorCode, String msg) {
						isFinish = true;
					}
				});
			}else{
				// The group's creator usn is sent when the group is known locally; otherwise an
				// empty string is sent.
				String createdByUsn="";
				GroupInfo groupInfo=groupDiskManager.findGroupInfo(groupId);
				if(groupInfo!=null){
					createdByUsn = groupInfo.getCreatebyusn();
				}
				groupDiskManager.getGroupDiskFolderList(parentId, diskType, createdByUsn, -1, -1, new IGetGroupDiskFileListListener() {
					
					@Override
					public void onSuccessCallback(List<RemoteFile> groupDiskFiles) {
						filterFilesData(groupDiskFiles);
						isFinish = true;
					}
					
					@Override
					public void onFailCallback(int errorCode, String msg) {
						isFinish = true;
					}
				});
			}

			//等待
			while(!isFinish && !GlobleInfo.isClosedGlobleCache){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			return remoteFiles;
		}
		
		/**
		 * Applies the same filter as initListView, removing the selected ids and file-sort-100
		 * entries in place from the list the callback delivered.
		 */
		private void filterFilesData(List<RemoteFile> diskFiles){
			List<RemoteFile> tempList=new ArrayList<RemoteFile>();
			remoteFiles = diskFiles;
			for(RemoteFile  rf :remoteFiles){
				if(fileIds!=null && fileIds.contains(rf.getFileId())){
					tempList.add(rf);
				}
				if(rf.getFileSort()==100){
					tempList.add(rf);
				}
			}
			if(tempList.size()>0){
				remoteFiles.removeAll(tempList);
			}
		}
	}
}
