// Stand-in written for this project for the afinal HTTP library, which can't be had:
// plain HttpURLConnection requests on a background thread, results posted to the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	private static final int TIMEOUT = 30 * 1000;

	public void get(String url, AjaxCallBack<Object> callBack) {
		send("GET", url, null, callBack);
	}

	public void post(String url, AjaxCallBack<Object> callBack) {
		send("POST", url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
		send("POST", url, params == null ? null : params.getParamString(), callBack);
	}

	private void send(final String method, final String url, final String body, final AjaxCallBack<Object> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if ("POST".equals(method)) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write((body == null ? "" : body).getBytes("UTF-8"));
						out.close();
					}
					final int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					final String text = in == null ? "" : read(in);
					conn.disconnect();
					if (code < 300) {
						toMain(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(text);
							}
						});
					} else {
						fail(new IOException("HTTP " + code + " " + url), code, text, callBack);
					}
				} catch (IOException e) {
					fail(e, 0, e.getMessage(), callBack);
				}
			}
		}).start();
	}

	private static void fail(final Throwable t, final int errorNo, final String strMsg, final AjaxCallBack<Object> callBack) {
		toMain(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private static void toMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
