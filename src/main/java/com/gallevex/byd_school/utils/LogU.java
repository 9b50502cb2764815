/*
 * Passes an info-level message and its tag straight to Android's Log.i.
 */
package com.gallevex.byd_school.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogU {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
