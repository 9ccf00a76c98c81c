/*
 * Shows the table of surahs, with chapter number, name and verse count, as a list that can be
 * filtered by name. A tap opens List_sureha with the chapter and name. onCreate loads the full
 * list, keeps its tap handler in fullListClick and scrolls to the row saved in preferences. Each
 * keystroke builds a LIKE query on the surex column for showResultOfSearch, which swaps in a
 * results adapter and handler. Emptying the field restores the full adapter and its handler. The
 * image button opens the last surah read, taken from the "lastpos" preferences.
 */
package draderix.mishary.amoozesh3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class List_sure extends Activity {
	EditText etSearchKey;
	AdapterView.OnItemClickListener fullListClick;
	private List<HashMap<String, Object>> books_list;
	private ListView contentListView;
	private database db;
	private List<HashMap<String, Object>> resultBooks;
	/**
	 * The preferences file and key holding the last tapped row of the full surah list. They are
	 * separate from the page list's "safhee" file.
	 */
	private static final String NAME = "surehi";
	private static final String POSITION_SURAH = "surah_position";
	private int myId;
	private String lastSure;
	
	/**
	 * Returns the saved row, or 0 when none has been saved.
	 */
	public static int getSurahPositionPreference(Context context) {
	    return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
	            .getInt(POSITION_SURAH, 0);
	}

	/**
	 * commit() writes synchronously, so the position is stored before List_sureha is started.
	 */
	public static void setSurahPositionPreference(Context context, int location) {
	    SharedPreferences preference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = preference.edit();
	    editor.putInt(POSITION_SURAH, location);
	    editor.commit();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_sure);
		contentListView = (ListView) findViewById(R.id.tblOfContentListView);
		etSearchKey = (EditText) findViewById(R.id.suresearch);
		db = new database(this.getBaseContext());
		db.open();
		// Each row map is expected to carry "Chapter", "surex" and "Verse", matched in order to
		// the three views below.
		books_list = db.getTableOfContent();

		String[] from = new String[] { "Chapter","surex","Verse" };
		int[] to = new int[] { R.id.row_season_tedad, R.id.row_season_name,R.id.ayeshomar};
		
		
		SimpleAdapter adb = new SimpleAdapter(this.getBaseContext(),books_list, R.layout.row_sure, from, to) {

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	           //get view from super
	           View view = super.getView(position, convertView, parent);
	           //get view by id
	           TextView shomare=(TextView)view.findViewById(R.id.row_season_tedad);
	           TextView ayeshomar=(TextView)view.findViewById(R.id.ayeshomar);
	           //set the row fonts
	           shomare.setTypeface(Typeface.createFromAsset(getAssets(),"nazanin.ttf"));
	           ayeshomar.setTypeface(Typeface.createFromAsset(getAssets(),"nazanin.ttf"));
	           
	           // Even rows get lstone and odd rows get lsttwo, giving alternating stripes.
	           if(position%2 == 0)
	           {
	              view.setBackgroundResource(R.drawable.lstone);          
	           }
	           else
	           {
	              view.setBackgroundResource(R.drawable.lsttwo);
	           }
	           return view;
	        }

	     };
		contentListView.setAdapter(adb);
		// The database is closed after loading. Searches reopen it in showResultOfSearch.
		db.close();

		// show the keyboard when the search field is tapped
		etSearchKey.setOnClickListener(new View.OnClickListener() {

			

			public void onClick(View v) {

				// Focus must be taken in touch mode before showSoftInput can attach the keyboard
				// to this field.
				etSearchKey.setFocusableInTouchMode(true);
				etSearchKey.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(etSearchKey,
						InputMethodManager.SHOW_FORCED);
			}
		});
		etSearchKey.addTextChangedListener( new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				String search_by = "surex";

				// An emptied field runs no query; it brings back the full list and its tap.
				if (etSearchKey.getText().length()>=1) {

					// The trimmed text is split on runs of whitespace. Whitespace-only input
					// becomes one empty key, and LIKE '%%' then matches every non-null name.
					String[] keys = etSearchKey.getText().toString().trim().split("\\s+");
					// Every key is matched anywhere in surex, with the conditions joined by OR.
					// "baq al" gives: surex LIKE '%baq%' OR surex LIKE '%al%'. Apostrophes are
					// doubled before being placed in quotes.
					String query = search_by + " LIKE '%" + keys[0].replace("'", "''") + "%'";
					StringBuilder sb = new StringBuilder();

					for (int i = 1; i < keys.length; i++) {
						sb.append(" OR "+search_by+" LIKE '%" + keys[i].replace("'", "''") + "%'");
					}
					query = query + sb.toString();

					showResultOfSearch(query);
				} else if (contentListView.getAdapter() != adb) {
					contentListView.setAdapter(adb);
					contentListView.setOnItemClickListener(fullListClick);
				} 
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});
		// remember the position and open the chosen surah
		contentListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is saved only from the full list, so on the next start the restored
				// index refers to books_list.
				setSurahPositionPreference(List_sure.this, position);
				Intent i = new Intent(getBaseContext(), List_sureha.class);

				// Both extras are read from books_list at the tapped index. This matches the rows
				// only while the full adapter is shown.
				String my_id = books_list.get(position).get("Chapter").toString();
				String my_sure = books_list.get(position).get("surex").toString();
				i.putExtra("Chapter", my_id);
				i.putExtra("surex", my_sure);
				startActivity(i);
			}
		});
		// Saved so that emptying the search field can reinstall this handler after a search has
		// replaced it.
		fullListClick = contentListView.getOnItemClickListener();

		contentListView.setSelection(getSurahPositionPreference(getApplicationContext()));
		// back button closes this screen
		ImageView aghab = (ImageView) findViewById(R.id.back);
		aghab.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View arg0) {
		        finish();    		  
		    }
		});
		// go to the last read surah
		ImageView imgLast=(ImageView)findViewById(R.id.imgLast);

		imgLast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences sharePre = getSharedPreferences("lastpos",0);
				// The "not read yet" toast is shown when "lastsure" is absent and the lastSure
				// fallback is also null.
				if (sharePre.getString("lastsure", lastSure)==null){
					Toast.makeText(getApplicationContext(), "هنوز هیچ مطالعه ای در به ترتیب سوره انجام نشده است",Toast.LENGTH_LONG).show();
				} else {
					// Clearing the text fires onTextChanged, which brings back the full list.
					etSearchKey.setText("");
					etSearchKey.clearFocus();
					lastSure = sharePre.getString("lastsure", lastSure);
					// The "possure" id goes to lastSure under "id". The previous myId is the
					// fallback, and it is 0 at first.
					myId = sharePre.getInt("possure", myId);
					Intent i= new Intent(getBaseContext(),lastSure.class );
					i.putExtra("Chapter", lastSure);
					i.putExtra("id", myId);
					startActivity(i);
				}
			}

		});

	}

	
	public void showResultOfSearch(String query) {

		db.open();

		// The database is reopened for each query and closed as soon as the results are read.
		List<HashMap<String, Object>> result = db.getTableOfResultsOfSearch(query);

		db.close();
		// When nothing matches, nothing changes: the list shown before the keystroke stays.
		if (result.size()>=1)
		{
			resultBooks = result;
			// Only the chapter and name are bound in results. The verse count is not mapped.
			String[] from = new String[] { "Chapter","surex" };
			int[] to = new int[] { R.id.row_season_tedad, R.id.row_season_name};
			// prepare the list of all records

			
			SimpleAdapter adb = new SimpleAdapter(this.getBaseContext(),resultBooks, R.layout.row_sure, from, to) {
				
				 @Override
			        public View getView(int position, View convertView, ViewGroup parent) {
			           //get view from super
			           View view = super.getView(position, convertView, parent);
			           //get view by id
			           TextView shomare=(TextView)view.findViewById(R.id.row_season_tedad);
			           TextView ayeshomar=(TextView)view.findViewById(R.id.ayenumber);
			           //set the row font and clear the verse count
			           shomare.setTypeface(Typeface.createFromAsset(getAssets(),"nazanin.ttf"));
			           // The view with id ayenumber is blanked for every result row, so no stale
			           // text from a reused row is left in it.
			           ayeshomar.setText("");
			           if(position%2 == 0){
			              view.setBackgroundResource(R.drawable.lstone);             	 
			           }
			           else
			           {
			              view.setBackgroundResource(R.drawable.lsttwo);
			           }
			           return view;
			        }

			     };
			// This replaces the list and its tap handler. Until the field is emptied, taps read
			// resultBooks and the saved position is not updated.
			contentListView.setAdapter(adb);

			// open the surah chosen from the search results
			contentListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clearing the text fires onTextChanged, which puts the full list back before
					// List_sureha opens.
					etSearchKey.setText("");
					etSearchKey.clearFocus();
					Intent i = new Intent(getBaseContext(), List_sureha.class);

					// These positions index resultBooks. The field still holds the results after
					// the full adapter has been restored.
					String my_id = resultBooks.get(position).get("Chapter").toString();
					String my_sure = resultBooks.get(position).get("surex").toString();
					i.putExtra("Chapter", my_id);
					i.putExtra("surex", my_sure);
					startActivity(i);
				}
			});
		}
	}


	@Override
    public void onBackPressed() {
        // finish() is called after the default back handling.
        super.onBackPressed();
		finish();
    }
}
