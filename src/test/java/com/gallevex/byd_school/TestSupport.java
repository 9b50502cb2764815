package com.gallevex.byd_school;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.gallevex.byd_school.ui.LoginActivity;

import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the stub server for the whole test run, waiting on the paused main looper, the host's part. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts stubs/server once per test JVM (unless byd.server names one) and returns its base URL. */
	public static synchronized String server() {
		String url = System.getProperty("byd.server");
		if (url != null) {
			return url;
		}
		try {
			int port;
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/server/StubServer.java", String.valueOf(port)).redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = out.readLine()) != null && !line.contains("listening")) {
				System.out.println(line);
			}
			if (line == null) {
				throw new IllegalStateException("stub server did not start");
			}
			new Thread(() -> {
				try {
					while (out.readLine() != null) {
					}
				} catch (Exception ignored) {
				}
			}).start();
			url = "http://127.0.0.1:" + port + "/";
			System.setProperty("byd.server", url);
			return url;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Calls the stub server directly (a form body when form is not null) and returns the body. */
	public static String http(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream o = c.getOutputStream()) {
					o.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Until closed, every request is answered with this status and body, as a broken server or a page in its way would. */
	public static AutoCloseable serverAnswers(int code, String body) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(code, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, s.getAddress()));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return () -> {
			ProxySelector.setDefault(old);
			s.stop(0);
		};
	}

	private static int users;

	/** Registers a fresh account on the stub server, logs it in through LoginActivity, and returns its name. */
	public static String loginNewUser() {
		String name = "u" + System.nanoTime() + "_" + (++users);
		http("apiLogin/Register", "AccName=" + name + "&Pwd=123456&PwdOk=123456&ShouJi=13800000000"
				+ "&AccIdcard=440301199001011234&CarModels=&AccResume=&AccBirth=1990-01-01");
		login(name, "123456");
		return name;
	}

	/** Logs in through LoginActivity's own fields and button, and waits for it to open MainActivity. */
	public static void login(String name, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_user)).setText(name);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
		login.findViewById(R.id.bt_login_login).performClick();
		idleUntil("login", login::isFinishing);
	}

	/** The host's part: starts the activity that the given one asked for, and returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
