/*
 * Asks the server to move or copy files and reports the outcome to a Handler. The one method
 * checks the network, posts the request asynchronously, and picks result codes by whether req
 * marks a copy.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileMoveManager;
import cn.evledex.thinkdrive.logic.http.model.request.FolderMoveOrCopyReq;
import cn.evledex.thinkdrive.logic.http.model.response.FolderMoveOrCopyResp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

/**
 * 文件移动
 */
public class FileMoveManager implements IFileMoveManager {

    /**
     * 文件移动
     *
     * @param context 上下文
     * @param req     请求参数
     * @param handler 消息通知
     */
    public void moveFile(Context context, final FolderMoveOrCopyReq req,
                         final Handler handler) {
        // Without a network, only the bare code 2147483645 is sent and no request is made.
        if (NetworkCheckUtil.isNetworkAvailable(context)) {
            String url = ThinkDriveHttpApiUtil
                    .getFullUrl("/drive/service/common/file.do?func=common:mvOrCp");
            AsyncHttpUtil.simpleJsonRequest(url, req,
                    FolderMoveOrCopyResp.class,
                    new ISimpleJsonRequestListener<FolderMoveOrCopyResp>() {

                        @Override
                        public void onSuccess(FolderMoveOrCopyResp responseInfo) {
                            // An isCopy of 0 means move; every other value takes the copy codes.
                            if (req.getIsCopy() == 0) {
                                handler.obtainMessage(Constant.RESULTCODE_MOVE_SUC, "移动成功").sendToTarget();
                            } else {
                                handler.obtainMessage(Constant.RESULTCODE_COPY_SUC, "复制成功").sendToTarget();
                            }
                        }

                        // Nothing is sent when the request starts.
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            if (req.getIsCopy() == 0) {
                                // The failure message carries the numeric error code as its
                                // object, not the error text.
                                handler.obtainMessage(Constant.RESULTCODE_MOVE_FAIL, errorCode).sendToTarget();
                            } else {
                                handler.obtainMessage(Constant.RESULTCODE_COPY_FAIL, errorCode).sendToTarget();
                            }
                        }
                    });
        } else {
            handler.obtainMessage(2147483645)
                    .sendToTarget();
        }
    }
}
