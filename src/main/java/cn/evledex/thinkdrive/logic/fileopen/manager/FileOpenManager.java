/*
 * Opens drive files on the device by choosing an Activity Intent. Single files go through
 * handlerOpenFile, which finds the cached local copy under BaseConfig.CACHE_DIR, classifies it
 * with FileOpenUtil.selectIconForFile and starts a viewer for that type, falling back to
 * ThinkDocNotExistActivity or a default intent. Image sets go to one of the image pager activities
 * with a list of file ids and the position to show. The intent and filePath fields are shared
 * state that every call overwrites, and goInstall reads the filePath left by handlerOpenFile.
 */
package cn.evledex.thinkdrive.logic.fileopen.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.fileopen.interfaces.IFileOpenManager;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.activities.ThinkDocNotExistActivity;
import cn.evledex.thinkdrive.ui.activities.TxtBrowserActivity;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FavoriteItem;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.FavImageViewPagerActivity;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.NetImageViewPagerActivity;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.ShareImageViewPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileOpenManager implements IFileOpenManager {
	private IRemoteFileManager remoteFileManager = null;
	
	/**
	 * Local path of the file most recently handled by handlerOpenFile; goInstall passes it to
	 * ThinkDocNotExistActivity, so it must be set first.
	 */
	private String filePath = null;
	private Intent intent = null;
	
	/**
	 * Starts ThinkDocNotExistActivity with the current filePath as its filePath extra, used when
	 * no suitable app remains for an office or PDF intent.
	 */
	private void goInstall(Context mContext){
		intent = new Intent();
    	intent.setClass(mContext, ThinkDocNotExistActivity.class);
    	intent.putExtra("filePath", filePath);
    	mContext.startActivity(intent);
	}

	/**
	 * Opens a single file known only by id; handlerOpenFile looks up the record locally.
	 */
	@Override
	public void open(Context mContext,String fileId) {
		handlerOpenFile(mContext,fileId,null);
	}
	/**
	 * Uses the given remoteFile, or looks one up by fileId when it is null, and shows a
	 * common_filenotexist warning when there is no record or no cached file.
	 */
	private void handlerOpenFile(Context mContext,String fileId,RemoteFile remoteFile){
		FileOpenUtil ofu = new FileOpenUtil();
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		
		if(null==remoteFile)
			remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
		if(remoteFile!=null){
			// The local copy is CACHE_DIR, then the record's path, then a separator and the name:
			// path "/docs" and name "a.pdf" give CACHE_DIR + "/docs/a.pdf" where the separator is
			// '/'.
			filePath = BaseConfig.CACHE_DIR + remoteFile.getFilePath() +File.separatorChar+ remoteFile.getFileName();
			File file = new File(filePath);
			if (!file.exists()) {
				MessageBarUtil.showAppMsg(mContext
								.getString(R.string.common_filenotexist),
						TipType.warn.getValue(), mContext);
			} else {
				// selectIconForFile maps the path to a drawable id, and that id serves as the file
				// category; an id with no case here opens nothing and shows no message.
				switch (FileOpenUtil.selectIconForFile(filePath)) {
				case R.drawable.icon_pdf:
					try {
						intent = FileOpenUtil.getPdfFileIntent(filePath);
						List<ResolveInfo> resultList = null;
						resultList = FileOpenUtil.isIntentAvailable(mContext,
								intent);
						// Lists the apps that resolve the PDF intent and removes the first entry
						// whose package matches the single excluded name; breaking right after the
						// remove keeps the for-each loop from reading the changed list. If no app
						// matched, or none remains, the user goes to ThinkDocNotExistActivity, and
						// any exception falls back to the default intent.
						if (resultList != null && resultList.size() > 0) {
							for (ResolveInfo ri : resultList) {
								if (ri.activityInfo.packageName
										.equals("com.tencent.mobileqq")) {
									resultList.remove(ri);
									break;
								}
							}
							if (resultList.size() > 0) {
								mContext.startActivity(intent);
							} else {
								goInstall(mContext);
							}
						} else {
							goInstall(mContext);
						}
					} catch (Exception e) {
						intent = ofu.getDefaultIntent(filePath);
						mContext.startActivity(intent);
					}
					break;
				// Plain text opens in the app's own TxtBrowserActivity with the path as an extra,
				// with no app lookup.
				case R.drawable.icon_txt:
					intent = new Intent(mContext, TxtBrowserActivity.class);
					intent.putExtra("filePath", filePath);
					mContext.startActivity(intent);
					break;
				// Same resolution steps as the PDF case, but an exception leads to
				// ThinkDocNotExistActivity instead of the default intent.
				case R.drawable.icon_word:
					try {
						intent = FileOpenUtil.getWordFileIntent(filePath);
						List<ResolveInfo> resultList = null;
						resultList = FileOpenUtil.isIntentAvailable(mContext,
								intent);
						if (resultList != null && resultList.size() > 0) {
							for (ResolveInfo ri : resultList) {
								if (ri.activityInfo.packageName
										.equals("com.tencent.mobileqq")) {
									resultList.remove(ri);
									break;
								}
							}
							if (resultList.size() > 0) {
								mContext.startActivity(intent);
							}  else {
								goInstall(mContext);
							}
						} else {
							goInstall(mContext);
						}
					} catch (Exception e) {
						intent = new Intent();
				    	intent.setClass(mContext, ThinkDocNotExistActivity.class);
				    	intent.putExtra("filePath", filePath);
				    	mContext.startActivity(intent);
					}
					break;
				// The PPT and Excel cases repeat the Word steps with their own intents.
				case R.drawable.icon_ppt:
					try {
						intent = FileOpenUtil.getPptFileIntent(filePath);
						List<ResolveInfo> resultList = null;
						resultList = FileOpenUtil.isIntentAvailable(mContext,
								intent);
						if (resultList != null && resultList.size() > 0) {
							for (ResolveInfo ri : resultList) {
								if (ri.activityInfo.packageName
										.equals("com.tencent.mobileqq")) {
									resultList.remove(ri);
									break;
								}
							}
							if (resultList.size() > 0) {
								mContext.startActivity(intent);
							} else {
								goInstall(mContext);
							}
						} else {
							goInstall(mContext);
						}
					} catch (Exception e) {
						intent = new Intent();
				    	intent.setClass(mContext, ThinkDocNotExistActivity.class);
				    	intent.putExtra("filePath", filePath);
				    	mContext.startActivity(intent);
					}
					break;
				case R.drawable.icon_excel:
					try {
						intent = FileOpenUtil.getExcelFileIntent(filePath);
						List<ResolveInfo> resultList = null;
						resultList = FileOpenUtil.isIntentAvailable(mContext,
								intent);
						if (resultList != null && resultList.size() > 0) {
							for (ResolveInfo ri : resultList) {
								if (ri.activityInfo.packageName
										.equals("com.tencent.mobileqq")) {
									resultList.remove(ri);
									break;
								}
							}
							if (resultList.size() > 0) {
								mContext.startActivity(intent);
							} else {
								goInstall(mContext);
							}
						} else {
							goInstall(mContext);
						}
					} catch (Exception e) {
						intent = new Intent();
				    	intent.setClass(mContext, ThinkDocNotExistActivity.class);
				    	intent.putExtra("filePath", filePath);
				    	mContext.startActivity(intent);
					}
					break;
				// Audio, video, archive and other files start their intent without checking for an
				// app; if starting fails, the default intent is used.
				case R.drawable.icon_audio:
					try {
						intent = FileOpenUtil.getMusicIntent(filePath);
						mContext.startActivity(intent);
					} catch (Exception e) {
						intent = ofu
								.getDefaultIntent(filePath);
						mContext.startActivity(intent);
					}
					break;
				case R.drawable.icon_video:
					try {
						intent = FileOpenUtil.getVideoIntent(filePath);
						mContext.startActivity(intent);
					} catch (Exception e) {
						intent = ofu
								.getDefaultIntent(filePath);
						mContext.startActivity(intent);
					}
					break;
				case R.drawable.icon_zip:
					try {
						intent = ofu
								.getOtherIntent(filePath);
						mContext.startActivity(intent);
					} catch (Exception e) {
						intent = ofu
								.getDefaultIntent(filePath);
						mContext.startActivity(intent);
					}
					break;
				case R.drawable.icon_other:
					try {
						intent = ofu
								.getOtherIntent(filePath);
						mContext.startActivity(intent);
					} catch (Exception e) {
						intent = ofu
								.getDefaultIntent(filePath);
						mContext.startActivity(intent);
					}
					break;
				}
			}
		}else{
			MessageBarUtil.showAppMsg(
					mContext.getString(R.string.common_filenotexist),
					TipType.warn.getValue(), mContext);
		}
	}

	/**
	 * Shows network images by id in NetImageViewPagerActivity from currentItem; the fragment
	 * starts it with request code 2, so the result returns to that fragment's onActivityResult.
	 */
	@Override
	public void open(Context mContext,Fragment fragment,ArrayList<String> fileIds, int currentItem) {
		intent = new Intent(mContext, NetImageViewPagerActivity.class);
		intent.putStringArrayListExtra("fileIds", fileIds);
		intent.putExtra("currentItem", currentItem);
		fragment.startActivityForResult(intent, 2);
	}
	
	/**
	 * Opens a favorite item in the same pager, passing position as currentItem and the caller's
	 * source as comefrom; putExtra accepts FavoriteItem only as a Serializable or Parcelable
	 * value.
	 */
	@Override
	public void open(Context mContext, Fragment fragment,
			FavoriteItem favoriteItem, int position, int comefrom) {
		intent = new Intent(mContext, NetImageViewPagerActivity.class);
		intent.putExtra("currentItem", position);
		intent.putExtra("comefrom", comefrom);
		intent.putExtra("favoriteItem", favoriteItem);
		fragment.startActivityForResult(intent, 2);
	}

	/**
	 * 打开文件
	 * 
	 * @param remoteFile
	 */
	@Override
	public void open(Context mContext,Fragment fragment, RemoteFile remoteFile) {
		// The fragment is not used; passing the record lets handlerOpenFile skip the id lookup.
		handlerOpenFile(mContext,remoteFile.getFileId(),remoteFile);
	}
	@Override
	public void open(Context mContext, Fragment fragment,
			ArrayList<String> fileIds,ArrayList<RemoteFile> remoteFiles, int currentItem) {
		// Either list may be null and is then left out, so the pager finds no extra under that
		// key.
		intent = new Intent(mContext, NetImageViewPagerActivity.class);
		if(null!=fileIds)
			intent.putStringArrayListExtra("fileIds", fileIds);
		if(null!=remoteFiles)
			intent.putExtra("remoteFiles", remoteFiles);
		intent.putExtra("currentItem", currentItem);
		fragment.startActivityForResult(intent, 2);
	}

	@Override
	public void openForFavImage(Context mContext,Fragment fragment, ArrayList<String> fileIds,
			int currentItem) {
		// Favorite and shared image sets are started from the Context with no request code, so the
		// fragment argument is unused and no result comes back.
		intent = new Intent(mContext, FavImageViewPagerActivity.class);
		intent.putStringArrayListExtra("fileIds", fileIds);
		intent.putExtra("currentItem", currentItem);
		mContext.startActivity(intent);
	}

	@Override
	public void openForShareImage(Context mContext,Fragment fragment,
			ArrayList<String> fileIds, int currentItem) {
		intent = new Intent(mContext, ShareImageViewPagerActivity.class);
		intent.putStringArrayListExtra("fileIds", fileIds);
		intent.putExtra("currentItem", currentItem);
		mContext.startActivity(intent);
	}
}
