/*
 * Contract for loading enterprise-library file and folder lists. Both methods take a string
 * parameter and report through the same listener type.
 */
package cn.evledex.thinkdrive.logic.cropdisk.interfaces;

public interface ICropDiskManager {

	/**
	 * 获取企业库文件列表
	 */
	void getCropDiskFileList(String param, IGetCropDiskFileListListener callback);
	
	/**
	 * 获取企业库文件夹列表
	 */
	void getCropDiskFolderList(String param, IGetCropDiskFileListListener callback);
}
