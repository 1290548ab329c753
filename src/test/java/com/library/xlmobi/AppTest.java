package com.library.xlmobi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.library.xlmobi.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Base of the app's tests: the API stand-in on 127.0.0.1 as the JVM's HTTP proxy, and main-looper idling. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int[] TABS = {R.id.home, R.id.news, R.id.category, R.id.cart, R.id.user};
	static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.clearProperty("http.nonProxyHosts");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Signs in the stand-in's seeded user 10001 as WXEntryActivity does, with the phone bound or not. */
	protected static void login(boolean phoneBound) {
		AppPrefs.init(RuntimeEnvironment.getApplication());
		AppPrefs.setWxUserJson(server.userJson("10001"));
		AppPrefs.setBindPhone(phoneBound);
	}

	/** MainActivity started as the launcher starts it, with the main looper idled. */
	protected static MainActivity startMain() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Taps the bottom bar's tab i and returns that page's view. */
	protected static View tab(MainActivity main, int i) {
		ViewGroup root = (ViewGroup) main.viewPager.getParent();
		root.getChildAt(root.getChildCount() - 1).findViewById(TABS[i]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.tabs.get(i).view;
	}

	/** Idles the main looper until cond holds or about 20 s have passed; returns cond's last value. */
	protected static boolean idleUntil(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) return true;
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(50);
		}
	}

	/** The non-empty texts of the TextViews under v that are shown (on screen too, if onScreen). */
	protected static List<String> texts(View v, boolean onScreen) {
		List<String> out = new ArrayList<String>();
		if (!v.isShown() || onScreen && !v.getGlobalVisibleRect(new Rect())) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i), onScreen));
		return out;
	}
}
