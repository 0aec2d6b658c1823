/*
 * Shows the local videos passed in through the launching intent as a selectable grid, lets the
 * user pick a remote destination folder and queues the selected files for upload. Each Video's
 * select flag and filePathSelectedList are kept in step by the grid taps, the title-bar select-all
 * button and the photo-list result, while the title text and upload-button colour mirror the
 * selection count. The path row opens FileMoveActivity, and its result replaces remotePath,
 * recivedFileId and the intent's parentId extra. The upload button checks its preconditions,
 * starts UploadThread and finishes the activity. The thread then calls upload once per selected
 * path and broadcasts the collected transfer ids once at the end.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.LocalePathUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.video.vo.Video;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频上传
 * 
 */
public class GridVideoViewActivity extends SimpleFragmentActivity {
	/** 请求码 **/
	public static final int requestCode = 1;

	/**
	 * center part
	 */

	private GridView videoGridView;

	private VideoGridAdapter videoGridAdapter;

	private TitleBarView titleBarView;

	// path
	private TextView pathtext;
	// uploadbtntext
	private TextView uploadbtntext;

	private LinearLayout pathLayout;

	// 上传按钮
	private LinearLayout uploadButton;

	private IGroupDiskManager groupDiskManager;

	private IRemoteFileManager remoteFileManager;

	/**
	 * 图片缩放显示的
	 */
	private ImageView normalImage;

	// 是否原图
	private ImageView originalImage;

	private LinearLayout image;

	/**
	 * Id returned by the most recent upload call, or -1 when no upload was started for that file.
	 */
	private int transferId = -1;

	/**
	 * Videos shown in the grid; each element's select flag decides its checkmark and overlay on
	 * every bind.
	 */
	private List<Video> videoList = new ArrayList<Video>();

	/**
	 * Local paths (Video.getUrl) of the selected videos, in selection order; UploadThread uploads
	 * exactly this list.
	 */
	private List<String> filePathSelectedList = new ArrayList<String>();

	/**
	 * Transfer ids gathered across all upload calls of one UploadThread run and sent together by
	 * checkToRefresh.
	 */
	private List<Integer> transferIdList = new ArrayList<Integer>();
	/**
	 * Destination path without the leading separator; its prefix is compared with the enterprise,
	 * group and user disk string resources to choose how upload parameters are built.
	 */
	private String remotePath = null;
	/**
	 * Tells the title bar's right button whether to select or clear all.
	 */
	private boolean isSelectAll = false;

