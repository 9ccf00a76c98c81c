/*
 * Displays the rows of one juz, fetched with database.getTableOfjozha, in a ListView and plays
 * each row's audio asset, named by its "Sot" column, through one shared MediaPlayer field. The
 * index positiono is the state every path shares: onCreate derives it from the "id" extra, row
 * clicks and the next/previous juz buttons set it, the completion listeners installed by sader,
 * autoStop and the row-click handler advance it, and timerDelayRunForScroll scrolls the list to
 * it. Each of those listeners replays the current row until count reaches maxCount, then moves
 * positiono on by one and reinstalls itself on the new player. Playback speed is kept in the
 * "keySpeed" preferences, and the current row's id and juz are saved to "lastpos" before the
 * process exits. Audio focus is requested in onCreate through stopCall and abandoned in onDestroy.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import java.util.Objects;

public class lastJuz extends Activity {

    /**
     * Handle to the "Setting" preferences; each adapter's getView reassigns it before reading the
     * display options.
     */
    private SharedPreferences sp;
    /**
     * Header labels: namesure shows the juz value, and namejox shows the "surex" column of
     * whichever row is current, updated each time a new row starts playing.
     */
    TextView namesure, namejox;
    private ListView contentListView;
    private database db;
    /**
     * Asset font name without the ".ttf" suffix, read from the "font?" key with "OsmanTaha" as the
     * default.
     */
    String font;
    /**
     * Rows of the juz on screen, each a map read by the keys "id", "Juz", "surex" and "Sot" plus
     * the adapter keys. The next/previous buttons replace it, and all getView overrides and
     * listeners read the field at call time, so they always see the current juz.
     */
    private List<HashMap<String, Object>> books_list;
    /**
     * Style values cached from preferences on every getView call; color is also reused by the
     * long-click handler to restore a row's background when its favorite mark is removed.
     */
    public int color, colortarjome;
    public int size, space, trsize, trspace;
    public int colorha, colorhatarjome;
    Typeface my_font;
    /**
     * The only player; every track change releases it and assigns a new instance, so the listeners
     * work on this field rather than on the MediaPlayer passed to onCompletion.
     */
    private MediaPlayer player;
    /**
     * Index into books_list of the row being played or prepared; it starts at 0 and is corrected
     * in onCreate from the "id" extra.
     */
    int positiono;
    /**
     * Keep-screen-on preference ("rushan?", default true), reread in getView.
     */
    boolean rushan;
    SeekBar seek_bar;
    /**
     * Pauses on both permanent and transient focus loss; any other focus change, including
     * regaining focus, leaves the player as it is, so playback does not resume by itself.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        @SuppressLint("NewApi")
        public void onAudioFocusChange(int focusChange) {

            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                player.pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                player.pause();
            }
        }
    };
    /**
     * Drives the seek-bar refresh: seekUpdation posts run here every 100 ms, and onDestroy removes
     * it.
     */
    Handler seekHandler = new Handler();
    private AudioManager audioManager = null;
    /**
     * Toggled by the sizefull button; true while the two toolbar layouts are hidden.
     */
    private boolean fullscreen = false;
    /**
     * Playback rate loaded from "keySpeed" and rewritten by the speed dialog; it is applied
     * through setPlaybackParams only on API 23 and later.
     */
    private float speed = 1.0f;
    /**
     * Number of extra plays of the current row: choosing rb3 sets maxCount 2, and with count
     * starting at 0 the row plays, replays at count 1 and again at count 2, then 2 < 2 fails and
     * playback advances, giving three plays in all.
     */
    private int maxCount = 0;
    /**
     * Replays done so far for the current row; it is only ever set to 0 or incremented, so it
     * stays non-negative, and it goes back to 0 whenever positiono advances.
     */
    private int count = 0;
    /**
     * Current juz number as an int; the next button refuses above 29 and the previous button below
     * 2, keeping it within 1 to 30.
     */
    int Page1;
    /**
     * Built by stopCall on API 26 and later; onDestroy needs the same focusRequest instance to
     * abandon focus.
     */
    AudioAttributes playbackAttributes;
    AudioFocusRequest focusRequest;
    final Object focusLock = new Object();

    /**
     * Written by stopCall under focusLock from the result of requestAudioFocus.
     */
    boolean playbackDelayed = false;
    boolean playbackNowAuthorized = false;

    /**
     * Requires the launching intent to carry "Juz" as a numeric string and "id" as an int; the
     * first is parsed into Page1 and picks the rows, the second picks the starting row.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_ayat);

        contentListView = (ListView) findViewById(R.id.tblstory);
        namesure = (TextView) findViewById(R.id.namesure);
        TextView sabeti = (TextView) findViewById(R.id.sabeti);
        TextView motaghayer = (TextView) findViewById(R.id.motaghayer);
        motaghayer.setText("جز");
        namejox = (TextView) findViewById(R.id.namejox);

        // The database is opened around each batch of reads and closed afterwards; getView and the
        // listeners open and close it again themselves.
        db = new database(getBaseContext());

        Bundle data = getIntent().getExtras();

        db.open();


        // A non-numeric "Juz" extra throws NumberFormatException here, before any view is filled.
        Page1 = Integer.parseInt(data.getString("Juz"));
        books_list = db.getTableOfjozha(data.getString("Juz"));
        String name=data.getString("Juz");
        namesure.setText(name);

        int idm = data.getInt("id");
        // positiono is still its default 0 here, so idn is the id of the first row of the juz.
        int idn = Integer.parseInt(books_list.get(positiono).get("id").toString());

        // Turns the absolute id into a list index by its offset from the first row: with a first
        // row id of 148 and an "id" extra of 150, positiono becomes 2.
        positiono = idm - idn;
        namejox.setText((String) books_list.get(positiono).get("surex"));

        // Each header label gets its own Typeface loaded from the same asset.
        namesure.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        namejox.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        motaghayer.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        sabeti.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

        // sharedPre is also captured by the speed dialog listener, which writes the chosen speed
        // back under the same "speed" key.
        SharedPreferences sharedPre = getSharedPreferences("keySpeed", Context.MODE_PRIVATE);
        speed = sharedPre.getFloat("speed", speed);

        // sader creates the MediaPlayer before it opens the asset, so player is non-null from here
        // on even when the asset is missing; the button listeners below rely on that.
        sader();

        final ImageView play_button = (ImageView) findViewById(R.id.image33);
        play_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Toggles playback; after a start the speed is applied only if the player is
                // actually playing, and autoStop installs a completion listener that always starts
                // the next track.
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

                // Probes whether the current row's asset exists by opening and closing it; this
                // runs after the toggle whichever branch was taken, and a missing asset shows the
                // ertegha dialog.
                try {
                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                    afd.close();
                } catch (Exception er) {

                    final Dialog dl = new Dialog(lastJuz.this, R.style.custt_dialog);
                    dl.setContentView(R.layout.ertegha);
                    dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
                    dl.show();

                    Button ens = (Button) dl.findViewById(R.id.enss);
                    Button save = (Button) dl.findViewById(R.id.savee);

                    save.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {

                            // The save button opens Main.linkert with an ACTION_VIEW intent; the
                            // ens button only cancels the dialog.
                            Intent next = new Intent(Intent.ACTION_VIEW);
                            next.setData(Uri.parse(Main.linkert));
                            startActivity(next);

                        }
                    });

                    ens.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            dl.cancel();
                        }
                    });

                }

            }
        });

        // Maps row keys to view ids in row_ayat; both arrays are final so that the three anonymous
        // adapters can capture them.
        final String[] from = new String[]{"Arabic", "Verse", "Trans", "magham"};
        final int[] to = new int[]{R.id.storyman, R.id.shomare, R.id.tarjome, R.id.magh};
        // Each getView rereads every style preference, so changes made in Setting show up as rows
        // are rebound. The Arabic text background is chosen in this order: the favorite color
        // #e3fede wins, otherwise color, and when translation is hidden an even/odd alternation of
        // two fixed colors replaces color.
        SimpleAdapter adb = new SimpleAdapter(getBaseContext(), books_list, R.layout.row_ayat, from, to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView name = view.findViewById(R.id.storyman);
                TextView tarjome = view.findViewById(R.id.tarjome);
                TextView shomare = view.findViewById(R.id.shomare);
                TextView magh = view.findViewById(R.id.magh);

                sp = getApplicationContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                font = sp.getString("font?", "OsmanTaha");
                my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                size = sp.getInt("size", 20);
                space = sp.getInt("space", 1);
                trsize = sp.getInt("trsize", 20);
                trspace = sp.getInt("trspace", 1);
                color = sp.getInt("color", android.graphics.Color.rgb(231, 248, 255));
                colorha = sp.getInt("colorha", android.graphics.Color.rgb(0, 0, 0));
                colortarjome = sp.getInt("colortarjome", android.graphics.Color.rgb(243, 236, 215));
                colorhatarjome = sp.getInt("colorhatarjome", android.graphics.Color.rgb(0, 0, 0));


                name.setTextSize(size);
                name.setLineSpacing(space, 1);
                name.setTypeface(my_font);
                name.setTextColor(colorha);

                // The favorite lookup opens and closes the database for every row bound.
                db.open();
                int id = Integer.parseInt(Objects.requireNonNull(books_list.get(position).get("id")).toString());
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
                tarjome.setLineSpacing(trspace, 1);
                tarjome.setTextColor(colorhatarjome);
                tarjome.setBackgroundColor(colortarjome);

                // The keep-screen-on flag is only added here, once per bound row while the
                // preference is true.
                rushan = sp.getBoolean("rushan?", true);
                if (rushan) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // With translation hidden, rows alternate: position 0 gets #e7f8ff, position 1
                // gets #f3ecd7, and so on, and a favorite row's Arabic text is repainted #e3fede
                // over that.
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

                // The magh column follows Setting.isTranslationAllowed2 independently of the
                // translation switch above.
                if (!Setting.isTranslationAllowed2(getApplicationContext())) {
                    magh.setVisibility(View.GONE);
                } else {
                    magh.setVisibility(View.VISIBLE);
                }


                return view;
            }
        };

        // The database can be closed right after the adapter is set because getView opens it again
        // on demand.
        contentListView.setAdapter(adb);
        db.close();

        // Scrollbar stays visible only when Setting.isVer returns true.
        if (!(Setting.isVer(getApplicationContext()))) {
            contentListView.setVerticalScrollBarEnabled(false);
        }

        // Moves to the next juz: stops the player if it is playing, loads the rows for Page1 + 1,
        // installs an adapter that renders exactly like adb, and restarts at row 0. Page1 > 29
        // means juz 30 is the last one.
        ImageView ziad = (ImageView) findViewById(R.id.nexno);
        ziad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if (Page1 > 29) {
                    Toast.makeText(getApplicationContext(), "جز آخر", Toast.LENGTH_SHORT).show();
                } else {
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }

                    db.open();

                    Page1 = Page1 + 1;
                    books_list = db.getTableOfjozha(Page1 + "");

                    // Same rendering as adb; it is rebuilt so that it is backed by the newly
                    // fetched books_list.
                    SimpleAdapter ads = new SimpleAdapter(getBaseContext(),
                            books_list, R.layout.row_ayat, from, to) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);

                            TextView name = view.findViewById(R.id.storyman);
                            TextView tarjome = view.findViewById(R.id.tarjome);
                            TextView shomare = view.findViewById(R.id.shomare);
                            TextView magh = view.findViewById(R.id.magh);

                            sp = getApplicationContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            trsize = sp.getInt("trsize", 20);
                            trspace = sp.getInt("trspace", 1);
                            color = sp.getInt("color", android.graphics.Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", android.graphics.Color.rgb(0, 0, 0));
                            colortarjome = sp.getInt("colortarjome", android.graphics.Color.rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", android.graphics.Color.rgb(0, 0, 0));


                            name.setTextSize(size);
                            name.setLineSpacing(space, 1);
                            name.setTypeface(my_font);
                            name.setTextColor(colorha);

                            db.open();
                            int id = Integer.parseInt(Objects.requireNonNull(books_list.get(position).get("id")).toString());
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
                            tarjome.setLineSpacing(trspace, 1);
                            tarjome.setTextColor(colorhatarjome);
                            tarjome.setBackgroundColor(colortarjome);

                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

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

                            if (!Setting.isTranslationAllowed2(getApplicationContext())) {
                                magh.setVisibility(View.GONE);
                            } else {
                                magh.setVisibility(View.VISIBLE);
                            }


                            return view;
                        }
                    };

                    contentListView.setAdapter(ads);

                    // Both headers are taken from the first row of the new list, which assumes the
                    // list is not empty.
                    namesure.setText((String) books_list.get(0).get("Juz"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    // positiono must be reset before sader, because sader loads the asset at
                    // positiono.
                    positiono = 0;
                    sader();

                    db.close();
                }

            }

        });
        // Moves to the previous juz with the same steps as the next button; Page1 > 1 keeps juz 1
        // as the lower bound.
        ImageView kam = (ImageView) findViewById(R.id.preno);
        kam.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (Page1 > 1) {
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }

                    db.open();
                    Page1 = Page1 - 1;

                    books_list = db.getTableOfjozha(Page1 + "");

                    // Same rendering as adb, bound to the newly fetched list.
                    SimpleAdapter adf = new SimpleAdapter(getBaseContext(),
                            books_list, R.layout.row_ayat, from, to) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);

                            TextView name = view.findViewById(R.id.storyman);
                            TextView tarjome = view.findViewById(R.id.tarjome);
                            TextView shomare = view.findViewById(R.id.shomare);
                            TextView magh = view.findViewById(R.id.magh);

                            sp = getApplicationContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            trsize = sp.getInt("trsize", 20);
                            trspace = sp.getInt("trspace", 1);
                            color = sp.getInt("color", android.graphics.Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", android.graphics.Color.rgb(0, 0, 0));
                            colortarjome = sp.getInt("colortarjome", android.graphics.Color.rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", android.graphics.Color.rgb(0, 0, 0));


                            name.setTextSize(size);
                            name.setLineSpacing(space, 1);
                            name.setTypeface(my_font);
                            name.setTextColor(colorha);

                            db.open();
                            int id = Integer.parseInt(Objects.requireNonNull(books_list.get(position).get("id")).toString());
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
                            tarjome.setLineSpacing(trspace, 1);
                            tarjome.setTextColor(colorhatarjome);
                            tarjome.setBackgroundColor(colortarjome);

                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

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

                            if (!Setting.isTranslationAllowed2(getApplicationContext())) {
                                magh.setVisibility(View.GONE);
                            } else {
                                magh.setVisibility(View.VISIBLE);
                            }


                            return view;
                        }
                    };

                    contentListView.setAdapter(adf);

                    // Headers come from row 0 of the new list, and positiono is reset to 0 before
                    // sader prepares that row.
                    namesure.setText((String) books_list.get(0).get("Juz"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    positiono = 0;
                    sader();

                    db.close();
                } else {

                    Toast.makeText(getApplicationContext(), "جز اول", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Repeat dialog: each choice sets maxCount to the shown number minus one and clears count.
        // rb1 sets maxCount 0 without clearing count, which is harmless because count < 0 never
        // holds, so the next completion advances and resets count.
        ImageView rep = (ImageView) findViewById(R.id.rep);
        rep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                final Dialog popup = new Dialog(lastJuz.this, R.style.custt_dialog);
                popup.setContentView(R.layout.repeat);
                popup.setTitle("تنظیم تکرار");
                popup.show();

                RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdRepeat);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rb1) {
                            Toast.makeText(getApplicationContext(), "1 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 0;
                        } else if (checkedId == R.id.rb2) {
                            Toast.makeText(getApplicationContext(), "2 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 1;
                            count = 0;
                        } else if (checkedId == R.id.rb3) {
                            Toast.makeText(getApplicationContext(), "3 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 2;
                            count = 0;
                        } else if (checkedId == R.id.rb4) {
                            Toast.makeText(getApplicationContext(), "4 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 3;
                            count = 0;
                        } else if (checkedId == R.id.rb5) {
                            Toast.makeText(getApplicationContext(), "5 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 4;
                            count = 0;
                        } else if (checkedId == R.id.rb6) {
                            Toast.makeText(getApplicationContext(), "6 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 5;
                            count = 0;
                        } else if (checkedId == R.id.rb7) {
                            Toast.makeText(getApplicationContext(), "7 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 6;
                            count = 0;
                        } else if (checkedId == R.id.rb8) {
                            Toast.makeText(getApplicationContext(), "8 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 7;
                            count = 0;
                        } else if (checkedId == R.id.rb9) {
                            Toast.makeText(getApplicationContext(), "9 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 8;
                            count = 0;
                        } else if (checkedId == R.id.rb10) {
                            Toast.makeText(getApplicationContext(), "10 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 9;
                            count = 0;
                        } else if (checkedId == R.id.rb15) {
                            Toast.makeText(getApplicationContext(), "15 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 14;
                            count = 0;
                        } else if (checkedId == R.id.rb20) {
                            Toast.makeText(getApplicationContext(), "20 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 19;
                            count = 0;
                        } else if (checkedId == R.id.rb30) {
                            Toast.makeText(getApplicationContext(), "30 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 29;
                            count = 0;
                        } else if (checkedId == R.id.rb40) {
                            Toast.makeText(getApplicationContext(), "40 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 39;
                            count = 0;
                        }
                    }
                });


            }
        });

        // Playing a tapped row: positiono becomes the clicked position, the old player is reset
        // and released, and a new one is loaded with that row's asset, set to the saved speed and
        // started at once, without checking Setting.isAuto. A missing asset makes openFd throw,
        // which shows the ertegha dialog.
        contentListView.setOnItemClickListener(
                (parent, view, position, id) -> {

                    positiono = position;
                    player.reset();
                    if (player.isPlaying()) {
                        player.stop();
                    }

                    db.open();
                    try {

                        // Release before reassigning, because a MediaPlayer holds native resources
                        // until it is released.
                        player.release();
                        player = new MediaPlayer();
                        final AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                        if (afd != null) {
                            namejox.setText((String) books_list.get(positiono).get("surex"));

                            // An asset descriptor points into the APK file, so the offset and
                            // length are needed to play only this asset's bytes.
                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            player.prepare();
                            if (Build.VERSION.SDK_INT >= 23) {
                                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            }
                            player.start();

                        } else {
                            player.stop();
                        }
                    } catch (Exception er) {

                        final Dialog dl = new Dialog(lastJuz.this, R.style.custt_dialog);
                        dl.setContentView(R.layout.ertegha);
                        dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
                        dl.show();

                        Button ens = (Button) dl.findViewById(R.id.enss);
                        Button save = (Button) dl.findViewById(R.id.savee);

                        save.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View arg0) {

                                Intent next = new Intent(Intent.ACTION_VIEW);
                                next.setData(Uri.parse(Main.linkert));
                                startActivity(next);
                            }
                        });

                        ens.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View arg0) {
                                dl.cancel();
                            }
                        });

                    }

                    // Same repeat-then-advance logic as sader's listener, but it always starts
                    // playback. It reads the field player rather than mp, because the field is
                    // replaced with a new instance on every track.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.reset();
                            if (player.isPlaying()) {
                                player.stop();
                            }

                            try {

                                player.release();
                                player = new MediaPlayer();
                                // The new instance is never null here, so this block always runs.
                                if (player != null) {

                                    // Repeat branch: the same row is loaded into the fresh player,
                                    // and count records one more replay.
                                    if (count < maxCount) {

                                        count = count + 1;
                                        AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                                        if (afd != null) {
                                            namejox.setText((String) books_list.get(positiono).get("surex"));
                                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                            afd.close();
                                            player.prepare();
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                            }
                                            player.start();
                                        } else {
                                            player.stop();
                                        }

                                    } else {

                                        // Advance branch: after the last row, get(positiono)
                                        // throws IndexOutOfBoundsException, so the catch below
                                        // takes over. For a list of 7 rows, positiono goes 6 to 7,
                                        // the get throws, and Math.min(7, 6) restores 6, leaving a
                                        // fresh player with no source and stopping the chain.
                                        count = 0;
                                        positiono = positiono + 1;
                                        AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                                        if (afd != null) {
                                            namejox.setText((String) books_list.get(positiono).get("surex"));

                                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                            afd.close();
                                            player.prepare();
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                            }
                                            player.start();
                                        } else {
                                            player.stop();
                                        }
                                    }
                                }

                                // Scrolls the list to the new positiono after 100 ms.
                                timerDelayRunForScroll(100);

                            } catch (Exception ignored) {
                                positiono = Math.min(positiono, books_list.size() - 1);

                            }

                            // A new MediaPlayer starts with no completion listener, so this one
                            // must be attached again; without it the chain would end after one
                            // track.
                            player.setOnCompletionListener(this);
                        }
                    });

                    db.close();
                }
        );


        // Hardware volume keys then adjust the music stream, which is the stream initControls
        // controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Audio focus is requested once per activity creation, not on each play.
        stopCall();

        ImageView seda = (ImageView) findViewById(R.id.seda);
        seda.setOnClickListener(view -> initControls());

        // Toggles the row's favorite flag in the database and repaints its Arabic text at once:
        // #e3fede when marked, color when unmarked. Returning true consumes the long press so the
        // click listener does not also start playback.
        contentListView.setOnItemLongClickListener(
                (arg0, vi, pos, arg3) -> {
                    TextView ayaName = vi.findViewById(R.id.storyman);

                    db.open();
                    int id = Integer.parseInt(Objects.requireNonNull(books_list.get(pos).get("id")).toString());
                    if (db.getBookFavoriteState(id) == 1) {
                        db.setBookFavoriteState(id, 0);
                        Toast.makeText(getApplicationContext(), "از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT).show();
                        ayaName.setBackgroundColor(color);
                    } else {
                        db.setBookFavoriteState(id, 1);
                        Toast.makeText(getApplicationContext(), "به لیست نشانه گذاری اضافه شد", Toast.LENGTH_SHORT).show();
                        ayaName.setBackgroundColor(Color.parseColor("#e3fede"));
                    }


                    db.close();
                    return true;
                }
        );


        // Hides both toolbar layouts in fullscreen and shows them again on the next tap; the icon
        // swaps to match the state.
        final LinearLayout rtlabzar = findViewById(R.id.rtlabzar);
        final LinearLayout rtlmusp = findViewById(R.id.rtlmusp);
        final ImageView sizefull = (ImageView) findViewById(R.id.sizefull);
        sizefull.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (fullscreen) {
                    fullscreen = false;
                    Toast.makeText(getApplicationContext(), "از تمام صفحه خارج شد", Toast.LENGTH_SHORT).show();
                    rtlabzar.setVisibility(View.VISIBLE);
                    rtlmusp.setVisibility(View.VISIBLE);
                    sizefull.setImageResource(R.drawable.fullscreen);
                } else {
                    fullscreen = true;
                    Toast.makeText(getApplicationContext(), "تمام صفحه شد", Toast.LENGTH_SHORT).show();
                    rtlabzar.setVisibility(View.GONE);
                    rtlmusp.setVisibility(View.GONE);
                    sizefull.setImageResource(R.drawable.fullscreen_exit);
                }

            }
        });

        // Saves the current row's id and juz to "lastpos" and then ends the process. commit writes
        // synchronously, which matters because System.exit(0) gives no time for an asynchronous
        // write.
        ImageView aghab = (ImageView) findViewById(R.id.back);
        aghab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                int idt = Integer.parseInt(Objects.requireNonNull(books_list.get(positiono).get("id")).toString());
                String strJoz = (String) books_list.get(positiono).get("Juz");
                SharedPreferences sharePre = getSharedPreferences("lastpos", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharePre.edit();
                editor.putInt("posjoz", idt);
                editor.putString("lastjoz", strJoz);
                editor.commit();

                System.exit(0);
            }
        });

        // Speed dialog: it is shown only on API 23 and later, and older devices get a toast
        // instead, though the listener is attached either way. rd1 persists speed outside the
        // version check, so on older devices it stores the unchanged value; the other choices
        // persist only on API 23 and later.
        ImageView speedImg = (ImageView) findViewById(R.id.speed);
        speedImg.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                final Dialog popup = new Dialog(lastJuz.this, R.style.custt_dialog);
                popup.setContentView(R.layout.speed);
                popup.setTitle("تنظیم سرعت");
                if (Build.VERSION.SDK_INT >= 23) {
                    popup.show();
                } else {
                    Toast.makeText(getApplicationContext(), "ویژگی تنظیم سرعت در اندروید 6 به پایین پشتیبانی نمی شود", Toast.LENGTH_LONG).show();
                }
                RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdSpeed);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // sharedPre is the "keySpeed" file loaded in onCreate, so the stored value
                        // is what the next onCreate reads back.
                        SharedPreferences.Editor editor = sharedPre.edit();

                        if (checkedId == R.id.rd1) {
                            Toast.makeText(getApplicationContext(), "سرعت فوق العاده آرام تنظیم شد", Toast.LENGTH_LONG).show();

                            if (Build.VERSION.SDK_INT >= 23) {
                                // The new speed is applied to a playing player at once and is
                                // also used for every verse that follows.
                                speed = 0.31f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            }

                            editor.putFloat("speed", speed);
                            editor.commit();

                        } else if (checkedId == R.id.rd2) {
                            Toast.makeText(getApplicationContext(), "سرعت خیلی آرام تنظیم شد", Toast.LENGTH_LONG).show();

                            if (Build.VERSION.SDK_INT >= 23) {
                                speed = 0.55f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        } else if (checkedId == R.id.rd3) {
                            Toast.makeText(getApplicationContext(), "سرعت آرام تنظیم شد", Toast.LENGTH_LONG).show();

                            if (Build.VERSION.SDK_INT >= 23) {
                                speed = 0.75f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));

                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        } else if (checkedId == R.id.rd4) {
                            Toast.makeText(getApplicationContext(), "سرعت معمولی تنظیم شد", Toast.LENGTH_LONG).show();

                            if (Build.VERSION.SDK_INT >= 23) {
                                speed = 1.0f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));

                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        } else if (checkedId == R.id.rd5) {
                            Toast.makeText(getApplicationContext(), "سرعت سریع تنظیم شد", Toast.LENGTH_LONG).show();

                            if (Build.VERSION.SDK_INT >= 23) {
                                speed = 1.25f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));

                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        } else if (checkedId == R.id.rd6) {
                            Toast.makeText(getApplicationContext(), "سرعت خیلی سریع تنظیم شد", Toast.LENGTH_LONG).show();

                            if (Build.VERSION.SDK_INT >= 23) {
                                speed = 1.51f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));

                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        } else if (checkedId == R.id.rd7) {
                            Toast.makeText(getApplicationContext(), "سرعت فوق العاده سریع تنظیم شد", Toast.LENGTH_LONG).show();

                            if (Build.VERSION.SDK_INT >= 23) {
                                speed = 1.75f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));

                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        }
                    }
                });


            }
        });

        // Skips forward seekuptime milliseconds, clamped to the duration: at 58000 of 60000 ms the
        // target 63000 is too far, so the seek goes to 60000.
        ImageView imgjolo = (ImageView) findViewById(R.id.imgjolo);
        imgjolo.setOnClickListener(view -> {
            int currentPosition = player.getCurrentPosition();
            if (currentPosition + seekuptime <= player.getDuration()) {
                player.seekTo(currentPosition + seekuptime);
            } else {
                player.seekTo(player.getDuration());
            }
        });

        // Skips back seekbacktime milliseconds, clamped at 0: at 3000 ms the target is -2000, so
        // the seek goes to 0.
        ImageView imgaghabs = (ImageView) findViewById(R.id.imgaghabs);
        imgaghabs.setOnClickListener(view -> {
            int currentPosition = player.getCurrentPosition();
            if (currentPosition - seekbacktime >= 0) {
                player.seekTo(currentPosition - seekbacktime);
            } else {
                player.seekTo(0);
            }
        });


        // Saves the current position like the back button, starts Setting, and then ends this
        // process with System.exit(0).
        ImageView imgSett = (ImageView) findViewById(R.id.imgSett);
        imgSett.setOnClickListener(view -> {

            int idt = Integer.parseInt(Objects.requireNonNull(books_list.get(positiono).get("id")).toString());
            String strJoz = (String) books_list.get(positiono).get("Juz");
            SharedPreferences sharePre = getSharedPreferences("lastpos", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePre.edit();
            editor.putInt("posjoz", idt);
            editor.putString("lastjoz", strJoz);
            editor.commit();

            Intent setIntent = new Intent(lastJuz.this, Setting.class);
            startActivity(setIntent);
            System.exit(0);
        });


    }

    /**
     * Prepares the asset at positiono in a fresh player and starts it only when Setting.isAuto
     * returns true. It also begins the seek-bar refresh, scrolls to the row, and installs the
     * repeat-then-advance listener. Any exception, such as a missing asset, is swallowed and
     * leaves an idle player with no source.
     */
    @SuppressLint("NewApi")
    public void sader() {


        try {

            if (player != null) player.release();
            player = new MediaPlayer();
            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

            if (afd != null) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                if (Setting.isAuto(getApplicationContext())) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                    }
                    player.start();
                }
                // Runs only after a successful prepare, since seekUpdation reads the duration; it
                // then keeps itself running through seekHandler.
                seekUpdation();
            } else {
                player.stop();
            }

        } catch (Exception ignored) {

        }
        // Runs even when loading failed, so the list still scrolls to positiono.
        timerDelayRunForScroll(100);

        // Replay the current verse until the repeat count is reached, then move on to the next verse
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

                            count = count + 1;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                // Unlike the row-click and autoStop listeners, this one starts the
                                // next track only while Setting.isAuto is true; otherwise the
                                // track stays prepared but idle.
                                if (Setting.isAuto(getApplicationContext())) {
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                    }
                                    player.start();
                                }
                            } else {
                                player.stop();
                            }

                        } else {

                            count = 0;
                            positiono = positiono + 1;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));

                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                if (Setting.isAuto(getApplicationContext())) {
                                    if (Build.VERSION.SDK_INT >= 23) {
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

                } catch (Exception ignored) {
                    // Reached when positiono runs past the last row; it clamps the index back to
                    // the last row, so positiono stays a valid index for the save and scroll code.
                    positiono = Math.min(positiono, books_list.size() - 1);

                }

                // Reattached because the player just created has no listener of its own.
                player.setOnCompletionListener(this);
            }
        });


    }


    /**
     * Installed when the play button starts playback; it repeats and advances like sader's
     * listener but always starts the next track, so manual playback continues through the juz
     * whatever Setting.isAuto says.
     */
    public void autoStop() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

                            count = count + 1;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                if (Build.VERSION.SDK_INT >= 23) {
                                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                }
                                player.start();
                            } else {
                                player.stop();
                            }

                        } else {

                            count = 0;
                            positiono = positiono + 1;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));

                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                if (Build.VERSION.SDK_INT >= 23) {
                                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                }
                                player.start();
                            } else {
                                player.stop();
                            }

                        }
                    }

                    timerDelayRunForScroll(100);

                } catch (Exception ignored) {
                    // Clamps positiono to the last row once the advance runs past the end of
                    // books_list.
                    positiono = Math.min(positiono, books_list.size() - 1);

                }

                player.setOnCompletionListener(this);
            }
        });

    }


    /**
     * Posts the scroll on a new Handler tied to the calling thread's looper, which is the main
     * thread for every caller here. positiono is read when the Runnable runs, not when it is
     * posted, and any exception from setSelection is ignored.
     */
    public void timerDelayRunForScroll(long time) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    contentListView.setSelection(positiono);
                } catch (Exception ignored) {
                }
            }
        }, time);
    }


    /**
     * Volume dialog whose seek bar spans 0 to the music stream's maximum and starts at its current
     * level. Each change is applied with flags 0, so the system shows no volume UI of its own.
     */
    private void initControls() {
        final Dialog popup = new Dialog(this, R.style.custt_dialog);
        popup.setContentView(R.layout.sedas);
        popup.setTitle("تنظیم صدا");
        popup.show();
        SeekBar volumeSeekbar = popup.findViewById(R.id.seekvolum);
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar arg0) {
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
    }

    /**
     * Requests permanent audio focus for media playback: on API 26 and later through an
     * AudioFocusRequest that accepts delayed gain, and on older versions through the older call
     * with the same listener. Any exception is printed and ignored.
     */
    @SuppressLint("NewApi")
    public void stopCall() {

        try {

            if (Build.VERSION.SDK_INT >= 26) {
                playbackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(afChangeListener)
                        .build();

                final int res = audioManager.requestAudioFocus(focusRequest);
                // The result flags are written under focusLock because, with delayed gain
                // accepted, focus can also be granted later through the listener.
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
            } else {
                audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Refreshes the seek bar from the player and schedules run for 100 ms later, so it repeats
     * about ten times a second until onDestroy removes the callback. When Setting.isNav returns
     * false, the bar is hidden and viSeek is shown in its place.
     */
    public void seekUpdation() {


        seek_bar = (SeekBar) findViewById(R.id.seekBar11);

        if (!Setting.isNav(getApplicationContext())) {
            View viSeek = findViewById(R.id.viSeek);
            seek_bar.setVisibility(View.GONE);
            viSeek.setVisibility(View.VISIBLE);
        }

        // The bar range is the track length in milliseconds, so its progress maps directly to a
        // seekTo position.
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

                // Only drags by the user seek the player; the periodic setProgress calls come in
                // with fromUser false and do not seek.
                if (fromUser) {
                    player.seekTo(progress);
                    seek_bar.setProgress(progress);


                }
            }
        });
    }

    /**
     * Calls seekUpdation again, which posts this same Runnable, forming the 100 ms refresh loop.
     */
    Runnable run = new Runnable() {

        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Both skip steps are 5000 ms, used by the imgjolo and imgaghabs buttons.
     */
    private final int seekuptime = 5000;
    private final int seekbacktime = 5000;

    /**
     * Finishes the activity through super, then saves the current row's id and juz to "lastpos"
     * with a synchronous commit before ending the process.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        int idt = Integer.parseInt(Objects.requireNonNull(books_list.get(positiono).get("id")).toString());
        String strJoz = (String) books_list.get(positiono).get("Juz");
        SharedPreferences sharePre = getSharedPreferences("lastpos", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharePre.edit();
        editor.putInt("posjoz", idt);
        editor.putString("lastjoz", strJoz);
        editor.commit();

        System.exit(0);
    }

    /**
     * Stops the seek-bar loop before releasing the player so no queued update reads it afterwards,
     * then abandons focus with the call that matches the API level stopCall used to request it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        seekHandler.removeCallbacks(run);
        player.release();

        if (Build.VERSION.SDK_INT >= 26) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(afChangeListener);

        }

    }

}
