/*
 * An Activity that lists rows that `db.getTableOfjozha` returns for the number in the "Juz" intent
 * extra, and plays each row's audio asset, named by its "Sot" value, through a single MediaPlayer
 * held in `player`. `sader`, the list's item click and the completion listeners each release that
 * player and build a new one, and `positiono` is the row index they all share with the scrolling,
 * header and saved-position code. A completion listener replays the same row until `count` reaches
 * `maxCount`, then moves `positiono` to the next row. The next and previous buttons swap
 * `books_list` and the adapter, then call `sader` again. `stopCall` requests audio focus in
 * `onCreate`, and `onDestroy` gives it back.
 */
package draderix.mishary.amoozesh3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class List_jozha extends Activity {

	/**
	 * Lock held only while `stopCall` records the result of the focus request into the two flags
	 * below.
	 */
	final Object focusLock = new Object();
	/**
	 * Posts `run` every 100 ms. `run` calls `seekUpdation`, which posts `run` again, so the seek
	 * bar keeps refreshing until `onDestroy` removes the callback.
	 */
	Handler seekHandler = new Handler();
	boolean playbackDelayed = false;
	boolean playbackNowAuthorized = false;

	Runnable run = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			seekUpdation();
		}
	};

	/**
	 * Pauses on both permanent and transient focus loss. Any other focus change, including a
	 * regain, is ignored, so playback does not resume by itself.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@SuppressLint("NewApi")
		@Override
		public void onAudioFocusChange(int focusChange) {
			// The same pause call serves both loss kinds, so these two branches act the same.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				player.pause();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				player.pause();
			}
		}
	};
	java.lang.String font;
	Typeface my_font;
	/**
	 * Number of the table currently shown. It starts from the intent extra, and the next and
	 * previous buttons keep it between 1 and 30.
	 */
	int Page1;
	private ListView contentListView;
	/**
	 * Each row map carries the keys "Arabic", "Verse", "Trans", "magham", "id", "Sot", "surex" and
	 * "Juz", which the adapter, the audio loaders and the saved position read.
	 */
	private List<HashMap<String, Object>> books_list;
	private database db;
	private AudioManager audioManager = null;
	private MediaPlayer player;
	private boolean fullscreen = false;
	/**
	 * Playback rate read from the "keySpeed" preferences. It is applied through
	 * `setPlaybackParams` only on API 23 and later; older devices always play at normal rate.
	 */
	private float speed = 1.0f;
	public int size;
	public int space;
	public int trsize;
	public int trspace;
	public int color;
	public int colorha;
	public int colortarjome;
	public int colorhatarjome;
	private SharedPreferences sp;
	/**
	 * Number of extra plays of a row after the first one. Example: option rb3 sets this to 2, and
	 * `count` then goes 0→1→2 over two replays; at 2 the check `count < maxCount` fails, so the
	 * row is heard 3 times before playback moves on.
	 */
	private int maxCount = 0;
	/**
	 * Replays already done for the current row. It is reset to 0 whenever playback advances to the
	 * next row.
	 */
	private int count = 0;
	/**
	 * Index of the current row in `books_list`. It starts at 0 and is set by item clicks, advanced
	 * by the completion listeners, and reset to 0 when the table changes.
	 */
	int positiono;
	/**
	 * Seek step of 5000 ms used by the forward and back buttons.
	 */
	private final int seekuptime = 5000;
	private final int seekbacktime = 5000;
	TextView namejox, namesure;
	AudioFocusRequest focusRequest;
	AudioAttributes playbackAttributes;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_ayat);
		this.contentListView = ((ListView) findViewById(R.id.tblstory));
		namesure = (TextView) findViewById(R.id.namesure);
		TextView sabeti = (TextView) findViewById(R.id.sabeti);
		TextView motaghayer = (TextView) findViewById(R.id.motaghayer);
		motaghayer.setText("جز");
		namejox = (TextView) findViewById(R.id.namejox);
		// Only the database object is created here. Each user of `db` calls open and close around
		// its own queries.
		db = new database(getBaseContext());
		Bundle data = getIntent().getExtras();

		db.open();
		// `getIntent().getExtras()` returns null when there are no extras, which makes this line
		// throw. A "Juz" value that is not an integer throws NumberFormatException.
		this.Page1 = Integer.parseInt(data.getString("Juz"));
		this.books_list = db.getTableOfjozha(data.getString("Juz"));
		String name = data.getString("Juz");

		namesure.setText(name);

		// `positiono` is still 0 here, so the header shows the first row's "surex". An empty
		// result list throws IndexOutOfBoundsException.
		namejox.setText((String) this.books_list.get(positiono).get("surex"));
		namesure.setTypeface(Typeface.createFromAsset(getAssets(),
				"nazanin.ttf"));
		namejox.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
		motaghayer.setTypeface(Typeface.createFromAsset(getAssets(),
				"nazanin.ttf"));
		sabeti.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
		// This local is captured later by the speed dialog's listener, which saves new rates back
		// to the same "keySpeed" file.
		SharedPreferences sharedPre = getSharedPreferences("keySpeed", MODE_PRIVATE);
		speed = sharedPre.getFloat("speed", speed);

		// Must run before any handler below runs, because every one of them dereferences `player`
		// without a null check.
		sader();

		final ImageView play_button = (ImageView) findViewById(R.id.image33);
		play_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles playback. The speed is applied after `start`, and only while the player
				// reports that it is playing.
				if (player.isPlaying()) {

					player.pause();
					play_button.setImageResource(R.drawable.bt_pause);
				} else {

					player.start();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player.isPlaying())
						player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
					// Replaces the completion listener that `sader` installed with one that starts
					// each next track unconditionally, whatever `Setting.isAuto` returns.
					autoStop();
					play_button.setImageResource(R.drawable.bt_play);

				}

				// Opens the current row's asset only to see whether it exists; the descriptor is
				// closed at once. If the open fails, a dialog appears whose save button opens a
				// VIEW intent on `Main.linkert` and whose other button cancels the dialog.
				try {
					AssetFileDescriptor afd = getAssets().openFd(
							(String) books_list.get(positiono).get("Sot"));
					afd.close();

				} catch (Exception e) {
					final Dialog dl = new Dialog(List_jozha.this,
							R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
					dl.show();
					Button ens = (Button) dl.findViewById(R.id.enss);
					Button save = (Button) dl.findViewById(R.id.savee);
					save.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Intent next = new Intent("android.intent.action.VIEW");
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
		});

		// Keys and view ids must stay in the same order: "Arabic" fills `storyman`, "Verse` fills
		// `shomare`, "Trans" fills `tarjome` and "magham" fills `magh`. Both arrays are final so
		// the adapters built in the next and previous handlers can reuse them.
		final String[] from = new String[] { "Arabic", "Verse", "Trans",
				"magham" };
		final int[] to = new int[] { R.id.storyman, R.id.shomare,
				R.id.tarjome, R.id.magh };

		// Every `getView` call rereads the "Setting" preferences, so changed sizes, colours and
		// font apply to rows as they are redrawn. It also stores them in the public fields, and
		// the long-click handler later uses `color` from there.
		SimpleAdapter adb = new SimpleAdapter(getBaseContext(), books_list,
				R.layout.row_ayat, from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = super.getView(position, convertView, parent);

				TextView name = (TextView) view.findViewById(R.id.storyman);

				TextView tarjome = (TextView) view.findViewById(R.id.tarjome);
				TextView shomare = (TextView) view.findViewById(R.id.shomare);
				TextView magh = (TextView) view.findViewById(R.id.magh);

				sp = getApplicationContext().getSharedPreferences("Setting",
						Context.MODE_PRIVATE);

				font = sp.getString("font?", "OsmanTaha");

				// The font file name comes from the "font?" preference plus ".ttf", with
				// "OsmanTaha" as the default. A name that has no matching asset makes
				// `createFromAsset` throw.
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
				name.setLineSpacing(space, 1f);
				name.setTypeface(my_font);

				name.setTextColor(colorha);
				// `onCreate` closes `db` after the adapter is set, so `getView` reopens it for
				// each favourite lookup and closes it again.
				db.open();
				int id = Integer.parseInt(books_list.get(position).get("id")
						.toString());

				// A favourite state of 1 gives the row a fixed highlight in place of the user's
				// `color`. The id is the row's "id" value parsed as an int.
				if (db.getBookFavoriteState(id) == 1) {

					name.setBackgroundColor(Color.parseColor("#e3fede"));

				} else {

					name.setBackgroundColor(color);

				}
				db.close();

				shomare.setTextSize(size);
				shomare.setBackgroundColor(color);
				shomare.setTextColor(colorha);

				shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

				magh.setTextSize(size);

				tarjome.setTextSize(trsize);
				tarjome.setLineSpacing(trspace, 1f);
				tarjome.setTextColor(colorhatarjome);
				tarjome.setBackgroundColor(colortarjome);

				// The default is true, so the screen stays on unless the preference "rushan?" is
				// set to false.
				rushan = sp.getBoolean("rushan?", true);
				if (rushan) {

					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				}

				// When translation is hidden, backgrounds alternate by position parity and the
				// user colour is not used. Example: position 3 is odd, so it gets #f3ecd7. The
				// favourite check runs again afterwards so a favourite keeps its highlight on top
				// of the stripe.
				if (!Setting.isTranslationAllowed(getApplicationContext())) {

					tarjome.setVisibility(View.GONE);

					if (position % 2 == 0) {
						name.setBackgroundColor(Color.parseColor("#e7f8ff"));
						shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
						db.open();
						if (db.getBookFavoriteState(id) == 1) {

							name.setBackgroundColor(Color.parseColor("#e3fede"));

						}
						db.close();
					} else {

						name.setBackgroundColor(Color.parseColor("#f3ecd7"));
						shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
						db.open();
						if (db.getBookFavoriteState(id) == 1) {

							name.setBackgroundColor(Color.parseColor("#e3fede"));

						}
						db.close();
					}

				} else {
					tarjome.setVisibility(View.VISIBLE);
				}

				// The `magh` column has its own switch, independent of the translation switch.
				if (!Setting.isTranslationAllowed2(getApplicationContext())) {

					magh.setVisibility(View.GONE);
				} else {
					magh.setVisibility(View.VISIBLE);
				}

				return view;
			}
		};

		this.contentListView.setAdapter(adb);

		db.close();
		// Hides the scrollbar when `Setting.isVer` is false; otherwise the ListView's default is
		// kept.
		if (!Setting.isVer(getApplicationContext())) {

			contentListView.setVerticalScrollBarEnabled(false);
		}

		ImageView ziad = (ImageView) findViewById(R.id.nexno);
		ziad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Stops at 30. Example: with `Page1` at 29 the click loads table 30, and a further
				// click only shows the toast.
				if (Page1 > 29) {

					Toast.makeText(getApplicationContext(), "جز آخر",
							Toast.LENGTH_SHORT).show();
				} else {

					// The current player is stopped only when it is playing. `sader` releases it
					// in either case.
					if (player.isPlaying()) {

						player.stop();
						player.reset();

					}

					db.open();

					Page1++;
					// Builds the table key by turning the incremented number into a string,
					// matching the string that `onCreate` passed from the extra.
					books_list = db.getTableOfjozha(Page1 + "");
					// Same rendering rules as the first adapter, applied to the newly loaded
					// `books_list`.
					SimpleAdapter ads = new SimpleAdapter(getBaseContext(),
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

							sp = getApplicationContext()
									.getSharedPreferences("Setting",
											Context.MODE_PRIVATE);

							font = sp.getString("font?", "OsmanTaha");

							my_font = Typeface.createFromAsset(getAssets(),
									font + ".ttf");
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
							name.setLineSpacing(space, 1f);
							name.setTypeface(my_font);

							name.setTextColor(colorha);
							db.open();
							int id = Integer.parseInt(books_list.get(position)
									.get("id").toString());

							if (db.getBookFavoriteState(id) == 1) {

								name.setBackgroundColor(Color
										.parseColor("#e3fede"));

							} else {

								name.setBackgroundColor(color);

							}
							db.close();

							shomare.setTextSize(size);
							shomare.setBackgroundColor(color);
							shomare.setTextColor(colorha);

							shomare.setTypeface(Typeface
									.createFromAsset(getAssets(), "nazanin.ttf"));

							magh.setTextSize(size);

							tarjome.setTextSize(trsize);
							tarjome.setLineSpacing(trspace, 1f);
							tarjome.setTextColor(colorhatarjome);
							tarjome.setBackgroundColor(colortarjome);

							rushan = sp.getBoolean("rushan?", true);
							if (rushan) {

								getWindow()
										.addFlags(
												WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

							}

							if (!Setting
									.isTranslationAllowed(getApplicationContext())) {

								tarjome.setVisibility(View.GONE);
								if (position % 2 == 0) {
									name.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									shomare.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									db.open();
									if (db.getBookFavoriteState(id) == 1) {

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
									if (db.getBookFavoriteState(id) == 1) {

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
							} else {
								magh.setVisibility(View.VISIBLE);
							}

							return view;

						}

					};

					contentListView.setAdapter(ads);
					// The header is updated from the first row of the new list, and `positiono` is
					// set to 0 before `sader` so that the first row's audio is loaded.
					namesure.setText((String) books_list.get(0).get("Juz"));
					namejox.setText((String) books_list.get(0).get("surex"));
					positiono = 0;

					sader();

					db.close();

				}

			}

		});

		final ImageView kam = (ImageView) findViewById(R.id.preno);
		kam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops at 1: only a value above 1 is decremented, so table 1 shows the toast
				// instead.
				if (Page1 > 1) {

					if (player.isPlaying()) {

						player.stop();
						player.reset();

					}

					db.open();
					Page1--;
					books_list = db.getTableOfjozha(Page1 + "");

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

							sp = getApplicationContext()
									.getSharedPreferences("Setting",
											Context.MODE_PRIVATE);

							font = sp.getString("font?", "OsmanTaha");

							my_font = Typeface.createFromAsset(getAssets(),
									font + ".ttf");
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
							name.setLineSpacing(space, 1f);
							name.setTypeface(my_font);

							name.setTextColor(colorha);
							db.open();
							int id = Integer.parseInt(books_list.get(position)
									.get("id").toString());

							if (db.getBookFavoriteState(id) == 1) {

								name.setBackgroundColor(Color
										.parseColor("#e3fede"));

							} else {

								name.setBackgroundColor(color);

							}
							db.close();

							shomare.setTextSize(size);
							shomare.setBackgroundColor(color);
							shomare.setTextColor(colorha);

							shomare.setTypeface(Typeface
									.createFromAsset(getAssets(), "nazanin.ttf"));

							magh.setTextSize(size);

							tarjome.setTextSize(trsize);
							tarjome.setLineSpacing(trspace, 1f);
							tarjome.setTextColor(colorhatarjome);
							tarjome.setBackgroundColor(colortarjome);

							rushan = sp.getBoolean("rushan?", true);
							if (rushan) {

								getWindow()
										.addFlags(
												WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

							}

							if (!Setting
									.isTranslationAllowed(getApplicationContext())) {

								tarjome.setVisibility(View.GONE);
								if (position % 2 == 0) {
									name.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									shomare.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									db.open();
									if (db.getBookFavoriteState(id) == 1) {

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
									if (db.getBookFavoriteState(id) == 1) {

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
							} else {
								magh.setVisibility(View.VISIBLE);
							}

							return view;
						}

					};

					contentListView.setAdapter(adf);
					namesure.setText((String) books_list.get(0).get("Juz"));
					namejox.setText((String) books_list.get(0).get("surex"));
					positiono = 0;

					sader();

					db.close();

				} else {

					Toast.makeText(getApplicationContext(), "جز اول",
							Toast.LENGTH_SHORT).show();

				}

			}
		});

		ImageView repeator = (ImageView) findViewById(R.id.rep);
		repeator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Repeat dialog. Each option sets `maxCount` to the number shown minus one,
				// because `maxCount` counts replays after the first play. Example: rb5 sets 4,
				// giving 5 plays in all. rb1 sets 0 and leaves `count` as it is.
				final Dialog popup = new Dialog(List_jozha.this,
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

								if (checkedId == R.id.rb1) {

									Toast.makeText(getApplicationContext(),
											"1 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 0;
								} else if (checkedId == R.id.rb2) {

									Toast.makeText(getApplicationContext(),
											"2 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 1;
									count = 0;
								} else if (checkedId == R.id.rb3) {

									Toast.makeText(getApplicationContext(),
											"3 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 2;
									count = 0;
								} else if (checkedId == R.id.rb4) {

									Toast.makeText(getApplicationContext(),
											"4 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 3;
									count = 0;
								} else if (checkedId == R.id.rb5) {

									Toast.makeText(getApplicationContext(),
											"5 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 4;
									count = 0;
								} else if (checkedId == R.id.rb6) {

									Toast.makeText(getApplicationContext(),
											"6 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 5;
									count = 0;
								} else if (checkedId == R.id.rb7) {

									Toast.makeText(getApplicationContext(),
											"7 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 6;
									count = 0;
								} else if (checkedId == R.id.rb8) {

									Toast.makeText(getApplicationContext(),
											"8 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 7;
									count = 0;
								} else if (checkedId == R.id.rb9) {

									Toast.makeText(getApplicationContext(),
											"9 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 8;
									count = 0;
								} else if (checkedId == R.id.rb10) {

									Toast.makeText(getApplicationContext(),
											"10 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 9;
									count = 0;
								} else if (checkedId == R.id.rb15) {

									Toast.makeText(getApplicationContext(),
											"15 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 14;
									count = 0;
								} else if (checkedId == R.id.rb20) {

									Toast.makeText(getApplicationContext(),
											"20 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 19;
									count = 0;
								} else if (checkedId == R.id.rb30) {

									Toast.makeText(getApplicationContext(),
											"30 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 29;
									count = 0;
								} else if (checkedId == R.id.rb40) {

									Toast.makeText(getApplicationContext(),
											"40 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									maxCount = 39;
									count = 0;
								}
							}
						});
			}

		});

		this.contentListView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// A tap makes the tapped row current, discards the old player and plays
						// the row at once at `speed`. Unlike `sader`, it does not check
						// `Setting.isAuto` before starting.
						positiono = position;

						player.reset();
						if (player.isPlaying()) {

							player.stop();
						}

						db.open();
						try {

							// A released MediaPlayer cannot be reused, so a fresh instance is
							// created before the asset is loaded.
							player.release();
							player = new MediaPlayer();

							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono)
											.get("Sot"));
							if (afd != null) {

								namejox.setText((String) books_list.get(
										positiono).get("surex"));
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();

								// `prepare` is synchronous, so the player is ready to start when
								// it returns.
								player.prepare();

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									player.setPlaybackParams(player
											.getPlaybackParams().setSpeed(
													speed));
								}

								player.start();

							} else {

								player.stop();
							}

						} catch (Exception e) {

							// Any failure while loading, such as a missing asset, leads to the
							// same dialog that the play button shows.
							Dialog dl = new Dialog(List_jozha.this,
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
						// Each completion throws away the finished player and builds a new one.
						// The listener then either replays the current row, while `count` is below
						// `maxCount`, or moves to the next row.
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
											AssetFileDescriptor afd = getAssets()
													.openFd(
															(String) books_list
																	.get(positiono)
																	.get("Sot"));
											if (afd != null) {

												namejox.setText((String) books_list
														.get(positiono)
														.get("surex"));
												player.setDataSource(
														afd.getFileDescriptor(),
														afd.getStartOffset(),
														afd.getLength());
												afd.close();

												player.prepare();

												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
											// positiono is advanced before the lookup. Past the
											// last row the get throws, the catch puts positiono
											// back on the last row, and the new player is never
											// prepared, so playback stops there.
											positiono++;
											AssetFileDescriptor afd = getAssets()
													.openFd(
															(String) books_list
																	.get(positiono)
																	.get("Sot"));
											if (afd != null) {

												namejox.setText((String) books_list
														.get(positiono)
														.get("surex"));
												player.setDataSource(
														afd.getFileDescriptor(),
														afd.getStartOffset(),
														afd.getLength());
												afd.close();
												player.prepare();

												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
									// Scrolls the list to the new current row 100 ms later.
									timerDelayRunForScroll(100);
								} catch (Exception e) {
									// Keeps `positiono` a valid index after a failed load, so the
									// handlers that read `books_list.get(positiono)` still find a
									// row.
									positiono = Math.min(positiono, books_list.size() - 1);
								}
								// The new MediaPlayer has no listener of its own. Re-registering
								// this listener on it keeps the replay and advance chain going;
								// without this call, playback would stop after one more track.
								player.setOnCompletionListener(this);

							}

						});

						db.close();
					}
				});

		// Makes the hardware volume keys adjust the music stream while this Activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		stopCall();

		ImageView seda = (ImageView) findViewById(R.id.seda);
		seda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				initControls();

			}
		});

		// A long press flips the row's favourite flag between 0 and 1 in the database and
		// recolours the row at once, using the `color` last stored by `getView`. Returning true
		// consumes the press, so the click listener does not also fire.
		contentListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View vi, int pos, long arg3) {

						TextView name = (TextView) vi
								.findViewById(R.id.storyman);

						db.open();
						int id = Integer.parseInt(books_list.get(pos).get("id")
								.toString());

						if (db.getBookFavoriteState(id) == 1) {

							db.setBookFavoriteState(id, 0);
							Toast.makeText(getApplicationContext(),
									"از لیست نشانه گذاری حذف شد",
									Toast.LENGTH_SHORT).show();

							name.setBackgroundColor(color);

						} else {

							db.setBookFavoriteState(id, 1);

							Toast.makeText(getApplicationContext(),
									"به لیست نشانه گذاری اضافه شد",
									Toast.LENGTH_SHORT).show();

							name.setBackgroundColor(Color.parseColor("#e3fede"));

						}
						db.close();
						return true;
					}
				});

		final LinearLayout rtlabzar = (LinearLayout) findViewById(R.id.rtlabzar);

		final LinearLayout rtlmusp = (LinearLayout) findViewById(R.id.rtlmusp);
		final ImageView sizefull = (ImageView) findViewById(R.id.sizefull);
		sizefull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Switches `fullscreen` and shows or hides the two control bars together, changing
				// the icon to match the new state.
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

				// Saves the current row's "id" under "posjoz" and its "Juz" under "lastjoz".
				// `commit` writes synchronously, so the values are stored before `System.exit`
				// ends the process.
				int idt = Integer.parseInt(books_list.get(positiono).get("id")
						.toString());
				String strJoz = (String) books_list.get(positiono).get("Juz");
				SharedPreferences sharePre = getSharedPreferences("lastpos", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePre.edit();
				editor.putInt("posjoz", idt);
				editor.putString("lastjoz", strJoz);
				editor.commit();

				System.exit(0);

			}

		});

		ImageView speedImg = (ImageView) findViewById(R.id.speed);
		speedImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog popup = new Dialog(List_jozha.this,
						R.style.custt_dialog);
				popup.setContentView(R.layout.speed);
				popup.setTitle("تنظیم سرعت");

				// The dialog is shown only on API 23 and later. The listener is still attached,
				// but on older devices its options cannot be reached because the dialog stays
				// hidden.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					popup.show();
				} else {

					Toast.makeText(
							getApplicationContext(),
							"ویژگی تنظیم سرعت در اندروید 6 به پایین پشتیبانی نمی شود",
							Toast.LENGTH_LONG).show();

				}

				RadioGroup radioGroup = (RadioGroup) popup
						.findViewById(R.id.rdSpeed);
				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {

								SharedPreferences.Editor editor = sharedPre
										.edit();
								// The options map to rates: rd1 0.31, rd2 0.55, rd3 0.75, rd4 1.0,
								// rd5 1.25, rd6 1.51, rd7 1.75. A rate applies to the current
								// player only while it is playing; otherwise it takes effect at
								// the next start, which reads `speed`. Each rate is also saved to
								// "keySpeed".
								if (checkedId == R.id.rd1) {

									Toast.makeText(getApplicationContext(),
											"سرعت فوق العاده آرام تنظیم شد",
											Toast.LENGTH_LONG).show();

									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

										speed = (float) 0.31;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams().setSpeed(
														speed));
									}
									editor.putFloat("speed", speed);

									editor.commit();
								} else if (checkedId == R.id.rd2) {

									Toast.makeText(getApplicationContext(),
											"سرعت خیلی آرام تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = (float) 0.55;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams().setSpeed(
														speed));

										editor.putFloat("speed", speed);
										editor.commit();
									}
								} else if (checkedId == R.id.rd3) {

									Toast.makeText(getApplicationContext(),
											"سرعت آرام تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = (float) 0.75;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams().setSpeed(
														speed));

										editor.putFloat("speed", speed);
										editor.commit();
									}
								} else if (checkedId == R.id.rd4) {

									Toast.makeText(getApplicationContext(),
											"سرعت معمولی تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = (float) 1.0;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams().setSpeed(
														speed));

										editor.putFloat("speed", speed);
										editor.commit();
									}
								} else if (checkedId == R.id.rd5) {

									Toast.makeText(getApplicationContext(),
											"سرعت سریع تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = (float) 1.25;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams().setSpeed(
														speed));
										editor.putFloat("speed", speed);
										editor.commit();

									}
								} else if (checkedId == R.id.rd6) {

									Toast.makeText(getApplicationContext(),
											"سرعت خیلی سریع تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = (float) 1.51;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams().setSpeed(
														speed));

										editor.putFloat("speed", speed);
										editor.commit();
									}
								} else if (checkedId == R.id.rd7) {

									Toast.makeText(getApplicationContext(),
											"سرعت فوق العاده سریع تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = (float) 1.75;
										if (player.isPlaying()) player.setPlaybackParams(player
												.getPlaybackParams().setSpeed(
														speed));

										editor.putFloat("speed", speed);
										editor.commit();
									}
								}

							}
						});

			};
		});

		ImageView imgjolo = (ImageView) findViewById(R.id.imgjolo);
		imgjolo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Jumps forward 5000 ms, capped at the duration. Example: at 58000 ms of a 60000
				// ms track, 63000 exceeds 60000, so the seek goes to 60000.
				int currentPosition = player.getCurrentPosition();
				if (currentPosition + seekuptime <= player.getDuration()) {
					player.seekTo(currentPosition + seekuptime);
				} else {
					player.seekTo(player.getDuration());
				}

			}
		});

		ImageView imgaghabs = (ImageView) findViewById(R.id.imgaghabs);
		imgaghabs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Jumps back 5000 ms, floored at 0. Example: at 3000 ms, 3000 − 5000 is negative,
				// so the seek goes to 0.
				int currentPosition = player.getCurrentPosition();
				if (currentPosition - seekbacktime >= 0) {
					player.seekTo(currentPosition - seekbacktime);
				} else {
					player.seekTo(0);
				}

			}
		});

		ImageView imgSett = (ImageView) findViewById(R.id.imgSett);
		imgSett.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Saves the position the same way the back button does, then opens `Setting` and
				// ends the process.
				int idt = Integer.parseInt(books_list.get(positiono).get("id")
						.toString());
				String strJoz = (String) books_list.get(positiono).get("Juz");
				SharedPreferences sharePre = getSharedPreferences("lastpos", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePre.edit();
				editor.putInt("posjoz", idt);
				editor.putString("lastjoz", strJoz);
				editor.commit();
				Intent setIntent = new Intent(List_jozha.this, Setting.class);

				startActivity(setIntent);
				System.exit(0);
			}

		});

	}

	/**
	 * Holds the "rushan?" preference as read on the last `getView` call.
	 */
	boolean rushan;

	@SuppressLint("NewApi")
	public void sader() {
		try {

			// The null check covers the first call from `onCreate`, made before any player exists.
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
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						player.setPlaybackParams(player.getPlaybackParams()
								.setSpeed(speed));
					}
					player.start();

				}
				seekUpdation();

			} else {

				player.stop();
			}

		} catch (Exception e) {
		}

		// Same replay and advance logic as the item-click listener, except that each start also
		// depends on `Setting.isAuto`, so with auto off the next track is loaded but stays silent.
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
									(String) books_list.get(positiono)
											.get("Sot"));
							if (afd != null) {

								namejox.setText((String) books_list.get(
										positiono).get("surex"));
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();

								player.prepare();

								if (Setting.isAuto(getApplicationContext())) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										player.setPlaybackParams(player
												.getPlaybackParams().setSpeed(
														speed));
									}
									player.start();
								}

							} else {

								player.stop();
							}
						} else {

							count = 0;
							positiono++;
							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono)
											.get("Sot"));
							if (afd != null) {

								namejox.setText((String) books_list.get(
										positiono).get("surex"));
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();

								if (Setting.isAuto(getApplicationContext())) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										player.setPlaybackParams(player
												.getPlaybackParams().setSpeed(
														speed));
									}
									player.start();
								}
							} else {

								player.stop();
							}

						}

					}
					timerDelayRunForScroll(100);
				} catch (Exception e) {
					positiono = Math.min(positiono, books_list.size() - 1);
				}
				// Moves this listener onto the newly created player so the chain continues.
				player.setOnCompletionListener(this);

			}

		});
	}

	/**
	 * Installs a completion listener like `sader`'s but without the `Setting.isAuto` check, so
	 * after a manual play every following track starts by itself.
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
							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono)
											.get("Sot"));
							if (afd != null) {

								namejox.setText((String) books_list.get(
										positiono).get("surex"));
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();

								player.prepare();

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono)
											.get("Sot"));
							if (afd != null) {

								namejox.setText((String) books_list.get(
										positiono).get("surex"));
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
				} catch (Exception e) {
					positiono = Math.min(positiono, books_list.size() - 1);
				}
				// Re-registers this listener on the replacement player, as the other completion
				// listeners do.
				player.setOnCompletionListener(this);

			}

		});
	}

	/**
	 * Posts the scroll instead of doing it now, so it runs after the current callback has
	 * returned. `new Handler()` binds to the calling thread's looper; every caller shown here is
	 * on the main thread.
	 */
	public void timerDelayRunForScroll(long time) {
		android.os.Handler handler = new android.os.Handler();

		handler.postDelayed(new Runnable() {
			public void run() {

				try {
					// `setSelection` scrolls the ListView so the row at `positiono` is shown.
					contentListView.setSelection(positiono);
				} catch (Exception e) { // Just catch if the listview
					// is null for any reason
				}
			}
		}, time);
	}

	/**
	 * Volume dialog. The seek bar's range is 0 to the music stream's maximum volume, and every
	 * move sets that stream's volume directly. Passing flags 0 shows no system volume UI.
	 */
	private void initControls() {
		final Dialog popup = new Dialog(this, R.style.custt_dialog);
		popup.setContentView(R.layout.sedas);
		popup.setTitle("تنظیم صدا");

		popup.show();

		SeekBar volumeSeekbar = (SeekBar) popup.findViewById(R.id.seekvolum);
		volumeSeekbar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekbar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));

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

						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								progress, 0);
					}
				});

	}

	@SuppressLint("NewApi")
	public void stopCall() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				playbackAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_MEDIA)
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
						.build();
				focusRequest = new AudioFocusRequest.Builder(
						AudioManager.AUDIOFOCUS_GAIN)
						.setAudioAttributes(playbackAttributes)
						.setAcceptsDelayedFocusGain(true)
						.setOnAudioFocusChangeListener(afChangeListener)
						.build();
				final int res = audioManager.requestAudioFocus(focusRequest);
				synchronized (focusLock) {
					// Failed leaves playback unauthorized, granted authorizes it, and delayed
					// marks a pending grant without authorizing it yet.
					if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
						playbackNowAuthorized = false;
					} else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						playbackNowAuthorized = true;
					} else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
						playbackDelayed = true;
						playbackNowAuthorized = false;
					}
				}

			} else {
				audioManager.requestAudioFocus(afChangeListener,
						// Use the music stream.
						AudioManager.STREAM_MUSIC,
						// Request permanent focus.
						AudioManager.AUDIOFOCUS_GAIN);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	SeekBar seek_bar;

	/**
	 * Copies the player's duration and position into the seek bar, then posts `run`, which calls
	 * this method again, so it repeats about every 100 ms. When `Setting.isNav` is false, the bar
	 * is hidden and `viSeek` is shown in its place.
	 */
	public void seekUpdation() {
		seek_bar = (SeekBar) findViewById(R.id.seekBar11);

		if (!Setting.isNav(getApplicationContext())) {

			View viSeek = findViewById(R.id.viSeek);
			seek_bar.setVisibility(View.GONE);
			viSeek.setVisibility(View.VISIBLE);

		}

		seek_bar.setMax(player.getDuration());
		seek_bar.setProgress(player.getCurrentPosition());
		seekHandler.postDelayed(run, 100);
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seek_bar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seek_bar) {

			}

			@Override
			public void onProgressChanged(SeekBar seek_bar, int progress,
					boolean fromUser) {
				// change audio's current position, according to the change
				// in seek bar.
				if (fromUser) {
					player.seekTo(progress);
					seek_bar.setProgress(progress);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {

		// The row data is still readable after `super.onBackPressed()`, so the position is saved
		// and committed before `System.exit`.
		super.onBackPressed();
		int idt = Integer.parseInt(books_list.get(positiono).get("id")
				.toString());
		String strJoz = (String) books_list.get(positiono).get("Juz");
		SharedPreferences sharePre = getSharedPreferences("lastpos", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putInt("posjoz", idt);
		editor.putString("lastjoz", strJoz);
		editor.commit();

		System.exit(0);

	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The refresh callback is removed before the player is released, because `run` reads the
		// player's duration and position.
		seekHandler.removeCallbacks(run);
		player.release();

		// Focus is abandoned with the API matching the one `stopCall` used for the request on this
		// Android version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			audioManager.abandonAudioFocusRequest(focusRequest);

		} else {
			audioManager.abandonAudioFocus(afChangeListener);
		}
	}

}
