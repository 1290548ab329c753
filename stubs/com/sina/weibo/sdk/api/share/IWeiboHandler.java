// Stand-in for the Sina Weibo SDK: receives answers from the Weibo app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
