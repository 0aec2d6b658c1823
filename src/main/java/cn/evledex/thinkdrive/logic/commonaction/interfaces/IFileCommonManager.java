package cn.evledex.thinkdrive.logic.commonaction.interfaces;

/**
 * 文件公共操作管理器
 */
public interface IFileCommonManager {
	/**
	 * 判断文件是否已收藏
	 */
	public boolean isFileFav(String mFileId);
}
