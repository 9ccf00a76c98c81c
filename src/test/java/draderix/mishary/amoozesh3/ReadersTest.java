/*
 * Checks, for each of the eight Readers entries, that the launched reader's list mirrors the
 * database rows for a unit. It also checks that the previous and next buttons move between units
 * and give a toast at either end, and that a long press toggles the verse's bookmark in the
 * database. The static helpers verses and firstId are also used by SearchTest and SettingTest to
 * inspect any reader's list.
 */
package draderix.mishary.amoozesh3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What every reader shows, its unit stepping and its bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

	@Before
	public void audio() {
		// Gives every verse asset a 500 ms length in the shadow media player before any reader is
		// opened.
		Screens.audioLasts(500);
	}

	static ListView verses(Activity reader) {
		return reader.findViewById(R.id.tblstory);
	}

	/**
	 * The id of row 0; after a step to another unit it shows which unit is now loaded, since each
	 * unit's rows begin at a different verse id.
	 */
	static String firstId(Activity reader) {
		return (String) ((Map<?, ?>) verses(reader).getAdapter().getItem(0)).get("id");
	}

	@Test
	public void eachReaderShowsItsUnitsVerses() {
		for (Readers r : Readers.values()) {
			List<HashMap<String, Object>> rows = r.verses(2);
			ListView list = verses(r.open(2, 0));
			// Row count must equal the database rows for unit 2, with the reader's name as the
			// failure message.
			assertEquals(r.name(), rows.size(), list.getAdapter().getCount());
			// Row 1 is built through the adapter with no recycled view, so the bound text is read
			// without any layout pass.
			View row = list.getAdapter().getView(1, null, list);
			assertEquals(rows.get(1).get("Arabic"), ((TextView) row.findViewById(R.id.storyman)).getText().toString());
			assertEquals(rows.get(1).get("Verse"), ((TextView) row.findViewById(R.id.shomare)).getText().toString());
			assertEquals(rows.get(1).get("Trans"), ((TextView) row.findViewById(R.id.tarjome)).getText().toString());
		}
	}

	@Test
	public void nextAndPreviousStayWithinTheUnits() {
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			ShadowToast.reset();
			// At unit 1 previous has nowhere to go: it shows exactly one toast and the first verse
			// id stays "1".
			reader.findViewById(R.id.preno).performClick();
			assertEquals(r.name(), 1, ShadowToast.shownToastCount());
			assertEquals("1", firstId(reader));

			// Next loads unit 2, whose first id comes from the database, and previous then returns
			// to unit 1.
			reader.findViewById(R.id.nexno).performClick();
			assertEquals(r.name(), r.verses(2).get(0).get("id"), firstId(reader));
			reader.findViewById(R.id.preno).performClick();
			assertEquals("1", firstId(reader));

			// Opening the last unit (114, 30, 604 or 120) tests the other end; the toast count is
			// not reset, so next must bring it only to 2, and previous must step to unit units -
			// 1.
			reader = r.open(r.units, 0);
			String last = firstId(reader);
			reader.findViewById(R.id.nexno).performClick();
			assertEquals(r.name(), 2, ShadowToast.shownToastCount());
			assertEquals(last, firstId(reader));
			reader.findViewById(R.id.preno).performClick();
			assertEquals(r.verses(r.units - 1).get(0).get("id"), firstId(reader));
		}
	}

	@Test
	public void longPressTogglesTheBookmark() {
		for (Readers r : Readers.values()) {
			ListView list = verses(r.open(3, 0));
			// Row 2's verse id, read before the press, is the key the bookmark state is looked up
			// by.
			int id = Integer.parseInt((String) ((Map<?, ?>) list.getAdapter().getItem(2)).get("id"));
			database db = new database(list.getContext());
			View row = list.getAdapter().getView(2, null, list);
			// Position and id are both 2; the first press must set the stored state to 1.
			list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
			db.open();
			assertEquals(r.name(), 1, db.getBookFavoriteState(id));
			db.close();
			TextView arabic = list.getAdapter().getView(2, null, list).findViewById(R.id.storyman);
			// A fresh view of row 2 must carry the bookmark background, so the adapter reads the
			// new state.
			assertEquals(Color.parseColor("#e3fede"), ((ColorDrawable) arabic.getBackground()).getColor());

			// A second press on the same row must clear the state back to 0, leaving the verse
			// unbookmarked for the next reader in the loop.
			list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
			db.open();
			assertEquals(0, db.getBookFavoriteState(id));
			db.close();
		}
	}
}
