/*
 * Drives the task square's app-download ads end to end under Robolectric. A test taps an ad row in
 * MainActivity, builds CpaTaskInfo from the intent it started for a result, and clicks its state
 * button. It then takes the DownloadService intent the app started and runs the service by hand.
 * Progress reaches the button through the main looper, which stepMainLooper runs one task at a
 * time so each shown text can be recorded. Record state is read back from the DownloadDao
 * singleton, where the tests expect status 1 while downloading, 3 once downloaded, 4 after a
 * failure and 5 after the package is installed.
 */
package com.library.xlmobi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mobads.appoffers.data.NativeManager;
import com.baidu.mobads.appoffers.data.NativeResponse;
import com.library.xlmobi.activity.CpaTaskInfo;
import com.library.xlmobi.config.AppConfig;
import com.library.xlmobi.db.DownloadDao;
import com.library.xlmobi.entity.ActionNames;
import com.library.xlmobi.entity.DownloadRecord;
import com.library.xlmobi.entity.MulThreadData;
import com.library.xlmobi.entity.QdiAliad;
import com.library.xlmobi.utils.DownloadService;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** App-download tasks from the task square: CpaTaskInfo, DownloadService/DownloadTask, install broadcast, countdown. */
public class DownloadTaskTest extends AppTest {
	/**
	 * User id whose server balance and report link the tests check after login(true).
	 */
	static final String USER = "10001";

	/** Each test is a fresh install: the app's DownloadDao singleton and download dir would otherwise keep the last test's. */
	@Before
	@After
	public void freshInstall() throws Exception {
		// DownloadDao holds its singleton in a private static field named instance, so reflection
		// is the way to reset it from a test.
		Field instance = DownloadDao.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The old instance is closed before the field is cleared, so the next getInstance call
		// builds a new one instead of handing back this test's.
		if (instance.get(null) != null) ((DownloadDao) instance.get(null)).close();
		instance.set(null, null);
		// listFiles returns null while the directory does not exist, which the loop condition
		// allows. Only direct entries are deleted, and that includes the empty folder the
		// temp-file test creates at the .tmp path.
		File[] files = new File(AppConfig.downloadDir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) files[i].delete();
	}

	@Test
	public void appAdDownloadsInstallsOpensAndCountdownCreditsBalance() throws Exception {
		// Package of the ad titled 天天记账; serverApk fetches its apk bytes so the downloaded file
		// can be compared with them.
		String pkg = "com.example.app1";
		login(true);
		// Read before any task step so the credit can be checked as a difference.
		long before = server.getBalance(USER);
		MainActivity main = startMain();
		// The ad row starts CpaTaskInfo for a result. Its intent builds that screen here and is
		// handed back to main with the result at the end.
		ShadowActivity.IntentForResult open = tapAd(main, "天天记账");
		CpaTaskInfo cpa = Robolectric.buildActivity(CpaTaskInfo.class, open.intent).setup().get();
		TextView button = cpa.findViewById(R.id.downloadstate);
		assertEquals("立即下载", button.getText().toString());

		// The click only makes the app start DownloadService. startedService picks that intent
		// out, and runService executes it without idling the looper.
		button.performClick();
		runService(startedService());
		// The texts recorded on the way must include the full-progress one, so a jump straight to
		// the finished text would fail.
		List<String> shown = stepMainLooper(button);
		assertTrue(shown.toString(), shown.contains("下载中 100%"));
		assertEquals("下载完成", button.getText().toString());
		assertArrayEquals(serverApk(pkg), Files.readAllBytes(apkFile(pkg).toPath()));
		DownloadDao dao = DownloadDao.getInstance(cpa);
		// The record is polled with idleUntil until it reaches 3, the downloaded status, rather
		// than read once.
		assertTrue(idleUntil(() -> dao.findByPackageName(pkg).getDownloadStatus() == 3));
		// The installer intent is taken from the application's queue of started activities. It
		// must be ACTION_VIEW on the file Uri of the downloaded apk.
		Intent installer = shadowOf(cpa.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apkFile(pkg)), installer.getData());

		// packageAdded delivers PACKAGE_ADDED to the app's manifest receiver. After that, the
		// record is at 5 and the installed app has been launched.
		packageAdded(pkg);
		assertEquals(5, dao.findByPackageName(pkg).getDownloadStatus());
		assertEquals(pkg, shadowOf(cpa.getApplication()).getNextStartedActivity().getComponent().getPackageName());

