/*
 * Drives the task-square tab of the main activity against the test server and checks what its pull
 * list shows and does. Before each test, setUp sets a page size of eight, a balance of 1250
 * hundredths for user 10001 and a logged-in user. start() then launches the app, hooks a counter
 * onto the request queue for task-list requests and waits for the first page. rows(), row(),
 * rowTexts() and footer() scroll the list and idle the main looper so that rows are laid out
 * before they are read. The tests cover header figures, refresh, load-more paging, SDK ads, row
 * taps and server failures.
 */
package com.library.xlmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;
import com.baidu.mobads.appoffers.data.NativeManager;
import com.baidu.mobads.appoffers.data.NativeResponse;
import com.library.xlmobi.activity.AppinviteFriendActivity;
import com.library.xlmobi.activity.CpaTaskInfo;
import com.library.xlmobi.activity.TaskCenterPageActivity;
import com.library.xlmobi.entity.QdiAliad;
import com.library.xlmobi.entity.QdiData;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.view.PullListView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The task square: list of ads and tasks with header figures, refresh, load more, SDK ads, taps and failures. */
public class TaskSquareTest extends AppTest {
	/**
	 * Titles of the three ad rows that the server puts ahead of the tasks on the first page, which
	 * is why many counts below read 3 + n.
	 */
	static final String[] ADS = {"天天记账", "快看天气", "步步计步"};
	MainActivity main;
	PullListView list;
	/**
	 * Counts of task-list requests seen queued and finished since start() hooked the listener;
	 * when the two are equal, no such request is in flight, and tests wait on that before counting
	 * requests or changing the server.
	 */
	int qdiQueued, qdiFinished;

	@Before
	public void setUp() {
		// Registered with no responses here, so the list holds only server ads; the SDK ad test
		// registers its own response before calling start().
		NativeManager.register();
		server.setPageSize(8);
		// The balance is in hundredths, so 1250 appears on the tab as 12.50.
		server.setBalance("10001", 1250);
		login(true);
	}

