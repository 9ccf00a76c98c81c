/*
 * Shows one page of rows from the local database in a list and plays a per-row audio clip from the
 * app's assets, with page stepping, repeat count, playback speed, seeking, volume and bookmarking.
 * onCreate reads the starting page and row id from the intent, fills the list through a
 * SimpleAdapter that restyles each row from the "Setting" preferences, and calls sader to load the
 * clip for the current row. The field positiono is the shared cursor: each clip load reads the
 * asset name at that index, the completion listeners advance it once count reaches maxCount, and
 * timerDelayRunForScroll scrolls the list to it. Each clip gets a fresh MediaPlayer, and each
 * completion listener re-attaches itself to that new player so the chain continues. Leaving
 * through back, the back icon or the settings icon saves the current row id and page to the
 * "lastpos" preferences and ends the process.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * Activity holding all playback state in fields shared by the click handlers, the three completion
 * listeners and the seek bar loop.
 */
public class lastPage extends Activity {
    /**
     * Its adapter is replaced with a new one on every page change rather than updated in place.
     */
    private ListView contentListView;
    /**
     * Handler created on the main thread; it runs the seek bar refresh every 100 ms, and onDestroy
     * removes its pending callbacks.
     */
    Handler seekHandler=new Handler();
    /**
     * Replaced by a new instance for every clip, so handlers read this field at the time of use
     * instead of keeping a reference to an older player.
     */
    private MediaPlayer player;
    /**
     * Rows of the current page. Keys used here are id, Sot (asset file name of the clip), surex,
     * Page, and the four adapter columns Arabic, Verse, Trans and magham. The whole list is
     * swapped on page change.
     */
    private List<HashMap<String, Object>> books_list;
    TextView namejox,namesure;
    private database db;
    /**
     * Row index into books_list of the current clip. It starts at 0, is set from the intent id,
     * item clicks and completion listeners, and is read by scrolling and by the saved position.
     */
    int positiono;
    /**
     * These styling fields are reread from the Setting preferences on every row bind; the
     * long-click handler reuses color as the background for an unbookmarked row.
     */
    public int color;public int size;
    public int colorha;
    public int colortarjome;
    public int colorhatarjome;
    public int trsize;
    public int trspace;
    /**
     * Current page number; next and previous keep it between 1 and 604 and reload books_list for
     * it.
     */
    int Page1;
    private  SharedPreferences sp;
    Typeface my_font;
    public int space;
    /**
     * font holds the typeface base name without extension; rushan caches the keep-screen-on
     * preference.
     */
    String font;boolean rushan;
    /**
     * Looked up again on every seekUpdation call, so it always points at the view in the current
     * layout.
     */
    SeekBar seek_bar;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_ayat);
        // Keeps the soft keyboard hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        /////////////////////// findviewbyids /////////////////////////////////
        contentListView = (ListView) findViewById(R.id.tblstory);
        namejox=(TextView)findViewById(R.id.namejox) ;
        namesure=(TextView)findViewById(R.id.namesure) ;

        /////////////////////// database /////////////////////////////////
        db = new database(getBaseContext());

        ///////////////////////////////////////////////////////////////
        Bundle data = getIntent().getExtras();

        // The database stays open through the page lookup below and is closed after the adapter is
        // attached.
        db.open();
        // The page arrives as a string extra; parseInt throws NumberFormatException if it is
        // absent or not an integer, and getExtras returns null when the intent carries no extras.
        Page1=Integer.parseInt(data.getString("Page"));
        books_list = db.getTableOfsafheha(data.getString("Page"));

        // The same string is used both for display and as the database key, so the header shows
        // exactly the requested page text.
        final String name = data.getString("Page");

        namesure.setText(name);

        // Database id of the row to start at; getInt returns 0 when the key is absent.
        final int idm=data.getInt("id");

        // positiono is still 0 at this point, so idn is the id of the page's first row.
        final int idn=Integer.parseInt(books_list.get(positiono).get("id").toString());
        // Turns the target id into a row index, which relies on ids within a page being
        // consecutive. Example: first row id 100 and incoming id 103 give positiono 3. An id
        // outside the page gives an index past either end, and the get on the next line throws.
        positiono=idm-idn;
        namejox.setText((String) books_list.get(positiono).get("surex"));

        TextView sabeti = (TextView)findViewById(R.id.sabeti);

        TextView motaghayer = (TextView)findViewById(R.id.motaghayer);
        motaghayer.setText("صفحه");

        // Each call loads the typeface from assets again; all four header views use the same font
        // file.
        namejox.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        namesure.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        motaghayer.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        sabeti.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));




        //getFloat Speed
        SharedPreferences sharedPre=getSharedPreferences("keySpeed", MODE_PRIVATE);
        // The field's current value, 1.0f, is the default, so playback runs at normal speed until
        // a speed has been saved.
        speed=sharedPre.getFloat("speed",speed);

        // Called after speed is loaded, so an auto-started first clip already uses the saved
        // speed.
        sader();

        final ImageView play_button = (ImageView) findViewById(R.id.image33);
        play_button.setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) {
                // Toggles pause and start on whichever player sader or a list click last prepared.
                if (player.isPlaying()) {
                    player.pause();
                    play_button.setImageResource(R.drawable.bt_pause);
                } else {
                    player.start();
                    // On API 23 and above the saved speed is reapplied to the restarted player.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player.isPlaying())
                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                    // autoStop replaces the completion listener with one that always starts the
                    // next clip, regardless of the auto-play setting that sader's listener checks.
                    autoStop();
                    play_button.setImageResource(R.drawable.bt_play);
                }
                // After each toggle the current row's asset is opened only as a probe and closed
                // at once; if it cannot be opened, the catch shows the upgrade dialog.
                try {
                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                    afd.close();

                } catch (Exception e) {

                    // Dialog with two buttons: save opens Main.linkert with an ACTION_VIEW intent,
                    // ens cancels the dialog.
                    final Dialog dl = new Dialog(lastPage.this, R.style.custt_dialog);
                    dl.setContentView(R.layout.ertegha);
                    dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
                    dl.show();
                    Button ens = (Button) dl.findViewById(R.id.enss);

                    Button save = (Button) dl.findViewById(R.id.savee);

                    save.setOnClickListener(new OnClickListener() {

                        public void onClick(View arg0) {
                            Intent next = new Intent(Intent.ACTION_VIEW);
                            // Main.linkert is parsed as a URI and handed to whatever app handles
                            // ACTION_VIEW for it.
                            next.setData(Uri.parse(Main.linkert));
                            startActivity(next);

                        }
                    });
                    ens.setOnClickListener(new OnClickListener() {

                        public void onClick(View arg0) {
                            dl.cancel();
                        }
                    });
                }


            }
        });

        // from and to pair by index: Arabic fills storyman, Verse fills shomare, Trans fills
        // tarjome and magham fills magh.
        final String[] from = new String[] {
                "Arabic", "Verse","Trans","magham"};
        final int[] to = new int[] {
                R.id.storyman,R.id.shomare,R.id.tarjome,R.id.magh };

        // The base adapter binds the four text columns; the getView override then restyles each
        // row.
        final SimpleAdapter adb =
                new SimpleAdapter(getBaseContext(), books_list,
                        R.layout.row_ayat,from,to) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // super.getView binds the text. Styling below runs on every bind,
                        // including recycled views, so each property is set explicitly every time
                        // rather than relying on a previous state.
                        View view = super.getView(position, convertView, parent);


                        TextView name = (TextView) view.findViewById(R.id.storyman);

                        TextView tarjome = (TextView) view.findViewById(R.id.tarjome);

                        TextView shomare = (TextView) view.findViewById(R.id.shomare);

                        TextView magh = (TextView) view.findViewById(R.id.magh);               // find id ha

                        // Preferences are reread on every bind, so changes saved by the Setting
                        // screen appear as rows rebind.
                        sp = getApplicationContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);

                        font=sp.getString("font?","OsmanTaha");
                        // The typeface file is the font preference plus .ttf, with OsmanTaha as
                        // the default base name.
                        my_font = Typeface.createFromAsset(getAssets(),font+".ttf" );
                        size = sp.getInt("size", 20);
                        space = sp.getInt("space", 1);
                        trsize = sp.getInt("trsize", 20);
                        trspace = sp.getInt("trspace", 1);
                        // Defaults: verse background rgb(231,248,255), verse text black,
                        // translation background rgb(243,236,215), translation text black.
                        color = sp.getInt("color", Color.rgb(231, 248,255));
                        colorha = sp.getInt("colorha", Color.BLACK);
                        colortarjome = sp.getInt("colortarjome", Color.rgb(243,236,215));
                        colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);

                        name.setTextSize(size);
                        name.setLineSpacing(space, 1);              //  فضای بین سطرهای آیه ها
                        name.setTypeface(my_font);
                        name.setTextColor(colorha);
                        // db is opened and closed around each favorite lookup, matching how the
                        // click handlers use it.
                        db.open();

                        // The id comes from the activity field books_list rather than the
                        // adapter's own list; both refer to the same page because the field and
                        // the adapter are replaced together on page change.
                        final int id=Integer.parseInt(books_list.get(position).get("id").toString());

                        // A favorite state of 1 marks a bookmarked row, which gets the green
                        // background instead of the preference color.
                        if(db.getBookFavoriteState(id)==1)
                            name.setBackgroundColor(Color.parseColor("#e3fede"));                //for bookmarke :  green
                        else
                            name.setBackgroundColor(color);

                        db.close();

                        // The verse number uses the verse size and colors but always the nazanin
                        // font.
                        shomare.setTextSize(size);
                        shomare.setBackgroundColor(color);
                        shomare.setTextColor(colorha);
                        shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

                        // The magh column follows the verse size, not the translation size.
                        magh.setTextSize(size);

                        tarjome.setTextSize(trsize);
                        tarjome.setLineSpacing(trspace, 1);             //  فضای بین سطرهای ترجمه
                        tarjome.setTextColor(colorhatarjome);
                        tarjome.setBackgroundColor(colortarjome);


                        // Keep-screen-on defaults to true; this class only ever adds the flag and
                        // never clears it.
                        rushan=sp.getBoolean("rushan?",true);
                        if(rushan)
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);





                        // With translation hidden, rows alternate two fixed backgrounds by
                        // position parity. The even tone equals the default verse background
                        // rgb(231,248,255) and the odd tone equals the default translation
                        // background rgb(243,236,215). Example: position 4 gets the even tone,
                        // position 5 the odd one.
                        if (!Setting.isTranslationAllowed(getApplicationContext())) {
                            tarjome.setVisibility(View.GONE);

                            if(position % 2 == 0) {
                                name.setBackgroundColor(Color.parseColor("#e7f8ff"));   //ChangeColor
                                shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));

                                // The bookmark check runs again because the parity color just
                                // overwrote the green set earlier; otherwise a bookmarked row
                                // would lose its marking in this mode.
                                db.open();
                                if(db.getBookFavoriteState(id)==1)
                                    name.setBackgroundColor(Color.parseColor("#e3fede"));                //for bookmarke :  green

                                db.close();

                            }
                            else {
                                name.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                db.open();

                                if(db.getBookFavoriteState(id)==1)
                                    name.setBackgroundColor(Color.parseColor("#e3fede"));                //for bookmarke :  green

                                db.close();
                            }

                        }
                        else {
                            // Visibility is set in both branches because recycled views may carry
                            // the other state.
                            tarjome.setVisibility(View.VISIBLE);
                        }


                        // A second, separate setting decides whether the magh column is shown.
                        if (!(Setting.isTranslationAllowed2(getApplicationContext()))) {
                            magh.setVisibility(View.GONE);

                        }
                        else
                            magh.setVisibility(View.VISIBLE);




                        return view;

                    }
                };








        // The list now displays the page; item clicks and long clicks are registered further down
        // on the same view.
        contentListView.setAdapter(adb);
        db.close();

        // Hides the vertical scroll bar when the scroll-bar setting is off.
        if(!Setting.isVer(getApplicationContext()))      //for vertical or no vertical scroll
            contentListView.setVerticalScrollBarEnabled(false);
        ImageView ziad = (ImageView)findViewById(R.id.nexno);
        ziad.setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) {
                // Page 604 is the last reachable page: at 603 a click loads 604, at 604 only the
                // toast shows.
                if(Page1>603)
                    Toast.makeText(getApplicationContext(),"صفحه آخر",Toast.LENGTH_SHORT).show();
                else{


                    // Stops and resets the current clip before the page switch; sader later
                    // releases this player and builds a new one.
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();


                    Page1=Page1+1;
                    // The page number is converted back to a string because the database lookup
                    // takes the page as text.
                    books_list = db.getTableOfsafheha(""+Page1);


                    // Styles rows exactly like the first adapter, built fresh for the new page.
                    final SimpleAdapter ads =
                            new SimpleAdapter(getBaseContext(), books_list,
                                    R.layout.row_ayat,from,to) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    View view = super.getView(position, convertView, parent);


                                    TextView name = (TextView) view.findViewById(R.id.storyman);

                                    TextView tarjome = (TextView) view.findViewById(R.id.tarjome);

                                    TextView shomare = (TextView) view.findViewById(R.id.shomare);

                                    TextView magh = (TextView) view.findViewById(R.id.magh);               // find id ha

                                    sp = getApplicationContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);

                                    font=sp.getString("font?","OsmanTaha");
                                    my_font = Typeface.createFromAsset(getAssets(),font+".ttf" );
                                    size = sp.getInt("size", 20);
                                    space = sp.getInt("space", 1);
                                    trsize = sp.getInt("trsize", 20);
                                    trspace = sp.getInt("trspace", 1);
                                    color = sp.getInt("color", Color.rgb(231, 248,255));
                                    colorha = sp.getInt("colorha", Color.BLACK);
                                    colortarjome = sp.getInt("colortarjome", Color.rgb(243,236,215));
                                    colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);

                                    name.setTextSize(size);
                                    name.setLineSpacing(space, 1);              //  فضای بین سطرهای آیه ها
                                    name.setTypeface(my_font);
                                    name.setTextColor(colorha);

                                    db.open();

                                    // Reads the field books_list, which now holds the new page.
                                    final int id=Integer.parseInt(books_list.get(position).get("id").toString());

                                    if(db.getBookFavoriteState(id)==1)
                                        name.setBackgroundColor(Color.parseColor("#e3fede"));                //for bookmarke :  green
                                    else
                                        name.setBackgroundColor(color);

                                    db.close();

                                    shomare.setTextSize(size);
                                    shomare.setBackgroundColor(color);
                                    shomare.setTextColor(colorha);
                                    shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

                                    magh.setTextSize(size);

                                    tarjome.setTextSize(trsize);
                                    tarjome.setLineSpacing(trspace, 1);             //  فضای بین سطرهای ترجمه
                                    tarjome.setTextColor(colorhatarjome);
                                    tarjome.setBackgroundColor(colortarjome);


                                    rushan=sp.getBoolean("rushan?",true);
                                    if(rushan)
                                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    


                                    if (!Setting.isTranslationAllowed(getApplicationContext())) {
                                        tarjome.setVisibility(View.GONE);

                                        if(position % 2 == 0) {
                                            name.setBackgroundColor(Color.parseColor("#e7f8ff"));   //ChangeColor
                                            shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));

                                            // The repeated bookmark check keeps green over the
                                            // parity color, as in the first adapter.
                                            db.open();
                                            if(db.getBookFavoriteState(id)==1)
                                                name.setBackgroundColor(Color.parseColor("#e3fede"));                //for bookmarke :  green

                                            db.close();

                                        }
                                        else {
                                            name.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                            shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                            db.open();

                                            if(db.getBookFavoriteState(id)==1)
                                                name.setBackgroundColor(Color.parseColor("#e3fede"));                //for bookmarke :  green

                                            db.close();
                                        }

                                    }
                                    else {
                                        tarjome.setVisibility(View.VISIBLE);
                                    }


                                    if (!(Setting.isTranslationAllowed2(getApplicationContext()))) {
                                        magh.setVisibility(View.GONE);

                                    }
                                    else
                                        magh.setVisibility(View.VISIBLE);




                                    return view;

                                }
                            };


                    // Swapping the adapter redraws the whole list for the new page.
                    contentListView.setAdapter(ads);
                    // Header takes the first row's page and surex, so the page must have at least
                    // one row; get(0) throws on an empty list.
                    namesure.setText((String) books_list.get(0).get("Page"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    // Playback restarts at the first row of the new page; the repeat counter is
                    // left as it was.
                    positiono=0;

                    // Loads the first clip of the new page, auto-starting it only if the auto-play
                    // setting is on, and replaces the completion listener.
                    sader();
                    db.close();
                }
            }
        });



