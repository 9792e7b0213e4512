/*
 * Tests the book-choice screens, whose choices come from web pages. Host.choose fetches the page
 * the WebView last loaded, checks that it offers the value, and calls the page's JavaScript bridge
 * with it. Pressing guest1 confirms the choice, and the tests follow the Intents to the member
 * home, the guest home or the web home.
 */
package com.weltetec.wobdc1;

import static com.weltetec.wobdc1.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Member and guest book choice, grade page, web home. */
@RunWith(RobolectricTestRunner.class)
public class BookChoiceTest {
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		start();
	}

	private BookSelect bookSelect(String name) {
		return launch(BookSelect.class, intent(BookSelect.class, "name", name, "psw", "password1"));
	}

	@Test
	public void memberDrillsDownToABookAndGoesHome() throws Exception {
		// The password contains &, so it reaches the backend whole only if the app escapes it in
		// the query.
		String name = member(null, "pass&word1");
		BookSelect select = launch(BookSelect.class, intent(BookSelect.class, "name", name, "psw", "pass&word1"));
		choose(select.webView1, "2");
		select.guest1.performClick();
		// Confirming '2' reloads the WebView with a deeper page that offers '2|PEP7B' and names
		// that book.
		assertTrue(shadowOf(select.webView1).getLastLoadedUrl().contains("startxs.php?book1=2&"));
		assertTrue(choose(select.webView1, "2|PEP7B").contains("人教版七年级下册"));
		select.guest1.performClick();
		main2 home = follow(select, main2.class);
		// Confirming the book saves its full value as book1 and opens the member home on its first
		// unit.
		assertEquals("2|PEP7B", app.getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE).getString("book1", ""));
		until(() -> home.bookselect.getText().toString().equals("人教版七年级下册 Unit1"));
	}

	@Test
	public void memberPageBranches() throws Exception {
		String name = member(null);
		BookSelect select = bookSelect(name);
		select.guest1.performClick();
		assertEquals("请先选择您所需要的板块", ShadowToast.getTextOfLatestToast());
		select.guest2.performClick();
		// guest2 restarts this screen with the same name and finishes the current copy.
		Intent again = started(select, BookSelect.class);
		assertEquals(name, again.getStringExtra("name"));
		assertTrue(select.isFinishing());
		select = launch(BookSelect.class, again);
		choose(select.webView1, "6");
		assertEquals(name, started(select, start_main.class).getStringExtra("name"));
	}

	@Test
	public void guestChoosesABookAndGoesToGuestHome() throws Exception {
		BookSelect1 select = launch(BookSelect1.class, intent(BookSelect1.class, "name", "guest", "psw", "guest"));
		choose(select.webView1, "3|WY8A");
		select.guest1.performClick();
		// The guest screen passes the chosen book on to main3 in the book1 extra.
		assertEquals("3|WY8A", started(select, main3.class).getStringExtra("book1"));
	}

	@Test
	public void gradePageShowsThePickAndLeadsIntoStudy() throws Exception {
		GradeSelect grade = launch(GradeSelect.class, intent(GradeSelect.class));
		choose(grade.webView1, "1");
		grade.guest1.performClick();
		assertTrue(choose(grade.webView1, "6").contains("当前选择：人教版七年级上册"));
		started(grade, start_main.class);
	}

	@Test
	public void webHomeTabsAndStudyOfTheUsersCurrentBook() throws Exception {
		String name = member("3");
		sounds("happy");
		BookSelect select = bookSelect(name);
		choose(select.webView1, "6");
		start_main web = follow(select, start_main.class);
		choose(web.webView1, "1");
		int[] tabs = {R.id.txt_deal, R.id.txt_user, R.id.txt_more, R.id.txt_poi};
		// Only the first tab loads the page without a book; the other three carry book1=1 from the
		// choice just made.
		String[] pages = {"starthm.php", "starthm.php?book1=1", "starthm.php?book1=1", "starthm.php?book1=1"};
		for (int i = 0; i < tabs.length; i++) {
			web.findViewById(tabs[i]).performClick();
			// Clicking a tab selects it and clears the other three.
			for (int other : tabs) assertEquals(other == tabs[i], web.findViewById(other).isSelected());
			assertTrue(shadowOf(web.webView1).getLastLoadedUrl().endsWith(pages[i]));
		}
		choose(web.webView1, "6");
		MainActivity words = follow(web, MainActivity.class);
		// Value '6' on the web home opens word study, and the first word's sound plays because
		// sounds registered it.
		until(() -> words.text1.getText().toString().startsWith("happy") && playing(words.mediaPlayer));
	}
}
