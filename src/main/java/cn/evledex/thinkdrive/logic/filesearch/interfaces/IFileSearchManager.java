/*
 * Searches one file by id and disk type, reporting through a listener.
 */
package cn.evledex.thinkdrive.logic.filesearch.interfaces;

import android.content.Context;

public interface IFileSearchManager {

	void requestSearchFile(Context context, String appFileId, int diskType, IFileSearchListener iFileSearchListener);
	
}
