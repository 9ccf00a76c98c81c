/*
 * Launches Main as the app starts and prints the text of each home grid cell and each drawer row
 * to standard output, skipping the drawer's header views.
 */
package draderix.mishary.amoozesh3;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the manifest's launcher activity, and what its home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheHomeScreen() {
		Main main = MainTest.launch();
		GridView grid = main.findViewById(R.id.grid);
		ListView drawer = main.findViewById(R.id.listView);
		System.out.println("Home grid:");
		print(grid.getAdapter(), grid, R.id.grid_text, 0);
		System.out.println("Drawer rows:");
		print(drawer.getAdapter(), drawer, R.id.list_text, drawer.getHeaderViewsCount());
		// The drawer's rows less its headers must equal main.titles, so each title gets exactly
		// one row.
		assertEquals(main.titles.length, drawer.getAdapter().getCount() - drawer.getHeaderViewsCount());
	}

	/**
	 * Builds each row from position first on with no recycled view and prints its text view; the
	 * drawer passes its header count so headers are skipped.
	 */
	private static void print(Adapter rows, ViewGroup parent, int text, int first) {
		for (int i = first; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, parent);
			System.out.println("  " + ((TextView) row.findViewById(text)).getText());
		}
	}
}
