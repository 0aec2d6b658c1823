/*
 * Sends the three favorite operations to the drive service as JSON requests through
 * AsyncHttpUtil.simpleJsonRequest, each with its own func on the filefavorite.do endpoint, and
 * turns the asynchronous result into callbacks. createFavorite reports to an optional Handler, as
 * localized result text followed by a close-loading message, and to an optional listener.
 * cancelFavorite reports only to its listener, and queryFavorite converts server items into
 * DiskFile objects before passing them on. createFavorite and cancelFavorite check the network
 * first; queryFavorite does not.
 */
package cn.evledex.thinkdrive.logic.filefavorite.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IAddFileFavoriteListener;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.ICancelFileFavoriteListener;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IFileFavoriteListener;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IFileFavoriteManager;
import cn.evledex.thinkdrive.logic.http.model.request.CancelFavoriteReq;
import cn.evledex.thinkdrive.logic.http.model.request.CreateFavoriteReq;
import cn.evledex.thinkdrive.logic.http.model.request.QueryFavoriteReq;
import cn.evledex.thinkdrive.logic.http.model.response.CancelFavoriteResp;
import cn.evledex.thinkdrive.logic.http.model.response.CreateFavoriteResp;
import cn.evledex.thinkdrive.logic.http.model.response.QueryFavoriteRsp;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.util.ArrayList;
import java.util.List;

public class FileFavoriteManager implements IFileFavoriteManager {
	private static final String TAG = FileFavoriteManager.class.getSimpleName();
	
	/**
	 * Handles from the latest query, add and cancel requests; each call of the matching method
	 * overwrites its field, so only the newest request is kept.
	 */
	private AsyncHttpRequest getUserDiskFileListRequest = null;
	private AsyncHttpRequest addFavoriteFileRequest = null;
	private AsyncHttpRequest cancelFavoriteFileRequest = null;
	
	/**
	 * Builds a CreateFavoriteReq from the arguments, sending diskType as its decimal string (3
	 * becomes "3"), and posts it only when the network is available. The handler and
	 * favoriteListener may each be null and are then skipped.
	 */
	@Override
	public void createFavorite(final Context mContext,List<String> fileIdList,int diskType,String creatorUsn,String groupId, final Handler handler,final IAddFileFavoriteListener favoriteListener){
		if(NetworkCheckUtil.isNetworkAvailable(mContext) == true){
			CreateFavoriteReq request = new CreateFavoriteReq();
			request.setGroupId(groupId);
			request.setCreatorUsn(creatorUsn);
			request.setFileIdList(fileIdList);
			request.setDiskType(String.valueOf(diskType));
			
			addFavoriteFileRequest = AsyncHttpUtil.simpleJsonRequest(
					ThinkDriveHttpApiUtil.getFullUrl("/drive/service/favorite/filefavorite.do?func=favorite:addFavorite"),
					request,
					CreateFavoriteResp.class,
					new ISimpleJsonRequestListener<CreateFavoriteResp>() {
						public void onStart() {
						}
						
						@Override
						public void onSuccess(CreateFavoriteResp responseInfo) {
							// Both messages go to the same Handler with no delay, result text
							// first and CODE_BACK second, so the receiver handles the result
							// before the loading indicator closes.
							if (handler != null) {
								Message msg = handler.obtainMessage(
										Constant.RESULTCODE_FAV_SUC, mContext.getString(R.string.favorite_success));
								msg.sendToTarget();
								
								// close the loading indicator
								handler.obtainMessage(Constant.CODE_BACK).sendToTarget();
							}
							
							if (favoriteListener!=null) {
									favoriteListener.onSuccessCallback();
							}	
						}

						@Override
						public void onFailed(int errorCode, String errorMsg) {
							// The localized text follows a fixed priority: a message containing
							// errors.fileHasAddFavorite, then one containing
							// errors.overFavoriteMaxNum, then the findFileNotExisted code, else
							// the generic failure text. For example, errorMsg "x
							// errors.overFavoriteMaxNum" with any code gives favorite_filemax; a
							// null errorMsg can only match the code test.
							boolean isExist = false;
							if(null != errorMsg && errorMsg.contains("errors.fileHasAddFavorite")){
								isExist = true;
							}
							String message = mContext.getString(R.string.favorite_fail);
							if (isExist) {
								message = mContext.getString(R.string.favorite_fileexist);
							}else if (null != errorMsg && errorMsg.contains("errors.overFavoriteMaxNum")) {
								message = mContext.getString(R.string.favorite_filemax);
							}else if (errorCode == ThinkDriveExceptionCode.findFileNotExisted.getErrorCode()) {
								message = mContext.getString(R.string.favorite_filenotexisted);
							}
							if (handler != null) {
								Message msg = handler.obtainMessage(Constant.RESULTCODE_FAV_FAIL, message);
								msg.sendToTarget();
								
								// close the loading indicator
								handler.obtainMessage(Constant.CODE_BACK).sendToTarget();
							}

							// The listener gets the raw server code and message, not the localized
							// text sent to the handler.
							if (favoriteListener!=null) {					
								favoriteListener.onFailCallback(errorCode, errorMsg);
							}	
						}});
		}else if (handler != null) {
			// Without a network no request is made: only the handler, if present, gets a message
			// whose what is 2147483645 and which has no obj, and the listener is not called.
			handler.obtainMessage(2147483645).sendToTarget();
		}
	}

