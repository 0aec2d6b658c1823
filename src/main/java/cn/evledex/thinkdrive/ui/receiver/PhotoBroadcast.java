/*
 * Broadcast receiver whose onReceive only stores the incoming context. It also defines the
 * boot-completed action string and a helper that reads the auto-upload setting from ConfigUtil.
 */
package cn.evledex.thinkdrive.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.thinkdrive.logic.utils.ConfigUtil;

/**
 * 开机广播
 * 
 */
public class PhotoBroadcast extends BroadcastReceiver {
	private final String TAG = "PhotoBroadcast";
	static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	private Context context;

	public PhotoBroadcast() {
		
	}

	private boolean getOpenBackup() {
		return ConfigUtil.getInstance().getUploadInAuTo();

	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
	}
}
