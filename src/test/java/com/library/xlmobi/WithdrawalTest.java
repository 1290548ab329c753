/*
 * Checks the withdrawal tab's screens (Alipay, QQ coins, phone top-up and the one-yuan page) for
 * user 10001 with a bound phone. withdraw() runs the shared case for the first three screens: a
 * tier dearer than the balance is refused, and an affordable one is ordered, after which the tab
 * shows the new balance. open() waits for the tab's balance before tapping an entry and then for
 * the tier list on the new screen. tap() and findText() locate views by the start of their text.
 * Balances are kept in hundredths on the server and shown with two decimals.
 */
package com.library.xlmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.library.xlmobi.activity.TiXianPActivity;
import com.library.xlmobi.activity.TiXianQActivity;
import com.library.xlmobi.activity.TiXianZActivity;
import com.library.xlmobi.mvp.ui.activity.YYDBActivity;

import java.security.MessageDigest;

/** Withdrawal tab: Alipay, QQ coins, phone top-up, the one-yuan page; user 10001 with a bound phone. */
public class WithdrawalTest extends AppTest {

	@Test
	public void alipayRefusesDearTierAndAcceptsAffordableOne() throws Exception {
		// Fields alternate between a view id and its text.
		withdraw(TiXianZActivity.class, R.id.zhifubao, "50元", "10元", R.id.username, "张三", R.id.account, "zs@example.com");
	}

	@Test
	public void alipayPayeeWithAmpersandReachesServerWhole() throws Exception {
		withdraw(TiXianZActivity.class, R.id.zhifubao, "50元", "10元", R.id.username, "张三&李四", R.id.account, "zs@example.com");
		// The server stores payee and account as one value joined by '/', with the '&' kept in the
		// name.
		assertEquals("张三&李四/zs@example.com", server.getLastPayee("10001"));
	}

	@Test
	public void qqCoinsRefusesDearTierAndAcceptsAffordableOne() throws Exception {
		withdraw(TiXianQActivity.class, R.id.q, "20Q币", "10Q币", R.id.qq, "12345678");
	}

	@Test
	public void phoneTopUpRefusesDearTierAndAcceptsAffordableOne() throws Exception {
		withdraw(TiXianPActivity.class, R.id.phone, "30元话费", "10元话费", R.id.phonenum, "13800138000");
	}

