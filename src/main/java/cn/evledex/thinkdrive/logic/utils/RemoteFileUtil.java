/*
 * Builds a RemoteFile from raw field values and hands it to the remote file manager's
 * updateRemoteFile. Dates arrive as text; each one is passed through CommonUtil.convertHtmlChar
 * and then parsed with the pattern yyyy-MM-dd HH:mm:ss into a time in milliseconds. The path and
 * name are normalised before they are stored.
 */
package cn.evledex.thinkdrive.logic.utils;

import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

/**
 * RemoteFile 辅助类
 * 
 */
public class RemoteFileUtil {

	/**
	 * 持久化远程文件
	 * 
	 * @param createByUsn
	 * @param createByName
	 * @param createDate
	 * @param diskType
	 * @param fileCount
	 * @param fileId
	 * @param fileLevel
	 * @param fileSize
	 * @param fileSort
	 * @param fileType
	 * @param fileVersion
	 * @param groupId
	 * @param haveSub
	 * @param modifyTime
	 * @param parentId
	 * @param permission
	 * @param status
	 * @param uploadedFileSize
	 * @param uploadTime
	 * @param filePath
	 * @param fileName
	 * @param dataFromType
	 */
	public static void insertRemoteFileInfo(String createByUsn,
			String createByName, String createDate, int diskType,
			int fileCount, String fileId, int fileLevel, long fileSize,
			int fileSort, int fileType, long fileVersion, String groupId,
			int haveSub, String modifyTime, String parentId,
			String permission, int status, long uploadedFileSize,
			String uploadTime, String filePath, String fileName, int dataFromType) {

		RemoteFile remoteFile = new RemoteFile();
		remoteFile.setCreatedByName(createByName);
		remoteFile.setCreateByUsn(createByUsn);
		// All three date strings must follow this same pattern once HTML characters have been
		// converted.
		remoteFile.setCreateDate(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(createDate),
				"yyyy-MM-dd HH:mm:ss").getTime());
		remoteFile.setDiskType(diskType);
		remoteFile.setFileCount(fileCount);
		remoteFile.setFileId(fileId);
		remoteFile.setFileLevel(fileLevel);
		remoteFile.setFileSize(fileSize);
		remoteFile.setFileSort(fileSort);
		remoteFile.setFileType(fileType);
		remoteFile.setFileVersion(fileVersion);
		remoteFile.setGroupId(groupId);
		remoteFile.setHaveSub(haveSub);
		remoteFile.setModifyTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(modifyTime),
				"yyyy-MM-dd HH:mm:ss").getTime());
		remoteFile.setParentId(parentId);
		remoteFile.setPermission(permission);
		remoteFile.setStatus(status);
		remoteFile.setUploadedFileSize(uploadedFileSize);
		remoteFile.setUploadTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(uploadTime),
				"yyyy-MM-dd HH:mm:ss").getTime());
		// Local update time is the current time. The last sync date copies the creation time set
		// above, so this line must stay after setCreateDate.
		remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
		remoteFile.setLastSyncDate(remoteFile.getCreateDate());
		remoteFile.setDataFromType(dataFromType);
		// Path and name are converted before they are stored because the folder check below
		// compares the converted values.
		filePath = CommonUtil.AlterPath(filePath);
		fileName = CommonUtil.convertHtmlChar(fileName);
		remoteFile.setFilePath(filePath);
		remoteFile.setFileName(fileName);

		// Files get a suffix taken from the converted name. For folders, a path ending in "/" +
		// name has that tail removed, so the path names the parent. With path "/docs/reports" and
		// name "reports", pos is 5 and 7 + 5 + 1 equals the length 13, so "/docs" is stored. The
		// length test stops a match in the middle of the path from being cut.
		if (remoteFile.getFileType() == FileType.file.getValue()) {
			remoteFile.setFileSuffix(FileUtil.getFileSuffix(fileName));
		} else {
			// 文件夹路径以自身名称结尾时去掉该名称
			if (!StringUtil.isNullOrEmpty(filePath)) {
				int pos = filePath.lastIndexOf("/" + fileName);
				if (pos >= 0 && fileName.length() + pos + 1 == filePath.length()) {
					remoteFile.setFilePath(filePath.substring(0, pos));
				}
			}
		}

		IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		remoteFileManager.updateRemoteFile(remoteFile);
	}
}
