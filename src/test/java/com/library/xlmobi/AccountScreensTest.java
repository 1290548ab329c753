/*
 * Robolectric tests for the income, withdrawal, closed-task and user-info screens against the
 * local test server, with user 10001 signed in and a balance seeded in cents. Each test starts a
 * screen and idles the main looper until the expected text or state appears. It then checks shown
 * texts, list rows and loading indicators. Failure cases take the server down inside try/finally
 * so later tests find it up again.
 */
package com.library.xlmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.appoffers.data.NativeManager;
import com.library.xlmobi.activity.UserInfoActivity;
import com.library.xlmobi.activity.YiCuoShiActivity;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.view.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Income, withdrawal balance, closed tasks and user info, each with the stand-in's data. */
public class AccountScreensTest extends AppTest {
	MainActivity main;

	@Before
	public void setUp() {
		NativeManager.register();
		// Balances are in cents: 1250 is shown as 12.50.
		server.setBalance("10001", 1250);
		login(true);
	}

	/** Texts of every list row below the headers, each scrolled onto the screen. */
	private static List<String> rowTexts(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Header and footer rows are skipped: with 12 adapter rows, one header and one footer,
		// indexes 1 to 10 are read.
		int rows = lv.getAdapter().getCount() - lv.getFooterViewsCount();
		for (int k = lv.getHeaderViewsCount(); k < rows; k++) {
			// Each row is scrolled into view and laid out first, because ListView only holds
			// children for visible rows and texts is asked for on-screen views only.
			lv.setSelection(k);
			shadowOf(Looper.getMainLooper()).idle();
			out.addAll(texts(lv.getChildAt(k - lv.getFirstVisiblePosition()), true));
		}
		return out;
	}

	/**
	 * A showing latest dialog counts as the loading indicator being up.
	 */
	private static boolean loadingShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	@Test
	public void incomeTabShowsTodayTotalsLevelAndRecords() throws Exception {
		main = startMain();
		View tab = tab(main, 2);
		// The level text appears only after the income request has finished, so waiting for it
		// waits for the data.
		assertTrue(idleUntil(() -> texts(tab, false).contains("Lv1")));
		List<String> shown = texts(tab, false);
		// today: a 0.50 share and a 0.02 browse; 12.50 balance + 30.00 withdrawn; 120 exp is level 1
		for (String s : new String[] {"我的收益", "0.52", "12.50", "42.50", "增加1%收益奖励", "120", "再获得180经验可升级"})
			assertTrue(s + " in " + shown, shown.contains(s));
		List<String> rows = rowTexts((ListView) tab.findViewById(R.id.listview));
		// This counts texts, not records, since each row contributes all of its non-empty texts.
		assertEquals(9, rows.size());
		assertEquals("转发任务：健身打卡挑战", rows.get(0));
		assertTrue(rows.contains("+0.50") && rows.contains("浏览奖励：春季新品上市") && rows.contains("+0.02"));
		assertTrue(rows.contains("分享有礼：周末亲子游") && rows.contains("2024-05-01 10:00") && rows.contains("+0.80"));
		// The loading view has to be hidden once the data has arrived.
		assertEquals(View.GONE, main.tabs.get(2).loadingView.getVisibility());
	}

	@Test
	public void withdrawalTabShowsServerBalance() throws Exception {
		// 3456 cents shows as 34.56, which tells the server's value apart from the 1250 seeded in
		// setUp.
		server.setBalance("10001", 3456);
		main = startMain();
		View tab = tab(main, 3);
		assertTrue(idleUntil(() -> texts(tab, true).contains("34.56")));
		assertEquals(View.GONE, main.tabs.get(3).loadingView.getVisibility());
	}

	@Test
	public void withdrawalTabRefusedBalanceHidesLoading() throws Exception {
		// With no stored user the balance request is refused, and the tab still has to hide its
		// loading view.
		AppPrefs.setWxUserJson(""); // logged out: the stand-in answers 未登录
		main = startMain();
		tab(main, 3);
		assertTrue(idleUntil(() -> main.tabs.get(3).loadingView.getVisibility() == View.GONE));
	}

