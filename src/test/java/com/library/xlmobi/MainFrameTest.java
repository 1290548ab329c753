/*
 * Exercises MainActivity's own behaviour under Robolectric: the first-run register banner and its
 * way to LoginActivity, the back-twice exit, the version check and update dialog, push
 * registration and the login prompt for a logged-out user. Tests start MainActivity through
 * startMain or buildActivity and read what is shown as the texts under the window's decor view via
 * screen and dialogView. Results from other screens are passed back by hand with receiveResult,
 * and one helper awaits the version request by listening on the app's Volley request queue.
 */
package com.library.xlmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.library.xlmobi.activity.LoginActivity;
import com.library.xlmobi.config.AppConfig;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.DeviceInfo;
import com.library.xlmobi.wxapi.WXEntryActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/** What MainActivity does itself: first-run banner, back-to-exit, update check, push registration, logged-out login dialog. */
public class MainFrameTest extends AppTest {

	private static View screen(Activity a) {
		// The decor view also covers views outside the content layout, such as the banner.
		return a.getWindow().getDecorView();
	}

	private static View dialogView(AlertDialog d) {
		return d.getWindow().getDecorView();
	}

	@Test
	public void bannerRegisterOpensLoginAndLoginHidesIt() throws Exception {
		final MainActivity a = startMain();
		assertTrue(texts(screen(a), true).contains("新用户注册领红包"));
		a.findViewById(R.id.tv_register).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		// Request code 3014 marks the register path, and the banner is already hidden once the
		// login screen has been started.
		assertEquals(3014, started.requestCode);
		assertFalse(texts(screen(a), true).contains("立即注册"));

		// The user signs in with WeChat on the login screen; its result comes back to MainActivity.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		login.findViewById(R.id.login_wx).performClick();
		// The WeChat button starts WXEntryActivity, which is built from that intent to complete
		// the sign-in.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		assertTrue(idleUntil(() -> login.isFinishing()));
		// Result 3002 is forwarded unchanged, with its intent, to MainActivity.
		assertEquals(3002, shadowOf(login).getResultCode());
		shadowOf(a).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// The square shows the signed-in user as ID: followed by the stored id.
		final String id = "ID:" + AppPrefs.getWxUserId();
		assertTrue(idleUntil(() -> texts(a.tabs.get(0).view, true).contains(id)));
		assertFalse(texts(screen(a), true).contains("立即注册"));
	}

	@Test
	public void bannerNextHidesItForGood() throws Exception {
		MainActivity a = startMain();
		assertTrue(texts(screen(a), true).contains("下次再说"));
		a.findViewById(R.id.tv_next).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(texts(screen(a), true).contains("新用户注册领红包"));
		// A second MainActivity has no banner either, so the choice outlives the instance.
		MainActivity again = startMain();
		assertFalse(texts(screen(again), true).contains("新用户注册领红包"));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity a = startMain();
		// The same ACTION_DOWN event is reused for every press.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The 2 s window is read from the wall clock, which the looper's clock does not drive.
		Thread.sleep(2100);
		// Example: a press at t and another at t + 2.1 s both only show the toast, while a third
		// press right after the second exits.
		ShadowToast.reset();
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsAndInstalls() throws Exception {
		// Offers version 1.10 without forcing it.
		server.setVersion("1.10", false);
		final MainActivity a = startMain();
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(dialogView(d), false).containsAll(java.util.Arrays.asList("版本更新提示", "立即更新", "以后再说")));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download finishes asynchronously, so the install intent is awaited.
		assertTrue(idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The apk is named after the version inside apkDir, and its 320 KB size shows the whole
		// file was written.
		File apk = new File(AppConfig.apkDir + "1.10.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertEquals(320 * 1024, apk.length());
		assertFalse(d.isShowing());
	}

	@Test
	public void forcedUpdateCannotBeDismissedAndBadVersionOffersNone() throws Exception {
		server.setVersion("../x", true);
		startMainAndAwaitVersion();
		// The helper waits until the version response has been handled, so the missing dialog is
		// not a timing accident; ../x is not a valid version even when forced.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.setVersion("2.0", true);
		startMainAndAwaitVersion();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Version 2.0 is forced: there is no dismiss button, and back leaves the dialog open.
		assertTrue(d.isShowing());
		assertTrue(texts(dialogView(d), false).contains("立即更新"));
		assertFalse(texts(dialogView(d), false).contains("以后再说"));
		d.onBackPressed();
		assertTrue(d.isShowing());
	}

	/** Starts MainActivity and idles until its version-check request has been answered and handled. */
	private static void startMainAndAwaitVersion() throws Exception {
		final AtomicBoolean done = new AtomicBoolean();
		RequestQueue queue = ApiClient.getRequestQueue(RuntimeEnvironment.getApplication());
		// Sees every finished request, but only the version URL sets done; it is removed
		// afterwards so later starts are unaffected.
		RequestQueue.RequestFinishedListener<Object> l = new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				if (request.getUrl().contains("/Enterpriseversion/")) done.set(true);
			}
		};
		queue.addRequestFinishedListener(l);
		startMain();
		assertTrue(idleUntil(() -> done.get()));
		queue.removeRequestFinishedListener(l);
	}

	@Test
	public void versionRuleAndApkDirGuard() throws Exception {
		// Dot-separated parts compare as numbers, so 2.10 is newer than 2.9 because 10 > 9. An
		// extra part makes 1.0.1 newer than 1.0, but 1.0.0 is not newer than 1.0. Non-numeric
		// parts or an empty string are not newer.
		assertTrue(DeviceInfo.isVersionNewer("2.9", "2.10"));
		assertFalse(DeviceInfo.isVersionNewer("2.10", "2.9"));
		assertTrue(DeviceInfo.isVersionNewer("1.0", "1.0.1"));
		assertFalse(DeviceInfo.isVersionNewer("1.0.0", "1.0"));
		assertFalse(DeviceInfo.isVersionNewer("1.0", "../x"));
		assertFalse(DeviceInfo.isVersionNewer("1.0", "2.0-beta"));
		assertFalse(DeviceInfo.isVersionNewer("1.0", ""));

		// isInApkDir is private, hence reflection; the activity is only built, not created, as the
		// method needs no lifecycle.
		Method inApkDir = MainActivity.class.getDeclaredMethod("isInApkDir", String.class);
		inApkDir.setAccessible(true);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).get();
		// A file directly in apkDir passes, while a ../ escape or a subdirectory is refused.
		assertTrue((Boolean) inApkDir.invoke(a, AppConfig.apkDir + "2.10.apk"));
		assertFalse((Boolean) inApkDir.invoke(a, AppConfig.apkDir + "../x.apk"));
		assertFalse((Boolean) inApkDir.invoke(a, AppConfig.apkDir + "a/b.apk"));
	}

	@Test
	public void pushRegistrationStoresTokenAndReportsIt() throws Exception {
		login(true);
		startMain();
		assertFalse(AppPrefs.getXgToken().isEmpty());
		// The token is already stored when startMain returns, but the binding flag is awaited with
		// idleUntil.
		assertTrue(idleUntil(() -> AppPrefs.isBindXg()));
	}

	@Test
	public void loggedOutTapOnWithdrawalAsksToLogIn() throws Exception {
		MainActivity a = startMain();
		View alipay = tab(a, 3).findViewById(R.id.zhifubao);

		alipay.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(dialogView(d), false).contains("您还没有登录，是否现在登录？"));
		// The negative button closes the dialog and starts nothing.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());

		alipay.performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		// Confirming starts LoginActivity with request code 3008.
		assertEquals(3008, started.requestCode);
	}
}
