/*
 * Shows the rows of one numbered group from the local database in a list and plays each row's
 * audio asset through a MediaPlayer. onCreate reads the "Hezb" and "id" extras, loads books_list,
 * turns the id into a row index (positiono) and calls sader to build the player for that row. The
 * player, positiono, count and maxCount are shared by three completion listeners (in sader,
 * autoStop and the row-click handler), which replay or advance rows. Each listener swaps in a new
 * player and re-registers itself on it. Next and previous reload books_list for Page1 ± 1. Every
 * exit path writes the current row's id and group to "lastpos" and ends the process.
 */
package draderix.mishary.amoozesh3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class lastHezb extends Activity {
	/**
	 * Database helper that every reader opens just before a query and closes right after,
	 * including each adapter getView call, so no connection stays open between events.
	 */
	private database db;
	private SharedPreferences sp;
	private MediaPlayer player;
	/**
	 * Rows of the group on screen. Each map is read with the keys "id", "surex", "Sot" and "Hezb",
	 * and the adapters bind "Arabic", "Verse", "Trans" and "magham". Next and previous replace the
	 * list, and all adapters read this field rather than a list of their own.
	 */
	private List<HashMap<String, Object>> books_list;
	private ListView contentListView;
	TextView namejox, namesure;
	/**
	 * Current group number, parsed from the "Hezb" extra. The next button works while it is at
	 * most 119 and the previous button while it is above 1, so it stays in 1..120 when it starts
	 * in that range.
	 */
	int Page1;

	Typeface my_font;
	/**
	 * Appearance values that every getView call reloads from the "Setting" preferences. The
	 * long-click handler reuses color to give an unmarked row its normal background again.
	 */
	public int color, colorha, space, size, trsize, trspace, colortarjome,
			colorhatarjome;
	String font;
	String shomare;
	boolean rushan;
	/**
	 * Lock held while stopCall records the result of the focus request in the two playback flags
	 * below.
	 */
	final Object focusLock = new Object();
	SeekBar seek_bar;
	/**
	 * Posts run every 100 ms once seekUpdation has been called the first time. onDestroy removes
	 * the pending callback.
	 */
	Handler seekHandler = new Handler();

	AudioFocusRequest focusRequest;
	boolean playbackDelayed = false;
 boolean playbackNowAuthorized = false;
 AudioAttributes playbackAttributes;
 /**
  * Index in books_list of the row being played. It picks the audio asset and the title, is the
  * scroll target, and its row's id and group are what gets saved on exit.
  */
 int positiono;
	/**
	 * Calls seekUpdation, which posts this runnable again after 100 ms, so the seek bar refreshes
	 * in a loop. Each pass reads the player field again, so the loop keeps tracking the new
	 * instance after a completion listener swaps players.
	 */
	Runnable run = new Runnable() {
		@Override
		@SuppressLint("NewApi")
		public void run() {
			seekUpdation();		}
	};
	/**
	 * Pauses on both permanent and transient loss of focus. Any other change, including regaining
	 * focus, is ignored, so playback never resumes on its own after a pause here.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		@SuppressLint("NewApi")
		public void onAudioFocusChange(int focusChange) {
		

				if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					player.pause();
				}
				else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
					player.pause();
				}
				
				
						
		}
	};
	private boolean fullscreen = false;
	private float speed = 1.0f;
	/**
	 * Number of extra plays for each row, set by the repeat dialog. With maxCount 2 a row plays
	 * once, completion raises count 0→1 and 1→2 with replays, and the next completion resets count
	 * and moves to the next row, for three plays in all.
	 */
	private int maxCount = 0;
	/**
	 * Replays already done for the current row. A completion listener replays the row while this
	 * is below maxCount and sets it back to 0 when it advances.
	 */
	private int count = 0;
	/**
	 * Step in milliseconds for the forward and back buttons.
	 */
	private final int seekuptime = 5000;
	private final int seekbacktime = 5000;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_ayat);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		contentListView = (ListView) findViewById(R.id.tblstory);
		namesure = (TextView) findViewById(R.id.namesure);

		TextView sabeti = (TextView) findViewById(R.id.sabeti);
		TextView motaghayer = (TextView) findViewById(R.id.motaghayer);
		namejox = (TextView) findViewById(R.id.namejox);

		motaghayer.setText("حزب");

		// The helper gets the base context. It is opened below for the first query and closed only
		// after the first adapter is set.
		db = new database(getBaseContext());
		Bundle data = getIntent().getExtras();
		db.open();

		// The intent must carry "Hezb" as a numeric string and "id" as an int. A non-numeric
		// "Hezb" makes parseInt throw, and the same string is used as the query key and the header
		// text.
		Page1 = Integer.parseInt(data.getString("Hezb"));
		books_list = db.getTableOfhezbha(data.getString("Hezb"));
		shomare = data.getString("Hezb");
		namesure.setText(shomare);
	
		// Converts the requested row id into a list index. positiono still holds its default 0
		// here, so idn is the first row's id. For example, a first id of 250 and a requested id of
		// 253 give positiono 3, which holds only if the group's ids run without gaps.
		int idm = data.getInt("id");
		int idn = Integer.parseInt(books_list.get(positiono).get("id").toString());
		positiono = idm - idn;
		
		namejox.setText((String) books_list.get(positiono).get("surex"));

		sabeti.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
		motaghayer.setTypeface(Typeface.createFromAsset(getAssets(),
				"nazanin.ttf"));
		namesure.setTypeface(Typeface.createFromAsset(getAssets(),
				"nazanin.ttf"));
		namejox.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

		// Restores the speed last saved by the speed dialog, or keeps 1.0 if none was saved.
		SharedPreferences sharedPre = getSharedPreferences("keySpeed", MODE_PRIVATE);
		speed = sharedPre.getFloat("speed", speed);

		// Must run after books_list and positiono are set. sader creates the first player, and
		// every handler registered below calls methods on player without checking for null.
		sader();

		// Toggles play and pause. While paused the image is bt_pause and while playing it is
		// bt_play.
		final ImageView play_button = (ImageView) findViewById(R.id.image33);
		play_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (player.isPlaying()) {
					player.pause();
					play_button.setImageResource(R.drawable.bt_pause);
				} else {
					player.start();
					// The speed is reapplied after start because setPlaybackParams needs API 23
					// and is only called when the player really reports that it is playing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player.isPlaying())
						player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
					
					// Swaps the completion listener that sader installed for the one in autoStop.
					// From then on, finished rows advance and start even when Setting.isAuto is
					// off.
					autoStop();
					 
					play_button.setImageResource(R.drawable.bt_play);
				}

				// This opens the current row's asset only to check that it exists. The descriptor
				// is closed unused, and a failure shows the dialog below after the play or pause
				// toggle above has already run.
				try {
					AssetFileDescriptor afd = getAssets().openFd(
							(String) books_list.get(positiono).get("Sot"));

					afd.close();
				} catch (Exception ex) {
					{
						// custom dialog
						final Dialog dl = new Dialog(lastHezb.this,
								R.style.custt_dialog);
						dl.setContentView(R.layout.ertegha);
						dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
						dl.show();

						Button ens = (Button) dl.findViewById(R.id.enss);
						Button save = (Button) dl.findViewById(R.id.savee);

						save.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent next = new Intent(
										"android.intent.action.VIEW");
								// Opens Main.linkert in whatever app handles VIEW for that URI.
								next.setData(Uri.parse(Main.linkert));
								startActivity(next);
							}
						});

						ens.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dl.cancel();
							}
						});

					}
				}
			}
		});
		// Key-to-view mapping shared by all three adapters. The n-th key in from is shown in the
		// n-th view id in to.
		final String[] from = new String[] { "Arabic", "Verse", "Trans",
				"magham" };
		final int[] to = new int[] { R.id.storyman, R.id.shomare, R.id.tarjome,
				R.id.magh };

		// Every getView call rereads the preferences and reloads the typeface, so a settings
		// change shows on the next rows drawn without rebuilding the adapter.
		SimpleAdapter adb = new SimpleAdapter(getBaseContext(), books_list,
				R.layout.row_ayat, from, to) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView name = (TextView) view.findViewById(R.id.storyman);
				TextView tarjome = (TextView) view.findViewById(R.id.tarjome);
				TextView shomare = (TextView) view.findViewById(R.id.shomare);
				TextView magh = (TextView) view.findViewById(R.id.magh);

				// customization
				sp = getApplicationContext().getSharedPreferences("Setting",
						MODE_PRIVATE);
				// The font name from preferences plus ".ttf" must match a file in assets, with
				// "OsmanTaha" as the fallback name.
				font = sp.getString("font?", "OsmanTaha");

				my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");

				size = sp.getInt("size", 20);
				space = sp.getInt("space", 1);
				trsize = sp.getInt("trsize", 20);
				trspace = sp.getInt("trspace", 1);
				color = sp.getInt("color", Color.rgb(231, 248, 255));
				colorha = sp.getInt("colorha", Color.BLACK);
				colortarjome = sp.getInt("colortarjome",
						Color.rgb(243, 236, 215));
				colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);

				name.setTextSize(size);
				name.setLineSpacing(space, 1);
				name.setTypeface(my_font);
				name.setTextColor(colorha);
				// The database is opened here for each row because onCreate closes it right after
				// setAdapter. Rows are drawn later, during layout and scrolling.
				db.open();
				int id = Integer.parseInt(books_list.get(position).get("id")
						.toString());
				// A stored state of 1 marks the row, which takes the fixed highlight "#e3fede".
				// Any other value uses the user's background color.
				boolean favoriteState = (db.getBookFavoriteState(id) == 1);
				if (favoriteState) {
					name.setBackgroundColor(Color.parseColor("#e3fede"));
				} else {
					name.setBackgroundColor(color);
				}
				db.close();
				shomare.setTextSize(size);
				shomare.setBackgroundColor(color);
				shomare.setTextColor(colorha);
				shomare.setTypeface(Typeface.createFromAsset(getAssets(),
						"nazanin.ttf"));
				magh.setTextSize(size);
				tarjome.setTextSize(trsize);
				tarjome.setLineSpacing(trspace, 1);

				tarjome.setTextColor(colorhatarjome);
				tarjome.setBackgroundColor(colortarjome);

				// The keep-screen-on flag is only ever added in this class and never cleared, so
				// once a row is drawn with the option on, the window stays awake until the
				// activity ends.
				rushan = sp.getBoolean("rushan?", true);

				if (rushan) {
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} // end if rushan

				// Without translation, rows alternate backgrounds by position parity: position 4
				// gets "#e7f8ff" and position 5 gets "#f3ecd7". The favorite state is read again
				// afterwards because the parity color has overwritten the highlight set above.
				if (!Setting.isTranslationAllowed(getApplicationContext())) {
					tarjome.setVisibility(View.GONE);
					if (position % 2 == 0) {
						name.setBackgroundColor(Color.parseColor("#e7f8ff"));
						shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
						db.open();
						favoriteState = (db.getBookFavoriteState(id) == 1);
						if (favoriteState) {
							name.setBackgroundColor(Color.parseColor("#e3fede"));
						}
						db.close();
					} else {
						name.setBackgroundColor(Color.parseColor("#f3ecd7"));
						shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
						db.open();
						favoriteState = (db.getBookFavoriteState(id) == 1);
						if (favoriteState) {
							name.setBackgroundColor(Color.parseColor("#e3fede"));
						}
						db.close();
					}

				} else {
					tarjome.setVisibility(View.VISIBLE);
				}
				// The magh column is shown or hidden by a second, separate setting flag.
				if (!Setting.isTranslationAllowed2(getApplicationContext())) {
					magh.setVisibility(View.GONE);
				}

				else {
					magh.setVisibility(View.VISIBLE);
				}

				return view;
			}

		};

		contentListView.setAdapter(adb);
		db.close();

		// Hides the list's scroll bar when the setting is off. Nothing here turns it back on.
		if (!Setting.isVer(getApplicationContext())) {
			contentListView.setVerticalScrollBarEnabled(false);
		}

		final ImageView ziad = (ImageView) findViewById(R.id.nexno);
		ziad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

                     // At 119 a click loads 120. At 120 or more it only shows the toast.
                     if (Page1>119){
						Toast toast = Toast.makeText(getApplicationContext(),
								"حزب آخر", Toast.LENGTH_SHORT);
						toast.show();
					} else {
						
						// Playback is stopped only when running. sader releases this player anyway
						// before it creates the next one.
						if (player.isPlaying()) {
							player.stop();
							player.reset();
						}
						db.open();
						Page1++;

						// The number goes back to the string key form, the same as the original
						// extra.
						books_list = db.getTableOfhezbha(Page1 + "");

						// Same row binding as the first adapter. It reads the books_list field,
						// which now holds the new group.
						SimpleAdapter ads = new SimpleAdapter(getBaseContext(),
								books_list, R.layout.row_ayat, from, to) {
							@Override
							public View getView(int position, View convertView,
												ViewGroup parent) {
								View view = super.getView(position, convertView, parent);
								TextView name = (TextView) view.findViewById(R.id.storyman);
								TextView tarjome = (TextView) view.findViewById(R.id.tarjome);
								TextView shomare = (TextView) view
										.findViewById(R.id.shomare);
								TextView magh = (TextView) view.findViewById(R.id.magh);

								// customization
								sp = getApplicationContext().getSharedPreferences(
										"Setting", MODE_PRIVATE);
								font = sp.getString("font?", "OsmanTaha");

								my_font = Typeface.createFromAsset(getAssets(), font
										+ ".ttf");

								size = sp.getInt("size", 20);
								space = sp.getInt("space", 1);
								trsize = sp.getInt("trsize", 20);
								trspace = sp.getInt("trspace", 1);
								color = sp.getInt("color",
										Color.rgb(231, 248, 255));
								colorha = sp.getInt("colorha", Color.BLACK);
								colortarjome = sp.getInt("colortarjome",
										Color.rgb(243, 236, 215));
								colorhatarjome = sp.getInt("colorhatarjome",
										Color.BLACK);

								name.setTextSize(size);
								name.setLineSpacing(space, 1);
								name.setTypeface(my_font);
								name.setTextColor(colorha);

								db.open();
								int id = Integer.parseInt(books_list.get(position)
										.get("id").toString());
								boolean favoriteState = (db.getBookFavoriteState(id) == 1);
								if (favoriteState) {
									name.setBackgroundColor(Color
											.parseColor("#e3fede"));
								} else {
									name.setBackgroundColor(color);
								}
								db.close();

								shomare.setTextSize(size);
								shomare.setBackgroundColor(color);
								shomare.setTextColor(colorha);
								shomare.setTypeface(Typeface.createFromAsset(
										getAssets(), "nazanin.ttf"));
								magh.setTextSize(size);
								tarjome.setTextSize(trsize);
								tarjome.setLineSpacing(trspace, 1);

								tarjome.setTextColor(colorhatarjome);
								tarjome.setBackgroundColor(colortarjome);

								rushan = sp.getBoolean("rushan?", true);
								if (rushan) {
									getWindow()
											.addFlags(
													WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								} // end if rushan

								if (!Setting.isTranslationAllowed(getApplicationContext())) {
									tarjome.setVisibility(View.GONE);
									if (position % 2 == 0) {
										name.setBackgroundColor(Color
												.parseColor("#e7f8ff"));
										shomare.setBackgroundColor(Color
												.parseColor("#e7f8ff"));
										db.open();
										favoriteState = (db
												.getBookFavoriteState(id) == 1);
										if (favoriteState) {
											name.setBackgroundColor(Color
													.parseColor("#e3fede"));
										}
										db.close();
									} else {
										name.setBackgroundColor(Color
												.parseColor("#f3ecd7"));
										shomare.setBackgroundColor(Color
												.parseColor("#f3ecd7"));
										db.open();
										favoriteState = (db
												.getBookFavoriteState(id) == 1);
										if (favoriteState) {
											name.setBackgroundColor(Color
													.parseColor("#e3fede"));
										}
										db.close();
									}

								} else {
									tarjome.setVisibility(View.VISIBLE);
								}

								if (!Setting
										.isTranslationAllowed2(getApplicationContext())) {
									magh.setVisibility(View.GONE);
								}

								else {
									magh.setVisibility(View.VISIBLE);
								}

								return view;
							}

						};


						contentListView.setAdapter(ads);

						// The header comes from the first row of the new group, so an empty query
						// result throws here. positiono is reset before sader so the new player
						// loads row 0, not the old index.
						namesure.setText((String)books_list.get(0).get("Hezb"));
						namejox.setText((String)books_list.get(0).get("surex"));
						positiono=0;
						sader();
						db.close();
					}
			}
		});

		final ImageView kam = (ImageView) findViewById(R.id.preno);
		kam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Mirror of the next button: works while Page1 is above 1 and shows a toast at
				// group 1.
				if (Page1 > 1) {
					if (player.isPlaying()) {
						player.stop();
						player.reset();
					}
					db.open();
					Page1--;

					books_list = db.getTableOfhezbha(Page1 + "");

					SimpleAdapter adf = new SimpleAdapter(getBaseContext(),
							books_list, R.layout.row_ayat, from, to) {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							View view = super.getView(position, convertView,
									parent);
							TextView name = (TextView) view
									.findViewById(R.id.storyman);
							TextView tarjome = (TextView) view
									.findViewById(R.id.tarjome);
							TextView shomare = (TextView) view
									.findViewById(R.id.shomare);
							TextView magh = (TextView) view
									.findViewById(R.id.magh);

							// customization
							sp = getApplicationContext().getSharedPreferences(
									"Setting", MODE_PRIVATE);
							font = sp.getString("font?", "OsmanTaha");

							my_font = Typeface.createFromAsset(getAssets(), font
									+ ".ttf");

							size = sp.getInt("size", 20);
							space = sp.getInt("space", 1);
							trsize = sp.getInt("trsize", 20);
							trspace = sp.getInt("trspace", 1);
							color = sp.getInt("color",
									Color.rgb(231, 248, 255));
							colorha = sp.getInt("colorha", Color.BLACK);
							colortarjome = sp.getInt("colortarjome",
									Color.rgb(243, 236, 215));
							colorhatarjome = sp.getInt("colorhatarjome",
									Color.BLACK);

							name.setTextSize(size);
							name.setLineSpacing(space, 1);
							name.setTypeface(my_font);
							name.setTextColor(colorha);

							db.open();
							int id = Integer.parseInt(books_list.get(position)
									.get("id").toString());
							boolean favoriteState = (db
									.getBookFavoriteState(id) == 1);
							if (favoriteState) {
								name.setBackgroundColor(Color
										.parseColor("#e3fede"));
							} else {
								name.setBackgroundColor(color);
							}
							db.close();

							shomare.setTextSize(size);
							shomare.setBackgroundColor(color);
							shomare.setTextColor(colorha);
							shomare.setTypeface(Typeface.createFromAsset(
									getAssets(), "nazanin.ttf"));
							magh.setTextSize(size);
							tarjome.setTextSize(trsize);
							tarjome.setLineSpacing(trspace, 1);

							tarjome.setTextColor(colorhatarjome);
							tarjome.setBackgroundColor(colortarjome);

							rushan = sp.getBoolean("rushan?", true);
							if (rushan) {
								getWindow()
										.addFlags(
												WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							} // end if rushan

							if (!Setting.isTranslationAllowed(getApplicationContext())) {
								tarjome.setVisibility(View.GONE);
								if (position % 2 == 0) {
									name.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									shomare.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									db.open();
									favoriteState = (db
											.getBookFavoriteState(id) == 1);
									if (favoriteState) {
										name.setBackgroundColor(Color
												.parseColor("#e3fede"));
									}
									db.close();
								} else {
									name.setBackgroundColor(Color
											.parseColor("#f3ecd7"));
									shomare.setBackgroundColor(Color
											.parseColor("#f3ecd7"));
									db.open();
									favoriteState = (db
											.getBookFavoriteState(id) == 1);
									if (favoriteState) {
										name.setBackgroundColor(Color
												.parseColor("#e3fede"));
									}
									db.close();
								}

							} else {
								tarjome.setVisibility(View.VISIBLE);
							}

							if (!Setting
									.isTranslationAllowed2(getApplicationContext())) {
								magh.setVisibility(View.GONE);
							}

							else {
								magh.setVisibility(View.VISIBLE);
							}

							return view;
						}

					};


					contentListView.setAdapter(adf);

					namesure.setText((String)books_list.get(0).get("Hezb"));
					namejox.setText((String)books_list.get(0).get("surex"));
					positiono=0;
					sader();
					db.close();
				} else { // else for if page1>1
					Toast toast = Toast.makeText(getApplicationContext(),
							"حزب اول", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});

		// Opens the repeat dialog. The choice lives only in maxCount and count, so it is not saved
		// and starts at 0 on each launch.
		ImageView rep = (ImageView) findViewById(R.id.rep);

		rep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				final Dialog popup = new Dialog(lastHezb.this,
						R.style.custt_dialog);
				popup.setContentView(R.layout.repeat);
				popup.setTitle("تنظیم تکرار");
				popup.show();

				RadioGroup radioGroup = (RadioGroup) popup
						.findViewById(R.id.rdRepeat);

				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {

								// Each button sets maxCount to its total minus one, because the
								// first play is not counted. For example, rb15 sets 14, giving one
								// play and 14 replays of the row before completion advances.
								if (checkedId == R.id.rb1) {
									Toast.makeText(getApplicationContext(),
											"1 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 0;

								} else if (checkedId == R.id.rb2) {

									Toast.makeText(getApplicationContext(),
											"2 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 1;
								} else if (checkedId == R.id.rb3) {

									Toast.makeText(getApplicationContext(),
											"3 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 2;
								} else if (checkedId == R.id.rb4) {

									Toast.makeText(getApplicationContext(),
											"4 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 3;
								} else if (checkedId == R.id.rb5) {

									Toast.makeText(getApplicationContext(),
											"5 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 4;
								} else if (checkedId == R.id.rb6) {

									Toast.makeText(getApplicationContext(),
											"6 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 5;
								} else if (checkedId == R.id.rb7) {

									Toast.makeText(getApplicationContext(),
											"7 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 6;
								} else if (checkedId == R.id.rb8) {

									Toast.makeText(getApplicationContext(),
											"8 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 7;
								} else if (checkedId == R.id.rb9) {

									Toast.makeText(getApplicationContext(),
											"9 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 8;
								} else if (checkedId == R.id.rb10) {

									Toast.makeText(getApplicationContext(),
											"10 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 9;
								} else if (checkedId == R.id.rb15) {

									Toast.makeText(getApplicationContext(),
											"15 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 14;
								} else if (checkedId == R.id.rb20) {

									Toast.makeText(getApplicationContext(),
											"20 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 19;
								} else if (checkedId == R.id.rb30) {

									Toast.makeText(getApplicationContext(),
											"30 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 29;
								} else if (checkedId == R.id.rb40) {

									Toast.makeText(getApplicationContext(),
											"40 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									count = 0;
									maxCount = 39;
								}

							}

						});
			}
		});

		contentListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {


				// positiono is set first so the asset, the title, the later scroll and the
				// completion listener all follow the tapped row.
				positiono = position;
				player.reset();
				if (player.isPlaying()) {
					player.stop();
				}
				db.open();

			
				try {
					
					// The previous player is released before being replaced by this
					// new instance.
					player.release();
					// Each tap gets a fresh player. The old one is released first, so only one
					// player holds the audio resources.
					player = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd(
							(String) books_list.get(positiono).get("Sot"));

					if (afd != null) {
						namejox.setText((String)books_list.get(positiono).get("surex"));
						player.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();
						// prepare blocks until the asset is ready. A tapped row then starts at
						// once, whatever Setting.isAuto says.
						player.prepare();
						if (Build.VERSION.SDK_INT >= 23) {
							player.setPlaybackParams(player
									.getPlaybackParams().setSpeed(speed));
						}

						player.start();
					} else {
						player.stop();
					}
				} catch (Exception ex) {
					{
						// custom dialog
						final Dialog dl = new Dialog(lastHezb.this,
								R.style.custt_dialog);
						// Any failure to open or prepare the asset shows the same upgrade dialog
						// as the play button. The new player keeps no data source.
						dl.setContentView(R.layout.ertegha);
						dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
						dl.show();

						Button ens = (Button) dl.findViewById(R.id.enss);
						Button save = (Button) dl.findViewById(R.id.savee);

						save.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent next = new Intent(
										"android.intent.action.VIEW");
								next.setData(Uri.parse(Main.linkert));
								startActivity(next);
							}
						});

						ens.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dl.cancel();
							}
						});

					}
				}

				// Attached to whatever player exists after the block above, so it is installed
				// even when loading failed.
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

						// Each completion ends by releasing this player and creating the one for
						// the next play, so the seek loop and every button always act on the
						// newest instance.
						player.reset();
						if (player.isPlaying()) {
							player.stop();
						}

						try {
							
								player.release();
								player = new MediaPlayer();
								if (player != null) {
									// A replay keeps positiono and raises count. Otherwise the
									// branch below moves to the next row.
									if (count < maxCount) {
										count++;

										AssetFileDescriptor afd = getAssets()
												.openFd(
														(String) books_list.get(positiono).get("Sot"));

										if (afd != null) {
											namejox.setText((String)books_list.get(positiono).get("surex"));
											player.setDataSource(
													afd.getFileDescriptor(),
													afd.getStartOffset(),
													afd.getLength());
											afd.close();
											player.prepare();
											if (Build.VERSION.SDK_INT >= 23) {
												player.setPlaybackParams(player
														.getPlaybackParams()
														.setSpeed(speed));
											}

											player.start();
										} else {
											player.stop();
										}
									} else { // else if $count<$maxCount
										// Reset the replay counter before moving on so the next
										// verse gets the full number of repeats. positiono++ past
										// the last row makes get() throw. The catch puts positiono
										// back on the last row, and the new player is left without
										// a data source.
										count = 0;
										positiono++;

										AssetFileDescriptor afd = getAssets()
												.openFd(
														(String) books_list.get(positiono).get("Sot"));

										if (afd != null) {
											namejox.setText((String)books_list.get(positiono).get("surex"));
											player.setDataSource(
													afd.getFileDescriptor(),
													afd.getStartOffset(),
													afd.getLength());
											afd.close();
											player.prepare();
											if (Build.VERSION.SDK_INT >= 23) {
												player.setPlaybackParams(player
														.getPlaybackParams()
														.setSpeed(speed));
											}

											player.start();
										} else {
											player.stop();
										}
									}

								}


							// Scrolls the list to the row now playing after 100 ms.
							timerDelayRunForScroll(100);

						} catch (Exception ex) {
							// Keeps positiono on a real row, so the save-on-exit paths and later
							// taps can still index the list.
							positiono = Math.min(positiono, books_list.size() - 1);
						}
						// The listener belongs to the released player, so it is registered again
						// on the new one. Without this, playback would stop after one more track.
						player.setOnCompletionListener(this);
					}
				}); // end for onCompletion

				db.close();

			}// end for OnItemClick

		}); // end for contentListView

		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Must be set before stopCall and before the volume dialog, since both call methods on
		// audioManager.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Audio focus is requested once, at creation, not on each play.
		stopCall();

		ImageView seda = (ImageView) findViewById(R.id.seda);
		seda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				initControls();
			}
		});

		// A long press flips the row's stored state between 0 and 1 and recolors that row at once
		// without reloading the adapter. Returning true consumes the event, so the click handler
		// does not also start playback.
		contentListView.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View vi, int pos, long arg3) {
						TextView name = (TextView) vi.findViewById(R.id.storyman);
						db.open();

						int id = Integer.parseInt(books_list.get(pos).get("id").toString());
						boolean favoriteState = (db.getBookFavoriteState(id) == 1);
						if (favoriteState) {
							// drop from favorite
							db.setBookFavoriteState(id, 0);
							Toast toastm = Toast.makeText(getApplicationContext(),
								"از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT);
								toastm.show();
								// color holds the value last loaded by getView, which matches the
								// user's background setting.
								name.setBackgroundColor(color);
						} else {
							// set to favorite
							db.setBookFavoriteState(id, 1);
							Toast toastm = Toast.makeText(getApplicationContext(),
							"به لیست نشانه گذاری اضافه شد", Toast.LENGTH_SHORT);
							toastm.show();
							name.setBackgroundColor(Color.parseColor("#e3fede"));
						}
						db.close();
						return true;
					}
				});

		LinearLayout rtlabzar = (LinearLayout) findViewById(R.id.rtlabzar);
		LinearLayout rtlmusp = (LinearLayout) findViewById(R.id.rtlmusp);
		ImageView sizefull = (ImageView) findViewById(R.id.sizefull);
		sizefull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fullscreen hides the two toolbar layouts and swaps the icon. The flag only
				// tracks which state to restore next.
				if (fullscreen) {
					fullscreen = false;
					Toast.makeText(getApplicationContext(),
							"از تمام صفحه خارج شد", Toast.LENGTH_SHORT).show();
					rtlabzar.setVisibility(View.VISIBLE);
					rtlmusp.setVisibility(View.VISIBLE);
					sizefull.setImageResource(R.drawable.fullscreen);
				} else {
					fullscreen = true;
					Toast.makeText(getApplicationContext(), "تمام صفحه شد",
							Toast.LENGTH_SHORT).show();
					rtlabzar.setVisibility(View.GONE);
					rtlmusp.setVisibility(View.GONE);
					sizefull.setImageResource(R.drawable.fullscreen_exit);
				}
			}
		});

		ImageView aghab = (ImageView) findViewById(R.id.back);
		aghab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Saves the current row's id and group so a later launch can return here, then
				// System.exit ends the whole process instead of finishing the activity.
				int idt = Integer.parseInt(books_list.get(positiono).get("id")
						.toString());
				String strHezb = (String) books_list.get(positiono).get("Hezb");

				SharedPreferences sharePre = getSharedPreferences("lastpos",
						MODE_PRIVATE);
				Editor editor = sharePre.edit();
				editor.putInt("poshezb", idt);
				editor.putString("lasthezb", strHezb);
				editor.commit();
				System.exit(0);
			}
		});

		ImageView speedImg = (ImageView) findViewById(R.id.speed);
		speedImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// custom dialog
				final Dialog popup = new Dialog(lastHezb.this,
						R.style.custt_dialog);
				popup.setContentView(R.layout.speed);
				popup.setTitle("تنظیم سرعت");

				// Below API 23 the dialog is not shown and a toast explains why. The radio
				// listener below is still attached to the hidden dialog.
				if (Build.VERSION.SDK_INT >= 23) {
					popup.show();
				} else {
					Toast toast = Toast.makeText(
							getApplicationContext(),
							"ویژگی تنظیم سرعت در اندروید 6 به پایین پشتیبانی نمی شود",
							Toast.LENGTH_LONG);
					toast.show();
				}

				RadioGroup radioGroup = (RadioGroup) popup
						.findViewById(R.id.rdSpeed);

				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {

								// The chosen speed is saved under "keySpeed"/"speed", and onCreate
								// restores it. The value is applied to a playing player at once and
								// reused whenever a new player is prepared.
								Editor editor = sharedPre.edit();
								// The speeds are rd1 0.31, rd2 0.55, rd3 0.75, rd4 1.0, rd5 1.25,
								// rd6 1.51 and rd7 1.75. Each is applied at once only if the
								// player is playing.
								if (checkedId == R.id.rd1) {

									Toast toast = Toast
											.makeText(
													getApplicationContext(),
													"سرعت فوق العاده آرام تنظیم شد",
													Toast.LENGTH_LONG);
									toast.show();
									if (Build.VERSION.SDK_INT >= 23) {
										speed = 0.31f;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
									}
									// Here the save runs on any API level, while rd2 to rd7 save
									// only inside their API 23 check.
									editor.putFloat("speed", speed);
									editor.commit();
								} else if (checkedId == R.id.rd2) {
									Toast toast = Toast
											.makeText(getApplicationContext(),
													"سرعت خیلی آرام تنظیم شد",
													Toast.LENGTH_LONG);
									toast.show();
									if (Build.VERSION.SDK_INT >= 23) {
										speed = 0.55f;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
										editor.putFloat("speed", speed);
										editor.commit();
									}
								} else if (checkedId == R.id.rd3) {
									Toast toast = Toast
											.makeText(getApplicationContext(),
													"سرعت آرام تنظیم شد",
													Toast.LENGTH_LONG);
									toast.show();
									if (Build.VERSION.SDK_INT >= 23) {
										speed = 0.75f;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
										editor.putFloat("speed", speed);
										editor.commit();
									}
								} else if (checkedId == R.id.rd4) {

									Toast toast = Toast
											.makeText(getApplicationContext(),
													"سرعت معمولی تنظیم شد",
													Toast.LENGTH_LONG);
									toast.show();
									if (Build.VERSION.SDK_INT >= 23) {
										speed = 1f;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
										editor.putFloat("speed", speed);
										editor.commit();
									}
								} else if (checkedId == R.id.rd5) {
									Toast toast = Toast
											.makeText(getApplicationContext(),
													"سرعت سریع تنظیم شد",
													Toast.LENGTH_LONG);
									toast.show();
									if (Build.VERSION.SDK_INT >= 23) {
										speed = 1.25f;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
										editor.putFloat("speed", speed);
										editor.commit();
									}
								} else if (checkedId == R.id.rd6) {
									Toast toast = Toast
											.makeText(
													getApplicationContext(),
													"سرعت خیلی سریع تنظیم شد",
													Toast.LENGTH_LONG);
									toast.show();
									if (Build.VERSION.SDK_INT >= 23) {
										speed = 1.51f;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
										editor.putFloat("speed", speed);
										editor.commit();
									}
								} else if (checkedId == R.id.rd7) {

									Toast.makeText(
											getApplicationContext(),
											"سرعت فوق العاده سریع تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= 23) {
										speed = 1.75f;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
										editor.putFloat("speed", speed);
										editor.commit();
									}
								}

							}

						});

			}
		});

		final ImageView imgjolo = (ImageView) findViewById(R.id.imgjolo);
		imgjolo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Forward is clamped to the duration. At position 58000 with a duration of 60000,
				// 63000 is too far, so it seeks to 60000.
				int currentPosition = player.getCurrentPosition();
				// set seekForward time to 5000 millisecond
				if ((currentPosition + seekuptime) <= player.getDuration()) {
					// forward song 5000 milliseconds
					player.seekTo(currentPosition + seekuptime);
				} else {
					// forward to end position
					player.seekTo(player.getDuration());
				}
			}
		});
		final ImageView imgaghabs = (ImageView) findViewById(R.id.imgaghabs);
		imgaghabs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back is clamped at zero. At position 3000, 3000 − 5000 is negative, so it seeks
				// to 0.
				int currentPosition = player.getCurrentPosition();
				// set seekbackward time to 5000 millisecond = 5 seconds
				if (currentPosition - seekbacktime >= 0) {
					// rewind song
					player.seekTo(currentPosition - seekbacktime);
				} else {
					// backward to starting position
					player.seekTo(0);
				}
			}
		});

		ImageView imgSett = (ImageView) findViewById(R.id.imgSett);
		imgSett.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Saves the same position as the back button, opens the settings screen and then
				// ends the process.
				int idt = Integer.parseInt(books_list.get(positiono).get("id")
						.toString());
				String strHezb = (String) books_list.get(positiono).get("Hezb");

				SharedPreferences sharePre = getSharedPreferences("lastpos",
						MODE_PRIVATE);
				Editor editor = sharePre.edit();
				editor.putInt("poshezb", idt);
				editor.putString("lasthezb", strHezb);
				editor.commit();

				Intent i = new Intent(lastHezb.this, Setting.class);
				startActivity(i);
				System.exit(0);

			}
		});

	}

	/**
	 * Builds the player for books_list[positiono]: it releases any old player, loads the asset,
	 * prepares it and starts it only when Setting.isAuto allows. Any exception is swallowed, so
	 * player is then a new but unprepared instance.
	 */
	@SuppressLint("NewApi")
	public void sader() {

		
		try {
			if (player != null) player.release();
			player = new MediaPlayer();
			AssetFileDescriptor afd = getAssets().openFd(
					(String) books_list.get(positiono).get("Sot"));
			if (afd != null) {
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				player.prepare();
				if (Setting.isAuto(getApplicationContext())) {
					if (Build.VERSION.SDK_INT >= 23) {
						player.setPlaybackParams(player.getPlaybackParams()
								.setSpeed(speed));
					}
					player.start();
				}

				// Starts the 100 ms seek bar loop, but only after a successful prepare, so the
				// duration it reads is valid.
				seekUpdation();
			} else {
				player.stop();
			}
		} catch (Exception ex) {
		}
		// Scrolls to positiono even when loading failed, so the list still shows the intended row.
		timerDelayRunForScroll(100);

		// Same replay-or-advance logic as the row-click listener, except that each new player
		// starts only when Setting.isAuto is on. This is the listener active after onCreate and
		// after next or previous.
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				player.reset();
				if (player.isPlaying()) {
					player.stop();
				}
				
				try {
					player.release();
					player = new MediaPlayer();
					if (player != null) {
						if (count < maxCount) {
							count++;
							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono).get("Sot"));

							if (afd != null) {
								namejox.setText((String)books_list.get(positiono).get("surex"));
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();
								if (Setting.isAuto(getApplicationContext())) {
									if (Build.VERSION.SDK_INT >= 23) {
										player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
									}

									player.start();
								}
							} else {
								player.stop();
							}
						} else {
							// Advancing resets count so the next row gets the full number of
							// replays. Past the last row, get throws and the catch below pulls
							// positiono back.
							count = 0;
							positiono++;
							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono).get("Sot"));

							if (afd != null) {
								namejox.setText((String)books_list.get(positiono).get("surex"));
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();
								if (Setting.isAuto(getApplicationContext())) {
									if (Build.VERSION.SDK_INT >= 23) {
										player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
									}

									player.start();
								}
							} else {
								player.stop();
							}
						}

					}

					timerDelayRunForScroll(100);

				} catch (Exception ex) {
					positiono = Math.min(positiono, books_list.size() - 1);
				}
				// Registered again on the new player for the same reason as in the row-click
				// listener, to keep the chain going.
				player.setOnCompletionListener(this);
			}
		}); 

	} 

	
	/**
	 * Installs a completion listener like sader's but without the Setting.isAuto check, so each
	 * next row starts on its own. The play button calls it every time it starts playback.
	 */
	public void autoStop() {
	
			player.setOnCompletionListener(new OnCompletionListener() {
				@SuppressLint("NewApi")
				@Override
				public void onCompletion(MediaPlayer mp) {

					player.reset();
					if (player.isPlaying()) {
						player.stop();
					}
					try {
						player.release();
						player = new MediaPlayer();
						if (player != null) {
							if (count < maxCount) {
								count++;
								AssetFileDescriptor afd = getAssets()
										.openFd(
												(String) books_list.get(positiono).get("Sot"));
								if (afd != null) {
									namejox.setText((String)books_list.get(positiono).get("surex"));
									player.setDataSource(
											afd.getFileDescriptor(),
											afd.getStartOffset(), afd.getLength());
									afd.close();
									player.prepare();
									if (Build.VERSION.SDK_INT >= 23) {
										player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
									}
									player.start();
								} else {
									player.stop();
								}
							} else {
								count = 0;
								positiono++;
								AssetFileDescriptor afd = getAssets()
										.openFd(
												(String) books_list.get(positiono).get("Sot"));
								if (afd != null) {
									namejox.setText((String)books_list.get(positiono).get("surex"));
									player.setDataSource(
											afd.getFileDescriptor(),
											afd.getStartOffset(), afd.getLength());
									afd.close();
									player.prepare();
									if (Build.VERSION.SDK_INT >= 23) {
										player.setPlaybackParams(player
												.getPlaybackParams()
												.setSpeed(speed));
									}
									player.start();
								} else {
									player.stop();
								}
							}
						}

						timerDelayRunForScroll(100);

					} catch (Exception ex) {
						positiono = Math.min(positiono, books_list.size() - 1);
					}
					player.setOnCompletionListener(this);
				}
			});

		}// end for auto_stop

	/**
	 * new Handler binds to the calling thread's looper. Callers run on the main thread, so the
	 * selection runs there after the given delay, and any exception is ignored.
	 */
	public void timerDelayRunForScroll(long time) {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {

					contentListView.setSelection(positiono);

				} catch (Exception ex) {
				}
			}// end for run()
		}, time);

	}// end for timerDelayRunForScroll

	private AudioManager audioManager = null;

	/**
	 * Volume dialog. The seek bar range is 0 to the music stream's maximum, and it starts at the
	 * current volume.
	 */
	@SuppressLint("NewApi")
	private void initControls() {

		final Dialog popup = new Dialog(lastHezb.this, R.style.custt_dialog);
		popup.setContentView(R.layout.sedas);
		popup.setTitle("تنظیم صدا");

		popup.show();

		SeekBar volumeSeekbar = (SeekBar) popup.findViewById(R.id.seekvolum);
		// Get the max volume
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Set the seek bar max
		volumeSeekbar.setMax(maxVolume);

		// Get the current volume
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Set your seek bar progress to that volume
		volumeSeekbar.setProgress(currentVolume);

		volumeSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
					}

					@Override
					public void onProgressChanged(SeekBar arg0, int progress,
							boolean arg2) {
						// Flag 0 changes the volume without the system volume UI. It fires for
						// programmatic changes too, such as the setProgress call above.
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								progress, 0);
					}
				});

	}

	/**
	 * Requests long-term focus for media playback, with afChangeListener as the pause hook.
	 * Exceptions are only printed, so playback setup continues even if the request fails.
	 */
	@SuppressLint("NewApi")
	public void stopCall() {
		// custom focus
						
		try {
		
			// API 26 and later need an AudioFocusRequest, which is kept in focusRequest because
			// onDestroy must pass the same object to abandon focus. Older versions use the
			// stream-based call with the same listener.
			if (Build.VERSION.SDK_INT >= 26){
				 
                 playbackAttributes = new AudioAttributes.Builder()
      	           .setUsage(AudioAttributes.USAGE_MEDIA)
      	           .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
      	           .build();
                    focusRequest =
      	            new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
      	                .setAudioAttributes(playbackAttributes)
      	                .setAcceptsDelayedFocusGain(true)
      	                .setOnAudioFocusChangeListener(afChangeListener)
      	                .build();
                    final int res = audioManager.requestAudioFocus(focusRequest);
      	            // DELAYED means focus may arrive later through the listener, so neither flag
      	            // is set to authorized yet.
      	            synchronized (focusLock) {
      	    	    if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
      	                playbackNowAuthorized = false;
      	            }
      	            else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      	                playbackNowAuthorized = true;
      	            }
      	            else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
      	                playbackDelayed = true;
      	                playbackNowAuthorized = false;
      	            }
      	        }
          } else {
	// Request audio focus for playback
					 audioManager.requestAudioFocus( afChangeListener,
										// Use the music stream.
										AudioManager.STREAM_MUSIC,
										// Request permanent focus.
										AudioManager.AUDIOFOCUS_GAIN);
           }
			
		    } catch (Exception ex) {
			 ex.printStackTrace();
			  }
		  }
	/**
	 * Called once from sader and then every 100 ms through run. Each call looks up the seek bar
	 * again, syncs its range and thumb to the current player and attaches the drag listener again.
	 */
	public void seekUpdation() {

		seek_bar = (SeekBar) findViewById(R.id.seekBar11);

		// When the setting is off, the seek bar is hidden and viSeek is shown in its place. The
		// values below are still set on the hidden bar.
		if (!Setting.isNav(getApplicationContext())) {
			View viSeek = findViewById(R.id.viSeek);
			seek_bar.setVisibility(View.GONE);
			viSeek.setVisibility(View.VISIBLE);

		}
		seek_bar.setMax(player.getDuration());
		seek_bar.setProgress(player.getCurrentPosition());

		// Posting run again here is what keeps the loop going. Removing it would freeze the bar
		// after one update.
		seekHandler.postDelayed(run, 100);

		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seek_bar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seek_bar) {

					}

					@Override
					public void onProgressChanged(SeekBar seek_bar,
							int progress, boolean fromUser) {
						// Only drags by the user seek the player. The programmatic setProgress in
						// each update then does not seek back to the position it just read.
						if (fromUser) {

							player.seekTo(progress);
							seek_bar.setProgress(progress);
						}

					}
				});

	}

	/**
	 * super finishes the activity first. Then the row is saved the same way as with the back
	 * button, and the process is ended.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		int idt = Integer.parseInt(books_list.get(positiono).get("id")
				.toString());
		String strHezb = (String) books_list.get(positiono).get("Hezb");
		SharedPreferences sharePre = getSharedPreferences("lastpos",
				MODE_PRIVATE);
		Editor editor = sharePre.edit();
		editor.putInt("poshezb", idt);
		editor.putString("lasthezb", strHezb);
		editor.commit();
		System.exit(0);
	}

	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {
		super.onDestroy();
		// Stops the seek loop before the player is released, so run no longer reads a released
		// instance.
		seekHandler.removeCallbacks(run);
		player.release();
		// Focus is released with the API that matches how stopCall requested it on this Android
		// version.
		if (Build.VERSION.SDK_INT >= 26)
		audioManager.abandonAudioFocusRequest(focusRequest);
		else
		audioManager.abandonAudioFocus(afChangeListener);
	}

}