	@Test
	public void closedTasksListShowsLostCashAndTasks() throws Exception {
		// nothing in the app opens this screen, so it is started directly
		Activity a = Robolectric.buildActivity(YiCuoShiActivity.class).setup().get();
		assertTrue(idleUntil(() -> texts(a.getWindow().getDecorView(), true).contains("￥3.50")));
		assertFalse(loadingShown());
		List<String> rows = rowTexts((ListView) a.findViewById(R.id.listview));
		assertEquals(12, rows.size());
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("城市美食节·已结束", "2024-01-15 20:00", "￥0.50",
				"健身打卡挑战·已结束", "2024-04-15 20:00", "￥1.25")));
	}

	@Test
	public void userInfoFromUserCentreShowsIdGenderAgeAndInterests() throws Exception {
		main = startMain();
		View tab = tab(main, 4);
		tab.findViewById(R.id.ziliao).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), started.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(UserInfoActivity.class, started).setup().get();
		View screen = info.getWindow().getDecorView();
		assertTrue(idleUntil(() -> texts(screen, true).contains("互联网")));
		List<String> shown = texts(screen, true);
		for (String s : new String[] {"10001", "男", "18-25岁", "旅游", "房产"}) assertTrue(s + " in " + shown, shown.contains(s));
		assertFalse(shown.contains("教育"));
		assertFalse(loadingShown());
	}

	@Test
	public void userInfoReloadShowsEachInterestOnce() throws Exception {
		main = startMain();
		tab(main, 4).findViewById(R.id.ziliao).performClick();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		RecyclerView grid = (RecyclerView) info.findViewById(R.id.recyclerview);
		assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == 3));
		// Reloading must not append the same interests again, so the grid stays at 3 items.
		info.onTextSelected("");
		assertTrue(idleUntil(() -> !loadingShown()));
		assertEquals(3, grid.getAdapter().getItemCount());
	}

	@Test
	public void failedRequestsLeaveScreensUsableAndLaterLoadsWork() throws Exception {
		// With the server down each screen still has to finish loading and hide its indicator; the
		// server is brought back in finally.
		server.setDown(true);
		View income, cash;
		Activity closed;
		try {
			main = startMain();
			income = tab(main, 2);
			assertTrue(idleUntil(() -> main.tabs.get(2).loadingView.getVisibility() == View.GONE));
			cash = tab(main, 3);
			assertTrue(idleUntil(() -> main.tabs.get(3).loadingView.getVisibility() == View.GONE));
			closed = Robolectric.buildActivity(YiCuoShiActivity.class).setup().get();
			assertTrue(idleUntil(() -> !loadingShown()));
		} finally {
			server.setDown(false);
		}
		// the user comes back to each screen: tabs reload when shown again, the closed list on a pull
		tab(main, 2);
		assertTrue(idleUntil(() -> texts(income, false).contains("Lv1")));
		tab(main, 3);
		assertTrue(idleUntil(() -> texts(cash, true).contains("12.50")));
		((PullListView) closed.findViewById(R.id.listview)).refresh();
		assertTrue(idleUntil(() -> texts(closed.getWindow().getDecorView(), true).contains("￥3.50")));
	}

	@Test
	public void failedPullOnClosedTasksEndsTheRefresh() throws Exception {
		Activity closed = Robolectric.buildActivity(YiCuoShiActivity.class).setup().get();
		assertTrue(idleUntil(() -> !loadingShown()));
		PullListView list = (PullListView) closed.findViewById(R.id.listview);
		server.setDown(true);
		try {
			list.refresh();
			// Adapter position 0 is the header wrapper added by PullListView, whose only child is
			// the header text.
			TextView header = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
			assertEquals("正在刷新...", header.getText().toString());
			// The failed request still has to end the refresh, which collapses the header to GONE.
			assertTrue(idleUntil(() -> header.getVisibility() == View.GONE));
		} finally {
			server.setDown(false);
		}
	}

}
