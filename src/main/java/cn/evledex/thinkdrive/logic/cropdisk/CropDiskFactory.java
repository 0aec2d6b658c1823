/*
 * Hands out the enterprise-library manager as an ICropDiskManager, obtained from SingletonFactory
 * by the CropDiskManager class.
 */
package cn.evledex.thinkdrive.logic.cropdisk;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.cropdisk.interfaces.ICropDiskManager;
import cn.evledex.thinkdrive.logic.cropdisk.manager.CropDiskManager;

public class CropDiskFactory {

	/**
	 * 获取CropDiskManager
	 */
	public static ICropDiskManager getCropDiskManager() {

		return SingletonFactory.getInstance(CropDiskManager.class);
	}
}
