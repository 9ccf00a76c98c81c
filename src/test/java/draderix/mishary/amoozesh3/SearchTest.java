/*
 * Opens Search through ListsTest.openList(6) before each test and drives it through find, which
 * chooses a radio button, fills the key field and presses the find button. Results are checked
 * against a raw count from count_serach, against the count line and against the list adapter's
 * rows. A tapped result shows an order dialog whose four buttons each start a resume reader with
 * the unit extra and the verse id, which Screens.next then launches. The last test writes the
 * Setting preferences before searching, to show that translation rows take trsize and trspace.
 */
package draderix.mishary.amoozesh3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, opened from Main's grid, and its results opening the resume readers. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Rebuilt by open before each test; results is the list that find fills.
	 */
	Search search;
	ListView results;

	@Before
	public void open() {
		Screens.audioLasts(500);
		// results is looked up once here, so each find must refill this same list view for the
		// later checks to see it.
		search = ListsTest.openList(6);
		results = search.findViewById(R.id.resultListView);
	}

	void find(int by, String words) {
		// The radio button is clicked first to choose the column matched; only then is the text
		// set and the button pressed.
		search.findViewById(by).performClick();
		EditText field = search.findViewById(R.id.txtSearchKey);
		field.setText(words);
		// the find button beside the field, wired by android:onClick
		((ViewGroup) field.getParent()).getChildAt(2).performClick();
	}

	/**
	 * Counts matching rows straight from the database with a raw SQL condition, giving the
	 * expected number apart from the screen.
	 */
	static int count(String where) {
		database db = new database(RuntimeEnvironment.getApplication());
		db.open();
		int n = db.count_serach(where);
		db.close();
		return n;
	}

	String countLine() {
		return search.<TextView>findViewById(R.id.tart).getText().toString();
	}

	@Test
	public void findsByArabicTextAndByTranslation() {
		find(R.id.rbSearchByTitle, "رحمن");
		// The condition searches the berab column, the same column whose text the result rows
		// show.
		int n = count("berab LIKE '%رحمن%'");
		assertTrue(n > 50);
		// The count is matched with a space on each side, so a count of 63 does not also pass on a
		// line that says 630.
		assertTrue(countLine().contains(" " + n + " "));
		assertTrue(results.getAdapter().getCount() > 1);
		Map<?, ?> first = (Map<?, ?>) results.getAdapter().getItem(0);
		assertTrue(((String) first.get("berab")).contains("رحمن"));
		View row = results.getAdapter().getView(0, null, results);
		assertEquals(first.get("berab"), ((TextView) row.findViewById(R.id.storyman2)).getText().toString());
		// A search by Arabic text hides the translation view of each result row.
		assertEquals(View.GONE, row.findViewById(R.id.tarjome2).getVisibility());

		// Several words match any of them: 6 verses name Haman, 3 Goliath.
		find(R.id.rbSearchByContent, "Haman Goliath");
		// The count line reports 9 while the list holds 4 rows, so both numbers are pinned
		// separately.
		assertTrue(countLine().contains(" 9 "));
		assertEquals(4, results.getAdapter().getCount());
		row = results.getAdapter().getView(0, null, results);
		// A search of the translation hides the Arabic view instead, and the row's translation
		// must name one of the words.
		assertEquals(View.GONE, row.findViewById(R.id.storyman2).getVisibility());
		assertTrue(((TextView) row.findViewById(R.id.tarjome2)).getText().toString().matches(".*(Goliath|Haman).*"));
	}

	@Test
	public void emptyInputAndNoMatchToast() {
		find(R.id.rbSearchByTitle, "");
		// An empty field gives the enter-text toast.
		assertEquals(search.getString(R.string.search_error_enter_text), ShadowToast.getTextOfLatestToast());
		find(R.id.rbSearchByContent, "qqqxqqq");
		assertEquals(search.getString(R.string.search_error_not_found), ShadowToast.getTextOfLatestToast());
		// No earlier search ran in this test, so after not-found the list still has no adapter at
		// all.
		assertNull(results.getAdapter());
	}

	@Test
	public void aTappedResultOpensTheChosenReaderAtTheVerse() {
		// The three arrays are parallel: order button i must start reader i with the unit extra
		// keys[i].
		int[] orders = { R.id.book1, R.id.book2, R.id.book3, R.id.book4 };
		String[] keys = { "Chapter", "Juz", "Page", "Hezb" };
		Class<?>[] readers = { lastSure.class, lastJuz.class, lastPage.class, lastHezb.class };
		find(R.id.rbSearchByContent, "Haman");
		// Row 1 of the Haman results is tapped in every round; its id is the verse each reader
		// must land on.
		Map<?, ?> hit = (Map<?, ?>) results.getAdapter().getItem(1);
		int id = Integer.parseInt((String) hit.get("id"));
		for (int i = 0; i < orders.length; i++) {
			// The row is tapped again each round, because choosing an order dismisses the dialog.
			Screens.click(results, 1);
			Dialog order = ShadowDialog.getLatestDialog();
			order.findViewById(orders[i]).performClick();
			assertTrue(!order.isShowing());
			// peek leaves the intent queued, so Screens.next can still take and launch it.
			Intent sent = shadowOf(search).peekNextStartedActivity();
			assertEquals(readers[i].getName(), sent.getComponent().getClassName());
			assertEquals(hit.get(keys[i]), sent.getStringExtra(keys[i]));
			assertEquals(id, sent.getIntExtra("id", 0));
			android.app.Activity reader = Screens.next(search);
			// AudioTest.verse gives the reader's current verse position; the row there must be the
			// hit.
			Map<?, ?> shown = (Map<?, ?>) ReadersTest.verses(reader).getAdapter().getItem(AudioTest.verse(reader));
			assertEquals(hit.get("id"), shown.get("id"));
			// the verse has no audio, and the reader still scrolls to it
			Screens.idle(200);
			// After 200 ms on the main looper the list's first visible row must be that verse.
			assertEquals(AudioTest.verse(reader), ReadersTest.verses(reader).getFirstVisiblePosition());
		}
	}

	@Test
	public void translationRowsTakeTheTranslationSizeFromSettings() {
		// commit writes synchronously, so the adapter sees trsize 33 and trspace 7 when it builds
		// rows.
		RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
				.putInt("size", 20).putInt("trsize", 33).putInt("trspace", 7).commit();
		find(R.id.rbSearchByContent, "Haman");
		TextView translation = results.getAdapter().getView(0, null, results).findViewById(R.id.tarjome2);
		// Size is stored in sp and converted with the display metrics, while spacing 7 is compared
		// as a raw extra.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 33, search.getResources().getDisplayMetrics());
		assertEquals(px, translation.getTextSize(), 0.01);
		assertEquals(7, translation.getLineSpacingExtra(), 0.01);
	}
}
