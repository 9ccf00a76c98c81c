/*
 * Long-presses row 3 in juz 2's reader to bookmark it, then opens the favourites list from grid
 * cell 7 and expects one row showing that verse's Arabic text. Tapping the row and then the
 * dialog's book3 opens lastPage at the bookmarked verse. A long press on the list row clears the
 * favourite state in the database, and the reopened list is empty.
 */
package draderix.mishary.amoozesh3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Bookmarks made by a long press in a reader, listed by List_fav from Main's grid. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	@Test
	public void bookmarkedVersesAreListedOpenedAndRemoved() {
		Screens.audioLasts(500);
		ListView verses = ReadersTest.verses(Readers.JUZ.open(2, 0));
		Map<?, ?> marked = (Map<?, ?>) verses.getAdapter().getItem(3);
		// The listener is called directly with a newly built row view, position 3 and id 3.
		verses.getOnItemLongClickListener().onItemLongClick(verses, verses.getAdapter().getView(3, null, verses), 3, 3);

		List_fav favourites = ListsTest.openList(7);
		ListView list = favourites.findViewById(R.id.tblOfFavoriteBookListView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(marked.get("Arabic"), ((TextView) row.findViewById(R.id.storyman2)).getText().toString());

		Screens.click(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.book3).performClick();
		Intent sent = shadowOf(favourites).peekNextStartedActivity();
		assertEquals(lastPage.class.getName(), sent.getComponent().getClassName());
		Activity reader = Screens.next(favourites);
		Map<?, ?> shown = (Map<?, ?>) ReadersTest.verses(reader).getAdapter().getItem(AudioTest.verse(reader));
		assertEquals(marked.get("id"), shown.get("id"));

		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		// A new database handle is opened just for the check and closed afterwards; 0 is the
		// expected state once the favourite is removed.
		database db = new database(favourites);
		db.open();
		assertEquals(0, db.getBookFavoriteState(Integer.parseInt((String) marked.get("id"))));
		db.close();
		list = ListsTest.<List_fav>openList(7).findViewById(R.id.tblOfFavoriteBookListView);
		assertEquals(0, list.getAdapter().getCount());
	}
}
