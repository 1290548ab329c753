// Stand-in for the Sina Weibo SDK: an answer from the Weibo app.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
	public String transaction;
}
