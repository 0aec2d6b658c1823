// Stand-in for the WeChat open SDK's WXWebpageObject (a link to share).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
