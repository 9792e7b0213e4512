/*
 * Robolectric tests drive the account screens: the launcher splash hands over to login, and
 * registration and login send requests to the backend that Host.start routes plain http to.
 * Outcomes are read from toasts, started Intents and the userlogin.xml preferences. The helpers
 * register and logIn fill a form and click, then return the activity so a test can wait on its
 * toast or follow its Intent. Host.member makes fresh accounts and saves them to preferences, so
 * tests that need a clean login clear the preferences first.
 */
package com.weltetec.wobdc1;

import static com.weltetec.wobdc1.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Splash, register, log in, returning user, guest entry. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Besides starting the backend once, this resets the proxy port, which undoes a down()
		// left by an earlier test.
		start();
	}

	@Test
	public void appStartsAtSplashAndReachesLogin() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(splash2.class.getName(), launch.getComponent().getClassName());
		splash2 splash = launch(splash2.class, launch);
		// Idling 2900 ms and then 100 ms more brackets the hand-off: nothing has started at 2900
		// ms, and the login Intent exists by 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		LoginActivity login = follow(splash, LoginActivity.class);
		assertTrue(splash.isFinishing());
		// The login screen sends a request of its own on start and keeps the reply in response, so
		// until runs main-looper tasks while it waits for that reply.
		until(() -> "log1|1|fftest".equals(login.response));
	}

	private RegActivity register(String name, String password, String confirm) {
		RegActivity reg = launch(RegActivity.class, intent(RegActivity.class));
		reg.usernameEdit.setText(name);
		reg.passwordEdit.setText(password);
		reg.passwordConfirmEdit.setText(confirm);
		// No wait follows the click, so callers read local refusals at once and use until for
		// anything that needs the backend's answer.
		reg.signinButton.performClick();
		return reg;
	}

	@Test
	public void newNameIsRegisteredAndOpensLogin() throws Exception {
		String name = "newcomer";
		RegActivity reg = register(name, "password1", "password1");
		LoginActivity login = follow(reg, LoginActivity.class);
		assertEquals(name, started(login, BookSelect.class).getStringExtra("name"));
		SharedPreferences prefs = app.getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE);
		assertEquals(name, prefs.getString("name", ""));
		assertEquals("000", prefs.getString("book1", ""));
		// A direct request with the new pair checks that the account reached the backend, not only
		// the local preferences.
		assertTrue(get("http://www.school-portal.example/zlzl/wabdc/log1.php?user1=" + name + "&psw1=password1").startsWith("log1|0|"));
	}

	@Test
	public void registrationRefusesBadInputAndTakenName() throws Exception {
		register("amy", "short", "short");
		// These three refusals are read right after the click with no wait, so the app rejects
		// them before sending any request.
		assertEquals("密码长度不能小于8位", ShadowToast.getTextOfLatestToast());
		register("", "password1", "password1");
		assertEquals("用户不能为空", ShadowToast.getTextOfLatestToast());
		register("amy", "password1", "password2");
		assertEquals("确认密码与原密码不一致", ShadowToast.getTextOfLatestToast());
		String taken = member(null);
		RegActivity reg = register(taken, "password1", "password1");
		// A name already registered by member is refused only once the backend answers, hence the
		// wait; no screen is started.
		until(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(reg).peekNextStartedActivity());
	}

	@Test
	public void exitButtonAsksAndLeaves() {
		RegActivity reg = launch(RegActivity.class, intent(RegActivity.class));
		ViewGroup form = (ViewGroup) reg.signinButton.getParent();
		// The exit button has no field, so it is taken as the last child of the sign-in button's
		// parent layout.
		Button exit = (Button) form.getChildAt(form.getChildCount() - 1);
		exit.performClick();
		AlertDialog d = dialog("你是否要狠心离我而去？");
		click(d, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(!reg.isFinishing());
		exit.performClick();
		click(dialog("你是否要狠心离我而去？"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(reg.isFinishing());
	}

	private LoginActivity logIn(String name, String password) {
		LoginActivity login = launch(LoginActivity.class, intent(LoginActivity.class, "flag", "1"));
		login.username.setText(name);
		login.password.setText(password);
		login.bt1.performClick();
		return login;
	}

	@Test
	public void rightPairIsSavedAndOpensBookChoice() throws Exception {
		String name = member(null);
		// Clearing what member just saved means any pair found afterwards was written by this
		// login.
		app.getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE).edit().clear().commit();
		LoginActivity login = logIn(name, "password1");
		Intent it = started(login, BookSelect.class);
		assertEquals(name, it.getStringExtra("name"));
		SharedPreferences prefs = app.getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE);
		assertEquals(name, prefs.getString("name", ""));
		assertEquals("password1", prefs.getString("password", ""));
		// book1 is '000' because member(null) gave no book.
		assertEquals("000", prefs.getString("book1", ""));
	}

	@Test
	public void wrongPairAndNoNetworkAreRefused() throws Exception {
		String name = member(null);
		app.getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE).edit().clear().commit();
		LoginActivity login = logIn(name, "password2");
		until(() -> "用户名密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// With no active network, the next click is refused at once with a toast and starts
		// nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.bt1.performClick();
		assertEquals("网络不可用，请设置网络", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void returningUserGoesHomeOrToBookChoice() throws Exception {
		String name = member("2");
		LoginActivity login = launch(LoginActivity.class, intent(LoginActivity.class));
		assertEquals(name, started(login, main2.class).getStringExtra("name"));
		// member('2') saved book1 as '2', so the first launch goes to main2; overwriting it with
		// '000' sends the second launch to BookSelect.
		app.getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE).edit().putString("book1", "000").commit();
		login = launch(LoginActivity.class, intent(LoginActivity.class));
		assertEquals(name, started(login, BookSelect.class).getStringExtra("name"));
	}

	@Test
	public void unreachableServerEndsTheRetriesWithoutACrash() throws Exception {
		LoginActivity login = launch(LoginActivity.class, intent(LoginActivity.class));
		// down() points requests at a server that closes each one unanswered; settled then checks
		// that retries stop within a bounded count and that no thread failed, first for login,
		// then for registration.
		down();
		login.bt1.performClick();
		settled();
		register("newcomer3", "password1", "password1");
		settled();
	}

	@Test
	public void guestEntersBookChoice() {
		LoginActivity login = launch(LoginActivity.class, intent(LoginActivity.class));
		login.guest1.performClick();
		// The guest path starts BookSelect1 with the name 'guest' and finishes the login screen.
		assertEquals("guest", started(login, BookSelect1.class).getStringExtra("name"));
		assertTrue(login.isFinishing());
	}
}
