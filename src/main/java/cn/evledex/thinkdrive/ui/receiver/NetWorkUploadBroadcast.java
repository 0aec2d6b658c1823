/*
 * When a broadcast arrives and an active network exists, checks whether the upload settings allow
 * uploading now. If they do, it queries the database for photos not yet backed up and starts
 * PhotoMUploadService whenever that query returns a list.
 */
package cn.evledex.thinkdrive.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.base.PhotoMUploadService;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.YetUploadPhotoInfoDao;
import cn.evledex.thinkdrive.logic.db.model.YetUploadPhotoInfo;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

import java.util.List;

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

				// photos waiting for backup
				List<YetUploadPhotoInfo> pathList = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH)
						.getDataHelper(YetUploadPhotoInfoDao.class, YetUploadPhotoInfo.class).findNoBackupPhotos();

				// The list is only tested for null, so an empty result still starts the service.
				if (pathList != null) {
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
		// True only when auto-upload is on and at least one of these holds: Wi-Fi-only upload is
		// off, NetworkCheckUtil reports no available network, or the network is Wi-Fi. For
		// example, with Wi-Fi-only on and an available mobile connection, the result is false.
		return (!ConfigUtil.getInstance().getUploadPhotoInWifi()
				|| !NetworkCheckUtil.isNetworkAvailable(ctx)
				|| NetworkCheckUtil.checkWifiNetwork(ctx))
				&& ConfigUtil.getInstance().getUploadInAuTo();
	}
}
