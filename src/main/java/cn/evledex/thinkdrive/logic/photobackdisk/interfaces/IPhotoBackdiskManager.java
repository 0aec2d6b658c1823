package cn.evledex.thinkdrive.logic.photobackdisk.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.photobackdisk.vo.PhotoBackDiskFileInfo;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;

import java.util.List;

/**
 * Photo backup disk listing. Pages come from the local cache when it is still valid, otherwise
 * from the server. The interface also converts DB rows to album entries and cancels requests.
 */
public interface IPhotoBackdiskManager {

	/**
	 * 获取图片的文件列表信息，如果本地有缓存并且没有过期，则读取本地缓存，否则向服务器请求。 这个接口是通过start和size从服务器分批获取图片
	 * 
	 * @param context
	 * @param requestPath
	 * @param start
	 * @param size
	 * @param getFileCallBackListener
	 */
	public void getPhotoBackDiskfileList(Context context, String requestPath,
			int start, int size,
			IGetPhotoBackDiskFileListListener getFileCallBackListener);

	/**
	 * 获取图片的文件列表信息，如果本地有缓存并且没有过期，则读取本地缓存，否则向服务器请求。 这个接口是请求基本的第一批和后续第一批图片
	 * 
	 * @param context
	 * @param start
	 * @param size
	 * @param getFileCallBackListener
	 */
	public void getRootPhotoBackDiskFileList(Context context, int start,int size, IGetPhotoBackDiskFileListListener getFileCallBackListener);

	/**
	 * 取消获取图片文件列表请求，包括停止线程，关闭http请求，释放相关资源
	 */
	public void closePhotoBackDiskFileListRequest();

	
	/** 把从db取出来的文件信息，转化为相冊的 信息
	 * @param context
	 * @param photoItemInfoList
	 * @return
	 */
	public List<PhotoBackDiskFileInfo> getPhotoBackDiskFileInfos(Context context,List<PhotoItemInfo> photoItemInfoList);
	
	/**
	 * 获取到相册的根节点 （这个是相对概念，如果登陆用户的性质不同，值也不一样）
	 * 
	 * @return
	 */
	public String getRootParentFileId();
	
	
	/**请求所有的文件列表信息
	 * @param context
	 * @param photoBackPath
	 * @param baseListener
	 */
	public void requestAllFileListFromServer(Context context,
			String photoBackPath,IBaseListener baseListener);
	

}