	/**
	 * Sends the id list in a CancelFavoriteReq when the network is available; otherwise nothing is
	 * sent and no callback runs. The listener must not be null, because both results call it
	 * directly.
	 */
	@Override
	public void cancelFavorite(Context mContext,
			List<Integer> ids,
			final ICancelFileFavoriteListener cancelFileFavoriteListener) {
		if (NetworkCheckUtil.isNetworkAvailable(mContext) == true) {
			CancelFavoriteReq req = new CancelFavoriteReq();
			req.setIdList(ids);
			
			cancelFavoriteFileRequest = AsyncHttpUtil.simpleJsonRequest(
					ThinkDriveHttpApiUtil.getFullUrl("/drive/service/favorite/filefavorite.do?func=favorite:deleteFavorite"),
					req,
					CancelFavoriteResp.class,
					new ISimpleJsonRequestListener<CancelFavoriteResp>() {
						public void onStart() {
						}
						
						@Override
						public void onSuccess(CancelFavoriteResp responseInfo) {
							cancelFileFavoriteListener.onSuccessCallback();
						}

						@Override
						public void onFailed(int errorCode, String errorMsg) {
							cancelFileFavoriteListener.onFailCallback();
						}});
		}
	}

	/**
	 * Requests the favorite list with the given sort field and direction, without checking the
	 * network first.
	 */
	@Override
	public void queryFavorite(Context mContext,String orderField,String orderBy,
			final IFileFavoriteListener listener) {
		QueryFavoriteReq req = new QueryFavoriteReq();
		req.setOrderField(orderField);
		req.setOrderBy(orderBy);
		
		getUserDiskFileListRequest = AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/favorite/filefavorite.do?func=favorite:queryFileFavoriteList"),
				req,
				QueryFavoriteRsp.class,
				new ISimpleJsonRequestListener<QueryFavoriteRsp>() {
					public void onStart() {
					}
					
					@Override
					public void onSuccess(QueryFavoriteRsp responseInfo) {
						// Each server item is copied field by field into a new DiskFile: appFileId
						// becomes fileId, createDate becomes createTime and filepath becomes
						// filePath. A missing var or result list gives an empty list, not null.
						List<DiskFile> list = new ArrayList<DiskFile>();
						
						QueryFavoriteRsp.Var var = responseInfo.getVar();
						if (var != null && var.getResultList()!= null) {
							for (QueryFavoriteRsp.FavoriteFileItem item : var.getResultList()) {
								DiskFile info = new DiskFile();
								info.setFileId(item.getAppFileId());
								info.setCreateTime(item.getCreateDate());
								info.setDiskType(item.getDiskType());
								info.setFavoriteId(item.getFavoriteId());
								info.setFileName(item.getFileName());
								info.setFilePath(item.getFilepath());
								info.setFileSize(item.getFileSize());
								info.setFileType(item.getFileType());
								info.setGroupId(item.getGroupId());
								info.setPermission(item.getPermission());
								info.setPermissionMap(item.getPermissionMap());
								info.setRootUsn(item.getRootUsn());
								info.setStatus(item.getStatus());
								
								list.add(info);
							}
						}
						
						if (listener!=null) {
							// When var is null, the count, page count and current page are all
							// reported as 0 along with the empty list.
							listener.onSuccessCallback(list, var==null?0:var.getCount(), var==null?0:var.getPageCount(), var==null?0:var.getCurrentPage());
						}
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (listener!=null) {
							listener.onFailCallback(errorCode, errorMsg);
						}
					}});
	}
}
