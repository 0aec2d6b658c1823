// Stand-in for the WeChat open SDK's IWXAPI: answers as a phone without WeChat installed.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/**
	 * @return false: there is no WeChat to register with
	 */
	boolean registerApp(String appId);

	/**
	 * @return false: there is no WeChat to send to
	 */
	boolean sendReq(BaseReq req);
}
