/*
 * Tests the member study flow. The home screen, main2, reads the user's progress and units from
 * the backend, and the word, lesson, test and wrong-word screens get name, book1 and num1 as
 * extras. setUp makes a fresh account with book '1' before each test, and some tests replace it.
 * The last two tests turn the network off or point requests at an unanswering server, then check
 * that each study screen asks for settings or keeps its retries bounded without a thread failing.
 */
package com.weltetec.wobdc1;

import static com.weltetec.wobdc1.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Member home, learn words, word test, lessons; the study screens without network. */
@RunWith(RobolectricTestRunner.class)
public class MemberStudyTest {
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * The account used by the helpers below; tests that need another book, or none, reassign it
	 * before launching.
	 */
	String name;

	@Before
	public void setUp() throws Exception {
		start();
		name = member("1");
	}

	private main2 home() {
		main2 home = launch(main2.class, intent(main2.class, "name", name, "psw", "password1"));
		// Helpers wait for unityidu to be filled before reading the home screen.
		until(() -> !home.unityidu.isEmpty());
		return home;
	}

	private Intent study(Class<?> cls) {
		return intent(cls, "name", name, "psw", "password1", "book1", "1", "num1", "0");
	}

	@Test
	public void homeShowsProgressUnitsAndOpensEachScreen() throws Exception {
		get("http://x.example/app/wabdc/wabdc.php?num1=0&user1=" + name + "&book1=1");
		get("http://x.example/app/wabdc/mainrt.php?user1=" + name + "&wrongword1=");
		// After the two direct requests above, the home shows 1 in yixue1 and 12 in weixue1, and
		// its progress bar reads 1 out of a maximum of 12.
		main2 home = home();
		assertEquals("人教版七年级上册 Unit1", home.bookselect.getText().toString());
		assertEquals("1", home.yixue1.getText().toString());
		assertEquals("12", home.weixue1.getText().toString());
		ProgressBar bar = home.findViewById(R.id.xuexijindu1);
		assertEquals(1, bar.getProgress());
		assertEquals(12, bar.getMax());
		home.bt1.performClick();
		until(() -> home.poplin.getChildCount() == 3);
		assertEquals("Unit1", home.child1[0].getText().toString());
		// The first unit is drawn in orangered and the second in ivory.
		assertEquals(app.getColor(R.color.orangered), home.child1[0].getCurrentTextColor());
		assertEquals(app.getColor(R.color.ivory), home.child1[1].getCurrentTextColor());
		home.child1[2].performClick();
		until(() -> home.bookselect.getText().toString().equals("人教版七年级上册 Unit3"));

		// guest2 opens the lessons and guest3 the test; each Intent carries book '1' and num1 '0'.
		Object[][] buttons = {{home.guest1, MainActivity.class}, {home.guest2, MainActivity3.class}, {home.guest3, MainActivity2.class}};
		for (Object[] b : buttons) {
			((Button) b[0]).performClick();
			Intent it = started(home, (Class<?>) b[1]);
			assertEquals("1", it.getStringExtra("book1"));
			assertEquals("0", it.getStringExtra("num1"));
		}
		menu(home);
	}

	@Test
	public void homeWithoutABookAsksOnceToReconnect() throws Exception {
		name = member(null);
		// member(null) saves no book, and the home asks to reconnect just once.
		asksOnceToReconnect(launch(main2.class, intent(main2.class, "name", name, "psw", "password1")));
	}

	static void menu(Activity a) {
		Host.menu(a, new int[] {R.id.action_settings, R.id.select_book, R.id.history, R.id.hiserror},
				main2.class, BookSelect.class, MainHistory.class, MainActivity4.class);
	}

