package cn.evledex.thinkdrive.ui.photoloader.component;

import android.content.Context;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Image downloader that signs drive image requests with the signed-in user's RMKEY cookie, as the
 * app's JSON requests do.
 */
public class AuthImageDownloader extends BaseImageDownloader {

	public AuthImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection conn = super.createConnection(url, extra);
		if (GlobleInfo.userInfo != null && GlobleInfo.userInfo.getRmKey() != null) {
			conn.setRequestProperty("Cookie", "RMKEY=" + GlobleInfo.userInfo.getRmKey());
		}
		return conn;
	}
}
