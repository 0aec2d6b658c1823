/*
 * Manages group-space and enterprise-disk data: it fetches group lists, file lists and group
 * details from the server's group.do endpoint through asynchronous JSON requests, turns the
 * responses into GroupInfo, RemoteFile and GroupMember models, and keeps GroupInfo and GroupMember
 * rows in a local database. The public asynchronous methods fill a GetGroupInfoReq and hand it to
 * one of two workers: getGroupListInfo builds group lists, and getGroupDiskFileList(req, listener)
 * builds file lists. Two inner classes turn these asynchronous calls into blocking ones by polling
 * volatile flags that the callbacks set. Every database-backed method calls checkGroupInfoDao
 * first, so both DAOs are created lazily on first use.
 */
package cn.evledex.thinkdrive.logic.groupdisk.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.GroupInfoDao;
import cn.evledex.thinkdrive.logic.db.dao.GroupMemberDao;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.GroupMember;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupDiskFileListListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupDiskInfoListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupInfoListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.http.model.request.GetGroupDetailReq;
import cn.evledex.thinkdrive.logic.http.model.request.GetGroupInfoReq;
import cn.evledex.thinkdrive.logic.http.model.response.GetGroupDetailRsp;
import cn.evledex.thinkdrive.logic.http.model.response.GetGroupInfoRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群空间数据管理实现类.
 * 
 */
public class GroupDiskManager implements IGroupDiskManager {

	/**
	 * Stays null until checkGroupInfoDao runs; both DAOs come from the same database path.
	 */
	private GroupInfoDao groupInfoDao = null;
	private GroupMemberDao groupMemberDao = null;
	/**
	 * Fetched once when the manager is built; here it is used only to push enterprise-disk
	 * permissions down to child files.
	 */
	private IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();

	/**
	 * 检查DAO
	 */
	private void checkGroupInfoDao() {
		// Each DAO is checked on its own, so the first call of any database method creates both,
		// whichever one that caller needs.
		if (groupInfoDao == null) {
			groupInfoDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(GroupInfoDao.class,
					GroupInfo.class);
		}
		if (groupMemberDao == null) {
			groupMemberDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(
					GroupMemberDao.class, GroupMember.class);
		}
	}

	/**
	 * 获取群空间信息
	 */
	@Override
	public void getGroupDiskInfo(final IGetGroupDiskInfoListener getGroupDiskInfoListener) {
		// Group space is sent as group flag "1" with the groupDisk type, and no parent, creator or
		// file-type filter.
		getGroupDiskInfoByType("1", DiskType.groupDisk.getValue(), getGroupDiskInfoListener);
	}

	/**
	 * 获取企业网盘信息
	 */
	@Override
	public void getEnterpriseDiskInfo(final IGetGroupDiskInfoListener getGroupDiskInfoListener) {
		// Enterprise disk uses group flag "0" with the enterpriseDisk type; the rest of the path
		// matches the group-space call.
		getGroupDiskInfoByType("0", DiskType.enterpriseDisk.getValue(), getGroupDiskInfoListener);
	}

	/**
	 * 获取群空间/企业网盘信息
	 * @param groupType 1/群空间，0/企业网盘
	 * @param diskType 网盘类型
	 * @param getGroupDiskInfoListener
	 */
	@Override
	public void getGroupDiskInfoByType(final String groupType, final int diskType, final IGetGroupDiskInfoListener getGroupDiskInfoListener) {
		// Null parent, creator and file type are passed through, so those request fields are set
		// to null.
		getGroupListInfo(groupType, null, null, null, diskType, getGroupDiskInfoListener);
	}