	@Test
	public void learnsWordsWithDetailsToTheUnitsEnd() throws Exception {
		sounds("apple", "banana", "orange", "pear");
		MainActivity words = launch(MainActivity.class, study(MainActivity.class));
		until(() -> words.text1.getText().length() > 0);
		assertEquals("apple  /ˈæpl/", words.text1.getText().toString());
		assertEquals("n. 苹果\nn. 苹果树", words.text2.getText().toString());
		assertTrue(playing(words.mediaPlayer));
		words.button4.performClick();
		until(() -> words.text3.getText().length() > 0);
		Spanned details = (Spanned) words.text3.getText();
		int at = details.toString().indexOf("apple");
		ForegroundColorSpan[] marks = details.getSpans(at, at + 5, ForegroundColorSpan.class);
		// The span is located by the word's own position in the example sentence and must start
		// exactly there.
		assertEquals(at, details.getSpanStart(marks[0]));
		assertEquals("I eat an apple every day.\n我每天吃一个苹果。\n----------------\n", details.toString());
		words.button4.performClick();
		Intent next = started(words, MainActivity.class);
		assertEquals("1", next.getStringExtra("num1"));
		MainActivity word2 = launch(MainActivity.class, next);
		until(() -> word2.text1.getText().toString().startsWith("banana"));
		android.media.MediaPlayer first = word2.mediaPlayer;
		// button3 replays the sound with a new player, so the wait checks that the player object
		// changed and is playing.
		word2.button3.performClick();
		until(() -> word2.mediaPlayer != first && playing(word2.mediaPlayer));
		menu(word2);

		// num1 '4' is past the four words, so the end dialog appears: confirm opens the test,
		// cancel returns home.
		MainActivity end = launch(MainActivity.class, intent(MainActivity.class, "name", name, "book1", "1", "num1", "4"));
		AlertDialog d = dialog("进入单词测试，测试过关后，本单元将会被标记已读。拼错单词将进入您的错字库中。");
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", started(end, MainActivity2.class).getStringExtra("book1"));
		end = launch(MainActivity.class, intent(MainActivity.class, "name", name, "book1", "1", "num1", "4"));
		click(dialog("进入单词测试，测试过关后，本单元将会被标记已读。拼错单词将进入您的错字库中。"), AlertDialog.BUTTON_NEGATIVE);
		started(end, main2.class);
	}

	private MainActivity2 answer(MainActivity2 test, String typed, String result) {
		test.edit2.setText(typed);
		test.button4.performClick();
		// The first click judges the typed word against the result line; the second moves on.
		assertTrue(test.text3.getText().toString().endsWith("测试结果：" + result));
		test.button4.performClick();
		return test;
	}

	@Test
	public void wordTestPassesRecordsTheUnitAndWrongWords() throws Exception {
		name = member("2");
		MainActivity2 test = launch(MainActivity2.class, study(MainActivity2.class));
		until(() -> test.text2.getText().toString().equals("单词解释：\nn. 猫"));
		answer(test, "cat", "正确");
		until(() -> test.text2.getText().toString().equals("单词解释：\nn. 狗"));
		answer(test, "dgo", "错误");
		AlertDialog d = dialog("本次测试结果：50分（恭喜你，已过关！）");
		// While the dialog is still open, the backend already records Unit1, so the result is sent
		// before any choice is made.
		landed("http://x.example/app/wabdc/main2.php?user1=" + name, "|Unit1");
		click(d, AlertDialog.BUTTON_NEGATIVE);
		// After cancel, the record shows Unit2, and the home opens on Unit2 while unityidu holds
		// Unit1.
		landed("http://x.example/app/wabdc/main2.php?user1=" + name, "|Unit2|");
		main2 home = follow(test, main2.class);
		until(() -> home.bookselect.getText().toString().equals("人教版七年级下册 Unit2"));
		assertEquals("Unit1", home.unityidu);
		MainActivity4 wrong = launch(MainActivity4.class, intent(MainActivity4.class, "name", name));
		until(() -> wrong.rvp.getChildCount() == 1);
		// The misspelled 'dgo' put dog into the wrong-word list, shown as the word followed by its
		// meaning.
		assertTrue(wrong.text2[0].getText().toString().startsWith("dog  n. 狗"));
	}

