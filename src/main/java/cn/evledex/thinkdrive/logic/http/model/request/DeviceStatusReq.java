/*
 * Request bean reporting a device's status: eight String fields covering user, device identity,
 * login type, state and result, each with a plain getter and setter. Nothing is checked or
 * derived, and unset fields stay null.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 设备状态ReqModel
 */
public class DeviceStatusReq extends BaseRequest<DeviceStatusReq> {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String deviceId;
	private String deviceName;
	private String deviceSystem;
	private String deviceType;
	/**
	 * Login type, state and result are free-form Strings; no set of allowed values is enforced
	 * here.
	 */
	private String loginType;
	private String state;
	private String result;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceSystem() {
		return deviceSystem;
	}

	public void setDeviceSystem(String deviceSystem) {
		this.deviceSystem = deviceSystem;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
