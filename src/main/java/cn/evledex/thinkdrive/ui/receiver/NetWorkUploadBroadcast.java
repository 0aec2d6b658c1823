package cn.evledex.thinkdrive.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.evledex.thinkdrive.logic.base.PhotoMUploadService;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

/**
 * 监听网路状况广播
 */
public class NetWorkUploadBroadcast extends BroadcastReceiver {

	public NetWorkUploadBroadcast() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null) {			
			if (wifiUploadAuTo(context)) {

				SharedPreferences upLoadFileInfo = context.getSharedPreferences(
						"MUService", 0);
				int pathSize = upLoadFileInfo.getInt(
						"PathList_size", 0);

				if (pathSize > 0) {
					Intent intent2 = new Intent(context,
							PhotoMUploadService.class);
					context.startService(intent2);
				}

			}
		}
	}

	/**
	 * 判断当前网络及设置是否允许上传
	 */
	private boolean wifiUploadAuTo(Context ctx) {
		return !ConfigUtil.getInstance().getUploadPhotoInWifi()
				|| !NetworkCheckUtil.isNetworkAvailable(ctx)
				|| NetworkCheckUtil.checkWifiNetwork(ctx)
				|| ConfigUtil.getInstance().getUploadInAuTo();
	}
}
