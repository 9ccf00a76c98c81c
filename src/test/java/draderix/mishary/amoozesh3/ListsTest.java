/*
 * Robolectric tests that reach each list screen by clicking a cell of Main's grid: 0 surah, 1 juz,
 * 2 page, 3 hezb, with openList also used for favourites. They check row counts and row text, the
 * intent a row tap sends, search filtering, the row a reopened list scrolls back to and the
 * last-read button. The helpers return the next started activity so a test can go on from list to
 * reader.
 */
package draderix.mishary.amoozesh3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The four list screens, each opened from Main's grid as the user does. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Before
	public void audio() {
		Screens.audioLasts(500);
	}

	/**
	 * The type parameter lets a caller take the screen as its own class. The cast is unchecked, so
	 * a wrong type fails only where the result is used.
	 */
	static <T extends Activity> T openList(int cell) {
		Main main = MainTest.launch();
		Screens.click(main.<GridView>findViewById(R.id.grid), cell);
		return Screens.next(main);
	}

	/**
	 * Builds a fresh row view with no recycled view and reads one text view from it, whatever the
	 * list is showing.
	 */
	static String text(ListView list, int position, int view) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
	}

	/** The list of grid cell {@code cell}, opened again, once it has scrolled to the saved row. */
	static ListView reopened(int cell, int list) {
		ListView rows = ListsTest.<Activity>openList(cell).findViewById(list);
		Screens.idle(100);
		return rows;
	}

	/** Taps a row, checks the reader it opens, and returns that reader. */
	static <T extends Activity> T tap(Activity from, ListView list, int position, Class<?> reader, String key, String unit) {
		// peek leaves the intent in the queue instead of taking it, so the call after the checks
		// can still start that reader.
		Screens.click(list, position);
		Intent sent = shadowOf(from).peekNextStartedActivity();
		assertEquals(reader.getName(), sent.getComponent().getClassName());
		// Units travel as strings, e.g. surah row 1 sends "2" under "Chapter".
		assertEquals(unit, sent.getStringExtra(key));
		return Screens.next(from);
	}

	@Test
	public void surahListOpensAndReopensAtTheLastRow() {
		List_sure screen = openList(0);
		ListView list = screen.findViewById(R.id.tblOfContentListView);
		// Row 1 is surah 2 with 286 verses, and its reader must show the same name and 286 rows.
		assertEquals(114, list.getAdapter().getCount());
		assertEquals("2", text(list, 1, R.id.row_season_tedad));
		assertEquals("286", text(list, 1, R.id.ayeshomar));
		String name = text(list, 1, R.id.row_season_name);

		List_sureha reader = tap(screen, list, 1, List_sureha.class, "Chapter", "2");
		assertEquals(name, reader.<TextView>findViewById(R.id.namesure).getText().toString());
		assertEquals(286, reader.<ListView>findViewById(R.id.tblstory).getAdapter().getCount());

		// After row 1 was tapped, reopening must put row 1 first.
		assertEquals(1, reopened(0, R.id.tblOfContentListView).getFirstVisiblePosition());
	}

	@Test
	public void juzListOpensAndReopensAtTheLastRow() {
		List_joz screen = openList(1);
		ListView list = screen.findViewById(R.id.tblOfContentListView);
		assertEquals(30, list.getAdapter().getCount());
		assertEquals("30", text(list, 29, R.id.row_joz_name));
		tap(screen, list, 29, List_jozha.class, "Juz", "30");

		// Row 29 ends the list, so the check is that it is the last visible row.
		assertEquals(29, reopened(1, R.id.tblOfContentListView).getLastVisiblePosition());
	}

	@Test
	public void pageListOpensAndReopensAtTheLastRow() {
		List_safhe screen = openList(2);
		ListView list = screen.findViewById(R.id.tblOfContentListVi);
		assertEquals(604, list.getAdapter().getCount());
		// Row 99 sends page "100".
		tap(screen, list, 99, List_safheha.class, "Page", "100");

		assertEquals(99, reopened(2, R.id.tblOfContentListVi).getFirstVisiblePosition());
	}

	@Test
	public void hezbListOpensAndReopensAtTheLastRow() {
		List_hezb screen = openList(3);
		ListView list = screen.findViewById(R.id.tblhezb);
		assertEquals(120, list.getAdapter().getCount());
		// Row 59 sends hezb "60".
		tap(screen, list, 59, List_hezbha.class, "Hezb", "60");

		assertEquals(59, reopened(3, R.id.tblhezb).getFirstVisiblePosition());
	}

	/** A filter that matches nothing keeps the rows of the one before; an emptied field shows all rows. */
	@Test
	public void filtersKeepTheirLastMatchesUntilTheFieldIsEmptied() {
		// Parallel arrays, one entry per screen: surah filtered by name, page and hezb by number;
		// juz is not covered. units picks the unit whose row is searched, counts gives each list's
		// full size.
		int[] cells = { 0, 2, 3 };
		int[] lists = { R.id.tblOfContentListView, R.id.tblOfContentListVi, R.id.tblhezb };
		int[] fields = { R.id.suresearch, R.id.txtSearch, R.id.txthezb };
		int[] names = { R.id.row_season_name, R.id.row_safhe_name, R.id.row_hezb_name };
		Class<?>[] readers = { List_sureha.class, List_safheha.class, List_hezbha.class };
		String[] keys = { "Chapter", "Page", "Hezb" };
		String[] units = { "2", "12", "7" };
		int[] counts = { 114, 604, 120 };
		for (int i = 0; i < cells.length; i++) {
			Activity screen = openList(cells[i]);
			ListView list = screen.findViewById(lists[i]);
			EditText field = screen.findViewById(fields[i]);
			// The row index is the unit minus one, e.g. page "12" is row 11.
			String name = text(list, Integer.parseInt(units[i]) - 1, names[i]);
			field.setText(i == 0 ? name : units[i]);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(name, text(list, 0, names[i]));
			// "qqq" matches nothing, yet the single earlier match stays, and tapping it still
			// opens that unit.
			field.setText("qqq");
			assertEquals(1, list.getAdapter().getCount());
			tap(screen, list, 0, readers[i], keys[i], units[i]);
			// After that tap the list is expected to hold all rows again, so row 2 opens unit "3".
			assertEquals(counts[i], list.getAdapter().getCount());
			tap(screen, list, 2, readers[i], keys[i], "3");
		}
	}

	/** Each list's imgLast: a toast before any reading, then the resume reader at the saved verse. */
	@Test
	public void lastReadButtonsResumeWhereTheReaderWasLeft() {
		// Grid cells 0 to 3 pair with each screen's list id and the resume activity its imgLast
		// must start.
		int[] cells = { 0, 1, 2, 3 };
		int[] lists = { R.id.tblOfContentListView, R.id.tblOfContentListView, R.id.tblOfContentListVi, R.id.tblhezb };
		Class<?>[] resume = { lastSure.class, lastJuz.class, lastPage.class, lastHezb.class };
		for (int i = 0; i < cells.length; i++) {
			Activity screen = openList(cells[i]);
			// Reset so the count covers only the toast from this screen's imgLast.
			ShadowToast.reset();
			screen.findViewById(R.id.imgLast).performClick();
			assertEquals(1, ShadowToast.shownToastCount());
			assertNull(shadowOf(screen).getNextStartedActivity());

			// The first unit's reader, at its fifth verse, saves the position on back.
			Screens.click(screen.<ListView>findViewById(lists[i]), 0);
			final Activity reader = Screens.next(screen);
			Screens.click(reader.<ListView>findViewById(R.id.tblstory), 4);
			assertTrue(Screens.exits(reader::onBackPressed));

			screen.findViewById(R.id.imgLast).performClick();
			Intent sent = shadowOf(screen).peekNextStartedActivity();
			assertEquals(resume[i].getName(), sent.getComponent().getClassName());
			// Row index 4 was the fifth verse and is expected back as id 5; the resumed reader
			// must then show that row first, at position 4.
			assertEquals(5, sent.getIntExtra("id", 0));
			Activity resumed = Screens.next(screen);
			Screens.idle(200);
			assertEquals(4, resumed.<ListView>findViewById(R.id.tblstory).getFirstVisiblePosition());
		}
	}
}