//////preno
        ImageView kam = (ImageView)findViewById(R.id.preno);
        kam.setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) {
                // Page 1 is the lower bound: at 2 a click loads 1, at 1 only the toast shows.
                if(Page1>1) {


                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    Page1 = Page1-1;
                    // Same reload sequence as the next-page handler, stepping down instead of up.
                    books_list = db.getTableOfsafheha("" + Page1);


                    // Same row styling as the other two adapters.
                    final SimpleAdapter adf =
                            new SimpleAdapter(getBaseContext(), books_list,
                                    R.layout.row_ayat,from,to) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    View view = super.getView(position, convertView, parent);


                                    TextView name = (TextView) view.findViewById(R.id.storyman);

                                    TextView tarjome = (TextView) view.findViewById(R.id.tarjome);

                                    TextView shomare = (TextView) view.findViewById(R.id.shomare);

                                    TextView magh = (TextView) view.findViewById(R.id.magh);               // find id ha

                                    sp = getApplicationContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);

                                    font=sp.getString("font?","OsmanTaha");
                                    my_font = Typeface.createFromAsset(getAssets(),font+".ttf" );
                                    size = sp.getInt("size", 20);
                                    space = sp.getInt("space", 1);
                                    trsize = sp.getInt("trsize", 20);
                                    trspace = sp.getInt("trspace", 1);
                                    color = sp.getInt("color", Color.rgb(231, 248,255));
                                    colorha = sp.getInt("colorha", Color.BLACK);
                                    colortarjome = sp.getInt("colortarjome", Color.rgb(243,236,215));
                                    colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);

                                    name.setTextSize(size);
                                    name.setLineSpacing(space, 1);              //  فضای بین سطرهای آیه ها
                                    name.setTypeface(my_font);
                                    name.setTextColor(colorha);

                                    db.open();

                                    final int id=Integer.parseInt(books_list.get(position).get("id").toString());

                                    if(db.getBookFavoriteState(id)==1)
                                        name.setBackgroundColor(Color.parseColor("#e3fede"));                //for bookmarke :  green
                                    else
                                        name.setBackgroundColor(color);

                                    db.close();

                                    shomare.setTextSize(size);
                                    shomare.setBackgroundColor(color);
                                    shomare.setTextColor(colorha);
                                    shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

                                    magh.setTextSize(size);

                                    tarjome.setTextSize(trsize);
                                    tarjome.setLineSpacing(trspace, 1);             //  فضای بین سطرهای ترجمه
                                    tarjome.setTextColor(colorhatarjome);
                                    tarjome.setBackgroundColor(colortarjome);


                                    rushan = sp.getBoolean("rushan?", true);
                                    if (rushan)
                                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    


                                    if (!Setting.isTranslationAllowed(getApplicationContext())) {
                                        tarjome.setVisibility(View.GONE);

                                        if (position % 2 == 0) {
                                            name.setBackgroundColor(Color.parseColor("#e7f8ff"));   //ChangeColor
                                            shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));

                                            db.open();
                                            if (db.getBookFavoriteState(id) == 1)
                                                name.setBackgroundColor(Color.parseColor("#e3fede"));                //for bookmarke :  green

                                            db.close();

                                        } else {
                                            name.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                            shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                            db.open();

                                            if (db.getBookFavoriteState(id) == 1)
                                                name.setBackgroundColor(Color.parseColor("#e3fede"));                //for bookmarke :  green

                                            db.close();
                                        }

                                    } else {
                                        tarjome.setVisibility(View.VISIBLE);
                                    }


                                    if (!(Setting.isTranslationAllowed2(getApplicationContext()))) {
                                        magh.setVisibility(View.GONE);

                                    } else
                                        magh.setVisibility(View.VISIBLE);




                                    return view;

                                }
                            };


                    // From here the steps match the next-page handler: new adapter, header from
                    // row 0, cursor reset, clip load.
                    contentListView.setAdapter(adf);
                    namesure.setText((String) books_list.get(0).get("Page"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    positiono = 0;

                    sader();
                    db.close();


                }
                else
                    Toast.makeText(getApplicationContext(),"صفحه اول",Toast.LENGTH_SHORT).show();
            }
        });
