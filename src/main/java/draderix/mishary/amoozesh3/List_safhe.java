/*
 * Shows the table of pages from the database as a list that can be filtered by typing, and opens
 * the chosen page in List_safheha. onCreate loads the full list, installs the full-list tap
 * handler and keeps a reference to it, then scrolls to the row saved in preferences. Typing builds
 * a LIKE query on the Page column and passes it to showResultOfSearch, which swaps in a results
 * adapter and a results tap handler. Emptying the field puts the full adapter and its saved
 * handler back. The image button reopens the last page read, taken from the "lastpos" preferences.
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

public class List_safhe extends Activity {
	EditText etSearchKey;
	AdapterView.OnItemClickListener fullListClick;
	private List<HashMap<String, Object>> books_list;
	private ListView contentListView;
	private database db;
	private List<HashMap<String, Object>> resultBooks;
	/**
	 * The preferences file and key that hold the last tapped row of the full list.
	 */
	private static final String NAME = "safhee";
	private static final String POSITION_SURAH = "safhe_position";
	private int myId;
	private String lastPart;

	/**
	 * Returns 0 when no row has been saved, so the list opens at its top.
	 */
	public static int getSurahPositionPreference(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
				.getInt(POSITION_SURAH, 0);
	}

	/**
	 * commit() writes to disk before returning, so the position is stored before the next screen
	 * starts.
	 */
	public static void setSurahPositionPreference(Context context, int location) {
		SharedPreferences preference = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(POSITION_SURAH, location);
		editor.commit();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_safhe);
		contentListView = (ListView) findViewById(R.id.tblOfContentListVi);
		etSearchKey = (EditText) findViewById(R.id.txtSearch);
		db = new database(this.getBaseContext());
		db.open();
		// Each map holds a "Page" value, which is bound to the row text and read again by the tap
		// handler.
		books_list = db.getTableOfsafhe();

		String[] from = new String[] { "Page" };
		int[] to = new int[] { R.id.row_safhe_name };
		SimpleAdapter adb = new SimpleAdapter(this.getBaseContext(),
				books_list, R.layout.row_safhe, from, to) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// get view from super
				View view = super.getView(position, convertView, parent);
				// get view by id
				TextView shomare = (TextView) view
						.findViewById(R.id.row_safhe_name);
				// set the row font
				shomare.setTypeface(Typeface.createFromAsset(getAssets(),
						"nazanin.ttf"));
				// Rows alternate backgrounds by index: rows 0, 2, 4 get lstone and rows 1, 3, 5
				// get lsttwo.
				if (position % 2 == 0) {
					view.setBackgroundResource(R.drawable.lstone);
				} else {
					view.setBackgroundResource(R.drawable.lsttwo);
				}
				return view;
			}

		};
		contentListView.setAdapter(adb);
		// The database is closed once the list has been read. The adapter works from books_list,
		// and showResultOfSearch opens the database again for each search.
		db.close();

		// show the keyboard when the search field is tapped
		etSearchKey.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The field is made focusable in touch mode before focus is requested; the
				// keyboard is shown only after it has focus.
				etSearchKey.setFocusableInTouchMode(true);
				etSearchKey.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(etSearchKey,
						InputMethodManager.SHOW_FORCED);
			}
		});
		etSearchKey.addTextChangedListener( new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				String search_by = "Page";

				// An emptied field runs no query; it brings back the full list and its tap.
				if ( etSearchKey.getText().length()>=1 ) {

					// Trimming first stops a leading space from producing an empty first key. For
					// example, " 12  3" gives the keys ["12", "3"].
					String[] keys = etSearchKey.getText().toString().trim().split("\\s+");
					// Only the first key is matched without % wildcards, so it must equal the
					// whole Page value. Later keys match anywhere. "12 3" gives: Page LIKE '12' OR
					// Page LIKE '%3%'. An apostrophe is doubled, so a'b becomes 'a''b'.
					String query = search_by + " LIKE '" + keys[0].replace("'", "''") + "'";
					StringBuilder sb = new StringBuilder();

					for (int i = 1; i < keys.length; i++) {
						sb.append(" OR " + search_by + " LIKE '%" + keys[i].replace("'", "''") + "%'");
					}
					query = query + sb.toString();

					showResultOfSearch(query);
				} else if (contentListView.getAdapter() != adb) {
					contentListView.setAdapter(adb);
					contentListView.setOnItemClickListener(fullListClick);
				} 
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});
		// remember the position and open the chosen page
		contentListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only taps on the full list save the position, so the saved index always refers
				// to books_list.
				setSurahPositionPreference(List_safhe.this, position);
				Intent i = new Intent(getBaseContext(), List_safheha.class);
				// Indexing books_list is correct only while the full adapter is shown. The results
				// handler replaces this listener while results are shown.
				String my_id = books_list.get(position).get("Page").toString();
				i.putExtra("Page", my_id);
				startActivity(i);
				overridePendingTransition(R.anim.in, R.anim.out);
			}
		});
		// This listener is kept so that emptying the search field can restore it after
		// showResultOfSearch has replaced it.
		fullListClick = contentListView.getOnItemClickListener();

		// The list scrolls to the row tapped last, as saved by setSurahPositionPreference.
		contentListView.setSelection(getSurahPositionPreference(getApplicationContext()));
		// go to the last read page
		ImageView imgLast=(ImageView)findViewById(R.id.imgLast);

		imgLast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences sharePre = getSharedPreferences("lastpos",0);
				// The toast is shown when the stored "lastpage" and the current lastPart fallback
				// are both null.
				if (sharePre.getString("lastpage", lastPart)==null){
					Toast.makeText(getApplicationContext(), "هنوز هیچ مطالعه ای در به ترتیب صفحه انجام نشده است",Toast.LENGTH_LONG).show();
				} else {
					// Clearing the text fires onTextChanged, which brings back the full list.
					etSearchKey.setText("");
					etSearchKey.clearFocus();
					lastPart = sharePre.getString("lastpage", lastPart);
					// The "pospage" id is sent to lastPage under "id". The current myId is the
					// fallback, and it is 0 before the first read.
					myId = sharePre.getInt("pospage", myId);
					Intent i= new Intent(getBaseContext(),lastPage.class );
					i.putExtra("Page", lastPart);
					i.putExtra("id", myId);
					startActivity(i);
				}
			}

		});
		// back button closes this screen
		ImageView aghab = (ImageView) findViewById(R.id.back);
		aghab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();    		  
			}
		});
	}

	/**
	 * The query is a WHERE-style condition built by onTextChanged and passed as is to the
	 * database.
	 */
	public void showResultOfSearch(String query) {

		db.open();
		List<HashMap<String, Object>> result = db.getTableOfResultsOfSearchsafhe(query);
		db.close();
		// An empty result leaves the current list and tap handler as they were, so the rows shown
		// before the keystroke stay on screen.
		if (result.size()>=1)
		{
			resultBooks = result;
			String[] from = new String[] { "Page" };
			int[] to = new int[] { R.id.row_safhe_name };


			// prepare the list of all records
			SimpleAdapter adb = new SimpleAdapter(this.getBaseContext(),
					resultBooks, R.layout.row_safhe, from, to) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// get view from super
					View view = super.getView(position, convertView, parent);
					// get view by id
					TextView shomare = (TextView) view
							.findViewById(R.id.row_safhe_name);
					// set the row font
					shomare.setTypeface(Typeface.createFromAsset(getAssets(),
							"nazanin.ttf"));
					if (position % 2 == 0) {
						view.setBackgroundResource(R.drawable.lstone);
					} else {
						view.setBackgroundResource(R.drawable.lsttwo);
					}
					return view;
				}

			};
			// This replaces the list and its tap handler. Until the field is emptied, taps read
			// resultBooks and the saved position is not updated.
			contentListView.setAdapter(adb);

			// open the page chosen from the search results
			contentListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					etSearchKey.setText("");
					etSearchKey.clearFocus();
					Intent i = new Intent(getBaseContext(), List_safheha.class);
					// Positions here index resultBooks. This reads the field, so it is not
					// affected by the full list coming back when the text is cleared.
					String my_id = resultBooks.get(position).get("Page").toString();
					i.putExtra("Page", my_id);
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
