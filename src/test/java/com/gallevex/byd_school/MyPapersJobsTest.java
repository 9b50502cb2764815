package com.gallevex.byd_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.gallevex.byd_school.ui.MainActivity;
import com.gallevex.byd_school.ui.MyTestActivity;
import com.gallevex.byd_school.ui.QuestionPaperActivity;
import com.gallevex.byd_school.utils.FuncUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** My exams and my questionnaires: the web page of my papers, its links, its back button. */
@RunWith(RobolectricTestRunner.class)
public class MyPapersJobsTest {

	/** Opens the screen from its home tile, checks the page it loads, follows a link and goes back twice. */
	private static void papersPage(int tile, Class<? extends Activity> screen, int webViewId, int backId, int level,
			String title, String paperName) {
		TestSupport.loginNewUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tile).performClick();
		Activity papers = TestSupport.next(main, screen);
		WebView web = papers.findViewById(webViewId);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(TestSupport.server() + "ExamInfo/ExamList?accId=" + FuncUtil.getAccID(papers) + "&level=" + level, url);
		shadowOf(web).pushEntryToHistory(url);	// the web engine's part: the pages shown make the history
		String page = TestSupport.http(url.substring(TestSupport.server().length()), null);
		assertTrue(page, page.contains("<h2>" + title + "</h2>") && page.contains(paperName));
		// a link on the page opens in the same view
		Matcher link = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(paperName)).matcher(page);
		assertTrue(page, link.find());
		String paper = URI.create(url).resolve(link.group(1).replace("&amp;", "&")).toString();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, paper));
		assertEquals(paper, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(paper);
		assertTrue(TestSupport.http(paper.substring(TestSupport.server().length()), null).contains(paperName));
		// back returns to the list first, then closes the screen
		papers.findViewById(backId).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(url, web.copyBackForwardList().getCurrentItem().getUrl());
		assertFalse(papers.isFinishing());
		papers.findViewById(backId).performClick();
		assertTrue(papers.isFinishing());
	}

	@Test
	public void myExamsShowTheExamPapersOfThisUser() {
		papersPage(R.id.ll_mainMyTest, MyTestActivity.class, R.id.wv_myTest, R.id.ib_myTest_back, 2, "我的考试", "新车型产品知识考试");
	}

	@Test
	public void myQuestionnairesShowTheQuestionnairesOfThisUser() {
		papersPage(R.id.ll_mainQuestionPaper, QuestionPaperActivity.class, R.id.wv_questionPaper, R.id.ib_questionPaper_back, 1,
				"我的问卷", "新车型课程满意度问卷");
	}
}
