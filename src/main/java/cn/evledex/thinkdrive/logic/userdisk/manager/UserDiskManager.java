/*
 * Lists user-disk folders from the server's disk search endpoint, turns each returned row into a
 * RemoteFile, and reads cached rows through the remote-file manager. Each listing method builds a
 * GetUserDiskFileListReq with disk type "1", status "1" and newest-first create_date order. All of
 * them then pass it to one shared sender, which keeps the latest request so that it can be
 * cancelled. A full sync fetches a folder page by page, saves each page and asks for the next
 * while pages come back full. Search either blocks the caller while polling an async request, or
 * queries the local database when there is no network.
 */
package cn.evledex.thinkdrive.logic.userdisk.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.http.model.request.GetUserDiskFileListReq;
import cn.evledex.thinkdrive.logic.http.model.request.SearchReq;
import cn.evledex.thinkdrive.logic.http.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.http.model.response.SearchRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.userdisk.vo.UserDiskFileInfo;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.EnterDiskPermissionUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class UserDiskManager implements IUserDiskManager {
	@SuppressWarnings("unused")
	private static final String TAG = UserDiskManager.class.getSimpleName();
	// 全量同步时每页的文件数
	private static final int PAGE_SIZE = 40;
	/**
	 * Holds the latest listing request sent by getUserDiskFileList(req, listener). Each new
	 * listing overwrites it, so only that one can be cancelled. Search requests are never stored
	 * here.
	 */
	private AsyncHttpRequest getUserDiskFileListRequest = null;
	/**
	 * Fetched once in the constructor. It serves root id lookup, cached listings, the sync's
	 * stored-row count and the saving of synced pages.
	 */
	private IRemoteFileManager remoteFileManager = null;

	public UserDiskManager() {
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
	}

	@Override
	public void getRootUserDiskFileList(int pageNum, int pageSize,
			IGetUserDiskFileListListener getUserDiskFileListListener) {
		// A parent id of "-1" asks for the root. The response handler then flags each row as a
		// root file and stores a root id in ConfigUtil.
		getUserDiskFileList("-1", pageNum, pageSize, getUserDiskFileListListener);
	}

	@Override
	public void getUserDiskFileList(String parentFileId, int pageNum, int pageSize,
			IGetUserDiskFileListListener getUserDiskFileListListener) {
		GetUserDiskFileListReq req = new GetUserDiskFileListReq();
		req.setParentId(parentFileId);
		// If either value is -1, both paging fields are left unset on the request.
		if(pageNum != -1 && pageSize != -1){
			req.setReqPage(String.valueOf(pageNum));
			req.setPageSize(String.valueOf(pageSize));
		}
		// The same disk type, sort order and status values are used by every listing method in
		// this class.
		req.setDiskType("1");
		req.setOrderBy("desc");
		req.setOrderField("create_date");
		req.setStatus("1");
		getUserDiskFileList(req, getUserDiskFileListListener);
	}

	@Override
	public void getUserDiskFileCategoryList(String fileSort,
			IGetUserDiskFileListListener getUserDiskFileListListener) {
		GetUserDiskFileListReq req = new GetUserDiskFileListReq();
		req.setDiskType("1");
		req.setOrderBy("desc");
		req.setOrderField("create_date");
		req.setStatus("1");
		req.setFileType("2");
		// When no user info is held, the request goes out without a usn.
		if(null != GlobleInfo.userInfo) {
			req.setUsn(GlobleInfo.userInfo.getUsn());
		}
		// A null or empty fileSort leaves the sort filter unset.
		if(!TextUtils.isEmpty(fileSort)) req.setFileSort(fileSort);
		getUserDiskFileList(req, getUserDiskFileListListener);
	}
	
	@Override
	public void getUserDiskFolderList(String parentFileId, int pageNum, int pageSize,
			IGetUserDiskFileListListener listener) {
		GetUserDiskFileListReq req = new GetUserDiskFileListReq();
		req.setParentId(parentFileId);
		if(pageNum != -1 && pageSize != -1){
			req.setReqPage(String.valueOf(pageNum));
			req.setPageSize(String.valueOf(pageSize));
		}
		req.setDiskType("1");
		req.setOrderBy("desc");
		req.setOrderField("create_date");
		// This differs from the plain listing only in this file-type filter, which limits results
		// to folders.
		req.setFileType(String.valueOf(FileType.folder.getValue()));
		req.setStatus("1");
		getUserDiskFileList(req, listener);
	}
	
	@Override
	public void closeUserDiskFileListRequest() {
		// This is null before any listing has been sent. Otherwise only the most recently stored
		// request is cancelled.
		if (getUserDiskFileListRequest != null) {
			getUserDiskFileListRequest.cancel();
		}
	}

	@Override
	public List<RemoteFile> getLocalRootUserDiskFileList(int pageNum, int pageSize) {
		List<RemoteFile> remoteFileList = null;
		String parentId = getRootParentFileId();
		// Returns null when no root id is known. Otherwise it returns cached rows under the root,
		// newest first.
		if(parentId != null){
			remoteFileList = remoteFileManager.findLocalFilesOrderByDateDesc(
					parentId, pageNum, pageSize);
		}
		return remoteFileList;
	}

	@Override
	public String getRootParentFileId() {
		// The database is tried first. If it gives null or "", the id that the root listing saved
		// in ConfigUtil is used, and whatever the config holds is returned.
		String rootFileId = remoteFileManager.findUserRootParentFileId();
		if (rootFileId == null || "".equals(rootFileId)) {
			rootFileId = ConfigUtil.getInstance().getUserDiskRootFileId();
		}
		return rootFileId;
	}

	@Override
	public List<UserDiskFileInfo> getUserDiskFileInfos(
			List<RemoteFile> remoteFileList) {
		List<UserDiskFileInfo> userDiskFileInfoList = null;
		// A null or empty input gives null, not an empty list.
		if(remoteFileList != null && remoteFileList.size() > 0){
			userDiskFileInfoList = new ArrayList<UserDiskFileInfo>();
			for(RemoteFile temp : remoteFileList){
				UserDiskFileInfo userDiskFileInfo = new UserDiskFileInfo();
				userDiskFileInfo.setFileId(temp.getFileId());
				// The path is the local cache location built from the server path and the file
				// name, not the server path itself.
				userDiskFileInfo.setFilePath(CommonUtil.getCacheAbsolutePath(temp.getFilePath(), temp.getFileName()));
				userDiskFileInfo.setFileSize(temp.getFileSize());
				userDiskFileInfo.setFileType(temp.getFileType());
				// The stored millisecond create date is wrapped in a java.sql.Date so DateUtil can
				// format it.
				userDiskFileInfo.setCreateTime(DateUtil.getDateString(new Date(temp.getCreateDate())));
				userDiskFileInfoList.add(userDiskFileInfo);
			}
		}
		return userDiskFileInfoList;
	}
	@Override
	public void requestAllFileListFromServer(String parentFileId, IBaseListener listener) {
		// A new AsyncRequestData is made per call, so each sync keeps its own page state and the
		// manager holds none.
		new AsyncRequestData(parentFileId,listener).send();
	}
	
	/**
	 * 异步获取数据
	 */
	class AsyncRequestData {
		private String parentId = null;
		private IBaseListener listener = null;
		/**
		 * Recomputed on every send from the number of rows already stored, not incremented.
		 */
		private int pageNum = 1;

		public AsyncRequestData(String pid,IBaseListener listener) {
			this.parentId = pid;
			this.listener = listener;
		}

		public void send() {
			// With a null parent id nothing is sent, and the listener is never called.
			if (parentId != null) {
				// Counts rows already saved under this parent. The long count is cast to int for
				// the page arithmetic below.
				int totalNum = (int)remoteFileManager.getHaveSyncDataCount(parentId);
				// The page is derived from the stored count with PAGE_SIZE 40. For example, 0 rows
				// gives 0/40+1 = 1, 39 rows gives 39/40+1 = 1, 40 rows gives 40/40+1 = 2, and
				// 100 rows gives 100/40+1 = 3.
				pageNum = totalNum/PAGE_SIZE + 1;
				// Each page goes through the shared listing method, so each page also replaces the
				// manager's cancellable request handle.
				UserDiskManager.this.getUserDiskFileList(parentId, pageNum, PAGE_SIZE, new IGetUserDiskFileListListener() {
					@Override
					public void onSuccessCallback(List<RemoteFile> userDiskFiles) {
				        if (userDiskFiles != null && userDiskFiles.size() > 0) {
				            // The page is saved before the next send, which recomputes the page
				            // number from the stored count.
				            remoteFileManager.updateRemoteFileList(userDiskFiles);
				            // A page of exactly 40 rows may have more after it, so another page is
				            // asked for. A shorter page ends the sync with onSuccess(null). If the
				            // folder holds exactly 80 rows, the third request comes back empty and
				            // ends the sync as a later empty page.
				            if (userDiskFiles.size() == PAGE_SIZE) {                 
				                AsyncRequestData.this.send();
				            } else {
				        		if (listener != null) {
				        			listener.onSuccess(null);
				        		}
				            }
				        } else {
				            // An empty first page is reported as a failure. An empty later page
				            // ends the sync, and onSuccess gets null.
				            if (pageNum == 1) {              
				        		if (listener != null) {
				        			listener.onFailed(ThinkDriveExceptionCode.noResponseData.getErrorCode(), "没有数据!");
				        		}
				            } else if (listener != null) {
				            	listener.onSuccess(null);
				            }
				        }
						
					}
					// The raw response is not needed during a sync, because the converted rows
					// carry everything saved.
					@Override
					public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var var) {
					}
					@Override
					public void onFailCallback(int errorCode, String msg) {
						// A failure on any page reaches the listener.
			        		if (listener != null) {
			        			listener.onFailed(errorCode, msg);
			        		}
					}
					
				});
			}
		    
		}
	}
	
	/**
	 * Shared sender for every listing. It stores the new request as the cancellable one, converts
	 * each result row into a RemoteFile, and forwards failures as they come.
	 */
	public void getUserDiskFileList(GetUserDiskFileListReq req,
			final IGetUserDiskFileListListener listener) {
		String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/disk/search.do?func=disk:search");
		getUserDiskFileListRequest = AsyncHttpUtil.simpleJsonRequest(url, req, GetUserDiskFileListRsp.class,
				new ISimpleJsonRequestListener<GetUserDiskFileListRsp>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(GetUserDiskFileListRsp responseInfo) {
						// The list is never null: a missing Var or result list gives an empty
						// list, which still reaches onSuccessCallback.
						List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
						GetUserDiskFileListRsp.Var var = responseInfo.getVar();
						if (var != null) {
							if (var.getResultList() != null) {
								for (GetUserDiskFileListRsp.UserDiskFileInfo userDiskFileInfo : var.getResultList()) {
									RemoteFile remoteFile = new RemoteFile();
									remoteFile.setCreatedByName(userDiskFileInfo.getCreatedByName());
									remoteFile.setCreateByUsn(String.valueOf(userDiskFileInfo.getUsn()));
									// Server dates are HTML-unescaped and then parsed with the
									// pattern "yyyy-MM-dd HH:mm:ss" into epoch milliseconds. The
									// same is done for the modify and upload times.
									java.util.Date date = DateUtil.getDateTimeFromString(
											CommonUtil.convertHtmlChar(userDiskFileInfo.getCreateDate()),
											"yyyy-MM-dd HH:mm:ss");
									remoteFile.setCreateDate(date.getTime());
									remoteFile.setDiskType(userDiskFileInfo.getDiskType());
									remoteFile.setFileCount(userDiskFileInfo.getFileCount());
									remoteFile.setFileId(userDiskFileInfo.getAppFileId());
									remoteFile.setFileLevel(userDiskFileInfo.getFileLevel());
									remoteFile.setFileSize(userDiskFileInfo.getFileSize());
									remoteFile.setFileSort(userDiskFileInfo.getFileSort());
									remoteFile.setFileType(userDiskFileInfo.getFileType());
									remoteFile.setPicDownloadUrl(userDiskFileInfo.getPicDownloadUrl());
									remoteFile.setFileVersion(userDiskFileInfo.getVersion());
									remoteFile.setGroupId(userDiskFileInfo.getGroupId());
									// A null or empty haveSub becomes 0; anything else is parsed
									// as an int.
									remoteFile.setHaveSub(userDiskFileInfo.getHaveSub() != null && !"".equals(userDiskFileInfo.getHaveSub()) ? Integer.parseInt(userDiskFileInfo.getHaveSub()) : 0);
									date = DateUtil.getDateTimeFromString(
											CommonUtil.convertHtmlChar(userDiskFileInfo.getModifyDate()),
											"yyyy-MM-dd HH:mm:ss");
									remoteFile.setModifyTime(date.getTime());
									remoteFile.setParentId(userDiskFileInfo.getParentId());
									
									remoteFile.setPermission(userDiskFileInfo.getPermission());
									
									remoteFile.setStatus(userDiskFileInfo.getStatus());
									remoteFile.setUploadedFileSize(userDiskFileInfo.getUploadSize());
									date = DateUtil.getDateTimeFromString(
											CommonUtil.convertHtmlChar(userDiskFileInfo.getUploadTime()),
											"yyyy-MM-dd HH:mm:ss");
									remoteFile.setUploadTime(date.getTime());
									// The local update time is now. The last sync date copies the
									// row's create date.
									remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
									remoteFile.setLastSyncDate(remoteFile.getCreateDate());

									// The path goes through CommonUtil.AlterPath and the name is
									// HTML-unescaped; both are then stored and used by the checks
									// below.
									String filePath = CommonUtil.AlterPath(userDiskFileInfo.getFilePath());
									String fileName = CommonUtil.convertHtmlChar(userDiskFileInfo.getFileName());

									remoteFile.setFilePath(filePath);
									remoteFile.setFileName(fileName);

									// This tests the request's parent id, not the row's own. In a
									// root listing, every row is flagged and rewrites the stored
									// root id, so the last row's id is the one kept.
									if ("-1".equals(req.getParentId())) {
										remoteFile.setIsRootFile(1);
										ConfigUtil.getInstance().setUserDiskRootFileId(userDiskFileInfo.getAppFileId());
									}

									// Files get a suffix taken from the name. Non-file rows with a
									// path have a trailing "/name" cut off.
									if (userDiskFileInfo.getFileType() == FileType.file.getValue()) {
										//是文件的情况下保存文件后缀
										remoteFile.setFileSuffix(FileUtil.getFileSuffix(fileName));
									}
									else if (!StringUtil.isNullOrEmpty(filePath)) {
										//如果路径已包含文件夹名，则要去掉
										int pos = filePath.lastIndexOf("/" + fileName);
										if (pos >= 0) {
											// The cut is made only when "/name" ends the path. For
											// path "/docs/work" and name "work", pos is 5 and
											// 4+5+1 = 10, the length, so the path becomes "/docs".
											// For "/work/docs", pos is 0 and 5 is not 10, so the
											// path is kept.
											if (fileName.length() + pos + 1 == filePath.length()){
												remoteFile.setFilePath(filePath.substring(0, pos));
											}
										}
									}
									remoteFileList.add(remoteFile);
								}
							}
						}
						// The list callback always runs before the raw-response callback. The raw
						// Var may be null.
						if (listener != null) {
							listener.onSuccessCallback(remoteFileList);
							listener.onSuccessCallbackRsp(responseInfo.getVar());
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

	@Override
	public List<RemoteFile> searchFiles(Context context, String parentId, String key, int diskType, int pageSize, int pageNum) {
		List<RemoteFile> remoteFiles = null;
		boolean isNetworkAvailable = NetworkCheckUtil.isNetworkAvailable(context);
		// With a network, results come only from the server and may be null. Offline, the result
		// is always a non-null list.
		if(isNetworkAvailable){
			remoteFiles = searchFromService(parentId, key, diskType, pageSize, pageNum);
		}else{
			remoteFiles = new ArrayList<RemoteFile>();
			List<RemoteFile> rfs = null;
			// Types other than the user disk first add the group manager's local matches. The
			// user-disk local search below runs for every disk type.
			if(diskType != DiskType.userDisk.getValue()){
				IGroupDiskManager groupDiskManager = GroupDiskFactory.getGroupDiskManager();
				rfs = groupDiskManager.searchFromLocal(context, parentId, key, diskType, pageSize, pageNum);
				if(rfs != null){
					remoteFiles.addAll(rfs);
				}
			}
			rfs = searchFromLocal(parentId, key, diskType, pageSize, pageNum);
			if(rfs != null){
				remoteFiles.addAll(rfs);
			}
		}
		return remoteFiles;
	}
	
	private List<RemoteFile> searchFromService(String parentId, String key, int diskType, int pageSize, int pageNum){
		SearchReq req = new SearchReq();
		req.setComeFrom(String.valueOf(ThinkDriveHttpApiUtil.COMEFROM));
		req.setDiskType(String.valueOf(diskType));
		req.setKey(key);
		// As with listings, -1 for either value leaves both paging fields unset.
		if(pageSize != -1 && pageNum != -1){
			req.setPageSize(String.valueOf(pageSize));
			req.setReqPage(String.valueOf(pageNum));
		}
		// A fresh object per search keeps each search's finish flag and results apart.
		RequestSearchFile searchFile = new RequestSearchFile(req);
		return searchFile.send();
		
	}
	
	/**
	 * Turns the async search call into a blocking one. The callbacks fill the fields below, and
	 * send polls them.
	 */
	class RequestSearchFile {
		private SearchReq req = null;
		/**
		 * Both fields are volatile so that writes made in the callbacks are seen by the polling
		 * loop in send.
		 */
		private volatile boolean isRequestFinish = false;
		private volatile List<RemoteFile> remoteFiles = null;

		public RequestSearchFile(SearchReq req) {
			this.req = req;
		}
		
		/**
		 * Returns null after a failure, a timeout, a cache shutdown or an empty result list.
		 * Otherwise it returns the rows that passed the filter.
		 */
		public List<RemoteFile> send(){
			String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/disk/search.do?func=disk:searchIndex");
    		AsyncHttpUtil.simpleJsonRequest(url, req, SearchRsp.class,
                    new ISimpleJsonRequestListener<SearchRsp>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(SearchRsp responseInfo) {
                            SearchRsp.Var var = responseInfo.getVar();
                            List<SearchRsp.SearchFile> searchFiles = var != null ? var.getResultList() : null;
                            if (searchFiles != null && searchFiles.size() > 0) {
                            	List<RemoteFile> found = new ArrayList<RemoteFile>();
                                for (SearchRsp.SearchFile sf : searchFiles) {
                                    RemoteFile remoteFile = new RemoteFile();
                                    remoteFile.setCreatedByName(sf.getCreatedByName());
                                    remoteFile.setCreateByUsn(String.valueOf(sf.getUsn()));
                                    java.util.Date date = DateUtil.getDateTimeFromString(
                                            CommonUtil.convertHtmlChar(sf.getCreateDate()),
                                            "yyyy-MM-dd HH:mm:ss");
                                    remoteFile.setCreateDate(date.getTime());
                                    remoteFile.setDiskType(sf.getDiskType());
                                    remoteFile.setFileCount(sf.getFileCount());
                                    remoteFile.setFileId(sf.getAppFileId());
                                    remoteFile.setFileLevel(sf.getFileLevel());
                                    remoteFile.setFileSize(sf.getFileSize());
                                    remoteFile.setFileSort(sf.getFileSort());
                                    remoteFile.setFileType(sf.getFileType());
                                    remoteFile.setFileVersion(sf.getVersion());
                                    remoteFile.setGroupId(sf.getGroupId());
                                    remoteFile.setHaveSub(sf.getHaveSub() != null && !"".equals(sf.getHaveSub()) ? Integer.parseInt(sf.getHaveSub()) : 0);
                                    date = DateUtil.getDateTimeFromString(
                                            CommonUtil.convertHtmlChar(sf.getModifyDate()),
                                            "yyyy-MM-dd HH:mm:ss");
                                    remoteFile.setModifyTime(date.getTime());
                                    remoteFile.setParentId(sf.getParentId());
                                    
									// Enterprise-disk rows build their permission from the
									// permission map as a decimal number string. Other rows keep
									// the server's permission string.
									if (sf.getDiskType() == DiskType.enterpriseDisk.getValue()) {
										remoteFile.setPermission(String.valueOf(PermissionUtil.getPermissions(sf.getPermissionMap())));
									} else {
										remoteFile.setPermission(sf.getPermission());
									}
                                    
                                    remoteFile.setStatus(sf.getStatus());
                                    remoteFile.setUploadedFileSize(sf.getUploadSize());
                                    date = DateUtil.getDateTimeFromString(
                                            CommonUtil.convertHtmlChar(sf.getUploadTime()),
                                            "yyyy-MM-dd HH:mm:ss");
                                    remoteFile.setUploadTime(date.getTime());
                                    remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
                                    remoteFile.setLastSyncDate(remoteFile.getCreateDate());
                                    
									String filePath = CommonUtil.AlterPath(sf.getFilePath());
									String fileName = CommonUtil.convertHtmlChar(sf.getFileName());
									
									remoteFile.setFilePath(filePath);
									remoteFile.setFileName(fileName);
									
									if (sf.getFileType() == FileType.file.getValue()) {
										//是文件的情况下保存文件后缀
										remoteFile.setFileSuffix(FileUtil.getFileSuffix(fileName));
									}
									else if (!StringUtil.isNullOrEmpty(filePath)) {
										//如果路径已包含文件夹名，则要去掉
										int pos = filePath.lastIndexOf("/" + fileName);
										if (pos >= 0) {
											if (fileName.length() + pos + 1 == filePath.length()){
												remoteFile.setFilePath(filePath.substring(0, pos));
											}
										}
									}
									
									// This skips files whose uploaded size differs from their file
									// size, and enterprise rows that
									// EnterDiskPermissionUtil.isVisible rejects. For enterprise
									// rows, the permission was set above from a number, so
									// Long.parseLong reads it back.
									if(!((remoteFile.getFileType() == FileType.file.getValue() 
										&& remoteFile.getFileSize() != remoteFile.getUploadedFileSize()) 
										|| (remoteFile.getDiskType() == DiskType.enterpriseDisk.getValue()
										&& !EnterDiskPermissionUtil.isVisible(Long.parseLong(remoteFile.getPermission()))))){
										found.add(remoteFile);
									}
                                }
                                // The list is published only after it is fully built, so the
                                // waiting thread sees either a complete list or null.
                                remoteFiles = found;
                            } 
                            // The finish flag is set after remoteFiles, so when the loop sees it
                            // set, any result list has already been assigned.
                            isRequestFinish = true;
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            // Results stay null on failure; only the wait is ended.
                            isRequestFinish = true;
                        }
                    });
    		//阻塞最多60s，超时后，返回空。
    		int count=0;
            // The loop waits at most 120 × 500 ms = 60 s, and stops early once the global cache is
            // marked closed. An interrupt is caught and ignored, and the wait still counts it,
            // because count is raised before the sleep.
            while (!isRequestFinish && count < 120 && !GlobleInfo.isClosedGlobleCache){
            	try {
            		count++;
            		Thread.sleep(500);
				} catch (InterruptedException e) {
				}
            }
            // After a timeout, a late callback may still write into this object, but its result is
            // no longer returned.
            return remoteFiles;
		}
	}
	
	private List<RemoteFile> searchFromLocal(String parentId, String key, int diskType, int pageSize, int pageNum){
        IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
        // Passes the same arguments to the remote-file manager's local database search.
        return remoteFileManager.searchFromLocal(parentId, key, diskType, pageSize, pageNum);
	}
}
