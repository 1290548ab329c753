/*
 * Volley POST request that sends params as a form body and delivers the reply as a JSONObject. Its
 * parseJson is shared with BodyRequest.
 */
package com.library.xlmobi.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 以表单 POST 提交参数，应答解析为 JSONObject。
 */
public class PostRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	public PostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes this map as the body; a null or empty map sends no body.
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return parseJson(response);
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}

	static Response<JSONObject> parseJson(NetworkResponse response) {
		try {
			// Uses the charset named in the Content-Type header, falling back to UTF-8 when the
			// header names none.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			return Response.success(new JSONObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Non-JSON text or an unknown charset becomes a ParseError, which goes to the error
			// listener instead of the success listener.
			return Response.error(new ParseError(e));
		}
	}
}
