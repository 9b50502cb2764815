/*
 * Drives a course's study screen against the stub server: its file list, video and PDF playing,
 * download service, exam and questionnaire pages, comments and notes. Tests open StudyActivity
 * with a lesson id, wait until the file list is laid out, act through views, and then poll either
 * the screen or the server until the results show. The host's side is played by helpers: next
 * builds whatever activity was started, runDownload runs the download service step by step while
 * collecting its notifications, and submitPage fills in and posts an exam page the way a browser
 * would. Time spent on a file is produced by moving the main looper clock forward.
 */
package com.gallevex.byd_school;

import static com.gallevex.byd_school.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.gallevex.byd_school.entity.StudyData;
import com.gallevex.byd_school.service.DownloadService;
import com.gallevex.byd_school.ui.CommentActivity;
import com.gallevex.byd_school.ui.NoteActivity;
import com.gallevex.byd_school.ui.PdfReadingActivity;
import com.gallevex.byd_school.ui.SettingActivity;
import com.gallevex.byd_school.ui.StudyActivity;
import com.gallevex.byd_school.ui.StudyTestActivity;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Studying a course (files, video, PDF, download), its exams, comments and notes. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {
	/**
	 * The application whose services, broadcasts, notifications and preferences the tests inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void studyCourse() {
		TestSupport.loginNewUser();
		// Wi-Fi is set as the active network so the course video plays as soon as the screen
		// opens.
		wifi(true);
		StudyActivity study = open("1", "新车型的课程简介");
		ListView files = loaded(study);
		assertEquals("新车型介绍视频", rowText(files, 0, R.id.tv_itemStudyData_name));
		assertEquals("1分钟", rowText(files, 1, R.id.tv_itemStudyData_totalTime));
		VideoView video = (VideoView) study.findViewById(R.id.surface_view);
		// The video address is the server base plus the path of the course's first file.
		assertEquals(Consts.baseUrlLocal + "upload/video/intro.mp4", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		ViewPager pager = (ViewPager) study.findViewById(R.id.vp_study);
		// The three tabs select pages 0, 2 and 1 of the pager.
		study.findViewById(R.id.tv_study_abstract).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("新车型的课程简介", ((TextView) study.findViewById(R.id.tv_absFragment_abstract)).getText().toString());
		study.findViewById(R.id.tv_study_test).performClick();
		assertEquals(2, pager.getCurrentItem());
		ListView exams = (ListView) study.findViewById(R.id.lv_testFrag_testList);
		ListView asks = (ListView) study.findViewById(R.id.lv_askFrag_askList);
		// The exam list and the questionnaire list each load one paper.
		idleUntil("papers", () -> exams.getChildCount() == 1 && asks.getChildCount() == 1);
		assertEquals("新车型产品知识考试", rowText(exams, 0, R.id.tv_itemStudyTest_name));
		assertEquals("新车型课程满意度问卷", rowText(asks, 0, R.id.tv_itemStudyTest_name));
		study.findViewById(R.id.tv_study_data).performClick();
		assertEquals(1, pager.getCurrentItem());

		// 30 s on the video, then the PDF: it is downloaded, opened, read for 60 s and closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Tapping the PDF row starts a download, which runDownload plays through until the reader
		// is started.
		files.performItemClick(files.getChildAt(1), 1, 1);
		runDownload(study);
		ActivityController<PdfReadingActivity> pdf = next(study, PdfReadingActivity.class);
		assertEquals("新车型配置手册 1 / 6", text(pdf.get(), R.id.tv_pdfReading_pageNum));
		// The PDF is kept open for 60 s of looper time before being closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		pdf.get().findViewById(R.id.iv_pdfReading_back).performClick();
		assertTrue(pdf.get().isFinishing());
		// Driving the reader through pause, stop and destroy lets it finish the lifecycle after
		// closing.
		pdf.pause().stop().destroy();

		// the time of both files was posted: a refresh shows their progress rings risen
		String list = "apiCourse/getCourseInfoList?trainId=1&accId=" + FuncUtil.getAccID(app);
		// The server is polled because the time is posted in the background.
		idleUntil("time posted", () -> TestSupport.http(list, null).contains("\"JinDu\":\"1\""));
		pull(study);
		// 60 s on the PDF, whose row lists one minute, gives 1, and 30 s on the video gives 0.5.
		idleUntil("progress", () -> "0.5".equals(item(files, 0).getSdScanTime()) && "1".equals(item(files, 1).getSdScanTime()));
	}

	@Test
	public void examAndQuestionnaire() {
		TestSupport.loginNewUser();
		StudyActivity study = open("1", "");
		ListView exams = (ListView) study.findViewById(R.id.lv_testFrag_testList);
		ListView asks = (ListView) study.findViewById(R.id.lv_askFrag_askList);
		idleUntil("papers", () -> exams.getChildCount() == 1 && asks.getChildCount() == 1);
		// Before any attempt, the exam row shows the not-finished text.
		assertEquals("未完成", rowText(exams, 0, R.id.tv_itemStudyTest_result));

		exams.performItemClick(exams.getChildAt(0), 0, 0);
		StudyTestActivity exam = TestSupport.next(study, StudyTestActivity.class);
		assertEquals("课程考试", text(exam, R.id.tv_studyTestAct_title));
		// the page asks to confirm, and the user backs out of the question: the page is told no
		WebView web = exam.findViewById(R.id.wv_studyTestAct);
		// A JsResult built without a receiver only records whether it was confirmed or cancelled.
		JsResult asked = new JsResult(null);
		// onJsConfirm returning true means the client shows its own dialog and will answer the
		// result itself.
		assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, shadowOf(web).getLastLoadedUrl(), "确定交卷吗？", asked));
		// Cancelling the dialog, as backing out does, must cancel the result, so the page reads
		// the answer as no.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(asked).wasCancelled());
		// Choosing the first option of every question scores 33 on the exam and 100 on the
		// questionnaire, the scores the reloaded lists show below.
		assertTrue(submitPage(exam).contains("提交成功！得分：33"));
		asks.performItemClick(asks.getChildAt(0), 0, 0);
		StudyTestActivity ask = TestSupport.next(study, StudyTestActivity.class);
		assertEquals("课程问卷", text(ask, R.id.tv_studyTestAct_title));
		assertTrue(submitPage(ask).contains("提交成功！得分：100"));

		// the lists, loaded again, show the recorded results
		StudyActivity again = open("1", "");
		ListView exams2 = (ListView) again.findViewById(R.id.lv_testFrag_testList);
		ListView asks2 = (ListView) again.findViewById(R.id.lv_askFrag_askList);
		idleUntil("results", () -> exams2.getChildCount() == 1 && asks2.getChildCount() == 1);
		assertEquals("33分", rowText(exams2, 0, R.id.tv_itemStudyTest_result));
		assertEquals("100分", rowText(asks2, 0, R.id.tv_itemStudyTest_result));
		// A finished exam also shows its completed mark.
		assertEquals(View.VISIBLE, exams2.getChildAt(0).findViewById(R.id.iv_itemStudyTest_completed).getVisibility());
	}

	@Test
	public void courseComments() {
		String user = TestSupport.loginNewUser();
		StudyActivity study = open("1", "");
		loaded(study);
		study.findViewById(R.id.ib_study_comment).performClick();
		CommentActivity com = TestSupport.next(study, CommentActivity.class);
		ListView list = (ListView) com.findViewById(R.id.lv_comment_commentList);
		idleUntil("comments", () -> list.getAdapter() != null);
		com.findViewById(R.id.bt_comment_submit).performClick();
		// An empty submit only toasts and posts nothing.
		assertEquals("亲~请输入评论内容再提交吧", ShadowToast.getTextOfLatestToast());

		// The user name makes the text unique to this run, so the first row that carries it is the
		// new comment.
		String content = "讲得很清楚 " + user;
		((EditText) com.findViewById(R.id.et_comment_comment)).setText(content);
		com.findViewById(R.id.bt_comment_submit).performClick();
		idleUntil("posted", () -> list.getChildCount() > 0 && content.equals(rowText(list, 0, R.id.tv_itemComment_content)));
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(user, rowText(list, 0, R.id.tv_itemComment_creater));
		assertEquals("0赞", rowText(list, 0, R.id.bt_itemComment_supNum));

		// A first like raises the count to 1; a second like is refused with a toast and the count
		// stays at 1.
		list.getChildAt(0).findViewById(R.id.bt_itemComment_supNum).performClick();
		idleUntil("liked", () -> "1赞".equals(rowText(list, 0, R.id.bt_itemComment_supNum)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).findViewById(R.id.bt_itemComment_supNum).performClick();
		idleUntil("refused", () -> "您已经赞过了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1赞", rowText(list, 0, R.id.bt_itemComment_supNum));
	}

	@Test
	public void courseNotes() {
		TestSupport.loginNewUser();
		StudyActivity study = open("1", "");
		loaded(study);
		study.findViewById(R.id.ib_study_note).performClick();
		NoteActivity notes = TestSupport.next(study, NoteActivity.class);
		ListView list = (ListView) notes.findViewById(R.id.lv_note_noteList);
		EditText input = (EditText) notes.findViewById(R.id.et_note_note);
		idleUntil("notes", () -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		notes.findViewById(R.id.bt_note_submit).performClick();
		assertEquals("亲~请输入笔记内容再提交吧", ShadowToast.getTextOfLatestToast());

		input.setText("配置要点");
		notes.findViewById(R.id.bt_note_submit).performClick();
		idleUntil("added", () -> list.getChildCount() == 1 && "配置要点".equals(rowText(list, 0, R.id.tv_itemNote_content)));
		assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
		// After a note is added, the input is cleared for the next one.
		assertEquals("", input.getText().toString());

		// A long press opens a dialog with edit and delete buttons; edit copies the note's text
		// into the input.
		longPress(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_editNote_edit).performClick();
		assertEquals("配置要点", input.getText().toString());
		input.setText("配置要点：续航");
		notes.findViewById(R.id.bt_note_submit).performClick();
		idleUntil("edited", () -> list.getChildCount() == 1 && "配置要点：续航".equals(rowText(list, 0, R.id.tv_itemNote_content)));
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());

		// an edit keeps to its note while another note is deleted before the submit
		input.setText("电池");
		notes.findViewById(R.id.bt_note_submit).performClick();
		idleUntil("second", () -> list.getChildCount() == 2);
		// Editing starts on row 1 and then row 0 is deleted: the pending edit must still belong to
		// the note that was row 1, so the submit changes it instead of adding a note, leaving one
		// row.
		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_editNote_edit).performClick();
		longPress(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_editNote_delete).performClick();
		idleUntil("one left", () -> list.getChildCount() == 1);
		input.setText("配置要点：快充");
		notes.findViewById(R.id.bt_note_submit).performClick();
		idleUntil("edited again", () -> "配置要点：快充".equals(rowText(list, 0, R.id.tv_itemNote_content)));
		assertEquals(1, list.getAdapter().getCount());

		longPress(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_editNote_delete).performClick();
		// Deleting the last note empties the list.
		idleUntil("deleted", () -> list.getAdapter().getCount() == 0);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readPdfResumesPerUserAndFile() throws Exception {
		TestSupport.loginNewUser();
		File file = new File(Environment.getExternalStorageDirectory(), "BYD_PdfFiles/配置手册.pdf");
		file.getParentFile().mkdirs();
		// The test writes the downloaded file itself, so the reader opens a real six-page PDF
		// without a download.
		Files.write(file.toPath(), TestSupport.http("upload/pdf/product_manual.pdf", null).getBytes(StandardCharsets.ISO_8859_1));
		Intent intent = new Intent(app, PdfReadingActivity.class).putExtra("dataUrl", file.getPath()).putExtra("dataName", "配置手册");

		ActivityController<PdfReadingActivity> pdf = Robolectric.buildActivity(PdfReadingActivity.class, intent).setup();
		assertEquals("配置手册 1 / 6", text(pdf.get(), R.id.tv_pdfReading_pageNum));
		View page = pdf.get().findViewById(R.id.pdfView_main);
		// A release near the right edge, with no press before it, turns forward one page.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() - 1, 1, 0));
		assertEquals("配置手册 2 / 6", text(pdf.get(), R.id.tv_pdfReading_pageNum));
		pdf.pause().stop().destroy();

		pdf = Robolectric.buildActivity(PdfReadingActivity.class, intent).setup();
		// Reopening the same file as the same user resumes on page 2.
		assertEquals("配置手册 2 / 6", text(pdf.get(), R.id.tv_pdfReading_pageNum));
		pdf.pause().stop().destroy();
		Intent other = new Intent(intent).putExtra("dataName", "另一本");
		// Another name on the same path starts on page 1, so the saved page belongs to the name
		// given.
		assertEquals("另一本 1 / 6", text(Robolectric.buildActivity(PdfReadingActivity.class, other).setup().get(), R.id.tv_pdfReading_pageNum));
		TestSupport.loginNewUser();
		// After a new login the same file starts on page 1 again, so the saved page belongs to the
		// user too.
		assertEquals("配置手册 1 / 6", text(Robolectric.buildActivity(PdfReadingActivity.class, intent).setup().get(), R.id.tv_pdfReading_pageNum));
	}

	@Test
	public void downloadOpensAndMarksThePdf() {
		TestSupport.loginNewUser();
		StudyActivity study = open("2", "");
		loaded(study);
		Set<String> notified = runDownload(study);
		// The collected notifications include the 100% progress of the download.
		assertTrue(notified.toString(), notified.contains("[销售礼仪手册]正在下载 100%"));
		assertEquals("销售礼仪手册 下载中：100%", text(study, R.id.tv_study_pdfLoadingProgress));
		File saved = new File(Environment.getExternalStorageDirectory(), "BYD_PdfFiles/2_201_销售礼仪手册.pdf");
		assertTrue(saved.length() > 0);
		assertTrue(FuncUtil.getDataDownloadStatus(app, "2_201_销售礼仪手册"));
		boolean told = false;
		// The finished download is also broadcast with its total name.
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			told |= Consts.SET_DOWNLOAD_DATA_TRUE.equals(b.getAction()) && "2_201_销售礼仪手册".equals(b.getStringExtra("totalName"));
		}
		assertTrue(told);
		PdfReadingActivity pdf = next(study, PdfReadingActivity.class).get();
		// The reader is opened on the saved file.
		assertEquals(saved.getPath(), pdf.getIntent().getStringExtra("dataUrl"));
		assertEquals("销售礼仪手册 1 / 4", text(pdf, R.id.tv_pdfReading_pageNum));

		// downloaded now: opening the course again opens the file without a download
		StudyActivity again = open("2", "");
		loaded(again);
		// No service is started: a file already downloaded opens straight away.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(saved.getPath(), next(again, PdfReadingActivity.class).get().getIntent().getStringExtra("dataUrl"));
		// the download button fetches the playing PDF again
		again.findViewById(R.id.ib_study_download).performClick();
		// The download button starts the service again for the playing file's total name.
		assertEquals("2_201_销售礼仪手册", shadowOf(app).getNextStartedService().getStringExtra("dataTotalName"));
	}

	/** DataFragment: a refresh keeps the playing file and its row; the same file again does nothing; an empty address toasts. */
	@Test
	public void fileListRules() {
		TestSupport.loginNewUser();
		StudyActivity study = open("1", "");
		ListView files = loaded(study);
		// The first tap on row 1 starts a download for file 102; the same tap again starts
		// nothing.
		files.performItemClick(files.getChildAt(1), 1, 1);
		assertEquals("102", shadowOf(app).getNextStartedService().getStringExtra("dataID"));
		files.performItemClick(files.getChildAt(1), 1, 1);
		assertNull(shadowOf(app).getNextStartedService());

		// The adapter object changes on refresh, which tells the wait that the list was rebuilt.
		Object before = files.getAdapter();
		pull(study);
		idleUntil("refreshed", () -> files.getAdapter() != before && files.getChildCount() == 2
				&& ((TextView) files.getChildAt(1).findViewById(R.id.tv_itemStudyData_name)).getCurrentTextColor() == 0xff2da8e1);
		// After the refresh the playing row 1 keeps the highlight colour 0xff2da8e1, row 0 shows
		// 0xff999999, and file 102 is still the playing file.
		assertEquals(0xff999999, ((TextView) files.getChildAt(0).findViewById(R.id.tv_itemStudyData_name)).getCurrentTextColor());
		assertEquals("102", StudyActivity.playingDataID);
		assertNull(shadowOf(app).getNextStartedService());

		// Course 8 starts its first file, 801, on open; its second row has an empty address, which
		// toasts and leaves 801 playing.
		StudyActivity culture = open("8", "");
		ListView files8 = loaded(culture);
		assertEquals("801", shadowOf(app).getNextStartedService().getStringExtra("dataID"));
		files8.performItemClick(files8.getChildAt(1), 1, 1);
		assertEquals("课件地址为空！", ShadowToast.getTextOfLatestToast());
		assertEquals("801", StudyActivity.playingDataID);
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Video: not over mobile data unless Settings allows it; it resumes where it stopped; leaving posts the time. */
	@Test
	public void videoNeedsWifiOrSettingAndResumes() {
		TestSupport.loginNewUser();
		// Over mobile data the video is given no address and a toast points to the setting.
		wifi(false);
		StudyActivity study = open("1", "");
		loaded(study);
		assertNull(shadowOf((VideoView) study.findViewById(R.id.surface_view)).getVideoURIString());
		assertEquals("当前为非WiFi网络，可在设置中允许使用流量观看视频", ShadowToast.getTextOfLatestToast());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Switching the mobile-data option on and confirming it lets the next study screen play
		// the video.
		setting.findViewById(R.id.sb_wifi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_pop_logout_dialog_sureLogout).performClick();

		ActivityController<StudyActivity> c = Robolectric.buildActivity(StudyActivity.class, course("1", "")).setup();
		loaded(c.get());
		VideoView video = (VideoView) c.get().findViewById(R.id.surface_view);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(0, video.getCurrentPosition());
		video.seekTo(42000); // the player has reached 42 s, after a minute on the screen
		// A minute of looper time passes on the video before the screen is left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		c.get().findViewById(R.id.ib_study_back).performClick();
		assertTrue(c.get().isFinishing());
		// Leaving finishes the screen, and stop is where its viewing time is posted.
		c.pause().stop().destroy();
		String list = "apiCourse/getCourseInfoList?trainId=1&accId=" + FuncUtil.getAccID(app);
		idleUntil("time posted on stop", () -> TestSupport.http(list, null).contains("\"JinDu\":\"1\""));

		StudyActivity again = open("1", "");
		ListView files = loaded(again);
		// The reopened screen resumes at 42000 ms, and the first file's progress is full.
		assertEquals(42000, ((VideoView) again.findViewById(R.id.surface_view)).getCurrentPosition());
		assertEquals("1", item(files, 0).getSdScanTime());
	}

	/** DownloadService: a broken transfer toasts and leaves no partial file; a name leaving BYD_PdfFiles is refused. */
	@Test
	public void downloadFailuresLeaveNoFile() throws Exception {
		TestSupport.loginNewUser();
		File dir = new File(Environment.getExternalStorageDirectory(), "BYD_PdfFiles");
		// Port 0 binds any free local port; the thread reads the request, promises 100000 bytes,
		// sends 20000 and closes, so the transfer ends early.
		try (ServerSocket broken = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = broken.accept(); InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
					in.read(new byte[4096]);
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					out.write(new byte[20000]);
					out.flush();
				} catch (Exception ignored) {
				}
			}).start();
			startDownload("http://127.0.0.1:" + broken.getLocalPort() + "/a.pdf", "9901", "断开的手册", "t_9901_断开的手册");
			idleUntil("failure", () -> "断开的手册下载失败：文件传输异常".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The failed transfer leaves neither a partial file nor a downloaded flag.
		assertFalse(new File(dir, "t_9901_断开的手册.pdf").exists());
		assertFalse(FuncUtil.getDataDownloadStatus(app, "t_9901_断开的手册"));

		// A total name with ../ would place escape.pdf above the folder; the service refuses it
		// with the failure toast, and nothing is written there.
		startDownload(Consts.baseUrlLocal + "upload/pdf/product_manual.pdf", "9902", "越界", "../escape");
		idleUntil("refused", () -> "越界下载失败：文件传输异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(dir.getParentFile(), "escape.pdf").exists());
	}

	// ---- helpers ----

	private Intent course(String id, String abs) {
		// The lesson id picks the course and the abstract fills the abstract tab.
		return new Intent(app, StudyActivity.class).putExtra("lessonID", id).putExtra("lessonAbs", abs);
	}

	private StudyActivity open(String id, String abs) {
		return Robolectric.buildActivity(StudyActivity.class, course(id, abs)).setup().get();
	}

	/** Waits for the course file list of the study screen. */
	private static ListView loaded(StudyActivity study) {
		ListView files = (ListView) study.findViewById(R.id.lv_dataFragment_dataList);
		// Waits until the adapter is set and every row is laid out as a child, so getChildAt works
		// for every row.
		idleUntil("course files", () -> files != null && files.getAdapter() != null && files.getChildCount() == files.getAdapter().getCount());
		return files;
	}

	private void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes Wi-Fi or mobile data the active network, connected in both cases.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int row, int id) {
		// Reads laid-out children, so only rows currently on screen can be read.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static StudyData item(ListView list, int row) {
		return (StudyData) list.getAdapter().getItem(row);
	}

	/** Pulls the course file list down until it refreshes. */
	private static void pull(StudyActivity study) {
		View v = study.findViewById(R.id.pullToRefresh_videoData);
		// Press at y 10, move to 30 and then 1000, release at 1000: a 990 px drag within 30 ms,
		// far beyond any pull distance.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 30, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	private static void longPress(ListView list, int row) {
		// Calls the listener directly, with the row as both position and id, without the view's
		// long-press timing.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
	}

	/** The host's part for an activity: builds what was started, keeping its controller for the lifecycle. */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the next started activity is of the expected class.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	private void startDownload(String url, String id, String name, String totalName) {
		Intent intent = new Intent(app, DownloadService.class).putExtra("dataUrl", url).putExtra("dataName", name)
				.putExtra("dataID", id).putExtra("dataTotalName", totalName);
		// Goes through the service controller, which creates the service and delivers one start.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
	}

	/** The host's part for the download the study screen asked for; returns the notifications it showed. */
	private Set<String> runDownload(StudyActivity study) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		// What the application had started earlier is dropped before the loop waits on the study
		// screen.
		shadowOf(app).clearNextStartedActivities();
		// called directly, not through the controller, which idles the main looper: a fast download
		// would then post and handle all its messages before the loop below sees a notification
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
		int started = service.onStartCommand(intent, 0, 1);
		// a second tap while it runs starts nothing, and answers the system as the first did
		assertEquals(started, service.onStartCommand(intent, 0, 2));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Set<String> seen = new HashSet<>();
		// A 10 s wall-clock limit; the download runs on another thread, so the loop yields while
		// the main looper has nothing queued.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(study).peekNextStartedActivity() == null) {
			assertTrue("download did not finish", System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.yield();
				continue;
			}
			// One task at a time, with the notifications read after each, keeps progress
			// notifications that a later one replaces.
			shadowOf(Looper.getMainLooper()).runOneTask();
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				seen.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return seen;
	}

	/** The web page's part: fills the paper the exam screen loaded (first option of each question) and submits it. */
	private static String submitPage(StudyTestActivity screen) {
		String url = shadowOf((android.webkit.WebView) screen.findViewById(R.id.wv_studyTestAct)).getLastLoadedUrl();
		String path = url.substring(Consts.baseUrlLocal.length());
		String page = TestSupport.http(path, null);
		Map<String, String> form = new LinkedHashMap<>();
		// Collects the name and value of every hidden or radio input; putIfAbsent keeps the first
		// radio of each question, so radios q1=A then q1=B give q1=A.
		Matcher m = Pattern.compile("<input type=\"(?:hidden|radio)\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
		while (m.find()) {
			form.putIfAbsent(m.group(1), m.group(2));
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			// Joins the pairs as name=value with &, without encoding, in page order.
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		Matcher action = Pattern.compile("<form method=\"post\" action=\"(\\w+)\"").matcher(page);
		assertTrue(action.find());
		// Posts to the form's action in place of the last path segment, with the query dropped:
		// a/paper?id=3 with action submit posts to a/submit. The path must carry a query, or
		// indexOf gives -1 and substring throws.
		return TestSupport.http(path.substring(0, path.indexOf('?')).replaceFirst("[^/]*$", action.group(1)), body.toString());
	}
}