	/**
	 * fileId returned by FileMoveActivity; null until a folder is picked, and used as the parent
	 * id where no cached folder record exists.
	 */
	private String recivedFileId;

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.image_grid_activity;
	}

	@Override
	protected void onCreateFindView(Bundle instate) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		pathtext = (TextView) findViewById(R.id.pathtext);
		uploadbtntext = (TextView) findViewById(R.id.uploadbtntext);
		pathLayout = (LinearLayout) findViewById(R.id.pathlayout);
		videoGridView = (GridView) findViewById(R.id.imagegridview);
		normalImage = (ImageView) findViewById(R.id.normalImage);
		originalImage = (ImageView) findViewById(R.id.originalImage);
		image = (LinearLayout) findViewById(R.id.image);
		uploadButton = (LinearLayout) findViewById(R.id.uploadbutton);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		pathLayout.setOnClickListener(this.buttonOnClickListener);
		uploadButton.setOnClickListener(this.buttonOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		Intent intent = getIntent();
		// The launcher must supply extras, including "path" and a serializable "data" list;
		// without extras getExtras returns null and this line throws.
		remotePath = intent.getExtras().getString("path");
		// The separator is added only to the displayed text; remotePath itself keeps no leading
		// separator.
		pathtext.setText(File.separatorChar + remotePath);
		videoList = (List<Video>) intent
				.getSerializableExtra("data");
		titleBarView.change2Model(5);
		titleBarView.setTitle("选择视频");
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		videoGridAdapter = new VideoGridAdapter();
		videoGridView.setAdapter(videoGridAdapter);
		image.setVisibility(View.GONE);
	}

	@Override
	protected void onCreateTaskLoadData() {

	}

	@Override
	protected void onCreateTaskAddView() {

	}

	@Override
	protected void refreshUI(Object object) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// requestCode 1 with resultCode 4 is the reply from the FileMoveActivity started by the
		// path row, which passes the requestCode field (1).
		if (resultCode == 4 && requestCode == 1) {
			remotePath = data.getExtras().getString("remotePath");
			recivedFileId = data.getExtras().getString("fileId");
			pathtext.setText(File.separatorChar + remotePath);
			// upload() reads the chosen parentId from this activity's own intent.
			getIntent().putExtra("parentId", data.getExtras().getString("parentId"));
		} else if (resultCode == 1 && requestCode == 2) {
			// Rebuilds the selection from the returned "photos" list, e.g. 3 videos with 2 flagged
			// select give two paths and the title 已选(2).
			videoList.clear();
			filePathSelectedList.clear();
			this.videoList.addAll((List<Video>) data.getSerializableExtra("photos"));
			for (Video vo : videoList) {
		        if(vo.isSelect()){
		        	filePathSelectedList.add(vo.getUrl());
		        }
		    }
			if (filePathSelectedList.size() == 0) {
				titleBarView.setTitle("选择视频");
				uploadbtntext.setTextColor(Color.parseColor("#929292"));
			} else {
				titleBarView.setTitle("已选(" + filePathSelectedList.size() + ")");
				uploadbtntext.setTextColor(Color.parseColor("#282828"));
			}
			videoGridAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Runs on the thread pool so uploads are issued off the UI thread; the activity has usually
	 * finished before run starts.
	 */
	private class UploadThread extends ThreadTaskObject {
		public UploadThread(int threadPoolType, String threadName) {
			super(threadPoolType, threadName);
		}

		@Override
		public void run() {
			for (String str : filePathSelectedList) {
				upload(str);
			}
			// Broadcast once after every path has been attempted, even when no id was collected.
			checkToRefresh();
		}
	}

	/**
	 * Builds UploadParams for one local file from where remotePath points. Inside an enterprise or
	 * group disk below the group root, the cached folder record supplies parent id, group id and
	 * disk type; without that record the group info and recivedFileId are used instead. At a group
	 * root the group id serves as both parent id and group id. On the personal disk the root uses
	 * the parentId extra, and subfolders use the cached record or recivedFileId.
	 */
	private void upload(String strFilePath) {
		// Reset so an id left over from the previous file is never added again.
		transferId = -1;
		File file = new File(strFilePath);
		// Used only to split remotePath for the cache lookup, e.g. "a/b/c" gives parent "a/b" and
		// name "c".
		File rf = new File(this.remotePath);
		String parentId = getIntent().getStringExtra("parentId");
		IFileTransferManager fileTransferManager = FileTransferFactory
				.getFileTransferManager();
		if (remotePath.startsWith(getString(R.string.common_enterprisedisk))
				|| remotePath.startsWith(getString(R.string.common_groupdisk))) {
			if (!LocalePathUtil.isNowGroup(remotePath)
					&& !LocalePathUtil.isNowEnterPriseGroup(remotePath)) {
				RemoteFile remotefileRoot = remoteFileManager
						.findLocalFileByPathAndName(rf.getParent(), rf.getName());
				// No cached record for the folder, so the parameters come from the group owning
				// the path.
				if (remotefileRoot == null) {
					GroupInfo groupinfo = groupDiskManager
							.findGroupInfoByLocalePath(remotePath);
					if (groupinfo == null) {
						// No message is shown here and no transfer id is recorded, so this file is
						// skipped.
						return;
					}
					// The enterprise and group prefixes build identical parameters in this branch.
					if (remotePath
							.startsWith((getString(R.string.common_enterprisedisk)))) {
						UploadParams uploadparams = FileTransferUtil
								.getUploadParams(null, recivedFileId,
										groupinfo.getGroupId(), file.getParent(),
										remotePath, file.getName(),
										groupinfo.getCreatebyusn(),
										groupinfo.getDiskType(),
										TransferFileType.normal.getValue());
						transferId = fileTransferManager.upload(getApplication(),
								uploadparams);
					} else if (remotePath
							.startsWith(getString(R.string.common_groupdisk))) {
						UploadParams uploadparams = FileTransferUtil
								.getUploadParams(null, recivedFileId,
										groupinfo.getGroupId(), file.getParent(),
										remotePath, file.getName(),
										groupinfo.getCreatebyusn(),
										groupinfo.getDiskType(),
										TransferFileType.normal.getValue());
						transferId = fileTransferManager.upload(getApplication(),
								uploadparams);
					}
				} else {
					// The group info is looked up only for its creator usn, which is turned into a
					// string by the + "".
					GroupInfo groupinfo = groupDiskManager
							.findGroupInfoByLocalePath(remotePath);
					UploadParams uploadparams = FileTransferUtil.getUploadParams(
							null, remotefileRoot.getFileId(),
							remotefileRoot.getGroupId(), file.getParent(),
							remotePath, file.getName(),
							groupinfo.getCreatebyusn() + "",
							remotefileRoot.getDiskType(),
							TransferFileType.normal.getValue());
					transferId = fileTransferManager.upload(getApplication(),
							uploadparams);
				}
			} else {
				// 企业文库或团队空间的根目录
				GroupInfo groupinfo = groupDiskManager
						.findGroupInfoByLocalePath(remotePath);
				// At a group root with no matching group the user is warned and this file gets no
				// transfer id.
				if (groupinfo == null) {
					MessageBarUtil.showAppMsg("查找目录出错", TipType.warn.getValue(),
							GridVideoViewActivity.this);
				} else {
					UploadParams uploadparams = FileTransferUtil.getUploadParams(null,
							groupinfo.getGroupId(), groupinfo.getGroupId(),
							file.getParent(), remotePath, file.getName(),
							groupinfo.getCreatebyusn() + "",
							groupinfo.getDiskType(),
							TransferFileType.normal.getValue());
					transferId = fileTransferManager.upload(getApplication(),
							uploadparams);
				}
			}
		} else {
			// 是不是个人文库
			if (remotePath.equals(getString(R.string.common_userdisk))) {
				// At the personal disk root the parent id comes from the "parentId" extra, which
				// onActivityResult overwrites after a folder is chosen.
				UploadParams uploadparams = FileTransferUtil.getUploadParams(null,
						parentId, null, file.getParent(), remotePath,
						file.getName(), null, DiskType.userDisk.getValue(),
						TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(),
						uploadparams);
			} else {
				// 查找是不是文件夹
				IRemoteFileManager remoteFileManager = RemoteFileFactory
						.getRemoteFileManager();
				RemoteFile remotefile = remoteFileManager
						.findLocalFileByPathAndName(rf.getParent(), rf.getName());
				if (remotefile == null) {
					// No cached folder record, so the id returned by FileMoveActivity is used as
					// the parent.
					UploadParams uploadparams = FileTransferUtil.getUploadParams(null,
							recivedFileId, null, file.getParent(), remotePath,
							file.getName(), null, DiskType.userDisk.getValue(),
							TransferFileType.normal.getValue());
					transferId = fileTransferManager.upload(getApplication(),
							uploadparams);
				} else {
					UploadParams uploadparams = FileTransferUtil.getUploadParams(null,
							remotefile.getFileId(), remotefile.getGroupId(),
							file.getParent(), remotePath, file.getName(),
							remotefile.getCreateByUsn(), remotefile.getDiskType(),
							TransferFileType.normal.getValue());
					transferId = fileTransferManager.upload(getApplication(),
							uploadparams);
				}
			}
		}
		// -1 means no transfer id was produced. transferId is a field and is reset to -1 at the
		// start of each call, so only an id assigned by the branch above is added.
		if (transferId != -1) {
			transferIdList.add(Integer.valueOf(transferId));
		}
	}

	private void checkToRefresh() {
		// Receivers get flag 1 and the ids of every upload started in this run.
		Intent intent = new Intent("com.thinkdrive.Synchronous");
		// flag标记
		intent.putExtra("flag", 1);
		// The cast holds because transferIdList is always created as an ArrayList.
		intent.putIntegerArrayListExtra("transferIdList",
				(ArrayList<Integer>) transferIdList);
		GridVideoViewActivity.this.sendBroadcast(intent);

	}

	/**
	 * The right button toggles select-all, and back simply closes the screen without uploading.
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onLeftClick(View v) {

		}

		@Override
		public void onRightClick(View v) {
			// Cleared first so that selecting all never duplicates paths that were already
			// selected, e.g. 2 of 5 selected still yields exactly 5 entries.
			filePathSelectedList.clear();
			if (!isSelectAll) {
				for(Video vo:videoList){
					vo.setSelect(true);
					filePathSelectedList.add(vo.getUrl());
				}
				setTitleBarSelectView();
			} else {
				for(Video vo:videoList){
					vo.setSelect(false);
				}
				setTitleBarNoSelectView();
			}
			videoGridAdapter.notifyDataSetChanged();
		}

		@Override
		public void onBackBtnClick(View v) {
			finish();
		}
	};

	/**
	 * Keeps the title count, the dark upload text and isSelectAll consistent after selecting.
	 */
	private void setTitleBarSelectView() {
		titleBarView.setTitle("已选(" + filePathSelectedList.size() + ")");
		uploadbtntext.setTextColor(Color.parseColor("#282828"));
		isSelectAll = true;
	}

	/**
	 * Restores the empty-selection title, the grey upload text and the select-all state.
	 */
	private void setTitleBarNoSelectView() {
		titleBarView.setTitle("选择视频");
		uploadbtntext.setTextColor(Color.parseColor("#929292"));
		isSelectAll = false;
	}

	/**
	 * Gridview 的适配器
	 * 
	 * 
	 */
	class VideoGridAdapter extends BaseAdapter {
		/**
		 * The same icon is shown while loading, for an empty URI and on failure; RGB_565 uses 2
		 * bytes per pixel, half of ARGB_8888.
		 */
		private DisplayImageOptions options;

		public VideoGridAdapter() {
			super();
			options = new DisplayImageOptions.Builder()
					// 设置图片下载期间显示的图片
					.showImageOnLoading(R.drawable.appshareimage_icon)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageForEmptyUri(R.drawable.appshareimage_icon)
					// 设置图片加载或解码过程中发生错误显示的图片
					.showImageOnFail(R.drawable.appshareimage_icon)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.image_grid_item, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
				holder.gou = (ImageView) convertView.findViewById(R.id.gou);
				holder.bg = (ImageView) convertView.findViewById(R.id.bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String imgUrl = videoList.get((position)).getThumbnailUrl();
			imgUrl = "file://" + imgUrl;
			// A recycled cell already tagged with this URI keeps its image, so scrolling does not
			// restart a load for the same thumbnail.
			if (holder.imageView.getTag() == null
					|| !holder.imageView.getTag().equals(imgUrl)) {
				ImageLoader.getInstance().displayImage(imgUrl, holder.imageView,
						options);
				holder.imageView.setTag(imgUrl);
			}
			// Created on every bind so the listener captures this cell's current position.
			OnClickAvoidForceListener listern = new OnClickAvoidForceListener() {

				@Override
				public void onClickAvoidForce(View v) {
					if (videoList.get(position).isSelect()) {
						videoList.get(position).setSelect(false);
						// Removes the first matching path string from the selection.
						filePathSelectedList.remove(videoList.get(position).getUrl());
						if (filePathSelectedList.size() == 0) {
							setTitleBarNoSelectView();
						} else {
							setTitleBarSelectView();
							// setTitleBarSelectView sets isSelectAll to true, so it is reset here
							// because one item was just cleared.
							isSelectAll = false;
						}
						// Clearing any single item always unticks the title-bar select-all
						// checkbox.
						titleBarView.getEditCheckBox().setChecked(false);
					} else {
						videoList.get(position).setSelect(true);
						filePathSelectedList.add(videoList.get(position).getUrl());
						titleBarView.setTitle("已选(" + filePathSelectedList.size()
								+ ")");
						uploadbtntext.setTextColor(Color.parseColor("#282828"));
						// Selecting the last unselected item makes the selection complete, e.g.
						// the fifth of 5 videos, so select-all is ticked.
						if (filePathSelectedList.size() == videoList.size()) {
							isSelectAll = true;
							titleBarView.getEditCheckBox().setChecked(true);
						}
					}
					videoGridAdapter.notifyDataSetChanged();
				}
			};
			// All three views share the listener so a tap anywhere on the cell toggles it.
			holder.bg.setOnClickListener(listern);
			holder.gou.setOnClickListener(listern);
			holder.imageView.setOnClickListener(listern);
			// Both states are set explicitly because recycled cells may still show another item's
			// state.
			boolean flag = videoList.get(position).isSelect();
			if (flag) {
				holder.gou.setBackgroundResource(R.drawable.tip_select_press);
				holder.bg.setVisibility(View.VISIBLE);
			} else {
				holder.gou.setBackgroundResource(R.drawable.tip_select_normal);
				holder.bg.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	class ViewHolder {
		private ImageView imageView;
		private ImageView gou;
		private ImageView bg;
	}

	/**
	 * 按钮事件
	 */
	private View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pathlayout:
				// Opens FileMoveActivity in upload mode with the current path plus diskType and
				// groupId for that folder; when no record is found these extras are left out.
				Intent intent = new Intent();
				intent.setClass(GridVideoViewActivity.this.getApplicationContext(),
						FileMoveActivity.class);
				intent.putExtra("MoveOrUpload", "upload");
				// 传过来云端的路径
				intent.putExtra("remotePath", remotePath);
				File rf = new File(remotePath);
				// 传过来path的id
				if (remotePath.startsWith(getString(R.string.common_enterprisedisk))
						|| remotePath
								.startsWith(getString(R.string.common_groupdisk))) {
					if (!LocalePathUtil.isNowGroup(remotePath)
							&& !LocalePathUtil.isNowEnterPriseGroup(remotePath)) {
						RemoteFile remoteFile = remoteFileManager
								.findLocalFileByPathAndName(rf.getParent(),
										rf.getName());
						if (remoteFile != null) {
							intent.putExtra("diskType", remoteFile.getDiskType());
							intent.putExtra("groupId", remoteFile.getGroupId());
						}
					} else {
						GroupInfo groupInfo = groupDiskManager
								.findGroupInfoByLocalePath(remotePath);
						if (groupInfo != null) {
							intent.putExtra("diskType", groupInfo.getDiskType());
							intent.putExtra("groupId", groupInfo.getGroupId());
						}
					}
				} else {
					if (remotePath.equals(getString(R.string.common_userdisk))) {
						intent.putExtra("diskType", DiskType.userDisk.getValue());
						// At the personal root the "groupId" extra carries the root parent file
						// id.
						intent.putExtra("groupId",
								UserDiskFactory.getUserDiskManager()
										.getRootParentFileId());
					} else {
						RemoteFile remoteFile = remoteFileManager
								.findLocalFileByPathAndName(rf.getParent(),
										rf.getName());
						if (remoteFile != null) {
							intent.putExtra("diskType", remoteFile.getDiskType());
							// For personal subfolders "groupId" carries the folder's fileId,
							// whereas group folders pass the group id.
							intent.putExtra("groupId", remoteFile.getFileId());
						}
					}
				}
				startActivityForResult(intent, requestCode);
				break;
			case R.id.uploadbutton:
				// Blocks only when the wifi-only setting is on and a non-wifi network is up; with
				// no network at all this check passes.
				if (ConfigUtil.getInstance().getUploadInWifiFlag()
						&& NetworkCheckUtil
								.isNetworkAvailable(GridVideoViewActivity.this)

						&& !NetworkCheckUtil.checkWifiNetwork(GridVideoViewActivity.this)) {
					MessageBarUtil.showAppMsg("您设置了仅wifi环境上传",
							TipType.warn.getValue(), GridVideoViewActivity.this);
					return;
				}
				// The bare group and enterprise roots hold only groups, so an upload must target
				// one specific group.
				if (remotePath.equals(getString(R.string.common_groupdisk))) {
					MessageBarUtil.showAppMsg("请选择团队协作的一个团队",
							TipType.warn.getValue(), GridVideoViewActivity.this);
					return;
				}
				if (remotePath.equals(getString(R.string.common_enterprisedisk))) {
					MessageBarUtil.showAppMsg("请选择企业文库的一个文库",
							TipType.warn.getValue(), GridVideoViewActivity.this);
					return;
				}
				if (filePathSelectedList.size() == 0) {
					MessageBarUtil.showAppMsg("请至少选择一个视频",
							TipType.warn.getValue(), GridVideoViewActivity.this);
					return;
				}
				// Uploads continue on the worker thread while the activity returns result 1 and
				// closes immediately.
				UploadThread uploadThread = new UploadThread(0, "");
				uploadThread.start();
				GridVideoViewActivity.this.setResult(1);
			
				GridVideoViewActivity.this.finish();
				break;	
			}
		}
	};

}
