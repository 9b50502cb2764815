/*
 * Drives the profile area against the stub server: each test logs in through TestSupport, opens
 * screens, waits for their background loads, and checks the texts, toasts, dialogs, started
 * activities, stored preferences and server records that result. Helpers open screens, press
 * buttons in the latest dialog, poll while the clock advances, read the bitmap an ImageView shows,
 * open the picture popup, write JPEG files and answer the crop request. Several tests set up
 * server state first, such as adding a note over HTTP before a screen lists notes. The avatar test
 * depends on order: each result answered must match the next activity the screen started for
 * result.
 */
package com.gallevex.byd_school;

import static com.gallevex.byd_school.AccountJobsTest.clickForToast;
import static com.gallevex.byd_school.AccountJobsTest.text;
import static com.gallevex.byd_school.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallevex.byd_school.ui.AboutActivity;
import com.gallevex.byd_school.ui.LoginActivity;
import com.gallevex.byd_school.ui.MainActivity;
import com.gallevex.byd_school.ui.MyCollectActivity;
import com.gallevex.byd_school.ui.MyInfoActivity;
import com.gallevex.byd_school.ui.MyInfoActivity02;
import com.gallevex.byd_school.ui.NoteEditActivity;
import com.gallevex.byd_school.ui.NoteSubmitActivity;
import com.gallevex.byd_school.ui.SettingActivity;
import com.gallevex.byd_school.ui.StudyNotesActivity;
import com.gallevex.byd_school.ui.UpdatePasswordActivity;
import com.gallevex.byd_school.ui.UpdateUserNameActivity;
import com.gallevex.byd_school.utils.FuncUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** My info, nickname, settings, my study notes, the profile menu, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	static <T extends Activity> T open(Class<T> c) {
		// Builds the activity through create, start and resume and returns it without checking
		// whether it is still running.
		return Robolectric.buildActivity(c).setup().get();
	}

	static void clickDialog(int button) {
		// Works on the most recent dialog and fails if it is no longer showing, which catches a
		// press aimed at a dialog that has already been dismissed.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(button).performClick();
		// Runs every pending main-looper task, so whatever the button posted has run before the
		// caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** As idleUntil, with the clock running: Picasso hands a loaded picture over after a short delay. */
	static void waitUntil(String what, BooleanSupplier condition) {
		TestSupport.idleUntil(what, () -> {
			// Each poll first moves the clock 50 ms so delayed messages become due; a hand-over
			// posted 200 ms ahead is seen after about four polls.
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	static Bitmap shown(Activity a, int id) {
		// Casts to BitmapDrawable, so an image view that holds a drawable of another type makes
		// the call throw.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void myInfoFromServerOnceThenFromCache() {
		TestSupport.login("test", "123456");
		MyInfoActivity02 info = open(MyInfoActivity02.class);
		TestSupport.idleUntil("profile", () -> !text(info, R.id.tv_myinfo02_phoneNumber).isEmpty());
		String phone = text(info, R.id.tv_myinfo02_phoneNumber);
		String id = text(info, R.id.tv_myinfo02_IDNumber);
		// Four word characters, at least one asterisk, then four word characters: a number shown
		// in full or hidden entirely fails.
		assertTrue(id, id.matches("\\w{4}\\*+\\w{4}"));
		assertEquals("广东省深圳市", text(info, R.id.tv_myinfo02_area));
		assertEquals("深圳福田4S店", text(info, R.id.tv_myinfo02_agency));

		// the second time nothing is asked (no loading dialog): everything is there at once
		Dialog loading = ShadowDialog.getLatestDialog();
		// Everything the first screen loaded must be there when the second screen is built, with
		// no wait.
		MyInfoActivity02 again = open(MyInfoActivity02.class);
		// Reference equality: if the second screen had shown a loading dialog of its own, the
		// latest dialog would be a different object.
		assertTrue(loading == ShadowDialog.getLatestDialog());
		assertEquals(phone, text(again, R.id.tv_myinfo02_phoneNumber));
		assertEquals(id, text(again, R.id.tv_myinfo02_IDNumber));
		assertEquals("深圳福田4S店", text(again, R.id.tv_myinfo02_agency));
		assertEquals(text(info, R.id.tv_myinfo02_email), text(again, R.id.tv_myinfo02_email));

		again.findViewById(R.id.rl_myinfo02_name).performClick();
		TestSupport.next(again, UpdateUserNameActivity.class);
	}

	/** Each login asks for its own account's profile, not the one cached for the account before. */
	@Test
	public void myInfoAfterAnotherAccountsLogin() {
		TestSupport.login("test", "123456");
		MyInfoActivity02 info = open(MyInfoActivity02.class);
		TestSupport.idleUntil("profile", () -> !text(info, R.id.tv_myinfo02_phoneNumber).isEmpty());
		// Logging in as a different account between openings must not let the first account's
		// saved profile appear.
		TestSupport.login("demo", "123456");
		MyInfoActivity02 other = open(MyInfoActivity02.class);
		TestSupport.idleUntil("profile", () -> !text(other, R.id.tv_myinfo02_phoneNumber).isEmpty());
		assertEquals("广州天河4S店", text(other, R.id.tv_myinfo02_agency));
		// Back on the first account, its own ID number and agency return, so what was saved for
		// one account does not leak to the next.
		TestSupport.login("test", "123456");
		MyInfoActivity02 again = open(MyInfoActivity02.class);
		TestSupport.idleUntil("profile", () -> !text(again, R.id.tv_myinfo02_phoneNumber).isEmpty());
		assertEquals(text(info, R.id.tv_myinfo02_IDNumber), text(again, R.id.tv_myinfo02_IDNumber));
		assertEquals("深圳福田4S店", text(again, R.id.tv_myinfo02_agency));
	}

	@Test
	public void myInfoOfAnAccountWithoutOrganisation() {
		TestSupport.loginNewUser();
		MyInfoActivity02 info = open(MyInfoActivity02.class);
		// Waits for the exact phone number of the new account, so the checks below read this
		// account's loaded profile.
		TestSupport.idleUntil("profile", () -> text(info, R.id.tv_myinfo02_phoneNumber).equals("13800000000"));
		assertEquals("4403**********1234", text(info, R.id.tv_myinfo02_IDNumber));
		// A new account has no area, agency or email, and each of these fields shows the same
		// placeholder text rather than staying blank.
		assertEquals("暂无数据", text(info, R.id.tv_myinfo02_area));
		assertEquals("暂无数据", text(info, R.id.tv_myinfo02_agency));
		assertEquals("暂无数据", text(info, R.id.tv_myinfo02_email));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarPickOrTakeCropUploadShownAndCached() throws Exception {
		// External storage is reported as mounted because the camera step below writes head.jpg
		// there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.loginNewUser();
		MyInfoActivity02 info = open(MyInfoActivity02.class);
		TestSupport.idleUntil("profile", () -> !text(info, R.id.tv_myinfo02_phoneNumber).isEmpty());

		// Drains the activities started for result before this point, so the next one read belongs
		// to the picker.
		while (shadowOf(info).getNextStartedActivityForResult() != null) {
			// what the login started
		}
		// picker cancelled: nothing follows
		PopupWindow pop = popup(info);
		pop.getContentView().findViewById(R.id.rl_picFromSdcard).performClick();
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick must start nothing, in particular no crop.
		assertNull(shadowOf(info).getNextStartedActivityForResult());

		// picked from the gallery
		pop.getContentView().findViewById(R.id.rl_picFromSdcard).performClick();
		pick = shadowOf(info).getNextStartedActivityForResult();
		// The source photo is a 300x200 green JPEG while each crop answer is red or blue, so the
		// colours checked below prove that the cropped picture was used, not the source.
		Uri picked = Uri.fromFile(jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg")));
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		uploadCropped(info, picked, Color.RED);
		// A finished pick and upload also closes the picture popup.
		assertFalse(pop.isShowing());
		// The account record holds the picture's path relative to the server base, which is then
		// fetched and decoded.
		JSONObject acc = new JSONObject(TestSupport.http("apiAcc/GetAccById?accid=" + FuncUtil.getAccID(info), null))
				.getJSONObject("data");
		Bitmap served;
		try (InputStream in = new URL(TestSupport.server() + acc.getString("AccTouXiang")).openStream()) {
			served = BitmapFactory.decodeStream(in);
		}
		// 150 is the crop answer's width, which uploadCropped takes from the request's outputX.
		assertEquals(150, served.getWidth());
		assertTrue(near(Color.RED, served.getPixel(75, 75)));
		// The settings screen shows the new picture as well, checked within the colour tolerance.
		assertTrue(near(Color.RED, shown(open(SettingActivity.class), R.id.iv_setting_pic).getPixel(75, 75)));

		// taken with the camera into the file the app names (the framework has the media scanner look at it first)
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		popup(info).getContentView().findViewById(R.id.rl_picTakePic).performClick();
		IntentForResult take = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		assertEquals(MediaScanner.SCANNED, take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		File photo = jpeg(new File(Environment.getExternalStorageDirectory(), "head.jpg"));
		// The camera returns no data intent, so the crop must be asked for the photo file's own
		// Uri, checked inside uploadCropped.
		shadowOf(info).receiveResult(take.intent, Activity.RESULT_OK, null);
		uploadCropped(info, Uri.fromFile(photo), Color.BLUE);
		assertTrue(near(Color.BLUE, shown(open(SettingActivity.class), R.id.iv_setting_pic).getPixel(75, 75)));
		// the profile is asked again, and the picture comes from the server
		MyInfoActivity02 again = open(MyInfoActivity02.class);
		// The loaded picture is handed over after a delay, so this wait moves the clock forward;
		// text alone would be ready before the image.
		waitUntil("picture", () -> !text(again, R.id.tv_myinfo02_phoneNumber).isEmpty()
				&& ((ImageView) again.findViewById(R.id.iv_myinfo02_pic)).getDrawable() != null);
		assertTrue(near(Color.BLUE, shown(again, R.id.iv_myinfo02_pic).getPixel(75, 75)));
		MyInfoActivity menu = open(MyInfoActivity.class);
		waitUntil("menu picture", () -> ((ImageView) menu.findViewById(R.id.iv_myinfo01_header)).getDrawable() != null);
		assertTrue(near(Color.BLUE, shown(menu, R.id.iv_myinfo01_header).getPixel(75, 75)));
	}

	/** The device's media scanner, as far as the framework asks it when a camera is given a file to write. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The one URI returned for every call; the capture test compares the intent's output extra
		 * with it.
		 */
		static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider started, so the provider can be registered.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The remaining operations answer null or zero and change nothing.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Red, green and blue each have to differ by less than 40, and alpha is ignored, because JPEG
	 * encoding and scaling shift colours; for example 0xFFFF0000 and 0xFFE21008 differ by 29, 16
	 * and 8 and count as near.
	 */
	static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 40;
	}

	static PopupWindow popup(Activity info) {
		// Taps the picture row and returns the popup that the application shadow saw opened last,
		// failing if it is not showing.
		info.findViewById(R.id.ll_myinfo02_llPic).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop;
	}

	/** A real photo, as a gallery or camera would leave it. */
	static File jpeg(File f) throws Exception {
		// Parent directories are created first so that the stream can open a file in a folder that
		// does not exist yet.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		try (FileOutputStream o = new FileOutputStream(f)) {
			// Quality 90 JPEG; the file's size and colour differ from every crop answer used by
			// the tests.
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return f;
	}

	/** The crop's part: checks what it was asked for and answers with a 150x150 picture of the colour. */
	static void uploadCropped(MyInfoActivity02 info, Uri source, int color) {
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(source, crop.intent.getData());
		// return-data set means the cropped picture is expected back in the result's data extra,
		// which is how the answer below delivers it.
		assertTrue(crop.intent.getBooleanExtra("return-data", false));
		// The answer's size follows outputX and outputY; a missing extra gives 0, and createBitmap
		// throws for a zero size, so a request without them fails here.
		Bitmap head = Bitmap.createBitmap(crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0),
				Bitmap.Config.ARGB_8888);
		head.eraseColor(color);
		// Toasts are cleared first so that the wait below can only end on the upload's own toast.
		ShadowToast.reset();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", head));
		TestSupport.idleUntil("upload", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// The picture on this screen is compared exactly, while the served and reloaded copies
		// elsewhere are only checked as near.
		assertEquals(color, shown(info, R.id.iv_myinfo02_pic).getPixel(75, 75));
	}

	@Test
	public void changeNicknameShowsInMyInfoAndSettings() {
		TestSupport.loginNewUser();
		// The controller is kept so that this same screen can be paused and resumed after the
		// rename.
		ActivityController<MyInfoActivity02> c = Robolectric.buildActivity(MyInfoActivity02.class).setup();
		MyInfoActivity02 info = c.get();
		TestSupport.idleUntil("profile", () -> !text(info, R.id.tv_myinfo02_phoneNumber).isEmpty());
		info.findViewById(R.id.rl_myinfo02_name).performClick();
		UpdateUserNameActivity up = TestSupport.next(info, UpdateUserNameActivity.class);
		assertEquals(FuncUtil.getAccNowName(up), text(up, R.id.et_updateusername_name));
		// The name field starts with the current name, so submitting it unchanged is refused with
		// a toast.
		assertEquals("您输入的昵称和原昵称相同！", clickForToast(up, R.id.bt_UpdateUserNameActivity_new));
		// A single space is refused as an empty name, so whitespace alone counts as empty.
		type(up, R.id.et_updateusername_name, " ");
		assertEquals("昵称不能为空！", clickForToast(up, R.id.bt_UpdateUserNameActivity_new));
		// nanoTime makes the name unique to this run, so an earlier record on the server cannot
		// satisfy the checks below.
		String name = "小王" + System.nanoTime();
		type(up, R.id.et_updateusername_name, name);
		assertEquals("修改成功！", clickForToast(up, R.id.bt_UpdateUserNameActivity_new));
		assertTrue(up.isFinishing());

		// Pausing and resuming makes the already open screen show the new name without being
		// rebuilt.
		c.pause().resume();
		assertEquals(name, text(info, R.id.tv_myinfo02_name));
		assertEquals(name, text(open(MyInfoActivity02.class), R.id.tv_myinfo02_name));
		assertEquals(name, text(open(SettingActivity.class), R.id.tv_setting_userName));
		assertEquals(name, text(open(MyInfoActivity.class), R.id.tv_myinfo1_userName));
		// The new name is also on the server's account record.
		assertTrue(TestSupport.http("apiAcc/GetAccById?accid=" + FuncUtil.getAccID(up), null).contains(name));
	}

	@Test
	public void settings() {
		// The returned value is the new account's user name, which settings and the login field
		// must show.
		String user = TestSupport.loginNewUser();
		SettingActivity set = open(SettingActivity.class);
		assertEquals(user, text(set, R.id.tv_setting_userName));
		// A new account's avatar is the built-in drawable, identified by the resource it was
		// created from.
		assertEquals(R.drawable.icon9, shadowOf(((ImageView) set.findViewById(R.id.iv_setting_pic)).getDrawable())
				.getCreatedFromResId());
		assertEquals("V1.0版本", text(set, R.id.tv_setting_version));

		set.findViewById(R.id.rl_setting_about).performClick();
		AboutActivity about = TestSupport.next(set, AboutActivity.class);
		assertEquals("V1.0版本", text(about, R.id.tv_about_version));
		about.findViewById(R.id.ib_about_back).performClick();
		assertTrue(about.isFinishing());

		assertEquals("已是最新版本", clickForToast(set, R.id.rl_setting_updateVersion));
		set.findViewById(R.id.rl_setting_updatePwd).performClick();
		TestSupport.next(set, UpdatePasswordActivity.class);

		set.findViewById(R.id.bt_setting_logout).performClick();
		// Confirming logout removes the stored account id and name, finishes settings and starts
		// login with the user name already filled in.
		clickDialog(R.id.bt_pop_logout_dialog_sureLogout);
		assertNull(FuncUtil.getAccID(set));
		assertNull(FuncUtil.getAccNowName(set));
		assertTrue(set.isFinishing());
		LoginActivity login = TestSupport.next(set, LoginActivity.class);
		assertEquals(user, text(login, R.id.et_login_user));
	}

	@Test
	public void wifiSwitchAndLogoutAnswers() {
		TestSupport.loginNewUser();
		SettingActivity set = open(SettingActivity.class);
		// The key carries the account id, so each account keeps its own setting for playing video
		// over mobile data.
		SharedPreferences sp = set.getSharedPreferences("setting", 0);
		String key = "noWifiPlay" + FuncUtil.getAccID(set);
		CompoundButton wifi = set.findViewById(R.id.sb_wifi);
		wifi.performClick();
		// Switching on asks first; cancelling leaves the switch off and stores false.
		clickDialog(R.id.bt_pop_logout_dialog_cancelLogout);
		assertFalse(wifi.isChecked());
		assertFalse(sp.getBoolean(key, true));

		wifi.performClick();
		// Confirming turns the switch on and stores true, which a newly opened settings screen
		// then shows.
		clickDialog(R.id.bt_pop_logout_dialog_sureLogout);
		assertTrue(wifi.isChecked());
		assertTrue(sp.getBoolean(key, false));
		SettingActivity again = open(SettingActivity.class);
		CompoundButton wifi2 = again.findViewById(R.id.sb_wifi);
		assertTrue(wifi2.isChecked());

		// Switching off asks nothing: the latest dialog is still the same object, and false is
		// stored at once.
		Dialog asked = ShadowDialog.getLatestDialog();
		wifi2.performClick();
		assertTrue(asked == ShadowDialog.getLatestDialog());
		assertFalse(sp.getBoolean(key, true));

		again.findViewById(R.id.bt_setting_logout).performClick();
		// Cancelling the logout question keeps the screen open and the account signed in.
		clickDialog(R.id.bt_pop_logout_dialog_cancelLogout);
		assertFalse(again.isFinishing());
		assertNotNull(FuncUtil.getAccID(again));
	}

	@Test
	public void myStudyNotes() {
		TestSupport.loginNewUser();
		String acc = FuncUtil.getAccID(RuntimeEnvironment.getApplication());
		// One note is added over HTTP before the screen opens, so the first list has exactly one
		// row.
		TestSupport.http("apiForum/AddStudyNotes", "noteContent=课上记的&trainId=1&courseId=101&accId=" + acc);
		StudyNotesActivity notes = open(StudyNotesActivity.class);
		ListView lv = notes.findViewById(R.id.lv_studyNotes);
		TestSupport.idleUntil("list", () -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());

		notes.findViewById(R.id.bt_studyNotes_new).performClick();
		NoteSubmitActivity submit = TestSupport.next(notes, NoteSubmitActivity.class);
		assertEquals("", text(submit, R.id.et_content_noteSubmit));
		type(submit, R.id.et_content_noteSubmit, "我的新笔记");
		assertEquals("添加成功!", clickForToast(submit, R.id.bt_noteSubmit_submit));
		assertTrue(submit.isFinishing());

		StudyNotesActivity again = open(StudyNotesActivity.class);
		ListView lv2 = again.findViewById(R.id.lv_studyNotes);
		TestSupport.idleUntil("list", () -> lv2.getAdapter() != null);
		assertEquals(2, lv2.getAdapter().getCount());
		// Row 0 holds the note added last, so the list shows the newest note first.
		android.view.View row = lv2.getAdapter().getView(0, null, lv2);
		assertEquals("我的新笔记", ((android.widget.TextView) row.findViewById(R.id.tv_content_studyNotes)).getText().toString());
		assertEquals("课上记的", ((android.widget.TextView) lv2.getAdapter().getView(1, null, lv2)
				.findViewById(R.id.tv_content_studyNotes)).getText().toString());

		lv2.performItemClick(row, 0, 0);
		NoteEditActivity edit = TestSupport.next(again, NoteEditActivity.class);
		assertEquals("我的新笔记", text(edit, R.id.tv_content_noteEdit));
		edit.findViewById(R.id.bt_noteEdit_edit).performClick();
		// The edit screen opens the submit screen filled with the chosen note's text.
		NoteSubmitActivity change = TestSupport.next(edit, NoteSubmitActivity.class);
		assertEquals("我的新笔记", text(change, R.id.et_content_noteSubmit));
		type(change, R.id.et_content_noteSubmit, "改过的笔记");
		// Saving a changed note answers with the same toast as adding one.
		assertEquals("添加成功!", clickForToast(change, R.id.bt_noteSubmit_submit));

		// the note is changed, not added
		ListView lv3 = open(StudyNotesActivity.class).findViewById(R.id.lv_studyNotes);
		TestSupport.idleUntil("list", () -> lv3.getAdapter() != null);
		// Still two rows after the edit, with the changed text in the first one.
		assertEquals(2, lv3.getAdapter().getCount());
		assertEquals("改过的笔记", ((android.widget.TextView) lv3.getAdapter().getView(0, null, lv3)
				.findViewById(R.id.tv_content_studyNotes)).getText().toString());
	}

	@Test
	public void noteSubmitChecks() {
		TestSupport.loginNewUser();
		NoteSubmitActivity submit = open(NoteSubmitActivity.class);
		// Submitting nothing and submitting only spaces give two different refusals, and neither
		// closes the screen.
		assertEquals("亲~请输入笔记内容再提交吧", clickForToast(submit, R.id.bt_noteSubmit_submit));
		type(submit, R.id.et_content_noteSubmit, "   ");
		assertEquals("笔记内容不能为空！", clickForToast(submit, R.id.bt_noteSubmit_submit));
		assertFalse(submit.isFinishing());
		// The server still lists no notes for the account, so neither refusal reached it.
		assertTrue(TestSupport.http("apiForum/GetStudyNotes?pageIndex=1&pageSize=10&accId=" + FuncUtil.getAccID(submit), null)
				.contains("\"list\":[]"));
	}

	@Test
	public void profileMenu() {
		String user = TestSupport.loginNewUser();
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.ll_mainMyInfo).performClick();
		MyInfoActivity menu = TestSupport.next(main, MyInfoActivity.class);
		// The profile menu shows the new account's name and the built-in avatar, and each row
		// starts its own screen.
		assertEquals(user, text(menu, R.id.tv_myinfo1_userName));
		assertEquals(R.drawable.icon9, shadowOf(((ImageView) menu.findViewById(R.id.iv_myinfo01_header)).getDrawable())
				.getCreatedFromResId());
		menu.findViewById(R.id.rl_myInfo_myInfo).performClick();
		TestSupport.next(menu, MyInfoActivity02.class);
		menu.findViewById(R.id.rl_myInfo_note).performClick();
		TestSupport.next(menu, StudyNotesActivity.class);
		menu.findViewById(R.id.rl_myinfo_collection).performClick();
		MyCollectActivity collect = TestSupport.next(menu, MyCollectActivity.class);
		assertEquals("我的收藏", text(collect, R.id.tv_myCollect_title));
	}
}
