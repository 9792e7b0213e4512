/*
 * Tests the guest study flow, which keeps the book and unit only in Intent extras. main3 shows a
 * book and its units, and passes unitlab, book1 and num1 to the word, lesson and test screens. The
 * word and lesson screens show the item at index num1 and move on by starting a new copy with the
 * next index, while the test advances in place. An index past the unit's last item brings up a
 * closing dialog that leads to the test or back home.
 */
package com.weltetec.wobdc1;

import static com.weltetec.wobdc1.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest home, guest learn words, guest word test, guest lessons. */
@RunWith(RobolectricTestRunner.class)
public class GuestStudyTest {
	static final String BOOK = "3|WY8A";

	@Before
	public void setUp() throws Exception {
		start();
	}

	private static Intent study(Class<?> cls, String unit) {
		// num1 '0' starts at the unit's first item.
		return intent(cls, "unitlab", unit, "book1", BOOK, "num1", "0");
	}

	static void menu(Activity a) {
		// Items and screens pair by position: login, guest home, guest book choice.
		Host.menu(a, new int[] {R.id.logreg, R.id.action_settings, R.id.select_book}, LoginActivity.class, main3.class, BookSelect1.class);
	}

	@Test
	public void guestHomeShowsTheBookAndItsUnits() {
		main3 home = launch(main3.class, intent(main3.class, "book1", BOOK));
		until(() -> "课本：外研版八年级上册 Module1".equals(home.bookselect.getText().toString()));
		assertEquals("Module1", home.unitlab);
		home.bt1.performClick();
		// This book has two units, so the popup gets two children.
		until(() -> home.poplin.getChildCount() == 2);
		assertEquals("Module2", home.child1[1].getText().toString());
		home.child1[1].performClick();
		until(() -> "课本：外研版八年级上册 Module2".equals(home.bookselect.getText().toString()));
		assertEquals("Module2", home.unitlab);
		// guest2 opens the lessons and guest3 opens the test; each Intent carries the unit just
		// picked.
		Object[][] buttons = {{home.guest1, MainGuest.class}, {home.guest2, MainGuest3.class}, {home.guest3, MainGuest2.class}};
		for (Object[] b : buttons) {
			((Button) b[0]).performClick();
			Intent it = started(home, (Class<?>) b[1]);
			assertEquals("Module2", it.getStringExtra("unitlab"));
			assertEquals(BOOK, it.getStringExtra("book1"));
			assertEquals("0", it.getStringExtra("num1"));
		}
		menu(home);
	}

	@Test
	public void unknownBookAsksOnceToReconnect() {
		asksOnceToReconnect(launch(main3.class, intent(main3.class, "book1", "99")));
	}

	@Test
	public void guestLearnsWordsToTheUnitsEnd() {
		// Sounds are registered for all three words so that each screen's player can start.
		sounds("happy", "music", "piano");
		MainGuest words = launch(MainGuest.class, study(MainGuest.class, "Module1"));
		until(() -> words.text1.getText().length() > 0);
		assertEquals("happy  /ˈhæpi/", words.text1.getText().toString());
		assertEquals("adj. 快乐的", words.text2.getText().toString());
		assertTrue(playing(words.mediaPlayer));
		words.button4.performClick();
		until(() -> words.text3.getText().length() > 0);
		Spanned details = (Spanned) words.text3.getText();
		assertEquals("We are all happy today.\n我们今天都很快乐。\n----------------\n", details.toString());
		// Only the word inside the example sentence is coloured: 'We are all ' is 11 characters
		// long, so the span starts at index 11.
		assertEquals(11, details.getSpanStart(details.getSpans(0, details.length(), ForegroundColorSpan.class)[0]));
		words.button4.performClick();
		MainGuest word2 = launch(MainGuest.class, started(words, MainGuest.class));
		until(() -> word2.text1.getText().toString().startsWith("music"));
		word2.button4.performClick();
		// After the first click button4 may stay disabled while details load, so the second click
		// waits until it is enabled again.
		until(() -> word2.button4.isEnabled());
		word2.button4.performClick();
		MainGuest word3 = launch(MainGuest.class, started(word2, MainGuest.class));
		// The third word is matched exactly, with no phonetic text after it.
		until(() -> "piano".equals(word3.text1.getText().toString()));
		menu(word3);
		// num1 '3' is past the last of three words, so the end dialog appears: confirm goes to the
		// test, cancel to the guest home.
		MainGuest end = launch(MainGuest.class, intent(MainGuest.class, "unitlab", "Module1", "book1", BOOK, "num1", "3"));
		click(dialog("进入单词测试，或者返回首页?"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Module1", started(end, MainGuest2.class).getStringExtra("unitlab"));
		end = launch(MainGuest.class, intent(MainGuest.class, "unitlab", "Module1", "book1", BOOK, "num1", "3"));
		click(dialog("进入单词测试，或者返回首页?"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(BOOK, started(end, main3.class).getStringExtra("book1"));
	}

	@Test
	public void guestTestIsScoredAndReturnsHome() {
		MainGuest2 test = launch(MainGuest2.class, study(MainGuest2.class, "Module2"));
		until(() -> test.text2.getText().toString().equals("单词解释：\nv. 旅行"));
		test.edit2.setText("travel");
		test.button4.performClick();
		// The first click judges the typed word and the second moves to the next word.
		assertTrue(test.text3.getText().toString().endsWith("测试结果：正确"));
		test.button4.performClick();
		until(() -> test.text2.getText().toString().equals("单词解释：\nn. 票"));
		test.edit2.setText("tikcet");
		test.button4.performClick();
		assertTrue(test.text3.getText().toString().endsWith("测试结果：错误"));
		test.button4.performClick();
		// One right answer out of two gives 1/2 × 100 = 50; the misspelled 'tikcet' counts as
		// wrong.
		click(dialog("本次测试结果：50分"), AlertDialog.BUTTON_POSITIVE);
		Intent home = started(test, main3.class);
		assertEquals(BOOK, home.getStringExtra("book1"));
		assertEquals("Module2", home.getStringExtra("unitlab"));
	}

	@Test
	public void guestLessonsPlayAndRunToTheirEnd() {
		sounds("She can play the piano.", "We are happy.");
		MainGuest3 lesson = launch(MainGuest3.class, study(MainGuest3.class, "Module1"));
		until(() -> lesson.rvp.getChildCount() == 2);
		assertEquals("Lesson 1 Music", lesson.text1.getText().toString());
		// Each sentence row shows the English text, a blank line, then the indented translation.
		assertEquals("We are happy.\n\n  我们很快乐。", lesson.text2[1].getText().toString());
		lesson.text2[0].performClick();
		until(() -> playing(lesson.mediaPlayer));
		lesson.button5.performClick();
		Intent next = started(lesson, MainGuest3.class);
		// button5 starts the next lesson as num1 '1'; this unit has no second lesson, so that copy
		// shows the end dialog.
		assertEquals("1", next.getStringExtra("num1"));
		MainGuest3 end = launch(MainGuest3.class, next);
		click(dialog("课文学习结束"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(BOOK, started(end, main3.class).getStringExtra("book1"));
	}
}
