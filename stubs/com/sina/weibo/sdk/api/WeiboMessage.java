// Stand-in for the Sina Weibo SDK: a one-object message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
