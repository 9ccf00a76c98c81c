/*
 * Shows the rows that db.getTableOfhezbha returns for the number in the "Hezb" extra, and plays
 * each row's audio asset, named by its "Sot" key, through one MediaPlayer held in player. The play
 * button, list clicks, paging buttons and three near-identical completion listeners all share
 * books_list, positiono, player, count and maxCount. The listeners rebuild player for each item
 * and move positiono forward. sader() must run only after books_list and positiono are set.
 * Long-press toggles a favourite flag, and back, exit and settings save the current row to the
 * "lastpos" preferences before the process ends.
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

public class List_hezbha extends Activity {
    private ListView contentListView;
    private database db;
    private SharedPreferences sp;
    /**
     * Rows of the current page, each a map with keys such as "id", "Sot", "surex", "Hezb" and the
     * four adapter columns. The paging buttons replace the list, so every handler reads the latest
     * page through this field and must not keep its own reference.
     */
    private List<HashMap<String, Object>> books_list;
    /**
     * Replaced, not reused, for every item: each playback path releases the old instance and
     * builds a new one. Callers must read the field again after any playback change instead of
     * holding on to an older reference.
     */
    private MediaPlayer player;
    String font;
    Typeface my_font;
    /**
     * Display settings read from the "Setting" preferences on every row bind. The long-press
     * handler also uses color to restore a row's background, so it holds whatever value the most
     * recent bind loaded.
     */
    public int size, space, trsize, trspace, color, colorha, colortarjome, colorhatarjome;
    boolean rushan;
    TextView namesure, namejox;
    /**
     * positiono is the index in books_list of the row being played or last chosen; it starts at 0
     * and goes back to 0 on every page change. Page1 is the numeric form of the current page,
     * which the previous and next buttons add to or subtract from.
     */
    int positiono, Page1;
    String shomare;
    /**
     * Audio focus state written by stopCall(); focusLock serialises the writes to the two flags
     * while the request result is recorded.
     */
    final Object focusLock = new Object();
    Handler seekHandler = new Handler();
    boolean playbackDelayed = false;
    boolean playbackNowAuthorized = false;
    AudioFocusRequest focusRequest;
    AudioAttributes playbackAttributes;
    SeekBar seek_bar;
    /**
     * Calls seekUpdation(), which posts this same Runnable again after 100 ms. Once started, the
     * seek bar refreshes about ten times per second until onDestroy removes the callback.
     */
    Runnable run = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Pauses on permanent or transient focus loss. Any other change, including a duck request or a
     * regained focus, is ignored, so after focus returns playback stays paused until the user
     * presses play.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @SuppressLint("NewApi")
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        player.pause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        player.pause();
                    }

                }
            };
    /**
     * Set in onCreate before stopCall() and initControls() first use it.
     */
    private AudioManager audioManager = null;
    /**
     * Whether the two tool rows are hidden; only the sizefull button changes it.
     */
    private boolean fullscreen = false;
    /**
     * Playback rate factor, loaded from the "keySpeed" preferences in onCreate. It is applied
     * after each prepare on API 23 and up, where setPlaybackParams exists.
     */
    private float speed = 1.0f;
    /**
     * Repeat setting: an item plays maxCount + 1 times before playback moves on, and count tracks
     * the replays done so far. With the default of 0, each item plays once.
     */
    private int maxCount = 0;
    private int count = 0;
    /**
     * Jump sizes, in milliseconds, for the forward and back buttons.
     */
    private final int seekuptime = 5000;
    private final int seekbacktime = 5000;

    /**
     * Wires the whole screen: reads the page number from the intent, loads its rows, prepares the
     * first row's audio through sader(), then installs every button and list handler. The extras
     * must hold "Hezb" as an integer string and the loaded page must have at least one row;
     * otherwise parseInt or get() throws here.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_ayat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        contentListView = (ListView) findViewById(R.id.tblstory);
        namesure = (TextView) findViewById(R.id.namesure);
        TextView sabeti = (TextView) findViewById(R.id.sabeti);
        TextView motaghayer = (TextView) findViewById(R.id.motaghayer);
        namejox = (TextView) findViewById(R.id.namejox);
        // Only motaghayer gets a fixed label here; the other header views are filled from the
        // intent and the first row below.
        motaghayer.setText("حزب");
        db = new database(getBaseContext());
        Bundle data = getIntent().getExtras();
        // db stays open from this call until the adapter is attached, and db.close() follows that.
        db.open();
        // Page1 keeps the numeric page so the paging buttons can add or subtract one and pass the
        // result back as a string.
        Page1 = Integer.parseInt(data.getString("Hezb"));
        books_list = db.getTableOfhezbha(data.getString("Hezb"));
        shomare = data.getString("Hezb");
        namesure.setText(shomare);
        // positiono is still 0 here, so this shows the "surex" value of the first row.
        namejox.setText((String) books_list.get(positiono).get("surex"));
        sabeti.setTypeface(Typeface.createFromAsset(
                this.getAssets(), "nazanin.ttf"));
        motaghayer.setTypeface(Typeface.createFromAsset(
                this.getAssets(), "nazanin.ttf"));
        namesure.setTypeface(Typeface.createFromAsset(
                this.getAssets(), "nazanin.ttf"));
        namejox.setTypeface(Typeface.createFromAsset(
                this.getAssets(), "nazanin.ttf"));
        // sharedPre stays in scope for the speed dialog below, which writes the chosen rate back
        // to the same file and key.
        SharedPreferences sharedPre = getSharedPreferences("keySpeed", Context.MODE_PRIVATE);
        speed = sharedPre.getFloat("speed", speed);
        // Must come after books_list is loaded and speed is read, because sader() opens the asset
        // of row positiono and applies speed when auto-play is on.
        sader();
        // Toggles play and pause on whatever player currently holds. Starting also calls
        // autoStop(), which replaces any completion listener with one that always starts the next
        // item, whatever the auto-play setting.
        final ImageView play_button = (ImageView) findViewById(R.id.image33);
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (player.isPlaying()) {
                    player.pause();
                    play_button.setImageResource(R.drawable.bt_pause);
                } else {
                    player.start();
                    // The rate is applied only after start() has taken effect, because
                    // setPlaybackParams is reached only while isPlaying() is true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player.isPlaying())
                    	player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                    autoStop();
                    play_button.setImageResource(R.drawable.bt_play);
                }
		// Opens and at once closes the current row's asset only to test that it can be opened. Any
		// failure, such as a missing file, shows the ertegha dialog instead.
		try {
                    AssetFileDescriptor afd =
                            getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                    afd.close();
                } catch (Exception e) {
                    final Dialog dl = new Dialog(List_hezbha.this, R.style.custt_dialog);
                    dl.setContentView(R.layout.ertegha);
                    dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
                    dl.show();
                    Button ens = (Button) dl.findViewById(R.id.enss);
                    Button save = (Button) dl.findViewById(R.id.savee);
                    // The save button opens the URI held in Main.linkert with ACTION_VIEW; this
                    // handler does not close the dialog.
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent next = new Intent(Intent.ACTION_VIEW);
                            next.setData(Uri.parse(Main.linkert));
                            startActivity(next);
                            }
                        });
                    // The ens button only cancels the dialog.
                    ens.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        dl.cancel();
                        }
                    });
                }
                }
        });

        // Maps the row keys to the four text views of row_ayat, in order. The adapters built by
        // the paging buttons capture the same two arrays.
        String[] from = new String[]{"Arabic", "Verse", "Trans", "magham"};
        int[] to = new int[]{R.id.storyman, R.id.shomare, R.id.tarjome, R.id.magh};
        // Adapter for the first page. SimpleAdapter binds the text, and getView then styles each
        // row from the current preferences and the favourite flag. The paging buttons build two
        // more copies with the same body, so any change to row styling has to be made in all
        // three.
        SimpleAdapter adb = new SimpleAdapter(getBaseContext(),
                books_list, R.layout.row_ayat, from, to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView name = (TextView) view.findViewById(R.id.storyman);
                TextView tarjome = (TextView) view.findViewById(R.id.tarjome);
                TextView shomare = (TextView) view.findViewById(R.id.shomare);
                TextView magh = (TextView) view.findViewById(R.id.magh);
                // Preferences are read again for every bound row, so settings changed elsewhere
                // show up as rows scroll into view. The cost is a preference read and a font load
                // for each row.
                sp = getApplicationContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                font = sp.getString("font?", "OsmanTaha");
                my_font = Typeface.createFromAsset(
                        getAssets(), font + ".ttf");
                size = sp.getInt("size", 20);
                space = sp.getInt("space", 1);
                trsize = sp.getInt("trsize", 20);
                trspace = sp.getInt("trspace", 1);
                color = sp.getInt("color", Color.rgb(231, 248, 255));
                colorha = sp.getInt("colorha", Color.BLACK);
                colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
                name.setTextSize(size);
                name.setLineSpacing(space, 1);
                name.setTypeface(my_font);
                name.setTextColor(colorha);
                // db is opened and closed around each favourite lookup. A state of 1 marks the row
                // as a favourite and wins over the configured row colour.
                db.open();
                // The "id" value is read as an Object; toString() followed by parseInt turns it
                // into the int key that the favourite calls take.
                int id = Integer.parseInt(books_list.get(position).get("id").toString());
                if (db.getBookFavoriteState(id) == 1)
                    name.setBackgroundColor(Color.parseColor("#e3fede"));
                else
                    name.setBackgroundColor(color);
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
                // FLAG_KEEP_SCREEN_ON is added here and never cleared in this class. Once any row
                // binds with the setting on, the window stays awake for the life of this activity.
                rushan = sp.getBoolean("rushan?", true);
                if (rushan)
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // With the translation view hidden, rows alternate between two fixed backgrounds
                // by position parity: row 0 gets #e7f8ff and row 1 gets #f3ecd7. The favourite
                // check runs again afterwards, so a favourite keeps #e3fede over the stripe.
                if (!Setting.isTranslationAllowed(getApplicationContext())) {
                    tarjome.setVisibility(View.GONE);
                    if (position % 2 == 0) {
                        name.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        db.open();
                        if (db.getBookFavoriteState(id) == 1)
                            name.setBackgroundColor(Color.parseColor("#e3fede"));
                        db.close();
                    } else {
                        name.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        db.open();
                        if (db.getBookFavoriteState(id) == 1)
                            name.setBackgroundColor(Color.parseColor("#e3fede"));
                        db.close();
                    }
                } else
                    tarjome.setVisibility(View.VISIBLE);
                // A second, separate setting controls only the magh column.
                if (!Setting.isTranslationAllowed2(getApplicationContext()))
                    magh.setVisibility(View.GONE);
                else
                    magh.setVisibility(View.VISIBLE);
                return view;
            }
        };
        // getView opens and closes db itself for each lookup, so closing it next does not affect
        // later binds.
        contentListView.setAdapter(adb);
        db.close();
        // The vertical scroll bar is turned off when Setting.isVer reports false and otherwise
        // keeps its layout default.
        if (!Setting.isVer(getApplicationContext()))
            contentListView.setVerticalScrollBarEnabled(false);

        // Next page. Stepping forward stops once Page1 exceeds 119, so this button reaches page
        // 120 at most. From 119 a press loads 120; from 120 it only shows a toast.
        ImageView ziad = (ImageView) findViewById(R.id.nexno);
        ziad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Page1 > 119) {
                    Toast.makeText(getApplicationContext(), "حزب آخر"
                            , Toast.LENGTH_SHORT).show();
                } else {
                    // A playing item is stopped and reset before the page changes; sader() below
                    // then releases this player and builds a new one for row 0.
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    Page1++;
                    // books_list is replaced before the adapter is built, and getView reads the
                    // field, so row ids come from the new page.
                    books_list = db.getTableOfhezbha("" + Page1);
                    // Second copy of the row styling adapter, identical in body to the first.
                    SimpleAdapter ads = new SimpleAdapter(getBaseContext(),
                            books_list, R.layout.row_ayat, from, to) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView name = (TextView) view.findViewById(R.id.storyman);
                            TextView tarjome = (TextView) view.findViewById(R.id.tarjome);
                            TextView shomare = (TextView) view.findViewById(R.id.shomare);
                            TextView magh = (TextView) view.findViewById(R.id.magh);
                            sp = getApplicationContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(
                                    getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            trsize = sp.getInt("trsize", 20);
                            trspace = sp.getInt("trspace", 1);
                            color = sp.getInt("color", Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", Color.BLACK);
                            colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);

                            name.setTextSize(size);
                            name.setLineSpacing(space, 1);
                            name.setTypeface(my_font);
                            name.setTextColor(colorha);
                            db.open();
                            int id = Integer.parseInt(books_list.get(position).get("id").toString());
                            if (db.getBookFavoriteState(id) == 1)
                                name.setBackgroundColor(Color.parseColor("#e3fede"));
                            else
                                name.setBackgroundColor(color);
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
                            if (rushan)
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            if (!Setting.isTranslationAllowed(getApplicationContext())) {
                                tarjome.setVisibility(View.GONE);

                                if (position % 2 == 0) {
                                    name.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    if (db.getBookFavoriteState(id) == 1)
                                        name.setBackgroundColor(Color.parseColor("#e3fede"));
                                    db.close();
                                } else {
                                    name.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    if (db.getBookFavoriteState(id) == 1)
                                        name.setBackgroundColor(Color.parseColor("#e3fede"));
                                    db.close();
                                }
                            } else
                                tarjome.setVisibility(View.VISIBLE);
                            if (!Setting.isTranslationAllowed2(getApplicationContext()))
                                magh.setVisibility(View.GONE);
                            else
                                magh.setVisibility(View.VISIBLE);
                            return view;
                        }
                    };
                    contentListView.setAdapter(ads);
                    // The header shows the "Hezb" value of the new first row, not Page1 itself.
                    namesure.setText((String) books_list.get(0).get("Hezb"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    // positiono is reset before sader() so that the first row of the new page is
                    // the one loaded.
                    positiono = 0;
                    sader();
                    db.close();
                }
            }
        });

        // Previous page, allowed while Page1 is above 1. From 2 it loads page 1; at 1 it only
        // shows a toast. Otherwise it mirrors the next button step for step.
        ImageView kam = (ImageView) findViewById(R.id.preno);
        kam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Page1 > 1) {
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    Page1--;
                    books_list = db.getTableOfhezbha("" + Page1);
                    // Third copy of the row styling adapter.
                    SimpleAdapter adf = new SimpleAdapter(getBaseContext(),
                            books_list, R.layout.row_ayat, from, to) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView name = (TextView) view.findViewById(R.id.storyman);
                            TextView tarjome = (TextView) view.findViewById(R.id.tarjome);
                            TextView shomare = (TextView) view.findViewById(R.id.shomare);
                            TextView magh = (TextView) view.findViewById(R.id.magh);
                            sp = getApplicationContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(
                                    getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            trsize = sp.getInt("trsize", 20);
                            trspace = sp.getInt("trspace", 1);
                            color = sp.getInt("color", Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", Color.BLACK);
                            colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
                            name.setTextSize(size);
                            name.setLineSpacing(space, 1);
                            name.setTypeface(my_font);
                            name.setTextColor(colorha);
                            db.open();
                            int id = Integer.parseInt(books_list.get(position).get("id").toString());
                            if (db.getBookFavoriteState(id) == 1)
                                name.setBackgroundColor(Color.parseColor("#e3fede"));
                            else
                                name.setBackgroundColor(color);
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
                            if (rushan)
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            if (!Setting.isTranslationAllowed(getApplicationContext())) {
                                tarjome.setVisibility(View.GONE);
                                if (position % 2 == 0) {
                                    name.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    if (db.getBookFavoriteState(id) == 1)
                                        name.setBackgroundColor(Color.parseColor("#e3fede"));
                                    db.close();
                                } else {
                                    name.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    if (db.getBookFavoriteState(id) == 1)
                                        name.setBackgroundColor(Color.parseColor("#e3fede"));
                                    db.close();
                                }
                            } else
                                tarjome.setVisibility(View.VISIBLE);
                            if (!Setting.isTranslationAllowed2(getApplicationContext()))
                                magh.setVisibility(View.GONE);
                            else
                                magh.setVisibility(View.VISIBLE);
                            return view;
                        }
                    };
                    contentListView.setAdapter(adf);
                    namesure.setText((String) books_list.get(0).get("Hezb"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    positiono = 0;
                    sader();
                    db.close();
                } else
                    Toast.makeText(getApplicationContext(), "حزب اول"
                            , Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the repeat dialog. Choosing N sets maxCount to N - 1 and, for every choice except
        // rb1, resets count, so the current item then plays N times in all.
        final ImageView rep = (ImageView) findViewById(R.id.rep);
        rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog popup = new Dialog(List_hezbha.this, R.style.custt_dialog);
                popup.setContentView(R.layout.repeat);
                // Set its title
                popup.setTitle("تنظیم تکرار");
                // Display the dialog
                popup.show();
                RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdRepeat);

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // rb1 leaves count as it is; every other choice clears it so the new limit
                        // counts from zero.
                        if (checkedId == R.id.rb1) {
                            Toast.makeText(getApplicationContext(),
                                    "1 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 0;
                        } else if (checkedId == R.id.rb2) {
                            Toast.makeText(getApplicationContext(),
                                    "2 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 1;
                            count = 0;
                        } else if (checkedId == R.id.rb3) {
                            Toast.makeText(getApplicationContext(),
                                    "3 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            // Worked case for rb3, where maxCount is 2. The first two completions
                            // find count at 0 and then 1, both below 2, so each increments count
                            // and replays. The third finds count at 2, resets it to 0 and advances
                            // positiono, so the row is heard three times.
                            maxCount = 2;
                            count = 0;
                        } else if (checkedId == R.id.rb4) {
                            Toast.makeText(getApplicationContext(),
                                    "4 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 3;
                            count = 0;
                        } else if (checkedId == R.id.rb5) {
                            Toast.makeText(getApplicationContext(),
                                    "5 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 4;
                            count = 0;
                        } else if (checkedId == R.id.rb6) {
                            Toast.makeText(getApplicationContext(),
                                    "6 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 5;
                            count = 0;
                        } else if (checkedId == R.id.rb7) {
                            Toast.makeText(getApplicationContext(),
                                    "7 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 6;
                            count = 0;
                        } else if (checkedId == R.id.rb8) {
                            Toast.makeText(getApplicationContext(),
                                    "8 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 7;
                            count = 0;
                        } else if (checkedId == R.id.rb9) {
                            Toast.makeText(getApplicationContext(),
                                    "9 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 8;
                            count = 0;
                        } else if (checkedId == R.id.rb10) {
                            Toast.makeText(getApplicationContext(),
                                    "10 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 9;
                            count = 0;
                        } else if (checkedId == R.id.rb15) {
                            Toast.makeText(getApplicationContext(),
                                    "15 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 14;
                            count = 0;
                        } else if (checkedId == R.id.rb20) {
                            Toast.makeText(getApplicationContext(),
                                    "20 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 19;
                            count = 0;
                        } else if (checkedId == R.id.rb30) {
                            Toast.makeText(getApplicationContext(),
                                    "30 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 29;
                            count = 0;
                        } else if (checkedId == R.id.rb40) {
                            Toast.makeText(getApplicationContext(),
                                    "40 بار تکرار تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            maxCount = 39;
                            count = 0;
                        }
                    }
                });

            }
        });

        // Plays the tapped row: the old player is reset and released, and a fresh one is prepared
        // from the row's asset and started at the saved speed. Any failure, including a missing
        // asset, shows the ertegha dialog. A completion listener is then installed that repeats
        // and advances the same way autoStop()'s does.
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positiono = position;
                player.reset();
                if (player.isPlaying())
                    player.stop();
                db.open();
                try {
                    // The previous instance is released before the field is replaced, so its
                    // native resources are freed and not left with an unreferenced object.
                    player.release();
                    player = new MediaPlayer();
                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                    if (afd != null) {
                        // The header switches to the tapped row's "surex" value only after its
                        // asset has opened.
                        namejox.setText((String) books_list.get(positiono).get("surex"));
                        // Offset and length limit playback to this asset's span, because openFd
                        // returns a descriptor into the app's package file rather than a separate
                        // file.
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        // prepare() is synchronous and has to finish before the rate can be set
                        // and playback started.
                        player.prepare();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                        player.start();
                    } else
                        player.stop();
                } catch (Exception e) {
                    final Dialog dl = new Dialog(List_hezbha.this, R.style.custt_dialog);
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
                // Starts the next item without checking Setting.isAuto, like autoStop() and unlike
                // the listener in sader().
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        player.reset();
                        if (player.isPlaying())
                            player.stop();
                        try {
                            // Each completion discards the finished player and builds a new one.
                            // That is why the listener must be attached again to the new instance
                            // at the end; without that, playback would stop after one item.
                            player.release();
                            player = new MediaPlayer();
                            if (player != null) {
                                // While count is below maxCount, the same row is replayed and
                                // count grows by one.
                                if (count < maxCount) {
                                    count++;
                                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                                    if (afd != null) {
                                        namejox.setText((String) books_list.get(positiono).get("surex"));
                                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                        afd.close();
                                        player.prepare();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                        player.start();
                                    } else
                                        player.stop();
                                } else {
                                    count = 0;
                                    // At the end of the list, get() throws, the catch ends the
                                    // chain on the last row, and the listener is still attached
                                    // again below.
                                    positiono++;
                                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                                    if (afd != null) {
                                        namejox.setText((String) books_list.get(positiono).get("surex"));
                                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                        afd.close();
                                        player.prepare();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                        player.start();
                                    } else
                                        player.stop();
                                }
                            }
                            // Scrolls the list to positiono 100 ms later, so the list follows the
                            // row that is now playing.
                            timerDelayRunForScroll(100);
                        } catch (Exception e) {
                        	// Clamps positiono to the last index, so later handlers that call
                        	// books_list.get(positiono) still find a row.
                        	positiono = Math.min(positiono, books_list.size() - 1);
                        }
                        // Attaches this same listener to whatever player now holds, including a
                        // fresh, unprepared one left behind when the try block failed.
                        player.setOnCompletionListener(this);
                    }
                });
                db.close();
            }
        });
        // Routes the hardware volume keys to the music stream, the same stream that initControls()
        // adjusts.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requests audio focus once per creation; onDestroy gives it back.
        stopCall();
        ImageView seda = (ImageView) findViewById(R.id.seda);
        seda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initControls();
            }
        });
        // Toggles the long-pressed row's favourite flag between 0 and 1 and recolours only that
        // row's text view. Returning true consumes the event, so no item click follows.
        contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View vi, int pos, long arg3) {
                TextView name = (TextView) vi.findViewById(R.id.storyman);

                db.open();
                int id = Integer.parseInt(books_list.get(pos).get("id").toString());
                if (db.getBookFavoriteState(id) == 1) {
                    db.setBookFavoriteState(id, 0);
                    Toast.makeText(getApplicationContext(), "از لیست نشانه گذاری حذف شد",
                            Toast.LENGTH_SHORT).show();
                    // Unmarking restores color from the last bind.
                    name.setBackgroundColor(color);
                } else {
                    db.setBookFavoriteState(id, 1);
                    Toast.makeText(getApplicationContext(), "به لیست نشانه گذاری اضافه شد",
                            Toast.LENGTH_SHORT).show();
                    name.setBackgroundColor(Color.parseColor("#e3fede"));
                }
                db.close();
                return true;
            }
});
       // rtlabzar and rtlmusp are hidden together on entering full screen and shown together on
       // leaving it.
       final LinearLayout rtlabzar = (LinearLayout) findViewById(R.id.rtlabzar);
        final LinearLayout rtlmusp = (LinearLayout) findViewById(R.id.rtlmusp);
       final ImageView sizefull = (ImageView) findViewById(R.id.sizefull);
        sizefull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Saves the current row, then ends the whole process with System.exit(0).
        ImageView aghab = (ImageView) findViewById(R.id.back);
        aghab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Saves the current row's "id" and "Hezb" under "poshezb" and "lasthezb" in
                // "lastpos". commit() writes synchronously, which matters because System.exit(0)
                // follows at once and could drop an asynchronous apply().
                int idt = Integer.parseInt(books_list.get(positiono).get("id").toString());
                String strHezb = (String) books_list.get(positiono).get("Hezb");
                SharedPreferences sharePre = getSharedPreferences("lastpos", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharePre.edit();
                editor.putInt("poshezb", idt);
                editor.putString("lasthezb", strHezb);
                editor.commit();
                System.exit(0);
            }
        });

        // Speed dialog. It is shown only on API 23 and up; below that a toast appears instead, and
        // the dialog, though built, is never displayed, so none of its choices can be picked.
        final ImageView speedImg = (ImageView) findViewById(R.id.speed);
        speedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog popup = new Dialog(List_hezbha.this, R.style.custt_dialog);
                popup.setContentView(R.layout.speed);
                // Set its title
                popup.setTitle("تنظیم سرعت");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    popup.show();
                else
                    Toast.makeText(getApplicationContext(), "ویژگی تنظیم سرعت در اندروید 6 به پایین پشتیبانی نمی شود", Toast.LENGTH_LONG).show();
                RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdSpeed);

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Choices write speed to the "speed" key of the "keySpeed" file read in
                        // onCreate, so sader() and the click paths use it for later items and
                        // later sessions.
                        SharedPreferences.Editor editor = sharedPre.edit();
                        if (checkedId == R.id.rd1) {
                            Toast.makeText(getApplicationContext(),
                                    "سرعت فوق العاده آرام تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Speed factors run from 0.31 (slowest) to 1.75 (fastest), with
                                // 1.0 as normal. The choice is applied to a playing player and
                                // stored for later items and sessions.
                                speed = 0.31f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            }
                            editor.putFloat("speed", speed);
                            editor.commit();
                        } else if (checkedId == R.id.rd2) {
                            Toast.makeText(getApplicationContext(),
                                    "سرعت خیلی آرام تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Each choice changes a running player at once only if it is
                                // playing; a paused player gets the new rate when the play button
                                // next calls setPlaybackParams.
                                speed = 0.55f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();
                            }
                        } else if (checkedId == R.id.rd3) {
                            Toast.makeText(getApplicationContext(),
                                    "سرعت آرام تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                speed = 0.75f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();
                            }
                        } else if (checkedId == R.id.rd4) {
                            Toast.makeText(getApplicationContext(),
                                    "سرعت معمولی تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                speed = 1.0f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();

                            }
                        } else if (checkedId == R.id.rd5) {
                            Toast.makeText(getApplicationContext(),
                                    "سرعت سریع تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                speed = 1.25f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();
                            }
                        } else if (checkedId == R.id.rd6) {
                            Toast.makeText(getApplicationContext(),
                                    "سرعت خیلی سریع تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                speed = 1.51f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();

                            }
                        } else if (checkedId == R.id.rd7) {
                            Toast.makeText(getApplicationContext(),
                                    "سرعت فوق العاده سریع تنظیم شد", Toast.LENGTH_LONG)
                                    .show();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
        // Forward jump, capped at the duration. At 58000 ms of a 60000 ms item, 58000 + 5000
        // exceeds 60000, so it seeks to 60000.
        ImageView imgjolo = (ImageView) findViewById(R.id.imgjolo);
        imgjolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = player.getCurrentPosition();
                if (currentPosition + seekuptime <= player.getDuration())
                    player.seekTo(currentPosition + seekuptime);
                else
                    player.seekTo(player.getDuration());
            }
        });
        // Back jump, floored at zero. At 3000 ms, 3000 - 5000 is negative, so it seeks to 0.
        ImageView imgaghabs = (ImageView) findViewById(R.id.imgaghabs);
        imgaghabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = player.getCurrentPosition();
                if (currentPosition - seekbacktime >= 0)
                    player.seekTo(currentPosition - seekbacktime);
                else
                    player.seekTo(0);
            }
        });
        // Same as the back button, except that it also starts Setting before System.exit(0) ends
        // the process.
        ImageView imgSett = (ImageView) findViewById(R.id.imgSett);
        imgSett.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                int idt = Integer.parseInt(books_list.get(positiono).get("id").toString());
                String strHezb = (String) books_list.get(positiono).get("Hezb");
                SharedPreferences sharePre = getSharedPreferences("lastpos", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharePre.edit();
                editor.putInt("poshezb", idt);
                editor.putString("lasthezb", strHezb);
                editor.commit();
                Intent setIntent = new Intent(List_hezbha.this, Setting.class);
                startActivity(setIntent);
                System.exit(0);

            }
        });
    }

    /**
     * Builds a new player for row positiono: releases the old one, opens the row's asset, prepares
     * it, starts it only when Setting.isAuto is true, and begins the seek bar loop. Failures are
     * swallowed, leaving an unprepared player in the field. Its completion listener repeats or
     * advances like the others but also honours isAuto.
     */
    @SuppressLint("NewApi")
    public void sader() {
        try {
            // The null check covers the first call from onCreate, when no player exists yet.
            if (player != null) player.release();
            player = new MediaPlayer();
            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
            if (afd != null) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                if (Setting.isAuto(getApplicationContext())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                    player.start();
                }
                // Starts the 100 ms seek bar refresh; each call here posts run once more.
                seekUpdation();
            } else
                player.stop();
        } catch (Exception e) {
        }
        // Attached outside the try block, so it is in place even when loading failed.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                player.reset();
                if (player.isPlaying())
                    player.stop();
                try {
                    player.release();
                    player = new MediaPlayer();
                    if (player != null) {
                        // Same repeat-then-advance rule as in the click listener: replay while
                        // count < maxCount, otherwise reset count and move to the next row.
                        if (count < maxCount) {
                            count++;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                // With auto-play off, the next item is prepared but not started,
                                // so the user resumes it with the play button.
                                if (Setting.isAuto(getApplicationContext())) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                    player.start();
                                }
                            } else
                                player.stop();
                        } else {
                            count = 0;
                            // Moves to the next row after the last repeat. Past the last row,
                            // get() throws IndexOutOfBoundsException, the catch puts positiono back
                            // on the last row, and the chain stops there.
                            positiono++;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                if (Setting.isAuto(getApplicationContext())) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                    player.start();
                                }
                            } else
                                player.stop();
                        }
                    }
                    timerDelayRunForScroll(100);
                } catch (Exception e) {
                	positiono = Math.min(positiono, books_list.size() - 1);
                }
                // Re-attaches this listener to the replacement player so the chain continues to
                // the next item.
                player.setOnCompletionListener(this);
            }
        });
    }

    /**
     * Installs the completion chain used after the play button starts playback. Each finished item
     * is replayed while count < maxCount; then positiono advances and the next row starts, always
     * at speed and without the auto-play check. The listener re-attaches itself to each new
     * player, and past the last row the catch clamps positiono and the chain ends.
     */
    public void autoStop() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @SuppressLint("NewApi")
            public void onCompletion(MediaPlayer mp) {
                player.reset();
                if (player.isPlaying())
                    player.stop();
                try {
                    player.release();
                    player = new MediaPlayer();
                    if (player != null) {
                        if (count < maxCount) {
                            count++;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                player.start();
                            } else
                                player.stop();
                        } else {
                            count = 0;
                            // Advances without a bounds check; only the get() that follows checks
                            // the index, by throwing.
                            positiono++;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                player.start();
                            } else
                                player.stop();
                        }
                    }
                    timerDelayRunForScroll(100);
                } catch (Exception e) {
                	positiono = Math.min(positiono, books_list.size() - 1);
                }
                player.setOnCompletionListener(this);
            }
        });
    }

    /**
     * Posts the scroll after the given delay on a Handler tied to the calling thread's Looper, so
     * setSelection runs after the current callback returns. Errors from setSelection are ignored.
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
     * Shows the volume dialog. Its seek bar runs from 0 to the music stream's maximum and writes
     * each change straight to that stream.
     */
    @SuppressLint("NewApi")
    private void initControls() {
        final Dialog popup = new Dialog(List_hezbha.this, R.style.custt_dialog);
        popup.setContentView(R.layout.sedas);
        // Set its title
        popup.setTitle("تنظیم صدا");
        // Display the dialog
        popup.show();
        SeekBar volumeSeekbar;
        volumeSeekbar = (SeekBar) popup.findViewById(R.id.seekvolum);
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Progress is set before the listener is attached, so the initial value is not written
        // back to the stream.
        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Flag 0 changes the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
    }

    /**
     * Requests permanent media focus. On API 26 and up it builds an AudioFocusRequest that accepts
     * delayed gain and records the result in playbackNowAuthorized and playbackDelayed. Older
     * versions use the stream-based call and ignore its result. Exceptions are printed and
     * otherwise ignored.
     */
    @SuppressLint("NewApi")
    public void stopCall() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
                int res = audioManager.requestAudioFocus(focusRequest);
                synchronized (focusLock) {
                    if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                        playbackNowAuthorized = false;
                    } else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        playbackNowAuthorized = true;
                    } else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                        // A delayed grant leaves playback unauthorised for now. This result can
                        // occur only because the request was built with
                        // setAcceptsDelayedFocusGain(true).
                        playbackDelayed = true;
                        playbackNowAuthorized = false;
                    }
                }
            } else
                audioManager.requestAudioFocus(afChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the seek bar from player's duration and position and schedules run to call it
     * again in 100 ms. When Setting.isNav is false the bar is hidden and viSeek is shown, but the
     * values and the loop keep updating. Dragging the bar seeks the player.
     */
    public void seekUpdation() {
        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        if (!Setting.isNav(getApplicationContext())) {
            View viSeek = findViewById(R.id.viSeek);
            seek_bar.setVisibility(View.GONE);
            viSeek.setVisibility(View.VISIBLE);
        }
        // Reads player on every tick, so after a path replaces player the bar follows the new
        // instance with no extra wiring.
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
            public void onProgressChanged(SeekBar seek_bar, int progressValue, boolean fromUser) {
                // fromUser keeps the programmatic setProgress calls above from turning into seeks.
                if (fromUser) {
                    player.seekTo(progressValue);
                    seek_bar.setProgress(progressValue);
                }
            }
        });
    }

    /**
     * Finishes through super, saves the current row to "lastpos" the same way the back and
     * settings buttons do, then ends the process.
     */
    public void onBackPressed() {
        super.onBackPressed();
        // positiono must index a row of books_list here; once playback passes the last row, the
        // completion catch keeps it in range.
        int idt = Integer.parseInt(books_list.get(positiono).get("id").toString());
        String strHezb = (String) books_list.get(positiono).get("Hezb");
        SharedPreferences sharePre = getSharedPreferences("lastpos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePre.edit();
        editor.putInt("poshezb", idt);
        editor.putString("lasthezb", strHezb);
        editor.commit();
        System.exit(0);
    }

    /**
     * Stops the seek bar loop before releasing player, since run reads player on each tick. Then
     * it gives up audio focus with the call that matches how stopCall() requested it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        seekHandler.removeCallbacks(run);
        player.release();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            audioManager.abandonAudioFocusRequest(focusRequest);
        else
            audioManager.abandonAudioFocus(afChangeListener);
    }
}
