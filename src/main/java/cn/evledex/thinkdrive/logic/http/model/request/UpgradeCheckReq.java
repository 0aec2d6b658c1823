/*
 * Request bean for an upgrade check: product id and channel as Strings, version number and OS type
 * as ints.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 升级检查ReqModel
 */
public class UpgradeCheckReq extends BaseRequest<UpgradeCheckReq> {

	private static final long serialVersionUID = 1L;

	private String productId;
	private int versionNo;
	/**
	 * Under JavaBeans naming, getOSType maps to the property OSType, not osType, because its first
	 * two letters are capitals.
	 */
	private int OSType;
	private String channelName;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(int versionNo) {
		this.versionNo = versionNo;
	}

	public int getOSType() {
		return OSType;
	}

	public void setOSType(int OSType) {
		this.OSType = OSType;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
