/*
 * Volley request that sends one raw string as the POST body. It parses the reply with
 * PostRequest.parseJson, so both request types share the same charset and error handling.
 */
package com.library.xlmobi.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 以 POST 请求体提交字符串，应答解析为 JSONObject。
 */
public class BodyRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> listener;
	private String body;

	public BodyRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String body) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.body = body;
	}

	@Override
	public String getBodyContentType() {
		return "text/plain; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		try {
			// A null body yields no body bytes. UTF-8 is always supported by Java, so the catch
			// below is not reached for this charset.
			return body == null ? null : body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return PostRequest.parseJson(response);
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// This runs on Volley's delivery thread, which is the main thread by default.
		listener.onResponse(response);
	}
}
