package cn.evledex.thinkdrive.logic.fileopen.interfaces;

import android.content.Context;
import android.support.v4.app.Fragment;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FavoriteItem;

import java.util.ArrayList;

public interface IFileOpenManager {
	/**
	 * Opens the locally cached copy of the file with this id.
	 */
	public void open(Context mContext, String fileId);
	
	/**
	 * Opens images in a pager starting at currentItem, and the result goes back to the fragment.
	 */
	public void open(Context mContext, Fragment fragment, ArrayList<String> fileIds, int currentItem);

	/**
	 * Either list may be null. Only the lists that are not null are passed to the pager.
	 */
	public void open(Context mContext,Fragment fragment, ArrayList<String> fileIds, ArrayList<RemoteFile> remoteFiles, int currentItem);

	/**
	 * 打开收藏的图片
	 * @param mContext
	 * @param fileIds
	 * @param currentItem
	 */
	public void openForFavImage(Context mContext,Fragment fragment,ArrayList<String> fileIds, int currentItem);
	
	/**
	 * 打开分享的图片
	 * @param mContext
	 * @param fileIds
	 * @param currentItem
	 */
	public void openForShareImage(Context mContext,Fragment fragment,ArrayList<String> fileIds, int currentItem);
	
	/**
	 * 打开文件
	 * @param mContext
	 * @param remoteFile
	 */
	public void open(Context mContext,Fragment fragment, RemoteFile remoteFile);
	
	/**
	 * 打开收藏项
	 * @param mContext
	 * @param favoriteItem
	 */
	public void open(Context mContext,Fragment fragment, FavoriteItem favoriteItem,int position,int from);
}