	@Test
	public void wordTestBelowHalfOffersTestAgainOrHome() throws Exception {
		name = member("2");
		// In the failing dialog cancel restarts the test and confirm goes home, the reverse of the
		// passing dialog.
		Object[][] choices = {{AlertDialog.BUTTON_NEGATIVE, MainActivity2.class}, {AlertDialog.BUTTON_POSITIVE, main2.class}};
		for (Object[] choice : choices) {
			MainActivity2 test = launch(MainActivity2.class, study(MainActivity2.class));
			for (String w : new String[] {"cat", "dog"}) {
				until(() -> w.equals(test.words));
				answer(test, "x", "错误");
			}
			click(dialog("本次测试结果：0分（太遗憾了，继续努力！）"), (Integer) choice[0]);
			started(test, (Class<?>) choice[1]);
		}
		// Zero right out of two scores 0, and after both failed runs the user's backend record
		// still ends in '|-'.
		assertTrue(get("http://x.example/app/wabdc/main2.php?user1=" + name).endsWith("|-"));
	}

	@Test
	public void lessonsPlayAndRunToTheirEnd() {
		sounds("This is an apple.", "That is a pear.");
		MainActivity3 lesson = launch(MainActivity3.class, study(MainActivity3.class));
		until(() -> lesson.rvp.getChildCount() == 2);
		assertEquals("Lesson 1 Fruit", lesson.text1.getText().toString());
		assertEquals("This is an apple.\n\n  这是一个苹果。", lesson.text2[0].getText().toString());
		lesson.text2[1].performClick();
		until(() -> playing(lesson.mediaPlayer));
		assertEquals(1, lesson.nextbt.getChildCount());
		lesson.button5.performClick();
		Intent next = started(lesson, MainActivity3.class);
		assertEquals("1", next.getStringExtra("num1"));
		MainActivity3 second = launch(MainActivity3.class, next);
		// This unit has two lessons, so num1 '1' shows the second and the following copy shows the
		// end dialog.
		until(() -> second.text1.getText().toString().equals("Lesson 2 At the shop"));
		second.button5.performClick();
		MainActivity3 end = launch(MainActivity3.class, started(second, MainActivity3.class));
		click(dialog("课文学习结束"), AlertDialog.BUTTON_POSITIVE);
		started(end, main2.class);
	}

	/** Any study screen, with the extras of every kind it reads. */
	@SuppressWarnings("unchecked")
	private Activity open(Class<?> screen) {
		// The cast is unchecked because screen is a Class<?>; every class these tests pass in is
		// an activity.
		return launch((Class<Activity>) screen, intent(screen, "name", name, "book1", "1", "unitlab", "Unit1", "num1", "0"));
	}

	@Test
	public void studyScreensAskForNetworkSettingsWithout() {
		// With no active network, each listed screen shows the settings dialog; confirming
		// finishes the screen and opens the system Settings.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Class<?>[] screens = {MainActivity.class, MainActivity2.class, MainActivity3.class, MainActivity4.class, MainActivity5.class,
				MainHistory.class, MainGuest.class, MainGuest2.class, MainGuest3.class};
		for (Class<?> screen : screens) {
			Activity a = open(screen);
			AlertDialog d = dialog("网络连接不可用,是否进行设置?");
			assertEquals("网络设置提示", shadowOf(d).getTitle().toString());
			click(d, AlertDialog.BUTTON_POSITIVE);
			assertTrue(screen.getName(), a.isFinishing());
			assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		}
		MainActivity2 test = launch(MainActivity2.class, study(MainActivity2.class));
		MainGuest2 guest = launch(MainGuest2.class, study(MainGuest2.class));
		// dialog() returns the latest dialog, which is the guest test's; after cancelling it,
		// clicking submit on both tests with no words loaded must not throw.
		click(dialog("网络连接不可用,是否进行设置?"), AlertDialog.BUTTON_NEGATIVE);
		for (Button submit : new Button[] {test.button4, guest.button4}) submit.performClick();
	}

	@Test
	public void studyScreensSurviveAnUnreachableServer() throws Exception {
		main2 home = home();
		// The home loads before down(), so only the popup's request and each screen's start-up
		// requests reach the unanswering server; settled bounds them and checks that no thread
		// failed.
		down();
		home.bt1.performClick();
		settled();
		Class<?>[] screens = {MainActivity.class, MainActivity2.class, main3.class, MainGuest.class, MainGuest2.class};
		for (Class<?> screen : screens) {
			open(screen);
			settled();
		}
	}
}
