/*
 * Robolectric tests that open each reader through Readers and press its play, seek, speed, repeat,
 * volume, go-to, fullscreen and settings views. They check the reader's private player and current
 * verse, read by reflection. Before each test every verse's audio is set to last VERSE_MS, so
 * idling just past that length lets one verse complete and the reader move on. The "lastpos" and
 * "keySpeed" preferences show what a reader saves.
 */
package draderix.mishary.amoozesh3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The readers' audio controls, driven from their own buttons; unit 1 of each order has audio. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	/**
	 * Length of each verse's audio in these tests. Idling VERSE_MS + 10 gets just past one
	 * completion, and the loaded player's getDuration is expected to equal it.
	 */
	static final int VERSE_MS = 500;

	@Before
	public void audio() {
		Screens.audioLasts(VERSE_MS);
	}

	/**
	 * Reads a private field declared on the reader's own runtime class, not on a superclass. A
	 * missing name fails the test as an AssertionError instead of an unchecked reflection error.
	 */
	static Object field(Activity reader, String name) {
		try {
			Field f = reader.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(reader);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static MediaPlayer player(Activity reader) {
		return (MediaPlayer) field(reader, "player");
	}

	/**
	 * The tests treat positiono as the zero-based index of the current verse row: 0 right after
	 * opening at the first verse, 4 after tapping row 4.
	 */
	static int verse(Activity reader) {
		return (Integer) field(reader, "positiono");
	}

	/**
	 * Returns the resource id the image view's drawable was built from, so button icons can be
	 * compared with R.drawable ids.
	 */
	static int image(Activity reader, int view) {
		return shadowOf(((ImageView) reader.findViewById(view)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks the button and returns the newest dialog, which that click is expected to have shown.
	 */
	static Dialog tapFor(Activity reader, int button) {
		reader.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstVerseLoadsAndPlaysOnlyWithAutoPlay() {
		// Auto play is expected on by default, so every reader opened at unit 1, row 0 plays at
		// once. After Setting.setAuto turns it off, the verse still loads with duration VERSE_MS
		// but does not start.
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			assertEquals(0, verse(reader));
			assertTrue(r.name(), player(reader).isPlaying());
			assertEquals(VERSE_MS, player(reader).getDuration());
		}
		Setting.setAuto(RuntimeEnvironment.getApplication(), false);
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			assertFalse(r.name(), player(reader).isPlaying());
			assertEquals(VERSE_MS, player(reader).getDuration());
		}
	}

	/** Each way a verse starts (opening, the play button, a tap) ends into the next verse. */
	@Test
	public void playPauseTappedVerseAndCompletionMoveOn() {
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			// One verse length later, completion has moved to index 1 and started it.
			Screens.idle(VERSE_MS + 10);
			assertEquals(r.name(), 1, verse(reader));
			assertTrue(player(reader).isPlaying());

			// image33 toggles playback: the first tap pauses and shows bt_pause, the second
			// resumes and shows bt_play, and completion still advances to index 2.
			reader.findViewById(R.id.image33).performClick();
			assertFalse(r.name(), player(reader).isPlaying());
			assertEquals(R.drawable.bt_pause, image(reader, R.id.image33));
			reader.findViewById(R.id.image33).performClick();
			assertTrue(player(reader).isPlaying());
			assertEquals(R.drawable.bt_play, image(reader, R.id.image33));
			Screens.idle(VERSE_MS + 10);
			assertEquals(r.name(), 2, verse(reader));
			assertTrue(player(reader).isPlaying());

			// Tapping row 4 starts that verse at once, and its completion again moves on, to 5.
			Screens.click(ReadersTest.verses(reader), 4);
			assertEquals(4, verse(reader));
			assertTrue(player(reader).isPlaying());
			Screens.idle(VERSE_MS + 10);
			assertEquals(r.name(), 5, verse(reader));
			assertTrue(player(reader).isPlaying());
		}
	}

	/** Each chain that runs off the unit's last verse (opening, a tap, play) leaves it current for back. */
	@Test
	public void playbackEndsOnTheLastVerse() {
		// Parallel arrays: each reader is paired with the preference key under which it saves its
		// verse. Opening at row 6 puts each on its unit's last verse, as the asserts below expect.
		Readers[] audioToTheEnd = { Readers.SURAH, Readers.PAGE, Readers.LAST_SURAH, Readers.LAST_PAGE };
		String[] keys = { "possure", "pospage", "possure", "pospage" };
		SharedPreferences lastpos = RuntimeEnvironment.getApplication().getSharedPreferences("lastpos", Context.MODE_PRIVATE);
		for (int i = 0; i < audioToTheEnd.length; i++) {
			Activity reader = audioToTheEnd[i].open(1, 6);
			// Seven verse lengths would cover several completions, yet the current verse must stay
			// at index 6 instead of moving past the end.
			Screens.idle(7 * (VERSE_MS + 10));
			assertEquals(audioToTheEnd[i].name(), 6, verse(reader));
			// The same must hold when the last verse is started by a tap, and then by a tap
			// followed by pause and play.
			Screens.click(ReadersTest.verses(reader), 6);
			Screens.idle(VERSE_MS + 10);
			assertEquals(6, verse(reader));
			Screens.click(ReadersTest.verses(reader), 6);
			reader.findViewById(R.id.image33).performClick();
			reader.findViewById(R.id.image33).performClick();
			Screens.idle(VERSE_MS + 10);
			assertEquals(6, verse(reader));
			// Back must exit and save that row's id, which is 7 for index 6 of the first unit.
			assertTrue(Screens.exits(reader::onBackPressed));
			assertEquals(7, lastpos.getInt(keys[i], 0));
		}
	}

	/** Each player that a verse, a tap, play or the next unit replaces is released, and the last at the end. */
	@Test
	public void replacedPlayersAndTheLastOneAreReleased() {
		for (Readers r : Readers.values()) {
			// launch returns the controller so the activity can be destroyed at the end. Every
			// replacement (completion, tap, completion, pause and play then completion, the next
			// unit via nexno) must leave the old player in END, the released state.
			ActivityController<? extends Activity> controller = r.launch(1, 0);
			Activity reader = controller.get();
			MediaPlayer old = player(reader);
			Screens.idle(VERSE_MS + 10);
			assertEquals(r.name(), State.END, shadowOf(old).getState());
			old = player(reader);
			Screens.click(ReadersTest.verses(reader), 3);
			assertEquals(r.name(), State.END, shadowOf(old).getState());
			old = player(reader);
			Screens.idle(VERSE_MS + 10);
			assertEquals(r.name(), State.END, shadowOf(old).getState());
			reader.findViewById(R.id.image33).performClick();
			reader.findViewById(R.id.image33).performClick();
			old = player(reader);
			Screens.idle(VERSE_MS + 10);
			assertEquals(r.name(), State.END, shadowOf(old).getState());
			old = player(reader);
			reader.findViewById(R.id.nexno).performClick();
			assertEquals(r.name(), State.END, shadowOf(old).getState());
			// Destroying the reader must release the player it still holds.
			controller.destroy();
			assertEquals(r.name(), State.END, shadowOf(player(reader)).getState());
			Screens.idle(200);
		}
	}

	@Test
	public void repeatPlaysAVerseTheChosenNumberOfTimes() {
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			// Choosing rb3 in the repeat dialog plays row 1 three times. The first two completions
			// keep it at index 1 and playing; the third moves on to 2.
			tapFor(reader, R.id.rep).findViewById(R.id.rb3).performClick();
			Screens.click(ReadersTest.verses(reader), 1);
			for (int play = 1; play < 3; play++) {
				Screens.idle(VERSE_MS + 10);
				assertEquals(r.name(), 1, verse(reader));
				assertTrue(player(reader).isPlaying());
			}
			Screens.idle(VERSE_MS + 10);
			assertEquals(r.name(), 2, verse(reader));
		}
	}

	@Test
	public void speedIsAppliedSavedAndUsedByTheNextReader() {
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("keySpeed", Context.MODE_PRIVATE);
		// Options and rates match by index: rd1 0.31, rd5 1.25, rd7 1.75. Reader i uses option i %
		// 3, and the following reader, wrapping to the first, must open with the rate saved under
		// "speed".
		int[] options = { R.id.rd1, R.id.rd5, R.id.rd7 };
		float[] rates = { 0.31f, 1.25f, 1.75f };
		Readers[] all = Readers.values();
		for (int i = 0; i < all.length; i++) {
			Activity reader = all[i].open(1, 0);
			tapFor(reader, R.id.speed).findViewById(options[i % 3]).performClick();
			assertEquals(all[i].name(), rates[i % 3], player(reader).getPlaybackParams().getSpeed(), 0.001);
			assertEquals(rates[i % 3], saved.getFloat("speed", 0), 0.001);
			Activity next = all[(i + 1) % all.length].open(1, 0);
			assertEquals(rates[i % 3], player(next).getPlaybackParams().getSpeed(), 0.001);
		}
	}

	/** A new speed waits for play when no verse plays, also when the verse has no audio. */
	@Test
	public void aNewSpeedWaitsForPlay() {
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("keySpeed", Context.MODE_PRIVATE);
		// With auto play off, picking a speed must not start playback. DevicePlayer starts a
		// prepared player on any speed above 0, so the reader has to hold the speed until play is
		// pressed.
		Setting.setAuto(RuntimeEnvironment.getApplication(), false);
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			tapFor(reader, R.id.speed).findViewById(R.id.rd5).performClick();
			assertFalse(r.name(), player(reader).isPlaying());
			reader.findViewById(R.id.image33).performClick();
			assertTrue(player(reader).isPlaying());
			assertEquals(r.name(), 1.25f, player(reader).getPlaybackParams().getSpeed(), 0.001);

			// Unit 114, or the reader's last unit when it has fewer, is used here as a unit whose
			// verses have no audio. Choosing a speed there must still save it.
			Activity silent = r.open(114 < r.units ? 114 : r.units, 0);
			tapFor(silent, R.id.speed).findViewById(R.id.rd7).performClick();
			assertEquals(r.name(), 1.75f, saved.getFloat("speed", 0), 0.001);
		}
	}

	@Test
	public void seekButtonsAndBarMoveThePlayerWithinTheVerse() {
		// 12000 ms audio lets the jumps be measured: forward steps 5000 from 0 and stops at the
		// 12000 end; back steps 5000 from 7000 to 2000 and stops at 0.
		Screens.audioLasts(12000);
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			reader.findViewById(R.id.image33).performClick();
			MediaPlayer player = player(reader);
			player.seekTo(0);
			Screens.idle(0);
			int[] forward = { 5000, 10000, 12000 };
			for (int at : forward) {
				reader.findViewById(R.id.imgjolo).performClick();
				Screens.idle(0);
				assertEquals(r.name(), at, player.getCurrentPosition());
			}
			player.seekTo(7000);
			Screens.idle(0);
			int[] back = { 2000, 0 };
			for (int at : back) {
				reader.findViewById(R.id.imgaghabs).performClick();
				Screens.idle(0);
				assertEquals(r.name(), at, player.getCurrentPosition());
			}
			SeekBar bar = reader.findViewById(R.id.seekBar11);
			// The listener is called directly with fromUser true, as a drag would call it, and
			// must seek to 3000.
			shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3000, true);
			Screens.idle(0);
			assertEquals(3000, player.getCurrentPosition());
		}
		// With the nav setting off, each reader hides seekBar11 and shows viSeek instead.
		Setting.setNav(RuntimeEnvironment.getApplication(), false);
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			assertEquals(r.name(), View.GONE, reader.findViewById(R.id.seekBar11).getVisibility());
			assertEquals(View.VISIBLE, reader.findViewById(R.id.viSeek).getVisibility());
		}
	}

	@Test
	public void volumeDialogSetsTheMusicStream() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Raised before each reader, so each sets a different volume (2, 3, ...) and a value left
		// by the previous reader cannot pass.
		int level = 1;
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			SeekBar volume = tapFor(reader, R.id.seda).findViewById(R.id.seekvolum);
			// The dialog's bar maximum must equal the music stream's maximum, so progress maps one
			// to one onto volume.
			assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
			volume.setProgress(++level);
			assertEquals(r.name(), level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	@Test
	public void goToVerseJumpsInTheSurahReaders() {
		Readers[] surahReaders = { Readers.SURAH, Readers.LAST_SURAH };
		for (Readers r : surahReaders) {
			// Typing 40 selects index 39, so typed numbers count from 1, closes the dialog and
			// scrolls the list there after a short idle. Typing 300, more than surah 2's 286
			// verses, leaves the verse at 39.
			Activity reader = r.open(2, 0);
			Dialog go = tapFor(reader, R.id.goImg);
			go.<EditText>findViewById(R.id.goEdt).setText("40");
			go.findViewById(R.id.goBtn).performClick();
			assertEquals(r.name(), 39, verse(reader));
			assertFalse(go.isShowing());
			Screens.idle(200);
			assertEquals(39, ReadersTest.verses(reader).getFirstVisiblePosition());
			go = tapFor(reader, R.id.goImg);
			go.<EditText>findViewById(R.id.goEdt).setText("300");
			go.findViewById(R.id.goBtn).performClick();
			assertEquals(r.name(), 39, verse(reader));
		}
	}

	@Test
	public void fullscreenHidesAndShowsBothToolBars() {
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			// sizefull switches both toolbars, rtlabzar and rtlmusp, between GONE and VISIBLE and
			// swaps its own icon to match.
			reader.findViewById(R.id.sizefull).performClick();
			assertEquals(r.name(), View.GONE, reader.findViewById(R.id.rtlabzar).getVisibility());
			assertEquals(View.GONE, reader.findViewById(R.id.rtlmusp).getVisibility());
			assertEquals(R.drawable.fullscreen_exit, image(reader, R.id.sizefull));
			reader.findViewById(R.id.sizefull).performClick();
			assertEquals(View.VISIBLE, reader.findViewById(R.id.rtlabzar).getVisibility());
			assertEquals(View.VISIBLE, reader.findViewById(R.id.rtlmusp).getVisibility());
			assertEquals(R.drawable.fullscreen, image(reader, R.id.sizefull));
		}
	}

	@Test
	public void settingsButtonAndBackSaveTheVerseBeforeExiting() {
		// Key pairs for the saved verse id and saved unit, in the order surah, juz, page, hezb.
		// Readers constants are matched by i % 4, so every fourth constant shares a pair.
		String[][] keys = { { "possure", "lastsure" }, { "posjoz", "lastjoz" }, { "pospage", "lastpage" }, { "poshezb", "lasthezb" } };
		SharedPreferences lastpos = RuntimeEnvironment.getApplication().getSharedPreferences("lastpos", Context.MODE_PRIVATE);
		Readers[] all = Readers.values();
		for (int i = 0; i < all.length; i++) {
			String[] key = keys[i % 4];
			final Activity reader = all[i].open(3, 0);
			Screens.click(ReadersTest.verses(reader), 2);
			// Row 2's id is what must be saved as the verse, with the unit saved as the string
			// "3", before Setting starts.
			String id = (String) ((Map<?, ?>) ReadersTest.verses(reader).getAdapter().getItem(2)).get("id");
			assertTrue(Screens.exits(() -> reader.findViewById(R.id.imgSett).performClick()));
			assertEquals(all[i].name(), Integer.parseInt(id), lastpos.getInt(key[0], 0));
			assertEquals("3", lastpos.getString(key[1], null));
			assertEquals(Setting.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

			// Back from a freshly opened unit 4 saves the id of its first row.
			final Activity again = all[i].open(4, 0);
			assertTrue(Screens.exits(again::onBackPressed));
			assertEquals(Integer.parseInt((String) all[i].verses(4).get(0).get("id")), lastpos.getInt(key[0], 0));
			assertEquals("4", lastpos.getString(key[1], null));
		}
	}

	@Test
	public void missingAudioShowsTheUpgradeDialog() {
		for (Readers r : Readers.values()) {
			// Play on a unit without audio shows a dialog holding savee, and enss closes it.
			// Tapping a verse shows it again, and savee then opens Main.linkert with ACTION_VIEW.
			Activity reader = r.open(114 < r.units ? 114 : r.units, 0);
			Dialog upgrade = tapFor(reader, R.id.image33);
			assertNotNull(r.name(), upgrade.findViewById(R.id.savee));
			upgrade.findViewById(R.id.enss).performClick();
			assertFalse(upgrade.isShowing());

			ListView list = ReadersTest.verses(reader);
			Screens.click(list, 1);
			upgrade = ShadowDialog.getLatestDialog();
			assertTrue(r.name(), upgrade.isShowing());
			upgrade.findViewById(R.id.savee).performClick();
			Intent store = shadowOf(reader).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(Main.linkert, store.getDataString());
		}
	}
}
