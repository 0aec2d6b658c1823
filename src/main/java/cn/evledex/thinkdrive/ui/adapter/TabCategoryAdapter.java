/*
 * Shows a list of drive files in a category row layout, one DiskFile per row, with a RemoteFile
 * list that is read by the same index; remove and clearDataSet update both lists together. getView
 * fills in the name, time, size and type icon, then gets a thumbnail URL for the file id. It uses
 * the URL the DiskFile carries, or a cached one, or fetches one through ThumbnailsLoad and the
 * remote file manager. showThumbnails then draws it on the UI thread, but only if the row's
 * ImageView is still tagged with that file id. changeFavoriteStatus turns a stored favorite state
 * into a badge, and fileChecked resets failed or paused favorites that have no matching download
 * transfer.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.activities.SimpleFragmentActivity;
import cn.evledex.thinkdrive.ui.adapter.base.EasyBaseAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabCategoryAdapter extends EasyBaseAdapter<DiskFile>{
    private Context context;
    /**
     * Matched to the adapter's dataset by position: getView reads entry N for row N, so the two
     * lists must stay the same length and order.
     */
    private List<RemoteFile> remoteFileList;
    /**
     * Maps file id to thumbnail URL. It is filled from DiskFile thumb URLs and from fetch results,
     * and is not emptied by clearDataSet, so known URLs are reused after a reload.
     */
    private Map<String, String> fileUrlMap = new HashMap<String, String>();
    /**
     * Caches in memory and on disk and shows the generic image icon while loading. RGB_565 uses 2
     * bytes per pixel, half of ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                .cacheInMemory(true)
                                                .cacheOnDisk(true)
                                                .considerExifParams(true)
                                                .showImageOnLoading(R.drawable.icon_image)
                                                .imageScaleType(ImageScaleType.EXACTLY)
                                                .bitmapConfig(Bitmap.Config.RGB_565)
                                                .build();
    
	public TabCategoryAdapter(Context context, List<DiskFile> dataset, List<RemoteFile> remoteFileList) {
		super(context, dataset);
		this.context = context;
		this.remoteFileList = remoteFileList;
	}
	
	/**
	 * Returns a new list so callers can change it without changing the adapter's list; the
	 * RemoteFile objects themselves are shared.
	 */
	public ArrayList<RemoteFile> getAllRemoteFiles() {
		return new ArrayList<RemoteFile>(remoteFileList);
	}
	
	  /**
	   * Removes the same index from the RemoteFile list to keep the two lists matched; the size
	   * check skips the removal when that list is already shorter.
	   */
	  @Override
	    public void remove(int position) {
		super.remove(position);
		if(null != remoteFileList) {
		    if(position < remoteFileList.size()) {
                remoteFileList.remove(position);
            }
		}
	    }
	    
	    @Override
	    public void clearDataSet() {
		super.clearDataSet();
		if(remoteFileList != null && !remoteFileList.isEmpty()) {
		    remoteFileList.clear();
		}
	    }

	/**
	 * Reuses the recycled row and its ViewHolder tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_category_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.favoriteIconImageView = (ImageView) convertView.findViewById(R.id.icon_favorite);
			viewHolder.moreImageView = (ImageView) convertView.findViewById(R.id.iv_filelist_more);
			viewHolder.fileNameTextView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.message);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.modifyTime);
			viewHolder.fileSizeTextView = (TextView) convertView.findViewById(R.id.fileSize);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final DiskFile fileInfo = getItem(position);
		final RemoteFile remoteFile = remoteFileList.get(position);
		viewHolder.fileNameTextView.setText(FileUtil.getFileNameByFilePath(CommonUtil.convertHtmlChar(
				fileInfo.getFilePath())));
		viewHolder.timeTextView.setText(fileInfo.getCreateTime());
		viewHolder.fileSizeTextView.setText(FileUtil.formatFileSize(fileInfo.getFileSize()));

		viewHolder.iconImageView.setVisibility(View.VISIBLE);
		viewHolder.iconImageView.setImageResource(FileOpenUtil.selectIconForFile(fileInfo.getFilePath()));
		// The file id tag is what showThumbnails checks later, so an image fetched for a row that
		// has since been reused for another file is dropped.
		viewHolder.iconImageView.setTag(fileInfo.getFileId());
		viewHolder.fileSizeTextView.setVisibility(View.VISIBLE);

		// A thumb URL that arrives with the DiskFile replaces any cached URL for that id.
		if (!TextUtils.isEmpty(fileInfo.getThumbUrl())) {
			fileUrlMap.put(fileInfo.getFileId(), fileInfo.getThumbUrl());
		}

		if (fileUrlMap.get(fileInfo.getFileId()) == null) {
			// No URL is known yet, so a fetch starts; the size is 37×37 dp, converted to pixels
			// inside loadThumbnails.
			loadThumbnails(context, remoteFile, viewHolder.iconImageView, fileInfo.getFileId(), remoteFile.getFileName(), 37, 37);
		} else {
			showThumbnails(mContext, fileInfo.getFileId(), viewHolder.iconImageView, new ImageSize(SimpleFragmentActivity.dip2Px(37), SimpleFragmentActivity.dip2Px(37)));
		}

		return convertView;
	}

	/**
	 * Fetches only for image files, comparing the suffix without regard to case: "a.PNG" passes,
	 * while "a.txt" or a name with no suffix returns with only the type icon shown.
	 */
	protected void loadThumbnails(Context context, RemoteFile remoteFile, ImageView thumbnails, String fileId, String fileName, int width,
			int height) {
		String suffix = FileUtil.getFileSuffix(fileName);
		if (StringUtil.isNullOrEmpty(suffix)) {
			return;
		}
		if (!("jpg".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix)
				|| "gif".equalsIgnoreCase(suffix))) {
			return;
		}
		ImageSize targetSize = new ImageSize(SimpleFragmentActivity.dip2Px(width), SimpleFragmentActivity.dip2Px(height));
		ThumbnailsLoad thumbnailsLoad = new ThumbnailsLoad(context, remoteFile, thumbnails, fileId, targetSize);
		thumbnailsLoad.loading();
	}
	
	/**
	 * Holds one row's target view, id and size across the asynchronous thumbnail request, so the
	 * callback can store the URL and draw it.
	 */
	private class ThumbnailsLoad{
        private Context context = null;
	private ImageView imageView = null;
        private String fileId = null;
        private ImageSize targetSize = null;
		private RemoteFile remoteFile = null;
	public ThumbnailsLoad(Context context, RemoteFile remoteFile, ImageView imageView, String fileId,ImageSize targetSize){
            this.context = context;
            this.imageView = imageView;
            this.fileId = fileId;
            this.targetSize = targetSize;
			this.remoteFile = remoteFile;
        }
        public void loading(){
            // Checks the cache again so a URL that is already known is shown without a request.
            if(fileUrlMap.containsKey(fileId)){
                showThumbnails(context, fileId, imageView, targetSize);
            }else {
				final IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
				if (remoteFile != null) {
					// The file version is cast from its stored type to int for the request.
					remoteFileManager.getPicThumbnail(1, remoteFile.getCreateByUsn(), remoteFile.getGroupId(),
							fileId, (int)remoteFile.getFileVersion(), remoteFile.getDiskType(), new IBaseListener() {
								@Override
								public void onSuccess(Object res) {
									String downloadUrl = (String)res;
									remoteFileManager.updatePicThumbnail(fileId,downloadUrl);
									remoteFile.setPicDownloadUrl(downloadUrl);
									fileUrlMap.put(fileId, downloadUrl);
									//更新缩略图
									showThumbnails(context, fileId, imageView, targetSize);
								}

								@Override
								public void onFailed(int code, String desc) {

								}
							});
				}
	    }
        }	     
	}
	
	/**
	 * Does nothing when the context is not an Activity. runOnUiThread runs the body right away on
	 * the UI thread, or posts it there from another thread.
	 */
	private void showThumbnails(Context context, final String fileId, final ImageView imageView, ImageSize targetSize) {
		final String url = this.fileUrlMap.get(fileId);
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// If the view's tag no longer equals this id, the row now shows another file
					// and this image is skipped.
					if (imageView != null && !fileId.equals(imageView.getTag())) {
						return;
					}
					ImageLoader.getInstance().displayImage(url, imageView, options);
					if(imageView != null){
	                    imageView.setTag(fileId);
	                }				
				}
			});
		}
	}

	/**
	 * Looks up the local record for the file id and leaves the badge unchanged if there is none.
	 * Clearing the animation first stops a spin left over from an earlier "working" state.
	 */
	public void changeFavoriteStatus(ViewHolder viewHolder, String fileId) {
		IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		RemoteFile favFile = remoteFileManager.findLocalFileByFileId(fileId);
		if (null != favFile) {
			int isFavorite = favFile.getIsFavorite();
			viewHolder.favoriteIconImageView.clearAnimation();
			if (isFavorite == FavoriteStatus.normal.getValue()) {
				viewHolder.favoriteIconImageView.setVisibility(View.GONE);
			} else {
				viewHolder.favoriteIconImageView.setVisibility(View.VISIBLE);
				if (isFavorite == FavoriteStatus.suc.getValue()) {
					viewHolder.favoriteIconImageView.setImageResource(R.drawable.icon_favorite);
				} else if (isFavorite == FavoriteStatus.working.getValue()) {
					viewHolder.favoriteIconImageView.setImageResource(R.drawable.icon_downloading);
					Animation favoritingAnimation = AnimationUtils.loadAnimation(context, R.anim.favoriting);
					viewHolder.favoriteIconImageView.startAnimation(favoritingAnimation);
				} else if (isFavorite == FavoriteStatus.fail.getValue()) {
					// If no download exists for this file, fileChecked resets the state to normal
					// and refreshes the list, and that redraw hides the fail icon set below.
					fileChecked(fileId);
					viewHolder.favoriteIconImageView.setImageResource(R.drawable.icon_download_fail);
				} else if (isFavorite == FavoriteStatus.pause.getValue()) {
					fileChecked(fileId);
					viewHolder.favoriteIconImageView.setImageResource(R.drawable.icon_download_pause);
				}
			}
		}
	}

	/**
	 * 收藏不在下载队列中，把本地状态改为normal
	 * 
	 * @param fileId
	 */
	private void fileChecked(String fileId) {
		// Looks only for a download-type transfer for this file id.
		FileTransfer fileTransfer = FileTransferFactory.getFileTransferManager().findTrnsferInfoByFileIdAndType(fileId, TransferType.download.getValue());
		if (null == fileTransfer) {
			RemoteFileFactory.getRemoteFileManager().updateFavStatus(fileId, FavoriteStatus.normal.getValue(), 0L);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Caches one row's child views; favoriteIconImageView is set by changeFavoriteStatus, not by
	 * getView.
	 */
	public class ViewHolder {
		public ImageView iconImageView = null;
		public ImageView favoriteIconImageView = null;
		public ImageView moreImageView = null;
		public TextView fileNameTextView = null;
		public LinearLayout detailLayout = null;

		public TextView timeTextView = null;
		public TextView fileSizeTextView = null;
	}

}
