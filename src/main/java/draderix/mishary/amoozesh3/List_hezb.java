/*
 * Lists every hezb, filters the list from a search box, and starts List_hezbha with the chosen
 * hezb. onCreate binds the full list and its tap listener and keeps that listener in
 * fullListClick. Typing builds a LIKE clause for showResultOfSearch, which swaps in a result
 * adapter with its own listener. Clearing the box restores the full adapter and fullListClick. The
 * last row tapped in the full list is saved and scrolled to on the next start, and a button
 * reopens the last read hezb from the "lastpos" file.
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

public class List_hezb extends Activity {
    private ListView contentListView;
    private List<HashMap<String, Object>> books_list;
    private List<HashMap<String, Object>> resultBooks;
    private database db;
    EditText etSearchKey;
    AdapterView.OnItemClickListener fullListClick;
    private String lastHezb ;
    private int myId;
    /**
     * NAME is the preference file, and POSITION_SURAH is the key holding the last row tapped in
     * the full list.
     */
    private final static String NAME = "hezb" ;
	private final static String    POSITION_SURAH  = "hezb_position" ;

	/**
	 * Returns 0 when nothing was saved, so the list then starts at its first row.
	 */
	public static int getSurahPositionPreference (Context context)
	{
		SharedPreferences preference = context.getSharedPreferences(NAME, MODE_PRIVATE) ;
		return preference.getInt(POSITION_SURAH, 0) ;
	}
	/**
	 * commit writes synchronously, so the position is stored before the tapped item's activity
	 * starts.
	 */
	public static void setSurahPositionPreference (Context context, int location)
	{
		SharedPreferences preference = context.getSharedPreferences(NAME, MODE_PRIVATE) ;
		SharedPreferences.Editor editor = preference.edit() ;
		editor.putInt(POSITION_SURAH, location) ;
		editor.commit() ;
	}

	@Override
	@SuppressLint("NewApi") protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.list_hezb);
     contentListView = (ListView) findViewById(R.id.tblhezb);
     etSearchKey = (EditText) findViewById(R.id.txthezb);
     db = new database(getBaseContext());
     db.open();
     books_list = db.getTableOfhezb();
     String[] from = {"Hezb"};
     int[] to = {R.id.row_hezb_name};

