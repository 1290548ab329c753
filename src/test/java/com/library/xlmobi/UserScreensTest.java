/*
 * Walks through the user-centre screens and the other screens reached from the tabs of the main
 * activity, against the test server. Each test starts the main activity, taps an entry on one of
 * its tabs, builds the started screen from the captured intent with open() or build(), fills
 * fields with type() and waits for the screen to finish or for a toast. Screens started for a
 * result get their result code handed back to the main activity by hand, so the tab can refresh.
 * withdraw() places an order through the app's own client to set up server state that record and
 * task screens read.
 */
package com.library.xlmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.library.xlmobi.activity.AppinviteFriendActivity;
import com.library.xlmobi.activity.BindActivity;
import com.library.xlmobi.activity.CuserwitLogActivity;
import com.library.xlmobi.activity.HelpActivity;
import com.library.xlmobi.activity.LevelExplainActivity;
import com.library.xlmobi.activity.LoginActivity;
import com.library.xlmobi.activity.NeedBackActivity;
import com.library.xlmobi.activity.TiXianZActivity;
import com.library.xlmobi.mvp.ui.activity.NewTaskActivity;
import com.library.xlmobi.mvp.ui.activity.PublishActivity;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The user centre's screens and the other screens the first commit's buttons start. */
public class UserScreensTest extends AppTest {
	@Test
	public void loginFromUserCentreShowsNicknameAndAvatar() throws Exception {
		MainActivity main = startMain();
		final View user = tab(main, 4);
		assertTrue(texts(user, false).contains("点击头像登录"));
		user.findViewById(R.id.headImageView).performClick();
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		// The user centre starts the login screen with request code 3009, and a login that
		// succeeds returns 3002.
		assertEquals(3009, req.requestCode);
		LoginActivity login = build(LoginActivity.class, req.intent);
		login.findViewById(R.id.login_wx).performClick();
		final WXEntryActivity wx = open(login, WXEntryActivity.class);
		assertTrue(idleUntil(() -> login.isFinishing() && wx.isFinishing()));
		assertEquals(3002, shadowOf(login).getResultCode());
		// Robolectric does not return results on its own, so the login result is handed to the
		// main activity here, which makes the user tab reload.
		shadowOf(main).receiveResult(req.intent, 3002, null);
		// The expected nickname is read from the server's data for the WeChat user id that the
		// login stored.
		String name = JSON.parseObject(server.userJson(AppPrefs.getWxUserId())).getString("nickname");
		assertTrue(texts(user, false).contains(name));
		final ImageView avatar = (ImageView) user.findViewById(R.id.headImageView);
		// ImageLoader hands the bitmap over 100 ms later, so the looper's clock is moved on too.
		assertTrue(idleUntil(() -> {
			// Each poll moves the looper clock on by 100 ms so that the delayed bitmap handover
			// can run; a width of 64 shows the server image arrived.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64;
		}));
	}

	@Test
	public void failedWechatLoginSaysSoAndStays() throws Exception {
		MainActivity main = startMain();
		View user = tab(main, 4);
		user.findViewById(R.id.headImageView).performClick();
		LoginActivity login = open(main, LoginActivity.class);
		login.findViewById(R.id.login_wx).performClick();
		// The server goes down only after the login screen has been started, so only the WeChat
		// step fails.
		server.setDown(true);
		try {
			final WXEntryActivity wx = open(login, WXEntryActivity.class);
			assertTrue(idleUntil(() -> wx.isFinishing()));
		} finally {
			server.setDown(false);
		}
		assertTrue(ShadowToast.showedToast("登录失败"));
		assertFalse(login.isFinishing());
		// A failed login leaves no stored WeChat user.
		assertEquals("", AppPrefs.getWxUserJson());
		assertTrue(texts(user, false).contains("点击头像登录"));
	}

