/*
 * Listens for an app-internal upgrade broadcast, downloads the package it names on a background
 * thread and, back on the main thread, hands the saved file to the broadcast's ActivityCallBack,
 * or to a new one when that extra is missing or of another type. One instance per process holds
 * the application context, the registration flag and the busy flag. registerReceiver must run
 * before any broadcast is seen. While a download runs, further broadcasts are dropped, and a
 * failed download ends in a toast.
 */
package cn.evledex.thinkdrive.ui.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Receives the upgrade broadcast ("cn.evledex.thinkdrive.broadcast.upgrade", extra downloadUrl),
 * downloads the new package to BaseConfig.UPGRADE_DIR and hands it to the broadcast's
 * ActivityCallBack to install.
 */
public class AppInstall {
	private static final String TAG = "AppInstall";
	private static final String ACTION_UPGRADE = "cn.evledex.thinkdrive.broadcast.upgrade";
	private static final String EXTRA_CALLBACK = "cn.evledex.framework.appupdate.ActivityCallBack";

	private static AppInstall instance = null;

	private Context context;
	private boolean isRegistered = false;
	/**
	 * Set on the main thread in download and cleared on the worker once saveTo returns, whatever
	 * the outcome; volatile so the receiver sees the worker's write.
	 */
	private volatile boolean isDownloading = false;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String url = intent.getStringExtra("downloadUrl");
			Object callBack = intent.getSerializableExtra(EXTRA_CALLBACK);
			// A broadcast without a URL, or one arriving while a download is in progress, is
			// ignored rather than queued.
			if (url == null || isDownloading) {
				return;
			}
			download(url, callBack instanceof ActivityCallBack ? (ActivityCallBack) callBack : new ActivityCallBack());
		}
	};

	private AppInstall(Context context) {
		// Keeps the application context so the singleton does not hold on to whichever activity
		// first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized AppInstall getInstance(Context context) {
		if (instance == null) {
			instance = new AppInstall(context);
		}
		return instance;
	}

	public void registerReceiver() {
		if (!isRegistered) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(upgradeReceiver, new IntentFilter(ACTION_UPGRADE), Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(upgradeReceiver, new IntentFilter(ACTION_UPGRADE));
			}
			// The flag guards both directions, since unregistering a receiver that is not
			// registered throws IllegalArgumentException.
			isRegistered = true;
		}
	}

	public void unregisterReceiver() {
		if (isRegistered) {
			context.unregisterReceiver(upgradeReceiver);
			isRegistered = false;
		}
	}

	private void download(final String url, final ActivityCallBack callBack) {
		isDownloading = true;
		ToastUtil.showToast(context, R.string.upgrade_downloading);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every download writes to the same path, overwriting the previous package.
				final File apkFile = new File(BaseConfig.UPGRADE_DIR, BaseConfig.UPGRADE_APK_NAME);
				final boolean ok = saveTo(url, apkFile);
				isDownloading = false;
				// The result goes back to the main looper because the install callback and the
				// toast work with the UI.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callBack.startInstall(context, apkFile);
						} else {
							ToastUtil.showToast(context, R.string.upgrade_download_fail);
						}
					}
				});
			}
		}).start();
	}

	private boolean saveTo(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// The result of mkdirs is not checked; if the directory cannot be made,
			// FileOutputStream throws and the IOException branch returns false.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as a failure and nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			EvtLog.e(TAG, "download upgrade failed: " + e.getMessage());
			return false;
		} finally {
			// Close errors are swallowed so the result already returned stands; the connection is
			// released last.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
			if (conn != null) conn.disconnect();
		}
	}
}
