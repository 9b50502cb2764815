/*
 * Robolectric tests that build the guide, home and ad screens, drive them with synthetic touches
 * and key presses, and check which activity each action starts against data fetched from the test
 * server. The tests share the paused main looper: tap delivers events and then idles, and idleFor
 * moves its clock forward so timed work such as the banner's page turns fires at known points. The
 * banner test depends on that timing, stepping the clock in 100, 4800 and 200 ms slices around
 * each 5 s turn. The last test removes the active network before Main starts.
 */
package com.gallevex.byd_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gallevex.byd_school.ui.ADInfoActivity;
import com.gallevex.byd_school.ui.DataCenterActivity;
import com.gallevex.byd_school.ui.GuideActivity;
import com.gallevex.byd_school.ui.LearnPathListActivity;
import com.gallevex.byd_school.ui.LoginActivity;
import com.gallevex.byd_school.ui.MainActivity;
import com.gallevex.byd_school.ui.MonthOblActivity;
import com.gallevex.byd_school.ui.MyInfoActivity;
import com.gallevex.byd_school.ui.MyLessonsActivity;
import com.gallevex.byd_school.ui.MyTestActivity;
import com.gallevex.byd_school.ui.NewsActivity;
import com.gallevex.byd_school.ui.QuestionPaperActivity;
import com.gallevex.byd_school.ui.SettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Guide and home: guide pages, the ad banner, the nine tiles, Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Advances the paused main looper's clock by ms and runs every task due by then, so delayed
	 * posts fire without waiting in real time.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger's tap at the middle of the view. */
	private static void tap(View v) {
		// Both events share down time t, and the up comes 50 ms later at the view's centre, so the
		// view sees a short tap rather than a long press.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Android posts the click from ACTION_UP, so the looper must idle before any click handler
		// has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void guideHasThreePagesAndATouchOnTheThirdOpensLogin() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.vp_guideActivity);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumping without animation and idling makes the pager build and lay out page 3, the only
		// page holding the gif view.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		WebView gif = guide.findViewById(R.id.webViewGif);
		assertNotNull("page 3 shown", gif);
		assertEquals("file:///android_asset/zhiwendonghua.gif", shadowOf(gif).getLastLoadedUrl());
		// Opening the asset fails the test with an IOException if the gif the page loads is not
		// packaged.
		guide.getAssets().open("zhiwendonghua.gif").close();
		tap(gif);
		TestSupport.next(guide, LoginActivity.class);
		// After the one expected start, the queue must be empty, so a second start caused by the
		// same touch is caught.
		assertNull("one login for one touch", shadowOf(guide).getNextStartedActivity());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void bannerShowsTheAdsCyclesAndATapOpensTheAdPage() throws Exception {
		// The ad list is fetched directly from the server to compare against what the banner
		// shows; the test expects exactly two ads.
		JSONArray ads = new JSONObject(TestSupport.http("apiNews/getNewsListImgByd", null)).getJSONArray("list");
		assertEquals(2, ads.length());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.viewPager);
		TestSupport.idleUntil("ads", () -> pager.getAdapter() != null);
		// the ads, with the last and the first again at the ends; one dot per ad
		assertEquals(ads.length() + 2, pager.getAdapter().getCount());
		assertEquals(ads.length(), ((ViewGroup) main.findViewById(R.id.layout_viewpager_indicator)).getChildCount());
		assertEquals(1, pager.getCurrentItem());
		// it turns a page each 5 s: ad 1, ad 2, then ad 1 again at the end; the dot follows; a tap opens the ad's page
		Intent first = null;
		// The first 100 ms puts each check just after a turn: at 100 ms item 1, at 4900 still 1,
		// at 5100 item 2, and so on.
		idleFor(100);
		// It runs ads.length()+1 times so it reaches the trailing copy; at i=2 the pager is on
		// position 3, and i % 2 = 0 maps that copy back to ad 1 and dot 0.
		for (int i = 0; i < ads.length() + 1; i++) {
			assertEquals(1 + i, pager.getCurrentItem());
			ViewGroup dots = main.findViewById(R.id.layout_viewpager_indicator);
			for (int d = 0; d < ads.length(); d++) {
				int res = shadowOf(((ImageView) dots.getChildAt(d)).getDrawable()).getCreatedFromResId();
				assertEquals(d == i % ads.length() ? R.drawable.icon_point_pre : R.drawable.icon_point, res);
			}
			tap(current(pager));
			Intent ad = shadowOf(main).getNextStartedActivity();
			assertEquals(ADInfoActivity.class.getName(), ad.getComponent().getClassName());
			assertEquals(ads.getJSONObject(i % ads.length()).getString("PostBy"), ad.getStringExtra("adContentUrl"));
			// The first ad's intent is kept to build ADInfoActivity afterwards.
			first = first == null ? ad : first;
			idleFor(4800);
			assertEquals(1 + i, pager.getCurrentItem());
			idleFor(200);
		}
		// the ad's image shows (Picasso hands over its images in batches on its own clock)
		TestSupport.idleUntil("ad image", () -> {
			// Each check moves the clock 100 ms so the image loader's batched delivery can land.
			idleFor(100);
			return ((ImageView) current(pager)).getDrawable() != null;
		});
		// ADInfoActivity loads the ad's page: its news
		ADInfoActivity page = Robolectric.buildActivity(ADInfoActivity.class, first).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.wv_adInfo)).getLastLoadedUrl();
		assertEquals(ads.getJSONObject(0).getString("PostBy"), url);
		// The server prefix is cut off so the remaining path can be fetched through
		// TestSupport.http.
		assertTrue(TestSupport.http(url.substring(TestSupport.server().length()), null).contains(ads.getJSONObject(0).getString("NewsName")));
		page.findViewById(R.id.ib_adInfo_back).performClick();
		assertTrue(page.isFinishing());
	}

	/**
	 * ViewPager's children are not kept in item order, but the page for item n is laid out at left
	 * n × width; for example, with width 480, item 2 sits at left 960.
	 */
	private static View current(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View c = pager.getChildAt(i);
			if (c.getLeft() == pager.getCurrentItem() * pager.getWidth()) return c;
		}
		throw new AssertionError("no page at " + pager.getCurrentItem());
	}

	@Test
	public void eachTileOpensItsScreenAndBackGoesHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// tiles and screens are matched by index, so both arrays must keep the same order.
		int[] tiles = {R.id.ll_mainNews, R.id.ll_mainMyLessons, R.id.ll_mainMyTest, R.id.ll_mainStudyPath, R.id.ll_mainMonthObl,
				R.id.ll_mainMyInfo, R.id.ll_mainQuestionPaper, R.id.ll_mainDataCenter, R.id.ll_mainSetting};
		Class<?>[] screens = {NewsActivity.class, MyLessonsActivity.class, MyTestActivity.class, LearnPathListActivity.class,
				MonthOblActivity.class, MyInfoActivity.class, QuestionPaperActivity.class, DataCenterActivity.class, SettingActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			tap(main.findViewById(tiles[i]));
			Intent next = shadowOf(main).getNextStartedActivity();
			// A tile that starts nothing compares the expected name with null, so the failure
			// message shows which screen is missing.
			assertEquals(screens[i].getName(), next == null ? null : next.getComponent().getClassName());
		}
		// Back starts the home screen (the launcher that answers HOME) and leaves Main open
		ComponentName home = new ComponentName("test.home", "test.home.Home");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(home, filter);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(home, next.getComponent());
		assertEquals(Intent.ACTION_MAIN, next.getAction());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(main.isFinishing());
	}

	@Test
	public void withoutNetworkMainSaysSoAndShowsNoAds() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, which Main must detect when it starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The 1 s idle gives a posted toast and any pending load time to run before the checks.
		idleFor(1000);
		assertEquals("亲~请检查网络状况！", ShadowToast.getTextOfLatestToast());
		assertNull(((ViewPager) main.findViewById(R.id.viewPager)).getAdapter());
	}
}
