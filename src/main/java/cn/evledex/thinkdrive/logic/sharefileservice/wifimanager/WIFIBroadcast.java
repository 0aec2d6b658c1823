/*
 * Relays Wi-Fi broadcasts to every EventHandler in the static ehList. onReceive maps three
 * WifiManager actions to the three callbacks and ignores any other action.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi 状态广播，转给登记的 EventHandler
 */
public class WIFIBroadcast extends BroadcastReceiver {

	/**
	 * Static and shared by all receiver instances. Handlers stay registered until removed from
	 * this list, and they are called in insertion order.
	 */
	public static List<EventHandler> ehList = new ArrayList<EventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		for (EventHandler handler : ehList) {
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				handler.handleConnectChange();
			} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				handler.scanResultsAvaiable();
			} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				handler.wifiStatusNotification();
			}
		}
	}

	public interface EventHandler {
		void handleConnectChange();

		void scanResultsAvaiable();

		void wifiStatusNotification();
	}
}
