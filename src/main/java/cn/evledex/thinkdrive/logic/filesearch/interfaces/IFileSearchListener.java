/*
 * Receives a file search result: the RemoteFile found, or an error code and message.
 */
package cn.evledex.thinkdrive.logic.filesearch.interfaces;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;

public interface IFileSearchListener {

	void onSearchSuccess(RemoteFile remoteFile);
	
	void onSearchFail(int errorCode, String errorMessage);
	
}
