/*
 * Shows the rows of one page, queried from the local database by a page number passed in the
 * intent, in a ListView, and plays each row's audio asset through a single MediaPlayer held in a
 * field. The field positiono tracks the current row. sader() builds a fresh player for that row,
 * and the completion listeners installed by sader(), autoStop() and the row-click handler replay
 * the row until count reaches maxCount, then advance positiono, replacing the player each time and
 * re-registering themselves. The next and previous buttons reload books_list for Page1 plus or
 * minus one, rebuild the adapter and restart at row 0. The back button, the back image and the
 * settings image all save the current row's id and page to the "lastpos" preferences before
 * calling System.exit.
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

/**
 * All state lives in fields because the many anonymous listeners created in onCreate read and
 * write it, often long after onCreate returns, so they must read fields rather than captured
 * copies.
 */
public class List_safheha extends Activity{
	/**
	 * Reassigned on every getView call to the "Setting" preference file; the long-click handler
	 * later relies on the color field loaded through it.
	 */
	private SharedPreferences sp;
	String font;
	Typeface my_font;
	/**
	 * Text size and line spacing for the row text and number columns (size, space) and for the
	 * translation column (trsize, trspace), refreshed from preferences each time a row is drawn;
	 * the defaults are 20 and 1.
	 */
	public int size,space;
	public int trsize,trspace;
	/**
	 * Background colors and text colors for the main and translation columns; color is also used
	 * by the long-click handler to restore a row's background when it is unmarked.
	 */
	public int color;
	public int colorha;
	public int colortarjome;
	public int colorhatarjome;
	private ListView contentListView;
	TextView namejox;
	TextView namesure;
	/**
	 * Rows of the current page. Each map must hold "id" (an integer string), "Sot" (an asset file
	 * name), "surex" and "Page" in addition to the four adapter keys. The whole list is replaced
	 * on a page change.
	 */
	private List<HashMap<String, Object>> books_list;
	/**
	 * Only one player exists at a time. It is released and replaced before every new row, so
	 * listeners use this field and never the MediaPlayer passed to them.
	 */
	private MediaPlayer player;
	private database db;
	/**
	 * Index into books_list of the row that is loaded or playing. It starts at 0, is set by a row
	 * click, is incremented by the completion listeners and is reset to 0 on a page change.
	 */
	int positiono;
	boolean rushan;
	SeekBar seek_bar;
	/**
	 * Guards the two focus flags below, which are written only inside stopCall.
	 */
	final Object focusLock = new Object();
	Handler seekHandler = new Handler();
	boolean playbackDelayed = false;
	boolean playbackNowAuthorized = false;
	AudioAttributes playbackAttributes;
    /**
     * Pauses on both permanent and transient focus loss; no branch handles regaining focus, so
     * playback stays paused until the user presses play.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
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
    private AudioManager audioManager = null;
    private boolean fullscreen=false;
    AudioFocusRequest focusRequest;
    /**
     * Playback rate applied through setPlaybackParams on API 23 and above. It is loaded from the
     * "keySpeed" preferences in onCreate and saved there by the speed dialog.
     */
    private float speed = 1f;
    /**
     * maxCount is the number of extra plays of a row, and count is how many of them have been
     * done. A repeat choice of N stores N-1 because the first play is not counted.
     */
    private int maxCount = 0;
    private int count = 0;
    /**
     * Current page number, parsed from the "Page" extra. The next and previous buttons keep it
     * within 1..604.
     */
    int Page1;
    /**
     * Calls seekUpdation, which posts this same Runnable again after 100 ms, so the seek bar is
     * polled until onDestroy removes the callback.
     */
    Runnable run = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			seekUpdation();
		}
    };

	/**
	 * Seek steps in milliseconds for the back and forward buttons.
	 */
	final private int seekbacktime = 5000;
	final private int seekuptime = 5000;

	public List_safheha(){
    }
    
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_ayat);
		// Keeps the soft keyboard hidden when the activity opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		contentListView = (ListView) findViewById(R.id.tblstory);
		namejox = (TextView)findViewById(R.id.namejox);
		namesure = (TextView)findViewById(R.id.namesure);
		db = new database(getBaseContext());
		Bundle data = this.getIntent().getExtras();
		db.open();

		// The "Page" extra must be an integer string, or parseInt throws and the activity fails.
		// The same string is passed to the page query.
		Page1=Integer. parseInt(data.getString("Page"));
			books_list = db.getTableOfsafheha(data.getString("Page"));

       String name=data.getString("Page");
       namesure.setText(name);
       // An empty result for the page makes this get(0) throw, because positiono is still 0 here.
       namejox.setText((String) books_list.get(positiono).get("surex"));
       TextView sabeti= (TextView)findViewById(R.id.sabeti);
       TextView motaghayer= (TextView)findViewById(R.id.motaghayer);
       motaghayer.setText("صفحه");

	    	// Header labels always use the bundled nazanin font, while row text uses the font
	    	// chosen in settings.
	    	namejox.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
	    	namesure.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
	    	motaghayer. setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
	    	sabeti.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
	    SharedPreferences sharedPre =getSharedPreferences("keySpeed", MODE_PRIVATE);
	   	// Defaults to the field's current value, 1f, when no speed has been saved.
	   	this.speed = sharedPre.getFloat("speed", speed);

        // Builds the player for row 0 before any button listener exists; the play, seek and speed
        // buttons dereference player and rely on this call having run.
        sader();

		final ImageView play_button=(ImageView) findViewById(R.id.image33);
		// Toggles playback. Starting also calls autoStop, which replaces the completion listener
		// with one that starts each next row whether or not auto-play is enabled.
		play_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (player.isPlaying()){
					player.pause();
					play_button.setImageResource(R.drawable.bt_pause);
				}
				else{
					player.start();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player.isPlaying())
						player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
					autoStop();
					play_button.setImageResource(R.drawable.bt_play);
				}
				try {
					// Opens and immediately closes the current row's "Sot" asset only to test that
					// it exists. A failure opens the upgrade dialog instead of playing.
					AssetFileDescriptor afd = getAssets().openFd(books_list.get(positiono).get("Sot").toString());
					afd.close();
				}catch (Exception e) {
					final Dialog dl = new Dialog(List_safheha.this, R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
					dl.show();
					 final Button ens=(Button) dl.findViewById(R.id.enss);
		 	        final Button save=(Button) dl.findViewById(R.id.savee);
		 	       save.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent next = new Intent(Intent.ACTION_VIEW);
							// Opens Main.linkert in whatever app handles ACTION_VIEW for that URI.
							next.setData(Uri.parse(Main.linkert));
	                        startActivity(next);
						}
		 	        });
		 	      ens.setOnClickListener(new OnClickListener() {
						 @Override
					     public void onClick(View arg0) {
							 dl.cancel();
							 }
					 }
					 );
		
					
				}

			}
		});
		// Maps the four row keys, in order, to the four TextViews in row_ayat.
		String[] from = new String[]{"Arabic","Verse","Trans","magham"};
		int[] to = new int[]{R.id.storyman,R.id.shomare,R.id.tarjome,R.id.magh};
		// Styling runs on every getView, so each row reads the current preferences and loads its
		// font from the assets as the font name plus ".ttf". For example, the default "OsmanTaha"
		// loads OsmanTaha.ttf.
		final SimpleAdapter adb=new SimpleAdapter(getBaseContext(), books_list,R.layout.row_ayat, from, to)
		{
			@Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {

				View view = super.getView(position, convertView, parent);
				TextView name = (TextView) view.findViewById(R.id.storyman);
				TextView tarjome=(TextView) view.findViewById(R.id.tarjome);
				TextView shomare=(TextView) view.findViewById(R.id.shomare);
				TextView magh=(TextView) view.findViewById(R.id.magh);
				sp =getApplicationContext().getSharedPreferences("Setting",0);
		    	font=sp.getString("font?", "OsmanTaha");
		    	my_font=Typeface.createFromAsset(getAssets(), font+".ttf");
				size=sp.getInt("size",20);
			    space=sp.getInt("space",1);
			    trsize=sp.getInt("trsize",20);
			    trspace=sp.getInt("trspace",1);
			    color=sp.getInt("color",Color.rgb(231, 248, 255));
			    colorha=sp.getInt("colorha",Color.BLACK);
			    colortarjome=sp.getInt("colortarjome",Color.rgb(243, 236, 215));
			    colorhatarjome=sp.getInt("colorhatarjome",Color.BLACK);
				name.setTextSize(size);
				name.setLineSpacing(space, 1);
		    	name.setTypeface(my_font);
		    	name.setTextColor(colorha);
			    db.open();
				// The favorite state is read per row with its own open and close of the database.
				// A state of 1 gives the highlight color; any other value gives the configured
				// background.
				int id=Integer.parseInt(books_list.get(position).get("id").toString());
					if(db.getBookFavoriteState(id) == 1){
					name.setBackgroundColor(Color.parseColor("#e3fede"));
				}
					else
					{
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
			    // The flag defaults to true. Once added, FLAG_KEEP_SCREEN_ON stays on the window;
			    // no code clears it.
			    rushan=sp.getBoolean("rushan?",true);
				if (rushan) {
				 	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			    }
                // With translation hidden, rows alternate between two fixed backgrounds by
                // position parity, which overrides the configured color. For example, position 4
                // gets the first color and position 5 the second. The favorite check is repeated
                // so the highlight still wins.
                if (!Setting.isTranslationAllowed(getApplicationContext())) {
    				tarjome.setVisibility(View.GONE);
    				if(position %2==0){
                    	name.setBackgroundColor(Color.parseColor("#e7f8ff"));
        				shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
						db.open();
						if(db.getBookFavoriteState(id) == 1){
							name.setBackgroundColor(Color.parseColor("#e3fede"));
						}
						db.close();
    				}
    				else{
    					name.setBackgroundColor(Color.parseColor("#f3ecd7"));
        				shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
						db.open();
						if(db.getBookFavoriteState(id) == 1){
							name.setBackgroundColor(Color.parseColor("#e3fede"));
						}
						db.close();
    				}
    			}else{
    				tarjome.setVisibility(View.VISIBLE);
    			
    			}
    			// Shows or hides the magh column independently of the translation column.
    			if (!Setting.isTranslationAllowed2(getApplicationContext())) {
    				magh.setVisibility(View.GONE);
    			}else{
    				magh.setVisibility(View.VISIBLE);
    			
    			} 
				return view;
			}

		};
		contentListView.setAdapter(adb);
		db.close();
		// The vertical scrollbar is hidden unless Setting.isVer returns true.
		if(!Setting.isVer(getApplicationContext())){
    		contentListView.setVerticalScrollBarEnabled(false);
    	}
		final ImageView ziad = (ImageView) findViewById(R.id.nexno);
		ziad.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stops at 603. From page 603 the button moves to 604; at 604 it only shows a
				// message, so 604 is the highest page reachable this way.
				if(Page1>603){
					Toast.makeText(getApplicationContext(), "صفحه آخر", Toast.LENGTH_SHORT).show();
				}
				else{

					// Stops and resets the player only if it is playing. sader below releases and
					// replaces it in every case.
					if (player.isPlaying()){
						player.stop();
						player.reset();
 					}
					db.open();
					// Page1 is incremented before the query, so the new list belongs to the next
					// page.
					Page1++;

						books_list = db.getTableOfsafheha(Integer.toString(Page1) );
					// Same styling as the first adapter. getView reads the books_list field at
					// draw time, so it always sees the list just loaded.
					final SimpleAdapter ads=new SimpleAdapter(getBaseContext(), books_list,R.layout.row_ayat, from, to)
					{
						@Override
						public View getView(final int position, final View convertView, final ViewGroup parent) {
							View view = super.getView(position, convertView, parent);
							TextView name = (TextView) view.findViewById(R.id.storyman);
							TextView tarjome=(TextView) view.findViewById(R.id.tarjome);
			                TextView shomare=(TextView) view.findViewById(R.id.shomare);
							TextView magh=(TextView) view.findViewById(R.id.magh);
							sp =getApplicationContext().getSharedPreferences("Setting",0);
					    	font=sp.getString("font?", "OsmanTaha");
					    	my_font=Typeface.createFromAsset(getAssets(), font+".ttf");
							size=sp.getInt("size",20);
						    space=sp.getInt("space",1);
						    trsize=sp.getInt("trsize",20);
						    trspace=sp.getInt("trspace",1);
						    color=sp.getInt("color",Color.rgb(231, 248, 255));
						    colorha=sp.getInt("colorha",Color.BLACK);
						    colortarjome=sp.getInt("colortarjome",Color.rgb(243, 236, 215));
						    colorhatarjome=sp.getInt("colorhatarjome",Color.BLACK);
							name.setTextSize(size);
							name.setLineSpacing(space, 1);
					    	name.setTypeface(my_font);
					    	name.setTextColor(colorha);
						    db.open();
							int id=Integer.parseInt(books_list.get(position).get("id").toString());
								if(db.getBookFavoriteState(id) == 1){
								name.setBackgroundColor(Color.parseColor("#e3fede"));
							}
								else
								{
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
						    rushan=sp.getBoolean("rushan?",true);
							if (rushan) {
							 	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						    }
			                if (!Setting.isTranslationAllowed(getApplicationContext())) {
			    				tarjome.setVisibility(View.GONE);
			    				if(position %2==0){
			                    	name.setBackgroundColor(Color.parseColor("#e7f8ff"));
			        				shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
									db.open();
									if(db.getBookFavoriteState(id) == 1){
										name.setBackgroundColor(Color.parseColor("#e3fede"));
									}
									db.close();
			    				}
			    				else{
			    					name.setBackgroundColor(Color.parseColor("#f3ecd7"));
			        				shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
									db.open();
									if(db.getBookFavoriteState(id) == 1){
										name.setBackgroundColor(Color.parseColor("#e3fede"));
									}
									db.close();
			    				}
			    			}else{
			    				tarjome.setVisibility(View.VISIBLE);
			    			
			    			}
			    			if (!Setting.isTranslationAllowed2(getApplicationContext())) {
			    				magh.setVisibility(View.GONE);
			    			}else{
			    				magh.setVisibility(View.VISIBLE);
			    			
			    			}                 	  
							return view;
						}
					};
					contentListView.setAdapter(ads);
					// The header comes from the new page's first row. An empty page throws here.
					namesure.setText((String) books_list.get(0).get("Page"));
				    namejox.setText((String) books_list.get(0).get("surex"));
				    // Playback restarts at the first row of the new page; sader then loads that
				    // row and starts it only when auto-play is on.
				    positiono=0;
				    sader();
					db.close();

				}
			}
		});
		final ImageView kam = (ImageView) findViewById(R.id.preno);
		kam.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {
				// Moves back only while Page1 is above 1, so page 1 is the lowest reachable.
				if(Page1>1){
					if (player.isPlaying()){
						player.stop();
						player.reset();
 					}
					db.open();
					Page1--;

						books_list = db.getTableOfsafheha(Integer.toString(Page1) );
					final SimpleAdapter adf=new SimpleAdapter(getBaseContext(), books_list,R.layout.row_ayat, from, to)
					{
						@Override
						public View getView(final int position, final View convertView, final ViewGroup parent) {
							View view = super.getView(position, convertView, parent);
							TextView name = (TextView) view.findViewById(R.id.storyman);
							TextView tarjome=(TextView) view.findViewById(R.id.tarjome);
                            TextView shomare=(TextView) view.findViewById(R.id.shomare);
							TextView magh=(TextView) view.findViewById(R.id.magh);

							sp =getApplicationContext().getSharedPreferences("Setting",0);
					    	font=sp.getString("font?", "OsmanTaha");
					    	my_font=Typeface.createFromAsset(getAssets(), font+".ttf");
							size=sp.getInt("size",20);
						    space=sp.getInt("space",1);
						    trsize=sp.getInt("trsize",20);
						    trspace=sp.getInt("trspace",1);
						    color=sp.getInt("color",Color.rgb(231, 248, 255));
						    colorha=sp.getInt("colorha",Color.BLACK);
						    colortarjome=sp.getInt("colortarjome",Color.rgb(243, 236, 215));
						    colorhatarjome=sp.getInt("colorhatarjome",Color.BLACK);
							name.setTextSize(size);
							name.setLineSpacing(space, 1);
					    	name.setTypeface(my_font);
					    	name.setTextColor(colorha);
						    db.open();
							int id=Integer.parseInt(books_list.get(position).get("id").toString());
								if(db.getBookFavoriteState(id) == 1){
								name.setBackgroundColor(Color.parseColor("#e3fede"));
							}
								else
								{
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
						    rushan=sp.getBoolean("rushan?",true);
							if (rushan) {
							 	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						    }
			                if (!Setting.isTranslationAllowed(getApplicationContext())) {
			    				tarjome.setVisibility(View.GONE);
			    				if(position %2==0){
			                    	name.setBackgroundColor(Color.parseColor("#e7f8ff"));
			        				shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
									db.open();
									if(db.getBookFavoriteState(id) == 1){
										name.setBackgroundColor(Color.parseColor("#e3fede"));
									}
									db.close();
			    				}
			    				else{
			    					name.setBackgroundColor(Color.parseColor("#f3ecd7"));
			        				shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
									db.open();
									if(db.getBookFavoriteState(id) == 1){
										name.setBackgroundColor(Color.parseColor("#e3fede"));
									}
									db.close();
			    				}
			    			}else{
			    				tarjome.setVisibility(View.VISIBLE);
			    			
			    			}
			    			if (!Setting.isTranslationAllowed2(getApplicationContext())) {
			    				magh.setVisibility(View.GONE);
			    			}else{
			    				magh.setVisibility(View.VISIBLE);
			    			
			    			}                   	  			
							return view;
						}
					};
					contentListView.setAdapter(adf);
					namesure.setText((String) books_list.get(0).get("Page"));
				    namejox.setText((String) books_list.get(0).get("surex"));
				    positiono=0;
				    sader();
					db.close();
				}
				else{
					Toast.makeText(getApplicationContext(), "صفحه اول", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Opens the repeat dialog. Each radio choice sets how many extra plays each row gets
		// before the chain advances.
		final ImageView rep = (ImageView) findViewById(R.id.rep);
		rep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog popup = new Dialog(List_safheha.this, R.style.custt_dialog);
				popup.setContentView(R.layout.repeat);
				popup.setTitle("تنظیم تکرار");
				popup.show();
				RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdRepeat);
				radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// A label of N plays stores N-1 extra plays. For example, rb20 stores 19,
						// so a row plays 1 + 19 = 20 times. The other choices also zero count so
						// that a new setting starts fresh.
						if (checkedId==R.id.rb1){
							Toast.makeText(getApplicationContext(), "1 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 0;

						}
						else if (checkedId == R.id.rb2) {
							Toast.makeText(getApplicationContext(), "2 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 1;
						    count = 0;
						}
						else if (checkedId == R.id.rb3) {
							Toast.makeText(getApplicationContext(), "3 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 2;
						    count = 0;
						}
						else if (checkedId == R.id.rb4) {
							Toast.makeText(getApplicationContext(), "4 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 3;
						    count = 0;
						}
						else if (checkedId == R.id.rb5) {
							Toast.makeText(getApplicationContext(), "5 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 4;
						    count = 0;
						}
						else if (checkedId == R.id.rb6) {
							Toast.makeText(getApplicationContext(), "6 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 5;
						    count = 0;
						}
						else if (checkedId == R.id.rb7) {
							Toast.makeText(getApplicationContext(), "7 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 6;
						    count = 0;
						}
						else if (checkedId == R.id.rb8) {
							Toast.makeText(getApplicationContext(), "8 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 7;
						    count = 0;
						}
						else if (checkedId == R.id.rb9) {
							Toast.makeText(getApplicationContext(), "9 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 8;
						    count = 0;
						}
						else if (checkedId == R.id.rb10) {
							Toast.makeText(getApplicationContext(), "10 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 9;
						    count = 0;
						}
						else if (checkedId == R.id.rb15) {
							Toast.makeText(getApplicationContext(), "15 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 14;
						    count = 0;
						}
						else if (checkedId == R.id.rb20) {
							Toast.makeText(getApplicationContext(), "20 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 19;
						    count = 0;
						}
						else if (checkedId == R.id.rb30) {
							Toast.makeText(getApplicationContext(), "30 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 29;
						    count = 0;
						}
						else if (checkedId == R.id.rb40) {
							Toast.makeText(getApplicationContext(), "40 بار تکرار تنظیم شد",Toast.LENGTH_LONG).show();
						    maxCount = 39;
						    count = 0;
						}
					}
				});
			}
		});

		// Tapping a row makes it current, replaces the player and starts it at once, regardless of
		// the auto-play setting. It then installs its own completion listener in place of any
		// earlier one.
		contentListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				positiono = position;
				// The player is reset, and then, inside the try, released and replaced, so no
				// state from the previous row carries over.
				player.reset();
				  if (player.isPlaying()){
					  player.stop();
				  }
				  db.open();

				  try {
		    	  	player.release();
		    	  	player = new MediaPlayer();
		    	  	// openFd throws when the row's asset is missing. The catch then shows the
		    	  	// upgrade dialog instead of playing.
		    	  	AssetFileDescriptor afd=getAssets().openFd(books_list.get(positiono).get("Sot").toString());
		    	  	if (afd != null) {
		    	        namejox.setText((String) books_list.get(positiono).get("surex"));
		    			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
		    			afd.close();
		    			// prepare is synchronous, so start below runs only on a player that is
		    			// ready.
		    			player.prepare();

						if (Build.VERSION.SDK_INT >= 23){
							player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
						}
		    			player.start();
				  }
		    	  	else {
						player.stop();
 					}
                } catch(Exception e) {
                	final Dialog dl = new Dialog(List_safheha.this, R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه اصلی هستید؟");
					dl.show();
					 final Button ens=(Button) dl.findViewById(R.id.enss);
		 	        final Button save=(Button) dl.findViewById(R.id.savee);
		 	       save.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent next = new Intent(Intent.ACTION_VIEW);
							next.setData(Uri.parse(Main.linkert));
	                        startActivity(next);
						}
		 	        });
		 	      ens.setOnClickListener(new OnClickListener() {
						 @Override
					     public void onClick(View arg0) {
							 dl.cancel();
							 }
					 }
					 );

		            }
        // Each completion either replays the same row or moves to the next one. Every round uses a
        // newly created player, which starts with no listener.
        player.setOnCompletionListener(new OnCompletionListener() {
        	
            @Override
            public void onCompletion(MediaPlayer mp) {
         	     player.reset();
              	   if (player.isPlaying()){
              		player.stop();
					}
              	 try {
 		    	  	player.release();
 		    	  	player = new MediaPlayer();
 		    	  	
 		    	  	if (player != null) {
                    	
                  	   // Worked example with maxCount 2: the 1st completion raises count from 0 to
                  	   // 1 and replays; the 2nd raises it from 1 to 2 and replays; the 3rd finds 2
                  	   // < 2 false, sets count to 0 and advances, so the row played 3 times.
                  	   if (count < maxCount) {
                  		   count++;
							AssetFileDescriptor afd=getAssets().openFd(books_list.get(positiono).get("Sot").toString());
						
 		    	  	if (afd != null) {
 		    	        namejox.setText((String) books_list.get(positiono).get("surex"));
 		    			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
 		    			afd.close();
 		    			player.prepare();

						if (Build.VERSION.SDK_INT >= 23){
							player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
						}
 						player.start();
					 }else {   
 						player.stop(); 
					}
			   } else {
                	   count = 0;
                	   positiono ++;
						AssetFileDescriptor afd=getAssets().openFd(books_list.get(positiono).get("Sot").toString());
					    	  	
 		    	  	if (afd != null) {
 		    	        namejox.setText((String) books_list.get(positiono).get("surex"));
 		    			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
 		    			afd.close();
 		    			player.prepare();

						if (Build.VERSION.SDK_INT >= 23){
							player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
						}
 						player.start();
					 }else {   
 						player.stop(); 
					}
			   }
                  	   
                }
 		    	  	
 					// After 100 ms the list scrolls so that row positiono is selected.
 					timerDelayRunForScroll(100);
                 } catch(Exception e) {
                 	// Pulls the index back inside the list. For example, with 10 rows positiono
                 	// goes from 10 to 9.
                 	positiono = Math.min(positiono, books_list.size() - 1);
                   
                 }
            	
            	// Re-registers this listener on the newly created player; without this the chain
            	// would end after one row.
            	player.setOnCompletionListener(this);
            }
        });
				
				db.close();
				
			}
		});
		// Routes the hardware volume keys to the music stream the player uses.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Requests audio focus once, at start-up, for the whole life of the activity.
		stopCall();
		ImageView seda = (ImageView) findViewById(R.id.seda);
		seda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initControls();
			}
		});

		// A long press toggles a row's favorite state between 1 and 0, recolors only that row's
		// text view and consumes the event by returning true.
		contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View vi, int pos, long arg3)
			{
				TextView  name = (TextView)vi.findViewById(R.id.storyman);
				db.open();
				int id=Integer.parseInt(books_list.get(pos).get("id").toString());
				if(db.getBookFavoriteState(id) == 1){
					db.setBookFavoriteState(id, 0);
					Toast.makeText(getApplicationContext(), "از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT).show();
					// Restores the configured background that getView last loaded into the color
					// field.
					name.setBackgroundColor(color);
				}
				else
				{
					db.setBookFavoriteState(id, 1);
					Toast.makeText(getApplicationContext(), "به لیست نشانه گذاری اضافه شد", Toast.LENGTH_SHORT).show();
					name.setBackgroundColor(Color.parseColor("#e3fede"));
				}
				db.close();
				return true;
			}
		});
		// Full screen only hides the two control layouts; the window flags are not touched.
		final LinearLayout rtlabzar = (LinearLayout) findViewById(R.id.rtlabzar);
		final LinearLayout rtlmusp = (LinearLayout) findViewById(R.id.rtlmusp);
		final ImageView sizefull = (ImageView) findViewById(R.id.sizefull);
		sizefull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fullscreen){
				   fullscreen=false;
				   Toast.makeText(getApplicationContext(), "از تمام صفحه خارج شد", Toast.LENGTH_SHORT).show();
				   rtlabzar.setVisibility(View.VISIBLE);
				   rtlmusp.setVisibility(View.VISIBLE);
				   sizefull.setImageResource(R.drawable.fullscreen);
				}
				else
				{
					fullscreen=true;
					Toast.makeText(getApplicationContext(), "تمام صفحه شد", Toast.LENGTH_SHORT).show();
					rtlabzar.setVisibility(View.GONE);
					rtlmusp.setVisibility(View.GONE);
					sizefull.setImageResource(R.drawable.fullscreen_exit);
				 
				}
		}
		});
		ImageView aghab = (ImageView) findViewById(R.id.back);
		aghab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Saves the current row's id and page under "lastpos". commit writes
				// synchronously, so the values are stored before System.exit ends the process.
				int idt=Integer.parseInt(books_list.get(positiono).get("id").toString());
				String  strPage=(String) books_list.get(positiono).get("Page");
				SharedPreferences sharePre = getSharedPreferences("lastpos",0);
			    SharedPreferences.Editor editor = sharePre.edit();
			    editor.putInt("pospage",idt);
			    editor.putString("lastpage", strPage);
			    editor.commit();	

				System.exit(0);
			}
		});
		// The dialog appears only on API 23 and above; below that a message is shown instead and
		// the dialog stays hidden.
		final ImageView speedImg = (ImageView) findViewById(R.id.speed);
		speedImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog popup = new Dialog(List_safheha.this, R.style.custt_dialog);
				popup.setContentView(R.layout.speed);
				popup.setTitle("تنظیم سرعت");
				if (Build.VERSION.SDK_INT >= 23) {
					popup.show();
				} else {
					Toast.makeText(getApplicationContext(), "ویژگی تنظیم سرعت در اندروید 6 به پایین پشتیبانی نمی شود", Toast.LENGTH_LONG).show();
				}
				RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdSpeed);
				radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
					    // Writes to the "keySpeed" preferences opened in onCreate, so the chosen
					    // rate is reloaded the next time the activity starts.
					    SharedPreferences.Editor editor = sharedPre.edit();
						// The choices rd1..rd7 map to 0.31, 0.55, 0.75, 1, 1.25, 1.51 and 1.75. A
						// playing player switches rate at once; otherwise the new rate is applied
						// when the next play starts.
						if (checkedId == R.id.rd1) {
							Toast.makeText(getApplicationContext(), "سرعت فوق العاده آرام تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= 23) {
								speed = 0.31f;
								if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
							}
                            editor.putFloat("speed",speed);
                            editor.commit();
						}  else if (checkedId == R.id.rd2) {
							Toast.makeText(getApplicationContext(), "سرعت خیلی آرام تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= 23){
								speed = 0.55f;
								if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
	                            editor.putFloat("speed",speed);
	                            editor.commit();
							}
						} else if (checkedId == R.id.rd3) {
							Toast.makeText(getApplicationContext(), "سرعت آرام تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= 23){
								speed = 0.75f;
								if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
	                            editor.putFloat("speed",speed);
	                            editor.commit();
							}
						} else if (checkedId == R.id.rd4) {
							Toast.makeText(getApplicationContext(), "سرعت معمولی تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= 23){
								speed = 1f;
								if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
	                            editor.putFloat("speed",speed);
	                            editor.commit();
							}
						} else if (checkedId == R.id.rd5) {
							Toast.makeText(getApplicationContext(), "سرعت سریع تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= 23){
								speed = 1.25f;
								if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
	                            editor.putFloat("speed",speed);
	                            editor.commit();
							}
						} else if (checkedId == R.id.rd6) {
							Toast.makeText(getApplicationContext(), "سرعت خیلی سریع تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= 23){
								speed = 1.51f;
								if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
	                            editor.putFloat("speed",speed);
	                            editor.commit();
							}
						} else if (checkedId == R.id.rd7) {
							Toast.makeText(getApplicationContext(), "سرعت فوق العاده سریع تنظیم شد", Toast.LENGTH_LONG).show();
							if (Build.VERSION.SDK_INT >= 23){
								speed = 1.75f;
								if (player.isPlaying()) player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
	                            editor.putFloat("speed",speed);
	                            editor.commit();
							}
						}
					}
				});
			}
		});
		ImageView imgjolo = (ImageView) findViewById(R.id.imgjolo);
		imgjolo.setOnClickListener(new OnClickListener() {
						 @Override
						   public void onClick(View view) {
							   // Jumps forward 5 s, capped at the duration. For example, at 58000
							   // ms of 60000, 63000 exceeds the duration, so it seeks to 60000.
							   int currentPosition = player.getCurrentPosition();
							   if (currentPosition+seekuptime <= player.getDuration()) {
									player.seekTo(currentPosition + seekuptime);
		                             }
		                           else  
		                            {
		                        	player.seekTo(player.getDuration());
		                            }

							 }

						});
		ImageView imgaghabs = (ImageView) findViewById(R.id.imgaghabs);
		imgaghabs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Jumps back 5 s, clamped at zero. For example, 3000 - 5000 is negative, so it
				// seeks to 0.
				int currentPosition = player.getCurrentPosition();
				if (currentPosition-seekbacktime >= 0) {
					player.seekTo(currentPosition - seekbacktime);
				}
				else
				{
					player.seekTo(0);
				}

			}

		});
		ImageView imgSett = (ImageView) findViewById(R.id.imgSett);
		imgSett.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saves the current row and page exactly as the back image does, starts Setting
				// and then exits the process.
				int idt=Integer.parseInt(books_list.get(positiono).get("id").toString());
				String  strPage=(String) books_list.get(positiono).get("Page");
				SharedPreferences sharePre = getSharedPreferences("lastpos",0);
			    SharedPreferences.Editor editor = sharePre.edit();
			    editor.putInt("pospage",idt);
			    editor.putString("lastpage", strPage);
			    editor.commit();	
			    Intent setIntent = new Intent(List_safheha.this,Setting.class);
			    startActivity(setIntent);

				System.exit(0);

			}

		});
		}
	   /**
	    * Releases any previous player and prepares a new one for row positiono. Playback starts
	    * only when Setting.isAuto returns true, and seek-bar polling begins once preparation
	    * succeeds. Any exception is ignored, leaving the new player unprepared. A completion
	    * listener is then installed that drives the replay-and-advance chain.
	    */
	   @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
				public void sader(){
		try {
  	  	if (player != null) player.release();
  	  	player = new MediaPlayer();
  	  	AssetFileDescriptor afd=getAssets().openFd(books_list.get(positiono).get("Sot").toString());
  	    if (afd != null) {
  	        player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
  	        namejox.setText((String) books_list.get(positiono).get("surex"));
  			afd.close();
  			player.prepare();
  			  
			if (Setting.isAuto(getApplicationContext())) {
				if (Build.VERSION.SDK_INT >= 23){
					player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
				}
				player.start();
	        }
			seekUpdation();
	              } 

		       else {
			player.stop();
					}
    } catch(Exception e) {
   
	        	
			}
      // Same replay-then-advance rule as the row-click listener, but each next row is started only
      // when auto-play is on. Otherwise the chain pauses on a prepared player until play is
      // pressed.
      player.setOnCompletionListener(new OnCompletionListener() {
	@SuppressLint("NewApi")
	@Override
	public void onCompletion(MediaPlayer mp) {
 	     player.reset();
      	   if (player.isPlaying()){
 				player.stop();
			}
      	 try {
		    	  	player.release();
		    	  	player = new MediaPlayer();
		    	  	
		    	  	if (player != null) {

                   	 // count below maxCount replays the same row and adds one. For example, with
                   	 // maxCount 0 the check fails at once and the chain goes straight to the next
                   	 // row.
                   	 if (count < maxCount) {
                   		 count++;
							AssetFileDescriptor afd=getAssets().openFd(books_list.get(positiono).get("Sot").toString());
							    	  	
		    	  	if (afd != null) {
		    	         namejox.setText((String) books_list.get(positiono).get("surex"));
		    			 player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
		    			 afd.close();
		    			 player.prepare();

						 // With auto-play off, the row is prepared but left stopped.
						 if (Setting.isAuto(getApplicationContext())) {
							 if (Build.VERSION.SDK_INT >= 23){
								 player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
							 }
							 player.start();
						 }
		    		 }else {   
        					player.stop(); 
        				}
		    	  	}
		    	  	
		    	  	else {
						count = 0;
						// Past the last row, get throws and the catch ends the chain on the last
						// row, so playback stops at the end of the page and does not cross into
						// the next one.
						positiono ++;
							AssetFileDescriptor afd=getAssets().openFd(books_list.get(positiono).get("Sot").toString());
		    	  	if (afd != null) {
		    	        namejox.setText((String) books_list.get(positiono).get("surex"));
		    			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
		    			afd.close();
		    			player.prepare();

						if (Setting.isAuto(getApplicationContext())) {
							if (Build.VERSION.SDK_INT >= 23){
							player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
							}
							player.start();
						}
		    		 }else {   
        					player.stop(); 
        				}
		    	  	}
				}

 					timerDelayRunForScroll(100);
                   } catch(Exception e) {
                   	// Keeps positiono within the list after an out-of-range advance, so the back
                   	// and settings handlers can still read the row.
                   	positiono = Math.min(positiono, books_list.size() - 1);
                     
                   }
      	

      	// The new player has no listener yet, so this one is attached again to continue the chain.
      	player.setOnCompletionListener(this);
	}
     });

	}
	/**
	 * Installs a completion listener with the same replay-and-advance rule as sader's, except that
	 * every next row starts playing regardless of auto-play. The play button calls it after a
	 * manual start.
	 */
	public void autoStop() {
	        player.setOnCompletionListener(new OnCompletionListener() {
				@SuppressLint("NewApi")
				@Override
				public void onCompletion(MediaPlayer mp) {


					player.reset();
					if (player.isPlaying()){

						player.stop();
					}
					try {
						player.release();
						player = new MediaPlayer();

						if (player != null) {


							// A replay when count is below maxCount; otherwise count is zeroed and
							// positiono moves on, and moving past the last row ends in the catch.
							if (count < maxCount) {
								count++;
								AssetFileDescriptor afd=getAssets().openFd(books_list.get(positiono).get("Sot").toString());


								if (afd != null) {


									namejox.setText((String) books_list.get(positiono).get("surex"));
									player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
									afd.close();
									player.prepare();

									if (Build.VERSION.SDK_INT >= 23){
									player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
								    }
										player.start();

								}else {

									player.stop();
								}
							}

							else {
								count = 0;
								positiono ++;
								AssetFileDescriptor afd=getAssets().openFd(books_list.get(positiono).get("Sot").toString());
								if (afd != null) {


									namejox.setText((String) books_list.get(positiono).get("surex"));
									player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
									afd.close();
									player.prepare();

									if (Build.VERSION.SDK_INT >= 23){
									player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
								    }
										player.start();

								}else {

									player.stop();
								}
							}
						}

						timerDelayRunForScroll(100);




					} catch(Exception e) {
						positiono = Math.min(positiono, books_list.size() - 1);

					}
					// Re-attached to the replacement player so that playback keeps advancing.
					player.setOnCompletionListener(this);
				}
			});
	}

    /**
     * Posts the scroll to a Handler bound to the calling thread's looper, here the main thread,
     * after the given delay. Any exception from setSelection is ignored.
     */
    public void timerDelayRunForScroll(long time) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Scroll the list to the verse now playing.
				try {
					contentListView.setSelection(positiono);
				} catch (Exception exp) {
				}
			}
		}, time);
	}
    /**
     * Opens a volume dialog whose seek bar spans 0 to the music stream's maximum and starts at the
     * current volume. Each move sets the stream volume directly, with flags 0 so no system volume
     * panel is shown.
     */
    private void initControls()
	{
		    final Dialog popup = new Dialog(List_safheha.this, R.style.custt_dialog);
			popup.setContentView(R.layout.sedas);
			popup.setTitle("تنظیم صدا");
			popup.show();
			SeekBar volumeSeekbar = (SeekBar)popup.findViewById(R.id.seekvolum);
			volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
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
						public void onProgressChanged(SeekBar arg0, int progress,
								boolean arg2) {
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);								
						}
					}
					);

	}
	/**
	 * On API 26 and above, builds a media focus request that accepts delayed gain and records the
	 * result in the two flags under focusLock. Older versions use the stream-based request with
	 * the same listener. Any exception is printed and ignored.
	 */
	@SuppressLint("NewApi")
	public void stopCall() {
		try {
			 if (Build.VERSION.SDK_INT >= 26) {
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
				 synchronized(focusLock) {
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
			else{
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

    public void seekUpdation() {
        // The seek bar is looked up on every tick. When Setting.isNav returns false it is hidden
        // and viSeek is shown in its place.
        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        if (!Setting.isNav(getApplicationContext())) {
        	View viSeek = findViewById(R.id.viSeek);
        	seek_bar.setVisibility(View.GONE);
        	viSeek.setVisibility(View.VISIBLE);
        }
        // The bar's range is the player's duration in milliseconds, and its progress is the
        // current position, refreshed every 100 ms.
        seek_bar.setMax(player.getDuration());
        seek_bar.setProgress(player.getCurrentPosition());
        seekHandler.postDelayed(run, 100);
        // The listener is set again on each tick. Only user drags seek the player, so the polling
        // updates above do not feed back into seekTo.
        seek_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seek_bar) {
            }
            public void onStartTrackingTouch(SeekBar seek_bar) {
            }
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
                if (fromUser) {
                    player.seekTo(progress);
                    seek_bar.setProgress(progress);
                }
            }
        });
    }
    /**
     * Saves the current row and page to "lastpos", as the back image does, and then ends the
     * process.
     */
    @Override
    public void onBackPressed() {
    super.onBackPressed();
    int idt=Integer.parseInt(books_list.get(positiono).get("id").toString());
	String  strPage=(String) books_list.get(positiono).get("Page");
	SharedPreferences sharePre = getSharedPreferences("lastpos",0);
    SharedPreferences.Editor editor = sharePre.edit();
    editor.putInt("pospage",idt);
    editor.putString("lastpage",strPage);
    editor.commit();		
    System.exit(0);
    }
	/**
	 * Removing the polling callback first keeps run from touching the released player. Focus is
	 * abandoned with the call matching the API level used in stopCall.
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
