/*
 * Builds an error-report request from package version, device identifiers, location, screen and OS
 * data plus the caller's text, then posts it asynchronously to the address
 * MetaDataUtil.getErrorReportService returns. Report is the only method and reads everything
 * through the given Context, so that context must be non-null.
 */
package cn.evledex.thinkdrive.logic.errorreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.telephony.TelephonyManager;

import cn.evledex.thinkdrive.logic.http.model.request.ErrorReportReq;
import cn.evledex.thinkdrive.logic.http.model.response.ErrorReportRsp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.PackageUtil;

/**
 * ErrorReportUtil 错误报告
 */
public class ErrorReportUtil {

	/**
	 * 错误报告
	 * 
	 * @param context
	 * @param userName
	 *            用户名
	 * @param content
	 *            内容
	 */
	public static void Report(Context context, String userName, String content) {

		// Package info, location and the telephony service may each be null; a null only leaves
		// its fields unset and does not stop the report.
		PackageInfo currPackage = PackageUtil.getPackageInfoByPackageName(
				context, context.getPackageName());
		Location location = PackageUtil.getPhoneLocation(context);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		ErrorReportReq errorInfo = new ErrorReportReq();
		// The AppClient is created from a second, separate ErrorReportReq and is attached to
		// errorInfo only at the end through setAppClient.
		ErrorReportReq.AppClient appclient = new ErrorReportReq().new AppClient();

		// 当前应用版本
		if (currPackage != null) {
			errorInfo.setAppVersion(currPackage.versionCode);
			errorInfo.setVersionName(currPackage.versionName);
		}

		// 手机信息
		if (tm != null) {
			appclient.setIMEI(tm.getDeviceId());
			appclient.setPhoneNum(tm.getLine1Number());
		}

		// 手机位置信息
		if (location != null) {
			// Latitude, a dash, then longitude, e.g. 39.9 and 116.4 give "39.9-116.4"; a negative
			// longitude puts two dashes in a row.
			appclient.setLocation(location.getLatitude() + "-"
					+ location.getLongitude());
		}

		errorInfo.setProductId(MetaDataUtil.getProductId(context));
		errorInfo.setAppType(1);
		errorInfo.setContent(content);
		errorInfo.setSysTime(DateUtil.getSystemDateTimeString());
		appclient.setMacAddress(PackageUtil.getTerminalSign(context));
		errorInfo.setPackageName(context.getPackageName());
		appclient.setPhoneModel(android.os.Build.MODEL);
		appclient.setScreenScale(PackageUtil.getScreenScale(context));
		appclient.setScreenSize(PackageUtil.getScreenSize(context));
		appclient.setSdkVersion(android.os.Build.VERSION.SDK);
		appclient.setSdkVersionName(android.os.Build.VERSION.RELEASE);

		errorInfo.setUserName(userName);
		errorInfo.setAppClient(appclient);
		// The last argument is null, and nothing in this method reads the response or waits for
		// the request to finish.
		AsyncHttpUtil.customJsonRequest(
				MetaDataUtil.getErrorReportService(context), errorInfo,
				ErrorReportRsp.class, null);

	}

}