	@Test
	public void logoutAsksToLogInAgain() throws Exception {
		login(true);
		MainActivity main = startMain();
		View user = tab(main, 4);
		assertTrue(texts(user, false).contains("演示用户"));
		// After clear, the avatar asks for a login again, with the same request code 3009.
		user.findViewById(R.id.clear).performClick();
		user.findViewById(R.id.headImageView).performClick();
		assertEquals(3009, shadowOf(main).getNextStartedActivityForResult().requestCode);
		user.findViewById(R.id.ziliao).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，是否现在登录？", shadowOf(dialog).getMessage().toString());
		// The positive button of the dialog opens the login screen for a result, just as the
		// avatar does.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
		assertEquals(3009, req.requestCode);
	}

	@Test
	public void withdrawalWithoutPhoneBindsPhoneFirst() throws Exception {
		// The user logs in without a bound phone, so the Alipay entry first asks to bind one, with
		// request code 3008.
		login(false);
		MainActivity main = startMain();
		View cash = tab(main, 3);
		cash.findViewById(R.id.zhifubao).performClick();
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3008, req.requestCode);
		final BindActivity bind = build(BindActivity.class, req.intent);
		type(bind, R.id.bind_phone, "13900000000");
		bind.findViewById(R.id.bind_getcode).performClick();
		assertTrue(idleUntil(() -> ShadowToast.showedToast("验证码已发送")));
		// The code typed in is the one the test server generated for that number.
		type(bind, R.id.bind_code, server.getPhoneCode("13900000000"));
		bind.findViewById(R.id.bind_submit).performClick();
		assertTrue(idleUntil(() -> bind.isFinishing()));
		assertEquals(3002, shadowOf(bind).getResultCode());
		// Once the bind result 3002 reaches the main activity, the same entry opens the Alipay
		// withdrawal screen directly.
		shadowOf(main).receiveResult(req.intent, 3002, null);
		cash.findViewById(R.id.zhifubao).performClick();
		assertEquals(TiXianZActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void inviteFriendsShowsFiguresLinkAndRecord() throws Exception {
		login(true);
		MainActivity main = startMain();
		main.tabs.get(0).view.findViewById(R.id.ll_yao).performClick();
		final AppinviteFriendActivity invite = open(main, AppinviteFriendActivity.class);
		final View root = invite.findViewById(android.R.id.content);
		// The phone number belongs to the invite record, which arrives last, so its presence means
		// the figures and link are loaded too.
		assertTrue(idleUntil(() -> texts(root, false).contains("13800138002")));
		List<String> seen = texts(root, false);
		assertTrue(seen.toString(), seen.contains("已邀请好友：3人    邀请收益：2.00元"));
		// The invite link ends with the user id 10001.
		assertTrue(seen.contains("http://tasks.example/invite/10001"));
		assertTrue(seen.contains("进行中"));
		assertTrue(seen.contains("1.00元"));
	}

	@Test
	public void withdrawalRecordsListTheUsersWithdrawals() throws Exception {
		login(true);
		MainActivity main = startMain();
		// Places an order of 100 hundredths, which the record list shows as 1.00元.
		withdraw(main, "100");
		tab(main, 3).findViewById(R.id.rawalrecord).performClick();
		CuserwitLogActivity log = open(main, CuserwitLogActivity.class);
		final View root = log.findViewById(android.R.id.content);
		assertTrue(idleUntil(() -> texts(root, false).contains("支付宝 1.00元")));
		assertTrue(texts(root, false).contains("处理中"));
	}

	@Test
	public void levelTableFromIncomePage() throws Exception {
		login(true);
		MainActivity main = startMain();
		tab(main, 2).findViewById(R.id.level_explain).performClick();
		LevelExplainActivity levels = open(main, LevelExplainActivity.class);
		final View root = levels.findViewById(android.R.id.content);
		// LV3 is waited for as a sign that the level table has loaded.
		assertTrue(idleUntil(() -> texts(root, false).contains("LV3")));
		List<String> seen = texts(root, false);
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("所需经验", "300经验", "收益+3%")));
	}

	@Test
	public void feedbackIsSentAndThanked() throws Exception {
		login(true);
		MainActivity main = startMain();
		tab(main, 4).findViewById(R.id.fankui).performClick();
		final NeedBackActivity feedback = open(main, NeedBackActivity.class);
		type(feedback, R.id.feedback_content, "提现到账很快");
		type(feedback, R.id.feedback_contact, "13900000000");
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertTrue(idleUntil(() -> feedback.isFinishing()));
		assertTrue(ShadowToast.showedToast("感谢您的反馈"));
	}

	@Test
	public void publishSendsPost() throws Exception {
		login(true);
		MainActivity main = startMain();
		tab(main, 4).findViewById(R.id.publsh).performClick();
		final PublishActivity publish = open(main, PublishActivity.class);
		type(publish, R.id.publish_title, "周末活动");
		type(publish, R.id.publish_content, "一起来转发赚零钱");
		publish.findViewById(R.id.publish_submit).performClick();
		assertTrue(idleUntil(() -> publish.isFinishing()));
		assertTrue(ShadowToast.showedToast("发布成功"));
	}

	@Test
	public void newUserTasksShowEachLevelDoneOrNot() throws Exception {
		login(true);
		MainActivity main = startMain();
		withdraw(main, "100");
		main.tabs.get(0).view.findViewById(R.id.ll_new).performClick();
		// The entry does not start its screen at once, so the test idles until an intent is
		// queued.
		assertTrue(idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
		NewTaskActivity tasks = open(main, NewTaskActivity.class);
		List<String> seen = texts(tasks.findViewById(android.R.id.content), false);
		// Task one (a bound phone) depends on whether another test bound one first.
		assertTrue(seen.toString(), seen.contains("新手任务二    未完成"));
		// The withdrawal placed at the start of this test is the state under which task three
		// reads as done.
		assertTrue(seen.contains("新手任务三    已完成"));
	}

	@Test
	public void helpFromUserCentre() throws Exception {
		MainActivity main = startMain();
		tab(main, 4).findViewById(R.id.help).performClick();
		HelpActivity help = open(main, HelpActivity.class);
		List<String> seen = texts(help.findViewById(android.R.id.content), false);
		assertTrue(seen.contains("帮助"));
		// The body text comes from the app's own string resource.
		assertTrue(seen.contains(help.getString(R.string.help_text)));
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		// No phone is bound, so the Alipay entry leads to the bind screen, used here to check its
		// empty-field messages.
		login(false);
		MainActivity main = startMain();
		tab(main, 3).findViewById(R.id.zhifubao).performClick();
		BindActivity bind = open(main, BindActivity.class);
		bind.findViewById(R.id.bind_getcode).performClick();
		// An empty phone number is refused before any code is requested.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.bind_phone, "13900000000");
		bind.findViewById(R.id.bind_submit).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// A refused form keeps its screen open.
		assertFalse(bind.isFinishing());

		View user = tab(main, 4);
		user.findViewById(R.id.fankui).performClick();
		NeedBackActivity feedback = open(main, NeedBackActivity.class);
		type(feedback, R.id.feedback_contact, "13900000000");
		// Content of only spaces counts as empty.
		type(feedback, R.id.feedback_content, "   ");
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		user.findViewById(R.id.publsh).performClick();
		PublishActivity publish = open(main, PublishActivity.class);
		type(publish, R.id.publish_title, "周末活动");
		publish.findViewById(R.id.publish_submit).performClick();
		// A title alone is not enough; the content is required too.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
	}

	/** The activity `from` started last, built from that intent. */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Takes the next started intent from the queue, so each call consumes one start, and
		// checks it targets cls before building it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return build(cls, intent);
	}

	private static <T extends Activity> T build(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start and resume; idling afterwards runs work
		// the activity posted while starting.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** An Alipay withdrawal of the given cents, sent through the app's own client. */
	private static void withdraw(MainActivity main, String cents) throws Exception {
		// One-element array, so the callbacks can write the outcome from lambdas; null means no
		// reply yet, and a failed request stores "error" so the wait still ends.
		final String[] result = {null};
		new ApiClient().requestWithdrawOrder(main, "2", cents, "", "", "pay@example.com", "张三",
				r -> result[0] = r.optString("result"), e -> result[0] = "error");
		assertTrue(idleUntil(() -> result[0] != null));
		// A result of "1" is the server's success reply.
		assertEquals("1", result[0]);
	}
}
