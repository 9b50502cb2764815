/*
 * Downloads PDF course files in the background as an Android service. Each start intent carries a
 * URL, a display name, a numeric ID and a full file name, and the ID keys both the status-bar
 * notification and the entry in the shared download map. onStartCommand posts a 0% notification
 * and passes the work to a three-thread pool through downFile. Each worker streams the HTTP body
 * into a file under the external-storage folder and reports progress, completion or failure as
 * messages to MyHandler. MyHandler runs on the service's looper thread, updates the notification,
 * clears the map entry and, on success, records the download status and opens the PDF in
 * StudyActivity. The static fields are filled in onCreate, which the framework runs before any
 * start command.
 */
package com.gallevex.byd_school.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.gallevex.byd_school.ui.MainActivity;
import com.gallevex.byd_school.ui.StudyActivity;
import com.gallevex.byd_school.utils.ApplicationData;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {

	/**
	 * One Notification object is shared by all downloads; each notify call re-posts it under a
	 * different ID, so its text is whatever the last update set.
	 */
	private static Notification notification;// 定义下载任务通知
	/**
	 * Set to the service in onCreate and kept static so the static download code and the handler
	 * can reach it.
	 */
	public static Context mContext;// 上下文件
	/**
	 * Holds the path of the most recently completed PDF, written by handler case 2.
	 */
	public static String pdfUriStr;
	public static NotificationManager nm;

	private DownloadBinder binder;
	/**
	 * Static, so one value applies to every task; the worker loop checks it on each chunk and,
	 * when true, stops and deletes the partial file.
	 */
	private static boolean cancelUpdate = false;
	/**
	 * At most three downloads run at once; further tasks wait in the pool's queue.
	 */
	private static ExecutorService executorService = Executors
			.newFixedThreadPool(3);// 固定三个线程来执行任务
	// 此处用到 hashmap来存放正在下载的任务的 id，回传进度的时候 进行查询
	public static Map<Integer, Integer> download = new ConcurrentHashMap<Integer, Integer>();
	/**
	 * Built in onCreate on the service's own looper, so notification and toast work runs there
	 * rather than on the worker threads.
	 */
	private static MyHandler myHandler;
	private static String TAG = "MultiDownload_ser";

	@Override
	public IBinder onBind(Intent intent) {
		LogU.i(TAG, "____service onBind()");
		// The binder has no methods; binding gives clients nothing but a connection.
		return binder;
	}

	/**
	 * 我们要下载的时候 就调用该服务 来start这个service
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			LogU.i(TAG, "____service onStartCommand()");

			if (intent != null) {
				String dataUrl = intent.getStringExtra("dataUrl");
				String dataName = intent.getStringExtra("dataName");// 下载课件名称
				String dataID = intent.getStringExtra("dataID");
				String dataTotalName = intent.getStringExtra("dataTotalName");// 要下载的课件完整名称

				LogU.i(TAG, "____service onStartCommand() +dataURl" + dataUrl);
				LogU.i(TAG, "____service onStartCommand() +dataName" + dataName);
				LogU.i(TAG, "____service onStartCommand() +dataID" + dataID);
				LogU.i(TAG, "____service onStartCommand() +dataTotalName"
						+ dataTotalName);

				// The status is reset to false before the duplicate check, so it is also reset
				// when a request repeats a running task.
				FuncUtil.setDataDownloadStatus(mContext,
						dataTotalName, false);// 设置正在下载标识

				// A non-numeric or null ID makes parseInt throw; the outer catch only logs it, so
				// no download starts.
				if (download.containsKey(Integer.parseInt(dataID))) {// 如果hashmap已经有 这个id对应的任务在执行，则退出。
					return super.onStartCommand(intent, flags, startId);
				}
				notification = new Notification();
				notification.icon = android.R.drawable.stat_sys_download;
				notification.tickerText = "[" + dataName + "]开始下载";
				notification.when = System.currentTimeMillis();
				notification.defaults = Notification.DEFAULT_LIGHTS;
				notification.flags = Notification.FLAG_ONGOING_EVENT
						| Notification.FLAG_NO_CLEAR;

				if (mContext == null) {
					LogU.i(TAG, "下载方法中context为null");
				} else
					LogU.i(TAG, "下载方法中context不为 null");

				// The download ID is used as the request code, which keeps each download's
				// PendingIntent distinct.
				PendingIntent contentIntent = PendingIntent.getActivity(
						mContext, Integer.parseInt(dataID), new Intent(
								mContext, MainActivity.class), 0);

				notification.setLatestEventInfo(mContext, dataName, "0%",
						contentIntent);
				// The 0 entry must exist before the worker starts, because the progress check
				// reads download.get(notificationId).
				download.put(Integer.parseInt(dataID), 0);
				nm.notify(Integer.parseInt(dataID), notification);
				downFile(dataUrl, Integer.parseInt(dataID), dataName,
						dataTotalName);

			} else {
				LogU.i(TAG, "//////service中的intent为null !!!!!!!");
			}
		} catch (Exception e) {
			LogU.i(TAG, "____$$service catch():" + e);
			e.printStackTrace();

		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogU.i(TAG, "____service onCreate()");

		binder = new DownloadBinder();
		nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		myHandler = new MyHandler(Looper.myLooper(), this);

		mContext = this;
	}

	@Override
	public void onDestroy() {
		LogU.i(TAG, "____service onDestroy()");
		// Removes every notification, including those of downloads still running on the pool
		// threads.
		nm.cancelAll();// 退出的时候清除所有的通知
		super.onDestroy();
	}

	public class DownloadBinder extends Binder {

	}

	/**
	 * 真实的用于下载的模块
	 * 
	 * @param totalNameStr
	 *            课件完整名称（不含扩展名，保存时加上 .pdf）
	 */
	private static void downFile(final String url, final int notificationId,
			final String name, final String totalNameStr) {

		LogU.i(TAG, "____下载的方法中~~~~");

		// The do/while(true) body always ends in break, so it runs once and break works as an
		// early exit.
		executorService.execute(new Runnable() {
			@Override
			public void run() {

				File pdfFile = null;

				try {
					do {
						LogU.i(TAG, "____下载的方法中try");

						HttpClient client = new DefaultHttpClient();
						HttpGet get = new HttpGet(url);
						HttpResponse response = client.execute(get);
						HttpEntity entity = response.getEntity();
						// Taken from the Content-Length of the response and used below as the
						// divisor for the percentage.
						long length = entity.getContentLength();
						InputStream is = entity.getContent();
						if (is != null) {
							File rootFile = new File(
									Environment.getExternalStorageDirectory(),
									"/BYD_PdfFiles");
							// mkdir creates only the BYD_PdfFiles level itself.
							if (!rootFile.exists() && !rootFile.isDirectory()) {
								rootFile.mkdir();

							}

							File targetFile = new File(
									Environment.getExternalStorageDirectory(),
									"/BYD_PdfFiles/" + totalNameStr + ".pdf");
							// Rejects names such as "../x" that resolve outside the folder; the
							// stream is closed first, and the IOException reaches the catch that
							// reports a failure.
							if (!isInsideFolder(rootFile, targetFile)) {
								is.close();
								throw new IOException("Invalid file name: "
										+ totalNameStr);
							}
							pdfFile = targetFile;

							// An existing file with the same name is replaced by the new download.
							if (pdfFile.exists()) {
								pdfFile.delete();
							}
							pdfFile.createNewFile();

							BufferedInputStream bis = new BufferedInputStream(
									is);
							FileOutputStream fos = new FileOutputStream(pdfFile);
							BufferedOutputStream bos = new BufferedOutputStream(
									fos);

							byte[] buffer = new byte[1024];

							long total = 0;
							int len = 0;

							int curPercent = 0;
							while ((len = bis.read(buffer)) != -1) {

								if (cancelUpdate)
									// 如果返回据是取消，则将下载一执行失败的任务
									break;
								bos.write(buffer, 0, len);
								total += len;
								// Example: 51200 bytes received out of 102400 gives 0.5 × 100 =
								// 50.
								curPercent = (int) (((double) total / length) * 100);

								// Sends an update only when the percentage has risen by at least
								// one point since the stored value; stored 50 and current 50 sends
								// nothing, 51 sends one. The map is updated first because handler
								// case 3 reads the value from it.
								if (curPercent - download.get(notificationId) >= 1) {// 变换幅度超过1才更新
									// 进度条
									download.put(notificationId, curPercent);
									Message msg = myHandler.obtainMessage(3,
											curPercent);
									Bundle data = new Bundle();
									data.putString("name", name);
									msg.setData(data);
									msg.arg1 = notificationId;
									myHandler.sendMessage(msg);

									// The same progress also goes to StudyActivity's handler, with
									// what 3, the percentage in arg1 and the name in obj.
									Message pureMsg = StudyActivity.mDismissHandler
											.obtainMessage();
									pureMsg.what = 3;
									pureMsg.arg1 = curPercent;
									pureMsg.obj = name;
									StudyActivity.mDismissHandler
											.sendMessage(pureMsg);
								}
							}
							// The buffered output is flushed and closed before the underlying file
							// stream, so no buffered bytes are lost.
							bos.flush();
							bos.close();
							fos.flush();
							fos.close();

							is.close();
							bis.close();
						}
						if (!cancelUpdate) {// 如果没有取消下载 就进行进度更新和通知操作
							LogU.i(TAG, "____下载的方法中  if中");

							// The success message carries the file as obj and both names in the
							// Bundle, which is where case 2 reads them.
							Message msg = myHandler.obtainMessage(2, pdfFile);
							msg.arg1 = notificationId;
							Bundle data = new Bundle();
							data.putString("name", name);
							data.putString("totalName", totalNameStr);
							msg.setData(data);
							myHandler.sendMessage(msg);
						} else {// 下载失败
							LogU.i(TAG, "____下载的方法中  失败__esle");
							pdfFile.delete();
						}
						break;// 只要while或者 do..while决定的条件可以在方法体里面停止
								// 我就可以直接用break的方式取代这套模式

					} while (true);
				} catch (ClientProtocolException ce) {
					LogU.i(TAG, "____下载的方法中catch_ce");
					if (pdfFile != null && pdfFile.exists())
						pdfFile.delete();
					Message msg = myHandler.obtainMessage(4, name + "下载失败："
							+ "网络异常！");
					msg.arg1 = notificationId;
					myHandler.sendMessage(msg);
				} catch (IOException ioe) {
					LogU.i(TAG, "____下载的方法中catch_ioe");
					if (pdfFile != null && pdfFile.exists())
						pdfFile.delete();
					Message msg = myHandler.obtainMessage(4, name + "下载失败："
							+ "文件传输异常");
					msg.arg1 = notificationId;
					myHandler.sendMessage(msg);

				} catch (Exception e) {
					LogU.i(TAG, "____下载的方法中catch_eee");
					if (pdfFile != null && pdfFile.exists())
						pdfFile.delete();
					Message msg = myHandler.obtainMessage(4, name + "下载失败,"
							+ e.getMessage());
					msg.arg1 = notificationId;
					myHandler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * The separator is appended so that a sibling such as BYD_PdfFilesX does not pass the prefix
	 * test, and the folder path alone does not match either.
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * An inner class, not static, so it can build intents from DownloadService.this.
	 */
	class MyHandler extends Handler {

		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			this.context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				// Shows the text in obj and forgets the task so that its ID can be started again.
				case 0:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					download.remove(msg.arg1);
					break;
				// On completion the notification is set to 100% and then cancelled at once. The
				// status is marked true, what 1 with the full name goes to the application
				// handler, and StudyActivity opens the PDF.
				case 2:
					LogU.i(TAG, "____下载的方法中 case 2 中");
					PendingIntent contentIntent = PendingIntent.getActivity(
							DownloadService.this, msg.arg1, new Intent(
									DownloadService.this, MainActivity.class), 0);
					notification.setLatestEventInfo(DownloadService.this, "["
							+ msg.getData().getString("name") + "]下载完成",
							"100%", contentIntent);

					nm.notify(msg.arg1, notification);
					download.remove(msg.arg1);
					nm.cancel(msg.arg1);// 立即结束通知。

					pdfUriStr = Uri.fromFile((File) msg.obj).getPath();
					boolean setResult = FuncUtil
							.setDataDownloadStatus(
									DownloadService.mContext, msg
											.getData().getString("totalName"),
									true);

					Message appMsg = ApplicationData.appHandler
							.obtainMessage();
					appMsg.what = 1;
					appMsg.obj = msg.getData().getString("totalName");
					LogU.i(TAG, "~~~~~~~~给application发送状态辣");
					ApplicationData.appHandler.sendMessage(appMsg);

					LogU.i(TAG, "+++++++++++++*课件名称为:"
							+ msg.getData().getString("totalName"));
					LogU.i(TAG, "+++++++++++++*设置的结果为:" + setResult);

					StudyActivity.instance.openPdfData();
					break;
				// The percentage shown comes from the map rather than msg.obj, so it can be newer
				// than the one in the message.
				case 3:

					PendingIntent contentIntent2 = PendingIntent.getActivity(
							DownloadService.this, msg.arg1, new Intent(
									DownloadService.this, MainActivity.class),
							Intent.FLAG_ACTIVITY_NEW_TASK);

					notification.setLatestEventInfo(
							DownloadService.this,
							"["
									+ msg.getData().getString("name") + "]正在下载",
							download.get(msg.arg1) + "%", contentIntent2);
					nm.notify(msg.arg1, notification);
					break;
				case 4:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					download.remove(msg.arg1);
					nm.cancel(msg.arg1);
					break;
				default:
					break;
				}

			}

		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogU.i(TAG, "____service onUnbind()");
		return super.onUnbind(intent);
	}

}
