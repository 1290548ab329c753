/*
 * Builds and sends HTTP calls for the app's task, account, withdrawal and content features through
 * one shared Volley RequestQueue, and loads remote images into ImageViews. Most request methods
 * build a key=value query string from stored user ids (AppPrefs) and device fields (DeviceInfo).
 * They pass it through MessageCipher.encrypt, Base64-encode the result, URL-escape it and put it
 * in a single msg query parameter, then call sendRequest as a GET. The feedback, post and
 * level-completion calls instead serialize a JSON object, encrypt it and hand it to
 * sendBodyRequest as the body. Responses reach the caller's listener as a JSONObject, or its error
 * listener; no method here inspects them. The static queue is created lazily in getRequestQueue,
 * so getCachedBytes relies on an earlier call having created it.
 */
package com.library.xlmobi.net;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.library.xlmobi.R;
import com.library.xlmobi.config.AppConfig;
import com.library.xlmobi.entity.PostPublish;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.Base64Codec;
import com.library.xlmobi.utils.BitmapLruCache;
import com.library.xlmobi.utils.DeviceInfo;
import com.library.xlmobi.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	// 广告列表（requiretype=1）每页条数
	private String sizeParamSmall = "&size=" + 5;
	// 广告列表（requiretype=2）每页条数
	private String sizeParamMedium = "&size=" + 10;
	// 广告列表（requiretype=3）每页条数
	private String sizeParamLarge = "&size=" + 30;
	// 过期任务与提现记录每页条数
	private String sizeParamAlt = "&size=" + 30;
	/**
	 * Shared by every ApiClient instance and created once in getRequestQueue. It is volatile so
	 * that the unsynchronized first null check there sees a fully constructed queue published by
	 * another thread.
	 */
	private static volatile RequestQueue requestQueue;
	/**
	 * Replaced by a new ImageLoader on each loadImage or loadImageSized call, so only the most
	 * recent loader is held here.
	 */
	private static ImageLoader imageLoader;

	/*
	 * 拼接请求参数，首个参数不带&，非空值做URL转义
	 */
	public static StringBuilder appendParam(StringBuilder sb, String name,
			String value, boolean first) {
		// The first pair gets no leading "&"; callers pass first=true once, for the pair that
		// starts the query. Its value is always escaped, so it must be non-null. Example: ("mid",
		// "a b", true) on an empty builder gives "mid=a+b".
		if (first) {
			sb.append(name).append("=").append(URLEncoder.encode(value));
		} else {
			// A null value reaches StringBuilder.append unescaped, which writes the four
			// characters "null", as in "&qq=null".
			if (value == null) {
				sb.append("&").append(name).append("=").append(value);
			} else if (value.equals("")) {
				sb.append("&").append(name).append("=").append(value);
			} else {
				// The one-argument URLEncoder.encode escapes with the platform default charset,
				// unlike encodeValue, which fixes UTF-8. For example "a&b" becomes "a%26b", so the
				// value cannot split into an extra pair.
				sb.append("&").append(name).append("=")
						.append(URLEncoder.encode(value));
			}

		}
		// Returns the same builder it was given, so calls could be chained; the callers here
		// ignore the result.
		return sb;
	}

	// 参数值按UTF-8做URL转义
	private static String encodeValue(String value) {
		// Escapes one value before it is concatenated into a plaintext query, so characters such
		// as & or = in user input stay inside their own field. A null value throws from
		// URLEncoder.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform is required to support UTF-8, so this branch only turns the
			// checked exception into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	// 获取RequestQueue的实例
	public static RequestQueue getRequestQueue(Context context) {
		// Double-checked locking: the unlocked check keeps the common path free of
		// synchronization. The second check inside the lock stops two threads that both saw null
		// from each creating a queue.
		if (requestQueue == null) {
			synchronized (ApiClient.class) {
				if (requestQueue == null) {
					// The application context is used so the long-lived static queue does not keep
					// the calling Activity alive. Volley.newRequestQueue also starts the queue's
					// dispatcher threads.
					requestQueue = Volley.newRequestQueue(context
							.getApplicationContext());
				}
			}
		}
		return requestQueue;
	}

	// 从请求缓存中读取数据，没有缓存时返回null
	public static byte[] getCachedBytes(String key) {
		// Looks the key up in Volley's response cache and returns the stored body bytes of that
		// entry, or null when there is none. requestQueue must already have been set by an earlier
		// getRequestQueue call.
		return requestQueue.getCache().get(key) != null ? requestQueue
				.getCache().get(key).data : null;
	}

	// 通过网络获取图片
	public static void loadImage(Context context, ImageView imageview,
			String imageUrl) {
		// A fresh ImageLoader and BitmapLruCache are built on every call, so the in-memory bitmap
		// cache starts empty each time.
		imageLoader = new ImageLoader(getRequestQueue(context),
				new BitmapLruCache());
		// The launcher icon is shown both while the image loads and if loading fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				imageview, R.drawable.ic_launcher,
				R.drawable.ic_launcher);
		// Loads asynchronously; the listener sets the bitmap on the ImageView when the response
		// arrives.
		imageLoader.get(imageUrl, listener);
	}

	// 通过网络获取图片，指定默认图和错误图
	public static void loadImageSized(Context context, ImageView imageview,
			String imageUrl, int defaultImageResId, int errorImageResId) {
		// Same flow as loadImage, but the caller chooses the placeholder and error drawables.
		imageLoader = new ImageLoader(getRequestQueue(context),
				new BitmapLruCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				imageview, defaultImageResId, errorImageResId);
		imageLoader.get(imageUrl, listener);
	}

	// 发送网络请求，GET或POST表单
	private void sendRequest(Context context, String url,
			Map<String, String > params, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, int method) {
		// Ensures the shared queue exists before a request is added; the assignment stores the
		// same instance that getRequestQueue already holds.
		requestQueue = getRequestQueue(context);
		Logger.debug("netlog", "url:" + url);
		// Only GET and non-GET are told apart: any other method value, such as Request.Method.PUT,
		// goes through PostRequest with the params map. The GET branch sends only the URL, so all
		// query data must already be in it.
		if (method == Request.Method.GET) {
			// A null JSON body makes Volley's JsonObjectRequest issue a GET. The response must
			// parse as a JSON object; otherwise the error listener receives the parse failure.
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, listener,
					errorListener);
			// 15000 ms initial timeout, at most one retry, backoff multiplier 1. The retry's
			// timeout grows by 15000 × 1, so a request can wait 15 s and then 30 s before the
			// error listener fires.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000*15, 1, 1f));
			requestQueue.add(jsonObjectRequest);
		} else {
			// No retry policy is set on this branch, so it keeps whatever PostRequest uses by
			// default.
			PostRequest postRequest = new PostRequest(url, listener, errorListener, params);
			requestQueue.add(postRequest);
		}
	}

	// 发送网络请求，参数放在请求体中
	private void sendBodyRequest(Context context, String url,
			String params, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, int method) {
		// Every call is sent as a BodyRequest carrying the params string as given; the callers
		// here pass POST.
		requestQueue = getRequestQueue(context);
		Logger.debug("netlog", "url:" + url);
		BodyRequest bodyRequest = new BodyRequest(url, listener, errorListener, params);
		requestQueue.add(bodyRequest);
	}

	/*
	 * 
	 * 发送广告列表请求
	 */
	public void requestQdi(Context context, String page, String lon,
			String lat, String type, String params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// url and tamp start empty but are both reassigned below before use.
		String url = "";
		String paramterInfo = "";
		String tamp = "";
		// type chooses the page size: "1" appends "&size=5", "2" appends "&size=10" and "3"
		// appends "&size=30". Any other value leaves paramterInfo empty, and the empty string is
		// still encrypted and sent.
		if (type.equals("1")) {
			// lon, lat, the user agent and the other values go in unescaped, because the whole
			// string is later encrypted and Base64-encoded as one unit. The size field already
			// starts with "&", so with page "1" the text reads
			// "...&page=1&apiver=2.0&idfa=&idfv=&size=5&ver=...".
			paramterInfo = "unionid=" + AppPrefs.getWxUserUun() + "&lon="
					+ lon + "&lat=" + lat + "&ua=" + DeviceInfo.userAgent
					+ "&ver=" + DeviceInfo.appVersion + "&mid="
					+ DeviceInfo.channel + "&udid=" + DeviceInfo.udid + "&mac="
					+ DeviceInfo.macAddress + "&nt=" + DeviceInfo.networkType
					+ "&page=" + page + "&apiver=2.0&idfa=&idfv="
					+ sizeParamSmall + "&ver=" + DeviceInfo.appVersion
					+ "&requiretype=" + type + "&bid="
					+ DeviceInfo.getPackageName()
					+ "&channel=" + DeviceInfo.subChannel;
		} else if (type.equals("2")) {
			paramterInfo = "unionid=" + AppPrefs.getWxUserUun() + "&lon="
					+ lon + "&lat=" + lat + "&ua=" + DeviceInfo.userAgent
					+ "&ver=" + DeviceInfo.appVersion + "&mid="
					+ DeviceInfo.channel + "&udid=" + DeviceInfo.udid + "&mac="
					+ DeviceInfo.macAddress + "&nt=" + DeviceInfo.networkType
					+ "&page=" + page + "&apiver=2.0&idfa=&idfv="
					+ sizeParamMedium + "&ver=" + DeviceInfo.appVersion
					+ "&requiretype=" + type + "&bid="
					+ DeviceInfo.getPackageName()
					+ "&channel=" + DeviceInfo.subChannel;
		} else if (type.equals("3")) {
			paramterInfo = "unionid=" + AppPrefs.getWxUserUun() + "&lon="
					+ lon + "&lat=" + lat + "&ua=" + DeviceInfo.userAgent
					+ "&ver=" + DeviceInfo.appVersion + "&mid="
					+ DeviceInfo.channel + "&udid=" + DeviceInfo.udid + "&mac="
					+ DeviceInfo.macAddress + "&nt=" + DeviceInfo.networkType
					+ "&page=" + page + "&apiver=2.0&idfa=&idfv="
					+ sizeParamLarge + "&ver=" + DeviceInfo.appVersion
					+ "&requiretype=" + type + "&bid="
					+ DeviceInfo.getPackageName()
					+ "&channel=" + DeviceInfo.subChannel;
		}
		// Encryption comes first, then getBytes with the platform default charset, then Base64,
		// then URL-escaping. The escaping is needed because Base64 output can contain +, / and =,
		// which would otherwise be misread in the query.
		tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		url = "http://tasks.example/qdi?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		// Unlike the GET calls below, this one sends the caller's params string as the request
		// body, while the encrypted data rides in the msg query parameter.
		sendBodyRequest(context, url, params, listener, errorListener, Request.Method.POST);
	}

	/*
	 * 已过期的任务
	 */
	public void requestClosedTask(Context context, String page,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// sizeParamAlt makes this page hold 30 items; it is appended straight after "&idfv=", like
		// the list sizes above.
		String paramterInfo = "unionid=" + AppPrefs.getWxUserUun() + "&ua="
				+ DeviceInfo.userAgent + "&ver=" + DeviceInfo.appVersion
				+ "&mid=" + DeviceInfo.channel + "&udid=" + DeviceInfo.udid
				+ "&mac=" + DeviceInfo.macAddress + "&page=" + page
				+ "&apiver=2.0&idfa=&idfv=" + sizeParamAlt;
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		// Same encrypt, Base64 and URL-escape sequence as requestQdi, but the result goes out as a
		// GET.
		String url = "http://tasks.example/closttask/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	/*
	 * 上报广告分享
	 */
	public void requestAdShare(Context context, String ad, String rid,
			String sharechannel, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// ad, rid and sharechannel are inserted as given, so callers must pass values without & or
		// =.
		String paramterInfo = "unionid=" + AppPrefs.getWxUserUun() + "&ua="
				+ DeviceInfo.userAgent + "&mid=" + DeviceInfo.channel + "&rid="
				+ rid + "&ad=" + ad + "&apiver=2.0&mac="
				+ DeviceInfo.macAddress + "&idfa=&idfv=" + "&udid="
				+ DeviceInfo.udid + "&ver=" + DeviceInfo.appVersion
				+ "&sharechannel=" + sharechannel;
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/aadshare/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	/*
	 * 获取用户奖励信息
	 */
	public void requestBonusInfo(Context context,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Adds the stored push token from AppPrefs and AppConfig.tag; no other query in this class
		// carries either field.
		String paramterInfo = "unionid=" + AppPrefs.getWxUserUun() + "&token="
				+ AppPrefs.getXgToken() + "&ua=" + DeviceInfo.userAgent
				+ "&mid=" + DeviceInfo.channel + "&tag="
				+ AppConfig.tag + "&apiver=2.0&mac="
				+ DeviceInfo.macAddress + "&idfa=&idfv=";
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/cbnfopn/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	/*
	 * 提现
	 */
	public void requestWithdrawOrder(Context context, String wit_type,
			String wit_money, String mobile, String qq, String alipay,
			String username, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Only the four free-text fields go through encodeValue (UTF-8) and must be non-null.
		// wit_type and wit_money go in as given, so they must already be plain codes or numbers.
		// orderver=2.0 is appended here, as in requestOrderType.
		String paramterInfo = "unionid=" + AppPrefs.getWxUserUun() + "&wit_type="
				+ wit_type + "&wit_money=" + wit_money + "&mobile=" + encodeValue(mobile)
				+ "&qq=" + encodeValue(qq) + "&alipay=" + encodeValue(alipay) + "&username=" + encodeValue(username)
				+ "&mid=" + DeviceInfo.channel + "&apiver=2.0&mac="
				+ DeviceInfo.macAddress + "&idfa=&idfv=&orderver=2.0";
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/corder/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	/*
	 * 提交用户资料
	 */
	public void requestUserProfile(Context context, String gender,
			String age_section, String fds_total, String wx_account,
			String interest, String nickname, String img, String mobile,
			String qq, String alipay, String invitecode,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Every user-entered field is escaped with encodeValue, so each must be non-null; an empty
		// string passes through as an empty value.
		String paramterInfo = "unionid=" + AppPrefs.getWxUserUun() + "&mid="
				+ DeviceInfo.channel + "&ua=" + DeviceInfo.userAgent + "&mid="
				+ DeviceInfo.channel + "&gender=" + encodeValue(gender) + "&age_section="
				+ encodeValue(age_section) + "&fds_total=" + encodeValue(fds_total) + "&wx_account="
				+ encodeValue(wx_account) + "&interest=" + encodeValue(interest) + "&nickname="
				+ encodeValue(nickname) + "&img=" + encodeValue(img) + "&mobile=" + encodeValue(mobile) + "&qq=" + encodeValue(qq)
				+ "&alipay=" + encodeValue(alipay) + "&apiver=2.0&mac="
				+ DeviceInfo.macAddress + "&idfa=&idfv=&udid="
				+ DeviceInfo.udid + "&ver=" + DeviceInfo.appVersion + "&nt="
				+ DeviceInfo.networkType + "&invitecode=" + encodeValue(invitecode);
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/causer/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	/*
	 * 获取用户信息
	 */
	public void requestUserInfo(Context context,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The shortest encrypted query here: the stored union id plus the fixed apiver, the MAC
		// address and empty idfa and idfv fields.
		String paramterInfo = "unionid=" + AppPrefs.getWxUserUun()
				+ "&apiver=2.0&mac="
				+ DeviceInfo.macAddress + "&idfa=&idfv=";
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/cuserinfo/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	/*
	 * 提交建议
	 */
	public void submitFeedback(Context context, String content,
			String contact_online, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {

		// The payload is a JSON object rather than a query string. A JSONException is only
		// printed, so a partly filled object would still be sent.
		JSONObject json = new JSONObject();
		try {
			json.put("unionid", AppPrefs.getWxUserUun());
			json.put("mid", DeviceInfo.channel);
			json.put("ua", DeviceInfo.userAgent);
			json.put("content", content);
			json.put("contact_online", contact_online);
			json.put("apiver", "2.0");
			json.put("mac", DeviceInfo.macAddress);
			json.put("userid", AppPrefs.getWxUserId());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://content.example/apiv1.0/feedback/add";
		// The JSON text is encrypted with the action key and passed to sendBodyRequest as the body
		// string. Unlike the query-string calls, no Base64 encoding or msg wrapper is applied
		// here.
		String param = MessageCipher.encrypt(json.toString(),
				"ACTION_KEY_PLACEHOLDER");
		sendBodyRequest(context, url, param, listener, errorListener, Request.Method.POST);
	}

	/*
	 * 用户现有金额请求
	 */
	public void requestAvailableMoney(Context context,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String paramterInfo = "unionid=" + AppPrefs.getWxUserUun() + "&mid="
				+ DeviceInfo.channel + "&apiver=2.0&mac="
				+ DeviceInfo.macAddress + "&idfa=&idfv=";
		String tamp = MessageCipher
				.encrypt(paramterInfo, "MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/cmyablemoney/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	/*
	 * 用微信授权码登录
	 */
	public void requestWeixinLogin(Context context, String code,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The caller's authorization code is inserted unescaped, ahead of the stored union id.
		// os=android and bid add the platform and package name.
		String paramterInfo = "code=" + code + "&os=android&unionid="
				+ AppPrefs.getWxUserUun() + "&mac=" + DeviceInfo.macAddress
				+ "&ua=" + DeviceInfo.userAgent + "&mid="
				+ DeviceInfo.channel + "&udid=" + DeviceInfo.udid
				+ "&apiver=2.0&mac=" + DeviceInfo.macAddress
				+ "&idfa=&idfv=&bid=" + DeviceInfo.getPackageName();
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/cguwx/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	/*
	 * 查询指定用户的激活状态
	 */
	public void requestActiveState(Context context, String unionId,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Queries the union id passed by the caller rather than the one stored in AppPrefs.
		String paramterInfo = "unionid=" + unionId
				+ "&apiver=2.0&os=android&mac=" + DeviceInfo.macAddress
				+ "&idfa=&idfv=";
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/cwasactive/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	/*
	 * 用户等级
	 */
	public void requestUserLevel(Context context,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Built with appendParam instead of concatenation, so every non-empty value is URL-escaped
		// inside the plaintext. mid goes first with first=true, giving "mid=...&ua=...". This
		// query carries no union id.
		StringBuilder builder = new StringBuilder();
		appendParam(builder, "mid", DeviceInfo.channel, true);
		appendParam(builder, "ua", DeviceInfo.userAgent, false);
		appendParam(builder, "ver", DeviceInfo.appVersion, false);
		appendParam(builder, "udid", DeviceInfo.udid, false);
		appendParam(builder, "mac", DeviceInfo.macAddress, false);
		appendParam(builder, "nt", DeviceInfo.networkType, false);
		appendParam(builder, "apiver", "2.0", false);
		appendParam(builder, "idfa", "", false);
		appendParam(builder, "idfv", "", false);

		String paramterInfo = builder.toString();
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/Cuserlv/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);

	}

	/*
	 * 企业版信息
	 */
	public void requestEnterpriseVersion(Context context,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Builds a plain, unencrypted query; bid and ver are inserted without escaping.
		String url = "http://tasks.example/Enterpriseversion/1?bid="
				+ DeviceInfo.getPackageName() + "&ver="
				+ DeviceInfo.appVersion;
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	/*
	 * 获取app签名
	 */
	public void requestAppSign(Context context,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Same escaped builder pattern as requestUserLevel, with bid, mode=get and os=android
		// added.
		StringBuilder builder = new StringBuilder();

		appendParam(builder, "mid", DeviceInfo.channel, true);
		appendParam(builder, "ua", DeviceInfo.userAgent, false);
		appendParam(builder, "ver", DeviceInfo.appVersion, false);
		appendParam(builder, "udid", DeviceInfo.udid, false);
		appendParam(builder, "mac", DeviceInfo.macAddress, false);
		appendParam(builder, "nt", DeviceInfo.networkType, false);
		appendParam(builder, "apiver", "2.0", false);
		appendParam(builder, "bid", DeviceInfo.getPackageName(), false);
		appendParam(builder, "mode", "get", false);
		appendParam(builder, "os", "android", false);
		appendParam(builder, "idfa", "", false);
		appendParam(builder, "idfv", "", false);
		String paramterInfo = builder.toString();
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/appsign/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

	// 手机发送验证码
	public void requestPhoneCode(Context context, String phone,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		StringBuilder builder = new StringBuilder();

		// phone is the only pair and therefore the first one, so it is always escaped and must be
		// non-null.
		appendParam(builder, "phone", phone, true);

		String paramterInfo = builder.toString();
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/cphonecode/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);

	}

	// 手机绑定
	public void requestPhoneBinding(Context context, String phone,
			String phonecode, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuilder builder = new StringBuilder();

		// The union id leads here and takes first=true; phone and phonecode follow as escaped
		// non-first pairs.
		appendParam(builder, "unionid", AppPrefs.getWxUserUun(), true);
		appendParam(builder, "mid", DeviceInfo.channel, false);
		appendParam(builder, "ua", DeviceInfo.userAgent, false);
		appendParam(builder, "ver", DeviceInfo.appVersion, false);
		appendParam(builder, "udid", DeviceInfo.udid, false);
		appendParam(builder, "mac", DeviceInfo.macAddress, false);
		appendParam(builder, "nt", DeviceInfo.networkType, false);
		appendParam(builder, "apiver", "2.0", false);
		appendParam(builder, "bid", DeviceInfo.getPackageName(), false);
		appendParam(builder, "mode", "get", false);
		appendParam(builder, "phone", phone, false);
		appendParam(builder, "phonecode", phonecode, false);
		appendParam(builder, "os", "android", false);
		appendParam(builder, "idfa", "", false);
		appendParam(builder, "idfv", "", false);
		String paramterInfo = builder.toString();
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/cbunding/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);

	}

	// 提交完成等级的数据
	public void submitLevelDone(Context context,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// url starts empty and is set to the endpoint just before sending.
		JSONObject json = new JSONObject();
		String url = "";
		try {
			json.put("mid", DeviceInfo.channel);
			json.put("ua", DeviceInfo.userAgent);
			// The current time in milliseconds goes into field t, so two submissions give
			// different plaintext unless they fall in the same millisecond.
			json.put("t", System.currentTimeMillis());
			json.put("mac", DeviceInfo.macAddress);
			json.put("appv", DeviceInfo.appVersion);
			json.put("apiv", "2.0");
			json.put("userid", AppPrefs.getWxUserId());
			json.put("unionid", AppPrefs.getWxUserUun());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String params = json.toString();
		// Both the plaintext JSON and the encrypted text are written to the info log under the
		// netlog tag.
		Logger.info("netlog", params);
		String ptr = MessageCipher.encrypt(params, "ACTION_KEY_PLACEHOLDER");
		Logger.info("netlog", ptr);
		url = "http://content.example/api2.0/atask/donelevel";
		sendBodyRequest(context, url, ptr, listener, errorListener, Request.Method.POST);
	}
	
	// 请求app配置
	public void requestAppConfig(Context context,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		StringBuilder builder = new StringBuilder();
		// Same escaped parameter set as the other builder-based calls, with bid and os added; the
		// endpoint path ends in index rather than 1.
		appendParam(builder, "unionid", AppPrefs.getWxUserUun(), true);
		appendParam(builder, "mid", DeviceInfo.channel, false);
		appendParam(builder, "ua", DeviceInfo.userAgent, false);
		appendParam(builder, "ver", DeviceInfo.appVersion, false);
		appendParam(builder, "udid", DeviceInfo.udid, false);
		appendParam(builder, "bid", DeviceInfo.getPackageName(), false);
		appendParam(builder, "mac", DeviceInfo.macAddress, false);
		appendParam(builder, "nt", DeviceInfo.networkType, false);
		appendParam(builder, "apiver", "2.0", false);
		appendParam(builder, "os", "android", false);
		appendParam(builder, "idfa", "", false);
		appendParam(builder, "idfv", "", false);
		String paramterInfo = builder.toString();
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/appconfig/index?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}
	
	// 请求轮询结果
	public void requestResultCallback(Context context,String pbkey,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		StringBuilder builder = new StringBuilder();
		// pbkey is the sole pair and is escaped. It is logged before encryption, and the final URL
		// is logged after.
		appendParam(builder, "pbkey", pbkey, true);
		String paramterInfo = builder.toString();
		Logger.info("netlog", "pbkey:"+builder.toString());
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/resultcallback/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		Logger.info("netlog", "url:"+url);
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}
	
	/**
	 *  用于获取url
	 * @param url 链接
	 * @param listener 返回的数据监听
	 * @param errorListener 错误监听
	 */
	public void requestUrl(Context context,String url,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Sends the caller's URL unchanged as a GET; the response must be a JSON object or the
		// error listener is called. requestPlainUrl does exactly the same.
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}
	
	/**
	 *  普通的url访问
	 * @param url 链接
	 * @param listener 返回的数据监听
	 * @param errorListener 错误监听
	 */
	public void requestPlainUrl(Context context,String url,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}
	
	/**
	 *  生成短链接
	 * @param originUrl 原链接
	 * @param listener 返回的数据监听
	 * @param errorListener 错误监听
	 */
	public void requestShortUrl(Context context,String originUrl,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The two form fields go into a map for PostRequest; passing POST sends sendRequest down
		// its non-GET branch.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("mid", DeviceInfo.channel);
		params.put("url", originUrl);
		sendRequest(context, "http://links.example/Cshorturl/index", params, listener, errorListener, Request.Method.POST);
	}
	/**
	 * 邀请好友
	 */
	public void requestInviteFriend(Context context,String rid,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Builds the same fields as requestInviteRecord; the two calls differ only in the endpoint
		// path.
		StringBuilder builder = new StringBuilder();
		appendParam(builder, "unionid", AppPrefs.getWxUserUun(), true);
		appendParam(builder, "mid", DeviceInfo.channel, false);
		appendParam(builder, "ua", DeviceInfo.userAgent, false);
		appendParam(builder, "ver", DeviceInfo.appVersion, false);
		appendParam(builder, "udid", DeviceInfo.udid, false);
		appendParam(builder, "bid", DeviceInfo.getPackageName(), false);
		appendParam(builder, "mac", DeviceInfo.macAddress, false);
		appendParam(builder, "nt", DeviceInfo.networkType, false);
		appendParam(builder, "rid", rid, false);
		appendParam(builder, "os", "android", false);
		appendParam(builder, "idfa", "", false);
		appendParam(builder, "idfv", "", false);
		String paramterInfo = builder.toString();
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/Appinvitefriend/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}
	
	/**
	 * 邀请纪录
	 */
	public void requestInviteRecord(Context context,String rid,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		StringBuilder builder = new StringBuilder();
		appendParam(builder, "unionid", AppPrefs.getWxUserUun(), true);
		appendParam(builder, "mid", DeviceInfo.channel, false);
		appendParam(builder, "ua", DeviceInfo.userAgent, false);
		appendParam(builder, "ver", DeviceInfo.appVersion, false);
		appendParam(builder, "udid", DeviceInfo.udid, false);
		appendParam(builder, "bid", DeviceInfo.getPackageName(), false);
		appendParam(builder, "mac", DeviceInfo.macAddress, false);
		appendParam(builder, "nt", DeviceInfo.networkType, false);
		appendParam(builder, "rid", rid, false);
		appendParam(builder, "os", "android", false);
		appendParam(builder, "idfa", "", false);
		appendParam(builder, "idfv", "", false);
		String paramterInfo = builder.toString();
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/Appinviterecord/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}
	
	//用户发布帖子
	public void publishPost(Context context,PostPublish postPublish,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String url = "http://content.example/apiv1.0/posts/add";
		// fastjson serializes the PostPublish bean's properties to JSON text. That text is
		// encrypted with the action key and sent as the body, as in submitFeedback.
		String params = JSON.toJSONString(postPublish);
		String ptr = MessageCipher.encrypt(params, "ACTION_KEY_PLACEHOLDER");
		sendBodyRequest(context, url, ptr, listener, errorListener, Request.Method.POST);
	}
	
	/**
	 * 现金记录
	 * @param page 页码
	 * @param size 每页条数
	 * @param listener
	 * @param errorListener
	 */
	public void requestCashLog(Context context,String  page,String size, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener){
		// The caller chooses the page size here, unlike requestWithdrawLog, which fixes it at 30
		// through sizeParamAlt.
		final StringBuilder sb = new StringBuilder();
		appendParam(sb, "unionid", AppPrefs.getWxUserUun(),true);
		appendParam(sb, "mid", DeviceInfo.channel,false);
		appendParam(sb, "ua", DeviceInfo.userAgent,false);
		appendParam(sb, "ver", DeviceInfo.appVersion,false);
		appendParam(sb, "udid", DeviceInfo.udid,false);
		appendParam(sb, "page", page,false);
		appendParam(sb, "size", size,false);
		appendParam(sb, "mac", DeviceInfo.macAddress,false);
		appendParam(sb, "nt", DeviceInfo.networkType,false);
		appendParam(sb, "apiver", "2.0",false);
		appendParam(sb, "bid", DeviceInfo.getPackageName(),false);
		appendParam(sb, "os", "android",false);
		appendParam(sb, "idfa", "",false);
		appendParam(sb, "idfv", "",false);
		String paramterInfo = sb.toString();
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/Ccashlog/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}
	
	// 提现记录
	public void requestWithdrawLog(Context context,String page, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener){
		// page is inserted unescaped and followed by "&size=30" from sizeParamAlt.
		String paramterInfo = "unionid=" + AppPrefs.getWxUserUun() +
									"&mid=" + DeviceInfo.channel +
									"&page=" + page + 
									"&apiver=2.0&mac=" + DeviceInfo.macAddress + 
									"&idfa=&idfv=" + sizeParamAlt
									;
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/cuserwitlog/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}
	
	// 按类型请求文章
	public void requestOrderType(Context context,String type, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener){
		// type goes out as atype, unescaped, together with orderver=2.0.
		String paramterInfo = "unionid=" + AppPrefs.getWxUserUun() + 
									"&atype=" + type + 
									"&apiver=2.0" +
									"&mac=" + DeviceInfo.macAddress + "&idfa=&idfv=&orderver=2.0";
		String tamp = MessageCipher.encrypt(paramterInfo,
				"MSG_KEY_PLACEHOLDER");
		String url = "http://tasks.example/cartical/1?msg="
				+ URLEncoder.encode(Base64Codec.encode(tamp.getBytes()));
		sendRequest(context, url, null, listener, errorListener, Request.Method.GET);
	}

}
