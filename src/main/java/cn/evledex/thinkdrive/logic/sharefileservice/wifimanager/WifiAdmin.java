/*
 * Wraps the system WifiManager and reads the hotspot state through a method looked up by
 * reflection.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.wifimanager;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Wi-Fi 与热点状态
 */
public class WifiAdmin {

	public WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 热点状态；设备不支持热点时为 4
	 */
	public int getWifiApState() {
		try {
			// Any failure, including a missing method or a null result during unboxing, falls to
			// the catch and returns 4.
			Method method = mWifiManager.getClass().getMethod("getWifiApState");
			return ((Integer) method.invoke(mWifiManager)).intValue();
		} catch (Exception e) {
			return 4;
		}
	}
}
