/*
 * Lists the entries of a corporate library folder through an asynchronous JSON request and hands
 * the results to a listener as RemoteFile objects. Both public methods call the same private
 * method and differ only in the isFolderOnly flag they pass: 0 for everything, 1 for folders only.
 * That method fills the request from fixed sort settings and the logged-in user in GlobleInfo,
 * then posts it. On success each server entry is copied field by field into a new RemoteFile. On
 * failure the error code and message are passed through unchanged.
 */
package cn.evledex.thinkdrive.logic.cropdisk.manager;

import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.cropdisk.interfaces.ICropDiskManager;
import cn.evledex.thinkdrive.logic.cropdisk.interfaces.IGetCropDiskFileListListener;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.http.model.request.GetCropDiskFileListReq;
import cn.evledex.thinkdrive.logic.http.model.response.GetCropDiskFileListRsp;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CropDiskManager implements ICropDiskManager {

    /**
     * 调用接口获取企业盘文件列表
     *
     * @param parentId 父目录id
     * @param listener 获取结果监听器
     */
    @Override
    public void getCropDiskFileList(String parentId, final IGetCropDiskFileListListener listener) {
        // Passes 0 as isFolderOnly, so the server returns files and folders together rather than
        // the folder-only listing that getCropDiskFolderList asks for.
        getCropDiskFileList(0, parentId, listener);
    }

    @Override
    public void getCropDiskFolderList(String parentId, final IGetCropDiskFileListListener listener) {
        getCropDiskFileList(1, parentId, listener);
    }

    /**
     * 调用接口获取企业盘文件列表
     *
     * @param isFolderOnly 获取目录还是文件列表
     * @param parentId     父目录id
     * @param listener     获取结果监听器
     */
    private void getCropDiskFileList(int isFolderOnly, String parentId, final IGetCropDiskFileListListener listener) {
        GetCropDiskFileListReq req = new GetCropDiskFileListReq();
        req.setIsFolderOnly(isFolderOnly);
        // Results come back newest first by create_date; picThumbnail=1 asks the server for
        // picture thumbnail data along with the listing.
        req.setOrderBy("desc");
        req.setOrderField("create_date");
        req.setPicThumbnail(1);
        req.setParentId(parentId);

        // With no logged-in user the request goes out without usn or corpId, and the server
        // decides what that means.
        if (GlobleInfo.userInfo != null) {
            req.setUsn(Integer.valueOf(GlobleInfo.userInfo.getUsn()));
            req.setCorpId(Integer.valueOf(GlobleInfo.userInfo.getCorpId()));
        }

        // The method returns before any result arrives, so the listener is the only way a caller
        // receives the list.
        AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/corplib/corplib?func=corplib:listCorpLib"), req, GetCropDiskFileListRsp.class, new ISimpleJsonRequestListener<GetCropDiskFileListRsp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(GetCropDiskFileListRsp responseInfo) {
                // When the response has no var or no result list, an empty list, not null, is
                // delivered to onSuccessCallback.
                List<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();
                GetCropDiskFileListRsp.Var var = responseInfo.getVar();
                if (var != null && var.getResultList() != null) {
                    List<GetCropDiskFileListRsp.CropDiskFileInfo> fileInfos = var.getResultList();
                    RemoteFile remoteFile;
                    for (GetCropDiskFileListRsp.CropDiskFileInfo fileInfo : fileInfos) {
                        remoteFile = new RemoteFile();
                        remoteFile.setCreatedByName(fileInfo.getUserId());
                        remoteFile.setCreateByUsn(String.valueOf(fileInfo.getRootUsn()));
                        // Dates arrive as HTML-escaped text, so they are unescaped before being
                        // parsed with the fixed pattern and stored as epoch milliseconds.
                        remoteFile.setCreateDate(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(fileInfo.getCreateDate()), "yyyy-MM-dd HH:mm:ss").getTime());
                        remoteFile.setDiskType(fileInfo.getDiskType());
                        remoteFile.setFileCount(fileInfo.getFileCount());
                        remoteFile.setFileId(fileInfo.getAppFileId());
                        remoteFile.setFileLevel(fileInfo.getFileLevel());
                        remoteFile.setFileSize(fileInfo.getFileSize());
                        remoteFile.setFileSort(fileInfo.getFileSort());
                        remoteFile.setFileType(fileInfo.getFileType());
                        remoteFile.setPicDownloadUrl(fileInfo.getPicDownloadUrl());
                        remoteFile.setFileVersion(fileInfo.getVersion());
                        remoteFile.setGroupId(fileInfo.getGroupId());
                        // A missing or empty isSubDir counts as 0; any other text must be a
                        // decimal integer, or parseInt throws inside the callback.
                        remoteFile.setHaveSub(!TextUtils.isEmpty(fileInfo.getIsSubDir()) ? Integer.parseInt(fileInfo.getIsSubDir()) : 0);
                        remoteFile.setModifyTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(fileInfo.getModifyDate()), "yyyy-MM-dd HH:mm:ss").getTime());
                        remoteFile.setParentId(fileInfo.getParentId());
                        remoteFile.setPermission(fileInfo.getPermission());
                        remoteFile.setStatus(fileInfo.getStatus());
                        remoteFile.setUploadedFileSize(fileInfo.getUploadSize());
                        // Both local timestamps are set to the time of mapping, which marks the
                        // record as freshly synced.
                        remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
                        remoteFile.setLastSyncDate(DateUtil.getDate().getTime());
                        String filePath = CommonUtil.AlterPath(fileInfo.getFilePath());
                        String fileName = CommonUtil.convertHtmlChar(fileInfo.getFileName());
                        remoteFile.setFilePath(filePath);
                        remoteFile.setFileName(fileName);

                        // A parent id that carries a corpId= marker means the entry sits directly
                        // at the top of the library, so it is flagged with isRootFile 2.
                        if (!TextUtils.isEmpty(fileInfo.getParentId()) && fileInfo.getParentId().contains("corpId=")) {
                            remoteFile.setIsRootFile(2);
                        }
                        if (fileInfo.getFileType() == FileType.file.getValue()) {
                            remoteFile.setFileSuffix(FileUtil.getFileSuffix(fileName));
                        } else if (!StringUtil.isNullOrEmpty(filePath)) {

                            // For folders, a trailing "/name" is cut from the path so that it
                            // names the containing directory. For example, path "/a/b/Docs" with
                            // name "Docs" gives pos 4, and 4+4+1 equals the length 9, so the path
                            // becomes "/a/b". Path "/a/Docs2" with the same name has a match at
                            // pos 2, but 2+4+1 is 7, not 8, so that path is kept.
                            int pos = filePath.lastIndexOf("/" + fileName);
                            if (pos >= 0 && (fileName.length() + pos + 1) == filePath.length()) {
                                remoteFile.setFilePath(filePath.substring(0, pos));
                            }
                        }
                        remoteFiles.add(remoteFile);
                    }
                }
                // With a null listener the mapped list is simply dropped.
                if (listener != null) {
                    listener.onSuccessCallback(remoteFiles);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onFailCallback(errorCode, errorMsg);
                }
            }
        });
    }
}
