/*
 * Robolectric tests for the course screens: my-lessons paging and search, the month-grouped
 * required list, learning paths and their level lock rules, and the course pager. Most tests log
 * in a fresh user and record study time straight on the server through study, so that chosen
 * courses count as done. They then open a screen, wait for its data, and read rows by asking the
 * adapter for views. Pull-to-load is driven with real touch events after a forced layout, and
 * TestSupport.serverAnswers substitutes a broken server only inside a try block.
 */
package com.gallevex.byd_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallevex.byd_school.adapter.MonthOblAdapter;
import com.gallevex.byd_school.entity.MonthObl;
import com.gallevex.byd_school.ui.LearnPathCourseActivity;
import com.gallevex.byd_school.ui.LearnPathCourseListStyleActivity;
import com.gallevex.byd_school.ui.LearnPathLevelSelectActivity;
import com.gallevex.byd_school.ui.LearnPathListActivity;
import com.gallevex.byd_school.ui.MonthOblActivity;
import com.gallevex.byd_school.ui.MyLessonsActivity;
import com.gallevex.byd_school.ui.StudyActivity;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.MyProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** My lessons, monthly required courses, learning paths, the course pager, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

	// ---- helpers ----

	/** Studies the given files of a course on the server as StudyActivity would (file id, seconds). */
	private static void study(String trainId, String... fileSeconds) {
		// Needs a logged-in user, because it reads the stored account id; the arguments must come
		// in file-id and seconds pairs.
		String acc = FuncUtil.getAccID(RuntimeEnvironment.getApplication());
		for (int i = 0; i < fileSeconds.length; i += 2) {
			TestSupport.http("apiCourse/UpdateRecord", "accId=" + acc + "&trainId=" + trainId + "&courseId="
					+ fileSeconds[i] + "&seconds=" + fileSeconds[i + 1]);
		}
	}

	/** The row the list draws at a position, as the user sees it. */
	private static View row(ListView lv, int position) {
		// A null convertView makes the adapter build a fresh row, so rows can be read whatever the
		// scroll or layout state.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int count(ListView lv) {
		// -1 means no adapter yet, which keeps a list that has not loaded apart from an empty
		// result of 0.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	/** Checks the next started activity is StudyActivity for that course, and returns its intent. */
	private static Intent studyIntent(Activity from, String lessonID) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so each call checks
		// the next start in turn.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(StudyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(lessonID, intent.getStringExtra("lessonID"));
		return intent;
	}

	private static void touch(View v, int action, int y) {
		// x is fixed at 100, and only y matters to the pull view; recycling returns the event to
		// the pool after dispatch.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		// A forced 320 by 480 layout gives the list real children with positions, which the pull
		// view's end-of-list check reads; without children, pull-up is refused.
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 480);
	}

	/** The user scrolls the list to its end and drags it up past the footer, then lets go. */
	private static void pullUp(Activity a, ListView lv) {
		layout(a);
		lv.setSelection(lv.getCount() - 1);
		// Selecting the last item only takes effect on the next layout, hence the second pass,
		// which puts the last child inside the list's height.
		layout(a);
		// Touches go to the list's parent, the pull-to-refresh layout, so its interception sees
		// the whole gesture.
		View pull = (View) lv.getParent();
		touch(pull, MotionEvent.ACTION_DOWN, 300);
		// The 50 px upward move lets the pull view intercept as a pull-up; the next move is 1000
		// px from the down point, which at the 0.3 factor lifts the layout 300 px, past the
		// footer's release point, so the up event starts loading.
		touch(pull, MotionEvent.ACTION_MOVE, 250);
		touch(pull, MotionEvent.ACTION_MOVE, -700);
		touch(pull, MotionEvent.ACTION_UP, -700);
	}

	private static Dialog levelDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a showing dialog with the start-study button counts, so the loading dialog and
		// dismissed level dialogs are ignored.
		return d != null && d.findViewById(R.id.bt_popLs_startStudy) != null && d.isShowing() ? d : null;
	}

	/** Taps a level and waits for its dialog; the dialog is closed again first. */
	private static Dialog tapLevel(ListView lv, int position) {
		// Closing the last level dialog first makes the wait see only the dialog for this tap, and
		// resetting toasts lets callers assert that no toast came.
		Dialog old = levelDialog();
		if (old != null) {
			old.dismiss();
		}
		ShadowToast.reset();
		shadowOf(lv).performItemClick(position);
		TestSupport.idleUntil("level dialog", () -> levelDialog() != null);
		return levelDialog();
	}

	private static LearnPathLevelSelectActivity levels(String pathId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LearnPathLevelSelectActivity.class).putExtra("LearnPathID", pathId);
		LearnPathLevelSelectActivity a = Robolectric.buildActivity(LearnPathLevelSelectActivity.class, i).setup().get();
		ListView lv = a.findViewById(R.id.lv_learnPathLevelSelect);
		TestSupport.idleUntil("levels", () -> count(lv) > 0);
		return a;
	}

	// ---- my lessons ----

	@Test
	public void myLessons() {
		TestSupport.loginNewUser();
		// Both files of course 1 are studied, so row 0 shows the completed icon while row 1 does
		// not.
		study("1", "101", "60", "102", "60");
		MyLessonsActivity a = Robolectric.buildActivity(MyLessonsActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_myLessons);
		// The first page holds 6 lessons.
		TestSupport.idleUntil("first page", () -> count(lv) == 6);
		assertEquals("新车型产品知识", text(row(lv, 0), R.id.tv_itemLes_title));
		assertEquals("二手车评估", text(row(lv, 5), R.id.tv_itemLes_title));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_itemLes_isCompleted).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.iv_itemLes_isCompleted).getVisibility());

		shadowOf(lv).performItemClick(1);
		// Row 1 opens StudyActivity for lesson 2 and carries its abstract.
		assertEquals("接待客户的仪容仪表与沟通礼仪。", studyIntent(a, "2").getStringExtra("lessonAbs"));

		a.findViewById(R.id.ib_myLesson_search).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((EditText) pop.getContentView().findViewById(R.id.et_popSearch_content)).setText("车");
		pop.getContentView().findViewById(R.id.bt_popSearch_search).performClick();
		// Searching closes the popup and reloads the list with the 3 matching lessons.
		assertFalse(pop.isShowing());
		TestSupport.idleUntil("search result", () -> count(lv) == 3);
		assertEquals("汽车金融基础", text(row(lv, 1), R.id.tv_itemLes_title));
		// the search already shows all its courses: pulling up adds none of the others
		pullUp(a, lv);
		TestSupport.idleUntil("end of the search", () -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, count(lv));
	}

	/** Pull-up adds the next page, and past the end says 无更多数据; a search with no match says 暂无满足的课程. */
	@Test
	public void myLessonsPagingEndAndNoMatch() {
		TestSupport.loginNewUser();
		MyLessonsActivity a = Robolectric.buildActivity(MyLessonsActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_myLessons);
		TestSupport.idleUntil("first page", () -> count(lv) == 6);
		pullUp(a, lv);
		// The first pull-up appends a second page of 2; the next finds nothing and the count stays
		// at 8.
		TestSupport.idleUntil("second page", () -> count(lv) == 8);
		assertEquals("企业文化", text(row(lv, 7), R.id.tv_itemLes_title));
		pullUp(a, lv);
		TestSupport.idleUntil("end toast", () -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, count(lv));

		a.findViewById(R.id.ib_myLesson_search).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.et_popSearch_content)).setText("没有这门课");
		pop.getContentView().findViewById(R.id.bt_popSearch_search).performClick();
		TestSupport.idleUntil("no match", () -> "暂无满足的课程".equals(ShadowToast.getTextOfLatestToast()));
		// With no match the adapter is set but empty, so count gives 0 rather than -1.
		assertEquals(0, count(lv));
	}

	// ---- monthly required courses ----

	@Test
	public void monthlyRequired() {
		TestSupport.loginNewUser();
		// Course 2's files are studied, so its row shows completed.
		study("2", "201", "60", "202", "120");
		MonthOblActivity a = Robolectric.buildActivity(MonthOblActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_monthObj_pslv);
		TestSupport.idleUntil("months", () -> count(lv) > 0);
		// 2025-2 (trains 2, 5), 2025-1 (1), 2024-12 (3, 8), 2024-11 (4): a header row before each month
		assertEquals(10, count(lv));
		// Header rows sit at positions 0, 3, 5 and 8, and every other row is a course, newest
		// month first.
		assertEquals("2025年2月份", text(row(lv, 0), R.id.header));
		assertEquals("销售礼仪", text(row(lv, 1), R.id.tv_itemMo_title));
		assertEquals("汽车金融基础", text(row(lv, 2), R.id.tv_itemMo_title));
		assertEquals("2025年1月份", text(row(lv, 3), R.id.header));
		assertEquals("2024年12月份", text(row(lv, 5), R.id.header));
		assertEquals("企业文化", text(row(lv, 7), R.id.tv_itemMo_title));
		assertEquals("2024年11月份", text(row(lv, 8), R.id.header));
		assertEquals("售后服务规范", text(row(lv, 9), R.id.tv_itemMo_title));
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.iv_itemMo_isCompleted).getVisibility());
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.iv_itemMo_isCompleted).getVisibility());

		// Position 4 is the only course under the second header, lesson 1.
		shadowOf(lv).performItemClick(4);
		assertEquals("了解新车型的配置、卖点与竞品对比。", studyIntent(a, "1").getStringExtra("lessonAbs"));
	}

	/** Exposes setFormatData to the test. */
	static class Grouping extends MonthOblActivity {
		ArrayList<MonthObl> group(ArrayList<MonthObl> l) {
			return setFormatData(l);
		}
	}

	private static MonthObl course(String id, String year, String month) {
		// Only month, title, id and year matter here; the title is c followed by the id, which is
		// why row 6 reads ce.
		MonthObl m = new MonthObl(month, null, "c" + id, null, "0");
		m.setMoID(id);
		m.setMoYear(year);
		return m;
	}

	/** Unordered courses: years newest first, months newest first within a year, headers disabled at their row positions. */
	@Test
	public void monthGroupingRowPositions() {
		ArrayList<MonthObl> in = new ArrayList<>();
		in.add(course("a", "2023", "5"));
		in.add(course("b", "2025", "1"));
		in.add(course("c", "2024", "12"));
		in.add(course("d", "2025", "3"));
		in.add(course("e", "2024", "12"));
		in.add(course("f", "2024", "2"));
		// Six courses in five distinct months give five groups, the two with the same month
		// sharing one.
		ArrayList<MonthObl> groups = new Grouping().group(in);
		assertEquals(5, groups.size());
		MonthOblAdapter ad = new MonthOblAdapter(groups, RuntimeEnvironment.getApplication());
		// rows: 0 [2025-3] 1 d, 2 [2025-1] 3 b, 4 [2024-12] 5 c 6 e, 7 [2024-2] 8 f, 9 [2023-5] 10 a
		assertEquals(11, ad.getCount());
		// A header row reports the first course of its group, so each header's id repeats the id
		// of the row after it.
		String[] ids = {"d", "d", "b", "b", "c", "c", "e", "f", "f", "a", "a"};
		for (int i = 0; i < ids.length; i++) {
			boolean header = i == 0 || i == 2 || i == 4 || i == 7 || i == 9;
			assertEquals("row " + i, ids[i], ad.getItem(i).getMoID());
			// View type 0 is a header and 1 a course; headers are disabled, so they cannot be
			// clicked.
			assertEquals("row " + i, header ? 0 : 1, ad.getItemViewType(i));
			assertEquals("row " + i, !header, ad.isEnabled(i));
		}
		// Past the last row getItem gives null.
		assertNull(ad.getItem(11));
		ListView lv = new ListView(RuntimeEnvironment.getApplication());
		assertEquals("2024年12月份", text(ad.getView(4, null, lv), R.id.header));
		assertEquals("ce", text(ad.getView(6, null, lv), R.id.tv_itemMo_title));
	}

	// ---- learning paths ----

	@Test
	public void learningPaths() throws Exception {
		TestSupport.loginNewUser();
		LearnPathListActivity list = Robolectric.buildActivity(LearnPathListActivity.class).setup().get();
		ListView paths = list.findViewById(R.id.lv_learnPathList);
		// There are two paths, and the first leads to three levels.
		TestSupport.idleUntil("paths", () -> count(paths) == 2);
		assertEquals("销售顾问成长路径", text(row(paths, 0), R.id.tv_itemLearnPath_name));
		assertEquals("售后技师成长路径", text(row(paths, 1), R.id.tv_itemLearnPath_name));
		shadowOf(paths).performItemClick(0);
		LearnPathLevelSelectActivity sel = TestSupport.next(list, LearnPathLevelSelectActivity.class);
		ListView lv = sel.findViewById(R.id.lv_learnPathLevelSelect);
		TestSupport.idleUntil("levels", () -> count(lv) == 3);
		// lowest level first, alternating left and right rows
		assertEquals("初级销售顾问", text(row(lv, 0), R.id.tv_lpls_leftName));
		// Right-hand rows use their own fields, so row 1 is read through the right-side ids.
		assertEquals("2", text(row(lv, 1), R.id.tv_lpls_rightLevel));
		assertEquals("中级销售顾问", text(row(lv, 1), R.id.tv_lpls_rightName));
		assertEquals("高级销售顾问", text(row(lv, 2), R.id.tv_lpls_leftName));

		Dialog d = tapLevel(lv, 0);
		// The first level's dialog shows the start date, zero progress and the level's
		// requirements.
		assertTrue(text(d.getWindow().getDecorView(), R.id.tv_popLs_beginTime).matches("学习路径开始时间：\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("进度：0.0%", text(d.getWindow().getDecorView(), R.id.tv_popLs_progress));
		assertEquals("此等级需在岗：3个月", text(d.getWindow().getDecorView(), R.id.tv_popLs_needEmpTime));
		assertEquals("您需要10学分通过此等级", text(d.getWindow().getDecorView(), R.id.tv_popLs_needPoints));
		assertEquals("距离升级到下一等级您还需要30天", text(d.getWindow().getDecorView(), R.id.tv_popLs_needLvlUpDay));
		// Start study closes the dialog and opens that level's course list with its two courses.
		d.findViewById(R.id.bt_popLs_startStudy).performClick();
		assertFalse(d.isShowing());

		LearnPathCourseListStyleActivity courses = TestSupport.next(sel, LearnPathCourseListStyleActivity.class);
		ListView cl = courses.findViewById(R.id.lv_learnPath);
		TestSupport.idleUntil("level courses", () -> count(cl) == 2);
		assertEquals("新车型产品知识", text(row(cl, 0), R.id.tv_itemCourseList_title));
		assertEquals("销售礼仪", text(row(cl, 1), R.id.tv_itemCourseList_title));
		shadowOf(cl).performItemClick(1);
		studyIntent(courses, "2");

		// an answer that isn't the API's JSON: a toast and no list
		try (AutoCloseable broken = TestSupport.serverAnswers(200, "Service Unavailable")) {
			// Inside the block the server gives this reply; the course list opened here shows the
			// data-error toast and never sets an adapter.
			courses = Robolectric.buildActivity(LearnPathCourseListStyleActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), LearnPathCourseListStyleActivity.class).putExtra("levelPathID", "11")).setup().get();
			TestSupport.idleUntil("toast", () -> "数据异常，请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertNull(((ListView) courses.findViewById(R.id.lv_learnPath)).getAdapter());
	}

	/** The level lock rules, each branch once. */
	@Test
	public void levelLockRules() throws Exception {
		TestSupport.loginNewUser();
		String acc = FuncUtil.getAccID(RuntimeEnvironment.getApplication());
		LearnPathLevelSelectActivity sel = levels("1");
		ListView lv = sel.findViewById(R.id.lv_learnPathLevelSelect);

		// closed after closed: the dialog, 开始学习 disabled, a toast
		Dialog d = tapLevel(lv, 2);
		// Level 2 follows a closed level, so its start button is disabled and the refusal toast
		// appears.
		assertFalse(d.findViewById(R.id.bt_popLs_startStudy).isClickable());
		assertEquals("您暂无权限学习此课程！", ShadowToast.getTextOfLatestToast());

		// closed after open, whose progress can't be had: a toast, and the loading dialog goes
		try (AutoCloseable down = TestSupport.serverAnswers(500, "Server Error")) {
			d.dismiss();
			// With the server failing, the tap that needs the earlier level's progress shows the
			// failure toast, and no level dialog opens.
			shadowOf(lv).performItemClick(1);
			TestSupport.idleUntil("failure", () -> "服务器异常，数据获取失败！".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The latest dialog is the loading dialog, already dismissed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// closed after open, whose progress is below 1: refused the same way, the level stays closed
		d = tapLevel(lv, 1);
		assertEquals("进度：0.0%", text(d.getWindow().getDecorView(), R.id.tv_popLs_progress));
		assertFalse(d.findViewById(R.id.bt_popLs_startStudy).isClickable());
		assertEquals("您暂无权限学习此课程！", ShadowToast.getTextOfLatestToast());
		// Checked directly on the server: level 12 still has CompletionStatus 0.
		assertTrue(TestSupport.http("apiLpath/GetLpathLevel?accid=" + acc + "&treeid=1", null)
				.contains("\"LpathId\":\"12\",\"LpathLevel\":\"中级销售顾问\",\"CompletionStatus\":\"0\""));

		// the open level's courses are studied to the end (the list on screen still says open): at progress 1
		// the dialog comes with 开始学习 enabled and the next level is open
		study("1", "101", "60", "102", "60");
		study("2", "201", "60", "202", "120");
		d = tapLevel(lv, 1);
		assertTrue(d.findViewById(R.id.bt_popLs_startStudy).isClickable());
		// No toast means this tap was not refused.
		assertNull(ShadowToast.getTextOfLatestToast());
		// Tapping at progress 1 set level 12's status to 1 on the server.
		assertTrue(TestSupport.http("apiLpath/GetLpathLevel?accid=" + acc + "&treeid=1", null)
				.contains("\"LpathId\":\"12\",\"LpathLevel\":\"中级销售顾问\",\"CompletionStatus\":\"1\""));

		// an open level: the dialog, 开始学习 enabled again after a refusal
		tapLevel(lv, 2);
		// The old list still refuses level 2; a freshly loaded list then shows level 1 enabled.
		d = tapLevel(levels("1").<ListView>findViewById(R.id.lv_learnPathLevelSelect), 1);
		assertTrue(d.findViewById(R.id.bt_popLs_startStudy).isClickable());

		// the second level's courses studied to the end open the third
		study("3", "301", "120", "302", "120");
		study("4", "401", "120");
		// A fresh level list reflects the new state; level 13 then reports status 1 on the server.
		d = tapLevel(levels("1").<ListView>findViewById(R.id.lv_learnPathLevelSelect), 2);
		assertTrue(d.findViewById(R.id.bt_popLs_startStudy).isClickable());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.http("apiLpath/GetLpathLevel?accid=" + acc + "&treeid=1", null)
				.contains("\"LpathId\":\"13\",\"LpathLevel\":\"高级销售顾问\",\"CompletionStatus\":\"1\""));
	}

	// ---- course pager ----

	@Test
	public void coursePager() {
		TestSupport.loginNewUser();
		// Level 12's courses span two pages.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LearnPathCourseActivity.class).putExtra("levelPathID", "12");
		LearnPathCourseActivity a = Robolectric.buildActivity(LearnPathCourseActivity.class, i).setup().get();
		TextView page = a.findViewById(R.id.tv_lpCoursePath_pageNum);
		View left = a.findViewById(R.id.iv_lpCoursePath_toLeft), right = a.findViewById(R.id.iv_lpCoursePath_toRight);
		TestSupport.idleUntil("pages", () -> "1 / 2".equals(page.getText().toString()));
		// The left arrow is hidden on the first page, and the right arrow on the last.
		assertEquals(View.INVISIBLE, left.getVisibility());
		right.performClick();
		TestSupport.idleUntil("page 2", () -> "2 / 2".equals(page.getText().toString()));
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
		left.performClick();
		TestSupport.idleUntil("page 1", () -> "1 / 2".equals(page.getText().toString()));

		android.support.v4.view.ViewPager pager = a.findViewById(R.id.vp_lpCoursePath);
		// ViewPager keeps neighbouring pages as children, so page 2's view can be found by its
		// title while page 1 shows.
		View second = null;
		for (int c = 0; c < pager.getChildCount(); c++) {
			if ("售后服务规范".equals(text(pager.getChildAt(c), R.id.tv_lpCoursePath_title))) {
				second = pager.getChildAt(c);
			}
		}
		// Its start button opens StudyActivity for lesson 4.
		second.findViewById(R.id.bt_lpCoursePath_startStudy).performClick();
		studyIntent(a, "4");
	}
}
