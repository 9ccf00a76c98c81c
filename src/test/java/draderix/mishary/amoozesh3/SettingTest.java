/*
 * Launches Main, taps grid cell 5 and builds Setting from the intent Main started, keeping the
 * controller so tests can run its onPause. Each test moves controls, checks the preview text at
 * once, then pauses and reads the Setting preferences. Some tests then open every reader through
 * Readers to check that it shows what was saved. The static pick drives the ambilwarna colour
 * picker dialog by a touch and returns the colour it shows.
 */
package draderix.mishary.amoozesh3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from Main's grid; what it saves in onPause is what the readers show. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * controller lets tests pause Setting; saved is the preferences file that the readers and
	 * Search also read.
	 */
	ActivityController<Setting> controller;
	Setting setting;
	TextView preview;
	SharedPreferences saved;

	@Before
	public void open() {
		Screens.audioLasts(500);
		Main main = MainTest.launch();
		Screens.click(main.<GridView>findViewById(R.id.grid), 5);
		// Built from the intent Main started, not a new one, so Setting gets whatever extras Main
		// gives it.
		controller = Robolectric.buildActivity(Setting.class, shadowOf(main).getNextStartedActivity()).setup();
		setting = controller.get();
		preview = setting.findViewById(R.id.setting_testtext);
		saved = RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE);
	}

	void pause() {
		// A pause then resume makes Setting save its values while it stays usable for further
		// steps.
		controller.pause().resume();
	}

	float sp(float value) {
		// Converts sp to pixels with the screen's metrics, because getTextSize reports pixels;
		// spacing extras are compared unconverted.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, setting.getResources().getDisplayMetrics());
	}

	@Test
	public void fontSpinnerChangesThePreviewAndIsSaved() {
		Typeface before = preview.getTypeface();
		Spinner fonts = setting.findViewById(R.id.sett_font);
		// The selection listener runs from the main looper, hence the idle before the preview is
		// checked.
		fonts.setSelection(2);
		Screens.idle(0);
		assertNotSame(before, preview.getTypeface());
		pause();
		// The font is saved under the key font? as the spinner item's value.
		assertEquals(fonts.getItemAtPosition(2), saved.getString("font?", null));
	}

	@Test
	public void sizeAndSpacingBarsChangeThePreviewAndAreSaved() {
		int[] bars = { R.id.setting_sb_size, R.id.setting_sb_space, R.id.size_tr, R.id.space_tr };
		String[] keys = { "size", "space", "trsize", "trspace" };
		for (int i = 0; i < bars.length; i++) {
			// Each bar gets a distinct progress, 30 to 33, so a value saved under the wrong key
			// fails; even indices are sizes checked in sp, odd ones spacings, and the preview
			// follows the translation bars too.
			setting.<SeekBar>findViewById(bars[i]).setProgress(30 + i);
			if (i % 2 == 0) {
				assertEquals(sp(30 + i), preview.getTextSize(), 0.01);
			} else {
				assertEquals(30 + i, preview.getLineSpacingExtra(), 0.01);
			}
		}
		pause();
		for (int i = 0; i < keys.length; i++) {
			assertEquals(30 + i, saved.getInt(keys[i], 0));
		}
	}

	/** Picks a colour in the picker's saturation-value square, as a finger does, and answers. */
	static int pick(int button, Activity on, boolean ok) {
		// The picker is the latest AlertDialog; idling runs what it posted before the square is
		// measured for the touch.
		on.findViewById(button).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		Screens.idle(0);
		View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// One ACTION_DOWN at a third of the width and a quarter of the height picks a colour,
		// which the new-colour swatch then shows.
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth() / 3f, square.getHeight() / 4f, 0));
		int color = ((ColorDrawable) picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
		// The colour is read before answering, so cancel still returns the swatch colour; callers
		// ignore it in that case.
		picker.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle(0);
		return color;
	}

	@Test
	public void colourPickersSetTheirColourOnOkAndToastOnCancel() {
		int[] buttons = { R.id.setting4, R.id.setting5, R.id.pastarjome, R.id.rangtarjome };
		String[] keys = { "color", "colorha", "colortarjome", "colorhatarjome" };
		int[] picked = new int[4];
		for (int i = 0; i < buttons.length; i++) {
			// The pick must differ from the stored colour, or the later check could pass without
			// any change.
			int before = saved.getInt(keys[i], 0);
			ShadowToast.reset();
			// Cancel must give exactly one toast; OK then applies the pick.
			pick(buttons[i], setting, false);
			assertEquals(1, ShadowToast.shownToastCount());
			picked[i] = pick(buttons[i], setting, true);
			assertNotEquals(before, picked[i]);
			// Even buttons set a background, checked on the preview's background; odd ones set a
			// text colour.
			if (i % 2 == 0) {
				assertEquals(picked[i], ((ColorDrawable) preview.getBackground()).getColor());
			} else {
				assertEquals(picked[i], preview.getCurrentTextColor());
			}
		}
		pause();
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], picked[i], saved.getInt(keys[i], 0));
		}
	}

	@Test
	public void screenLightIconToggles() {
		// Each tap flips the icon and the rushan? flag; the getBoolean defaults are opposite to
		// the expected values, so a missing key fails.
		setting.findViewById(R.id.setting7).performClick();
		assertEquals(R.drawable.ofh, AudioTest.image(setting, R.id.setting7));
		pause();
		assertFalse(saved.getBoolean("rushan?", true));
		setting.findViewById(R.id.setting7).performClick();
		assertEquals(R.drawable.onh, AudioTest.image(setting, R.id.setting7));
		pause();
		assertTrue(saved.getBoolean("rushan?", false));
	}

	/**
	 * The order matches the boxes and labels arrays in the test below.
	 */
	static boolean[] options(Context c) {
		return new boolean[] { Setting.isVer(c), Setting.isNav(c), Setting.isAuto(c), Setting.isTranslationAllowed(c),
				Setting.isTranslationAllowed2(c) };
	}

	@Test
	public void optionsAreSavedThroughBoxOrLabelAndTheReadersHonourThem() {
		int[] boxes = { R.id.checkVer, R.id.checkSeek, R.id.checkAuto, R.id.settings_show_translation, R.id.settings_show_translation2 };
		int[] labels = { R.id.txtVertic, R.id.showSeek, R.id.autoPlay, R.id.translation_text_view, R.id.translation_text_view2 };
		for (int i = 0; i < boxes.length; i++) {
			// All options start on: the box click turns option i off, its label turns it on and
			// ticks the box, and a second label click turns it off, so all end off; options are
			// read with no pause, so each click is stored at once.
			setting.findViewById(boxes[i]).performClick();
			assertFalse(options(setting)[i]);
			setting.findViewById(labels[i]).performClick();
			assertTrue(options(setting)[i]);
			assertTrue(setting.<CheckBox>findViewById(boxes[i]).isChecked());
			setting.findViewById(labels[i]).performClick();
			assertFalse(options(setting)[i]);
		}
		// With all five off, every reader must show no scroll bar, a hidden seek bar, no playing
		// audio, and a row 0 with tarjome and magh gone.
		for (Readers r : Readers.values()) {
			Activity reader = r.open(1, 0);
			ListView verses = ReadersTest.verses(reader);
			assertFalse(r.name(), verses.isVerticalScrollBarEnabled());
			assertEquals(View.GONE, reader.findViewById(R.id.seekBar11).getVisibility());
			assertFalse(AudioTest.player(reader).isPlaying());
			View row = verses.getAdapter().getView(0, null, verses);
			assertEquals(View.GONE, row.findViewById(R.id.tarjome).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.magh).getVisibility());
		}
	}

	@Test
	public void defaultsResetEverything() {
		// Each control is moved off its default so that the reset has something to undo.
		setting.<SeekBar>findViewById(R.id.setting_sb_size).setProgress(40);
		setting.<SeekBar>findViewById(R.id.size_tr).setProgress(41);
		setting.<SeekBar>findViewById(R.id.setting_sb_space).setProgress(9);
		setting.<SeekBar>findViewById(R.id.space_tr).setProgress(8);
		setting.<Spinner>findViewById(R.id.sett_font).setSelection(3);
		pick(R.id.setting4, setting, true);
		pick(R.id.setting5, setting, true);
		setting.findViewById(R.id.checkAuto).performClick();
		// The translation option is turned off here through its label.
		setting.findViewById(R.id.translation_text_view).performClick();

		// pishfarz resets everything; the idle runs any posted work before pause saves.
		setting.findViewById(R.id.pishfarz).performClick();
		Screens.idle(0);
		pause();
		assertEquals(20, saved.getInt("size", 0));
		assertEquals(20, saved.getInt("trsize", 0));
		assertEquals(1, saved.getInt("space", 0));
		assertEquals(1, saved.getInt("trspace", 0));
		// The defaults are 20 for both sizes, 1 for both spacings, font OsmanTaha and the two
		// colours below, with all five options on and the autoplay box ticked again.
		assertEquals("OsmanTaha", saved.getString("font?", null));
		assertEquals(Color.rgb(231, 248, 255), saved.getInt("color", 0));
		assertEquals(Color.BLACK, saved.getInt("colorha", 0));
		for (boolean on : options(setting)) {
			assertTrue(on);
		}
		assertTrue(setting.<CheckBox>findViewById(R.id.checkAuto).isChecked());
	}

	@Test
	public void whatOnPauseSavesIsWhatTheNextReaderShows() {
		setting.<SeekBar>findViewById(R.id.setting_sb_size).setProgress(31);
		setting.<SeekBar>findViewById(R.id.size_tr).setProgress(24);
		int background = pick(R.id.setting4, setting, true);
		int translationColour = pick(R.id.rangtarjome, setting, true);
		// Setting is ended through destroy rather than pause, so each reader opened afterwards
		// reads only what was saved.
		controller.pause().stop().destroy();
		for (Readers r : Readers.values()) {
			ListView verses = ReadersTest.verses(r.open(1, 0));
			// Row 1 of each reader must show Arabic at 31 sp on the picked background, and the
			// translation at 24 sp in the picked colour.
			View row = verses.getAdapter().getView(1, null, verses);
			TextView arabic = row.findViewById(R.id.storyman);
			TextView translation = row.findViewById(R.id.tarjome);
			assertEquals(r.name(), sp(31), arabic.getTextSize(), 0.01);
			assertEquals(background, ((ColorDrawable) arabic.getBackground()).getColor());
			assertEquals(sp(24), translation.getTextSize(), 0.01);
			assertEquals(translationColour, translation.getCurrentTextColor());
		}
	}
}
