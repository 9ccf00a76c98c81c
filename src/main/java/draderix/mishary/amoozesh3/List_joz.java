/*
 * Lists every juz and starts List_jozha with the chosen row's Juz value. onCreate reads the juz
 * table, binds it with alternating row backgrounds and closes the database. It then scrolls to the
 * row saved by the last tap in the "jozi" preference file. A second button reopens the last read
 * juz from the "lastpos" file, or shows a toast if none is stored.
 */
package draderix.mishary.amoozesh3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class List_joz extends Activity {
    private ListView contentListView;
    private List<HashMap<String, Object>> books_list;
    private database db;
    private String lastPart ;
    private int myId;
    /**
     * These are a separate file and key from List_hezb, so each list restores its own position.
     */
    private final static String NAME = "jozi" ;
	private final static String    POSITION_SURAH  = "joz_position" ;

		public static int getSurahPositionPreference (Context context)
		{
			SharedPreferences preference = context.getSharedPreferences(NAME, MODE_PRIVATE) ;
			return preference.getInt(POSITION_SURAH, 0) ;
		}
		/**
		 * commit writes synchronously, so the row is stored before List_jozha starts.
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
		setContentView(R.layout.list_surejozsafhe);
     contentListView = (ListView) findViewById(R.id.tblOfContentListView);

     db = new database(getBaseContext());
     db.open();
     books_list = db.getTableOfjoz();
     String[] from = {"Juz"};
     int[] to = {R.id.row_joz_name};

SimpleAdapter adb = new SimpleAdapter(getBaseContext(), books_list, R.layout.row_joz, from, to){
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
    	View view = super.getView(position, convertView, parent);
    	TextView shomare = (TextView) view.findViewById(R.id.row_joz_name);
    	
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
     // The adapter already holds books_list, so the database is not needed after binding.
     db.close();
     
     contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			  // The position is saved before starting List_jozha, so the next creation of this
			  // activity scrolls back to the tapped row.
			  setSurahPositionPreference(List_joz.this,position);
			
            Intent i = new Intent(getBaseContext(), List_jozha.class);
            final String my_id = books_list.get(position).get("Juz").toString();
           i.putExtra("Juz", my_id);
           startActivity(i);
           overridePendingTransition(R.anim.in, R.anim.out);
		}
     });
     // With nothing saved the stored value is 0, so the list shows its first row.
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
			// SharedPreferences file to save some values in app which restored for next run
	    	 SharedPreferences sharePre = getSharedPreferences("lastpos", MODE_PRIVATE);
	    	 
	    	 // The default is the field lastPart, which is null until a first success. With no
	    	 // "lastjoz" stored, the first tap therefore shows the toast; later taps fall back to
	    	 // the previous value.
	    	 if (!(sharePre.getString("lastjoz", lastPart) == null)) {
	
	    		 lastPart = sharePre.getString("lastjoz", lastPart);
	    		 // If "posjoz" is missing, myId keeps its current value, 0 at first, and that is
	    		 // passed as "id".
	    		 myId = sharePre.getInt("posjoz", myId);

				Intent i = new Intent(getBaseContext(), lastJuz.class);
				i.putExtra("Juz", lastPart);
				i.putExtra("id", myId);
				startActivity(i);
	    	 } else {
	    		 Toast.makeText(getApplicationContext(), "هنوز هیچ مطالعه ای به ترتیب جز انجام نشده است", Toast.LENGTH_LONG).show();
	    	 }
	
			
		}
	});
    }
    
  @Override
public void onBackPressed() {
	  super.onBackPressed();
	  finish();
}
}
