/*
 * Robolectric tests of the home screen started as the launcher starts it. Each grid cell and
 * drawer row is clicked and the intent it starts is checked. The first-run dialog must show only
 * once, back must ask before exiting, and About, Contact and Apps are driven through their
 * buttons. launch is shared with the other test classes as their way in to Main.
 */
package draderix.mishary.amoozesh3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Main as the launcher starts it, with the first-run dialog closed. */
	static Main launch() {
		Context app = RuntimeEnvironment.getApplication();
		// The package's launch intent starts Main as the launcher would, not through a bare
		// intent.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Main main = Screens.start(Main.class, launcher);
		Dialog intro = ShadowDialog.getLatestDialog();
		// The latest dialog is clicked away only when it is the first-run one holding firstb; on
		// later launches it may be null or a different dialog.
		if (intro != null && intro.findViewById(R.id.firstb) != null) {
			intro.findViewById(R.id.firstb).performClick();
		}
		return main;
	}

	@Test
	public void gridCellsShowTheirLabelsAndStartTheirScreens() {
		Main main = launch();
		GridView grid = main.findViewById(R.id.grid);
		assertEquals(main.web.length, grid.getAdapter().getCount());
		TextView label = grid.getAdapter().getView(6, null, grid).findViewById(R.id.grid_text);
		assertEquals(main.web[6], label.getText().toString());

		// Screens in grid order; null marks cell 4, which opens Main.linkert by ACTION_VIEW
		// instead of an activity. getNextStartedActivity takes each intent off the queue, so each
		// cell's check sees only its own.
		Class<?>[] screens = { List_sure.class, List_joz.class, List_safhe.class, List_hezb.class, null,
				Setting.class, Search.class, List_fav.class, About.class, Contact.class };
		for (int cell = 0; cell < screens.length; cell++) {
			Screens.click(grid, cell);
			Intent sent = shadowOf(main).getNextStartedActivity();
			if (screens[cell] == null) {
				assertEquals(Intent.ACTION_VIEW, sent.getAction());
				assertEquals(Main.linkert, sent.getDataString());
			} else {
				assertEquals(screens[cell].getName(), sent.getComponent().getClassName());
			}
		}
	}

	@Test
	public void drawerRowsDoTheirPart() throws Exception {
		Main main = launch();
		main.findViewById(R.id.menunavi).performClick();
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		// Robolectric draws no frames, so the drawer's slide is stepped here.
		for (int frame = 0; frame < 20; frame++) {
			drawer.computeScroll();
			Screens.idle(50);
		}
		// The drawer is expected open at the END edge.
		assertTrue(drawer.isDrawerOpen(Gravity.END));

		ListView rows = main.findViewById(R.id.listView);
		// Row 1 opens Main.linkert; rows 2 to 4 start Setting, Search and List_fav; row 5 sends a
		// share chooser whose text ends with the package name; row 6 starts Apps.
		Screens.click(rows, 1);
		assertEquals(Main.linkert, shadowOf(main).getNextStartedActivity().getDataString());
		Class<?>[] screens = { Setting.class, Search.class, List_fav.class };
		for (int i = 0; i < screens.length; i++) {
			Screens.click(rows, 2 + i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		Screens.click(rows, 5);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getPackageName()));
		Screens.click(rows, 6);
		assertEquals(Apps.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The last row, 7, must show the installed versionName after a space, and tapping it
		// starts nothing.
		String versionName = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		TextView last = rows.getAdapter().getView(7, null, rows).findViewById(R.id.list_text);
		assertTrue(last.getText().toString().endsWith(" " + versionName));
		Screens.click(rows, 7);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void introDialogShowsOnTheFirstLaunchOnly() {
		// setup on a fresh build runs creation through resume. The first build shows the intro;
		// after firstb the second build shows none, so the dismissal is remembered across activity
		// instances.
		Robolectric.buildActivity(Main.class).setup();
		Dialog intro = ShadowDialog.getLatestDialog();
		assertTrue(intro.isShowing());
		intro.findViewById(R.id.firstb).performClick();
		assertFalse(intro.isShowing());

		// Reset so a null latest dialog really means the second launch showed none.
		ShadowDialog.reset();
		Robolectric.buildActivity(Main.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backAsksBeforeExiting() {
		Main main = launch();
		// Back must not finish Main but show a dialog: btnNo closes it, btnAnim opens this
		// package's page in the store app, and btnYes exits.
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertFalse(main.isFinishing());
		exit.findViewById(R.id.btnNo).performClick();
		assertFalse(exit.isShowing());

		main.onBackPressed();
		exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btnAnim).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("com.farsitel.bazaar", store.getPackage());
		assertEquals("bazaar://details?id=" + main.getPackageName(), store.getDataString());

		main.onBackPressed();
		final Dialog last = ShadowDialog.getLatestDialog();
		assertTrue(Screens.exits(() -> last.findViewById(R.id.btnYes).performClick()));
	}

	@Test
	public void aboutOpensFromTheGridAndBackClosesIt() {
		Main main = launch();
		// Grid cell 8 is About, and its back image must finish it.
		Screens.click(main.<GridView>findViewById(R.id.grid), 8);
		Activity about = Screens.next(main);
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void contactSendsOnlyATypedMessage() {
		Main main = launch();
		Screens.click(main.<GridView>findViewById(R.id.grid), 9);
		Contact contact = Screens.next(main);
		// The first press, with the field empty, shows one toast and starts nothing. After typing,
		// the chooser's wrapped EXTRA_INTENT must carry the text as body and the app name as
		// subject.
		contact.findViewById(R.id.btnContact).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(contact).getNextStartedActivity());

		contact.<EditText>findViewById(R.id.edtMain).setText("salam");
		contact.findViewById(R.id.btnContact).performClick();
		Intent send = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("salam", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(contact.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void appsOpensTheStore() {
		Main main = launch();
		// The drawer is opened first; drawer row 6 then starts Apps, whose button must view
		// Main.linkert.
		main.findViewById(R.id.menunavi).performClick();
		Screens.click(main.<ListView>findViewById(R.id.listView), 6);
		Apps apps = Screens.next(main);
		apps.findViewById(R.id.btnApps).performClick();
		Intent store = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Main.linkert, store.getDataString());
	}
}