	/** Balance 12.50 on the tab; the dear tier gets 余额不足 and no order; the 10.00 tier is ordered and the tab shows 2.50. */
	void withdraw(Class<? extends Activity> screen, int entry, String dear, String cheap, Object... fields) throws Exception {
		login(true);
		server.setBalance("10001", 1250);
		MainActivity main = startMain();
		Activity w = open(main, screen, entry, "12.50");
		// fields holds pairs, so the loop steps by two: an id at i and its text at i + 1.
		for (int i = 0; i < fields.length; i += 2) ((EditText) w.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		tap(w, dear);
		w.findViewById(R.id.submit).performClick();
		// The result is not checked; the call only gives pending work a chance to run before the
		// toast is read.
		idleUntil(() -> true);
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		// The refused tier sent no order, so the server balance is still 1250.
		assertEquals(1250, server.getBalance("10001"));
		tap(w, cheap);
		w.findViewById(R.id.submit).performClick();
		assertTrue(idleUntil(w::isFinishing));
		assertEquals(3000, shadowOf(w).getResultCode());
		// The 10.00 tier costs 1000 hundredths: 1250 − 1000 leaves 250, shown as 2.50.
		assertEquals(250, server.getBalance("10001"));
		// The result code 3000 is handed back by hand so that the tab reloads its balance.
		shadowOf(main).receiveResult(w.getIntent(), 3000, null);
		TextView account = (TextView) main.tabs.get(3).view.findViewById(R.id.myaccount);
		assertTrue(idleUntil(() -> "2.50".equals(account.getText().toString())));
	}

	@Test
	public void tierPricesAreHundredthsComparedWithBalance() throws Exception {
		login(true);
		server.setBalance("10001", 999);
		Activity q = open(startMain(), TiXianQActivity.class, R.id.q, "9.99");
		// The QQ screen opens on a tier costing 10.00, and a balance of 999 hundredths falls one
		// short of it.
		assertTrue(texts(q.getWindow().getDecorView(), false).contains("需消费：10.00元"));
		((EditText) q.findViewById(R.id.qq)).setText("12345678");
		q.findViewById(R.id.submit).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		// With exactly 1000 hundredths the same price is affordable, so equality passes and the
		// balance reaches 0.
		server.setBalance("10001", 1000);
		Activity p = open(startMain(), TiXianPActivity.class, R.id.phone, "10.00");
		tap(p, "30元话费");
		assertTrue(texts(p.getWindow().getDecorView(), false).contains("需消费：30.00元"));
		tap(p, "10元话费");
		((EditText) p.findViewById(R.id.phonenum)).setText("13800138000");
		p.findViewById(R.id.submit).performClick();
		assertTrue(idleUntil(p::isFinishing));
		assertEquals(0, server.getBalance("10001"));
	}

	@Test
	public void emptyPayeeAccountQqOrPhoneIsRefused() throws Exception {
		login(true);
		server.setBalance("10001", 1250);
		MainActivity main = startMain();
		Activity z = open(main, TiXianZActivity.class, R.id.zhifubao, "12.50");
		z.findViewById(R.id.submit).performClick();
		assertEquals("收款人不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) z.findViewById(R.id.username)).setText("张三");
		((EditText) z.findViewById(R.id.account)).setText("   ");
		z.findViewById(R.id.submit).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		open(main, TiXianQActivity.class, R.id.q, "12.50").findViewById(R.id.submit).performClick();
		assertEquals("QQ号不能为空", ShadowToast.getTextOfLatestToast());
		open(main, TiXianPActivity.class, R.id.phone, "12.50").findViewById(R.id.submit).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		idleUntil(() -> true);
		// None of the refused forms sent an order, so the balance is unchanged.
		assertEquals(1250, server.getBalance("10001"));
	}

	@Test
	public void oneYuanPageOpensSignedUrl() throws Exception {
		login(true);
		server.setBalance("10001", 1250);
		MainActivity main = startMain();
		// Passing null makes open() only tap the entry, so the one-yuan screen is built here from
		// the started intent.
		open(main, null, R.id.lydb, "12.50");
		YYDBActivity y = Robolectric.buildActivity(YYDBActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		StringBuilder sign = new StringBuilder();
		// The signature is the MD5 digest of user id, app name and salt in that order, written as
		// two lowercase hex digits per byte.
		for (byte b : MessageDigest.getInstance("MD5").digest("10001xlmobiYOUR_SIGN_SALT".getBytes("UTF-8"))) sign.append(String.format("%02x", b));
		assertEquals("http://y.service.example/mobile/mobile/init/10001/xlmobi/demo-unionid/" + sign,
				shadowOf((WebView) y.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Shows the withdrawal tab, waits for its balance, taps entry and builds screen (if any) from the started intent. */
	static <T extends Activity> T open(MainActivity main, Class<T> screen, int entry, String balance) throws Exception {
		View tab = tab(main, 3);
		// Waiting for the tab's balance ensures its data has loaded before an entry is tapped.
		assertTrue(idleUntil(() -> balance.equals(((TextView) tab.findViewById(R.id.myaccount)).getText().toString())));
		tab.findViewById(entry).performClick();
		if (screen == null) return null;
		Intent started = shadowOf(main).getNextStartedActivity();
		T a = Robolectric.buildActivity(screen, started).setup().get();
		// Every tier list has a title starting with "10" (10元, 10Q币, 10元话费), so finding one means
		// the tiers are shown.
		assertTrue(idleUntil(() -> findText(a.getWindow().getDecorView(), "10") != null));
		return a;
	}

	/** Taps the price tier titled title. */
	static void tap(Activity a, String title) throws Exception {
		findText(a.getWindow().getDecorView(), title).performClick();
		// Idles once so the tap's effect, such as a new price line, is drawn before the next
		// check.
		idleUntil(() -> true);
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose text starts with
	 * text, or null if none does; matching on prefix lets "10" find any of the 10-unit tiers.
	 */
	static View findText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}
}
