// Stand-in for the app's API servers (tasks/content/links/y.service .example): in-memory state, reached through the JVM HTTP proxy.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ApiServer {
	static final String MSG_KEY = "MSG_KEY_PLACEHOLDER", ACTION_KEY = "ACTION_KEY_PLACEHOLDER", BASE = "http://tasks.example";
	static final String[] TOPICS = {"城市美食节", "春季新品上市", "周末亲子游", "健身打卡挑战", "家居好物推荐", "读书月活动"};
	static final String[] APPS = {"天天记账", "快看天气", "步步计步", "口袋词典", "趣味拼图", "随手笔记"};
	static final int[] LV_EXP = {0, 100, 300, 600, 1000, 1500, 2100, 2800, 3600, 4500, 5500};
	static final int AD_PAGE = 3;

	static class User {
		String id, unionid, udid, nickname, gender = "0", age = "0", interest = "", phone = "";
		long balance, withdrawn, invite;
		int exp;
		List<JSONObject> revs = new ArrayList<>(), wits = new ArrayList<>(), friends = new ArrayList<>();
		List<String> sharedAds = new ArrayList<>();
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<JSONObject> tasks = new ArrayList<>(), ads = new ArrayList<>(), closed = new ArrayList<>(),
			posts = new ArrayList<>(), feedbacks = new ArrayList<>();
	private final List<String> msgs = new ArrayList<>(), links = new ArrayList<>();
	private final Map<String, String> phoneCodes = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final byte[] apk = new byte[320 * 1024];
	private final Random random = new Random();
	private int nextId = 10001, pageSize = 8;
	private String version = "1.0";
	private boolean forceUpdate, down, aliadOn = true;

	private ApiServer(int port) throws IOException {
		seed();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(executor);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					send(ex, 500, "text/plain", new byte[0]);
				} catch (IOException ignored) {
				}
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println(s.getPort());
	}

	// ---- state a test may read or set ----
	public synchronized String userJson(String userId) {
		User u = byId(userId);
		return u == null ? null : userData(u).toJSONString();
	}

	public synchronized long getBalance(String userId) {
		return byId(userId).balance;
	}

	public synchronized void setBalance(String userId, long cents) {
		byId(userId).balance = cents;
	}

	// sharechannel of the user's latest record (a share report's type), or null
	public synchronized String getLastShareChannel(String userId) {
		List<JSONObject> revs = byId(userId).revs;
		return revs.isEmpty() ? null : revs.get(0).getString("sharechannel");
	}

	// payee name and account of the user's latest withdrawal order, as "name/account", or null
	public synchronized String getLastPayee(String userId) {
		List<JSONObject> wits = byId(userId).wits;
		return wits.isEmpty() ? null : wits.get(0).getString("username") + "/" + wits.get(0).getString("alipay");
	}

	public synchronized String getPhoneCode(String phone) {
		return phoneCodes.get(phone);
	}

	public synchronized void setVersion(String ver, boolean forced) {
		version = ver;
		forceUpdate = forced;
	}

	// largest page of tasks the server hands out, whatever size the app asks for (default 8)
	public synchronized void setPageSize(int size) {
		pageSize = size;
	}

	// true: every request answers HTTP 500
	public synchronized void setDown(boolean down) {
		this.down = down;
	}

	// false: task lists come with no "aliad" array (default true)
	public synchronized void setAliad(boolean on) {
		aliadOn = on;
	}

	// ---- seed ----
	private void seed() {
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + (i >> 9));
		for (int i = 0; i < 12; i++) {
			int kind = i % 3;
			String ad = "t" + (i + 1), title = TOPICS[i % 6] + (kind == 0 ? "·限时转发" : kind == 1 ? "·浏览奖励" : "·分享有礼");
			JSONObject opt = new JSONObject().fluentPut("isDispathTimeAd", kind == 0 ? "1" : "0")
					.fluentPut("dispathTimeAdReword", "0.05元/次").fluentPut("dispathTimeAdhightastReword", "500")
					.fluentPut("ebaleTimes", kind == 0 ? "5" : "8").fluentPut("dispathTimeInfo", "转发后24小时内每次点击都有奖励")
					.fluentPut("dispathTimeList", new JSONArray());
			tasks.add(new JSONObject().fluentPut("ad", ad).fluentPut("title", title).fluentPut("content", title + "，快来看看吧")
					.fluentPut("task_intro", "转发到朋友圈，好友点击即得奖励").fluentPut("domain", "tasks.example")
					.fluentPut("icon", BASE + "/img/" + ad + ".png").fluentPut("end_time", "2030-12-31 23:59")
					.fluentPut("left_times", i == 11 ? "0" : String.valueOf(200 - i * 10)).fluentPut("ad_shared_times", String.valueOf(35 + i * 7))
					.fluentPut("ad_status", i == 11 ? "0" : "1").fluentPut("exp_lv_percent", i % 2 == 0 ? "0" : "+5%")
					.fluentPut("share_reveune", kind == 0 ? (i % 2 == 0 ? "0" : "20") : kind == 1 ? "30" : "80")
					.fluentPut("browser_reward", kind == 2 ? "0" : "2").fluentPut("browser_times", "0")
					.fluentPut("share_link_url", BASE + "/page/" + ad).fluentPut("shareLink", BASE + "/page/" + ad)
					.fluentPut("share_fri_words", title).fluentPut("imapurl", BASE + "/imap/" + ad)
					.fluentPut("sharetargettype", i % 4 == 3 ? new JSONArray().fluentAdd(3).fluentAdd(4).fluentAdd(5) : new JSONArray().fluentAdd(0))
					.fluentPut("dtoption", opt));
		}
		for (int i = 0; i < 6; i++) {
			String pkg = "com.example.app" + (i + 1);
			ads.add(adJson("a" + (i + 1), APPS[i], BASE + "/img/a" + (i + 1) + ".png", "每日必备的小工具|安装体验即得奖励",
					(5 + i) + ".2M", pkg, String.valueOf(150 + i * 50), "122312".substring(i, i + 1), "001102".substring(i, i + 1),
					i == 2 || i == 5 ? 2 : 1, i == 3 || i == 4 ? "0" : "1", BASE + "/apk/" + pkg + ".apk", "0"));
			if (i % 2 == 0) ads.get(i).put("appimgprofile", BASE + "/img/s" + i + "a.png|" + BASE + "/img/s" + i + "b.png");
		}
		for (int i = 0; i < 4; i++)
			closed.add(new JSONObject().fluentPut("title", TOPICS[i] + "·已结束").fluentPut("endtime", "2024-0" + (i + 1) + "-15 20:00")
					.fluentPut("cash", String.valueOf(50 + i * 25)).fluentPut("icon", BASE + "/img/c" + i + ".png"));
		msgs.add("欢迎来到任务广场，转发任务即可赚取收益");
		msgs.add("用户10086 刚刚兑换了 10元话费");
		msgs.add("新手任务完成可得 2.00 元奖励");
		User u = newUser("demo-unionid", null);
		u.nickname = "演示用户";
		u.exp = 120;
		u.gender = "1";
		u.age = "2";
		u.interest = "2,5,12";
		rev(u, "分享有礼：" + TOPICS[2], 80, "share", "2024-05-01 10:00");
		rev(u, "浏览奖励：" + TOPICS[1], 2, "browse", null);
		rev(u, "转发任务：" + TOPICS[3], 50, "share", null);
		u.balance = 1250;
		u.withdrawn = 3000;
		for (int i = 0; i < 3; i++) {
			u.friends.add(new JSONObject().fluentPut("number", "1380013800" + i).fluentPut("taskstatus", i == 2 ? "进行中" : "已完成")
					.fluentPut("reword", "100"));
			if (i < 2) u.invite += 100;
		}
	}

	private JSONObject adJson(String ad, String title, String icon, String profile, String size, String pkg, String reward,
			String adtype, String level, int opertype, String callbacktype, String apkUrl, String bdSdk) {
		return new JSONObject().fluentPut("ad", ad).fluentPut("title", title).fluentPut("icon", icon).fluentPut("adprofile", profile)
				.fluentPut("appsize", size).fluentPut("schemaURL", pkg).fluentPut("reward", reward).fluentPut("adtype", adtype)
				.fluentPut("curtasklevel", level).fluentPut("opertype", opertype).fluentPut("callbacktype", callbacktype)
				.fluentPut("apptargeturl", apkUrl).fluentPut("is_bd_sdk", bdSdk).fluentPut("overtasknu", "128")
				.fluentPut("downloadednu", "3560").fluentPut("clickbtnname", opertype == 2 ? "打开" : "安装")
				.fluentPut("taskprofile", "下载并安装|打开后体验3分钟|注：卸载后不再计奖励")
				.fluentPut("cpitasklevelprofile", "首次体验3分钟|次日打开体验|第三日打开体验")
				.fluentPut("taskrewardlevelinfo", new JSONArray().fluentAdd(reward).fluentAdd("50").fluentAdd("50"))
				.fluentPut("appimgprofile", "").fluentPut("detailprofile", title + "：下载安装并体验，即可获得奖励")
				.fluentPut("searchkeyword", "").fluentPut("overtime", "2030-12-31").fluentPut("iscurdoingtask", "0")
				.fluentPut("imapurl", BASE + "/imap/" + ad);
	}

	private User newUser(String unionid, String udid) {
		User u = new User();
		u.id = String.valueOf(nextId++);
		u.unionid = unionid != null ? unionid : "wx-" + u.id;
		u.udid = udid;
		u.nickname = "用户" + u.id;
		users.put(u.unionid, u);
		return u;
	}

	private User byId(String id) {
		for (User u : users.values()) if (u.id.equals(id)) return u;
		return null;
	}

	private void rev(User u, String title, long cents, String kind, String time) {
		u.revs.add(0, new JSONObject().fluentPut("title", title).fluentPut("rev", String.valueOf(cents)).fluentPut("kind", kind)
				.fluentPut("addtime", time != null ? time : now()));
		u.balance += cents;
	}

	// ---- HTTP ----
	private void handle(HttpExchange ex) throws Exception {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
		String path = uri.getPath();
		String body = new String(readAll(ex.getRequestBody()), "UTF-8");
		synchronized (this) {
			if (down) {
				send(ex, 500, "text/plain", new byte[0]);
				return;
			}
		}
		if (path.startsWith("/apk/")) {
			sendApk(ex);
			return;
		}
		Object out;
		synchronized (this) {
			out = route(host, path, form(uri.getRawQuery()), body);
		}
		if (out instanceof byte[]) send(ex, 200, "image/png", (byte[]) out);
		else if (out instanceof JSONObject) send(ex, 200, "application/json; charset=utf-8", ((JSONObject) out).toJSONString().getBytes("UTF-8"));
		else send(ex, 200, "text/html; charset=utf-8", String.valueOf(out).getBytes("UTF-8"));
	}

	private Object route(String host, String path, Map<String, String> q, String body) throws Exception {
		String[] seg = path.split("/");
		String s = seg.length > 1 ? seg[1] : "";
		if (host.startsWith("y.service")) return html("一元夺宝", "用户 " + (seg.length > 4 ? seg[4] : "") + " 的夺宝页");
		if (host.startsWith("content")) {
			JSONObject j = JSON.parseObject(decrypt(body.getBytes("UTF-8"), ACTION_KEY));
			User u = users.get(j.getString("unionid"));
			if (path.endsWith("/donelevel"))
				return u == null ? fail("未登录") : ok().fluentPut("res", new JSONObject().fluentPut("level", levels(u)));
			if (empty(j.getString("content"))) return fail("内容不能为空");
			(path.endsWith("/feedback/add") ? feedbacks : posts).add(j);
			return ok().fluentPut("msg", "提交成功");
		}
		if (s.equals("Cshorturl")) {
			String url = form(body).get("url");
			if (empty(url)) return fail("链接不能为空");
			if (!links.contains(url)) links.add(url);
			return ok().fluentPut("data", new JSONObject().fluentPut("shortUrl", "http://links.example/s/" + links.indexOf(url)));
		}
		if (s.equals("img")) return image(path);
		if (s.equals("page")) {
			JSONObject t = find(tasks, seg[2]);
			return t == null ? html("任务", "任务不存在") : html(t.getString("title"), t.getString("content"));
		}
		// impression and click reports of the ads and tasks handed out (SDK ads carry "bd_" + package)
		if (s.equals("imap") || s.equals("appclick")) {
			if (find(tasks, seg[2]) == null && find(ads, seg[2]) == null && !seg[2].startsWith("bd_")) return fail("任务不存在");
			return s.equals("imap") || byId(q.get("uid")) != null ? ok() : fail("未登录");
		}
		Map<String, String> p = q.containsKey("msg") ? form(decrypt(Base64.getMimeDecoder().decode(q.get("msg")), MSG_KEY)) : q;
		User u = users.get(p.get("unionid"));
		switch (s) {
			case "qdi":
				return qdi(p, u, body);
			case "closttask": {
				long lost = 0;
				for (JSONObject c : closed) lost += c.getLongValue("cash");
				return page(ok().fluentPut("lostcash", String.valueOf(lost)), closed, p);
			}
			case "cguwx": {
				if (u == null) for (User x : users.values()) if (x.udid != null && x.udid.equals(p.get("udid"))) u = x;
				if (u == null) u = newUser(null, p.get("udid"));
				return ok().fluentPut("data", userData(u));
			}
			case "Enterpriseversion":
				return ok().fluentPut("ver", version).fluentPut("dataurl", BASE + "/apk/update-" + version + ".apk")
						.fluentPut("updatecon", "1. 修复已知问题\n2. 优化任务列表").fluentPut("isforceupdate", forceUpdate ? "1" : "0");
			case "cphonecode": {
				phoneCodes.put(p.get("phone"), String.valueOf(1000 + random.nextInt(9000)));
				return ok().fluentPut("msg", "验证码已发送");
			}
			case "Cuserlv": {
				JSONArray a = new JSONArray();
				for (int i = 1; i < LV_EXP.length; i++)
					a.add(new JSONObject().fluentPut("lv", String.valueOf(i)).fluentPut("exp", String.valueOf(LV_EXP[i]))
							.fluentPut("exp_str", LV_EXP[i] + "经验").fluentPut("exp_reward_percent", i + "%")
							.fluentPut("exp_reward_percent_str", "收益+" + i + "%"));
				return ok().fluentPut("data", a);
			}
			case "cartical":
				return tiers(p.get("atype"));
			case "resultcallback": {
				String[] k = String.valueOf(p.get("pbkey")).split("-", 2);
				JSONObject ad = find(ads, k[0]);
				User w = k.length > 1 ? byId(k[1]) : null;
				if (ad == null || w == null) return fail("任务未完成");
				rev(w, "下载体验：" + ad.getString("title"), ad.getLongValue("reward"), "download", null);
				w.exp += 20;
				return ok().fluentPut("msg", "奖励已发放");
			}
		}
		if (u == null) return fail("未登录");
		switch (s) {
			case "cbnfopn":
				return ok();
			case "cmyablemoney":
				return ok().fluentPut("curcash", String.valueOf(u.balance));
			case "aadshare": {
				JSONObject t = find(tasks, p.get("ad"));
				if (t == null) return fail("任务不存在");
				if (!u.sharedAds.contains(t.getString("ad"))) u.sharedAds.add(t.getString("ad"));
				rev(u, "转发任务：" + t.getString("title"), t.getLongValue("share_reveune"), "share", null);
				u.revs.get(0).put("sharechannel", p.get("sharechannel"));
				u.exp += 10;
				return ok().fluentPut("msg", "分享成功").fluentPut("curcash", String.valueOf(u.balance));
			}
			case "corder": {
				long money = Long.parseLong(p.get("wit_money"));
				if (money > u.balance) return fail("余额不足");
				u.balance -= money;
				u.withdrawn += money;
				String type = p.get("wit_type");
				u.wits.add(0, new JSONObject().fluentPut("wit_type", type).fluentPut("wit_money", String.valueOf(money))
						.fluentPut("addtime", now()).fluentPut("status", "处理中").fluentPut("username", p.get("username")).fluentPut("alipay", p.get("alipay")));
				msgs.add(0, "用户" + u.id + " 刚刚兑换了 " + money / 100 + "元" + ("1".equals(type) ? "Q币" : "2".equals(type) ? "支付宝" : "话费"));
				return ok().fluentPut("msg", "兑换成功").fluentPut("curcash", String.valueOf(u.balance));
			}
			case "cuserwitlog":
				return page(ok(), u.wits, p);
			case "Ccashlog":
				return cashlog(u, p);
			case "cuserinfo":
				return ok().fluentPut("data", new JSONObject().fluentPut("user_id", u.id).fluentPut("gender", u.gender)
						.fluentPut("age_section", u.age).fluentPut("interest", u.interest));
			case "cbunding":
				if (empty(p.get("phonecode")) || !p.get("phonecode").equals(phoneCodes.get(p.get("phone")))) return fail("验证码错误");
				u.phone = p.get("phone");
				return ok().fluentPut("msg", "绑定成功");
			case "Appinvitefriend":
				return ok().fluentPut("data", new JSONObject().fluentPut("invitefriend_num", String.valueOf(u.friends.size()))
						.fluentPut("invitefriend_rev", String.valueOf(u.invite)).fluentPut("share_link_url", BASE + "/invite/" + u.id));
			case "Appinviterecord":
				return ok().fluentPut("data", u.friends);
		}
		return fail("未知接口");
	}

	private JSONObject qdi(Map<String, String> p, User u, String body) {
		String type = p.get("requiretype");
		int pg = Math.max(1, parseInt(p.get("page"), 1)), size = Math.min(parseInt(p.get("size"), pageSize), pageSize);
		String uid = u == null ? "0" : u.id;
		JSONArray data = new JSONArray(), aliad = new JSONArray();
		boolean next = false, adNext = false;
		if (!"1".equals(type)) {
			for (int i = (pg - 1) * size; i < Math.min(tasks.size(), pg * size); i++) {
				JSONObject t = tasks.get(i).clone();
				t.put("task_status", u != null && u.sharedAds.contains(t.getString("ad")) ? "1" : "0");
				data.add(t);
			}
			next = pg * size < tasks.size();
		}
		int adPage = "1".equals(type) ? pg : "3".equals(type) ? 1 : 0;
		for (int i = (adPage - 1) * AD_PAGE; adPage > 0 && i < Math.min(ads.size(), adPage * AD_PAGE); i++) aliad.add(userAd(ads.get(i), uid));
		adNext = adPage > 0 && adPage * AD_PAGE < ads.size();
		if (body.trim().startsWith("{")) {
			JSONArray sdk = JSON.parseObject(body).getJSONArray("bd_sdk_para");
			for (int i = 0; sdk != null && i < sdk.size(); i++) {
				JSONObject b = sdk.getJSONObject(i);
				aliad.add(userAd(adJson("bd_" + b.getString("package_name"), b.getString("app_name"), b.getString("app_icon"),
						b.getString("app_desc"), b.getString("app_size"), b.getString("package_name"), b.getString("reward_intergal"),
						"1", "0", 1, "0", "", "1"), uid));
			}
		}
		JSONArray slides = new JSONArray();
		for (int i = 1; i <= 3; i++) slides.add(new JSONObject().fluentPut("imgurl", BASE + "/img/slide" + i + ".png"));
		boolean done = u != null && !levels(u).contains("0");
		return ok().fluentPut("rid", "r" + System.nanoTime()).fluentPut("msglist", new ArrayList<>(msgs)).fluentPut("scollerimg", slides)
				.fluentPut("rev_data", revData(u)).fluentPut("data", data).fluentPut("aliad", aliadOn ? aliad : null)
				.fluentPut("optional_resp", new JSONObject().fluentPut("is_register", done ? "1" : "0")
						.fluentPut("user_finished_tasks", String.valueOf(u == null ? 0 : u.sharedAds.size())).fluentPut("isNextPage", next ? "1" : "0"))
				.fluentPut("option", new JSONObject().fluentPut("isdownloadadnextpage", adNext ? 1 : 0));
	}

	private JSONObject userAd(JSONObject ad, String uid) {
		JSONObject a = ad.clone();
		a.put("appclickurl", BASE + "/appclick/" + a.getString("ad") + "?uid=" + uid);
		a.put("pbkey", a.getString("ad") + "-" + uid);
		return a;
	}

	private JSONObject cashlog(User u, Map<String, String> p) {
		String today = now().substring(0, 10);
		long todayRev = 0;
		int shares = 0, browses = 0;
		for (JSONObject r : u.revs) {
			if (!r.getString("addtime").startsWith(today)) continue;
			todayRev += r.getLongValue("rev");
			if ("share".equals(r.getString("kind"))) shares++;
			if ("browse".equals(r.getString("kind"))) browses++;
		}
		int lv = 0;
		while (lv < 10 && u.exp >= LV_EXP[lv + 1]) lv++;
		JSONObject o = ok().fluentPut("current_day_task", new JSONObject().fluentPut("normal_rev", String.valueOf(todayRev))
				.fluentPut("freeze_rev", "0").fluentPut("share_total", String.valueOf(shares)).fluentPut("browse_total", String.valueOf(browses)))
				.fluentPut("rev_data", revData(u))
				.fluentPut("exp_data", new JSONObject().fluentPut("lv", String.valueOf(lv)).fluentPut("exp_reward_percent", lv + "%")
						.fluentPut("exp", String.valueOf(u.exp)).fluentPut("next_lv_exp", String.valueOf(lv < 10 ? LV_EXP[lv + 1] - u.exp : 0)));
		JSONObject pg = page(new JSONObject(), u.revs, p);
		return o.fluentPut("taskrevlist", pg.get("data")).fluentPut("isNextPage", pg.get("isNextPage"));
	}

	private JSONObject revData(User u) {
		long lost = 0;
		for (JSONObject c : closed) lost += c.getLongValue("cash");
		long bal = u == null ? 0 : u.balance, wd = u == null ? 0 : u.withdrawn;
		return new JSONObject().fluentPut("total_rev", String.valueOf(bal + wd)).fluentPut("normal_rev", String.valueOf(bal))
				.fluentPut("withdrawed_rev", String.valueOf(wd)).fluentPut("freeze_rev", "0")
				.fluentPut("invitefriend_rev", String.valueOf(u == null ? 0 : u.invite)).fluentPut("lost_rev", String.valueOf(lost));
	}

	// 新手任务三关：绑定手机、完成一次转发、完成一次兑换
	private List<String> levels(User u) {
		List<String> l = new ArrayList<>();
		l.add(u.phone.isEmpty() ? "0" : "1");
		l.add(u.sharedAds.isEmpty() ? "0" : "1");
		l.add(u.wits.isEmpty() ? "0" : "1");
		return l;
	}

	private JSONObject tiers(String type) {
		String[] names = "1".equals(type) ? new String[]{"10Q币", "20Q币", "50Q币"} : "2".equals(type)
				? new String[]{"10元", "30元", "50元"} : new String[]{"10元话费", "30元话费", "50元话费"};
		int[] prices = "1".equals(type) ? new int[]{1000, 2000, 5000} : new int[]{1000, 3000, 5000};
		JSONArray a = new JSONArray();
		for (int i = 0; i < 3; i++) a.add(new JSONObject().fluentPut("title", names[i]).fluentPut("price", String.valueOf(prices[i])));
		return ok().fluentPut("data", a);
	}

	private JSONObject userData(User u) {
		return new JSONObject().fluentPut("user_id", u.id).fluentPut("nickname", u.nickname)
				.fluentPut("headimgurl", BASE + "/img/head" + u.id + ".png").fluentPut("unionidType", "1")
				.fluentPut("uun", Base64.getEncoder().encodeToString(u.unionid.getBytes()));
	}

	private JSONObject page(JSONObject o, List<JSONObject> all, Map<String, String> p) {
		int pg = Math.max(1, parseInt(p.get("page"), 1)), size = Math.max(1, parseInt(p.get("size"), 30));
		return o.fluentPut("data", new ArrayList<>(all.subList(Math.min(all.size(), (pg - 1) * size), Math.min(all.size(), pg * size))))
				.fluentPut("isNextPage", pg * size < all.size() ? "1" : "0");
	}

	private byte[] image(String path) throws IOException {
		byte[] b = images.get(path);
		if (b == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			images.put(path, b = out.toByteArray());
		}
		return b;
	}

	private void sendApk(HttpExchange ex) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = apk.length - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			from = Integer.parseInt(r[0].trim());
			if (!r[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(r[1].trim()));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : to - from + 1);
		if (head) return;
		try (OutputStream os = ex.getResponseBody()) {
			os.write(apk, from, to - from + 1);
		} catch (IOException ignored) {
		}
	}

	// ---- helpers ----
	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	// AES/ECB/PKCS5Padding, key = MD5(key); the cipher text arrives as lower-case hex (see MessageCipher)
	static String decrypt(byte[] hexText, String key) throws Exception {
		String h = new String(hexText, "UTF-8").trim();
		byte[] raw = new byte[h.length() / 2];
		for (int i = 0; i < raw.length; i++) raw[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
		return new String(c.doFinal(raw), "UTF-8");
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0) continue;
			String v = kv.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception ignored) {
			}
			m.put(kv.substring(0, i), v);
		}
		return m;
	}

	private static JSONObject find(List<JSONObject> list, String ad) {
		for (JSONObject o : list) if (o.getString("ad").equals(ad)) return o;
		return null;
	}

	private static JSONObject ok() {
		return new JSONObject().fluentPut("result", "1");
	}

	private static JSONObject fail(String msg) {
		return new JSONObject().fluentPut("result", "0").fluentPut("msg", msg);
	}

	private static String html(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2><p>" + text + "</p></body></html>";
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
