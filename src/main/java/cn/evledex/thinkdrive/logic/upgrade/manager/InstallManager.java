/*
 * Checks for a newer app version with a blocking HTTP POST and reports the outcome through
 * IUpgradeCheckListener. Only the product-ID form of upgradeCheck has a body. It writes a JSON
 * request built from the product ID, the installed version code and the channel. It then reads the
 * whole reply, parses it with Gson and compares the latest version number with the installed one.
 * It blocks until the reply arrives, so it must run off Android's main thread. The other interface
 * methods do nothing here.
 */
package cn.evledex.thinkdrive.logic.upgrade.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.http.model.request.UpgradeCheckReq;
import cn.evledex.thinkdrive.logic.http.model.response.UpgradeCheckRsp;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeCheckListener;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeManager;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.PackageUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class InstallManager implements
		IUpgradeManager {
	private static final String TAG="InstallManager";
	
	@Override
	public void upgradeVersion(Context context, String userName) {

	}

	@Override
	public void upgradeCheck(Context context,
			IUpgradeCheckListener upgradeCheckListener) {

	}

	@Override
	public void upgradeCheck(Context context, int productId,
			IUpgradeCheckListener upgradeCheckListener) {
		URL url = null;
		String upgradeCheckApiUrl="http://demo2.upgrade.example/AppClientUpgrade/upgradeCheck.do";
		HttpURLConnection urlConn = null;
		String resultData = "";
		try {
			// If the URL is malformed, url stays null and the method returns without calling the
			// listener.
			url=new URL(upgradeCheckApiUrl);
		} catch (MalformedURLException e) {
			e.getMessage();
		}
		if (url != null) {
			try {
				urlConn = (HttpURLConnection)url.openConnection();
				url.openConnection();

				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);
				urlConn.setRequestProperty("Content-Type",
						"application/json");
				urlConn.connect();
				
				// The body is written and its stream closed before the input stream is read, since
				// reading the response completes the request.
				DataOutputStream out = new DataOutputStream(
						urlConn.getOutputStream());
				try {
					UpgradeCheckReq req = new UpgradeCheckReq();
					req.setProductId(String.valueOf(productId));
					req.setVersionNo(PackageUtil.getVersionCode(context));
					req.setChannelName(MetaDataUtil.getUmengChannel(context));
					String content=new Gson().toJson(req);
					out.writeBytes(content);
					out.flush();
				} finally {
					out.close();
				}
				
				
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConn.getInputStream()));
				try {
					String inputLine = null;
					while (((inputLine = reader.readLine()) != null)) {
						// Each line gets a newline appended, so a non-empty reply ends with one;
						// Gson ignores the trailing whitespace.
						resultData += inputLine + "\n";
					}
				} finally {
					reader.close();
				}
				// An empty reply triggers no listener callback; the method just disconnects.
				if (!resultData.equals("")) {
					Gson gson = new Gson();
					try {
						UpgradeCheckRsp rsp = gson.fromJson(resultData, UpgradeCheckRsp.class);
						// Only a var section whose latest version number is strictly greater than
						// the installed code counts as new. For example, latest 102 against
						// installed 101 reports a new version, and 101 against 101 reports none.
						if (rsp.getVar() != null && rsp.getVar().getLatestVersionNo() > PackageUtil.getVersionCode(context)) {
							// The version name is passed as null; only the URL, description and
							// level come from the reply.
							upgradeCheckListener.onFindNewVersion(null, 
										rsp.getVar().getUrl(), 
										rsp.getVar().getDesc(), 
										rsp.getVar().getUpgradeLevel());
						} else {
							upgradeCheckListener.onUnFindNewVersion();
						}
					} catch (JsonSyntaxException e) {
						// Malformed JSON is logged and reported as a failure carrying the parser's
						// message.
						EvtLog.e("InstallManager", e.getMessage());
						upgradeCheckListener.onCheckFail(e.getMessage());
					}
				}
			} catch (IOException e) {
				// An IO failure while connecting, writing or reading becomes a check failure; the
				// finally block disconnects in every case.
				EvtLog.e("InstallManager", e.getMessage());
				upgradeCheckListener.onCheckFail(e.getMessage());
			} finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
	}

	@Override
	public void initUpgradeData(Context context, String userName) {
		
	}
}