//rep
        ImageView rep = (ImageView)findViewById(R.id.rep);
        rep.setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) {
                // Repeat dialog; the choice takes effect from the next clip completion on.
                Dialog popup = new Dialog(lastPage.this,R.style.custt_dialog);
                popup.setContentView(R.layout.repeat);
                popup.setTitle("تنظیم تکرار");
                popup.show();
                RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdRepeat);



                // Choosing N plays stores N-1 in maxCount because the first play is not a repeat;
                // count is the number of replays done so far. Example: choosing 3 gives maxCount
                // 2, so the clip plays, replays at count 1 and 2, and on the third completion 2 <
                // 2 fails and the row advances.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        if (checkedId == R.id.rb1) {

                            Toast.makeText(getApplicationContext(),"1 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            // rb1 leaves count unchanged; with maxCount 0 the next completion
                            // fails count < maxCount, advances the row and sets count to 0.
                            maxCount=0;

                        } else if (checkedId == R.id.rb2) {
                            Toast.makeText(getApplicationContext(),"2 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=1;
                            count=0;
                        } else if (checkedId == R.id.rb3) {
                            Toast.makeText(getApplicationContext(),"3 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=2;
                            count=0;
                        } else if (checkedId == R.id.rb4) {
                            Toast.makeText(getApplicationContext(),"4 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=3;
                            count=0;
                        } else if (checkedId == R.id.rb5) {
                            Toast.makeText(getApplicationContext(),"5 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=4;
                            count=0;
                        } else if (checkedId == R.id.rb6) {
                            Toast.makeText(getApplicationContext(),"6 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=5;
                            count=0;
                        } else if (checkedId == R.id.rb7) {
                            Toast.makeText(getApplicationContext(),"7 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=6;
                            count=0;
                        } else if (checkedId == R.id.rb8) {
                            Toast.makeText(getApplicationContext(),"8 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=7;
                            count=0;
                        } else if (checkedId == R.id.rb9) {
                            Toast.makeText(getApplicationContext(),"9 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=8;
                            count=0;
                        } else if (checkedId == R.id.rb10) {
                            Toast.makeText(getApplicationContext(),"10 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=9;
                            count=0;
                        } else if (checkedId == R.id.rb15) {
                            Toast.makeText(getApplicationContext(),"15 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=14;
                            count=0;
                        } else if (checkedId == R.id.rb20) {
                            Toast.makeText(getApplicationContext(),"20 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=19;
                            count=0;
                        } else if (checkedId == R.id.rb30) {
                            Toast.makeText(getApplicationContext(),"30 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=29;
                            count=0;
                        } else if (checkedId == R.id.rb40) {
                            Toast.makeText(getApplicationContext(),"40 بار تکرار تنظیم شد" , Toast.LENGTH_LONG).show();
                            maxCount=39;
                            count=0;
                        }


                    }
                });
            }

        });





        // Tapping a row plays that row's clip at once, whatever the auto-play setting.
        contentListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The tapped row becomes the cursor, so the completion chain continues from here.
                positiono=position;
                // Reset comes before release; the released player is then replaced below.
                player.reset();
                if (player.isPlaying()) {
                    player.stop();
                }

                db.open();
                try{
                    // A failure anywhere in the try leaves the new player unprepared and shows the
                    // upgrade dialog instead.
                    player.release();
                    player = new MediaPlayer();
                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                    if(afd!=null)
                    {

                        namejox.setText((String) books_list.get(positiono).get("surex"));
                        // Asset clips are read through the descriptor's start offset and length,
                        // since they are stored inside the package file and not as standalone
                        // files.
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                afd.getLength());
                        // The descriptor is closed once setDataSource has returned.
                        afd.close();
                        // prepare runs synchronously on the main thread before speed and start.
                        player.prepare();
                        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                        player.start();
                    }
                    else
                    {
                        player.stop();
                    }
                }
                catch(Exception e)
                {

                    final Dialog dl = new Dialog(lastPage.this,R.style.custt_dialog);
                    dl.setContentView(R.layout.ertegha);
                    dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
                    dl.show();
                    Button ens = (Button) dl.findViewById(R.id.enss);

                    Button save=(Button)dl.findViewById(R.id.savee);

                    save.setOnClickListener(new OnClickListener()
                    {

                        public void onClick(View arg0) {
                            Intent next = new Intent(Intent.ACTION_VIEW);
                            next.setData(Uri.parse(Main.linkert));
                            startActivity(next);

                        }
                    });
                    ens.setOnClickListener(new OnClickListener()
                    {

                        public void onClick(View arg0) {
                            dl.cancel();
                        }
                    });
                }

                // This listener always starts the next clip, unlike sader's, which honours the
                // auto-play setting. It is attached after the try, so even a failed load leaves it
                // on the new player.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                    public void onCompletion(MediaPlayer mp){
                        // On completion the finished player is reset and released and a new one is
                        // built for either a replay or the next row.
                        player.reset();
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        try {
                            player.release();
                            player = new MediaPlayer();
                            if(player!=null) {
                                // Replays the same row while count < maxCount, otherwise moves on
                                // to the next row.
                                if(count<maxCount)
                                {
                                    count=count+1;
                                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                                    if(afd!=null)
                                    {
                                        namejox.setText((String) books_list.get(positiono).get("surex"));

                                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                                afd.getLength());
                                        afd.close();
                                        player.prepare();
                                        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
                                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                        player.start();
                                    }
                                    else
                                    {
                                        player.stop();
                                    }

                                }
                                else
                                {
                                    // Past the last row of the page, get throws. The catch puts
                                    // positiono back on the last row and the new player stays
                                    // unprepared, so playback stops at the end of the page.
                                    count=0;
                                    positiono=positiono+1;
                                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                                    if(afd!=null)
                                    {
                                        namejox.setText((String) books_list.get(positiono).get("surex"));

                                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                                afd.getLength());
                                        afd.close();
                                        player.prepare();
                                        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
                                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                        player.start();
                                    }
                                    else
                                    {
                                        player.stop();
                                    }
                                }

                            }
                            // Scrolls the list to positiono 100 ms later so the playing row stays
                            // visible.
                            timerDelayRunForScroll(100);
                        } catch (Exception e) {
                            positiono = Math.min(positiono, books_list.size() - 1);
                        }
                        // The new MediaPlayer has no listener yet, so the handler attaches itself
                        // to it; without this playback would stop after one clip.
                        player.setOnCompletionListener(this);
                    }
                });

                // Closes the database opened at the start of the click.
                db.close();
            }


        });



        // Hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Requests audio focus once, when the page opens.
        stopCall();
        ImageView seda = (ImageView)findViewById(R.id.seda);

        seda.setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) {
                // Opens the volume dialog bound to the music stream.
                initControls();
            }
        });

        // Long press toggles the row's bookmark in the database and recolors the verse at once.
        contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View vi,
                                           int pos, long arg3) {
                TextView name = (TextView) vi.findViewById(R.id.storyman);

                db.open();

                final int id=Integer.parseInt(books_list.get(pos).get("id").toString());


                if(db.getBookFavoriteState(id)==1){
                    // Removing a bookmark restores color, the last verse background read by
                    // getView, until the row is bound again.
                    db.setBookFavoriteState(id, 0);

                    Toast.makeText(getApplicationContext(),"از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT).show();

                    name.setBackgroundColor(color);
                }
                else {
                    db.setBookFavoriteState(id, 1);
                    Toast.makeText(getApplicationContext(),"به لیست نشانه گذاری اضافه شد", Toast.LENGTH_SHORT).show();

                    name.setBackgroundColor( Color.parseColor("#e3fede"));

                }
                db.close();

                // Returning true consumes the long press, so no item click, and no playback,
                // follows it.
                return true;
            }

        });

        // These two layouts are the bars hidden in fullscreen mode.
        final LinearLayout rtlabzar = (LinearLayout)findViewById(R.id.rtlabzar);
        final LinearLayout rtlmusp= (LinearLayout)findViewById(R.id.rtlmusp);
        final ImageView sizefull=(ImageView)findViewById(R.id.sizefull);
        sizefull.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                // fullscreen starts false, so the first tap hides both bars.
                if(fullscreen) {

                    fullscreen=false;

                    Toast.makeText(getApplicationContext(),"از تمام صفحه خارج شد", Toast.LENGTH_SHORT).show();
                    rtlabzar.setVisibility(View.VISIBLE);
                    rtlmusp.setVisibility(View.VISIBLE);
                    sizefull.setImageResource(R.drawable.fullscreen);


                }
                else{
                    fullscreen=true;

                    Toast.makeText(getApplicationContext(),"تمام صفحه شد",Toast.LENGTH_SHORT).show();
                    rtlabzar.setVisibility(View.GONE);
                    rtlmusp.setVisibility(View.GONE);
                    sizefull.setImageResource(R.drawable.fullscreen_exit);



                }
            }
        });
        ImageView aghab = (ImageView)findViewById(R.id.back);
        aghab.setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0) {
                // Saves the current row's id and page so the reader can resume there later.
                int idt = Integer.parseInt(books_list.get(positiono).get("id").toString());

                String strPage = (String) books_list.get(positiono).get("Page");

                SharedPreferences sharePre = getSharedPreferences("lastpos", Context.MODE_PRIVATE);
                Editor editor = sharePre.edit();
                editor.putInt("pospage", idt);
                editor.putString("lastpage", strPage);
                // commit writes synchronously, so the values are stored before System.exit ends
                // the process on the next line.
                editor.commit();
                // Ends the whole process at once rather than only finishing this activity.
                System.exit(0);

            }
        });
        ImageView speedImg = (ImageView)findViewById(R.id.speed);
        speedImg.setOnClickListener(new OnClickListener()
        {

            public void onClick(View view) {
                // Speed dialog; the chosen factor is stored in speed and in the keySpeed
                // preferences.
                Dialog popup = new Dialog(lastPage.this,R.style.custt_dialog);
                popup.setContentView(R.layout.speed);
                popup.setTitle("تنظیم سرعت");
                // Shown only on API 23 and above, where playback speed can be set; older versions
                // get a toast instead.
                if(Build.VERSION.SDK_INT>=23)
                    popup.show();
                else
                    Toast.makeText(getApplicationContext(),"ویژگی تنظیم سرعت در اندروید 6 به پایین پشتیبانی نمی شود",Toast.LENGTH_LONG).show();
                RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdSpeed);


                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {



                        // sharedPre is the keySpeed preferences object from onCreate, the same
                        // store read at startup.
                        SharedPreferences.Editor editor=sharedPre.edit();
                        if (checkedId == R.id.rd1) {
                            Toast.makeText(getApplicationContext(), "سرعت فوق العاده آرام تنظیم شد", Toast.LENGTH_LONG).show();
                            // The new speed is applied to a playing player at once and is also
                            // used by every later clip.
                            if(Build.VERSION.SDK_INT>=23) {
                                speed=0.31f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                            }
                            editor.putFloat("speed",speed);
                            editor.commit();

                        } else if (checkedId == R.id.rd2) {
                            Toast.makeText(getApplicationContext(), "سرعت خیلی آرام تنظیم شد", Toast.LENGTH_LONG).show();
                            if (Build.VERSION.SDK_INT >= 23) {
                                // Each option stores its factor in speed and saves it; the value
                                // is read back on the next onCreate.
                                speed=0.55f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        } else if (checkedId == R.id.rd3) {
                            Toast.makeText(getApplicationContext(), "سرعت آرام تنظیم شد", Toast.LENGTH_LONG).show();
                            if (Build.VERSION.SDK_INT >= 23) {
                                speed=0.75f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        } else if (checkedId == R.id.rd4) {
                            Toast.makeText(getApplicationContext(), "سرعت معمولی تنظیم شد", Toast.LENGTH_LONG).show();
                            if (Build.VERSION.SDK_INT >= 23) {
                                // 1 is normal speed, matching the field's initial value.
                                speed=1;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        } else if (checkedId == R.id.rd5) {
                            Toast.makeText(getApplicationContext(), "سرعت سریع تنظیم شد", Toast.LENGTH_LONG).show();
                            if (Build.VERSION.SDK_INT >= 23) {
                                speed=1.25f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        } else if (checkedId == R.id.rd6) {
                            Toast.makeText(getApplicationContext(), "سرعت خیلی سریع تنظیم شد", Toast.LENGTH_LONG).show();
                            if (Build.VERSION.SDK_INT >= 23) {
                                speed=1.51f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        } else if (checkedId == R.id.rd7) {
                            Toast.makeText(getApplicationContext(), "سرعت فوق العاده سریع تنظیم شد", Toast.LENGTH_LONG).show();
                            if (Build.VERSION.SDK_INT >= 23) {
                                speed=1.75f;
                                if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                editor.putFloat("speed", speed);
                                editor.commit();
                            }

                        }
                    }
                });
            }

        });
        ImageView imgjolo = (ImageView)findViewById(R.id.imgjolo);
        imgjolo.setOnClickListener(new OnClickListener()
        {

            public void onClick(View view) {
                // Skips forward by seekuptime, 5000 ms, clamped to the clip length. Example: at
                // 57000 ms of a 60000 ms clip it seeks to 60000 instead of 62000.
                int currentPosition = player.getCurrentPosition();

                int SEEK_FORWARD_TIME = seekuptime;
                if(currentPosition + SEEK_FORWARD_TIME <= player.getDuration())
                    player.seekTo(currentPosition + SEEK_FORWARD_TIME);
                else
                    player.seekTo(player.getDuration());
            }

        });
        ImageView imgaghabs = (ImageView)findViewById(R.id.imgaghabs);
        imgaghabs.setOnClickListener(new OnClickListener()
        {

            public void onClick(View view) {
                // Skips back by seekbacktime, 5000 ms, clamped at 0. Example: at 2000 ms it seeks
                // to 0 instead of -3000.
                int currentPosition = player.getCurrentPosition();
                int SEEK_BACKWARD_TIME = seekbacktime;
                if(currentPosition - SEEK_BACKWARD_TIME >= 0)
                    player.seekTo(currentPosition - SEEK_BACKWARD_TIME);
                else
                    player.seekTo(0);
            }

        });
        ImageView imgSett = (ImageView)findViewById(R.id.imgSett);
        imgSett.setOnClickListener(new OnClickListener()
        {

            public void onClick(View view) {
                // Same save as the back icon, then the Setting screen is started before the
                // process exits.
                int idt = Integer.parseInt(books_list.get(positiono).get("id").toString());

                String strPage = (String) books_list.get(positiono).get("Page");

                SharedPreferences sharePre = getSharedPreferences("lastpos", Context.MODE_PRIVATE);
                Editor editor = sharePre.edit();
                editor.putInt("pospage", idt);
                editor.putString("lastpage", strPage);
                // commit makes the write finish before startActivity and System.exit run.
                editor.commit();
                Intent setIntent=new Intent(lastPage.this, Setting.class);
                startActivity(setIntent);
                System.exit(0);
            }

        });


    }
    /**
     * Loads the clip for positiono into a new player, starts it only when the auto-play setting is
     * on, starts the seek bar loop, scrolls to the row and installs the completion listener that
     * continues the chain. Any failure in the load is silently ignored, leaving an unprepared
     * player.
     */
    @SuppressLint("NewApi")
    public void sader() {

        try {
            // The null check covers the first call from onCreate, when no player exists yet.
            if (player != null) player.release();
            player = new MediaPlayer();
            final AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
            if (afd != null) {


                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                // The row's surex is shown in the header whenever its clip loads.
                namejox.setText((String) books_list.get(positiono).get("surex"));
                afd.close();
                player.prepare();
                // Without auto-play the clip is prepared but waits for the play button.
                if(Setting.isAuto(getApplicationContext())) {
                    if(Build.VERSION.SDK_INT>=23)
                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                    player.start();
                }

                // The seek bar loop starts only after a successful prepare, since it reads the
                // duration.
                seekUpdation();
            } else {
                player.stop();
            }

        } catch (Exception e) {
        }
        // Scrolls to the row 100 ms later even when the load failed.
        timerDelayRunForScroll(100);
        // Same chain as the list-click listener, except each new clip starts only when auto-play
        // is on.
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
                        // count < maxCount replays the same row; otherwise count is reset and the
                        // cursor moves to the next row.
                        if (count < maxCount) {
                            count = count + 1;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));

                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                        afd.getLength());
                                afd.close();
                                player.prepare();
                                if(Setting.isAuto(getApplicationContext())) {
                                    if(Build.VERSION.SDK_INT>=23)
                                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                    player.start();
                                }
                            } else {
                                player.stop();
                            }

                        } else {
                            // Past the last row, get throws and the catch ends the chain on the
                            // last row, so playback stops at the end of the page.
                            count = 0;
                            positiono = positiono + 1;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));

                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                        afd.getLength());
                                afd.close();
                                player.prepare();
                                if(Setting.isAuto(getApplicationContext())) {
                                    if(Build.VERSION.SDK_INT>=23)
                                        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                    player.start();
                                }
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

                // Moves this listener onto the new player so the next completion is handled too.
                player.setOnCompletionListener(this);
            }
        });
    }
    /**
     * Guards the two focus flags, which stopCall writes from the focus request result.
     */
    final Object focusLock = new Object();
    boolean playbackDelayed = false;
    boolean playbackNowAuthorized = false;

    /**
     * Replaces the completion listener on the current player with one that always starts the next
     * clip, so after a manual play the chain keeps playing whatever the auto-play setting. It must
     * be called after the player exists, since it dereferences player directly.
     */
    public void autoStop() {

        // Attached to the current player only; once that player is replaced, the listener
        // re-attaches itself at its end.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @SuppressLint("NewApi")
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

                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                        afd.getLength());
                                afd.close();
                                player.prepare();
                                if(Build.VERSION.SDK_INT>=23)
                                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                player.start();
                            } else {
                                player.stop();
                            }

                        } else {
                            count = 0;
                            // The cursor moves to the next row once the repeats for this row are
                            // used up.
                            positiono = positiono + 1;
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));

                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                        afd.getLength());
                                afd.close();
                                player.prepare();
                                if(Build.VERSION.SDK_INT>=23)
                                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
                                player.start();
                            } else {
                                player.stop();
                            }
                        }

                    }
                    timerDelayRunForScroll(100);
                } catch (Exception e) {
                    // Keeps positiono on the last row when the advance ran past the end of the
                    // page.
                    positiono = Math.min(positiono, books_list.size() - 1);
                }

                player.setOnCompletionListener(this);
            }
        });
    }

    /**
     * Posts a Runnable that scrolls the list so the row at positiono is at the top after time
     * milliseconds. The handler uses the looper of the calling thread.
     */
    public void timerDelayRunForScroll(long time) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // positiono is read when the Runnable runs, not when it is posted, so a later
                    // change is picked up.
                    contentListView.setSelection(positiono);
                } catch (Exception e) {

                }
            }
        }, time);
    }

    /**
     * Assigned in onCreate before stopCall and before any volume dialog can open.
     */
    private AudioManager audioManager = null;
    private boolean fullscreen = false;
    /**
     * Shows a volume dialog whose seek bar maps directly onto the music stream's volume steps.
     */
    private void initControls()
    {


        final Dialog popup = new Dialog(lastPage.this,R.style.custt_dialog);
        popup.setContentView(R.layout.sedas);
        popup.setTitle("تنظیم صدا");
        popup.show();

        SeekBar volumeSeekbar = null;
        volumeSeekbar = (SeekBar) popup.findViewById(R.id.seekvolum);
        // Seek bar range equals the stream's step count, so each progress value is one volume
        // step.
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));                                //    Max Volume
        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {

                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }
                    @Override
                    public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                        // Flag 0 changes the volume without showing the system volume panel.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                }
        );

    }


    /**
     * Pauses playback on permanent or transient focus loss; other focus changes, including
     * regaining focus, are ignored, so playback does not resume by itself.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @SuppressLint("NewApi")
        @Override
        public void onAudioFocusChange(int focusChange) {

            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                //Loss of audio focus for a longer time
                player.pause();
            }

            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                //Loss of audio focus for a short time
                player.pause();
            }


        }
    };

    AudioFocusRequest focusRequest;
    AudioAttributes playbackAttributes;

    /**
     * Requests audio focus for media playback, using AudioFocusRequest on API 26 and above and the
     * older stream-based call below that. Exceptions are printed and otherwise ignored.
     */
    @SuppressLint("NewApi")
    public void stopCall() {

        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                playbackAttributes=new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                // Delayed focus gain is accepted, so the request can answer
                // AUDIOFOCUS_REQUEST_DELAYED as well as granted or failed.
                focusRequest=new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(playbackAttributes).setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(afChangeListener).build();
                int res = audioManager.requestAudioFocus(focusRequest);
                // Records the outcome under focusLock: failed clears the flag, granted sets it,
                // and delayed sets playbackDelayed while playback stays unauthorised.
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
            }
            else
            {
                // Older API: focus is requested for the music stream with the same listener, and
                // the result is not checked.
                audioManager.requestAudioFocus(this.afChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Calls seekUpdation, which posts this same Runnable again, forming a 100 ms loop until
     * onDestroy removes it.
     */
    Runnable run=new Runnable( ){
        @SuppressLint("NewApi")
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Syncs the seek bar to the player's position and reschedules itself through run. It needs a
     * prepared player, since it reads duration and current position.
     */
    public void seekUpdation()
    {
        seek_bar=(SeekBar)findViewById(R.id.seekBar11);
        // When the navigation setting is off, the seek bar is hidden and the viSeek view is shown
        // in its place.
        if(!Setting.isNav(getApplicationContext())) {
            View viSeek = findViewById(R.id.viSeek);
            seek_bar.setVisibility(View.GONE);
            viSeek.setVisibility(View.VISIBLE);

        }

        // Range and progress are both in milliseconds, so a progress value can be passed straight
        // to seekTo.
        seek_bar.setMax(player.getDuration());

        seek_bar.setProgress((int)player.getCurrentPosition());

        // refresh the seek bar again in 100 ms
        seekHandler.postDelayed(run, 100);

        // The listener is set again on every tick; each call replaces the previous one.
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seek_bar) {

            }
            public void onStartTrackingTouch(SeekBar seek_bar) {

            }
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {


                // Only drags by the user seek; the loop's own setProgress calls report fromUser
                // false and do not move playback.
                if(fromUser){
                    player.seekTo(progress);
                    seek_bar.setProgress(progress);
                }

            }
        });
    }

    @Override
    public void onBackPressed()
    {

        // super.onBackPressed finishes the activity first; the position is then saved and the
        // process ends.
        super.onBackPressed();

        // Same save as the back icon: row id under pospage and page text under lastpage.
        int idt = Integer.parseInt(books_list.get(positiono).get("id").toString());
        String strPage = (String) books_list.get(positiono).get("Page");
        SharedPreferences sharePre = getSharedPreferences("lastpos", Context.MODE_PRIVATE);
        Editor editor = sharePre.edit();
        editor.putInt("pospage", idt);
        editor.putString("lastpage", strPage);
        // commit makes the write complete before System.exit.
        editor.commit();

        System.exit(0);

    }

    /**
     * Stops the seek loop, releases the player and gives up audio focus with the same API level
     * split as stopCall.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing run stops the loop, so it no longer touches the released player.
        seekHandler.removeCallbacks(run);
        player.release();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // focusRequest is only built on API 26 and above, matching this branch.
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(afChangeListener);

        }
    }

    /**
     * Skip distances in milliseconds for the forward and back buttons.
     */
    private final int seekuptime=5000;
    private final int seekbacktime=5000;
    /**
     * Initial speed 1.0f, which onCreate uses as the default when no speed is saved.
     */
    private float speed = 1.0f;
    /**
     * maxCount 0 means each row plays once; count is the number of replays of the current row.
     */
    private int maxCount=0;private int count=0;



}
