// Stand-in for the WeChat open SDK's BaseReq (base of the requests passed to IWXAPI.sendReq).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
