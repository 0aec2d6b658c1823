/*
 * Fetches file, group and permission changes from the server's sync endpoints and applies them to
 * local storage. requestFileSync, requestGroupSync and requestPermissionSync each build a request
 * and send it asynchronously through AsyncHttpUtil. File and group responses are mapped to
 * RemoteFile or GroupInfo records, and permission results are passed through unchanged. Each
 * listener receives the mapped list, the server's lastUpdateDate and, for files and groups, the
 * page and record counts. syncDiskFileList writes fetched files into the local store, and the
 * update*SyncTime methods record parsed timestamps. The inner PermissionSync chains a permission
 * request with the local updates and blocks its caller until the callback has run.
 */
package cn.evledex.thinkdrive.logic.filesync.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileSyncManager;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IGetFileSyncListener;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IGetGroupSyncListener;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IPermissionSyncListener;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.http.model.request.GetFileSyncReq;
import cn.evledex.thinkdrive.logic.http.model.request.PermissionSyncReq;
import cn.evledex.thinkdrive.logic.http.model.response.GetFileSyncRsp;
import cn.evledex.thinkdrive.logic.http.model.response.PermissionSyncRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.EnterDiskPermissionUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class FileSyncManager implements IFileSyncManager {

	/**
	 * Shared local file-record store used by syncDiskFileList, the update*SyncTime methods and the
	 * inner PermissionSync; it is fetched once per FileSyncManager instance.
	 */
	private IRemoteFileManager remoteFileManager = RemoteFileFactory
			.getRemoteFileManager();

	@Override
	public void requestFileSync(Context context, String fileId, String groupId, int diskType,
			final int pageNum, final int pageSize,
			final String lastUpdateDate, final IGetFileSyncListener getFileSyncListener) {
		// A null lastUpdateDate is replaced by the fixed "1900-01-01 01:01:01" timestamp, so the
		// request never carries a null time; the same fallback appears in PermissionSync.update.
		String lastSyncTime = lastUpdateDate == null ? "1900-01-01 01:01:01"
				: lastUpdateDate;
		GetFileSyncReq req = new GetFileSyncReq();
		req.setAppFileId(fileId);
		req.setDiskType(String.valueOf(diskType));
		req.setGroupId(groupId);
		req.setLastUpdateDate(lastSyncTime);
		// Paging fields are set only when both pageNum and pageSize differ from -1; passing -1 for
		// either leaves the request without paging values.
		if(pageNum != -1 && pageSize != -1){
			req.setPageSize(String.valueOf(pageSize));
			req.setReqPage(String.valueOf(pageNum));
		}
		req.setSyncSubDir(0);
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil
				.getFullUrl("/drive/service/disk/search.do?func=disk:searchSync"),
				req, GetFileSyncRsp.class,
				new ISimpleJsonRequestListener<GetFileSyncRsp>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(GetFileSyncRsp responseInfo) {
						// The list stays empty when the response has no var or no sync list, and
						// the listener is still called through onSuccessCallback in that case.
						List<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();
						GetFileSyncRsp.Var var = responseInfo.getVar();
						if (var != null && var.getSyncFileList() != null) {
							List<GetFileSyncRsp.SyncFileItem> fileInfos = var.getSyncFileList();
							// Read once before the loop; each item whose parentId equals this root
							// id is marked with isRootFile 2, and a null root id marks nothing.
							String userFileId = ConfigUtil.getInstance().getUserDiskRootFileId();
							for (GetFileSyncRsp.SyncFileItem fileInfo : fileInfos) {
								RemoteFile remoteFile = new RemoteFile();
								remoteFile.setCreateByUsn(fileInfo.getRootUsn() + "");
								remoteFile.setCreatedByName(fileInfo.getCreatedByName());
								// Server dates arrive as strings; each is passed through
								// convertHtmlChar, then parsed with the pattern yyyy-MM-dd
								// HH:mm:ss and stored as epoch milliseconds.
								remoteFile.setCreateDate(DateUtil.getDateTimeFromString(
											CommonUtil.convertHtmlChar(fileInfo.getCreateDate()),
											"yyyy-MM-dd HH:mm:ss").getTime());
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
								remoteFile.setHaveSub(fileInfo.getHaveSub());
								remoteFile.setModifyTime(DateUtil
												.getDateTimeFromString(
														CommonUtil.convertHtmlChar(fileInfo.getModifyDate()),
														"yyyy-MM-dd HH:mm:ss")
												.getTime());
								remoteFile.setParentId(fileInfo.getParentId());
								remoteFile.setPermission(fileInfo.getPermission());
								remoteFile.setStatus(fileInfo.getStatus());
								remoteFile.setUploadedFileSize(fileInfo.getUploadSize());
								// When the server leaves uploadTime null, the create date string
								// is parsed in its place.
								remoteFile.setUploadTime(DateUtil
												.getDateTimeFromString(
														CommonUtil.convertHtmlChar(fileInfo.getUploadTime() == null 
																? fileInfo.getCreateDate() : fileInfo.getUploadTime()),
														"yyyy-MM-dd HH:mm:ss")
												.getTime());
								// localUpdateTime is the moment this client built the record,
								// while lastSyncDate starts out equal to the parsed create date.
								remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
								remoteFile.setLastSyncDate(remoteFile.getCreateDate());
								// The path goes through AlterPath and the name is HTML-unescaped
								// before both are stored; the folder branch below may then replace
								// the stored path.
								String filePath = CommonUtil.AlterPath(fileInfo.getFilePath());
								String fileName = CommonUtil.convertHtmlChar(fileInfo.getFileName());
								remoteFile.setFilePath(filePath);
								remoteFile.setFileName(fileName);
								if(userFileId != null && userFileId.equals(fileInfo.getParentId())){
									remoteFile.setIsRootFile(2);
								}
								// Only items of the file type get a suffix, taken from the
								// unescaped name; every other type goes to the folder branch.
								if (fileInfo.getFileType() == FileType.file.getValue()) {
									remoteFile.setFileSuffix(FileUtil.getFileSuffix(fileName));
								} else {
									if(!StringUtil.isNullOrEmpty(filePath)){
									// a folder's path ends with its own name; strip it to get the parent path
									int pos = filePath.lastIndexOf("/" + fileName);
									// The match must sit at the very end of the path. Example:
									// filePath "/a/b/docs" and fileName "docs" give pos 4, and 4 +
									// 4 + 1 equals the length 9, so the path becomes "/a/b". If
									// the name appears only earlier in the path, the check fails
									// and the full path is kept.
									if (pos >= 0
											&& fileName.length() + pos + 1 == filePath
													.length()) {
										remoteFile.setFilePath(filePath.substring(0,
												pos));
									}
									}
								}
								remoteFiles.add(remoteFile);
							}
						}
						// When var is null, the listener gets a null lastUpdateDate and zero page
						// and record counts.
						if (getFileSyncListener != null) {
							getFileSyncListener.onSuccessCallback(remoteFiles,
									var == null ? null : var.getLastUpdateDate(),
									var == null ? 0 : var.getPageCount(),
									var == null ? 0 : var.getRecordCount());
						}
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (getFileSyncListener != null) {
							getFileSyncListener.onFailCallback(errorCode, errorMsg);
						}
					}
				});
	}
	

	/**
	 * Uses the same endpoint as requestFileSync but sends no file or group id, sends
	 * lastUpdateDate as given (null included, with no fallback), and maps each item to a
	 * GroupInfo.
	 */
	@Override
	public void requestGroupSync(Context context, int diskType,
			final int pageNum, final int pageSize, final String lastUpdateDate,
			final IGetGroupSyncListener getGroupSyncListener) {
		GetFileSyncReq req = new GetFileSyncReq();
		req.setDiskType(String.valueOf(diskType));
		req.setLastUpdateDate(lastUpdateDate);
		if(pageNum != -1 && pageSize != -1){
			req.setPageSize(String.valueOf(pageSize));
			req.setReqPage(String.valueOf(pageNum));
		}
		req.setSyncSubDir(0);
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/disk/search.do?func=disk:searchSync"), req,
				GetFileSyncRsp.class,
				new ISimpleJsonRequestListener<GetFileSyncRsp>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(GetFileSyncRsp responseInfo) {
						List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
						GetFileSyncRsp.Var var = responseInfo.getVar();
						if (var != null && var.getSyncFileList() != null) {
							List<GetFileSyncRsp.SyncFileItem> fileInfos = var.getSyncFileList();
							for (GetFileSyncRsp.SyncFileItem fileInfo : fileInfos) {
								GroupInfo groupInfo = new GroupInfo();
								groupInfo.setCorpId(fileInfo.getCorpId());
									groupInfo.setDiscussCount(fileInfo.getDiscussCount());
									groupInfo
											.setCreatebyusn(fileInfo.getUsn());
									groupInfo
											.setCreatedByName(fileInfo.getCreatedByName());
									groupInfo
											.setCreateTime(DateUtil
													.getDefaultDateByParse(fileInfo.getCreateDate()).getTime());
									groupInfo
											.setDescription(fileInfo
													.getDescription());
									groupInfo.setDiskType(fileInfo.getDiskType());
									groupInfo.setGroupId(fileInfo
											.getGroupId());
									groupInfo.setGroupName(fileInfo
											.getGroupName());
									groupInfo.setGroupType(fileInfo
											.getGroupType());
									groupInfo.setIsFolderAsGroup(fileInfo.getIsFolderAsGroup());
									groupInfo
											.setMemberCount(fileInfo
													.getMemberCount());
									groupInfo.setPermission(fileInfo.getPermission());
									groupInfo.setStatus(fileInfo.getStatus());
									// lastSyncDate starts out equal to createTime, so it must be
									// set after setCreateTime.
									groupInfo
									.setLastSyncDate(groupInfo
											.getCreateTime());
								groupInfos.add(groupInfo);
							}
						}
						if (getGroupSyncListener != null) {
							getGroupSyncListener.onSuccessCallback(groupInfos,
									var == null ? null : var.getLastUpdateDate(),
									var == null ? 0 : var.getPageCount(),
									var == null ? 0 : var.getRecordCount());
						}
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (getGroupSyncListener != null) {
							getGroupSyncListener.onFailCallback(errorCode, errorMsg);
						}
					}
				});

	}

	/**
	 * parentId is sent as the request's appFileId; the response body is not mapped, only
	 * unwrapped.
	 */
	@Override
	public void requestPermissionSync(Context context, String groupId, String parentId,
			int diskType, String lastSyncDate,
			IPermissionSyncListener permissionSyncListener) {

		PermissionSyncReq req = new PermissionSyncReq();
		req.setDiskType(String.valueOf(diskType));
		req.setGroupId(groupId);
		req.setLastUpdateDate(lastSyncDate);
		req.setAppFileId(parentId);
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/enterprise/enterprise?func=enterprise:syncEpPermission"), req,
				PermissionSyncRsp.class,
				new ISimpleJsonRequestListener<PermissionSyncRsp>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(PermissionSyncRsp responseInfo) {
						String syncTime = null;
						List<PermissionSyncRsp.PermissionResult> permissionResults = null;
						// Both values stay null when the response has no var, and the listener is
						// then called with two nulls.
						if (responseInfo.getVar() != null) {
							syncTime = responseInfo.getVar().getLastUpdateDate();
							permissionResults = responseInfo.getVar().getResultList();
						}
						if (permissionSyncListener != null) {
							permissionSyncListener.onSuccessCallback(permissionResults, syncTime);
						}
					}
					
					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (permissionSyncListener != null) {
							permissionSyncListener.onFailCallback(errorCode, errorMsg);
						}
					}
					
				});
	}

	/**
	 * Null or empty input is ignored. For each item, the local store is changed first, then the
	 * item may be dropped from the caller's list, so the list is modified in place.
	 */
	@Override
	public void syncDiskFileList(List<RemoteFile> remoteFiles) {
		if (remoteFiles != null && remoteFiles.size() > 0) {
			List<RemoteFile> rfs = new ArrayList<RemoteFile>();
			for (RemoteFile rf : remoteFiles) {
				// Any of the three removal statuses deletes the local record by file id, and no
				// insert or update is made for that item.
				if (rf.getStatus() == FileStatus.remove.getValue() 
						|| rf.getStatus() == FileStatus.remove1.getValue() 
						|| rf.getStatus() == FileStatus.completelyRemove.getValue()) {
					remoteFileManager.removeLocalFileByFileId(rf.getFileId());
				} else {
					RemoteFile remoteFile = remoteFileManager
							.findLocalFileByFileId(rf.getFileId());
					// Unknown ids are inserted. Known ids are updated with the incoming record,
					// which first takes isFavorite and favoriteDate from the stored row so that a
					// sync keeps the local favorite state. Exceptions are printed and the loop
					// moves on to the next item.
					if (remoteFile == null) {
						try {
							remoteFileManager.insert(rf);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							rf.setIsFavorite(remoteFile.getIsFavorite());
							rf.setFavoriteDate(remoteFile.getFavoriteDate());
							remoteFileManager.update(rf, remoteFile);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// This runs for every item, removed ones included. A file whose fileSize differs
				// from uploadedFileSize, for example 1000 against 400, is collected here even
				// though it has already been written to the store.
				if (rf.getFileType() == FileType.file.getValue()) {
					if (rf.getFileSize() != rf.getUploadedFileSize()) {
						rfs.add(rf);
					}
				}
			}
			// The collected partly uploaded files are removed from the argument list after the
			// loop, which avoids changing the list while it is being iterated.
			remoteFiles.removeAll(rfs);
		}

	}

	@Override
	public int updateSyncTime(String fileId, String time) {
		// time must match yyyy-MM-dd HH:mm:ss; it is converted to epoch milliseconds, and the
		// store's int result is returned unchanged.
		return remoteFileManager.updateSyncTime(fileId, DateUtil.getDateTimeFromString(time, "yyyy-MM-dd HH:mm:ss").getTime());
	}

	@Override
	public int updateGroupSyncTime(String groupId, String time) {
		// The group variants write to the group disk store and are keyed by group id instead of
		// file id.
		IGroupDiskManager  groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		return groupDiskManager.updateSyncTime(groupId, DateUtil.getDateTimeFromString(time, "yyyy-MM-dd HH:mm:ss").getTime());
	}

	@Override
	public int updatePermissionSyncTime(String fileId, String time) {
		return remoteFileManager.updatePermissionSyncTime(fileId, DateUtil.getDateTimeFromString(time, "yyyy-MM-dd HH:mm:ss").getTime());
	}
	
	@Override
	public int updateGroupPermissionSyncTime(String groupId, String time) {
		IGroupDiskManager  groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		return groupDiskManager.updatePermissionSyncTime(groupId, DateUtil.getDateTimeFromString(time, "yyyy-MM-dd HH:mm:ss").getTime());
	}

	@Override
	public void updatePermissionSync(Context context, String parentId, int diskType,
			List<DiskFile> diskFiles) {

	}
	/**
	 * Holds the arguments for one permission sync of a file or group id; update() runs the request
	 * and all local changes, and it does not return until they have finished.
	 */
	class PermissionSync {
		private Context context = null;
		/**
		 * Filled in by update(), either from the local file record's group or from appFileId
		 * itself when no file record exists.
		 */
		private String groupId = null;
		private String appFileId = null;
		private int diskType = 0;
		private List<DiskFile> diskFiles = null;
		/**
		 * volatile so that the callback's write to this flag is seen by the polling loop at the
		 * end of update().
		 */
		private volatile boolean isFinish = false;
		
		public PermissionSync(Context context, String appFileId, int diskType,
				List<DiskFile> diskFiles) {
			this.context = context;		
			this.appFileId = appFileId;
			this.diskType = diskType;
			this.diskFiles = diskFiles;
		}
		
		public void update() {
			String lastTime = null;
			// A null appFileId starts from the stored enterprise-wide time; the lookups below can
			// still replace that value.
			if (appFileId == null) {
				lastTime = ConfigUtil.getInstance().getLasestEntPermissionUpdateTime();
			}
			RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(appFileId);

			// A local file record supplies both the last permission sync date and the group.
			// Otherwise appFileId is treated as a group id, and its group record, if any, supplies
			// the time.
			if (remoteFile != null) {
				lastTime = DateUtil.getDateString(new Date(remoteFile.getLastPermissionSyncDate()));
				groupId = remoteFile.getGroupId();
			} else {
				IGroupDiskManager groupDiskManager = GroupDiskFactory.getGroupDiskManager();
				GroupInfo groupInfo = groupDiskManager.findGroupInfo(appFileId);
				groupId = appFileId;
				if (groupInfo != null) {
					lastTime = DateUtil.getDateString(new Date(groupInfo.getLastPermissionSyncDate()));
				}
			}
			if (lastTime == null) {
				lastTime = "1900-01-01 01:01:01";
			}
			FileSyncManager.this.requestPermissionSync(context, groupId, appFileId, diskType, lastTime, new IPermissionSyncListener() {
				
				@Override
				public void onSuccessCallback(List<PermissionSyncRsp.PermissionResult> permissionResults, String lastUpdateDate) {
					// Each result's permission map is reduced to a single long by
					// PermissionUtil.getPermissions, and that value drives every decision below.
					if (permissionResults != null&& permissionResults.size() > 0) {
						for (PermissionSyncRsp.PermissionResult permissionResult : permissionResults) {
							String fileId = permissionResult.getAppFileId();
							long entPerm = PermissionUtil.getPermissions(permissionResult.getPermissionMap());
							RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
							// For a known file, a visible permission is stored and an invisible
							// one removes the file recursively. For folders the permission is also
							// pushed to child records in either case.
							if (remoteFile != null) {
								if(EnterDiskPermissionUtil.isVisible(entPerm)) {
									remoteFileManager.updatePemission(fileId, String.valueOf(entPerm));
								}else {
									remoteFileManager.removeFilesRecursive(fileId);
								}
								if(remoteFile.getFileType() == FileType.folder.getValue()){
									remoteFileManager.updateChildFilePemission(fileId, String.valueOf(entPerm));
								}
								
							} else {
								// An unknown file is added only when it is visible and the group
								// record exists. It is fetched with the group's createbyusn,
								// inserted, and appended to diskFiles with its cache path.
								// Invisible unknown files are ignored.
								if (EnterDiskPermissionUtil.isVisible(entPerm)) {
									GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfo(groupId);
									if (groupInfo != null) {
									RemoteFile remoteFile2 = GroupDiskFactory.getGroupDiskManager().getGroupDiskFileSync(appFileId, fileId, diskType, groupInfo.getCreatebyusn());
									remoteFileManager.insert(remoteFile2);
									DiskFile diskFile = new DiskFile();
									diskFile.setFileId(remoteFile2.getFileId());
									diskFile.setFilePath(CommonUtil.getCacheAbsolutePath(remoteFile2.getFilePath(), remoteFile2.getFileName()));
									diskFile.setFileSize(remoteFile2.getFileSize());
									diskFile.setFileType(remoteFile2.getFileType());
									diskFile.setCreateTime(DateUtil.getDateString(new Date(remoteFile2.getCreateDate())));
									diskFile.setFileVersion(remoteFile2.getFileVersion());
									diskFile.setPermission(remoteFile2.getPermission());
									diskFile.setDiskType(remoteFile2.getDiskType());
									diskFile.setThumbUrl(remoteFile2.getPicDownloadUrl());
									diskFiles.add(diskFile);
									}
								}
							}
							// The first diskFiles entry with this id gets the new permission and
							// is dropped when invisible. The break right after the removal stops
							// the iteration over the changed list.
							if (diskFiles != null && diskFiles.size() > 0) {
								for (DiskFile df : diskFiles) {
									if (df.getFileId().equals(fileId)) {
										df.setPermission(String.valueOf(entPerm));
										if (!EnterDiskPermissionUtil.isVisible(entPerm)) {
											diskFiles.remove(df);
										}
										break;
									}
								}
							}
						}
						// A new sync time is saved only when the server returned one. With a null
						// appFileId it also goes into the enterprise-wide config. It is then
						// stored on the file record or on the group record, depending on whether a
						// local file with appFileId exists.
						if (lastUpdateDate != null) {
							if (appFileId == null) {
								ConfigUtil.getInstance().setLasestEntPermissionUpdateTime(lastUpdateDate);
							}
							RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(appFileId);
							if (remoteFile != null) {
								updatePermissionSyncTime(appFileId, lastUpdateDate);
							} else {
								updateGroupPermissionSyncTime(appFileId, lastUpdateDate);
							}
						}
					}
					// Set after any success, including an empty or null result list. Together with
					// the failure callback, this ends the wait loop.
					isFinish = true;
				}

				@Override
				public void onFailCallback(int errorCode, String msg) {
					isFinish = true;
				}
			});
			// block until the request finishes or the global cache is closed
			while(!isFinish && !GlobleInfo.isClosedGlobleCache){
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
		}
	
	}

}
