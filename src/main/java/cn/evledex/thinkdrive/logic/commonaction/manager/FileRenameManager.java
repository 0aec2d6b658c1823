/*
 * Sends a rename request to the server and relays the result to a Handler; the single method
 * checks the network first and posts the request asynchronously.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileRenameManager;
import cn.evledex.thinkdrive.logic.http.model.request.FolderRenameReq;
import cn.evledex.thinkdrive.logic.http.model.response.FolderRenameResp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

/**
 * 文件重命名
 */
public class FileRenameManager implements IFileRenameManager {

    @Override
    public void renameFile(Context context, final Handler handler,
                           final FolderRenameReq req) {
        // Without a network, only the bare code 2147483645 is sent and no request is made.
        if (NetworkCheckUtil.isNetworkAvailable(context)) {
            String url = ThinkDriveHttpApiUtil
                    .getFullUrl("/drive/service/common/file.do?func=common:rename");
            AsyncHttpUtil.simpleJsonRequest(url, req,
                    FolderRenameResp.class,
                    new ISimpleJsonRequestListener<FolderRenameResp>() {

                        @Override
                        public void onSuccess(FolderRenameResp responseInfo) {
                            // On success three messages go out in this order: the rename result
                            // with its text, a go-back signal, and a refresh request.
                            handler.obtainMessage(Constant.RESULTCODE_RENAME_SUC,
                                    "重命名成功").sendToTarget();
                            handler.obtainMessage(Constant.CODE_BACK)
                                    .sendToTarget();
                            handler.obtainMessage(
                                    Constant.CODE_REFRESH).sendToTarget();
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            // On failure, the error code goes out with message 14, then message 15.
                            handler.obtainMessage(Constant.RESULTCODE_RENAME_FAIL, errorCode).sendToTarget();
                            // No refresh is requested after a failure.
                            handler.obtainMessage(Constant.CODE_BACK)
                                    .sendToTarget();
                        }
                    });
        } else {
            handler.obtainMessage(2147483645)
                    .sendToTarget();
        }
    }

}
