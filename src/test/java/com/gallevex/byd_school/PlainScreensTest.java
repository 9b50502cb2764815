/*
 * Opens four screens under Robolectric, checks a view each one shows, and confirms that its back
 * control or the Back key finishes it. The open helper asserts that each screen is still running
 * right after setup, so a later isFinishing result can only come from the back action the test
 * performs.
 */
package com.gallevex.byd_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallevex.byd_school.ui.AboutActivity;
import com.gallevex.byd_school.ui.ContentDetailActivity;
import com.gallevex.byd_school.ui.MyCollectActivity;
import com.gallevex.byd_school.ui.PointDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plain screens open with their views, and back closes them. */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

	private static <T extends Activity> T open(Class<T> c) {
		// setup() drives create, start and resume, so the layout is inflated and its click
		// listeners are set before the test reads or taps any view.
		T a = Robolectric.buildActivity(c).setup().get();
		assertFalse(a.isFinishing());
		return a;
	}

	@Test
	public void plainScreensOpenWithTheirViewsAndBackClosesThem() {
		ContentDetailActivity content = open(ContentDetailActivity.class);
		String text = ((TextView) content.findViewById(R.id.tv_news_content)).getText().toString();
		// Both conditions must hold: the text starts with the given characters and is longer than
		// 3000 characters (30 * 100), so an empty or cut-short text fails.
		assertTrue(text.startsWith("的算法") && text.length() > 30 * 100);
		content.findViewById(R.id.iv_base_back).performClick();
		assertTrue(content.isFinishing());

		PointDetailActivity point = open(PointDetailActivity.class);
		point.findViewById(R.id.ib_pointDetail_back).performClick();
		assertTrue(point.isFinishing());

		AboutActivity about = open(AboutActivity.class);
		about.findViewById(R.id.ib_about_back).performClick();
		assertTrue(about.isFinishing());

		// My collection has only its title; the Back key closes it
		MyCollectActivity collect = open(MyCollectActivity.class);
		assertEquals("我的收藏", ((TextView) collect.findViewById(R.id.tv_myCollect_title)).getText().toString());
		// The key press and its release are both sent because the activity's default Back handling
		// acts on the release that follows a tracked press; the press alone would leave the screen
		// open.
		collect.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		collect.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(collect.isFinishing());
	}
}
