/*
 * Covers the task detail screen opened from the square, the reading page it leads to and sharing
 * to each platform, checking both what is shown and what the test server records. openTask taps a
 * QdiData row and builds TaskCenterPageActivity from the intent MainActivity started; click
 * presses views in order, and wechatIntent takes the next started activity. A finished share
 * returns result 1000 and credits the user. The balance is counted in hundredths of the square's
 * total, so +30 appears as +0.30. Channels are checked as codes: 3 QZone, 4 QQ, 5 Weibo.
 */
package com.library.xlmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.Cache;
import com.baidu.mobads.InterstitialAd;
import com.library.xlmobi.activity.TaskCenterPageActivity;
import com.library.xlmobi.activity.TaskInfoActivity;
import com.library.xlmobi.activity.WeiBoShareActivity;
import com.library.xlmobi.entity.QdiData;
import com.library.xlmobi.entity.ShareData;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.InterstitialAdHelper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** Task detail, its page and sharing, each from MainActivity as user 10001 with a bound phone. */
public class TaskShareTest extends AppTest {
	/**
	 * Titles of the three tasks the tests open by name.
	 */
	static final String TIMED = "城市美食节·限时转发", BROWSE = "春季新品上市·浏览奖励", GIFT = "周末亲子游·分享有礼";

	@Test
	public void taskFromSquareShowsTimedOrBrowseRewardTerms() throws Exception {
		login(true);
		MainActivity main = startMain();
		List<String> timed = screen(openTask(main, TIMED));
		// The timed task shows the period-reward terms and none of the browse terms; BROWSE shows
		// the reverse.
		assertTrue(timed.toString(), timed.containsAll(Arrays.asList(TIMED, "时段奖励：", "0.05元/次", "最高可获奖励:", "5.00",
				"此任务转发后规定好友点击满5次才能获得浏览奖励，转发后请勿删除，保留时间越长、点击越多则奖励越高")));
		assertFalse(timed.contains("浏览奖励："));
		List<String> timedShare = screen(openTask(main, "健身打卡挑战·限时转发"));
		// A second timed task shows a forwarding reward of 0.20 instead.
		assertTrue(timedShare.toString(), timedShare.contains("转发奖励:") && timedShare.contains("0.20"));
		List<String> browse = screen(openTask(main, BROWSE));
		assertTrue(browse.toString(), browse.containsAll(Arrays.asList(BROWSE, "浏览奖励：", "0.02", "0.30",
				"首次转发后好友点击满8次获得转发奖励，每次点击有浏览奖励，转后即删无奖励，点击越多浏览奖励越高。")));
		assertFalse(browse.contains("时段奖励："));
	}

	@Test
	public void readTaskPageLoadsItsShareLink() throws Exception {
		login(true);
		TaskInfoActivity page = openPage(openTask(startMain(), BROWSE));
		// The reading page loads the task's share link into its WebView.
		assertEquals("http://tasks.example/page/t2", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void shareToQqReportsType4AndListReloadsWithNewTotal() throws Exception {
		login(true);
		MainActivity main = startMain();
		// Read before the share so that the reloaded total can be compared.
		BigDecimal total = total(main);
		long before = server.getBalance("10001");
		TaskCenterPageActivity d = openTask(main, BROWSE);
		click(d, R.id.linear_share, R.id.qq);
		assertTrue(screen(d).contains("QQ分享提示"));
		click(d, R.id.sharetip_share);
		assertTrue(idleUntil(d::isFinishing));
		assertEquals(1000, shadowOf(d).getResultCode());
		// Channel 4, and the balance is 30 higher; after result 1000 reaches main, the total rises
		// by 0.30.
		assertEquals("4", server.getLastShareChannel("10001"));
		assertEquals(before + 30, server.getBalance("10001"));
		shadowOf(main).receiveResult(d.getIntent(), 1000, null);
		// Example: 1.20 becomes 1.50. BigDecimal.equals also compares scale, so the shown total
		// must keep two decimals.
		assertTrue(idleUntil(() -> total(main).equals(total.add(new BigDecimal("0.30")))));
	}

	@Test
	public void pageWhoseAdFailsToLoadLeavesNoThreadWaitingForIt() throws Exception {
		login(true);
		// Static switch that makes interstitial loads fail; it is reset in finally.
		InterstitialAd.failLoads = true;
		try {
			openPage(openTask(startMain(), BROWSE));
			// The prefix match also covers nested classes, whose names begin with the helper's
			// name followed by $.
			assertTrue(idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t.getClass().getName().startsWith(InterstitialAdHelper.class.getName()))));
		} finally {
			InterstitialAd.failLoads = false;
		}
	}

	@Test
	public void shareToQzoneFromPageReportsType3AndReturnsToReloadedList() throws Exception {
		login(true);
		// The controller is kept so the MainActivity intent the page starts can be delivered with
		// newIntent.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		BigDecimal total = total(main);
		TaskInfoActivity page = openPage(openTask(main, GIFT));
		click(page, R.id.toolbar_share, R.id.qzone, R.id.sharetip_share);
		assertTrue(idleUntil(page::isFinishing));
		assertEquals("3", server.getLastShareChannel("10001"));
		// The page returns by starting MainActivity; this task adds 0.80 to the total.
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		c.newIntent(back);
		assertTrue(idleUntil(() -> total(main).equals(total.add(new BigDecimal("0.80")))));
	}

