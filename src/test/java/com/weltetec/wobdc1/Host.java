package com.weltetec.wobdc1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import wabdc.Backend;

/** What the app's host does here: the backend stand-in behind the proxy setting, started Intents, WebView pages and sounds. */
final class Host {
	static final String SOUND = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio=";
	private static Backend backend;
	private static int users;
	static volatile int refused;
	static volatile Throwable crash;

	/** Starts the stand-in once and points the JVM's plain http:// requests at it. */
	static void start() throws Exception {
		if (backend == null) backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	/** Points the app's requests at a server that drops each one unanswered, counting them; keeps a thread's uncaught failure. */
	static void down() throws Exception {
		ServerSocket server = new ServerSocket(0);
		refused = 0;
		crash = null;
		new Thread(() -> {
			while (true) {
				try (Socket s = server.accept()) {
					refused++;
				} catch (Exception e) {
					return;
				}
			}
		}).start();
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
	}

	/** Waits until the app has sent no request for half a second, a bounded number in all; none of its threads may have failed. */
	static void settled() {
		long[] since = {0};
		int[] seen = {-1};
		until(() -> {
			if (refused != seen[0]) {
				seen[0] = refused;
				since[0] = System.currentTimeMillis();
			}
			assertTrue("requests keep coming: " + refused, refused < 2000);
			return System.currentTimeMillis() - since[0] > 500;
		});
		assertTrue(String.valueOf(crash), crash == null);
	}

	/** Runs what the app posted to the main looper until the condition holds, as the app's threads answer. */
	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			for (int i = 0; i < 1000 && !main.isIdle(); i++) main.runOneTask();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent intent(Class<?> cls, String... extras) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) it.putExtra(extras[i], extras[i + 1]);
		return it;
	}

	/** The Intent the activity started last, which must name the given screen. */
	static Intent started(Activity a, Class<?> cls) {
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertTrue(it.toString(), it.getComponent().getClassName().equals(cls.getName()));
		return it;
	}

	/** Hands the activity's started Intent on to the screen it names. */
	static <T extends Activity> T follow(Activity a, Class<T> cls) {
		return launch(cls, started(a, cls));
	}

	/** Each item of the options menu opens the screen it names. */
	static void menu(Activity a, int[] items, Class<?>... screens) {
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(a).clickMenuItem(items[i]));
			started(a, screens[i]);
		}
	}

	static AlertDialog dialog(String message) {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A home screen whose book stays unknown asks once to reconnect; its button opens a new copy in its place. */
	static void asksOnceToReconnect(Activity a) {
		AlertDialog d = dialog("请点击确定重连！");
		long end = System.currentTimeMillis() + 300;
		until(() -> System.currentTimeMillis() > end);
		assertTrue(d == ShadowAlertDialog.getLatestAlertDialog());
		click(d, AlertDialog.BUTTON_POSITIVE);
		started(a, a.getClass());
		assertTrue(a.isFinishing());
	}

	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openConnection().getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	/** Waits until the stand-in's answer to the URL contains the text, as a request the app sent on its own lands. */
	static void landed(String url, String text) {
		until(() -> {
			try {
				return get(url).contains(text);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** As the WebView would: loads the page the app loaded last, and runs the choice with that value. */
	static String choose(WebView web, String value) throws Exception {
		String page = get(shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("AndroidWebView.showInfoFromJs('" + value + "')"));
		Object js = shadowOf(web).getJavascriptInterface("AndroidWebView");
		Method m = js.getClass().getMethod("showInfoFromJs", String.class);
		m.setAccessible(true);
		m.invoke(js, value);
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/** Lets the sounds of these words (or sentences) play. */
	static void sounds(String... words) {
		for (String w : words) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SOUND + w), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static boolean playing(MediaPlayer p) {
		return p != null && shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED;
	}

	/** A new account (password1 unless given), registered on the stand-in and saved as the app saves a login. */
	static String member(String bookId) throws Exception {
		return member(bookId, "password1");
	}

	static String member(String bookId, String password) throws Exception {
		String name = "user" + (++users);
		String psw = URLEncoder.encode(password, StandardCharsets.UTF_8);
		get("http://www.vocab-server.example/zlzl/wabdc/reg1.php?user1=" + name + "&psw1=" + psw);
		if (bookId != null) {
			get("http://203.0.113.10/zlzl/wabdc/startxs.php?name=" + name + "&psw=" + psw + "&book1=" + bookId);
			get("http://203.0.113.10/zlzl/wabdc/startxs2.php?user1=" + name);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE).edit()
				.putString("name", name).putString("password", password).putString("book1", bookId == null ? "000" : bookId).commit();
		return name;
	}
}
