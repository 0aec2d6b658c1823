/*
 * Declares the move contract: the caller passes a prepared FolderMoveOrCopyReq and a Handler that
 * receives the result.
 */
package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.http.model.request.FolderMoveOrCopyReq;

/**
 * 移动管理器
 */
public interface IFileMoveManager {
	public void moveFile(Context context, FolderMoveOrCopyReq mReq, final Handler handler);
}