	@Test
	public void firstWechatShareShowsTipAndTickStopsIt() throws Exception {
		login(true);
		TaskCenterPageActivity d = openTask(startMain(), GIFT);
		click(d, R.id.linear_share, R.id.friend);
		assertTrue(screen(d).contains("微信分享提示"));
		// Ticking the box before sharing keeps the choice, and the share starts an activity in the
		// WeChat package.
		click(d, R.id.sharetip_select, R.id.sharetip_share);
		assertEquals("com.tencent.mm", wechatIntent(d).getComponent().getPackageName());
		click(d, R.id.linear_share, R.id.friend);
		assertFalse(screen(d).contains("微信分享提示"));
		// The shared text is the title, a line of its own, then a short link.
		assertTrue(wechatIntent(d).getStringExtra(Intent.EXTRA_TEXT).startsWith(GIFT + "\n点击链接查看详情\nhttp://links.example/s/"));
	}

	@Test
	public void tipTickIsKeptPerPlatformOnlyWhenClosedTicked() throws Exception {
		login(true);
		TaskCenterPageActivity d = openTask(startMain(), GIFT);
		// One tip view serves every platform, so its visibility is checked after each open.
		View tip = d.findViewById(R.id.sharetip);
		click(d, R.id.linear_share, R.id.friend, R.id.sharetip_close);   // closed unticked
		click(d, R.id.linear_share, R.id.friend);
		assertEquals(View.VISIBLE, tip.getVisibility());
		click(d, R.id.sharetip_select, R.id.sharetip_cancel);   // ticked, then cancelled
		click(d, R.id.linear_share, R.id.wall);
		assertEquals(View.VISIBLE, tip.getVisibility());
		click(d, R.id.sharetip_select, R.id.sharetip_select, R.id.sharetip_close);   // ticked twice: unticked
		click(d, R.id.linear_share, R.id.wall);
		assertEquals(View.VISIBLE, tip.getVisibility());
		click(d, R.id.sharetip_select, R.id.sharetip_close);   // ticked and closed
		click(d, R.id.linear_share, R.id.friend);
		assertEquals(View.GONE, tip.getVisibility());   // both WeChat targets silenced
		click(d, R.id.linear_share, R.id.qzone);
		assertEquals(View.VISIBLE, tip.getVisibility());   // QQ/QZone keep their own tip
		assertTrue(screen(d).contains("QQ分享提示"));
	}

