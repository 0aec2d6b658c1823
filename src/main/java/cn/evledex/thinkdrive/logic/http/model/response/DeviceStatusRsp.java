/*
 * Response model for a device status report, adding one String value, var, to BaseResponse through
 * plain accessors.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 设备状态RspModel: var 回传 state
 */
public class DeviceStatusRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String var;

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}
}
