/*
 * Shows the rows that db.getTableOfContentha returns for one chapter number in a ListView, and
 * plays the asset audio file named in each row's "Sot" key. onCreate reads the chapter from the
 * Intent, binds the rows, then calls sader, which builds a MediaPlayer for row positiono and
 * installs a completion listener that either replays that row or moves positiono on and scrolls
 * the list to it. The click handlers, the completion listeners and the seek loop all share the
 * fields player, positiono, count, maxCount and speed. Long press toggles a row's favorite flag in
 * the database. Leaving through back or the settings button saves the current row under "lastpos"
 * and then ends the process.
 */
package draderix.mishary.amoozesh3;

import static android.graphics.Color.rgb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Every listener below is an anonymous class created in onCreate, so they all read and write this
 * instance's fields directly instead of passing state around.
 */
public class List_sureha extends Activity{
	/**
	 * Current chapter number, first parsed from the "Chapter" extra. The next and previous buttons
	 * keep it between 1 and 114: next refuses once it is above 113, and previous refuses once it
	 * reaches 1.
	 */
	int Page1;
	TextView namesure;
	private ListView contentListView;
	/**
	 * Rows of the chapter on screen, replaced on each chapter change. Each map holds the bound
	 * keys plus "id", "Sot", "surex" and "Chapter", and every handler reads it by positiono or by
	 * list position.
	 */
	private List<HashMap<String, Object>> books_list;
	private database db;
	/**
	 * Reassigned on each getView call, so it always holds the "Setting" preferences as last read.
	 */
	private SharedPreferences sp;
	/**
	 * Display settings reread from preferences on every row bind. The long-press handler also
	 * reuses color, the last value read, as the plain row background.
	 */
	public int size;
	public int space;
	public int trsize;
	public int trspace;
	public int color;
	public int colorha;
	public int colortarjome;
	public int colorhatarjome;
	Typeface my_font;
	String font;
	/**
	 * Read from the "rushan?" preference; when true, getView asks the window to keep the screen
	 * on.
	 */
	boolean rushan;
	/**
	 * Built only on API 26 and above, inside stopCall.
	 */
	AudioAttributes playbackAttributes;
	/**
	 * The live player. sader, the item click and each completion listener release it and assign a
	 * new instance, so code must read this field again after any of those calls rather than keep
	 * an old reference.
	 */
	private MediaPlayer player;
	/**
	 * Zero-based index into books_list of the row being played. It picks the audio file, the
	 * scroll target and the row saved as the last position.
	 */
	int positiono;
	SeekBar seek_bar;
	/**
	 * Guards the two focus flags below while stopCall writes them from the focus request result.
	 */
	final Object focusLock = new Object();
	/**
	 * Runs the seek-bar refresh; onDestroy removes run from it.
	 */
	Handler seekHandler = new Handler();
	boolean playbackDelayed = false;
	boolean playbackNowAuthorized = false;
	/**
	 * Calls seekUpdation, which posts this same Runnable again after 100 ms. This forms a refresh
	 * loop that lasts until onDestroy removes the callback.
	 */
	@SuppressLint("NewApi")
	Runnable run = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			seekUpdation();
		}
	};
	AudioFocusRequest focusRequest;
	/**
	 * Pauses on permanent or transient focus loss. Gain and duck events fall through, so playback
	 * is not resumed automatically.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@SuppressLint("NewApi")
		@Override
		public void onAudioFocusChange(int focusChange) {
			// After a loss the player is only paused, not released, so the play button can start
			// it again from the same point.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				player.pause();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				player.pause();
			}

		}
	};
	/**
	 * Assigned in onCreate before stopCall and initControls use it.
	 */
	private AudioManager audioManager = null;
	private boolean fullscreen = false;
	/**
	 * Playback rate, restored from the "keySpeed" preferences and written back by the speed
	 * dialog. It is applied only on API 23 and above, where setPlaybackParams exists.
	 */
	private float speed = 1.0f;
	/**
	 * Number of extra plays of a row before moving on: 0 plays each row once. Picking "3" in the
	 * repeat dialog sets 2, which gives one play plus two replays.
	 */
	private int maxCount = 0;
	/**
	 * Replays done for the current row. It is reset when playback advances or a new repeat count
	 * is picked, so the check count < maxCount starts fresh.
	 */
	private int count = 0;
	/**
	 * Skip distances in milliseconds for the forward and back buttons.
	 */
	private final int seekuptime = 5000;
	private final int seekbacktime = 5000;
	/**
	 * Wires the whole screen: it loads the chapter, binds the adapter, prepares the first row's
	 * audio, requests audio focus and attaches every button, list and dialog listener.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_ayatsure);
		// Keeps the soft keyboard closed when the screen opens; the go-to dialog asks for it
		// explicitly later.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		contentListView = (ListView) findViewById(R.id.tblstory);
		namesure = (TextView) findViewById(R.id.namesure);
		// The connection is opened for the first query and closed again after setAdapter. Every
		// later handler and getView call opens and closes it around its own use.
		db = new database(getBaseContext());
		Bundle data = this.getIntent().getExtras();
		db.open();
		// The extras must hold a numeric "Chapter" string; a missing extra or a non-numeric value
		// makes onCreate throw here.
		Page1 = Integer.parseInt(data.getString("Chapter"));
		books_list = db.getTableOfContentha(data.getString("Chapter"));
		String name = data.getString("surex");
		namesure.setText(name);
		// Restores the last chosen speed, falling back to the 1.0 field default on first run.
		SharedPreferences sharedPre = getSharedPreferences("keySpeed", MODE_PRIVATE);
		speed = sharedPre.getFloat("speed", speed);
		// positiono is still 0 here, so this prepares the first row's audio. It starts playing
		// only if Setting.isAuto is true.
		sader();
		// Pairs row keys with row views by index: "Arabic" goes to storyman, "Verse" to shomare,
		// "Trans" to tarjome and "magham" to magh. The chapter-change handlers below reuse both
		// arrays.
		String[] from = new String[] { "Arabic", "Verse","Trans","magham"};
		int[] to = new int[] { R.id.storyman, R.id.shomare ,R.id.tarjome,R.id.magh};
		SimpleAdapter adb = new SimpleAdapter(this.getBaseContext(),
				books_list, R.layout.row_ayat, from, to) {
			// Each bind rereads every display preference and loads the font from assets, so a
			// setting changed elsewhere shows on the next bind. A favorite background always
			// overrides the plain or alternating tint.
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				final TextView name = (TextView) view
						.findViewById(R.id.storyman);
				final TextView tarjome = (TextView) view
						.findViewById(R.id.tarjome);
				final TextView shomare = (TextView) view
						.findViewById(R.id.shomare);
				final TextView magh = (TextView) view
						.findViewById(R.id.magh);
				sp = getApplicationContext().getSharedPreferences("Setting",
						MODE_PRIVATE);
				font = sp.getString("font?", "OsmanTaha");
				// The "font?" preference holds an asset base name; ".ttf" is appended, so
				// "OsmanTaha" loads OsmanTaha.ttf.
				my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
				size = sp.getInt("size", 20);
				space = sp.getInt("space", 1);
				trsize = sp.getInt("trsize", 20);
				trspace = sp.getInt("trspace", 1);
				color = sp.getInt("color", rgb(231, 248, 255));
				colorha = sp.getInt("colorha", Color.BLACK);
				colortarjome = sp.getInt("colortarjome", rgb(243, 236, 215));
				colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
				name.setTextSize(size);
				name.setLineSpacing(space, 1);
				name.setTypeface(my_font);
				name.setTextColor(colorha);
				// getView runs during layout, after onCreate has closed db, so it opens its own
				// connection just for the favorite lookup.
				db.open();
				int id = Integer.parseInt(books_list.get(position).get("id")
						.toString());
				int fav = db.getBookFavoriteState(id);
				// A favorite state of 1 is what the long-press handler stores for a marked row;
				// any other value gets the plain background.
				if (fav == 1)
					name.setBackgroundColor(Color.parseColor("#e3fede"));
				else
					name.setBackgroundColor(color);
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
				// The keep-screen-on flag is only ever added in this file, so once one row binds
				// with the preference on, it stays on for this window.
				rushan = sp.getBoolean("rushan?", true);
				if (rushan)
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// With translation hidden, row backgrounds alternate by position parity: rows 0
				// and 2 get one tint, rows 1 and 3 the other. The favorite lookup is repeated so a
				// marked row still shows its own color.
				if (!Setting.isTranslationAllowed(getApplicationContext())) {
					tarjome.setVisibility(View.GONE);
					if (position % 2 == 0) {
						name.setBackgroundColor(Color.parseColor("#e7f8ff"));
						shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
						db.open();
						int idd = Integer.parseInt(books_list.get(position)
								.get("id").toString());
						int favv = db.getBookFavoriteState(idd);
						if (favv == 1)
							name.setBackgroundColor(Color.parseColor("#e3fede"));
						db.close();
					} else {
						name.setBackgroundColor(Color.parseColor("#f3ecd7"));
						shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
						db.open();
						int idd = Integer.parseInt(books_list.get(position)
								.get("id").toString());
						int favv = db.getBookFavoriteState(idd);
						if (favv == 1)
							name.setBackgroundColor(Color.parseColor("#e3fede"));
						db.close();
					}
				} else {
					tarjome.setVisibility(View.VISIBLE);
				}
				// The magh column is shown or hidden independently of the translation, following
				// Setting.isTranslationAllowed2.
				if (!Setting.isTranslationAllowed2(getApplicationContext())) {
					magh.setVisibility(View.GONE);
				} else {
					magh.setVisibility(View.VISIBLE);
				}
				return view;
			}

		};

		contentListView.setAdapter(adb);
		db.close();

		// Setting.isVer decides whether the list shows a vertical scroll bar.
		if (!Setting.isVer(getApplicationContext())) {
			contentListView.setVerticalScrollBarEnabled(false);
		}

		ImageView goImg = (ImageView) findViewById(R.id.goImg);
		goImg.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Go-to dialog: the window flags are cleared and the keyboard is forced visible so
				// the number field can take input at once.
				final Dialog popup = new Dialog(List_sureha.this,R.style.custt_dialog);
				popup.setContentView(R.layout.got);
				popup.setTitle("انتخاب آیه");
				Window window = popup.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setSoftInputMode(
	                      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				popup.show();
				// Stops playback and drops the completion listener, so the track that was playing
				// cannot finish and move positiono while the user is choosing a row.
				if (player.isPlaying()) {
					player.stop();
					player.setOnCompletionListener(null);
				}
				final EditText suresearch = (EditText) popup
						.findViewById(R.id.goEdt);
				suresearch.requestFocus();
				Button goe = (Button) popup.findViewById(R.id.goBtn);
				goe.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// The scroll runs 100 ms later and reads positiono when it fires, not when
						// it is posted. It therefore picks up the index set a few lines below in
						// this same click.
						timerDelayRunForScroll(100);
						String typed = suresearch.getText().toString().trim();
						// The 1 to 9 digit pattern keeps parseInt inside int range, since
						// 999999999 is below 2147483647. For a chapter of 7 rows, "3" selects
						// index 2, while "0", "8" and "abc" are rejected.
						if (typed.matches("[0-9]{1,9}") && Integer.parseInt(typed) >= 1 && Integer.parseInt(typed) <= books_list.size()) {
							// The user types a 1-based verse number and positiono is 0-based.
							// Text that is no verse of this chapter changes nothing.
							positiono = Integer.parseInt(typed) - 1;

							popup.dismiss();

						}

						suresearch.setText("");
						// sader runs even when the field held no verse, so it reloads the audio for
						// the current positiono.
						sader();
					}
				});

				suresearch
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// Unlike the button, the keyboard's Done action does nothing for
								// invalid text and leaves both the text and the dialog in place.
								// Returning true consumes the action either way.
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									String typed = suresearch.getText().toString().trim();
									if (typed.matches("[0-9]{1,9}") && Integer.parseInt(typed) >= 1 && Integer.parseInt(typed) <= books_list.size()) {
										timerDelayRunForScroll(100);
										positiono = Integer.parseInt(typed) - 1;

										suresearch.setText("");
										sader();
										popup.dismiss();
									}
								}
								return true;
							}
						});

			}

		});

		final ImageView play_button = (ImageView) findViewById(R.id.image33);
		play_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Toggles play and pause on the current player. After a start, the saved speed is
				// reapplied and autoStop installs the repeat-or-advance listener.
				if (player.isPlaying()) {
					player.pause();
					play_button.setImageResource(R.drawable.bt_pause);
				} else {
					player.start();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player.isPlaying())
						player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
					autoStop();
					play_button.setImageResource(R.drawable.bt_play);
				}

				// Opening and closing the current row's asset only probes that it exists. If it
				// does not, the dialog from layout ertegha appears, and its save button opens
				// Main.linkert through an ACTION_VIEW intent.
				try {
					AssetFileDescriptor afd = getAssets().openFd(
							(String) books_list.get(positiono).get("Sot"));
					afd.close();
				} catch (Exception e) {
					final Dialog dl = new Dialog(List_sureha.this,R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
					dl.show();
					Button ens = (Button) dl.findViewById(R.id.enss);
					Button save = (Button) dl.findViewById(R.id.savee);
					save.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent next = new Intent(Intent.ACTION_VIEW);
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

		ImageView ziad = (ImageView) findViewById(R.id.nexno);
		ziad.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// A value above 113 means the last chapter is already shown, so only a toast
				// appears.
				if (Page1 > 113) {
					Toast.makeText(getApplicationContext(), "سوره آخر",
							Toast.LENGTH_SHORT).show();
				} else {
					// Stops any playing audio; the stopped player is later released by sader.
					if (player.isPlaying()) {
						player.stop();
						player.reset();
					}
					db.open();
					// Page1 is incremented before the query so the new chapter's rows are fetched.
					Page1 += 1;
					books_list = db.getTableOfContentha(Page1 + "");
					// Same binding rules as the adapter built in onCreate, applied to the new
					// chapter's rows.
					SimpleAdapter ads = new SimpleAdapter(
							getBaseContext(), books_list,
							R.layout.row_ayat, from, to) {
						public View getView(int position,
								View convertView, ViewGroup parent) {
							View view = super.getView(position,
									convertView, parent);

							final TextView name = (TextView) view
									.findViewById(R.id.storyman);
							final TextView tarjome = (TextView) view
									.findViewById(R.id.tarjome);
							final TextView shomare = (TextView) view
									.findViewById(R.id.shomare);
							final TextView magh = (TextView) view
									.findViewById(R.id.magh);
							sp = getApplicationContext()
									.getSharedPreferences("Setting",
											MODE_PRIVATE);
							font = sp.getString("font?",
									"OsmanTaha");
							my_font = Typeface.createFromAsset(getAssets(), font
									+ ".ttf");
							size = sp.getInt("size", 20);
							space = sp.getInt("space", 1);
							trsize = sp.getInt("trsize", 20);
							trspace = sp.getInt("trspace", 1);
							color = sp.getInt("color",
									rgb(231, 248, 255));
							colorha = sp.getInt("colorha",
									Color.BLACK);
							colortarjome = sp.getInt("colortarjome",
									rgb(243, 236, 215));
							colorhatarjome = sp.getInt("colorhatarjome",
									Color.BLACK);
							name.setTextSize(size);
							name.setLineSpacing(space, 1);
							name.setTypeface(my_font);
							name.setTextColor(colorha);
							db.open();
							int id = Integer
									.parseInt(books_list.get(position)
											.get("id").toString());
							int fav = db
									.getBookFavoriteState(id);
							if (fav == 1)
								name.setBackgroundColor(Color
										.parseColor("#e3fede"));
							else
								name.setBackgroundColor(color);
							db.close();
							shomare.setTextSize(size);
							shomare.setBackgroundColor(color);
							shomare.setTextColor(colorha);
							shomare.setTypeface(Typeface
									.createFromAsset(getAssets(),
											"nazanin.ttf"));
							magh.setTextSize(size);
							tarjome.setTextSize(trsize);
							tarjome.setLineSpacing(trspace, 1);
							tarjome.setTextColor(colorhatarjome);
							tarjome.setBackgroundColor(colortarjome);
							rushan = sp.getBoolean("rushan?", true);
							if (rushan)
								getWindow().addFlags(
										WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							if (!Setting
									.isTranslationAllowed(getApplicationContext())) {
								tarjome.setVisibility(View.GONE);
								if (position % 2 == 0) {
									name.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									shomare.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									db.open();
									int idd = Integer.parseInt(books_list
											.get(position).get("id")
											.toString());
									int favv = db
											.getBookFavoriteState(idd);
									if (favv == 1)
										name.setBackgroundColor(Color
												.parseColor("#e3fede"));
									db.close();
								} else {
									name.setBackgroundColor(Color
											.parseColor("#f3ecd7"));
									shomare.setBackgroundColor(Color
											.parseColor("#f3ecd7"));
									db.open();
									int idd = Integer.parseInt(books_list
											.get(position).get("id")
											.toString());
									int favv = db
											.getBookFavoriteState(idd);
									if (favv == 1)
										name.setBackgroundColor(Color
												.parseColor("#e3fede"));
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
					// The title comes from the first row's "surex", so this needs the new chapter
					// to return at least one row.
					namesure.setText((String) books_list.get(0)
							.get("surex"));
					// positiono is reset before sader because sader indexes books_list with it. A
					// row index from a longer previous chapter could otherwise fall outside the
					// new list.
					positiono = 0;
					sader();
					db.close();
				}
			}
		});
		ImageView kam = (ImageView) findViewById(R.id.preno);
		kam.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Mirror of the next handler, moving down one chapter. At chapter 1 it only shows
				// a toast.
				if (Page1 > 1) {
					if (player.isPlaying()) {
						player.stop();
						player.reset();
					}
					db.open();
					Page1 -= 1;
					books_list = db.getTableOfContentha(Page1 + "");
					// Same binding rules again, for the previous chapter's rows.
					SimpleAdapter adf = new SimpleAdapter(
							getBaseContext(), books_list,
							R.layout.row_ayat, from, to) {
						@SuppressWarnings("deprecation")
						public View getView(int position,
								View convertView, ViewGroup parent) {
							View view = super.getView(position,
									convertView, parent);

							final TextView name = (TextView) view
									.findViewById(R.id.storyman);
							final TextView tarjome = (TextView) view
									.findViewById(R.id.tarjome);
							final TextView shomare = (TextView) view
									.findViewById(R.id.shomare);
							final TextView magh = (TextView) view
									.findViewById(R.id.magh);
							sp = getApplicationContext()
									.getSharedPreferences("Setting",
											MODE_PRIVATE);
							font = sp.getString("font?",
									"OsmanTaha");
							my_font = Typeface.createFromAsset(getAssets(), font
									+ ".ttf");
							size = sp.getInt("size", 20);
							space = sp.getInt("space", 1);
							trsize = sp.getInt("trsize", 20);
							trspace = sp.getInt("trspace", 1);
							color = sp.getInt("color",
									rgb(231, 248, 255));
							colorha = sp.getInt("colorha",
									Color.BLACK);
							colortarjome = sp.getInt("colortarjome",
									rgb(243, 236, 215));
							colorhatarjome = sp.getInt("colorhatarjome",
									Color.BLACK);
							name.setTextSize(size);
							name.setLineSpacing(space, 1);
							name.setTypeface(my_font);
							name.setTextColor(colorha);
							db.open();
							int id = Integer
									.parseInt(books_list.get(position)
											.get("id").toString());
							int fav = db
									.getBookFavoriteState(id);
							if (fav == 1)
								name.setBackgroundColor(Color
										.parseColor("#e3fede"));
							else
								name.setBackgroundColor(color);
							db.close();
							shomare.setTextSize(size);
							shomare.setBackgroundColor(color);
							shomare.setTextColor(colorha);
							shomare.setTypeface(Typeface
									.createFromAsset(getAssets(),
											"nazanin.ttf"));
							magh.setTextSize(size);
							tarjome.setTextSize(trsize);
							tarjome.setLineSpacing(trspace, 1);
							tarjome.setTextColor(colorhatarjome);
							tarjome.setBackgroundColor(colortarjome);
							rushan = sp.getBoolean("rushan?", true);
							if (rushan)
								getWindow().addFlags(
										WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							if (!Setting
									.isTranslationAllowed(getApplicationContext())) {
								tarjome.setVisibility(View.GONE);
								if (position % 2 == 0) {
									name.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									shomare.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									db.open();
									int idd = Integer.parseInt(books_list
											.get(position).get("id")
											.toString());
									int favv = db
											.getBookFavoriteState(idd);
									if (favv == 1)
										name.setBackgroundColor(Color
												.parseColor("#e3fede"));
									db.close();
								} else {
									name.setBackgroundColor(Color
											.parseColor("#f3ecd7"));
									shomare.setBackgroundColor(Color
											.parseColor("#f3ecd7"));
									db.open();
									int idd = Integer.parseInt(books_list
											.get(position).get("id")
											.toString());
									int favv = db
											.getBookFavoriteState(idd);
									if (favv == 1)
										name.setBackgroundColor(Color
												.parseColor("#e3fede"));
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
					namesure.setText((String) books_list.get(0)
							.get("surex"));
					positiono = 0;
					sader();
					db.close();

				} else {
					Toast.makeText(getApplicationContext(), "سوره اول",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		ImageView rep = (ImageView) findViewById(R.id.rep);
		rep.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Repeat dialog: each option stores its number minus one in maxCount and resets
				// count. For example, "5" gives maxCount 4, so a row plays once and then four more
				// times.
				final Dialog popup = new Dialog(List_sureha.this,R.style.custt_dialog);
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
									// The one-play option leaves count as it is. A leftover count
									// is at least 0, so the next completion fails count <
									// maxCount, advances and resets count to 0.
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
		contentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// positiono is set first so that both the failure dialog and the
						// completion listener act on the tapped row.
						positiono = position;
						player.reset();
						if (player.isPlaying())
							player.stop();
						db.open();
						try {
							// A new player is created for every tap; the previous one is released
							// here.
							player.release();
							player = new MediaPlayer();
							// A missing asset throws from openFd. The catch then shows the ertegha
							// dialog and leaves the new player unprepared.
							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono).get("Sot"));
							if (afd != null) {
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								// prepare is synchronous, so start can follow at once; the saved
								// speed is applied before starting.
								player.prepare();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									player.setPlaybackParams(player
											.getPlaybackParams().setSpeed(speed));
								}
								player.start();
							} else {
								player.stop();
							}
						} catch (Exception e) {
							final Dialog dl = new Dialog(List_sureha.this,R.style.custt_dialog);
							dl.setContentView(R.layout.ertegha);
							dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
							dl.show();
							Button ens = (Button) dl.findViewById(R.id.enss);
							Button save = (Button) dl.findViewById(R.id.savee);
							save.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent next = new Intent(Intent.ACTION_VIEW);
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
						// Same repeat-or-advance chain as sader's listener, but it always starts
						// playback and does not consult Setting.isAuto.
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								player.reset();
								if (player.isPlaying())
									player.stop();
								try {
									player.release();
									player = new MediaPlayer();
									if (player != null) {
										// Replays the same row while count is below maxCount. With
										// maxCount 2, completions bring count to 1, then 2, and
										// the third completion advances.
										if (count < maxCount) {
											count += 1;
											AssetFileDescriptor afd = getAssets()
													.openFd(
															(String) books_list
																	.get(positiono)
																	.get("Sot"));
											if (afd != null) {
												player.setDataSource(
														afd.getFileDescriptor(),
														afd.getStartOffset(),
														afd.getLength());
												afd.close();
												player.prepare();
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
													player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
												}
												player.start();
											} else {
												player.stop();
											}
										} else {
											count = 0;
											// After the last row, positiono passes the end and get
											// throws. The catch clamps it back: with 7 rows, index
											// 6 finishes, positiono becomes 7, get(7) fails, and
											// positiono returns to 6 with the new player left
											// unprepared.
											positiono += 1;
											AssetFileDescriptor afd = getAssets()
													.openFd(
															(String) books_list
																	.get(positiono)
																	.get("Sot"));
											if (afd != null) {
												player.setDataSource(
														afd.getFileDescriptor(),
														afd.getStartOffset(),
														afd.getLength());
												afd.close();
												player.prepare();
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
													player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
												}
												player.start();
											} else {
												player.stop();
											}
										}
									}
									// Scrolls the list to the row that just started.
									timerDelayRunForScroll(100);
								} catch (Exception e) {
									positiono = Math.min(positiono, books_list.size() - 1);
								}
								// player now refers to a new instance, so the same listener object
								// is registered on it again. This keeps the chain going for each
								// row.
								player.setOnCompletionListener(this);
							}
						});
						db.close();

					}

				});
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Requests audio focus once, when the screen is created.
		stopCall();
		ImageView seda = (ImageView) findViewById(R.id.seda);
		seda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initControls();
			}
		});
		// Long press flips a row's favorite state between 0 and 1 and recolors only that row's
		// text view. Returning true stops a normal click from firing as well.
		contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
							View vi, final int pos, long arg3) {
						final TextView name = (TextView) vi
								.findViewById(R.id.storyman);
						db.open();
						int id = Integer.parseInt(books_list.get(pos).get("id")
								.toString());
						int fav = db.getBookFavoriteState(id);
						if (fav == 1) {
							db.setBookFavoriteState(id, 0);
							Toast.makeText(getApplicationContext(),
									"از لیست نشانه گذاری حذف شد",
									Toast.LENGTH_SHORT).show();
							// An unmarked row gets the plain color value, whatever parity tint
							// getView gave it.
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
		sizefull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fullscreen hides the two toolbar layouts and swaps the icon; the second press
				// restores them.
				if (fullscreen) {
					fullscreen = false;
					Toast.makeText(getApplicationContext(), "از تمام صفحه خارج شد",
							Toast.LENGTH_SHORT).show();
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
		ImageView speedImg = (ImageView) findViewById(R.id.speed);
		speedImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog popup = new Dialog(List_sureha.this,R.style.custt_dialog);
				popup.setContentView(R.layout.speed);
				popup.setTitle("تنظیم سرعت");
				// Below API 23 the dialog is never shown and only a toast appears, so its radio
				// listener cannot fire there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					popup.show();
				}else {
					Toast.makeText(getApplicationContext(), "ویژگی تنظیم سرعت در اندروید 6 به پایین پشتیبانی نمی شود", Toast.LENGTH_LONG).show();
				}
				RadioGroup radioGroup = (RadioGroup) popup
						.findViewById(R.id.rdSpeed);
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The editor writes to the same "keySpeed" file read in onCreate, so the
						// choice survives restarts.
						SharedPreferences.Editor editor = sharedPre.edit();
						if (checkedId == R.id.rd1) {
							Toast.makeText(getApplicationContext(),
									"سرعت فوق العاده آرام تنظیم شد", Toast.LENGTH_LONG).show();
							// A new speed takes effect immediately only if audio is playing.
							// Otherwise it is applied the next time playback starts.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								speed = 0.31f;
								if (player.isPlaying()) player.setPlaybackParams(player
										.getPlaybackParams().setSpeed(speed));
							}
							editor.putFloat("speed", speed);
							editor.commit();
						} else if (checkedId == R.id.rd2) {
							Toast.makeText(getApplicationContext(),
									"سرعت خیلی آرام تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								speed = 0.55f;
								if (player.isPlaying()) player.setPlaybackParams(player
										.getPlaybackParams().setSpeed(speed));
								editor.putFloat("speed", speed);
								editor.commit();
							}
						} else if (checkedId == R.id.rd3) {
							Toast.makeText(getApplicationContext(),
									"سرعت آرام تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								speed = 0.75f;
								if (player.isPlaying()) player.setPlaybackParams(player
										.getPlaybackParams().setSpeed(speed));
								editor.putFloat("speed", speed);
								editor.commit();
							}
						} else if (checkedId == R.id.rd4) {
							Toast.makeText(getApplicationContext(),
									"سرعت معمولی تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								speed = 1.0f;
								if (player.isPlaying()) player.setPlaybackParams(player
										.getPlaybackParams().setSpeed(speed));
								editor.putFloat("speed", speed);
								editor.commit();
							}
						} else if (checkedId == R.id.rd5) {
							Toast.makeText(getApplicationContext(),
									"سرعت سریع تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								speed = 1.25f;
								if (player.isPlaying()) player.setPlaybackParams(player
										.getPlaybackParams()
										.setSpeed(speed));
								editor.putFloat("speed", speed);
								editor.commit();
							}
						} else if (checkedId == R.id.rd6) {
							Toast.makeText(getApplicationContext(),
									"سرعت خیلی سریع تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								speed = 1.51f;
								if (player.isPlaying()) player.setPlaybackParams(player
										.getPlaybackParams()
										.setSpeed(speed));
								editor.putFloat("speed", speed);
								editor.commit();
							}
						}else if (checkedId == R.id.rd7) {
							Toast.makeText(getApplicationContext(), "سرعت فوق العاده سریع تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								speed = 1.75f;
								if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams()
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
			public void onClick(View view) {
				// Skips ahead 5 s, capped at the track length. At 58000 ms of a 60000 ms track,
				// 63000 exceeds the length, so it seeks to 60000.
				int currentPosition = player.getCurrentPosition();
				if ((currentPosition + seekuptime) <= player.getDuration()) {
					player.seekTo(currentPosition + seekuptime);
				} else {
					player.seekTo(player.getDuration());
				}
			}
		});
		final ImageView imgaghabs = (ImageView) findViewById(R.id.imgaghabs);
		imgaghabs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Skips back 5 s, floored at zero. At 3000 ms, the result -2000 is below zero, so
				// it seeks to 0.
				int currentPosition = player.getCurrentPosition();
				if ((currentPosition - seekbacktime) >= 0) {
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
				// Stores the current row's id and chapter under "lastpos", the same keys
				// onBackPressed writes, before opening Setting and ending the process.
				int idt = Integer.parseInt(books_list.get(positiono).get("id")
						.toString());
				String strSure = (String) books_list.get(positiono).get(
						"Chapter");
				SharedPreferences sharePre = getSharedPreferences("lastpos",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePre.edit();
				editor.putInt("possure", idt);
				editor.putString("lastsure", strSure);
				editor.commit();

				Intent setIntent = new Intent(List_sureha.this, Setting.class);
				startActivity(setIntent);
				// commit above is synchronous, so the position is written before System.exit stops
				// the process.
				System.exit(0);
			}
		});
	}

	/**
	 * Selects row positiono after the given delay. The Handler is bound to the calling thread's
	 * looper, and any exception from setSelection is swallowed.
	 */
	public void timerDelayRunForScroll(long time) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					contentListView.setSelection(positiono);
				} catch (Exception e) {
				}
			}
		}, time);
	}

	/**
	 * Releases any previous player and prepares the asset for row positiono. It starts playback
	 * only when Setting.isAuto is true, then starts the seek-bar refresh. Exceptions are
	 * swallowed, so a missing asset leaves an unprepared player. The completion listener is
	 * attached outside the try, so it is set even then.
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
				// When auto-play is off, the track is prepared but waits for the play button.
				if (Setting.isAuto(getApplicationContext())) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
					}
					player.start();
				}
				seekUpdation();
			} else {
				player.stop();
			}
		} catch (Exception e) {
		}
		// Completion chain for sader. It replays the row while count < maxCount, otherwise
		// advances positiono, and obeys Setting.isAuto for every new track.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				player.reset();
				if (player.isPlaying())
					player.stop();
				try {
					player.release();
					player = new MediaPlayer();
					if (player != null) {
						if (count < maxCount) {
							count += 1;
							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono).get("Sot"));
							if (afd != null) {
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();
								if (Setting.isAuto(getApplicationContext())) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
									}
									player.start();
								}
							} else {
								player.stop();
							}
						} else {
							count = 0;
							// Moving past the last row throws at get; the catch below clamps
							// positiono to the last index.
							positiono += 1;
							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono).get("Sot"));
							if (afd != null) {
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();
								if (Setting.isAuto(getApplicationContext())) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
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
				// Re-registers the same listener on the new player so the chain continues.
				player.setOnCompletionListener(this);
			}
		});
	}

	/**
	 * Installs the repeat-or-advance chain used after a manual play. Unlike sader's, it always
	 * starts the next track.
	 */
	public void autoStop() {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@SuppressLint("NewApi")
			@Override
			public void onCompletion(MediaPlayer mp) {
				player.reset();
				if (player.isPlaying())
					player.stop();
				try {
					player.release();
					player = new MediaPlayer();
					if (player != null) {
						if (count < maxCount) {
							count += 1;
							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono).get("Sot"));
							if (afd != null) {
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									player.setPlaybackParams(player
											.getPlaybackParams().setSpeed(speed));
								}
								player.start();
							} else {
								player.stop();
							}
						} else {
							count = 0;
							// Advancing resets count so the next row gets its full set of repeats.
							positiono += 1;
							AssetFileDescriptor afd = getAssets().openFd(
									(String) books_list.get(positiono).get("Sot"));
							if (afd != null) {
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									player.setPlaybackParams(player
											.getPlaybackParams().setSpeed(speed));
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
				// Re-registers on the replacement player, as in the other chains.
				player.setOnCompletionListener(this);
			}
		});
	}

	/**
	 * Volume dialog. The bar's range is 0 to the music stream's maximum, it starts at the current
	 * volume, and each change is applied directly with no system volume UI, since the flags are 0.
	 */
	private void initControls() {
		final Dialog popup = new Dialog(List_sureha.this,R.style.custt_dialog);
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
					public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
						audioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, progress, 0);
					}
				});
	}
	/**
	 * Requests permanent media focus. On API 26 and above it builds an AudioFocusRequest that
	 * accepts delayed gain and records the outcome in the two flags. Older versions use the
	 * stream-based request. Failures are printed, not rethrown.
	 */
	@SuppressLint("NewApi")
	public void stopCall() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				playbackAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_MEDIA)
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
						.build();
				focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
						.setAudioAttributes(playbackAttributes)
						.setAcceptsDelayedFocusGain(true)
						.setOnAudioFocusChangeListener(afChangeListener)
						.build();
				int res = audioManager.requestAudioFocus(focusRequest);
				// The result is granted, failed or delayed. Delayed sets playbackDelayed and
				// leaves playback unauthorized until afChangeListener reports a change.
				synchronized (focusLock) {
					if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
						playbackNowAuthorized = false;
					} else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						playbackNowAuthorized = true;
					} else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
						playbackDelayed = true;
						playbackNowAuthorized = false;
					}
				}
			}else {
				audioManager.requestAudioFocus(afChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Looks up the seek bar on every call and hides it in favor of viSeek when Setting.isNav is
	 * false. It copies the player's duration and position into the bar, then posts run again so
	 * the bar refreshes every 100 ms.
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
			public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
				// Only drags by the user seek the player; the progress updates made by this method
				// itself pass fromUser false and are ignored.
				if (fromUser) {
					player.seekTo(progress);
					seek_bar.setProgress(progress);
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		int idt = Integer.parseInt(books_list.get(positiono).get("id")
				.toString());
		String strSure = (String) books_list.get(positiono).get("Chapter");
		SharedPreferences sharePre = getSharedPreferences("lastpos",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putInt("possure", idt);
		editor.putString("lastsure", strSure);
		editor.commit();
		System.exit(0);
	}
	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {
		super.onDestroy();
		seekHandler.removeCallbacks(run);
		player.release();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			audioManager.abandonAudioFocusRequest(focusRequest);
		}else {
			audioManager.abandonAudioFocus(afChangeListener);
		}
	}
}
