/*
 * Static helpers for toasts, dialogs, text checks, version lookup and ID masking, plus two
 * SharedPreferences stores: user_info for the signed-in account and data_download for
 * per-courseware download flags. The user-info getters return null when nothing was stored, and
 * download flags read false.
 */
package com.gallevex.byd_school.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 常用方法: 提示, 等待框, 输入框内容, 空值判断, 登录用户的偏好保存
 */
public class FuncUtil {
	/**
	 * Keys in this store are case-sensitive and of mixed case, such as AccNowname, so the getters
	 * must use exactly the spelling saveUserInfo writes.
	 */
	private static final String USER_INFO = "user_info";
	private static final String DATA_DOWNLOAD = "data_download";

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 显示等待框
	public static void showLoadingDialog(Dialog dialog) {
		dialog.show();
	}

	// 隐藏等待框
	public static void hideLoadingDialog(Dialog dialog) {
		dialog.dismiss();
	}

	// 输入框的内容
	public static String getETContent(EditText et) {
		return et.getText().toString();
	}

	// 不为null且不为""(不去空格)
	public static boolean isNotNullNoTrim(String str) {
		// Spaces count as content, so a single space returns true.
		return str != null && str.length() > 0;
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNullOrEmpty(EditText et) {
		// Trims first, so an input of only spaces counts as empty.
		return isNullOrEmpty(et.getText().toString().trim());
	}

	// 为null, 空白或"null"
	public static boolean isNullOrEmptyMore(String str) {
		// The text null matches only exactly: a string of spaces is caught, but null with a
		// leading space is not.
		return str == null || str.trim().length() == 0 || str.equals("null");
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 当前的版本名称
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives an empty name instead of an exception.
			return "";
		}
	}

	// 身份证号只显示前后各四位, 中间用*代替
	public static String encryptIDCardNum(String idCardNum) {
		int len = idCardNum.length();
		// Example: 18 characters keep 4 at each end with 10 stars between; 6 characters keep 1 at
		// each end with 4 stars. A null argument throws at length().
		int keep = len > 8 ? 4 : len / 4;
		StringBuilder sb = new StringBuilder(idCardNum.substring(0, keep));
		for (int i = keep; i < len - keep; i++) {
			sb.append('*');
		}
		return sb.append(idCardNum.substring(len - keep)).toString();
	}

	// 保存登录的用户信息(先清除上一个账号的缓存), 返回是否保存成功
	public static boolean saveUserInfo(Context context, String accId,
			String userName, String userPwd, String accNowname, String accXf,
			String accUnit, String accDep, String accEmail, String shouJi,
			String accTouXiang, String accperidentity) {
		// clear() runs in the same edit, so keys left by a previous account do not survive.
		SharedPreferences.Editor ed = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE).edit().clear();
		ed.putString("accId", accId);
		ed.putString("userName", userName);
		ed.putString("userPwd", userPwd);
		ed.putString("AccNowname", accNowname);
		ed.putString("AccXf", accXf);
		ed.putString("AccUnit", accUnit);
		ed.putString("AccDep", accDep);
		ed.putString("AccEmail", accEmail);
		ed.putString("ShouJi", shouJi);
		ed.putString("AccTouXiang", accTouXiang);
		ed.putString("Accperidentity", accperidentity);
		// commit is synchronous, and its result is returned.
		return ed.commit();
	}

	// 退出登录: 清除用户信息, 只留下登录页要填入的用户名和密码
	public static void setUserInfotoNULL(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		String userName = sp.getString("userName", null);
		String userPwd = sp.getString("userPwd", null);
		// Every other key is removed; the two login fields are written back in the same commit.
		sp.edit().clear().putString("userName", userName)
				.putString("userPwd", userPwd).commit();
	}

	private static String getUserInfo(Context context, String key) {
		return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
				.getString(key, null);
	}

	public static String getAccID(Context context) {
		return getUserInfo(context, "accId");
	}

	public static String getAccNowName(Context context) {
		return getUserInfo(context, "AccNowname");
	}

	// 头像的相对路径
	public static String getAccHeader(Context context) {
		return getUserInfo(context, "AccTouXiang");
	}

	public static String getUserName(Context context) {
		return getUserInfo(context, "userName");
	}

	public static String getUserPwd(Context context) {
		return getUserInfo(context, "userPwd");
	}

	public static void setUserPwd(Context context, String userPwd) {
		context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit()
				.putString("userPwd", userPwd).commit();
	}

	// 记录课件(按完整名称)是否已下载完成
	public static boolean setDataDownloadStatus(Context context,
			String dataTotalName, boolean isDownloaded) {
		// Keyed by the full courseware name; DataCenterActivity sets it to false when it deletes a
		// file.
		return context.getSharedPreferences(DATA_DOWNLOAD, Context.MODE_PRIVATE)
				.edit().putBoolean(dataTotalName, isDownloaded).commit();
	}

	public static boolean getDataDownloadStatus(Context context,
			String dataTotalName) {
		// A name that was never recorded reads as not downloaded.
		return context.getSharedPreferences(DATA_DOWNLOAD, Context.MODE_PRIVATE)
				.getBoolean(dataTotalName, false);
	}
}
