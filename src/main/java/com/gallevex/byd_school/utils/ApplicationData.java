/*
 * Keeps the Application object in a static field and offers a main-thread Handler that turns
 * download-finished messages into a broadcast.
 */
package com.gallevex.byd_school.utils;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 应用的Application
 */
public class ApplicationData extends Application {
	private static final String TAG = "ApplicationData";
	public static ApplicationData instance;

	// DownloadService下载完成时发来消息: what 1, obj 为课件的完整名称
	public static Handler appHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Example: what 1 with obj 7_3_ab broadcasts SET_DOWNLOAD_DATA_TRUE with totalName set
			// to 7_3_ab; other what values are dropped.
			if (msg.what == 1) {
				LogU.i(TAG, "下载完成的课件:" + msg.obj);
				// 通知界面该课件已下载
				Intent intent = new Intent(Consts.SET_DOWNLOAD_DATA_TRUE);
				intent.putExtra("totalName", (String) msg.obj);
				// instance is set in onCreate, which runs before any other component of the app
				// starts.
				instance.sendBroadcast(intent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
