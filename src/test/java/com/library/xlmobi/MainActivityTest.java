/*
 * Checks that the package's launcher intent opens MainActivity on page 0, and that moving to pages
 * 1 to 4 and back to 0 switches the ViewPager and shows each page's title.
 */
package com.library.xlmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {
	/**
	 * Index i is the title expected on page i.
	 */
	static final String[] TITLES = {"任务广场", "今日头条", "我的收益", "兑换提现", "个人中心"};

	@Test
	public void launcherStartsMainActivityAndTabsSwitchPages() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.library.xlmobi");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, a.viewPager.getCurrentItem());
		assertTrue(texts(a.tabs.get(0).view, false).contains(TITLES[0]));
		// Ending on 0 also checks the way back to the first page.
		for (int i : new int[] {1, 2, 3, 4, 0}) {
			View page = tab(a, i);
			assertEquals(i, a.viewPager.getCurrentItem());
			assertTrue(TITLES[i], texts(page, false).contains(TITLES[i]));
		}
	}
}
