/*
 * Shows and stores the reader's display settings: five on/off switches, a font, a keep-screen-on
 * flag, four colours and four size and spacing sliders, all previewed on one sample text view.
 * Each switch has its own preferences file and a static set/is pair, so it can be read with just a
 * Context, and it reads as true when nothing was stored. The colours, font, flag and slider
 * positions live in fields instead. onCreate loads them from the "Setting" file, listeners and
 * colour dialogs change them along with the preview, and onPause writes them all back. A reset
 * button returns every value to its default.
 */
package draderix.mishary.amoozesh3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Setting extends Activity {
	public static int size; 
	/**
	 * Main text background colour. This and the next three colours are static, so they outlive an
	 * instance within the process, but onCreate always reloads them from "Setting" and YELLOW only
	 * holds until that first load.
	 */
	static int color = Color.YELLOW;
	static int colortarjome = Color.YELLOW;
	static int colorhatarjome = Color.YELLOW;
	static int colorha = Color.YELLOW;
	Typeface my_font;
	
	/**
	 * Preferences file name and key for the auto-play switch, used by setAuto, isAuto and the
	 * reset button.
	 */
	private static final String Auto = "automatic";
	private static final String showAuto = "showAuto";

	/**
	 * commit writes synchronously, so a later isNav with any Context of the app sees the new
	 * value.
	 */
	public static void setNav(Context context, boolean showNav) {
		SharedPreferences preference = context.getSharedPreferences(barShow, MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(showBar, showNav);
		editor.commit();
	}

	/**
	 * Returns true when the key was never written, so the seek bar counts as shown on a fresh
	 * install.
	 */
	public static boolean isNav(Context context) {
		return context.getSharedPreferences(barShow, MODE_PRIVATE).getBoolean(showBar, true);
	}

	private static final String barShow = "navSeek";
	private static final String showBar = "showNav";
	
	public static void setVer(Context context, boolean verShown) {
		SharedPreferences preference = context.getSharedPreferences(barVer, MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(showVer, verShown);
		editor.commit();
	}

	public static boolean isVer(Context context) {
		return context.getSharedPreferences(barVer, MODE_PRIVATE).getBoolean(showVer, true);
	}

	private static final String barVer = "navVer";
	private static final String showVer = "showVer";

	/**
	 * Same pattern as setNav, but in the file named by Auto.
	 */
	public static void setAuto(Context context, boolean autoShown) {
		SharedPreferences preference = context.getSharedPreferences(Auto, MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(showAuto, autoShown);
		editor.commit();
	}

	public static boolean isAuto(Context context) {
		return context.getSharedPreferences(Auto, MODE_PRIVATE).getBoolean(showAuto, true);
	}
	/**
	 * Same pattern for the first translation switch, in its own file NAME.
	 */
	public static void setTranslationAllowed(Context context, boolean allowed) {
		SharedPreferences preference = context.getSharedPreferences(NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(SHOWTRANSLATION, allowed);
		editor.commit();
	}

	public static boolean isTranslationAllowed(Context context) {
		return context.getSharedPreferences(NAME, MODE_PRIVATE).getBoolean(SHOWTRANSLATION, true);
	}

	public static void setTranslationAllowed2(Context context, boolean allowed2) {
		SharedPreferences preference = context.getSharedPreferences(NAME2, MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(SHOWTRANSLATION2, allowed2);
		editor.commit();
	}

	public static boolean isTranslationAllowed2(Context context) {
		return context.getSharedPreferences(NAME2, MODE_PRIVATE).getBoolean(SHOWTRANSLATION2, true);
	}

	private final static String NAME = "transle";
	private final static String SHOWTRANSLATION = "show_translation";
	private final static String NAME2 = "transle2";
	private final static String SHOWTRANSLATION2 = "show_translation2";
	
	/**
	 * Handle to the "Setting" file that holds colours, font, keep-screen-on flag and slider
	 * values; onPause fetches it again before writing.
	 */
	private SharedPreferences sp;
	String font;
	boolean rushan;// whether the screen light stays on
	private SeekBar sbsize, sbspace, trsize, trspace;
	private TextView test, txtVertic, bgmatn, rangmatn, pastarjome, rangtarjome, showSeek, autoPlay, translation, translation2;
	CheckBox checkAuto, checkSeek, checkVer, showTranslation, showTranslation2;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Tapping the label flips the matching checkbox and saves it. toggle does not run the
		// checkbox's OnClickListener, so the save must be made here too.
		txtVertic = (TextView) findViewById(R.id.txtVertic);
		txtVertic.setOnClickListener(new TextView.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// checkVer is only assigned further down, which is fine because this handler
		    	// cannot run until onCreate has returned.
		    	checkVer.toggle(); 
		        setVer(getApplicationContext(), checkVer.isChecked());
		    }
		});
		showSeek = (TextView) findViewById(R.id.showSeek);
		showSeek.setOnClickListener(new TextView.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	checkSeek.toggle();
		        setNav(getApplicationContext(), checkSeek.isChecked());
		    }
		});
		autoPlay = (TextView) findViewById(R.id.autoPlay);
		autoPlay.setOnClickListener(new TextView.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	checkAuto.toggle();
		        setAuto(getApplicationContext(), checkAuto.isChecked());
		    }
		});
		translation = (TextView) findViewById(R.id.translation_text_view);
		translation.setOnClickListener(new TextView.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	showTranslation.toggle(); 
		        setTranslationAllowed(getApplicationContext(), showTranslation.isChecked());
		    }
		});
		translation2 = (TextView) findViewById(R.id.translation_text_view2);
		translation2.setOnClickListener(new TextView.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	showTranslation2.toggle(); 
		        setTranslationAllowed2(getApplicationContext(), showTranslation2.isChecked());
		    }
		});
		// When the box's own click listener runs, the box has already flipped, so isChecked gives
		// the new state to store.
		checkVer = (CheckBox) findViewById(R.id.checkVer);
		checkVer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setVer(getApplicationContext(), checkVer.isChecked());
			}  
		});
		// setChecked does not fire the OnClickListener, so showing the stored state writes nothing
		// back.
		checkVer.setChecked(isVer(getApplicationContext()));
		checkSeek = (CheckBox) findViewById(R.id.checkSeek);
		checkSeek.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setNav(getApplicationContext(), checkSeek.isChecked());
			}  
		});
		checkSeek.setChecked(isNav(getApplicationContext())); 
		checkAuto = (CheckBox) findViewById(R.id.checkAuto);
		checkAuto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setAuto(getApplicationContext(), checkAuto.isChecked());
			}
		});
		checkAuto.setChecked(isAuto(getApplicationContext()));
		showTranslation = (CheckBox) findViewById(R.id.settings_show_translation);
		showTranslation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setTranslationAllowed(getApplicationContext(), showTranslation.isChecked());
			}
		});
		showTranslation.setChecked(isTranslationAllowed(getApplicationContext()));
		showTranslation2 = (CheckBox) findViewById(R.id.settings_show_translation2);
		showTranslation2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setTranslationAllowed2(getApplicationContext(), showTranslation2.isChecked());
			}  
		});
		showTranslation2.setChecked(isTranslationAllowed2(getApplicationContext()));
		test = (TextView) findViewById(R.id.setting_testtext);

		sbsize = (SeekBar) findViewById(R.id.setting_sb_size);

		sbspace = (SeekBar) findViewById(R.id.setting_sb_space);
		trsize = (SeekBar) findViewById(R.id.size_tr);
		trspace = (SeekBar) findViewById(R.id.space_tr);
		sp = getSharedPreferences("Setting", Context.MODE_PRIVATE);

		final Spinner sp_font = (Spinner) findViewById(R.id.sett_font);
		sp_font.setOnItemSelectedListener(new cOnItemSelectedListener());

		// Default font is "OsmanTaha". createFromAsset needs an asset named font plus ".ttf" and
		// throws if none exists.
		font = sp.getString("font?",  "OsmanTaha");
		my_font = Typeface.createFromAsset(getAssets(),
				font+ ".ttf");
		// Maps the stored name to a spinner position; a name not listed leaves the spinner where
		// it is. The spinner then reports its selection through cOnItemSelectedListener, which
		// replaces font with the item's text, so entries must match asset names.
		if (font.equals( "OsmanTaha")) {
			sp_font.setSelection(0);
		} else if (font.equals( "myquran")) {
			sp_font.setSelection(1);
		} else if (font.equals( "Iransans")) {
			sp_font.setSelection(2);
		}
		else if (font.equals("nazanin")){
			sp_font.setSelection(3);
		}

		test.setTypeface(my_font);

		final ImageView img_nur = (ImageView) findViewById(R.id.setting7);
		// Defaults to true; only the false case needs the other icon, since the layout presumably
		// shows the on icon.
		rushan = sp.getBoolean("rushan?", true);
		if (rushan == false) {
			img_nur.setImageResource(R.drawable.ofh);
		}
		img_nur.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Only flips the field and icon; the choice is stored in onPause.
				if (rushan) {
					rushan = false;
					img_nur.setImageResource(R.drawable.ofh);
					Toast.makeText(
							getBaseContext(),
							"نور صفحه بعد از مدتی خاموش می شود", Toast.LENGTH_SHORT)
							.show();
				} else {
					rushan = true;
					img_nur.setImageResource(R.drawable.onh);
					Toast.makeText(getBaseContext(),
							"نور صفحه روشن می ماند", Toast.LENGTH_SHORT).show();
				}
			}
		});
		pastarjome = (TextView) findViewById(R.id.pastarjome);
		pastarjome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openDialogtarjome(true);

			}
		});
		rangtarjome = (TextView) findViewById(R.id.rangtarjome);
		rangtarjome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openDialograngtarjome(true);

			}
		});
		bgmatn = (TextView) findViewById(R.id.setting4);
		bgmatn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openDialog(true);

			}
		});
		rangmatn = (TextView) findViewById(R.id.setting5);
		rangmatn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openDialog2(true);

			}

		});
		// Both size values go to the same preview, so the second call wins: with size 30 and
		// trsize 20 the preview shows 20 sp. The sliders themselves keep their own values.
		int f = sp.getInt("size", 20);
		test.setTextSize(f);
		sbsize.setProgress(f);
		int tr=sp.getInt("trsize",20);
		test.setTextSize(tr);
		trsize.setProgress(tr);
		// setLineSpacing adds the progress as extra pixels with multiplier 1, so a stored 1 gives
		// one extra pixel per line; trspace again overrides space on the preview.
		int p = sp.getInt("space", 1);
		test.setLineSpacing(p, 1);
		sbspace.setProgress(p);
		int sbTar=sp.getInt("trspace",1);
		test.setLineSpacing(sbTar, 1);
		trspace.setProgress(sbTar);
		
		// Listeners are attached only after the stored progress is set, so loading does not fire
		// them. Every slider drives the same preview, so the last one moved decides what it shows.
		sbspace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int value,
					boolean fromUser) {
				test.setLineSpacing(value, 1);
			}
		});
		trspace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int value,
					boolean fromUser) {
				test.setLineSpacing(value, 1);
			}
		});

		sbsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar arg0) {
			}

			public void onProgressChanged(SeekBar seekBar, int value,
					boolean fromUser) {
				test.setTextSize(value);
			}
		});
		trsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int value,
					boolean fromUser) {
				test.setTextSize(value);
			}
		});
		// Only the main colours are put on the preview here; the translation colours appear only
		// when their dialogs return.
		color = sp.getInt("color", Color.rgb(231, 248, 255));
		colortarjome = sp.getInt("colortarjome",
				Color.rgb(243, 236, 215));
		colorha = sp.getInt("colorha", Color.BLACK);
		colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);

		test.setTextColor(colorha);
		test.setBackgroundColor(color);
		// Reset to defaults: colours, sliders, font and all five switches.
		Button pishfarz = (Button) findViewById(R.id.pishfarz);
		pishfarz.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(),
						"به تنظیمات پیشفرض بازگردانده شد", Toast.LENGTH_LONG)
						.show();
				// Reads keys named after the defaults and falls back to the literal defaults when
				// those keys are absent. The fields keep the result until onPause stores it under
				// the real keys.
				color = sp.getInt("#e7f8ff", Color.rgb(231, 248, 255));
				colortarjome = sp.getInt("#f3ecd7",
						Color.rgb(243, 236, 215));
				colorha = sp.getInt("#000000", Color.BLACK);
				colorhatarjome = sp.getInt("#000000", Color.BLACK);
				int f = sp.getInt("20", 20);
				// The slider listeners are attached by now, so setProgress moves the preview when
				// the value actually changes.
				sbsize.setProgress(f);
				int p = sp.getInt("1", 1);
				sbspace.setProgress(p);
				int tre=sp.getInt("20", 20);
				trsize.setProgress(tre);
				int pro=sp.getInt("1", 1);
				trspace.setProgress(pro);
				// Reads a key named "OsmanTaha" with "OsmanTaha" as the fallback; the spinner is
				// set to position 0 at the end of this handler.
				font = sp.getString("OsmanTaha", "OsmanTaha");
				my_font = Typeface.createFromAsset(
						getAssets(), font + ".ttf");
				// setChecked does not run the checkboxes' click listeners, so each switch's file
				// is written directly with the same key the matching setter uses.
				checkAuto.setChecked(true);
				SharedPreferences pref = getSharedPreferences(Auto, MODE_PRIVATE);
				SharedPreferences.Editor edit=pref.edit();
				edit.putBoolean(showAuto, true);
				edit.commit();
				checkVer.setChecked(true);
				SharedPreferences prefVer = getSharedPreferences(barVer, MODE_PRIVATE);
				SharedPreferences.Editor editVer = prefVer.edit();
				editVer.putBoolean(showVer, true);
				editVer.commit();
				checkSeek.setChecked(true);
				SharedPreferences prefe = getSharedPreferences(barShow, MODE_PRIVATE);
				SharedPreferences.Editor edite = prefe.edit();
				edite.putBoolean(showBar, true);
				edite.commit();
				showTranslation.setChecked(true);
				SharedPreferences preference = getSharedPreferences(NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putBoolean(SHOWTRANSLATION, true);
				editor.commit();
				showTranslation2.setChecked(true);
				SharedPreferences preference2 = getSharedPreferences(NAME2, MODE_PRIVATE);
				SharedPreferences.Editor editor2 = preference2.edit();
				editor2.putBoolean(SHOWTRANSLATION2, true);
				editor2.commit();
				
				// The preview gets the main text size and spacing, f and p, not the translation
				// ones.
				test.setTypeface(my_font);
				test.setLineSpacing(p, 1);
				test.setTextSize(f);
				test.setTextColor(colorha);
				test.setBackgroundColor(color);
				sp_font.setSelection(0);

			}
		});
		// finish leads to onPause, which saves the current values.
		ImageView aghab = (ImageView) findViewById(R.id.back);
		aghab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Opens a colour picker that starts at the main background colour. OK stores the choice in
	 * color and shows it on the preview, and it is persisted later in onPause; cancel only shows a
	 * toast. Every caller passes true for supportsAlpha.
	 */
	void openDialog(boolean supportsAlpha) {
		
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color,
				supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

					public void onOk(AmbilWarnaDialog dialog, int rang) {
						Toast.makeText(getApplicationContext(),
								"پس زمینه تغییر کرد", Toast.LENGTH_SHORT).show();
						color = rang;
						test.setBackgroundColor(rang);
					}

					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(
								getApplicationContext(), "لغو", Toast.LENGTH_SHORT)
								.show();
					}
				});
		dialog.show();
	}

	/**
	 * Same flow for the translation background. The preview's background then shows this colour
	 * until another background is picked.
	 */
	void openDialogtarjome(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colortarjome,
				supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

					public void onOk(AmbilWarnaDialog dialog, int rang) {
						Toast.makeText(getApplicationContext(),
								"پس زمینه تغییر کرد", Toast.LENGTH_SHORT).show();
						colortarjome = rang;
						test.setBackgroundColor(rang);
					}

					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(
								getApplicationContext(), "لغو", Toast.LENGTH_SHORT)
								.show();
					}
				});
		dialog.show();
	}

	/**
	 * Same flow for the translation text colour, shown as the preview's text colour.
	 */
	void openDialograngtarjome(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colorhatarjome,
				supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

					public void onOk(AmbilWarnaDialog dialog, int rang) {
						Toast.makeText(getApplicationContext(),
								"رنگ قلم متن تغییر کرد", Toast.LENGTH_SHORT)
								.show();
						colorhatarjome = rang;
						test.setTextColor(rang);
					}

					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(
								getApplicationContext(), "لغو", Toast.LENGTH_SHORT)
								.show();
					}
				});

		dialog.show();
	}

	/**
	 * Same flow for the main text colour, kept in colorha.
	 */
	void openDialog2(boolean supportsAlpha) {
		
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colorha,
				supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

					public void onOk(AmbilWarnaDialog dialog, int rang2) {
						Toast.makeText(getApplicationContext(),
								"رنگ قلم متن تغییر کرد", Toast.LENGTH_SHORT)
								.show();
						colorha = rang2;
						test.setTextColor(rang2);
					}

					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(
								getApplicationContext(), "لغو", Toast.LENGTH_SHORT)
								.show();
					}
				});
		dialog.show();
	}

	/**
	 * An inner class, so it can reach font, my_font and test. The chosen item's toString is used
	 * as the font asset's base name.
	 */
	public class cOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			font = parent.getItemAtPosition(position).toString();

			my_font = Typeface.createFromAsset(getAssets(),
					font + ".ttf");
			test.setTypeface(my_font);

		}

		/**
		 * Nothing selected leaves the current font as it is.
		 */
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Runs whenever the activity leaves the foreground, so choices are stored before the process
	 * can be killed. Slider values come from their progress, not from the preview, and everything
	 * goes out in a single commit.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		sp = getSharedPreferences(
				"Setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("color", color);
		edit.putInt("colorha", colorha);
		edit.putInt("colortarjome", colortarjome);
		edit.putInt("colorhatarjome", colorhatarjome);
		edit.putString("font?", font);
		edit.putBoolean("rushan?", rushan);
		edit.putInt("size", sbsize.getProgress());
		edit.putInt("space", sbspace.getProgress());
		edit.putInt("trsize", trsize.getProgress());
		edit.putInt("trspace", trspace.getProgress());
		edit.commit();
	}

}