		// The install also starts DownloadService again, so that intent is run too. idleFor then
		// moves the main looper's clock three minutes ahead instead of waiting in real time.
		runService(startedService());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertTrue(idleUntil(cpa::isFinishing));
		// Result code 1000 ends the task. The record is gone and the balance is 150 higher.
		assertEquals(1000, shadowOf(cpa).getResultCode());
		assertNull(dao.findByPackageName(pkg));
		assertEquals(before + 150, server.getBalance(USER));
		// Result 1000 makes main reload the square. With a balance of 1000 before, the list must
		// show (1000 + 150) / 100.0 formatted as 11.50. 快看天气 must still be listed, so an empty
		// list cannot pass the check.
		shadowOf(main).receiveResult(open.intent, 1000, null);
		// Back on the reloaded task square: the balance is credited and the finished ad has left the list.
		assertTrue(idleUntil(() -> texts(main.tabs.get(0).view, false).contains(String.format("%.2f", (before + 150) / 100.0))
				&& adPosition(main, "快看天气") >= 0 && adPosition(main, "天天记账") < 0));
	}

	@Test
	public void openTypeTwoOpensInstalledAppAndCountsDown() throws Exception {
		String pkg = "com.example.app3";
		login(true);
		long before = server.getBalance(USER);
		MainActivity main = startMain();
		ShadowActivity.IntentForResult open = tapAd(main, "步步计步");
		// The package is placed in the package manager before CpaTaskInfo is built, so the screen
		// offers to open the app instead of downloading it.
		installPackage(pkg);
		CpaTaskInfo cpa = Robolectric.buildActivity(CpaTaskInfo.class, open.intent).setup().get();
		TextView button = cpa.findViewById(R.id.downloadstate);
		assertEquals("打开", button.getText().toString());

		button.performClick();
		// Opening starts the app from the activity itself; a DownloadService intent follows.
		assertEquals(pkg, shadowOf(cpa).getNextStartedActivity().getComponent().getPackageName());
		runService(startedService());
		// The stored report link is a3- followed by the user id, a3-10001 for USER.
		assertEquals("a3-" + USER, DownloadDao.getInstance(cpa).findByPackageName(pkg).getReportUrl());
		// Three minutes of looper time let the countdown run out; this ad credits 250, against 150
		// for the first one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertTrue(idleUntil(cpa::isFinishing));
		assertEquals(1000, shadowOf(cpa).getResultCode());
		assertEquals(before + 250, server.getBalance(USER));
	}

	@Test
	public void failedDownloadResetsButtonAndRetrySucceeds() throws Exception {
		String pkg = "com.example.app2";
		login(true);
		MainActivity main = startMain();
		CpaTaskInfo cpa = Robolectric.buildActivity(CpaTaskInfo.class, tapAd(main, "快看天气").intent).setup().get();
		TextView button = cpa.findViewById(R.id.downloadstate);
		button.performClick();
		Intent service = startedService();
		// The server goes down after the service intent has been taken but before it runs, so the
		// click path works and only the transfer fails.
		server.setDown(true);
		try {
			runService(service);
			assertTrue(idleUntil(() -> ShadowToast.showedToast("当前下载的任务失败了")));
		} finally {
			// Restored in finally so a failed assertion does not leave the server down for the
			// retry or for later tests.
			server.setDown(false);
		}
		// After the failure toast, the button offers the download again and the record stays at
		// status 4.
		assertEquals("立即下载", button.getText().toString());
		assertEquals(4, DownloadDao.getInstance(cpa).findByPackageName(pkg).getDownloadStatus());

		// The retry goes through a new service intent, and the finished apk must still equal the
		// server's bytes.
		button.performClick();
		runService(startedService());
		assertTrue(idleUntil(() -> "下载完成".equals(button.getText().toString())));
		assertArrayEquals(serverApk(pkg), Files.readAllBytes(apkFile(pkg).toPath()));
		assertTrue(idleUntil(() -> DownloadDao.getInstance(cpa).findByPackageName(pkg).getDownloadStatus() == 3));
	}

	@Test
	public void unreachableServerOrUnwritableTempFileFailsTheDownload() throws Exception {
		String pkg = "com.example.app2";
		login(true);
		MainActivity main = startMain();
		CpaTaskInfo cpa = Robolectric.buildActivity(CpaTaskInfo.class, tapAd(main, "快看天气").intent).setup().get();
		TextView button = cpa.findViewById(R.id.downloadstate);
		// First nothing answers at the download address, then a folder holds the temp file's name.
		for (int i = 0; i < 2; i++) {
			// Reset each round so the toast check cannot be satisfied by the previous round's
			// failure.
			ShadowToast.reset();
			button.performClick();
			Intent service = startedService();
			// Round 0 overwrites the app's url extra with port 1 on the loopback address, where
			// nothing normally listens, so the connection is refused. Round 1 creates a directory
			// at the .tmp path, so the service cannot open that path as a file.
			if (i == 0) service.putExtra("url", "http://127.0.0.1:1/" + pkg + ".apk");
			else new File(AppConfig.downloadDir, pkg + ".apk.tmp").mkdirs();
			runService(service);
			assertTrue(idleUntil(() -> ShadowToast.showedToast("当前下载的任务失败了")));
			// Each failure puts the button back to its download text, which is what lets the next
			// round click it again.
			assertEquals("立即下载", button.getText().toString());
		}
	}

	@Test
	public void reportRequestRetriesOnItsAdUnitAndDownloadsStillRun() throws Exception {
		login(true);
		MainActivity main = startMain();
		Application app = RuntimeEnvironment.getApplication();
		List<String> failed = new ArrayList<>();
		// Registered on the application for the fail action of ad unit r1 only; it collects each
		// action it receives.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				failed.add(i.getAction());
			}
		}, new IntentFilter(ActionNames.getRequestFailAction(app, "r1")));
		// A report request (type 1) to a server that does not answer, then a download.
		runService(new Intent(app, DownloadService.class).putExtra("requestType", 1).putExtra("requestMethodName", "GET")
				.putExtra("url", "http://127.0.0.1:1/report").putExtra("adunitid", "r1"));
		// The download that follows must finish while the report to the unreachable loopback port
		// is still failing.
		CpaTaskInfo cpa = Robolectric.buildActivity(CpaTaskInfo.class, tapAd(main, "快看天气").intent).setup().get();
		TextView button = cpa.findViewById(R.id.downloadstate);
		button.performClick();
		runService(startedService());
		assertTrue(idleUntil(() -> "下载完成".equals(button.getText().toString())));
		// The report is retried every 15 s, then given up with a broadcast on its own ad unit.
		assertTrue(idleUntil(() -> {
			// Each poll moves the main looper's clock 15 s ahead, so the retry delays pass without
			// real waiting. Polling stops once the receiver has seen the fail broadcast.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
			return !failed.isEmpty();
		}));
	}

	@Test
	public void resumedTaskHandlesEachDownloadBroadcastOnce() throws Exception {
		login(true);
		Intent open = tapAd(startMain(), "快看天气").intent;
		ActivityController<CpaTaskInfo> c = Robolectric.buildActivity(CpaTaskInfo.class, open).setup();
		// Two pause/resume rounds: a receiver added on each resume and not dropped on pause would
		// turn one broadcast into several toasts.
		c.pause().resume().pause().resume();
		int shown = ShadowToast.shownToastCount();
		// The fail action is built from the ad inside the qdiAliad extra the screen was opened
		// with.
		c.get().sendBroadcast(new Intent(ActionNames.getDownloadFailAction(c.get(), ((QdiAliad) open.getSerializableExtra("qdiAliad")).getAd())));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one more toast is expected.
		assertEquals(shown + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void halfFinishedDownloadResumesFromSavedThreadRows() throws Exception {
		// Thread rows are keyed by this url, which must be the one the service downloads from.
		String pkg = "com.example.app2", url = "http://tasks.example/apk/" + pkg + ".apk";
		login(true);
		MainActivity main = startMain();
		CpaTaskInfo cpa = Robolectric.buildActivity(CpaTaskInfo.class, tapAd(main, "快看天气").intent).setup().get();
		// Left by an interrupted download: block 1 of 5 done, half of block 2, the bytes so far in the .tmp file.
		byte[] apk = serverApk(pkg);
		// Example: a 1000-byte apk gives block 200. Row 0 is complete with 200 bytes and status 1,
		// row 1 has 100, and rows 2 to 4 have 0. The temp file holds the first 300 bytes, so the
		// resumed download starts at 30%.
		int block = apk.length / 5;
		List<MulThreadData> rows = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			MulThreadData row = new MulThreadData();
			row.setDownloadurl(url);
			row.setThreadid(i);
			row.setDownlength(i == 0 ? block : i == 1 ? block / 2 : 0);
			row.setDownloadstatu(i == 0 ? 1 : 0);
			rows.add(row);
		}
		DownloadDao.getInstance(cpa).saveThreadInfos(rows);
		File tmp = new File(AppConfig.downloadDir, pkg + ".apk.tmp");
		// The download directory may not have been created yet.
		tmp.getParentFile().mkdirs();
		// Mode rw creates the file, and bytes 0 up to block + block / 2 are written as the
		// finished part.
		try (RandomAccessFile out = new RandomAccessFile(tmp, "rw")) {
			out.write(apk, 0, block + block / 2);
		}

		TextView button = cpa.findViewById(R.id.downloadstate);
		button.performClick();
		runService(startedService());
		List<String> shown = stepMainLooper(button);
		String first = null;
		for (String s : shown) if (first == null && s.startsWith("下载中 ")) first = s;
		// The prefix 下载中 plus a space is four characters, and the last one is the percent sign.
		// For example, 下载中 37% leaves 37.
		assertTrue(shown.toString(), Integer.parseInt(first.substring(4, first.length() - 1)) >= 30);
		assertEquals("下载完成", button.getText().toString());
		assertArrayEquals(apk, Files.readAllBytes(apkFile(pkg).toPath()));
		assertTrue(idleUntil(() -> DownloadDao.getInstance(cpa).findByPackageName(pkg).getDownloadStatus() == 3));
		// The thread rows are removed once the download completes.
		assertTrue(DownloadDao.getInstance(cpa).getThreadInfos(url).isEmpty());
	}

	@Test
	public void reopenedTaskFollowsItsDownloadRecordStatus() throws Exception {
		String pkg = "com.example.app1";
		login(true);
		MainActivity main = startMain();
		Intent open = tapAd(main, "天天记账").intent;
		// One template is inserted anew each round and deleted before the next, so it is never
		// inserted twice.
		DownloadDao dao = DownloadDao.getInstance(main);
		DownloadRecord record = new DownloadRecord();
		record.setPackageName(pkg);
		record.setAdUnitId("a1");
		record.setSavePath(AppConfig.downloadDir);
		record.setFileName(pkg + ".apk");
		// Indexed by status code; the loop never uses indexes 0 and 2.
		String[] expected = {null, "下载中", null, "立即安装", "立即下载", "继续体验"};
		// Status 3 comes last because its round clicks the button, which removes the record
		// itself.
		for (int status : new int[] {1, 4, 5, 3}) {
			dao.insert(record);
			dao.updateState(pkg, status);
			// Each round builds a new CpaTaskInfo from the same intent, so the screen reads the
			// record as just set.
			ActivityController<CpaTaskInfo> c = Robolectric.buildActivity(CpaTaskInfo.class, open).setup();
			assertEquals(expected[status], ((TextView) c.get().findViewById(R.id.downloadstate)).getText().toString());
			// A stale downloading record (no current task) and a failed one are dropped; the others stay.
			assertEquals(status == 3 || status == 5, dao.findByPackageName(pkg) != null);
			if (status != 3) {
				dao.deleteByPackageName(pkg);
				c.pause().stop().destroy();
				continue;
			}
			// Downloaded but the file is gone: installing drops the record and downloads again.
			c.get().findViewById(R.id.downloadstate).performClick();
			// No apk exists, since freshInstall emptied the download directory and nothing was
			// downloaded here. The new download intent names the package, and the record is
			// already gone.
			assertEquals(pkg, startedService().getStringExtra("packageName"));
			assertNull(dao.findByPackageName(pkg));
		}
	}

	@Test
	public void sdkAdDownloadsThroughNativeResponse() throws Exception {
		// Registers the response the SDK ad list returns, so the square shows 口袋笔记 as an ad.
		NativeManager.register(new NativeResponse("口袋笔记", "随手记下好想法", "http://tasks.example/img/sdk1.png", 2048, "com.example.sdk1", 120));
		try {
			login(true);
			MainActivity main = startMain();
			ActivityController<CpaTaskInfo> c = Robolectric.buildActivity(CpaTaskInfo.class, tapAd(main, "口袋笔记").intent).setup();
			TextView button = c.get().findViewById(R.id.downloadstate);
			assertEquals("立即下载", button.getText().toString());
			button.performClick();
			// Along this SDK path, the progress text has no space before the percentage, unlike
			// the text seen in the service tests.
			assertTrue(idleUntil(() -> "下载中100%".equals(button.getText().toString())));
			// Installed by the SDK: back on the screen the task waits for the list to refresh.
			c.pause().resume();
			assertEquals("任务进行中，返回列表刷新", ShadowToast.getTextOfLatestToast());
			assertEquals("立即下载", button.getText().toString());
		} finally {
			// Runs even when an assertion fails, re-registering with no responses.
			NativeManager.register();
		}
	}

	/** Scrolls the task square to the ad titled title and taps its row. */
	private static ShadowActivity.IntentForResult tapAd(MainActivity main, String title) throws Exception {
		// The square loads asynchronously, so the ad's position is awaited first.
		assertTrue(idleUntil(() -> adPosition(main, title) >= 0));
		ListView list = (ListView) main.tabs.get(0).view.findViewById(R.id.listview);
		int pos = adPosition(main, title);
		// ListView has child views only for laid-out rows, hence the scroll and idle. The child
		// index is the position minus the first visible one; for example, position 12 with first
		// visible 10 gives child 2.
		list.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		// Guards that the view about to be tapped really is the ad's row.
		assertTrue(texts(row, true).contains(title));
		// Passes the row, position and adapter id, as a real tap would.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** The position of the ad titled title in the task square's list, or -1. */
	private static int adPosition(MainActivity main, String title) {
		ListView list = (ListView) main.tabs.get(0).view.findViewById(R.id.listview);
		// A null adapter means the list has not loaded, and items that are not QdiAliad are
		// skipped; either way the result can be -1.
		for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++)
			if (list.getAdapter().getItem(p) instanceof QdiAliad && ((QdiAliad) list.getAdapter().getItem(p)).getTitle().equals(title)) return p;
		return -1;
	}

	/** The next intent the app started DownloadService with (other started services are passed over). */
	private static Intent startedService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		assertTrue(idleUntil(() -> {
			// getNextStartedService removes each intent it returns. Intents for other services are
			// dropped, and the loop stops at the first match so later ones stay queued.
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedService()) != null; )
				if (i.getComponent().getClassName().equals(DownloadService.class.getName())) found[0] = i;
			return found[0] != null;
		}));
		return found[0];
	}

	/** Starts DownloadService with the app's intent as the system does (no looper idling, so the test sees the progress). */
	private static void runService(Intent intent) {
		// The service is created and given onStartCommand by hand with flags 0 and startId 1.
		// Nothing idles the main looper, so what the service posts stays queued for
		// stepMainLooper.
		Robolectric.buildService(DownloadService.class, intent).create().get().onStartCommand(intent, 0, 1);
	}

	/** Runs the main looper one task at a time until the button shows the download done; returns the texts it showed. */
	private static List<String> stepMainLooper(TextView button) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		List<String> shown = new ArrayList<>();
		// The limit is ten seconds of wall-clock time because work posted from outside the main
		// looper arrives in real time.
		for (long end = System.currentTimeMillis() + 10000; !"下载完成".equals(button.getText().toString()) && System.currentTimeMillis() < end; ) {
			// With nothing queued, sleeping 10 ms gives posted work time to arrive.
			if (looper.isIdle()) Thread.sleep(10);
			else {
				looper.runOneTask();
				// The text is recorded after every task, so quickly replaced progress values are
				// still seen.
				shown.add(button.getText().toString());
			}
		}
		return shown;
	}

	/** The system's part of an install: the manifest's receivers of PACKAGE_ADDED get package:pkg. */
	private static void packageAdded(String pkg) throws Exception {
		// The package is added first so that the launch following the install can resolve.
		installPackage(pkg);
		Application app = RuntimeEnvironment.getApplication();
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		// Asks which manifest receivers take PACKAGE_ADDED with package: data; exactly one is
		// expected, and it is instantiated by reflection and called directly.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
		// Runs what the receiver posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void installPackage(String pkg) {
		// Gives pkg a MAIN/LAUNCHER activity in the shadow package manager, so a launcher intent
		// for the package resolves; addActivityIfNotPresent keeps a second call from adding it
		// twice.
		ComponentName c = new ComponentName(pkg, pkg + ".MainActivity");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, launcher);
	}

	private static File apkFile(String pkg) {
		return new File(AppConfig.downloadDir, pkg + ".apk");
	}

	private static byte[] serverApk(String pkg) throws Exception {
		// Reads the apk over HTTP from the same address the tests use for the download, giving the
		// bytes the downloaded file must reproduce.
		HttpURLConnection c = (HttpURLConnection) new URL("http://tasks.example/apk/" + pkg + ".apk").openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