SimpleAdapter adb = new SimpleAdapter(getBaseContext(), books_list, R.layout.row_hezb, from, to){
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
    	View view = super.getView(position, convertView, parent);
    	TextView shomare = (TextView) view.findViewById(R.id.row_hezb_name);
    	
    	shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
    	
    	if (position%2 == 0) {
  		   view.setBackgroundResource(R.drawable.lstone);
  	   } else {
  		   view.setBackgroundResource(R.drawable.lsttwo);
  	   }
    	return view;
      }
};

     contentListView.setAdapter(adb);
     db.close();
     // Tapping the box makes it focusable in touch mode, focuses it and forces the soft keyboard
     // open.
     etSearchKey.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etSearchKey.setFocusableInTouchMode(true);
				etSearchKey.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.showSoftInput(etSearchKey,InputMethodManager.SHOW_FORCED);
			}
		});
		
	
	etSearchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				final String search_by = "Hezb"; 
                // A query runs only for non-empty text. Clearing the box brings back the full
                // list and its tap.
                if (etSearchKey.getText().length() >= 1) {
                    // For example, "  12 3 " trims and splits into ["12","3"], giving Hezb LIKE
                    // '12' OR Hezb LIKE '%3%'. The first word must match the whole value, while
                    // each later word may match anywhere. Text of only spaces trims to "" and
                    // queries Hezb LIKE ''.
                    final String[] keys = etSearchKey.getText().toString().trim().split("\\s+");
                    // keys are quoted and their single quotes doubled to keep the SQL valid
                    String query = search_by + " LIKE '" + keys[0].replace("'", "''") + "'" ;
                    final StringBuilder sb = new StringBuilder() ;
                    for (int i = 1; i < keys.length; i++) {
                        sb.append(" OR " + search_by + " LIKE " + "'%" + keys[i].replace("'", "''") + "%'") ;
                    }
                    query += sb.toString() ;
                    showResultOfSearch(query) ;
                } else if (contentListView.getAdapter() != adb) {
                    contentListView.setAdapter(adb);
                    contentListView.setOnItemClickListener(fullListClick);
                }
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});

     contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    // Only taps on the full list save a position. Taps on search results leave the saved
		    // row unchanged.
		    setSurahPositionPreference(List_hezb.this,position);
            Intent i = new Intent(getBaseContext(), List_hezbha.class);
            final String my_id = books_list.get(position).get("Hezb").toString();
           i.putExtra("Hezb", my_id);
           startActivity(i);
           overridePendingTransition(R.anim.in, R.anim.out);
		}
     });
     // This must run after the listener above is set, because this captured listener is the one
     // restored when the box is cleared.
     fullListClick = contentListView.getOnItemClickListener();
     // Scrolls to the saved row, or to row 0 when nothing was saved.
     contentListView.setSelection(getSurahPositionPreference(getApplicationContext()));
     
     ImageView aghab = (ImageView) findViewById(R.id.back);
     aghab.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			 finish();
		}
		});
     
     ImageView imgLast = (ImageView) findViewById(R.id.imgLast);
     imgLast.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
	    	 SharedPreferences sharePre = getSharedPreferences("lastpos",MODE_PRIVATE);
	    	 // The default is the field, which is null until a first successful tap. With no
	    	 // "lasthezb" stored, the first tap therefore shows the toast; later taps fall back to
	    	 // the field's previous value.
	    	 if (!(sharePre.getString("lasthezb", lastHezb) == null)) {
	    		 // Clearing the box first puts the full list and its listener back before the
	    		 // reader opens.
	    		 etSearchKey.setText("");
				etSearchKey.clearFocus();
	    		 lastHezb = sharePre.getString("lasthezb", lastHezb);
	    		 // If "poshezb" is missing, myId keeps its current value, 0 at first, and that is
	    		 // passed as "id".
	    		 myId = sharePre.getInt("poshezb", myId);

				Intent i = new Intent(getBaseContext(), lastHezb.class);
				i.putExtra("Hezb", lastHezb);
				i.putExtra("id", myId);
				startActivity(i);
	    	 } else {
	    		 Toast.makeText(getApplicationContext(), "هنوز هیچ مطالعه ای به ترتیب حزب انجام نشده است", Toast.LENGTH_LONG).show();
	    	 }
	
			
		}
	});
    }
    
    /**
     * Opens the database only around the search call. With zero matching rows nothing changes, so
     * the list keeps whichever adapter and listener it showed before.
     */
    public void showResultOfSearch(String query) {
    	db.open();
    	List<HashMap<String, Object>> result = db.getTableOfResultsOfSearchhezb(query);
    	db.close();
        if (result.size() >= 1) {
            resultBooks = result;
            final String[] from = {"Hezb"};
            final int[] to = {R.id.row_hezb_name};
            // Binds rows the same way as the full list, but over resultBooks.
            SimpleAdapter adb = new SimpleAdapter(getBaseContext(), resultBooks, R.layout.row_hezb, from, to){
            	@Override
            	public View getView(int position, View convertView, ViewGroup parent) {
              	View view = super.getView(position, convertView, parent);
              	TextView shomare = (TextView) view.findViewById(R.id.row_hezb_name);
              	
              	shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
              	
              	if (position%2 == 0) {
            		   view.setBackgroundResource(R.drawable.lstone);
            	   } else {
            		   view.setBackgroundResource(R.drawable.lsttwo);
            	   }
              	return view;
                }
            };
            contentListView.setAdapter(adb);
            // Replaces the click listener so that positions index resultBooks instead of
            // books_list. This listener stays in place until the box is cleared.
            contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// Clearing the text fires onTextChanged with length 0, which brings back
                	// the full list.
                	etSearchKey.setText("");
					etSearchKey.clearFocus();
                    Intent i = new Intent(getBaseContext(), List_hezbha.class);
                    // Clearing the box above already restored the full adapter, but resultBooks
                    // still holds the results, so position here finds the tapped result and not a
                    // row of books_list.
                    final String my_id = resultBooks.get(position).get("Hezb").toString();
                   i.putExtra("Hezb", my_id);
                   startActivity(i); 
                }
            });
        }
    }
    
  @Override
public void onBackPressed() {
	  super.onBackPressed();
	  finish();
}
}
