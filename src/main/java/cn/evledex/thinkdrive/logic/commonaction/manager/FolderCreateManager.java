/*
 * Creates a folder on the server and tells a Handler how it went. After a successful request, a
 * folder created at parentId -1 with disk type 1 triggers a reload of the root user-disk listing,
 * and that listing's result decides the messages. Any other location gets a success message and a
 * refresh message straight away. Failures send the error text, except those whose text mentions
 * insufficient permission.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFolderCreateManager;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.http.model.request.FolderCreateReq;
import cn.evledex.thinkdrive.logic.http.model.response.FolderCreateResp;
import cn.evledex.thinkdrive.logic.http.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

import java.util.List;

/**
 * 文件夹创建管理器
 */
public class FolderCreateManager implements IFolderCreateManager {

    @Override
    public void createFile(Context context, final FolderCreateReq req,
                           final Handler handler) {
        if (NetworkCheckUtil.isNetworkAvailable(context)) {
            // getFileName() must be non-null. A name that is empty or only whitespace is replaced
            // by the default new-folder name before sending.
            if ("".equals(req.getFileName().trim())) {
                req.setFileName("新建文件夹");
            }
            String url = ThinkDriveHttpApiUtil
                    .getFullUrl("/drive/service/common/file.do?func=common:createFolder");
            AsyncHttpUtil.simpleJsonRequest(url, req,
                    FolderCreateResp.class,
                    new ISimpleJsonRequestListener<FolderCreateResp>() {

                        @Override
                        public void onSuccess(FolderCreateResp responseInfo) {
                            // Both values are compared as strings, so getParentId() and
                            // getDiskType() must be non-null. The pair -1 and 1 selects the
                            // root-listing path.
                            if (req.getParentId().equals("-1") && req.getDiskType().equals("1")) {
                                final IUserDiskManager userDiskManager = UserDiskFactory.getUserDiskManager();
                                // The result of this first listing is not used for messages: its
                                // success callback repeats the same check on req and fetches the
                                // listing again.
                                userDiskManager.getRootUserDiskFileList(1, 1, new IGetUserDiskFileListListener() {
                                    public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var userDiskFile) {

                                    }

                                    public void onSuccessCallback(List<RemoteFile> userDiskFiles) {
                                        if (req.getParentId().equals("-1") && req.getDiskType().equals("1")) {
                                            final IUserDiskManager userDiskManager = UserDiskFactory.getUserDiskManager();
                                            userDiskManager.getRootUserDiskFileList(1, 1, new IGetUserDiskFileListListener() {
                                                public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var userDiskFile) {

                                                }

                                                public void onSuccessCallback(List<RemoteFile> userDiskFiles) {
                                                    // A non-empty listing sends the create success. A
                                                    // null or empty one sends MSG_NO_DATA with 1
                                                    // instead, with no success message.
                                                    if (userDiskFiles != null && userDiskFiles.size() > 0) {
                                                        handler.obtainMessage(
                                                                Constant.RESULTCODE_CREATE_SUC, "新建文件夹成功")
                                                                .sendToTarget();

                                                        // The root parent id is sent with code 2147483643
                                                        // only when it is non-empty.
                                                        String rootParentId = userDiskManager.getRootParentFileId();
                                                        if (!TextUtils.isEmpty(rootParentId)) {
                                                            handler.obtainMessage(2147483643, rootParentId).sendToTarget();
                                                        }
                                                    } else {
                                                        handler.obtainMessage(Constant.MSG_NO_DATA, 1).sendToTarget();
                                                    }
                                                }

                                                public void onFailCallback(int errorCode, String errorMsg) {
                                                    // A failure of either listing request sends the bare
                                                    // code 2147483645, even though the folder was
                                                    // already created on the server.
                                                    handler.obtainMessage(2147483645).sendToTarget();
                                                }
                                            });
                                        }
                                    }

                                    public void onFailCallback(int errorCode, String errorMsg) {
                                        handler.obtainMessage(2147483645).sendToTarget();
                                    }
                                });
                            } else {
                                // Outside the root case, the success message and a refresh request
                                // go out immediately.
                                handler.obtainMessage(
                                        Constant.RESULTCODE_CREATE_SUC, "新建文件夹成功")
                                        .sendToTarget();
                                handler.obtainMessage(Constant.CODE_REFRESH)
                                        .sendToTarget();
                            }

                        }

                        // Nothing is sent when the request starts.
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            // 权限不足时不提示
                            if (errorMsg != null && errorMsg.contains("权限不足")) {

                            } else {
                                // A null errorMsg skips the permission check and is sent as a null
                                // payload.
                                handler.obtainMessage(Constant.RESULTCODE_CREATE_FAIL,
                                        errorMsg).sendToTarget();
                            }

                        }
                    });
        } else {
            // Without a network, only the bare code 2147483645 is sent and no request is made.
            handler.obtainMessage(2147483645)
                    .sendToTarget();
        }

    }

}
