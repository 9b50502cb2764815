/*
 * Robolectric tests of the news screen. After a login they compare the loaded list rows with the
 * server's JSON, open the second row, and check that its page shows a higher read count. A
 * pull-down then reloads the list and must show that count. The second test cuts the network
 * during a pull-down and again before the screen opens. pullDown and headerTop work on
 * PullToRefreshView, whose first child is the header; a negative top margin on the header means it
 * is folded away.
 */
package com.gallevex.byd_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevex.byd_school.ui.NewsActivity;
import com.gallevex.byd_school.ui.NewsDetailActivity;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.views.PullToRefreshView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** News: the list, pull-down refresh, a news page, the read count; no network. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger drags down the list by dy pixels and lets go. */
	private static void pullDown(PullToRefreshView ptr, int dy) {
		// Example with dy=400: the down is at y=20, ten moves follow 20 ms apart at y 60, 100, …
		// 420, and the up comes at 250 ms at y 420.
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 20 + dy * i / 10f, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, 20 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int headerTop(PullToRefreshView ptr) {
		// Child 0 is taken as the header, and its top margin is read as its position: below zero
		// means folded away.
		return ((ViewGroup.MarginLayoutParams) ptr.getChildAt(0).getLayoutParams()).topMargin;
	}

	@Test
	public void newsListRefreshesAndATapOpensTheNewsWhoseReadIsCounted() throws Exception {
		TestSupport.loginNewUser();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = news.findViewById(R.id.lv_news_info);
		TestSupport.idleUntil("news list", () -> list.getAdapter() != null && list.getChildCount() > 0);
		// The loading dialog opened for the first fetch must be dismissed once the list arrives.
		assertFalse("loading dialog closed", ShadowDialog.getLatestDialog().isShowing());
		JSONArray server = new JSONObject(TestSupport.http("apiNews/getNewsListByd?accId=" + FuncUtil.getAccID(news), null)).getJSONArray("list");
		assertEquals(server.length(), list.getAdapter().getCount());
		// Only the rows laid out on screen are checked, and row i is matched to server item i, so
		// the first visible row must be position 0.
		for (int i = 0; i < list.getChildCount(); i++) {
			JSONObject n = server.getJSONObject(i);
			View row = list.getChildAt(i);
			assertEquals(n.getString("NewsName"), text(row, R.id.tv_itemNews_title));
			assertEquals(n.getString("CreateAccName"), text(row, R.id.tv_itemNews_author));
			assertEquals(n.getString("NewsClickNum"), text(row, R.id.tv_itemNews_readTimes));
		}
		// a tap on the second row opens its page, which the web view reads from the server
		JSONObject second = server.getJSONObject(1);
		list.performItemClick(list.getChildAt(1), 1, 1);
		NewsDetailActivity detail = TestSupport.next(news, NewsDetailActivity.class);
		String url = shadowOf((WebView) detail.findViewById(R.id.wv_newsDetail)).getLastLoadedUrl();
		assertEquals(TestSupport.server() + "NewsInfo/News?id=" + second.getString("Id"), url);
		String page = TestSupport.http(url.substring(TestSupport.server().length()), null);
		assertTrue(page, page.contains(second.getString("NewsName")));
		Matcher reads = Pattern.compile("阅读 (\\d+)").matcher(page);
		assertTrue(page, reads.find());
		// The page's count must exceed the list's, which shows that opening the news counted a
		// read.
		assertTrue(Integer.parseInt(reads.group(1)) > second.getInt("NewsClickNum"));
		detail.findViewById(R.id.ib_newDetail_back).performClick();
		assertTrue(detail.isFinishing());
		// pulling the list down reloads it, with the new read count
		PullToRefreshView ptr = news.findViewById(R.id.pullToRefresh_news);
		// A reload is detected by the list receiving a new adapter instance, so the old one is
		// kept for comparison.
		ListAdapter old = list.getAdapter();
		pullDown(ptr, 400);
		TestSupport.idleUntil("reload", () -> list.getAdapter() != old && list.getChildCount() > 1);
		// Row 1 must now show the count read from the detail page.
		assertEquals(reads.group(1), text(list.getChildAt(1), R.id.tv_itemNews_readTimes));
		assertTrue("header folded", headerTop(ptr) < 0);
	}

	@Test
	public void withoutNetworkTheNewsScreenSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// on a pull-down: the header folds back instead of spinning on
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = news.findViewById(R.id.lv_news_info);
		TestSupport.idleUntil("news list", () -> list.getAdapter() != null && list.getChildCount() > 0);
		// The network is cut only after the first load succeeds, so only the pull-down meets the
		// missing network.
		shadowOf(cm).setActiveNetworkInfo(null);
		PullToRefreshView ptr = news.findViewById(R.id.pullToRefresh_news);
		pullDown(ptr, 400);
		assertEquals("无可用网络！", ShadowToast.getTextOfLatestToast());
		assertTrue("header folded", headerTop(ptr) < 0);
		// on opening
		ShadowToast.reset();
		NewsActivity offline = Robolectric.buildActivity(NewsActivity.class).setup().get();
		assertEquals("无可用网络！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No adapter means the screen made no attempt to show a list.
		assertNull(((ListView) offline.findViewById(R.id.lv_news_info)).getAdapter());
	}
}
