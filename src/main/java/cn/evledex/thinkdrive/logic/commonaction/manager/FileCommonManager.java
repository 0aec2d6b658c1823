/*
 * Answers whether a file is a favorite by fetching its stored RemoteFile record through the
 * remote-file manager and reading its favorite flag.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileCommonManager;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;

/**
 * 文件公共操作管理器类
 */
public class FileCommonManager implements IFileCommonManager{
	
	/**
	 * Reassigned from RemoteFileFactory on every isFileFav call, so it only holds the manager from
	 * the last call.
	 */
	private IRemoteFileManager remoteFileManager = null;

	@Override
	public boolean isFileFav(String mFileId) {
		boolean result = false;
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		RemoteFile f = remoteFileManager.findLocalFileByFileId(mFileId);
		if(f != null){
			int isFav = f.getIsFavorite();
			// Only a flag of exactly 1 counts; a missing record or any other value, such as 0,
			// gives false.
			if(isFav == 1){
				result = true;
			}
		}
		return result;
	}

}