	/** Starts the app and waits for the first page; counts the task requests the app sends. */
	private void start() throws Exception {
		main = startMain();
		list = (PullListView) main.tabs.get(0).view.findViewById(R.id.listview);
		// Only URLs under the task-list path are counted, so avatar, image or report requests do
		// not disturb the equality checks.
		ApiClient.getRequestQueue(main).addRequestEventListener((r, event) -> {
			if (!r.getUrl().startsWith("http://tasks.example/qdi")) return;
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) qdiQueued++;
			if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) qdiFinished++;
		});
		// Both conditions are needed: rows can arrive before the loading view is hidden, and tests
		// that act at once would otherwise race it.
		assertTrue(idleUntil(() -> rows() > 0 && loading().getVisibility() == View.GONE));
	}

	private int rows() {
		// Header and footer views are adapter positions too, so they are subtracted; with two
		// headers, one footer and an adapter count of 14, this gives 11 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View loading() {
		return main.tabs.get(0).loadingView;
	}

	/** Scrolls list position k onto the screen and returns its row view. */
	private static View row(ListView lv, int k) {
		lv.setSelection(k);
		// setSelection only takes effect on the next layout pass, which runs when the paused main
		// looper is idled; without it the first visible position would still be the old one.
		shadowOf(Looper.getMainLooper()).idle();
		return lv.getChildAt(k - lv.getFirstVisiblePosition());
	}

	/** Texts of every row, scrolled onto the screen one by one. */
	private List<String> rowTexts() {
		List<String> out = new ArrayList<String>();
		// Data rows start right after the headers, so the loop runs from the header count for
		// rows() positions, and each row is scrolled into view because off-screen rows have no
		// child view.
		for (int k = list.getHeaderViewsCount(); k < list.getHeaderViewsCount() + rows(); k++) out.addAll(texts(row(list, k), true));
		return out;
	}

	/** The footer's text, scrolled onto the screen. */
	private TextView footer() {
		// Scrolls half a screen at a time until the last adapter position, the footer, is laid
		// out.
		while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1) {
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the footer is visible it is the last child of the list, and its first child holds
		// the footer text.
		return (TextView) ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
	}

	private String text(int id) {
		return ((TextView) main.tabs.get(0).view.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsAdsTasksMessagesSlidesFiguresBalanceAndId() throws Exception {
		start();
		View tab = main.tabs.get(0).view;
		List<String> top = texts(tab, true);
		// The balance of 1250 hundredths appears here as 12.50, next to the user id.
		assertTrue(top.toString(), top.contains("ID:10001") && top.contains("12.50"));
		assertEquals("￥42.50", text(R.id.total_rev));
		assertEquals("￥2.00", text(R.id.lost_rev));
		ViewFlipper flipper = (ViewFlipper) tab.findViewById(R.id.flipper);
		String[] msgs = {"欢迎来到任务广场，转发任务即可赚取收益", "用户10086 刚刚兑换了 10元话费", "新手任务完成可得 2.00 元奖励"};
		// The flipper shows one child at a time, so each message is brought up before its text is
		// checked.
		for (int i = 0; i < msgs.length; i++) {
			flipper.setDisplayedChild(i);
			assertTrue(texts(flipper, false).contains(msgs[i]));
		}
		ViewPager slides = (ViewPager) ((ViewGroup) tab.findViewById(R.id.slideview)).getChildAt(0);
		assertEquals(3, slides.getAdapter().getCount());
		// Three ad rows plus one page of eight tasks.
		assertEquals(3 + 8, rows());
		List<String> shown = rowTexts();
		for (String ad : ADS) assertTrue(ad, shown.contains(ad));
		assertTrue(shown.contains("+1.50元") && shown.contains("城市美食节·限时转发") && shown.contains("周末亲子游·分享有礼"));
	}

	@Test
	public void pullToRefreshReloadsListAndBalance() throws Exception {
		start();
		footer().performClick();
		// With twelve tasks on the server, the second page of eight adds only four more.
		assertTrue(idleUntil(() -> rows() == 3 + 12));
		server.setBalance("10001", 9999);
		// A refresh replaces the list instead of appending to it, so the count drops back from 3 +
		// 12 to one page of 3 + 8, and the new balance of 9999 hundredths reaches both figures.
		list.refresh();
		assertTrue(idleUntil(() -> rows() == 3 + 8 && text(R.id.total_rev).equals("￥129.99")));
		assertTrue(idleUntil(() -> texts(main.tabs.get(0).view, true).contains("99.99")));
		list.scrollListBy(-list.getHeight()); // to the top, where the pull header sits
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getFirstVisiblePosition());
		// The pull header shows this text while a refresh is running; its absence at the top shows
		// the refresh state was ended.
		assertFalse(texts(list, true).contains("正在刷新..."));
	}

	@Test
	public void loadMoreAppendsNextPageAndLastPageEndsIt() throws Exception {
		server.setPageSize(5);
		start();
		assertEquals(3 + 5, rows());
		// Page size five over twelve tasks gives pages of 5, 5 and 2; the short third page is what
		// ends paging.
		assertEquals("点击加载更多", footer().getText().toString());
		footer().performClick();
		assertTrue(idleUntil(() -> rows() == 3 + 10));
		assertTrue(rowTexts().contains("110")); // left times of the 10th task
		footer().performClick();
		// Waiting for the counters to match ensures no page request is still pending when the
		// count is taken as a baseline.
		assertTrue(idleUntil(() -> rows() == 3 + 12 && qdiFinished == qdiQueued));
		int sent = qdiQueued;
		footer().performClick();
		assertEquals("没有更多了", footer().getText().toString());
		// The tap after the last page sends no new task-list request.
		assertEquals(sent, qdiQueued);
	}

	@Test
	public void failedLoadMoreIsAskedForAgain() throws Exception {
		start();
		server.setDown(true);
		try {
			footer().performClick();
			// Waits until the failed request has finished, so the server comes back only after the
			// failure has been handled.
			assertTrue(idleUntil(() -> qdiFinished == qdiQueued));
		} finally {
			server.setDown(false);
		}
		footer().performClick();
		// The failure did not mark the list as ended, so the next tap loads the second page.
		assertTrue(idleUntil(() -> rows() == 3 + 12));
	}

	@Test
	public void messagesAreShownOnceAfterLoadMore() throws Exception {
		start();
		footer().performClick();
		assertTrue(idleUntil(() -> rows() == 3 + 12));
		// The page-two response does not add the scrolling messages to the flipper a second time.
		assertEquals(3, ((ViewFlipper) main.tabs.get(0).view.findViewById(R.id.flipper)).getChildCount());
	}

	@Test
	public void pageWithoutAdsShowsTasks() throws Exception {
		server.setAliad(false);
		try {
			start();
		} finally {
			// Ads are switched back on in finally so that a failing start() does not leave later
			// tests without ads.
			server.setAliad(true);
		}
		assertEquals(8, rows());
	}

	@Test
	public void sdkAdsArePostedWithTheListAndShownAsAds() throws Exception {
		NativeManager.register(new NativeResponse("极速浏览器", "轻快上网|安装即得奖励", "http://tasks.example/img/sdk.png", 4096, "com.example.sdk", 300));
		start();
		// The registered SDK ad adds a fourth ad row; its price of 300 hundredths shows as +3.00元,
		// and only the part of the description before '|' is expected on the row.
		assertEquals(4 + 8, rows());
		List<String> shown = rowTexts();
		assertTrue(shown.toString(), shown.contains("极速浏览器") && shown.contains("+3.00元") && shown.contains("轻快上网"));
		// The SDK ad is placed directly after the three server ads, at data position 3.
		QdiAliad ad = (QdiAliad) list.getAdapter().getItem(list.getHeaderViewsCount() + 3);
		assertEquals("1", ad.getIs_bd_sdk());
		assertEquals("com.example.sdk", ad.getSchemaURL());
		footer().performClick(); // the next page does not post the ad again
		assertTrue(idleUntil(() -> rows() > 4 + 8));
		// Paging on reaches 4 + 12, so the SDK ad row is not added a second time.
		assertEquals(4 + 12, rows());
	}

	@Test
	public void moreAdsWithNullSdkListEndsTheAdFooter() throws Exception {
		start();
		NativeManager.register((NativeResponse[]) null);
		// Data position 2 is the last of the three server ads, the row that carries the more-ads
		// button.
		int last = list.getHeaderViewsCount() + 2;
		row(list, last).findViewById(R.id.taska_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, row(list, last).findViewById(R.id.taska_more).getVisibility());
	}

	@Test
	public void tappingRowOpensTheItemShownAtThatRow() throws Exception {
		start();
		int first = list.getHeaderViewsCount();
		// The list has two header views, so data rows start at position 2.
		assertEquals(2, first);
		for (int k = first; k < first + rows(); k++) {
			View r = row(list, k);
			List<String> shown = texts(r, true);
			// Position and id are both adapter positions, headers included.
			list.performItemClick(r, k, k);
			Intent started = shadowOf(main).getNextStartedActivity();
			// The first three data rows are ads and open the ad details screen; the rest are tasks
			// and open the task page, each with the item shown on that row.
			if (k < first + 3) {
				assertEquals(CpaTaskInfo.class.getName(), started.getComponent().getClassName());
				assertTrue(shown.contains(((QdiAliad) started.getSerializableExtra("qdiAliad")).getTitle()));
			} else {
				assertEquals(TaskCenterPageActivity.class.getName(), started.getComponent().getClassName());
				QdiData task = (QdiData) started.getSerializableExtra("qdidata");
				assertTrue(shown.contains(task.getTitle()) && shown.contains(task.getLeft_times()));
			}
		}
		// Each tap started exactly one screen, so none is left over.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void tappingHeaderOrFooterRowOpensNothing() throws Exception {
		start();
		list.performItemClick(row(list, 1), 1, 1);
		// The last adapter position is the footer, which has no item behind it.
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void failedRequestLeavesSquareUsableAndRefreshRecovers() throws Exception {
		server.setDown(true);
		try {
			main = startMain();
			list = (PullListView) main.tabs.get(0).view.findViewById(R.id.listview);
			// Only the loading view is waited for here, since no rows arrive while the server is
			// down.
			assertTrue(idleUntil(() -> loading().getVisibility() == View.GONE));
			assertEquals(0, rows());
		} finally {
			server.setDown(false);
		}
		list.refresh();
		// A manual refresh after the failure loads both the list and the balance.
		assertTrue(idleUntil(() -> rows() == 3 + 8 && texts(main.tabs.get(0).view, true).contains("12.50")));
		assertEquals(View.GONE, loading().getVisibility());
	}

	@Test
	public void inviteFiguresOpenAfterFailedFirstLoad() throws Exception {
		server.setDown(true);
		try {
			main = startMain();
			assertTrue(idleUntil(() -> loading().getVisibility() == View.GONE));
		} finally {
			server.setDown(false);
		}
		// This entry in the header still works when the first load failed.
		main.tabs.get(0).view.findViewById(R.id.yicuoshi).performClick();
		assertEquals(AppinviteFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedRegistrationReportWaitsForRefresh() throws Exception {
		server.setDown(true);
		int[] sent = {0};
		try {
			main = startMain();
			list = (PullListView) main.tabs.get(0).view.findViewById(R.id.listview);
			ApiClient.getRequestQueue(main).addRequestEventListener((r, event) -> {
				if (r.getUrl().contains("/cbnfopn/") && event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent[0]++;
			});
			// Idles for one second of wall time; the result is not checked because the condition
			// only becomes true once that time has passed.
			long end = System.currentTimeMillis() + 1000;
			idleUntil(() -> System.currentTimeMillis() > end);
		} finally {
			server.setDown(false);
		}
		// No registration report is queued while the server is down; the report is sent only after
		// the refresh that follows.
		assertEquals(0, sent[0]);
		list.refresh();
		assertTrue(idleUntil(AppPrefs::isBindXg));
	}
}
