/*
 * Fetches pages of the photo-backup file listing from the server, turns each returned entry into a
 * PhotoItemInfo and hands the list to a listener; getPhotoBackDiskFileInfos then maps those items
 * into display models with cache paths and formatted create times. requestAllFileListFromServer
 * walks the listing in pages of 40 through AsyncRequestData, starting after what the local store
 * already holds, until a short or empty page arrives. The context field must be set by
 * requestAllFileListFromServer before AsyncRequestData.send reads it. Only the latest list request
 * is kept, so closePhotoBackDiskFileListRequest cancels only that one.
 */
package cn.evledex.thinkdrive.logic.photobackdisk.manager;

import android.content.Context;
import android.os.Build;

import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.http.model.request.GetPhotoBackupDiskFileListReq;
import cn.evledex.thinkdrive.logic.http.model.response.GetPhotoBackInfoResp;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IGetPhotoBackDiskFileListListener;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IPhotoBackdiskManager;
import cn.evledex.thinkdrive.logic.photobackdisk.vo.PhotoBackDiskFileInfo;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class PhotoBackDiskManager implements IPhotoBackdiskManager {

    /**
     * Set only by requestAllFileListFromServer and read by AsyncRequestData.send for every page
     * request.
     */
    Context context;
    /**
     * Screen width in pixels, refreshed on every list call; a quarter of it becomes the thumbnail
     * width.
     */
    int mDisWidth;
    /**
     * Overwritten by each new list request, so earlier requests still in flight can no longer be
     * cancelled through it.
     */
    private AsyncHttpRequest getPhotoBackFileListRequest = null;
    /**
     * Fetched once per manager through RemoteFileFactory and used for the root id and the local
     * sync count.
     */
    private IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();

    /**
     * The root listing is the normal listing with a null parent id.
     */
    @Override
    public void getRootPhotoBackDiskFileList(Context context, int pageNum, int pageSize, IGetPhotoBackDiskFileListListener listener) {
        mDisWidth = context.getResources().getDisplayMetrics().widthPixels;
        getPhotoBackDiskfileList(context, null, pageNum, pageSize, listener);
    }

    /**
     * Sends the request asynchronously and returns at once; results arrive only through the
     * listener's callbacks.
     */
    @Override
    public void getPhotoBackDiskfileList(Context context, String parentFileId, int pageNum, int pageSize, IGetPhotoBackDiskFileListListener listener) {
        mDisWidth = context.getResources().getDisplayMetrics().widthPixels;
        GetPhotoBackupDiskFileListReq req = new GetPhotoBackupDiskFileListReq();
        req.setParentId(parentFileId);
        // Passing -1 for either value leaves both page fields unset on the request.
        if (pageNum != -1 && pageSize != -1) {
            req.setReqPage(String.valueOf(pageNum));
            req.setPageSize(String.valueOf(pageSize));
        }
        // Fixed query values: results are ordered by create_date descending, and the numeric codes
        // are sent as they stand.
        req.setDiskType("1");
        req.setOrderBy("desc");
        req.setOrderField("create_date");
        req.setShowType(0);
        req.setIsCreatePic(1);
        req.setFileType(2);
        // Thumbnail width is a quarter of the screen, e.g. 1080 px gives 270; the height is sent
        // as 0.
        req.setPicWidth(mDisWidth / 4);
        req.setPicHeight(0);
        req.setComeFrom(ThinkDriveHttpApiUtil.COMEFROM);
        // The device id is the model string from Build.MODEL.
        req.setDeviceId(Build.MODEL);
        // 创建网络请求并发送
        getPhotoBackFileListRequest = AsyncHttpUtil.simpleJsonRequest(
                ThinkDriveHttpApiUtil.getFullUrl("/drive/service/photos/photos.do?func=photos:fileList"),
                req, GetPhotoBackInfoResp.class, new ISimpleJsonRequestListener<GetPhotoBackInfoResp>() {

                    @Override
                    public void onStart() {
                    }

                    @SuppressWarnings("static-access")
                    @Override
                    public void onSuccess(GetPhotoBackInfoResp responseInfo) {
                        // Stays empty when the response has no var or no result list, and the
                        // listener still receives it.
                        List<PhotoItemInfo> remoteFiles = new ArrayList<PhotoItemInfo>();
                        GetPhotoBackInfoResp.Var var = responseInfo.getVar();
                        if (var != null && var.getResultList() != null) {
                            for (GetPhotoBackInfoResp.PhotoBackInfo fileInfo : var.getResultList()) {
                                PhotoItemInfo remoteFile = new PhotoItemInfo();
                                remoteFile.setCreatedByUsn(fileInfo.getCreatedByUsn());
                                // Dates are unescaped from HTML entities, parsed as "yyyy-MM-dd
                                // HH:mm:ss" and stored as epoch milliseconds.
                                remoteFile.setCreateDate(DateUtil
                                        .getDateTimeFromString(
                                                CommonUtil
                                                        .convertHtmlChar(fileInfo
                                                                .getCreateDate()),
                                                "yyyy-MM-dd HH:mm:ss").getTime());
                                remoteFile.setFileCount(fileInfo.getFileCount());
                                remoteFile.setAppFileId(fileInfo.getAppFileId());
                                remoteFile.setFileLevel(fileInfo.getFileLevel());
                                remoteFile.setFileSize(fileInfo.getFileSize());
                                remoteFile.setFileSort(fileInfo.getFileSort());
                                remoteFile.setFileType(fileInfo.getFileType());
                                remoteFile.setModifyDate(DateUtil
                                        .getDateTimeFromString(
                                                CommonUtil
                                                        .convertHtmlChar(fileInfo
                                                                .getModifyDate()),
                                                "yyyy-MM-dd HH:mm:ss").getTime());
                                remoteFile.setParentId(fileInfo.getParentId());
                                remoteFile.setUploadSize(fileInfo.getUploadSize());

                                // The path goes through AlterPath and the name through HTML-entity
                                // conversion before either is stored.
                                String filePath = CommonUtil.AlterPath(fileInfo.getFilePath());
                                String fileName = CommonUtil.convertHtmlChar(fileInfo.getFileName());

                                remoteFile.setFilePath(filePath);
                                remoteFile.setFileName(fileName);
                                remoteFile.setPicDownloadUrl(fileInfo.getPicDownloadUrl());
                                // For entries that are not plain files, a path ending in "/" plus
                                // the name is cut back to its parent: path "/a/b/photos" and name
                                // "photos" give pos 4, and 6 + 4 + 1 = 11 equals the length, so
                                // the path becomes "/a/b".
                                if (fileInfo.getFileType() != FileType.file.getValue() && !StringUtil.isNullOrEmpty(filePath)) {
                                    int pos = filePath.lastIndexOf("/" + fileName);
                                    if (pos >= 0 && fileName.length() + pos + 1 == filePath.length()) {
                                        remoteFile.setFilePath(filePath.substring(0, pos));
                                    }
                                }
                                remoteFiles.add(remoteFile);
                            }
                        }

                        // The listener gets the mapped list first, then the raw var, which may be
                        // null.
                        if (listener != null) {
                            listener.onSuccessCallback(remoteFiles);
                            listener.onSuccessCallbackRsp(responseInfo.getVar());
                        }
                    }

                    // Server or network failures are passed on with their code and message
                    // unchanged.
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onFailCallback(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Cancels the most recent list request; the field is not cleared afterwards.
     */
    @Override
    public void closePhotoBackDiskFileListRequest() {
        if (getPhotoBackFileListRequest != null) {
            getPhotoBackFileListRequest.cancel();
        }
    }

    /**
     * Delegates to the remote file manager without caching the id.
     */
    @Override
    public String getRootParentFileId() {
        return remoteFileManager.findUserRootParentFileId();
    }

    /**
     * Returns null rather than an empty list when the input is null or empty.
     */
    @Override
    public List<PhotoBackDiskFileInfo> getPhotoBackDiskFileInfos(Context context, List<PhotoItemInfo> remoteFiles) {
        List<PhotoBackDiskFileInfo> mPhotoBackFileInfos = null;
        if (remoteFiles != null && remoteFiles.size() > 0) {
            mPhotoBackFileInfos = new ArrayList<PhotoBackDiskFileInfo>();
            for (PhotoItemInfo remoteFile : remoteFiles) {
                PhotoBackDiskFileInfo mPhotoBackFileInfo = new PhotoBackDiskFileInfo();
                mPhotoBackFileInfo.setFileId(remoteFile.getAppFileId());
                // The local path comes from the item's remote path and name through
                // CommonUtil.getCacheAbsolutePath.
                mPhotoBackFileInfo.setFilePath(CommonUtil.getCacheAbsolutePath(remoteFile.getFilePath(), remoteFile.getFileName()));
                mPhotoBackFileInfo.setFileSize(remoteFile.getFileSize());
                mPhotoBackFileInfo.setFileType(remoteFile.getFileType());
                // The stored millisecond create date is wrapped in java.sql.Date for formatting,
                // and concatenation with "" turns the result into a String.
                mPhotoBackFileInfo.setCreateTime(""+DateUtil.getDateString(new Date(remoteFile.getCreateDate())));
                mPhotoBackFileInfos.add(mPhotoBackFileInfo);
            }
        }
        return mPhotoBackFileInfos;
    }
    /**
     * Each call builds its own AsyncRequestData, so concurrent syncs keep separate page counters
     * but share the context field.
     */
    @SuppressWarnings("unused")
    @Override
    public void requestAllFileListFromServer(Context context, String parentFileId, IBaseListener listener){
        this.context = context;
        new AsyncRequestData(parentFileId, listener).send();
    }

    /**
     * Holds one sync run: the parent id, the caller's listener and the current page, advanced as
     * send calls itself again from the page callback.
     */
    class AsyncRequestData{
        private String parentId = null;
        private IBaseListener listener = null;
        /**
         * 0 means the start page has not been chosen yet; the first send computes it from the
         * local count.
         */
        private int pageNum = 0;

        public AsyncRequestData(String parentId, IBaseListener listener){
            this.parentId = parentId;
            this.listener = listener;
        }

        public void send(){
            // With a null parent id nothing is sent and the listener is never called.
            if(null != parentId){
                if(pageNum == 0){
                    //根据数据库获取已经同步了多少条数据
                    int totalNum = (int)remoteFileManager.getHaveSyncDataCount(parentId);
                    // The starting page number comes from the locally stored count on the first
                    // call: 0 gives page 1, 40 gives 2, 79 gives 2. Each full page then moves on
                    // to the next page.
                    pageNum = totalNum / 40 + 1;
                }

                // The page size 40 matches the 40 in the start-page formula and in the full-page
                // check below, so all three change together.
                getPhotoBackDiskfileList(context, parentId, pageNum, 40, new IGetPhotoBackDiskFileListListener() {
                    @Override
                    public void onSuccessCallback(List<PhotoItemInfo> photoBackDiskFiles) {
                        if(null != photoBackDiskFiles && photoBackDiskFiles.size() > 0){
                            // A full page of 40 may mean more remain, so the next page is
                            // requested; a shorter page ends the sync with onSuccess(null).
                            if(photoBackDiskFiles.size() == 40){
                                pageNum++;
                                send();
                            }else {
                                if (null != listener)
                                    listener.onSuccess(null);
                            }
                        }else {
                            // An empty page after the first one ends the sync with a success call
                            // carrying null.
                            if(pageNum == 1){
                                //同步第一页没请求到数据则返回失败，不到下一步
                                if (null != listener)
                                    listener.onFailed(ThinkDriveExceptionCode.noResponseData.getErrorCode(), "没有数据!");
                            }else {
                                if (null != listener)
                                    listener.onSuccess(null);
                            }
                        }
                    }

                    // The raw response is not used during a full sync.
                    @Override
                    public void onSuccessCallbackRsp(GetPhotoBackInfoResp.Var photoBackDissFiles) {

                    }

                    @Override
                    public void onFailCallback(int errorCode, String msg) {
                        // A failure on any page is passed on to the listener.
                        if (null != listener)
                            listener.onFailed(errorCode, msg);
                    }
                });
            }
        }
    }
}
