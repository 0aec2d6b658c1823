/*
 * Deletes files on the server and reports each stage to the caller's Handler as messages. With a
 * network it posts the request body to the common deleteFile endpoint; the listener signals start,
 * then on success sends the result, CODE_BACK and CODE_REFRESH in that order, and on failure the
 * error code and CODE_BACK. Without a network it sends a single message and makes no request.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileDeleteManager;
import cn.evledex.thinkdrive.logic.http.model.request.FolderDeleteReq;
import cn.evledex.thinkdrive.logic.http.model.response.FolderDeleteResp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

import java.util.ArrayList;

public class FileDeleteManager implements IFileDeleteManager{

	/**
	 * handler must be non-null, because every callback and the no-network branch call
	 * obtainMessage on it.
	 */
	@Override
	public void deleteFile(Context context, final ArrayList<String> fileIdList, FolderDeleteReq mReq,
			final Handler handler) {
		//网络判断
		if(NetworkCheckUtil.isNetworkAvailable(context)){//有网络
			//请求删除文件夹接口
			AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/common/file.do?func=common:deleteFile"),
					mReq, FolderDeleteResp.class, new ISimpleJsonRequestListener<FolderDeleteResp>() {
						
						@Override
						public void onSuccess(FolderDeleteResp responseInfo) {
							
							// When fileIdList is non-null the ids ride in the message Bundle under
							// key fileIdList; obj holds a fixed text.
							Message msg = handler.obtainMessage(Constant.RESULTCODE_DELETE_SUC, "删除成功");
							if(fileIdList != null){
								Bundle bundle = new Bundle();
								bundle.putStringArrayList("fileIdList", fileIdList);
								msg.setData(bundle);
							}
							msg.sendToTarget();
							
							
							//取消多选状态
							handler.obtainMessage(Constant.CODE_BACK).sendToTarget();
							//刷新列表
							handler.obtainMessage(Constant.CODE_REFRESH).sendToTarget();
						}

						@Override
						public void onFailed(int errorCode, String errorMsg) {
							// On failure it reports the error code, leaves multi-select and does not refresh.
							handler.obtainMessage(Constant.RESULTCODE_DELETE_FAIL, errorCode).sendToTarget();
							handler.obtainMessage(Constant.CODE_BACK).sendToTarget();
						}

						@Override
						public void onStart() {
							//请求开始
							handler.obtainMessage(101).sendToTarget();
						}
					});
		}else{//无网络
			// Only this one message is sent here; no CODE_BACK follows, unlike the failure path.
			handler.obtainMessage(2147483645).sendToTarget();
		}
	}

}
