/*
 * Binds file and folder rows for a list, keeps a multi-selection keyed by file id, and loads image
 * thumbnails asynchronously. getItemView reuses or inflates a row with a BaseViewHolder and hands
 * it to getListView, which fills text, icon and checkbox from the item at that position. Selection
 * lives in checkBoxState as file ids rather than positions, so it survives row recycling. The
 * toggle methods update that list, then the row's widgets, then the attached AbsFileManagerView.
 * Thumbnail URLs are cached per file id in fileUrlMap, taken from the caller, the local file
 * record or a server request, and shown through the shared ImageLoader.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ResourceUtil;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.activities.SimpleFragmentActivity;
import cn.evledex.thinkdrive.ui.adapter.base.AbsBaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AbsFileManagerAdapter<T extends BaseFile> extends AbsBaseAdapter<T> {
	private static final String TAG = "BaseFileManagerAdapter";

	/**
	 * 是否显示复选框
	 */
	protected boolean isShowCheckBox = false;
	/**
	 * 复选框的状态保存集
	 */
	protected ArrayList<String> checkBoxState = new ArrayList<String>();
	protected int currentPos = 0;
	protected boolean isScrolling = false;
	protected AbsFileManagerView<T> fileManagerView = null;
	/**
	 * Maps file id to thumbnail URL. Once an id is present, ThumbnailsLoad skips the local record
	 * lookup and the server request for it.
	 */
	private Map<String,String> fileUrlMap = new HashMap<String, String>();
	// 已经显示过的图片
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	// 缓存网络图片显示参数
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
														.cacheInMemory(true)
														.cacheOnDisk(true)
														.considerExifParams(true)
														.showImageOnLoading(R.drawable.icon_image)
														.imageScaleType(ImageScaleType.EXACTLY)
														.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	protected T parentItem = null;

	public AbsFileManagerAdapter(Context context, List<T> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getItemView(final int position, View convertView,ViewGroup parent) {
		// Reuse is keyed on the holder's layoutResId: a recycled row built for another layout
		// resource is inflated afresh instead of rebound.
		boolean isChangedModel = false; // 判断是否改变模式,true为改变，false为未改变
		int layout = R.layout.file_list_item;
		if (convertView != null) {
			// Assumes every recycled row carries a BaseViewHolder tag, as set below when a row is
			// inflated.
			BaseViewHolder viewHolder = (BaseViewHolder) convertView.getTag();
			// 判断模式是否改变
			isChangedModel = viewHolder.layoutResId != layout;
		}
		// 复用旧视图,如果为null，则获取xml文件
		if (convertView == null || isChangedModel) {
			convertView = inflater.inflate(layout, null);
			BaseViewHolder viewHolder = new BaseViewHolder();
			viewHolder.layoutResId = layout;
			viewHolder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.select);
			viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.moreImageView = (ImageView) convertView.findViewById(R.id.iv_filelist_more);
			viewHolder.fileNameTextView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.message);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.modifyTime);
			viewHolder.fileSizeTextView = (TextView) convertView.findViewById(R.id.fileSize);
			// The holder travels with the row as its tag, so getListView and selectCheckBox(View,
			// int) can reach the widgets without further lookups.
			convertView.setTag(viewHolder);
		}
		convertView = getListView(position, convertView, parent, (BaseViewHolder) convertView.getTag());
		return convertView;
	}

	private View getListView(final int position, final View convertView,ViewGroup parent,BaseViewHolder viewHolder){
		BaseFile fileInfo = (BaseFile) getItem(position);
		// The displayed name is derived from the path after HTML character conversion, not from a
		// separate name field.
		viewHolder.fileNameTextView.setText(FileUtil.getFileNameByFilePath(CommonUtil.convertHtmlChar(fileInfo.getFilePath())));
		viewHolder.timeTextView.setText(fileInfo.getCreateTime());
		viewHolder.fileSizeTextView.setText(FileUtil.formatFileSize(fileInfo.getFileSize()));
		viewHolder.iconImageView.setVisibility(View.VISIBLE);
		// Folders get the folder icon and hide the size. Other files get an icon chosen from their
		// path and show the size.
		if (fileInfo.getFileType() == FileType.folder.getValue()) {
			viewHolder.iconImageView.setBackgroundResource(ResourceUtil.getFolderRes());
			viewHolder.fileSizeTextView.setVisibility(View.GONE);
		} else {
			viewHolder.iconImageView.setBackgroundResource(FileOpenUtil.selectIconForFile(fileInfo.getFilePath()));
			viewHolder.fileSizeTextView.setVisibility(View.VISIBLE);
		}

		// Captured for the click listener, which needs the whole row to reach its holder.
		final View mainView = convertView;
		if (isShowCheckBox) {// 适配复选框是否显示
			viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind, so a recycled checkbox toggles the item at
			// its current position, not the one it was first bound to.
			viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectCheckBox(mainView, position);
				}
			});
			
			// The checked state comes from the id list, not from the widget, since the widget may
			// be left over from another item.
			if (checkBoxState == null || !checkBoxState.contains(((BaseFile) getItem(position)).getFileId())) {
				viewHolder.selectCheckBox.setChecked(false);
			} else {
				viewHolder.selectCheckBox.setChecked(true);
			}
		} else {
			// With checkboxes hidden, binding a row also deselects its item, so stale ids drop out
			// as rows are shown. hiddenCheckBox clears them all at once.
			viewHolder.selectCheckBox.setVisibility(View.GONE);
			viewHolder.selectCheckBox.setChecked(false);
			if (checkBoxState != null && getItem(position) != null) {
				checkBoxState.remove(((BaseFile) getItem(position)).getFileId());
			}
		}
		return convertView;
	}
	
	public void setScrolling(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}
	
	/**
	 * Toggles the item at position, then mirrors the new state onto whichever selection widget the
	 * holder has. That is the checkbox if present, otherwise the overlay selectedLayout, and the
	 * view is notified with that widget. Example: an id not yet in checkBoxState is added,
	 * isChecked is true, and the checkbox is set checked.
	 */
	public void selectCheckBox(View view, final int position) {
		boolean isChecked = selectCheckBox(position);
		BaseViewHolder baseViewHolder = (BaseViewHolder) view.getTag();
		if (baseViewHolder != null && baseViewHolder.selectCheckBox != null) { // 重新设置复选框
			baseViewHolder.selectCheckBox.setChecked(isChecked);
			if (fileManagerView != null) {
				fileManagerView.onCheckedChanged(baseViewHolder.selectCheckBox, isChecked);
			}
		} else if (baseViewHolder != null && baseViewHolder.selectedLayout != null) { // 重新设置遮罩层
			if (isChecked) {
				baseViewHolder.selectedLayout.setVisibility(View.VISIBLE);
			} else {
				baseViewHolder.selectedLayout.setVisibility(View.GONE);
			}
			if (fileManagerView != null) {
				fileManagerView.onCheckedChanged(baseViewHolder.selectedLayout, isChecked);
			}
		}
	}
	
	/**
	 * 选中复选框
	 * @param position listView中item的位置
	 * @return 是否选中
	 */
	protected boolean selectCheckBox(final int position) {
		// Toggles membership of the item's file id and returns the resulting state. An id is added
		// only when absent, so the list never holds duplicates from this path.
		boolean isChecked = false;
		// 初始化复选框状态
		if (checkBoxState == null) {
			checkBoxState = new ArrayList<String>();
		}
		// 判断复选框将要变成的状态，true为选中,false为未选中
		if (!checkBoxState.contains(((BaseFile) getItem(position)).getFileId())) {
			checkBoxState.add(((BaseFile) getItem(position)).getFileId());
			isChecked = true;
		} else {
			checkBoxState.remove(((BaseFile) getItem(position)).getFileId());
			isChecked = false;
		}
		return isChecked;
	}
	
	public boolean isFolder(final int position) {
		T item = getItem(position);
		// A missing item (null from getItem) counts as a folder, so callers take the folder branch
		// for it.
		return (item == null) || (item.getFileType() == FileType.folder.getValue());
	}

	/**
	 * 显示复选框
	 */
	public void showCheckBox() {
		this.isShowCheckBox = true;	
	}

	/**
	 * 隐藏复选框并且清除已选项
	 */
	public void hiddenCheckBox() {
		this.isShowCheckBox = false;
		if (checkBoxState != null) {
			checkBoxState.clear();
		}
	}

	/**
	 * 清除已选项不影响显示隐藏
	 */
	public void clearCheckBoxDatas() {
		if (checkBoxState != null) {
			checkBoxState.clear();
		}
	}
	/**
	 * 全选
	 */
	public void selectAllCheckBox() {
		// Rebuilds the selection from every id in dataList, so ids of items no longer listed are
		// dropped. Rows are not refreshed here.
		if (checkBoxState != null ) {
			checkBoxState.clear();
		}else {
			checkBoxState = new ArrayList<String>();
		}
		if (dataList != null) {
			for (T downloadingFile : dataList) {
				checkBoxState.add(downloadingFile.getFileId());
			}
		}
	}

	/**
	 * 根据id删除对应的文件
	 * 
	 * @param fileId
	 */
	public void removeItemById(final String fileId) {
		// Removes only the first item with this id. The break is required, because continuing a
		// for-each after removing from the list would normally throw
		// ConcurrentModificationException. There is no notifyDataSetChanged here, so callers must
		// refresh.
		List<T> list = getList();
		if (list != null) {
			for (T tempItem : list) {
				if(tempItem.getFileId().equals(fileId)) {
					list.remove(tempItem);
					break;
				}
			}
		}
	}

	/**
	 * 根据Id集合删除相应的文件
	 * 
	 * @param fileIds
	 */
	public void remoteItemsByIds(final List<String> fileIds) {
		// Locks dataList while matching and removing. Every item matching any given id, duplicates
		// included, is collected first and then removed in one pass, so the list is never modified
		// while it is being iterated.
		synchronized (dataList) {
			List<T> removeList = new ArrayList<T>();
			for (String FileId : fileIds) {
				for (T remoteFile : dataList) {
					if ((remoteFile.getFileId()).equals(FileId)) {
						removeList.add(remoteFile);
					}
				}
			}
			dataList.removeAll(removeList);
			notifyDataSetChanged();
		}
	}

	/**
	 * 加载缩略图
	 * 
	 * @param context
	 * @param imageView 展示缩略图
	 * @param fileId 用于判断缓存中是否存在缩略图地址
	 * @param filePath 用于判断是否是图片
	 * @param requestWidth 缩略图的宽度
	 * @param requestHeight 缩略图的高度
	 * @param thumbUrl 加载第三方网络图片Url
	 */
	protected void loadThumbnails(final Context context,final ImageView imageView, final String fileId, final String filePath, final int requestWidth,final int requestHeight,final String thumbUrl) {
		String suffix = FileUtil.getFileSuffix(filePath);
		// The tag is set before the image check, so a recycled view stops counting as showing an
		// earlier file's thumbnail even when this file is not an image.
		imageView.setTag(R.id.icon, fileId);
		// The requested size is in dp and is converted to pixels for the loader.
		ImageSize targetSize = new ImageSize(SimpleFragmentActivity.dip2Px(requestWidth),SimpleFragmentActivity.dip2Px(requestHeight));
		// Only jpg, jpeg, png, bmp and gif suffixes, compared case-insensitively, get thumbnails.
		// Anything else returns with nothing cached.
		if (StringUtil.isNullOrEmpty(suffix)
				|| (!"jpg".equalsIgnoreCase(suffix) && !"jpeg".equalsIgnoreCase(suffix)
						&& !"png".equalsIgnoreCase(suffix) && !"bmp".equalsIgnoreCase(suffix) && !"gif".equalsIgnoreCase(suffix))) {
			return;
		}
		// 有第三方的Url则保存到Map
		if(!TextUtils.isEmpty(thumbUrl)) {
			// A caller-supplied URL takes priority: once it is in the map, loading uses it
			// directly.
			fileUrlMap.put(fileId, thumbUrl);
		}
		ThumbnailsLoad load = new ThumbnailsLoad(context, imageView, fileId, targetSize);
		load.loading();
	}
	
	private class ThumbnailsLoad {
		private Context context = null;
		private ImageView imageView = null;
		private String fileId = null;
		private ImageSize targetSize = null;

		public ThumbnailsLoad(final Context context, final ImageView imageView, final String fileId, final ImageSize targetSize) {
			this.context = context;
			this.imageView = imageView;
			this.fileId = fileId;
			this.targetSize = targetSize;
		}

		public void loading() {
			// Three sources are tried in order: the URL map, the local record's stored download
			// URL, then a server request whose result is persisted and cached.
			if (fileUrlMap.containsKey(fileId)) {
				showThumbnails(context, fileId, imageView, targetSize);
			} else {
				final IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
				// With no local record there is no thumbnail at all, because neither branch below
				// runs.
				final RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);

				if (remoteFile != null && !TextUtils.isEmpty(remoteFile.getPicDownloadUrl())) {
					fileUrlMap.put(fileId, remoteFile.getPicDownloadUrl());
					showThumbnails(context,fileId, imageView, targetSize);
				} else if(remoteFile != null){
					// 本地没有缩略图地址时向服务器请求
					remoteFileManager.getPicThumbnail(1, remoteFile.getCreateByUsn(),
							remoteFile.getGroupId(), fileId, (int)remoteFile.getFileVersion(), remoteFile.getDiskType(),
							new IBaseListener() {

								public void onSuccess(Object result) {
									// Stores the URL in the local record and in the map, so later
									// loads of this file skip the request.
									remoteFileManager.updatePicThumbnail(fileId, (String)result);
									fileUrlMap.put(fileId, (String)result);
									// The row may have been recycled for another file while the
									// request ran, so the image is displayed only if the view is
									// still tagged with this file id.
									if (fileId.equals(imageView.getTag(R.id.icon))) {
										showThumbnails(context,fileId, imageView, targetSize);
									}
								}

								// Failures cache nothing, so the next bind of this file tries
								// again.
								public void onFailed(final int errorCode, final String errorMsg) {}
							});
				}
			}
		}
	}
	
	/**
	 * Posts the ImageLoader call to the UI thread because it may be reached from the request
	 * callback. When context is not an Activity, nothing is displayed.
	 */
	private void showThumbnails(final Context context, final String fileId, final ImageView imageView, final ImageSize targetSize) {
		final String url = fileUrlMap.get(fileId);
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					ImageLoader.getInstance().displayImage(url, imageView, options, new AnimateFirstDisplayListener(fileId));
				}
			});
		}
	}
	
	/**
	 * Clears only the fade-in record, so each thumbnail animates again on its next load. The URL
	 * map and the ImageLoader caches are untouched.
	 */
	public void releaseIconCache() {
		displayedImages.clear();
	}

	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		private String fileId = null;
		
		public AnimateFirstDisplayListener (String fileId){
			this.fileId = fileId;
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Fades in for 100 ms only the first time a file id's image completes. Later displays
			// of that file appear without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(fileId);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(fileId);
				}
			}
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller alter the selection.
	 */
	public ArrayList<String> getCheckBoxState() {
		return checkBoxState;
	}

	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	public void setShowCheckBox(final boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

	public int getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(final int currentPos) {
		this.currentPos = currentPos;
	}

	public T getParentItem() {
		return parentItem;
	}

	public void setParentItem(final T parentItem) {
		this.parentItem = parentItem;
	}

	public AbsFileManagerView<T> getFileManagerView() {
		return fileManagerView;
	}

	public void setFileManagerView(final AbsFileManagerView<T> fileManagerView) {
		this.fileManagerView = fileManagerView;
	}
}
