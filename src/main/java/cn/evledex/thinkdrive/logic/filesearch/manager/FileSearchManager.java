/*
 * Looks up one remote file by its application file id and disk type over HTTP and hands the result
 * to a listener as a RemoteFile. requestSearchFile builds the request, posts it through
 * AsyncHttpUtil and returns at once. The anonymous ISimpleJsonRequestListener later either copies
 * the response's var fields into a new RemoteFile or forwards the error code and message. The
 * caller's listener may be null, in which case the outcome is dropped.
 */
package cn.evledex.thinkdrive.logic.filesearch.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.filesearch.interfaces.IFileSearchListener;
import cn.evledex.thinkdrive.logic.filesearch.interfaces.IFileSearchManager;
import cn.evledex.thinkdrive.logic.http.model.request.FileSearchReq;
import cn.evledex.thinkdrive.logic.http.model.response.FileSearchRsp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.ui.utils.DateFormatUtils;

public class FileSearchManager implements IFileSearchManager{

	@Override
	public void requestSearchFile(Context context, String appFileId,
			int diskType, final IFileSearchListener iFileSearchListener) {
		FileSearchReq req = new FileSearchReq();
		req.setAppFileId(appFileId);
		// The request carries the disk type as text, so 2 is sent as "2".
		req.setDiskType(diskType + "");
		
		// The call returns before the reply arrives; results reach the caller only through the
		// callbacks below.
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/disk/search.do?func=disk:searchFile"), req, FileSearchRsp.class, new ISimpleJsonRequestListener<FileSearchRsp>() {
			
			@Override
			public void onSuccess(FileSearchRsp responseInfo) {
				RemoteFile remoteFile = new RemoteFile();
				// Some response fields land under other names: usn becomes createByUsn, appFileId
				// becomes fileId, version becomes fileVersion and uploadSize becomes
				// uploadedFileSize.
				remoteFile.setCreateByUsn(responseInfo.getVar().getUsn());
				// Create and modify dates arrive as strings; DateFormatUtils.getDate parses them
				// and getTime() of the parsed value is what gets stored.
				remoteFile.setCreateDate(DateFormatUtils.getDate(responseInfo.getVar().getCreateDate()).getTime());
				remoteFile.setDiskType(responseInfo.getVar().getDiskType());
				remoteFile.setFileCount(responseInfo.getVar().getFileCount());
				remoteFile.setFileLevel(responseInfo.getVar().getFileLevel());
				remoteFile.setFileName(responseInfo.getVar().getFileName());
				remoteFile.setFileId(responseInfo.getVar().getAppFileId());
				remoteFile.setFilePath(responseInfo.getVar().getFilePath());
				remoteFile.setFileSize(responseInfo.getVar().getFileSize());
				remoteFile.setFileSort(responseInfo.getVar().getFileSort());
				remoteFile.setFileType(responseInfo.getVar().getFileType());
				remoteFile.setFileVersion(responseInfo.getVar().getVersion());
				remoteFile.setGroupId(responseInfo.getVar().getGroupId());
				remoteFile.setModifyTime(DateFormatUtils.getDate(responseInfo.getVar().getModifyDate()).getTime());
				remoteFile.setParentId(responseInfo.getVar().getParentId());
				remoteFile.setPermission(responseInfo.getVar().getPermission());
				remoteFile.setPicDownloadUrl(responseInfo.getVar().getPicDownloadUrl());
				remoteFile.setStatus(responseInfo.getVar().getStatus());
				remoteFile.setUploadedFileSize(responseInfo.getVar().getUploadSize());
				
				if (iFileSearchListener != null) {
					iFileSearchListener.onSearchSuccess(remoteFile);
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				if (iFileSearchListener != null) {
					iFileSearchListener.onSearchFail(errorCode, errorMsg);
				}
			}
		});
		
	}

}
