/*
 * Collects a crash report and renders it as labelled lines in toString. The report holds product
 * and app version data, user name, time, error text and extra info, plus an optional nested
 * AppClient that describes the device. Unlike the other request models here, it implements
 * Serializable directly rather than extending BaseRequest. A caller fills the fields through the
 * setters, attaches a device block with setAppClient if it has one, and then reads or prints the
 * report. toString is the only method with logic beyond storing and returning a value.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import java.io.Serializable;

/**
 * 闪退异常上报ReqModel
 * 
 */
public class ErrorReportReq implements Serializable {

	private static final long serialVersionUID = 1L;

	// 产品标识
	private String productId = null;
	// 版本号
	private int appVersion = 0;
	// 版本名称
	private String versionName = null;
	// 包名
	private String packageName = null;
	// 用户名
	private String userName = null;
	// 系统时间
	private String sysTime = null;
	// app类型
	private int appType = 0;
	// 错误信息
	private String content = null;
	// 其他信息
	private String others = null;

	/**
	 * 客户端信息 是用户使用的app信息
	 */
	private AppClient appClient = null;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public AppClient getAppClient() {
		return appClient;
	}

	public void setAppClient(AppClient appClient) {
		this.appClient = appClient;
	}

	/**
	 * AppClient is an inner, non-static class, so an instance can only be created from an existing
	 * report, as report.new AppClient(). Because it keeps a hidden reference to that enclosing
	 * ErrorReportReq, serializing an AppClient also writes the report it belongs to.
	 */
	public class AppClient implements Serializable {

		private static final long serialVersionUID = 1L;

		// SDK版本号
		private String sdkVersion = null;
		// SDK版本名称
		private String sdkVersionName = null;
		// 屏幕大小
		private String screenSize = null;
		// 屏幕密度
		private String screenScale = null;
		// 手机号码
		private String phoneNum = null;
		// 手机型号
		private String phoneModel = null;
		// IMEI
		private String IMEI = null;
		// MAC地址
		private String macAddress = null;
		// 地理位置
		private String location = null;

		public String getSdkVersion() {
			return sdkVersion;
		}

		public void setSdkVersion(String sdkVersion) {
			this.sdkVersion = sdkVersion;
		}

		public String getSdkVersionName() {
			return sdkVersionName;
		}

		public void setSdkVersionName(String sdkVersionName) {
			this.sdkVersionName = sdkVersionName;
		}

		public String getScreenSize() {
			return screenSize;
		}

		public void setScreenSize(String screenSize) {
			this.screenSize = screenSize;
		}

		public String getScreenScale() {
			return screenScale;
		}

		public void setScreenScale(String screenScale) {
			this.screenScale = screenScale;
		}

		public String getPhoneNum() {
			return phoneNum;
		}

		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		public String getPhoneModel() {
			return phoneModel;
		}

		public void setPhoneModel(String phoneModel) {
			this.phoneModel = phoneModel;
		}

		public String getIMEI() {
			return IMEI;
		}

		/**
		 * The parameter is named iMEI while the field is IMEI, so the assignment needs no this
		 * qualifier.
		 */
		public void setIMEI(String iMEI) {
			IMEI = iMEI;
		}

		public String getMacAddress() {
			return macAddress;
		}

		public void setMacAddress(String macAddress) {
			this.macAddress = macAddress;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

	}

	@Override
	public String toString() {
		// Each value is joined by string concatenation, so a null field appears as the word null
		// and an unset appVersion appears as 0.
		StringBuilder sb = new StringBuilder();
		// For example, with only the package name set and no AppClient, the text is six lines: the
		// package line, 版本号：0, then null for version name, user name, time and finally content.
		sb.append("包名:" + getPackageName() + "\n");
		sb.append("版本号：" + getAppVersion() + "\n");
		sb.append("版本名称：" + getVersionName() + "\n");
		sb.append("用户名：" + getUserName() + "\n");
		sb.append("上报时间：" + getSysTime() + "\n");
		// The client lines are written only when setAppClient has been called.
		if (getAppClient() != null) {
			sb.append("SDK版本：" + getAppClient().getSdkVersion() + "\n");
			sb.append("SDK版本名称：" + getAppClient().getSdkVersionName() + "\n");
			sb.append("屏幕大小：" + getAppClient().getScreenSize() + "\n");
			sb.append("屏幕密度：" + getAppClient().getScreenScale() + "\n");
			sb.append("手机号码：" + getAppClient().getPhoneNum() + "\n");
			sb.append("手机型号：" + getAppClient().getPhoneModel() + "\n");
			sb.append("IMEI：" + getAppClient().getIMEI() + "\n");
			sb.append("MAC地址：" + getAppClient().getMacAddress() + "\n");
			sb.append("地理位置：" + getAppClient().getLocation() + "\n");
		}
		// The error content is always the last line, after any client block. productId, appType
		// and others never appear in this text.
		sb.append("详细信息：" + getContent() + "\n");
		// Every line, including the last, ends with a newline character.
		return sb.toString();
	}

}