	@Test
	public void weiboShareRunsWeiboScreenAndReportsType5() throws Exception {
		login(true);
		MainActivity main = startMain();
		long before = server.getBalance("10001");
		TaskCenterPageActivity d = openTask(main, GIFT);
		click(d, R.id.linear_share, R.id.sinaweibo);
		assertTrue(screen(d).contains("微博分享提示"));
		click(d, R.id.sharetip_share);
		// Sharing starts WeiBoShareActivity, which is built here from that intent; both screens
		// then finish.
		assertTrue(idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null));
		Intent weibo = shadowOf(d).getNextStartedActivity();
		assertEquals(WeiBoShareActivity.class.getName(), weibo.getComponent().getClassName());
		WeiBoShareActivity w = Robolectric.buildActivity(WeiBoShareActivity.class, weibo).setup().get();
		assertTrue(idleUntil(() -> w.isFinishing() && d.isFinishing()));
		assertEquals("5", server.getLastShareChannel("10001"));
		// At least 80 more, not an exact amount.
		assertTrue(server.getBalance("10001") >= before + 80);
		assertEquals(1000, shadowOf(d).getResultCode());
	}

	/** An icon whose JPEG stays above 30 KB even at quality 3 (this case never returned while that re-encoding looped). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void weiboShareOfLargeDetailedIconEnds() throws Exception {
		// A 1000 x 1000 grid of random black and white pixels from seed 1 gives the same image on
		// every run, and such noise barely compresses.
		int[] noise = new int[1000 * 1000];
		Random r = new Random(1);
		for (int i = 0; i < noise.length; i++) noise[i] = r.nextBoolean() ? 0xffffffff : 0xff000000;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(noise, 1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		login(true);
		TaskCenterPageActivity d = openTask(startMain(), GIFT);
		// The icon bytes are swapped into the cache before the Weibo screen is built.
		WeiBoShareActivity w = weiboWithIcon(d, png.toByteArray());
		assertTrue(idleUntil(() -> w.isFinishing() && d.isFinishing()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void weiboShareOfUndecodableIconReportsFailureAndCloses() throws Exception {
		login(true);
		TaskCenterPageActivity d = openTask(startMain(), GIFT);
		// HTML bytes cannot be decoded as an image, so the failure toast shows and the detail
		// screen stays open.
		WeiBoShareActivity w = weiboWithIcon(d, "<html>not found</html>".getBytes("UTF-8"));
		assertTrue(idleUntil(w::isFinishing));
		assertTrue(ShadowToast.showedToast("分享失败，请重新分享"));
		assertFalse(d.isFinishing());
	}

	@Test
	public void cancelledWeiboSignInReportsFailureAndCloses() throws Exception {
		login(true);
		TaskCenterPageActivity d = openTask(startMain(), GIFT);
		click(d, R.id.linear_share, R.id.sinaweibo, R.id.sharetip_share);
		// Set after the share intent is requested but before the Weibo screen is built, so that
		// screen's sign-in is cancelled.
		SsoHandler.cancelNext = true;
		WeiBoShareActivity w = Robolectric.buildActivity(WeiBoShareActivity.class, wechatIntent(d)).setup().get();
		assertTrue(idleUntil(w::isFinishing));
		assertTrue(ShadowToast.showedToast("分享失败，请重新分享"));
		assertFalse(d.isFinishing());
	}

	@Test
	public void mainShareWhoseShortLinkFailsSaysSo() throws Exception {
		login(true);
		// With the first-share tip off, tapping the friend share goes straight to sharing.
		AppPrefs.setFirstWxShare(false);
		MainActivity main = startMain();
		// main's task data is replaced directly with a friend-share item whose link is empty.
		main.qdiData = new QdiData();
		main.qdiData.setFriend(true);
		main.qdiData.setShare_link_url("");   // the short-link service answers an error with no data
		main.friendLayout.performClick();
		assertTrue(idleUntil(() -> "分享失败，请重新分享".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void newsTabLoadsNewsPage() throws Exception {
		login(true);
		MainActivity main = startMain();
		WebView web = (WebView) tab(main, 1).findViewById(R.id.webview);
		// The news tab loads this address with a user agent that begins with VJ_Android.
		assertEquals("https://cpu.baidu.com/1032/YOUR_APP_ID", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getUserAgentString().startsWith("VJ_Android "));
		assertTrue(screen(main).contains("今日头条"));
	}

	/** Taps the task titled title in the square's list and builds the detail screen from the started intent. */
	static TaskCenterPageActivity openTask(MainActivity main, String title) throws Exception {
		ListView list = list(main);
		// Items that are not QdiData are skipped; the first match is clicked with a null view and
		// id p.
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			Object o = list.getAdapter().getItem(p);
			if (o instanceof QdiData && ((QdiData) o).getTitle().equals(title)) {
				list.performItemClick(null, p, p);
				return Robolectric.buildActivity(TaskCenterPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			}
		}
		// No row with that title.
		throw new AssertionError("no task " + title);
	}

	static ListView list(MainActivity main) throws Exception {
		final ListView list = (ListView) main.tabs.get(0).view.findViewById(R.id.listview);
		// Waits until the adapter holds rows beyond its header and footer views.
		assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		return list;
	}

	static TaskInfoActivity openPage(TaskCenterPageActivity d) {
		// The read button starts TaskInfoActivity, which is built from that intent.
		d.findViewById(R.id.linear_read).performClick();
		Intent started = shadowOf(d).getNextStartedActivity();
		return Robolectric.buildActivity(TaskInfoActivity.class, started).setup().get();
	}

	static void click(Activity a, int... ids) throws Exception {
		for (int id : ids) {
			a.findViewById(id).performClick();
			// idleUntil is given a condition that already holds, and its result is ignored.
			idleUntil(() -> true);
		}
	}

	/** Starts d's Weibo share with icon in place of the cached bytes of the shared icon (loaded by d's header). */
	static WeiBoShareActivity weiboWithIcon(TaskCenterPageActivity d, byte[] icon) throws Exception {
		click(d, R.id.linear_share, R.id.sinaweibo, R.id.sharetip_share);
		Intent weibo = wechatIntent(d);
		String url = ((ShareData) weibo.getSerializableExtra("list")).getIcon();
		// The header loads the icon asynchronously, so the bytes are awaited before the cache
		// entry under that url is read, changed and put back.
		assertTrue(idleUntil(() -> ApiClient.getCachedBytes(url) != null));
		Cache.Entry e = ApiClient.getRequestQueue(d).getCache().get(url);
		e.data = icon;
		ApiClient.getRequestQueue(d).getCache().put(url, e);
		return Robolectric.buildActivity(WeiBoShareActivity.class, weibo).setup().get();
	}

	static Intent wechatIntent(Activity a) throws Exception {
		// peek leaves the intent queued, and get then removes it.
		assertTrue(idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	static List<String> screen(Activity a) {
		return texts(a.getWindow().getDecorView(), false);
	}

	static BigDecimal total(MainActivity main) throws Exception {
		list(main);
		TextView t = (TextView) main.tabs.get(0).view.findViewById(R.id.total_rev);
		// substring(1) drops the character before the amount, so a text of X1.20 gives 1.20.
		return new BigDecimal(t.getText().toString().substring(1));
	}
}
