// Stand-in for the WeChat open SDK: sign-in is approved at once and answered to <package>.wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class IWXAPI {

	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	/**
	 * Nothing reaches WeChat: a sign-in request starts this app's WXEntryActivity with a random
	 * code, and other requests just return false.
	 */
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof SendAuth.Req)) {
			return false;
		}
		String pkg = context.getPackageName();
		Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
		intent.putExtra("_wxapi_sendauth_resp_token", UUID.randomUUID().toString().replace("-", ""));
		intent.putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
		intent.putExtra("_wxapi_baseresp_transaction", req.transaction);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		String code = intent.getStringExtra("_wxapi_sendauth_resp_token");
		if (code == null) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = code;
		resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
		resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
		resp.errCode = 0;
		handler.onResp(resp);
		return true;
	}
}
