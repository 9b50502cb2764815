/*
 * Robolectric tests that drive the login, registration and change-password screens through their
 * fields and buttons. Each test checks the toast every click produces, whether the screen
 * finishes, and what FuncUtil keeps afterward. Test accounts are created on the server through
 * TestSupport with nanoTime-based names, so every run uses fresh users. Each click waits through
 * clickForToast, which clears earlier toasts so that a stale one cannot satisfy the wait.
 */
package com.gallevex.byd_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.gallevex.byd_school.ui.LoginActivity;
import com.gallevex.byd_school.ui.MainActivity;
import com.gallevex.byd_school.ui.RegistActivity;
import com.gallevex.byd_school.ui.UpdatePasswordActivity;
import com.gallevex.byd_school.utils.FuncUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, register, change password, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Reads any TextView, EditText included, as a plain string.
	 */
	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a view and waits until a toast shows (toasts are cleared first). */
	static String clickForToast(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestSupport.idleUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String newAccount() {
		// The nanoTime suffix keeps names unique across tests and runs, so the server's
		// duplicate-name check never fires; the password 123456 is what the login steps type.
		String name = "a" + System.nanoTime();
		TestSupport.http("apiLogin/Register", "AccName=" + name + "&Pwd=123456&PwdOk=123456&ShouJi=1&AccIdcard=1"
				+ "&CarModels=&AccResume=&AccBirth=");
		return name;
	}

	@Test
	public void loginSavesUserOpensMainAndFillsFieldsNextTime() {
		String name = newAccount();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_user, name);
		type(login, R.id.et_login_pwd, "123456");
		assertEquals("登录成功！", clickForToast(login, R.id.bt_login_login));
		// A successful login finishes the screen and opens MainActivity; FuncUtil then holds the
		// name, the password and a numeric account id.
		TestSupport.idleUntil("login closes", login::isFinishing);
		TestSupport.next(login, MainActivity.class);
		Context c = RuntimeEnvironment.getApplication();
		assertEquals(name, FuncUtil.getAccNowName(c));
		assertEquals("123456", FuncUtil.getUserPwd(c));
		assertTrue(FuncUtil.getAccID(c).matches("\\d+"));

		// A fresh login screen fills both fields from what the previous login stored.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(name, text(again, R.id.et_login_user));
		assertEquals("123456", text(again, R.id.et_login_pwd));
	}

	@Test
	public void loginChecks() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each click fills one more field, so the toasts follow the order of the checks: empty
		// name, empty password, then the server's refusal.
		assertEquals("用户名不能为空！", clickForToast(login, R.id.bt_login_login));
		type(login, R.id.et_login_user, "test");
		assertEquals("密码不能为空！", clickForToast(login, R.id.bt_login_login));
		type(login, R.id.et_login_pwd, "wrong");
		// the app shows its own words for the server's refusal
		assertEquals("服务器异常，登录失败！", clickForToast(login, R.id.bt_login_login));
		assertFalse(login.isFinishing());
		// A refused login stores no account id.
		assertNull(FuncUtil.getAccID(login));
	}

	/**
	 * The field order matches the values in fillRegist and the toasts in registerChecks, so the
	 * three must change together.
	 */
	static final int[] REGIST_FIELDS = {R.id.et_regist_userName, R.id.et_regist_pwd, R.id.et_regist_rePwd,
			R.id.et_regist_idNum, R.id.et_regist_phoneNum, R.id.et_regist_carStyle, R.id.et_regist_birthDay,
			R.id.et_regist_overView};

	static void fillRegist(Activity r, String name, String pwd, String rePwd) {
		// Only the name and the two passwords vary; the other five fields get fixed, valid values.
		String[] values = {name, pwd, rePwd, "440301199001011234", "13800000000", "秦", "1990-01-01", "销售顾问"};
		for (int i = 0; i < values.length; i++) {
			type(r, REGIST_FIELDS[i], values[i]);
		}
	}

	@Test
	public void registerFromLoginFillsLoginAndCloses() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_login_regist).performClick();
		RegistActivity regist = TestSupport.next(login, RegistActivity.class);
		String name = "r" + System.nanoTime();
		fillRegist(regist, name, "654321", "654321");
		assertEquals("注册成功！", clickForToast(regist, R.id.bt_regist_submit));
		// The registration screen passes the new name and password back to the waiting login
		// screen, so the test waits for that rather than reading at once.
		TestSupport.idleUntil("Login's fields filled", () -> name.equals(text(login, R.id.et_login_user)));
		assertEquals("654321", text(login, R.id.et_login_pwd));
		assertTrue(regist.isFinishing());

		// Logging in with the filled fields shows that the new account works.
		login.findViewById(R.id.bt_login_login).performClick();
		TestSupport.idleUntil("login with the new account", login::isFinishing);
		assertEquals(name, FuncUtil.getUserName(login));
	}

	@Test
	public void registerChecks() {
		String[] toasts = {"用户名不能为空！", "密码不能为空！", "重复密码不能为空！", "身份证号不能为空", "手机号不能为空",
				"车型不能为空", "生日不能为空", "简历不能为空"};
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		for (int empty = 0; empty < toasts.length; empty++) {
			fillRegist(regist, "x", "1", "1");
			// Each pass refills every field and blanks only one, so each toast is tied to that
			// field alone.
			type(regist, REGIST_FIELDS[empty], "");
			assertEquals(toasts[empty], clickForToast(regist, R.id.bt_regist_submit));
		}
		fillRegist(regist, "x", "1", "2");
		assertEquals("两次密码不一致！", clickForToast(regist, R.id.bt_regist_submit));
		fillRegist(regist, "test", "1", "1");
		// The name test already exists on the server.
		assertEquals("用户名已存在，请更换用户名！", clickForToast(regist, R.id.bt_regist_submit));
		assertFalse(regist.isFinishing());
	}

	@Test
	public void changePasswordThenLoginWithIt() {
		String name = TestSupport.loginNewUser();
		UpdatePasswordActivity up = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		// The new user's password is 123456, which the old-password entry must match.
		assertEquals("密码修改成功！", submitPasswords(up, "123456", "abcdef", "abcdef"));
		assertTrue(up.isFinishing());
		assertEquals("abcdef", FuncUtil.getUserPwd(up));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login screen now fills in the new password; the old one is refused, and
		// TestSupport.login confirms the new one.
		assertEquals("abcdef", text(login, R.id.et_login_pwd));
		type(login, R.id.et_login_pwd, "123456");
		assertEquals("服务器异常，登录失败！", clickForToast(login, R.id.bt_login_login));
		TestSupport.login(name, "abcdef");
	}

	@Test
	public void changePasswordChecks() {
		TestSupport.loginNewUser();
		UpdatePasswordActivity up = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		// Each row is old password, new password, repeat, and the expected toast; every case runs
		// on the same screen and overwrites all three fields.
		String[][] cases = {{"", "n", "n", "请输入旧密码"}, {"123456", "", "n", "请输入新密码"},
				{"123456", "n", "", "请再次输入新密码"}, {"123456", "n1", "n2", "两次密码不一致"},
				{"654321", "n", "n", "密码不正确"}, {"123456", "123456", "123456", "密码与原密码相同"}};
		for (String[] c : cases) {
			assertEquals(c[3], submitPasswords(up, c[0], c[1], c[2]));
		}
		// the password was changed elsewhere: the server refuses the old one the app still keeps
		String id = FuncUtil.getAccID(up);
		// The direct call succeeding with oldPwd 123456 also shows that none of the six cases
		// changed the password.
		assertTrue(TestSupport.http("apiLogin/updateAccPwd", "accId=" + id + "&oldPwd=123456&newPwd=other").contains("True"));
		assertEquals("密码修改失败，请稍后再试...", submitPasswords(up, "123456", "n", "n"));
		assertFalse(up.isFinishing());
		// After the refusal the app keeps the old stored password and the screen stays open.
		assertEquals("123456", FuncUtil.getUserPwd(up));
	}

	private static String submitPasswords(UpdatePasswordActivity up, String oldPwd, String newPwd01, String newPwd02) {
		type(up, R.id.et_updatePwd_oldPwd, oldPwd);
		type(up, R.id.et_updatePwd_newPwd01, newPwd01);
		type(up, R.id.et_updatePwd_newPwd02, newPwd02);
		return clickForToast(up, R.id.bt_updatePwd_updatePwd);
	}
}
