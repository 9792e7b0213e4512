/*
 * Robolectric tests for three screens: the wrong-word list (MainActivity4), the paged wrong-word
 * review (MainActivity5) and the book history (MainHistory). Each test first builds a member's
 * state on the server with plain GET requests to the API endpoints. It then launches the screen
 * with the member's name as an intent extra, waits with until() for the rows to appear, and checks
 * their text and where clicks lead. The name field carries the member from setup into each launch,
 * and setUp runs start() before every test.
 */
package com.weltetec.wobdc1;

import static com.weltetec.wobdc1.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wrong words, wrong-word review, history. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * The twelve words that studied() reports as missed in book 1; the review test pages through
	 * them in this order, ten to a page.
	 */
	static final String[] BOOK1 = {"apple", "banana", "orange", "pear", "school", "teacher", "student", "classroom",
			"father", "mother", "sister", "brother"};
	/**
	 * Query values are added raw by concatenation, so the "||" separators in wrongword1 travel
	 * unencoded.
	 */
	static final String API = "http://www.vocab-server.example/zlzl/wabdc/";
	String name;

	@Before
	public void setUp() throws Exception {
		start();
	}

	/** A member who learned two words of book 1, missed every word of it and "dog" of book 2, and now studies book 2. */
	private void studied() throws Exception {
		// Steps in order: two words of book 1 are read, so they count as learned. Then all of
		// BOOK1 is reported wrong. Then book 2 is chosen and confirmed, and "dog" is reported
		// wrong in book 2.
		name = member("1");
		get(API + "wabdc.php?num1=0&user1=" + name + "&book1=1");
		get(API + "wabdc.php?num1=1&user1=" + name + "&book1=1");
		get(API + "mainrt.php?user1=" + name + "&wrongword1=||" + String.join("||", BOOK1));
		get(API + "startxs.php?name=" + name + "&psw=password1&book1=2");
		get(API + "startxs2.php?user1=" + name);
		get(API + "mainrt.php?user1=" + name + "&wrongword1=||dog");
	}

	@Test
	public void wrongWordsListOneRowEachAndOpenTheirBook() throws Exception {
		studied();
		MainActivity4 wrong = launch(MainActivity4.class, intent(MainActivity4.class, "name", name));
		// 13 rows are the twelve book-1 words plus "dog" from book 2, listed in that order.
		until(() -> wrong.rvp.getChildCount() == 13);
		assertEquals("apple  n. 苹果   >>点击进入", wrong.text2[0].getText().toString());
		assertEquals("dog  n. 狗   >>点击进入", wrong.text2[12].getText().toString());
		// Clicking a row opens the review for the book the word was missed in ("2" for dog) and
		// closes the list.
		wrong.text2[12].performClick();
		assertEquals("2", started(wrong, MainActivity5.class).getStringExtra("book1"));
		assertTrue(wrong.isFinishing());
	}

	@Test
	public void wrongWordsShowAtMostFiftyRows() throws Exception {
		name = member("1");
		StringBuilder words = new StringBuilder();
		// 51 words, one over the cap, so 50 rows proves the limit rather than a full list.
		for (int i = 0; i < 51; i++) words.append("||word").append(i);
		get(API + "mainrt.php?user1=" + name + "&wrongword1=" + words);
		MainActivity4 wrong = launch(MainActivity4.class, intent(MainActivity4.class, "name", name));
		until(() -> wrong.rvp.getChildCount() == 50);
	}

	@Test
	public void noWrongWordsLeadsHome() throws Exception {
		name = member("1");
		MainActivity4 wrong = launch(MainActivity4.class, intent(MainActivity4.class, "name", name));
		// With no wrong words, the list and the review both show this dialog, and its positive
		// button leads to main2.
		click(dialog("无历史错题"), AlertDialog.BUTTON_POSITIVE);
		started(wrong, main2.class);
		MainActivity5 review = launch(MainActivity5.class, intent(MainActivity5.class, "name", name, "book1", "1"));
		click(dialog("无历史错题"), AlertDialog.BUTTON_POSITIVE);
		started(review, main2.class);
	}

	@Test
	public void reviewPagesTenWordsAndPlaysThem() throws Exception {
		studied();
		sounds(BOOK1);
		MainActivity5 review = launch(MainActivity5.class, intent(MainActivity5.class, "name", name, "book1", "1"));
		until(() -> review.rvp.getChildCount() == 10);
		assertEquals("apple\nˈæpl\n[\"n. 苹果\",\"n. 苹果树\"]", review.text2[0].getText().toString());
		// First page: the previous button is off.
		assertFalse(review.button4.isEnabled());
		review.button5.performClick();
		// The second page holds BOOK1[10] and BOOK1[11], so row 1 is "brother" and the next button
		// is off.
		until(() -> review.rvp.getChildCount() == 2);
		assertTrue(review.text2[1].getText().toString().startsWith("brother\n"));
		assertFalse(review.button5.isEnabled());
		review.text2[1].performClick();
		until(() -> playing(review.mediaPlayer));
		review.button4.performClick();
		until(() -> review.rvp.getChildCount() == 10);
		// Going back restores rows 0–9, and row 9 is BOOK1[9], "mother".
		assertTrue(review.text2[9].getText().toString().startsWith("mother\n"));
		assertTrue(review.button5.isEnabled());
	}

	@Test
	public void historyShowsStartedBooksAndMakesOneCurrent() throws Exception {
		studied();
		MainHistory history = launch(MainHistory.class, intent(MainHistory.class, "name", name, "psw", "password1"));
		until(() -> history.rvp.getChildCount() == 2);
		// Rows follow the order in which the books were started; book 2 shows 0% because only a
		// wrong word was sent after the switch.
		assertEquals("人教版七年级上册      您的学习进度：17%\n>>点击进入", history.bookButtons[0].getText().toString());
		assertEquals("人教版七年级下册      您的学习进度：0%\n>>点击进入", history.bookButtons[1].getText().toString());
		// Choosing a row saves its book id under book1 in userlogin.xml, and main2 then shows that
		// book's title with its first unit.
		history.bookButtons[0].performClick();
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE)
				.getString("book1", ""));
		landed(API + "main2.php?user1=" + name, "人教版七年级上册");
		main2 home = follow(history, main2.class);
		until(() -> home.bookselect.getText().toString().equals("人教版七年级上册 Unit1"));
	}

	@Test
	public void historyOfANewMemberLeadsHome() throws Exception {
		// A member with no book picked, so the history is empty and the dialog sends them home.
		name = member(null);
		MainHistory history = launch(MainHistory.class, intent(MainHistory.class, "name", name, "psw", "password1"));
		click(dialog("您还没有开始学习"), AlertDialog.BUTTON_POSITIVE);
		started(history, main2.class);
	}
}
