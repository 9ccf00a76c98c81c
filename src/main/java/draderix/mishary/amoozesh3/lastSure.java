/*
 * Shows the verses of one chapter in a list and plays each verse's audio from an asset file, with
 * repeat, speed, seek, volume, favorite and full-screen controls. onCreate loads the chapter's
 * rows from database into books_list, works out the starting row and calls sader(), which builds a
 * fresh MediaPlayer for row positiono and installs a completion listener that either replays that
 * row or moves positiono on by one. The fields positiono, player, count, maxCount and books_list
 * are shared by every click handler and completion listener. The paths that switch audio release
 * the old player before creating the next one. A Handler loop started by seekUpdation keeps the
 * seek bar in step with whichever player is current, and onDestroy cancels it.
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
import android.view.KeyEvent;
import android.view.View;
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
 * Expects the starting Intent to carry a String extra "Chapter" holding a chapter number and an
 * int extra "id" holding a row id. An absent or non-numeric "Chapter" makes parseInt in onCreate
 * throw, and an absent "id" reads as 0.
 */
public class lastSure extends Activity {

    /**
     * positiono is the index of the current row in books_list and is used for playback, scrolling
     * and the saved position. Page1 is the chapter number passed to getTableOfContentha; the next
     * and previous buttons only step it while it stays within 1 to 114.
     */
    int positiono,Page1;
    /**
     * Assigned in onCreate before stopCall runs; stopCall, initControls and onDestroy all depend
     * on it being set.
     */
    private AudioManager audioManager = null;
    private SharedPreferences sp;
    boolean rushan ;
    Typeface my_font;
    String font;
    private boolean fullscreen = false;
    /**
     * Style values are written by every row render in the adapters, not just read there. The
     * long-press handler later reads color to restore a row's background, so it uses whatever
     * value the most recent render loaded.
     */
    public int color, colortarjome, colorha,colorhatarjome, size, space, trsize, trspace;
    private ListView contentListView;
    TextView namesure;
    /**
     * Starts at 1.0 but is replaced in onCreate by the value saved in "keySpeed". It is only
     * applied through setPlaybackParams on API 23 and later.
     */
    private float speed = (float) 1.0 ;
    private database db;
    /**
     * A verse plays maxCount + 1 times in total before playback moves on, and count records how
     * many replays the current verse has had. Choosing 3 in the repeat dialog sets maxCount to 2,
     * so completions at count 0 and 1 replay and the third completion advances.
     */
    private int maxCount = 0;
    private int count = 0;
    /**
     * Step in milliseconds for the forward and back buttons.
     */
    private final int seekuptime = 5000;
    private final int seekbacktime = 5000;
    SeekBar seek_bar;
    /**
     * Runs run on the main thread. run calls seekUpdation, which posts run again after 100 ms;
     * that chain is the refresh loop onDestroy cancels.
     */
    Handler seekHandler = new Handler();
    /**
     * Guards the focus result flags that stopCall writes from the request's return value.
     */
    final Object focusLock = new Object();
    boolean playbackDelayed = false;
    boolean playbackNowAuthorized = false;
    AudioFocusRequest focusRequest;
    AudioAttributes playbackAttributes;