	/**
	 * 获取群空间/企业网盘带父群空间及过滤的信息
	 * @param groupType 1/群空间，0/企业网盘
	 * @param parentId
	 * @param createdByUsn
	 * @param fileType
	 * @param diskType 网盘类型
	 * @param getGroupDiskInfoListener
	 */
	@Override
	public void getGroupListInfo(final String groupType, final String parentId, final String createdByUsn,
			final String fileType, final int diskType, final IGetGroupDiskInfoListener getGroupDiskInfoListener) {
		// The group flag and the disk type go to the server as strings; the filter arguments are
		// copied as given, nulls included.
		GetGroupInfoReq req = new GetGroupInfoReq();
		req.setIsGroup(groupType);
		req.setDiskType(String.valueOf(diskType));
		req.setCreatedByUsn(createdByUsn);
		req.setFileType(fileType);
		req.setParentId(parentId);

		// Group lists and file lists call the same groupList function and share the
		// GetGroupInfoRsp shape; the two workers only differ in how they map each entry.
		AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/group/group.do?func=group:groupList"), req, GetGroupInfoRsp.class,
				new ISimpleJsonRequestListener<GetGroupInfoRsp>() {
					@Override
					public void onFailed(int errorCode, String errorMsg) {
						// The listener may be null, in which case a failure is simply not reported
						// anywhere.
						if (getGroupDiskInfoListener != null) {
							getGroupDiskInfoListener.onFailCallback(errorCode, errorMsg);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(GetGroupInfoRsp responseInfo) {
						// On success the listener always gets a non-null list, which is empty when
						// the response has no var or no result list.
						List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
						GetGroupInfoRsp.Var var = responseInfo.getVar();
						if ((var != null) && (var.getResultList() != null)) {
							// 遍历群空间分组列表并合并
							for (GetGroupInfoRsp.GroupDiskFileInfo fileInfo : var.getResultList()) {
								GroupInfo groupInfo = new GroupInfo();
								groupInfo.setCorpId(fileInfo.getCorpId());
								groupInfo.setDiscussCount(fileInfo.getDiscussCount());
								groupInfo.setCreatebyusn(fileInfo.getCreatedByUsn());
								// TextUtils.isEmpty treats null and "" alike, so either one makes
								// the creator name fall back to the entry's user id.
								groupInfo.setCreatedByName(TextUtils.isEmpty(fileInfo.getCreatedByName()) ? fileInfo
										.getUserId() : fileInfo.getCreatedByName());
								// The server date string is parsed with DateUtil's default format
								// and stored as epoch milliseconds.
								groupInfo.setCreateTime(DateUtil.getDefaultDateByParse(fileInfo.getCreateDate())
										.getTime());
								groupInfo.setDescription(fileInfo.getGroupDesc());
								groupInfo.setDiskType(fileInfo.getDiskType());
								groupInfo.setGroupId(fileInfo.getGroupId());
								groupInfo.setGroupName(fileInfo.getGroupName());
								groupInfo.setGroupType(fileInfo.getGroupType());
								groupInfo.setIsFolderAsGroup(fileInfo.getIsFolderAsGroup());
								int memberCount = fileInfo.getMemberCount();
								groupInfo.setMemberCount(memberCount);
								// Enterprise entries get a permission computed from their
								// permission map and stored as the decimal string of that int; any
								// other disk type keeps the server's permission string as is.
								if (fileInfo.getDiskType() == DiskType.enterpriseDisk.getValue()) {
									groupInfo.setPermission(String.valueOf(PermissionUtil.getPermissions(fileInfo
											.getPermissionMap())));
								} else {
									groupInfo.setPermission(fileInfo.getPermission());
								}
								groupInfo.setStatus(fileInfo.getStatus());
								// Defaults the last sync date to the creation time; the lines
								// below replace it when a local row already exists.
								groupInfo.setLastSyncDate(groupInfo.getCreateTime());
								// 获取旧的信息，更新数据库时要带上
								GroupInfo oldGroupInfo = findGroupInfo(groupInfo.getGroupId());
								if (oldGroupInfo != null) {
									groupInfo.setLastSyncDate(oldGroupInfo.getLastSyncDate());
									groupInfo.setLastRefreshTime(oldGroupInfo.getLastRefreshTime());
									groupInfo.setLastPermissionSyncDate(oldGroupInfo.getLastPermissionSyncDate());
								}
								groupInfos.add(groupInfo);
							}
						}
						// 回调
						if (getGroupDiskInfoListener != null) {
							// Nothing is stored here; saving the list is left to the caller, for
							// example through updateGroupDiskInfo.
							getGroupDiskInfoListener.onSuccessCallback(groupInfos);
						}
					}
				});
	}

	/**
	 * 获取群空间/企业网盘文件列表
	 */
	@Override
	public void getGroupDiskFileList(final String parentFileId, final int diskType, final String createdByUsn,
			final int pageNum, final int pageSize, final IGetGroupDiskFileListListener listener) {
		// Same as the full overload with no single-file filter (appFileId null).
		getGroupDiskFileList(parentFileId, null, diskType, createdByUsn, pageNum, pageSize, listener);
	}

	/**
	 * 获取群空间/企业网盘文件列表
	 * @param parentFileId 群空间ID
	 * @param appFileId 文件ID
	 * @param diskType 网盘类型
	 * @param createdByUsn 用户号码，可为null
	 * @param pageNum 要哪一页，传-1不带参数
	 * @param pageSize 每页数据量，传-1不带参数
	 * @param listener
	 */
	@Override
	public void getGroupDiskFileList(final String parentFileId, final String appFileId, final int diskType,
			final String createdByUsn, final int pageNum, final int pageSize, final IGetGroupDiskFileListListener listener) {
		GetGroupInfoReq req = new GetGroupInfoReq();

		// The group flag follows the disk type: "1" only for groupDisk, "0" for every other value.
		req.setIsGroup((diskType == DiskType.groupDisk.getValue()) ? "1" : "0");
		req.setDiskType(String.valueOf(diskType));

		req.setCreatedByUsn(createdByUsn);
		req.setParentId(parentFileId);
		// A non-null appFileId narrows the listing to that one file; null leaves the field unset.
		if (appFileId != null) {
			req.setAppFileId(appFileId);
		}
		// Paging is sent only when both values are real; for example pageNum 2 with pageSize -1
		// sends no paging fields at all.
		if (pageNum != -1 && pageSize != -1) {
			req.setReqPage(String.valueOf(pageNum));
			req.setPageSize(String.valueOf(pageSize));
		}

		getGroupDiskFileList(req, listener);
	}

	/**
	 * 群空间文件get同步接口
	 * @param parentFileId
	 * @param appFileId
	 * @param diskType
	 * @param createdByUsn
	 * @return
	 */
	@Override
	public RemoteFile getGroupDiskFileSync(String parentFileId, String appFileId, int diskType, String createdByUsn) {
		// Blocks the calling thread until the listing callback has run, then returns the first
		// matching file, or null.
		return new GroupDiskFileSync(parentFileId, appFileId, diskType, createdByUsn).request();
	}

	/**
	 * 群空间文件get同步实现
	 *
	 */
	class GroupDiskFileSync {
		private String parentFileId = null;
		private String appFileId = null;
		private int diskType = 0;
		private String createdByUsn = null;
		/**
		 * Both fields are volatile so values written in the callbacks are seen by the polling loop
		 * in request.
		 */
		private volatile boolean isFinished = false;
		private volatile RemoteFile remoteFile = null;

		public GroupDiskFileSync(String parentFileId, String appFileId, int diskType, String createdByUsn) {
			this.parentFileId = parentFileId;
			this.appFileId = appFileId;
			this.diskType = diskType;
			this.createdByUsn = createdByUsn;
		}

		public RemoteFile request() {
			// Passing -1 for both page arguments leaves paging out of the request.
			getGroupDiskFileList(parentFileId, appFileId, diskType, createdByUsn, -1, -1,
					new IGetGroupDiskFileListListener() {

						@Override
						public void onSuccessCallback(List<RemoteFile> groupDiskFiles) {
							// Only the first entry is kept; a null or empty result leaves
							// remoteFile null.
							if (groupDiskFiles != null && groupDiskFiles.size() > 0) {
								remoteFile = groupDiskFiles.get(0);
							}
							// The flag is written after remoteFile, so once the poller sees it
							// set, it also sees the stored file.
							isFinished = true;
						}

						@Override
						public void onFailCallback(int errorCode, String msg) {
							// A failure also ends the wait with remoteFile null, so the caller
							// gets the same null as for "no match".
							isFinished = true;
						}
					});

			// Checks every 500 ms, so request can return up to half a second after the callback
			// has run.
			while (!isFinished) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			return remoteFile;
		}

	}

	/**
	 * 获取群空间/企业网盘文件夹列表
	 */
	@Override
	public void getGroupDiskFolderList(final String parentFileId, final int diskType, final String createdByUsn,
			final int pageNum, final int pageSize, final IGetGroupDiskFileListListener listener) {
		// Builds the same request as the file list, with the group flag derived from the disk
		// type, but restricts it to folders and has no single-file filter.
		GetGroupInfoReq req = new GetGroupInfoReq();

		req.setIsGroup((diskType == DiskType.groupDisk.getValue()) ? "1" : "0");
		req.setDiskType(String.valueOf(diskType));

		req.setCreatedByUsn(createdByUsn);
		req.setParentId(parentFileId);
		req.setFileType(String.valueOf(FileType.folder.getValue()));
		if (pageNum != -1 && pageSize != -1) {
			req.setReqPage(String.valueOf(pageNum));
			req.setPageSize(String.valueOf(pageSize));
		}

		getGroupDiskFileList(req, listener);
	}

	/**
	 * 获取群空间文件列表 内部实现
	 */
	public void getGroupDiskFileList(GetGroupInfoReq req, final IGetGroupDiskFileListListener listener) {
		// Shared worker for both file and folder listings; it maps each result entry to a
		// RemoteFile and reports the whole list through the listener.
		AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/group/group.do?func=group:groupList"), req, GetGroupInfoRsp.class,
				new ISimpleJsonRequestListener<GetGroupInfoRsp>() {
					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (listener != null) {
							listener.onFailCallback(errorCode, errorMsg);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(GetGroupInfoRsp responseInfo) {
						// Success always delivers a non-null list, which is empty when the
						// response carries no result list.
						List<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();

						GetGroupInfoRsp.Var var = responseInfo.getVar();
						if ((var != null) && (var.getResultList() != null)) {
							// 遍历群空间分组列表
							for (GetGroupInfoRsp.GroupDiskFileInfo fileInfo : var.getResultList()) {
								RemoteFile remoteFile = new RemoteFile();
								remoteFile.setCreatedByName(fileInfo.getCreatedByName());
								remoteFile.setCreateByUsn(fileInfo.getCreatedByUsn());
								// HTML character entities are converted before the date is parsed
								// as "yyyy-MM-dd HH:mm:ss" and stored in milliseconds; the modify
								// and upload dates below are handled the same way.
								remoteFile.setCreateDate(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(fileInfo.getCreateDate()),
										"yyyy-MM-dd HH:mm:ss").getTime());
								remoteFile.setDiskType(fileInfo.getDiskType());
								remoteFile.setFileCount(fileInfo.getFileCount());
								remoteFile.setFileId(fileInfo.getAppFileId());
								remoteFile.setFileLevel(fileInfo.getFileLevel());
								remoteFile.setFileSize(fileInfo.getFileSize());
								remoteFile.setFileSort(fileInfo.getFileSort());
								remoteFile.setFileType(fileInfo.getFileType());
								remoteFile.setFileVersion(fileInfo.getVersion());
								remoteFile.setGroupId(fileInfo.getGroupId());
								// A null or empty haveSub string becomes 0; any other value goes
								// through Integer.parseInt.
								remoteFile.setHaveSub((fileInfo.getHaveSub() != null && !"".equals(fileInfo
										.getHaveSub())) ? Integer.parseInt(fileInfo.getHaveSub()) : 0);
								remoteFile.setModifyTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(fileInfo.getModifyDate()),
										"yyyy-MM-dd HH:mm:ss").getTime());
								remoteFile.setParentId(fileInfo.getParentId());
								remoteFile.setPermission(fileInfo.getPermission());
								remoteFile.setStatus(fileInfo.getStatus());
								remoteFile.setUploadedFileSize(fileInfo.getUploadSize());
								remoteFile.setUploadTime(DateUtil
										.getDateTimeFromString(CommonUtil.convertHtmlChar(fileInfo.getUploadTime()), "yyyy-MM-dd HH:mm:ss")
										.getTime());
								// The local update time is stamped with the current time at
								// mapping, not with any server value.
								remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
								// The last sync date starts out equal to the creation date.
								remoteFile.setLastSyncDate(remoteFile.getCreateDate());
								// The path is rewritten by CommonUtil.AlterPath, while the name
								// only has its HTML entities converted; the checks below compare
								// the two.
								String filePath = CommonUtil.AlterPath(fileInfo.getFilePath());
								String fileName = CommonUtil.convertHtmlChar(fileInfo.getFileName());
								remoteFile.setFilePath(filePath);
								remoteFile.setFileName(fileName);
								// 文件要获取文件后缀
								if (fileInfo.getFileType() == FileType.file.getValue()) {
									remoteFile.setFileSuffix(FileUtil.getFileSuffix(fileName));
								}
								// 文件夾要修正文件路径
								else if (!StringUtil.isNullOrEmpty(filePath)) {
									// For non-file entries, a trailing "/name" is cut so the path
									// points at the parent: "/docs/reports" with name "reports"
									// gives pos 5, and 7+5+1 equals length 13, so the path becomes
									// "/docs"; "/reports/x" gives pos 0, and 8 is not 10, so it
									// stays.
									int pos = filePath.lastIndexOf("/" + fileName);
									if (pos >= 0) {
										if (fileName.length() + pos + 1 == filePath.length()) {
											remoteFile.setFilePath(filePath.substring(0, pos));
										}
									}
								}
								remoteFiles.add(remoteFile);
							}
						}

						// 回调
						if (listener != null) {
							listener.onSuccessCallback(remoteFiles);
						}
					}
				});
	}

	/**
	 * 获取群空间/企业网盘信息
	 */
	@Override
	public List<GroupInfo> requestAllGroupList(int diskType) {
		// Blocking form of the group-space or enterprise-disk list request for the given disk
		// type.
		return new GroupListRequest(diskType).sendRequest();
	}

	/**
	 * 群空间网盘列表同步请求实现
	 */
	class GroupListRequest {
		/**
		 * Starts as an empty list, so a failed, empty or abandoned request returns an empty list
		 * rather than null.
		 */
		private volatile List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
		private IBaseListener listener = null;
		/**
		 * The default is always replaced by the constructor's argument.
		 */
		private int diskType = DiskType.groupDisk.getValue();
		private volatile boolean isRequestFinish = false;

		public GroupListRequest(int diskType) {
			this.diskType = diskType;
		}

		public List<GroupInfo> sendRequest() {
			// 开始请求数据
			IGetGroupDiskInfoListener getGroupDiskInfoListener = new IGetGroupDiskInfoListener() {

				/**
				 * 请求成功
				 */
				@Override
				public void onSuccessCallback(List<GroupInfo> groupInfos) {
					// Only a non-empty result replaces the stored list.
					if (groupInfos != null && groupInfos.size() > 0) {
						groupInfoList = groupInfos;
						for (GroupInfo groupInfo : groupInfos) {
							// 更新文件的权限
							if (groupInfo.getDiskType() == DiskType.enterpriseDisk.getValue()) {
								// For enterprise groups, the permission string computed in
								// getGroupListInfo is applied to the group's child files before
								// the waiting thread is released.
								remoteFileManager.updateChildFilePemission(groupInfo.getGroupId(),
										groupInfo.getPermission());
							}
						}
					} else {
						if (listener != null) {
							listener.onFailed(ThinkDriveExceptionCode.noResponseData.getErrorCode(), "没有数据!");
						}
					}
					// The flag is set last, after the list and the permission updates, so the
					// poller returns the finished list.
					isRequestFinish = true;
				}

				/**
				 * 请求失败
				 */
				@Override
				public void onFailCallback(int errorCode, String msg) {
					if (listener != null) {
						listener.onFailed(errorCode, msg);
					}
					isRequestFinish = true;
				}
			};

			// groupDisk goes through the group-space request; any other disk type goes through the
			// enterprise-disk request.
			if (diskType == DiskType.groupDisk.getValue()) {
				getGroupDiskInfo(getGroupDiskInfoListener);
			} else {
				getEnterpriseDiskInfo(getGroupDiskInfoListener);
			}

			// Polls every 200 ms and also stops once the global cache is marked closed, returning
			// whatever list is held at that moment.
			while (!isRequestFinish && !GlobleInfo.isClosedGlobleCache) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
			return groupInfoList;
		}

	}

	/**
	 * 更新群空间信息:先清空，再插入
	 */
	@Override
	public void updateGroupDiskInfo(List<GroupInfo> groupInfos) {
		// A null or empty list returns early, so an empty server result never clears the stored
		// rows.
		if (groupInfos == null || groupInfos.size() == 0) {
			return;
		}
		// Only the first entry's disk type decides which rows are removed, so callers should pass
		// a list of a single disk type; every entry is then inserted.
		int diskType = groupInfos.get(0).getDiskType();
		checkGroupInfoDao();
		groupInfoDao.removeAllGroupList(diskType);
		try {
			groupInfoDao.batchInsert(groupInfos);
		} catch (Exception e) {
		}
	}

	/**
	 * 更新数据刷新时间到数据库
	 */
	@Override
	public int updateLastRefreshTime(String groupId, long refreshTime) {
		checkGroupInfoDao();
		// Returns the DAO's result unchanged.
		return groupInfoDao.updateLastRefreshTime(groupId, refreshTime);
	}

	/**
	 * 获取所有根群空间信息
	 */
	@Override
	public List<GroupInfo> findAllRootGroupInfo(int diskType) {
		checkGroupInfoDao();
		// Delegates the root-group query for the disk type to the DAO.
		return groupInfoDao.findAllRootGroupInfo(diskType);
	}

	/**
	 * 通过群空间ID获取群空间信息
	 */
	@Override
	public GroupInfo findGroupInfo(String groupId) {
		checkGroupInfoDao();
		// Also used by getGroupListInfo to carry forward local timestamps.
		return groupInfoDao.findGroupInfo(groupId);
	}

	/**
	 * 通过本地路径获取群空间信息
	 */
	@Override
	public GroupInfo findGroupInfoByLocalePath(String localePath) {
		checkGroupInfoDao();
		return groupInfoDao.findGroupInfoByLocalePath(localePath);
	}

	/**
	 * 获取群空间/企业网盘信息条数
	 */
	@Override
	public int getGroupInfoCount(int diskType) {
		checkGroupInfoDao();
		// Delegates the count for the given disk type to the DAO.
		return groupInfoDao.getGroupInfoCount(diskType);
	}

	/**
	 * 请求群空间详细信息
	 * @param groupId 群空间ID
	 * @param diskType 网盘类型
	 * @param listener
	 */
	@Override
	public void getGroupInfoRequest(final int groupId, final int diskType, final IGetGroupInfoListener listener) {
		// The group detail request carries the numeric group id, the disk type as a string and the
		// client's origin constant.
		GetGroupDetailReq req = new GetGroupDetailReq();
		req.setGroupId(groupId);
		req.setDiskType(String.valueOf(diskType));
		req.setComeFrom(ThinkDriveHttpApiUtil.COMEFROM);

		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/group/group.do?func=group:groupInfo"),
				req, GetGroupDetailRsp.class, new ISimpleJsonRequestListener<GetGroupDetailRsp>() {
					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (listener != null) {
							listener.onFailCallback(errorCode, errorMsg);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(GetGroupDetailRsp responseInfo) {
						// 获取响应的实体类
						GetGroupDetailRsp.Var var = responseInfo.getVar();
						// A response without var is reported as a noResponseData failure, and the
						// listener gets no success call.
						if (var == null) {
							if (listener != null) {
								listener.onFailCallback(ThinkDriveExceptionCode.noResponseData.getErrorCode(), "没有数据!");
							}
							return;
						}
						int groupId = var.getGroupId();
						// 成员
						List<GetGroupDetailRsp.MemberInfo> memberInfos = var.getMemberList();
						List<GroupMember> groupMembers = new ArrayList<GroupMember>();
						// When the member list is null, the stored members are left alone and the
						// listener gets an empty list; an empty but non-null list still replaces
						// the stored members with none.
						if (memberInfos != null) {
							for (GetGroupDetailRsp.MemberInfo memberInfo : memberInfos) {
								GroupMember groupMember = new GroupMember();
								groupMember.setCreatedById(var.getCreatedById());
								groupMember.setGroupId(groupId);
								groupMember.setMemberName(memberInfo.getMemberName());
								groupMember.setMemberPower(memberInfo.getMemberPower());
								groupMember.setUserId(memberInfo.getUserId());
								// Each member takes the group's creator id; the member whose user
								// id matches it is moved to the front, and the others keep server
								// order.
								if (groupMember.getCreatedById().equals(groupMember.getUserId())){
									//创建者
									groupMembers.add(0, groupMember);
								} else {
									//普通成员
									groupMembers.add(groupMember);
								}
							}
							// Replaces the stored member rows for this group before the listener
							// is called.
							updateGroupMember(groupId, groupMembers);
						}
						// 回调
						if (listener != null) {
							listener.onSuccessCallback(groupId, groupMembers);
						}
					}
				});
	}

	/**
	 * 获取群空间成员
	 */
	@Override
	public List<GroupMember> findGroupMembers(int groupId) {
		checkGroupInfoDao();
		// checkGroupInfoDao also creates the member DAO that this call uses.
		return groupMemberDao.findGroupMembers(groupId);
	}

	/**
	 * 更新群空间成员数据库
	 */
	public int updateGroupMember(int groupId, List<GroupMember> groupMembers) {
		int ret = 0;
		checkGroupInfoDao();
		// Replace-all: every stored member of the group is deleted before the new list is
		// inserted.
		groupMemberDao.deleteGroupMemebers(groupId);
		
		try {
			groupMemberDao.batchInsert(groupMembers);
		} catch (Exception e) {
		}
		// Returns the local ret value, which starts at 0 and is not changed in this method.
		return ret;
	}

	/**
	 * 标记群空间信息数据同步时间
	 */
	@Override
	public int updateSyncTime(String fileId, long syncTime) {
		checkGroupInfoDao();
		// Passes the id and time straight to the DAO and returns its result.
		return groupInfoDao.updateSyncTime(fileId, syncTime);
	}

	/**
	 * 标记群空间信息权限同步时间
	 */
	@Override
	public int updatePermissionSyncTime(String fileId, long syncTime) {
		checkGroupInfoDao();
		// Same pattern as updateSyncTime, for the permission sync time column.
		return groupInfoDao.updatePermissionSyncTime(fileId, syncTime);
	}
	
	/**
	 * 本地搜索群空间/企业网盘
	 */
	@Override
	public List<RemoteFile> searchFromLocal(final Context context, String parentFileId, final String key, int diskType, int pageSize,
			int pageNum) {
		checkGroupInfoDao();
		// Search, paging and disk-type filtering are all done by the DAO query.
		List<GroupInfo> groupInfos = groupInfoDao.searchFromLocal(parentFileId, key, diskType, pageSize, pageNum);
		// Returns null, not an empty list, when the search finds no groups.
		List<RemoteFile> remoteFiles = null;
		if (groupInfos != null && groupInfos.size() > 0) {
			remoteFiles = new ArrayList<RemoteFile>();
			for (GroupInfo groupInfo : groupInfos) {
				RemoteFile remoteFile = new RemoteFile();
				remoteFile.setCreatedByName(groupInfo.getCreatedByName());
				remoteFile.setCreateByUsn(groupInfo.getCreatebyusn());
				remoteFile.setCreateDate(groupInfo.getCreateTime());
				remoteFile.setDiskType(groupInfo.getDiskType());
				remoteFile.setFileId(groupInfo.getGroupId());
				// Each group is shown as a folder whose file id is the group id; modify and upload
				// times reuse the creation time.
				remoteFile.setFileType(FileType.folder.getValue());
				remoteFile.setGroupId(groupInfo.getGroupId());
				remoteFile.setModifyTime(groupInfo.getCreateTime());
				remoteFile.setPermission(groupInfo.getPermission());
				remoteFile.setStatus(groupInfo.getStatus());
				remoteFile.setUploadTime(groupInfo.getCreateTime());
				remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
				remoteFile.setLastSyncDate(remoteFile.getCreateDate());
				// Both the path and the display name come from the group name, through AlterPath
				// and HTML conversion respectively.
				String filePath = CommonUtil.AlterPath(groupInfo.getGroupName());
				String fileName = CommonUtil.convertHtmlChar(groupInfo.getGroupName());
				remoteFile.setFilePath(filePath);
				remoteFile.setFileName(fileName);
				
				// Same trailing "/name" trim as the file listing, applied to the path built from
				// the group name.
				if (!StringUtil.isNullOrEmpty(filePath)) {
					int pos = filePath.lastIndexOf("/" + fileName);
					if (pos >= 0) {
						if (fileName.length() + pos + 1 == filePath.length()) {
							remoteFile.setFilePath(filePath.substring(0, pos));
						}
					}
				}
				remoteFiles.add(remoteFile);
			}
		}
		return remoteFiles;
	}
}
