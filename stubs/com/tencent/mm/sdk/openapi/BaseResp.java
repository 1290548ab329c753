// Stand-in for the WeChat open SDK: an answer from WeChat.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	public String transaction;
}
