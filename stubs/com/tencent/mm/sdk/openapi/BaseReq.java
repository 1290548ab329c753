// Stand-in for the WeChat open SDK: a request to WeChat.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
	public String transaction;
}