    /**
     * Each execution refreshes the seek bar from the current player and schedules the next
     * execution through seekUpdation.
     */
    Runnable run = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Pauses on permanent or transient focus loss. Other changes, including regaining focus, are
     * ignored, so audio stays paused until play is pressed again.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @SuppressLint("NewApi")
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS){
                player.pause();
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
                player.pause();
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_ayatsure);
        // Keeps the soft keyboard hidden when the screen opens; the go dialog asks for it
        // explicitly later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        contentListView = (ListView)findViewById(R.id.tblstory);
        namesure = (TextView)findViewById(R.id.namesure);
        // One database instance serves the whole activity. Each user opens it before a query and
        // closes it afterwards rather than holding it open.
        db = new database(getBaseContext());



        // getExtras returns null when the Intent has no extras, and the next lines would then
        // throw.
        Bundle data = getIntent().getExtras();
        db.open();
        // The chapter is kept as an int so next and previous can step it, while the original
        // string goes to the query.
        Page1 = Integer.parseInt(data.getString("Chapter"));
        // Each row is a map read by key elsewhere, chiefly "id", "surex", "Sot" and "Chapter",
        // plus the four display keys bound by the adapter.
        books_list = db.getTableOfContentha(data.getString("Chapter"));

        int idm = data.getInt("id");
        // positiono is still 0 here, so idn is the id of the chapter's first row and the
        // difference is the requested row's offset. For example, a first id of 1200 and a
        // requested id of 1204 give positiono 4. This equals the list index only when ids rise by
        // one per row.
        int idn = Integer.parseInt(books_list.get(positiono).get("id").toString());
        positiono = idm-idn;
        // The chapter title is taken from the starting row's "surex" value.
        namesure.setText((String) books_list.get(positiono).get("surex"));
        // The speed picked in the speed dialog is stored in this preference file, so it carries
        // over to later visits.
        SharedPreferences sharedPre =getSharedPreferences("keySpeed",MODE_PRIVATE);
        speed=sharedPre.getFloat("speed",speed);

        // Prepares the starting row's audio, starts it only when Setting.isAuto is true, and
        // begins the seek bar loop. positiono must already be set, because sader reads it for the
        // asset name.
        sader();


        // These map keys are shown in each row, paired by position with the four TextView ids in
        // to.
        final String[] from = {"Arabic", "Verse", "Trans", "magham"};
        int[] to = { R.id.storyman, R.id.shomare, R.id.tarjome, R.id.magh };

        // On every bind this row renderer reads the Setting preferences again and loads the font
        // from assets. Changes made in Setting therefore show as soon as rows are rebound.
        SimpleAdapter adb = new SimpleAdapter( getBaseContext(),books_list, R.layout.row_ayat, from, to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView name = (TextView) view.findViewById(R.id.storyman);
                TextView tarjome = (TextView) view.findViewById(R.id.tarjome);
                TextView shomare = (TextView) view.findViewById(R.id.shomare);
                TextView magh = (TextView) view.findViewById(R.id.magh);


                // Writes into activity fields rather than locals, so the last row bound decides
                // the values other handlers read later.
                sp = getApplicationContext().getSharedPreferences("Setting", MODE_PRIVATE);
                font = sp.getString("font?", "OsmanTaha");
                // The font name from the preference becomes an asset file name with ".ttf"
                // appended; the default is "OsmanTaha.ttf".
                my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                size = sp.getInt("size", 20);
                space = sp.getInt("space", 1);
                trsize = sp.getInt("trsize", 20);
                trspace = sp.getInt("trspace", 1);
                color = sp.getInt("color", Color.rgb(231, 248, 255));
                colorha = sp.getInt("colorha", Color.BLACK);
                colortarjome=sp.getInt("colortarjome", Color.parseColor("#f3ecd7"));
                colorhatarjome=sp.getInt("colorhatarjome", Color.BLACK);

                name.setTextSize(size);
                // The stored space value is extra line spacing in pixels added to the normal
                // spacing, with a multiplier of 1.0.
                name.setLineSpacing(space, 1.0f);
                name.setTypeface(my_font);
                name.setTextColor(colorha);



                // Favorite state is looked up for each row on every bind, opening and closing the
                // database each time. A favorite row gets the highlight "#e3fede" instead of the
                // chosen background.
                db.open();
                int id = Integer.parseInt(books_list.get(position).get("id").toString());
                if (db.getBookFavoriteState(id) == 1) {
                    name.setBackgroundColor(Color.parseColor("#e3fede"));
                } else {
                    name.setBackgroundColor(color);
                }
                db.close();

                shomare.setTextSize(size);
                shomare.setBackgroundColor(color);
                shomare.setTextColor(colorha);
                // The verse number always uses the bundled nazanin font, whatever font is chosen
                // for the verse text.
                shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

                magh.setTextSize(size);

                // Translation text has its own size, spacing and colors, separate from the verse
                // text.
                tarjome.setTextSize(trsize);
                tarjome.setLineSpacing(trspace,1.0f);
                tarjome.setTextColor(colorhatarjome);
                tarjome.setBackgroundColor(colortarjome);

                // The keep-screen-on flag is added here but never cleared in this class, so
                // turning the option off does not remove a flag that is already set.
                rushan=sp.getBoolean("rushan?", true);
                if(rushan){
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }


                // With translation hidden, rows alternate two backgrounds by index parity: even
                // rows get "#e7f8ff" and odd rows "#f3ecd7". A favorite still overrides the verse
                // text's background. With translation shown, the preference colors set above stay
                // in place.
                if(!Setting.isTranslationAllowed(getApplicationContext())){
                    tarjome.setVisibility(View.GONE);
                    if(position%2==0){
                        name.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        db.open();
                        if (db.getBookFavoriteState(id) == 1) {
                            name.setBackgroundColor(Color.parseColor("#e3fede"));
                        }
                        db.close();
                    }else{
                        name.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        db.open();
                        if (db.getBookFavoriteState(id) == 1) {
                            name.setBackgroundColor(Color.parseColor("#e3fede"));
                        }
                        db.close();
                    }
                }else{
                    tarjome.setVisibility(View.VISIBLE);
                }

                // The magh column follows its own switch, independent of the translation switch.
                if(!Setting.isTranslationAllowed2(getApplicationContext())){
                    magh.setVisibility(View.GONE);
                }else {
                    magh.setVisibility(View.VISIBLE);
                }

                return view;
            }
        };

        contentListView.setAdapter(adb);
        // Closes the connection opened for the query in onCreate; getView opens its own whenever
        // it needs favorite state.
        db.close();
        // Hides the list's scroll bar when Setting.isVer is false; otherwise the default is kept.
        if(!Setting.isVer(getApplicationContext())){
            contentListView.setVerticalScrollBarEnabled(false) ;
        }

        /////////////////////////////////////////////kol go
        ImageView goImg = (ImageView) findViewById(R.id.goImg);
        goImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The dialog takes a 1-based verse number. Both the button and the keyboard Done
                // action move positiono and reload audio through sader.
                final Dialog popup = new Dialog(lastSure.this, R.style.custt_dialog);
                popup.setContentView(R.layout.got);
                popup.setTitle("انتخاب آیه");
                Window window = popup.getWindow();
                // Clearing these flags lets the dialog window take focus and input, and the soft
                // input mode then asks for the keyboard to be shown.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                popup.show();
                // Stopping the player and dropping its completion listener keeps a finishing verse
                // from moving positiono while a number is being typed.
                if (player.isPlaying()) {
                    player.stop();
                    player.setOnCompletionListener(null);
                }
                final EditText suresearch = (EditText) popup.findViewById(R.id.goEdt);
                // Focus goes to the field so the keyboard requested above types straight into it.
                suresearch.requestFocus();
                Button goe = (Button) popup.findViewById(R.id.goBtn);
                goe.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The scroll is scheduled before positiono changes, but the runnable reads
                        // positiono when it fires 100 ms later, so it lands on the newly chosen
                        // row.
                        timerDelayRunForScroll(100);
                        String typed = suresearch.getText().toString().trim();
                        // The regex allows at most nine digits, so parseInt cannot overflow, and
                        // the range check keeps the index inside books_list. Typing 5 in a chapter
                        // of 7 rows gives positiono 4; typing 0 or 8 is rejected.
                        if (typed.matches("[0-9]{1,9}") && Integer.parseInt(typed) >= 1 && Integer.parseInt(typed) <= books_list.size()) {
                            positiono = Integer.parseInt(typed) - 1;
                            popup.dismiss();
                        }
                        suresearch.setText("");
                        // This runs even when the field holds no verse, which reloads the current
                        // verse while the dialog stays open.
                        sader();
                    }
                });
                // The keyboard's Done key does the same as the button, but only when the input is
                // valid.
                suresearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // Done with no verse of this surah typed does nothing. Returning true
                            // consumes the action either way.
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
        ////////////////////////////////////////////play
        final ImageView play_button = (ImageView) findViewById(R.id.image33);
        play_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // Toggles playback on the current player. The icons are swapped in the order the
                // code assigns them.
                if (player.isPlaying()) {
                    player.pause();
                    play_button.setImageResource(R.drawable.bt_pause);
                } else {
                    player.start();
                    // Speed is applied after start and only while the player is playing, because
                    // setPlaybackParams on API 23 and later is the only speed control used here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player.isPlaying())
                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                    // autoStop replaces the completion listener with one that starts each next
                    // file even when Setting.isAuto is off, so once play is pressed, playback runs
                    // on through the chapter.
                    autoStop();
                    play_button.setImageResource(R.drawable.bt_play);
                }

                // Opening and then closing the asset only tests whether the current row's audio
                // file exists. On failure a dialog offers the link in Main.linkert, and its other
                // button cancels the dialog.
                try {
                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                    afd.close();



                } catch ( Exception e ) {
                    final Dialog dl = new Dialog(lastSure.this, R.style.custt_dialog);
                    dl.setContentView(R.layout.ertegha);
                    dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
                    dl.show();
                    Button ens = (Button) dl.findViewById(R.id.enss);
                    Button save = (Button) dl.findViewById(R.id.savee);
                    save.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            Intent next = new Intent(Intent.ACTION_VIEW);
                            // Opens Main.linkert in whichever app handles ACTION_VIEW for that
                            // URI.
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
        /////////////////////////////////////////////////////////////next
        final ImageView ziad = (ImageView) findViewById(R.id.nexno);
        ziad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Chapter numbers above 113 stop here with a toast, so this button never takes
                // Page1 past 114.
                if (Page1 > 113) {
                    Toast.makeText(getApplicationContext(), "سوره آخر", Toast.LENGTH_SHORT).show();
                } else {
                    // Stops and resets before loading the new list; sader then releases this
                    // player and builds a new one.
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    Page1++;

                    // The new chapter replaces books_list, which every handler and completion
                    // listener reads by index.
                    books_list = db.getTableOfContentha(Integer.toString(Page1));
                    // Renders rows the same way as the first adapter, but bound to the new list.
                    SimpleAdapter ads = new SimpleAdapter(getBaseContext(), books_list, R.layout.row_ayat, from, to) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);

                            TextView name = (TextView) view.findViewById(R.id.storyman);
                            TextView tarjome = (TextView) view.findViewById(R.id.tarjome);
                            TextView shomare = (TextView) view.findViewById(R.id.shomare);
                            TextView magh = (TextView) view.findViewById(R.id.magh);


                            sp = getApplicationContext().getSharedPreferences("Setting", MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            trsize = sp.getInt("trsize", 20);
                            trspace = sp.getInt("trspace", 1);
                            color = sp.getInt("color", Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha",Color.BLACK);
                            colortarjome=sp.getInt("colortarjome", Color.parseColor("#f3ecd7"));
                            colorhatarjome=sp.getInt("colorhatarjome", Color.BLACK);


                            name.setTextSize(size);
                            name.setLineSpacing(space, 1.0f);
                            name.setTypeface(my_font);
                            name.setTextColor(colorha);



                            db.open();
                            int id = Integer.parseInt(books_list.get(position).get("id").toString());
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
                            tarjome.setLineSpacing(trspace,1.0f);
                            tarjome.setTextColor(colorhatarjome);
                            tarjome.setBackgroundColor(colortarjome);


                            rushan=sp.getBoolean("rushan?", true);
                            if(rushan){
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }


                            if(!Setting.isTranslationAllowed(getApplicationContext())){
                                tarjome.setVisibility(View.GONE);
                                if(position%2==0){
                                    name.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    if (db.getBookFavoriteState(id) == 1) {
                                        name.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                }else{
                                    name.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    if (db.getBookFavoriteState(id) == 1) {
                                        name.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                }
                            }else{
                                tarjome.setVisibility(View.VISIBLE);
                            }

                            if(!Setting.isTranslationAllowed2(getApplicationContext())){
                                magh.setVisibility(View.GONE);
                            }else {
                                magh.setVisibility(View.VISIBLE);
                            }

                            return view;
                        }
                    };

                    // Swapping the adapter rebinds every visible row, and with it re-reads
                    // preferences and favorite states.
                    contentListView.setAdapter(ads);
                    // The title comes from the first row. positiono goes back to 0 before sader so
                    // audio starts at the chapter's first verse.
                    namesure.setText((String) books_list.get(0).get("surex"));
                    positiono= 0;
                    sader();
                    db.close();
                }
            }
        });
        ///////////////////////////////////////////////////prev
        ImageView kam = (ImageView) findViewById(R.id.preno);
        kam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Stops at chapter 1 with a toast. Otherwise it mirrors the next button with Page1
                // decremented.
                if (Page1 > 1) {
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    Page1--;
                    // Replaces books_list with the previous chapter's rows, which all index-based
                    // handlers then read.
                    books_list = db.getTableOfContentha(Integer.toString(Page1));


                    SimpleAdapter adf = new SimpleAdapter(getBaseContext(), books_list, R.layout.row_ayat, from, to) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);

                            TextView name = (TextView) view.findViewById(R.id.storyman);
                            TextView tarjome = (TextView) view.findViewById(R.id.tarjome);
                            TextView shomare = (TextView) view.findViewById(R.id.shomare);
                            TextView magh = (TextView) view.findViewById(R.id.magh);


                            sp = getApplicationContext().getSharedPreferences("Setting", MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            trsize = sp.getInt("trsize", 20);
                            trspace = sp.getInt("trspace", 1);
                            color = sp.getInt("color", Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha",Color.BLACK);
                            colortarjome=sp.getInt("colortarjome", Color.parseColor("#f3ecd7"));
                            colorhatarjome=sp.getInt("colorhatarjome", Color.BLACK);


                            name.setTextSize(size);
                            name.setLineSpacing(space, 1.0f);
                            name.setTypeface(my_font);
                            name.setTextColor(colorha);



                            db.open();
                            int id = Integer.parseInt(books_list.get(position).get("id").toString());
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
                            tarjome.setLineSpacing(trspace,1.0f);
                            tarjome.setTextColor(colorhatarjome);
                            tarjome.setBackgroundColor(colortarjome);


                            rushan=sp.getBoolean("rushan?", true);
                            if(rushan){
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                            if(!Setting.isTranslationAllowed(getApplicationContext())){
                                tarjome.setVisibility(View.GONE);
                                if(position%2==0){
                                    name.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    if (db.getBookFavoriteState(id) == 1) {
                                        name.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                }else{
                                    name.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    if (db.getBookFavoriteState(id) == 1) {
                                        name.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                }
                            }else{
                                tarjome.setVisibility(View.VISIBLE);
                            }

                            if(!Setting.isTranslationAllowed2(getApplicationContext())){
                                magh.setVisibility(View.GONE);
                            }else {
                                magh.setVisibility(View.VISIBLE);
                            }

                            return view;
                        }
                    };

                    contentListView.setAdapter(adf);
                    // As with next, the title and the starting row come from index 0 of the new
                    // list.
                    namesure.setText((String) books_list.get(0).get("surex"));
                    positiono = 0;
                    sader();
                    db.close();
                } else {
                    Toast.makeText(getApplicationContext(), "سوره اول", Toast.LENGTH_SHORT).show();
                }
            }
        });
        /////////////////////////////////////////////repeat
        ImageView rep = (ImageView) findViewById(R.id.rep);
        rep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The repeat dialog sets how many times each verse plays before advancing. The
                // setting lasts until the activity ends.
                final Dialog popup = new Dialog(lastSure.this, R.style.custt_dialog);
                popup.setContentView(R.layout.repeat);
                popup.setTitle("تنظیم تکرار");
                popup.show();
                RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdRepeat);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each choice N sets maxCount to N - 1, because the first play is not
                        // counted as a repeat, and resets count so the new setting starts fresh.
                        // The one-play choice leaves count as it is; the next completion still
                        // advances, because count < 0 never holds.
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
                        }
                        else if (checkedId == R.id.rb9) {
                            Toast.makeText(getApplicationContext(), "9 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 8;
                            count = 0;
                        }
                        else if (checkedId == R.id.rb10) {
                            Toast.makeText(getApplicationContext(), "10 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 9;
                            count = 0;
                        }
                        else if (checkedId == R.id.rb15) {
                            Toast.makeText(getApplicationContext(), "15 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 14;
                            count = 0;
                        }
                        else if (checkedId == R.id.rb20) {
                            Toast.makeText(getApplicationContext(), "20 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 19;
                            count = 0;
                        }
                        else if (checkedId == R.id.rb30) {
                            Toast.makeText(getApplicationContext(), "30 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 29;
                            count = 0;
                        }
                        else if (checkedId == R.id.rb40) {
                            Toast.makeText(getApplicationContext(), "40 بار تکرار تنظیم شد", Toast.LENGTH_LONG).show();
                            maxCount = 39;
                            count = 0;
                        }

                    }
                });
            }
        });

        /////////////////////////////////////////////////////////////////////onitem
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a row always starts that row's audio, regardless of Setting.isAuto.
                // count is not reset, so a repeat run in progress keeps its count on the new row.
                positiono = position;
                player.reset();
                if (player.isPlaying()) {
                    player.stop();

                }
                db.open();

                try {
                    // The old player is released and a new one created, so the new source starts
                    // on a fresh instance.
                    player.release();
                    player = new MediaPlayer();
                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                    if (afd != null) {
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        player.prepare();
                        // API 23 is the first level with setPlaybackParams, so older devices play
                        // at normal speed.
                        if(Build.VERSION.SDK_INT >=23 ) {
                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                        }
                        player.start();
                    } else {
                        player.stop();
                    }
                } catch (Exception e) {
                    final Dialog dl = new Dialog(lastSure.this, R.style.custt_dialog);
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


                // On completion the finished player is reset, released and replaced. The same row
                // replays while count < maxCount; otherwise count goes back to 0 and positiono
                // moves on by one.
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
                            // new never yields null in Java, so the else branch always runs.
                            if (player == null) {
                            } else {
                                if (count < maxCount) {
                                    count++;
                                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                                    if (afd != null) {
                                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                        afd.close();
                                        player.prepare();
                                        if(Build.VERSION.SDK_INT >=23 ) {
                                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                        }
                                        player.start();
                                    } else {
                                        player.stop();
                                    }
                                } else {
                                    count = 0;
                                    // Moving past the last row makes books_list.get throw, and the
                                    // catch clamps positiono back to the last index. With 7 rows,
                                    // 6 becomes 7, get throws, and positiono returns to 6 with
                                    // nothing playing.
                                    positiono = positiono+1;
                                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                                    if (afd != null) {
                                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                        afd.close();
                                        player.prepare();
                                        if(Build.VERSION.SDK_INT >=23 ) {
                                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                        }
                                        player.start();

                                    } else {
                                        player.stop();
                                    }
                                }
                            }
                            // Scrolls the list so the row now playing is visible.
                            timerDelayRunForScroll(100);
                        } catch (Exception e) {
                            positiono = Math.min(positiono, books_list.size() - 1);
                        }

                        // Re-attaches the listener to the newly created player, since the previous
                        // one was released; without this, playback would stop after one file.
                        player.setOnCompletionListener(this);
                    }
                });

                // Closes the database opened at the start of the click.
                db.close();
            }
        });

        ////////////////////////////////////////////////volum
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Used by the volume dialog, the focus request and onDestroy.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested once, when the screen opens, and is not requested again before
        // later plays.
        stopCall();

        ImageView seda = (ImageView) findViewById(R.id.seda);
        seda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each press opens a new volume dialog bound to the music stream.
                initControls();
            }
        });

        //////////////////////////////////////////////long
        contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View vi, int pos, long arg3) {
                TextView name = (TextView) vi.findViewById(R.id.storyman);

                db.open();
                // Toggles the row's favorite flag in the database and repaints only the verse
                // text. On removal the background falls back to the color field most recently read
                // by getView.
                int id = Integer.parseInt(books_list.get(pos).get("id").toString());

                if (db.getBookFavoriteState(id) == 1) {
                    db.setBookFavoriteState(id, 0);
                    Toast.makeText(getApplicationContext(), "از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT).show();
                    name.setBackgroundColor(color);
                } else {
                    db.setBookFavoriteState(id, 1);
                    Toast.makeText(getApplicationContext(), "به لیست نشانه گذاری اضافه شد", Toast.LENGTH_SHORT).show();
                    name.setBackgroundColor(Color.parseColor("#e3fede"));
                }
                db.close();

                // Returning true consumes the long press, so the item click handler does not also
                // run.
                return true;
            }
        });

        ////////////////////////////////////////////////////fullscreen
        final LinearLayout rtlabzar= (LinearLayout) findViewById(R.id.rtlabzar);
        final LinearLayout rtlmusp= (LinearLayout) findViewById(R.id.rtlmusp);
        // Full screen hides the two toolbar layouts and a second press shows them again. Only
        // visibility changes; the window itself is left as it is.
        final ImageView sizefull = (ImageView)findViewById(R.id.sizefull);
        sizefull.setOnClickListener(new View.OnClickListener() {
            @Override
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
        ///////////////////////////////////////////////////////////////////////speed
        final ImageView speedImg = (ImageView) findViewById(R.id.speed);
        speedImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog popup = new Dialog(lastSure.this, R.style.custt_dialog);
                popup.setContentView(R.layout.speed);
                popup.setTitle("تنظیم سرعت");
                // The dialog is shown only on API 23 and later. Below that a toast is shown, and
                // the dialog, though never displayed, still gets its listener.
                if(Build.VERSION.SDK_INT >=23 )  {
                    popup.show();
                }else {
                    Toast.makeText(getApplicationContext(), "ویژگی تنظیم سرعت در اندروید 6 به پایین پشتیبانی نمی شود", Toast.LENGTH_LONG).show();
                }
                RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdSpeed);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // sharedPre is the "keySpeed" file read in onCreate, so a chosen speed is
                        // loaded again next time the screen opens.
                        SharedPreferences.Editor editor = sharedPre.edit();
                        // Each choice sets speed, applies it immediately if audio is playing, and
                        // commits it. A player that is not playing picks up the value the next
                        // time it starts.
                        if (checkedId == R.id.rd1) {
                            Toast.makeText(getApplicationContext(), "سرعت فوق العاده آرام تنظیم شد", Toast.LENGTH_LONG).show();
                            if(Build.VERSION.SDK_INT >=23 ) {
                                speed = (float) 0.31;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            }
                            editor.putFloat("speed", speed);
                            editor.commit();
                        } else if (checkedId == R.id.rd2) {
                            Toast.makeText(getApplicationContext(), "سرعت خیلی آرام تنظیم شد", Toast.LENGTH_LONG).show();
                            if(Build.VERSION.SDK_INT >=23 ) {
                                speed = (float) 0.55;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            editor.putFloat("speed", speed);
                            editor.commit();}
                        } else if (checkedId == R.id.rd3) {
                            Toast.makeText(getApplicationContext(), "سرعت آرام تنظیم شد", Toast.LENGTH_LONG).show();
                            if(Build.VERSION.SDK_INT >=23 ) {
                                speed = (float) 0.75;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            editor.putFloat("speed", speed);
                            editor.commit();}
                        } else if (checkedId == R.id.rd4) {
                            Toast.makeText(getApplicationContext(), "سرعت معمولی تنظیم شد", Toast.LENGTH_LONG).show();
                            if(Build.VERSION.SDK_INT >=23 ) {
                                speed = (float) 1.0;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            editor.putFloat("speed", speed);
                            editor.commit();}
                        } else if (checkedId == R.id.rd5) {
                            Toast.makeText(getApplicationContext(), "سرعت سریع تنظیم شد", Toast.LENGTH_LONG).show();
                            if(Build.VERSION.SDK_INT >=23 ) {
                                speed = (float) 1.25;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            editor.putFloat("speed", speed);
                            editor.commit();}
                        } else if (checkedId == R.id.rd6) {
                            Toast.makeText(getApplicationContext(), "سرعت خیلی سریع تنظیم شد", Toast.LENGTH_LONG).show();
                            if(Build.VERSION.SDK_INT >=23 ) {
                                speed = (float) 1.51;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            editor.putFloat("speed", speed);
                            editor.commit();}
                        } else if (checkedId == R.id.rd7) {
                            Toast.makeText(getApplicationContext(), "سرعت فوق العاده سریع تنظیم شد", Toast.LENGTH_LONG).show();
                            if(Build.VERSION.SDK_INT >=23 ) {
                                speed = (float) 1.75;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            editor.putFloat("speed", speed);
                            editor.commit();}
                        }

                    }

                });
            }

        });
        ///////////////////////////////////////////////////////////////////jolo
        ImageView imgjolo = (ImageView) findViewById(R.id.imgjolo);
        imgjolo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skips forward 5000 ms, clamped to the duration. At 58000 of 60000 the target of
                // 63000 becomes 60000.
                int currentPosition = player.getCurrentPosition();
                int forwardTime = seekuptime;
                if ((currentPosition + forwardTime) <= player
                        .getDuration()) {
                    player.seekTo(currentPosition + forwardTime);
                } else {
                    player.seekTo(player.getDuration());
                }

            }
        });
        //////////////////////////////////////////////////////////aghab
        ImageView imgaghabs = (ImageView) findViewById(R.id.imgaghabs);
        imgaghabs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skips back 5000 ms, clamped at 0. At 3000 the target of -2000 becomes 0.
                int currentPosition = player
                        .getCurrentPosition();
                int backwardTime = seekbacktime;
                if ((currentPosition - backwardTime) >= 0) {
                    player.seekTo(currentPosition - backwardTime);
                } else {
                    player.seekTo(0);
                }

            }
        });
        //////////////////////////////////////////////setting
        ImageView imgSett = (ImageView)findViewById(R.id.imgSett);
        imgSett.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Saves the current row's id and chapter to "lastpos" before leaving. commit
                // writes synchronously, so the values are stored before System.exit ends the
                // process.
                int idt = Integer.parseInt(books_list.get(positiono).get("id").toString());
                String strSure = (String) books_list.get(positiono).get("Chapter");
                SharedPreferences sharePre = getSharedPreferences("lastpos", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharePre.edit();

                editor.putInt("possure", idt);
                editor.putString("lastsure", strSure);
                editor.commit();
                // Setting is started just before the process exit on the next line.
                Intent setIntent = new Intent(lastSure.this, Setting.class);
                startActivity(setIntent);
                System.exit(0);
            }
            });


    }

    /**
     * The current player is replaced on every audio change. Controls, completion listeners and the
     * seek loop all read this field rather than keeping their own reference, so they always act on
     * the newest instance.
     */
    private MediaPlayer player;
    /**
     * Scrolls the list to positiono after the given delay in milliseconds. positiono is read when
     * the runnable fires, not when it is scheduled, and errors from setSelection are ignored.
     */
    public void timerDelayRunForScroll(long time){
        // A new main-thread Handler is made per call. Several pending scrolls can overlap, and
        // each lands on whatever row is current when it fires.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    contentListView.setSelection(positiono);
                }catch(Exception e){}
            }
        }, time);
    }

    @SuppressLint("NewApi")
    public void sader(){

        try {
            // The null check covers the first call from onCreate, when no player exists yet.
            if (player != null) player.release();
            player = new MediaPlayer();
            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

            if (afd != null) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                // With auto play off, the file is prepared but not started; the play button starts
                // it later.
                if(Setting.isAuto(getApplicationContext())){
                if(Build.VERSION.SDK_INT >=23 ) {
                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                }
                player.start();}
                // Refreshes the seek bar and schedules the next refresh through run.
                seekUpdation();
            } else {
                player.stop();
            }
        } catch (Exception e) {
        }
        // Scrolls the list to the loaded row whether or not loading succeeded.
        timerDelayRunForScroll(100);

          // Attached even when loading failed. A player that never starts never completes, so the
          // listener then never fires.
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
                    if (player == null) {
                    } else {
                        // Same replay-or-advance rule as the item-click listener, but the next
                        // file starts only when Setting.isAuto is true. With auto play off, each
                        // completion prepares the next file and waits.
                        if (count < maxCount) {
                            count++;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                            if (afd != null) {
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                if(Setting.isAuto(getApplicationContext())){
                                if(Build.VERSION.SDK_INT >=23 ) {
                                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                }
                                player.start();}
                            } else {
                                player.stop();
                            }
                        } else {
                            count = 0;
                            // Past the last row, get throws and the catch below clamps positiono
                            // to the final index.
                            positiono = positiono+1;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                            if (afd != null) {
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                if(Setting.isAuto(getApplicationContext())){
                                if(Build.VERSION.SDK_INT >=23 ) {
                                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                }
                                player.start();}
                            } else {
                                player.stop();
                            }
                        }
                    }
                    timerDelayRunForScroll(100);
                } catch (Exception e) {
                    // Keeps positiono a valid index after running off the end, so later handlers
                    // that call books_list.get(positiono) do not fail.
                    positiono = Math.min(positiono, books_list.size() - 1);
                }

                // Re-attaches this listener to the replacement player so the chain continues.
                player.setOnCompletionListener(this);
            }
        });

    }

    /**
     * Replaces the completion listener on the current player with one that replays or advances
     * like sader's, but always starts the next file regardless of Setting.isAuto. The play button
     * installs it right after starting playback.
     */
    public void autoStop(){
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
                    if (player == null) {
                    } else {
                        if (count < maxCount) {
                            count++;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                            if (afd != null) {
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                if(Build.VERSION.SDK_INT >=23 ) {
                                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                }
                                player.start();
                            } else {
                                player.stop();
                            }
                        } else {
                            // Clears the repeat count before moving to the next row, so each verse
                            // gets the full number of plays.
                            count = 0;
                            positiono = positiono+1;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                            if (afd != null) {
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                if(Build.VERSION.SDK_INT >=23 ) {
                                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                }
                                player.start();
                            } else {
                                player.stop();
                            }
                        }
                    }
                    // Keeps the list scrolled to the row now loaded.
                    timerDelayRunForScroll(100);
                } catch (Exception e) {
                    positiono = Math.min(positiono, books_list.size() - 1);
                }

                player.setOnCompletionListener(this);
            }
        });
    }

    private void initControls() {
        // Each call builds a new dialog. Moving its seek bar changes the system music volume
        // directly.
        final Dialog popup = new Dialog(lastSure.this, R.style.custt_dialog);
        popup.setContentView(R.layout.sedas);
        popup.setTitle("تنظیم صدا");
        popup.show();
        SeekBar volumeSeekbar = (SeekBar) popup.findViewById(R.id.seekvolum);
        // The seek bar range matches the music stream's volume steps, so each position maps to one
        // step.
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // When Progress value changed.
            @Override
            public void onProgressChanged(SeekBar arg0, int progressValue, boolean arg2) {
                // Flags of 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progressValue, 0);
            }
        });
    }

    /**
     * Requests permanent media audio focus with afChangeListener. API 26 and later use an
     * AudioFocusRequest that accepts delayed gain; older versions use the stream-based call. Any
     * exception is printed and otherwise ignored.
     */
    @SuppressLint("NewApi")
    public void stopCall(){
        try{
            if(Build.VERSION.SDK_INT >=26 ) {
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
                    // Records the result: a failed or delayed grant leaves playbackNowAuthorized
                    // false, and a delayed grant also sets playbackDelayed.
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

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the seek bar again on every call, syncs its range and position to the current
     * player, posts run for the next update in 100 ms, and sets the drag listener again.
     */
    public void seekUpdation() {
        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        // When Setting.isNav is false, the seek bar is hidden and viSeek shown instead, while the
        // refresh loop keeps running.
        if(!Setting.isNav(getApplicationContext())){
           View viSeek = findViewById(R.id.viSeek);
           seek_bar.setVisibility(View.GONE);
           viSeek.setVisibility(View.VISIBLE);

        }
        // The range is the duration in milliseconds, so progress values map directly to seek
        // positions.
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
                // Only drags by the user seek the player. Updates made by the refresh loop arrive
                // with fromUser false and are ignored here.
                if (fromUser) {
                    player.seekTo(progress);
                    seek_bar.setProgress(progress);
                }
            }
        });

    }


    /**
     * Rows of the current chapter, replaced by next and previous. Every index-based read uses
     * positiono or an adapter position into this list.
     */
    private List<HashMap<String, Object>> books_list;

    @Override
    public void onBackPressed() {
        // Finishes through the superclass first, then saves the current row's id and chapter to
        // "lastpos" with a synchronous commit before ending the process.
        super.onBackPressed();
        int idt = Integer.parseInt(books_list.get(positiono).get("id").toString());
        String strSure = (String) books_list.get(positiono).get("Chapter");
        SharedPreferences sharePre = getSharedPreferences("lastpos", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePre.edit();

        editor.putInt("possure", idt);
        editor.putString("lastsure", strSure);
        editor.commit();
        // Ends the whole process, not just this activity.
        System.exit(0);
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removing run stops the refresh loop; otherwise it would keep calling into a released
        // player.
        seekHandler.removeCallbacks(run);
        player.release();
        // Abandons focus with the call that matches the API branch stopCall used to request it.
        if(Build.VERSION.SDK_INT >=26 ) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(afChangeListener);
        }
    }


}
