/*
 * Shows the favorite rows from the database as a list and lets the user open one in a reader or
 * drop it from favorites. onCreate reads the rows, binds them through a SimpleAdapter whose
 * getView applies saved settings and alternating backgrounds, then closes the database. A tap
 * opens a dialog whose radio group picks the reader activity, and a long tap reopens the database
 * to clear the row's favorite flag.
 */
package draderix.mishary.amoozesh3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class List_fav extends Activity {
    private ListView favoriteListView;
    /**
     * The adapter and both listeners index these row maps by list position, so this must stay the
     * same list the adapter was built on.
     */
    private List<HashMap<String, Object>> favorite_list;
    public int size;
    private SharedPreferences sp ;
    private database db;
    public int space;
    boolean rushan;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fav);
         favoriteListView = (ListView) findViewById(R.id.tblOfFavoriteBookListView);
         
         db = new database(getBaseContext());
         db.open();
         favorite_list = db.getTableOfFavoriteContent();
         String[] from = {"Arabic", "surex", "Verse"};
         
         // Arabic, surex and Verse fill the three TextViews in that order; other keys such as id,
         // Chapter or Page are read only by the click listener.
         SimpleAdapter adb = new SimpleAdapter(getBaseContext(), favorite_list, R.layout.row_search, from, new int[] {R.id.storyman2, R.id.ne3, R.id.ne1}){
        	 @Override
        	 public View getView(int position, View convertView, ViewGroup parent) {
 	        	View view = super.getView(position, convertView, parent);
 	        	TextView name = (TextView) view.findViewById(R.id.storyman2);
 	            TextView tarjome = (TextView) view.findViewById(R.id.tarjome2);
 	        	TextView ne1 = (TextView) view.findViewById(R.id.ne1);
 	        	tarjome.setVisibility(View.GONE);
 	            // Settings are reread for every row drawn. Missing keys give text size 20 and the
 	            // keep-screen-on flag set.
 	            sp = getApplicationContext().getSharedPreferences("Setting", MODE_PRIVATE);
 	            size=sp.getInt("size", 20);
 	            name.setTextSize(size);
 	           ne1.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
 	           rushan = sp.getBoolean("rushan?", true);
 	           if (rushan) {
 	                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 	            } 
 	           // Position 0 gets lstone, 1 gets lsttwo, 2 gets lstone again, and so on.
 	           if (position%2 == 0) {
 	      		   view.setBackgroundResource(R.drawable.lstone);
 	      	   } else {
 	      		   view.setBackgroundResource(R.drawable.lsttwo);
 	      	   }
 	        	return view;
 	       }
         	 
         };
         favoriteListView.setAdapter(adb);
         db.close();
         
         favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				
				final Dialog popup = new Dialog(List_fav.this, R.style.custt_dialog);
				popup.setContentView(R.layout.bookmarks);
				popup.setTitle("انتخاب ترتیب");
				popup.show();
				RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdBook);
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The row's "id" value must be numeric text, or parseInt throws when a
						// button is chosen.
						final int idm = Integer.parseInt(favorite_list.get(position).get("id").toString());
						// Each of the four buttons dismisses the dialog and starts its own
						// activity. It passes the row's value under the key it was read from
						// (Chapter, Juz, Page or Hezb), plus the id. Any other checked id leaves
						// the dialog open.
						if (checkedId == R.id.book1) {
							popup.dismiss();
							 Intent i = new Intent(getBaseContext(), lastSure.class);
							 final String my_sure = favorite_list.get(position).get("Chapter").toString();
							 i.putExtra("Chapter", my_sure);
							 i.putExtra("id", idm);
							 startActivity(i);

						} else if (checkedId == R.id.book2) {
							popup.dismiss();
							 Intent i = new Intent(getBaseContext(), lastJuz.class);
							 final String my_sure = favorite_list.get(position).get("Juz").toString();
							 i.putExtra("Juz", my_sure);
							 i.putExtra("id", idm);
							 startActivity(i);
						
						} else if (checkedId == R.id.book3) {
							popup.dismiss();
							 Intent i = new Intent(getBaseContext(), lastPage.class);
							 final String my_sure = favorite_list.get(position).get("Page").toString();
							 i.putExtra("Page", my_sure);
							 i.putExtra("id", idm);
							 startActivity(i);
						} else if (checkedId == R.id.book4) {
							popup.dismiss();
							 Intent i = new Intent(getBaseContext(), lastHezb.class);
							 final String my_sure = favorite_list.get(position).get("Hezb").toString();
							 i.putExtra("Hezb", my_sure);
							 i.putExtra("id", idm);
							 startActivity(i);
						}

					}

				});
				
			}
        	 
         });
         
         // long click removes the item from the favorites
         favoriteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View vi,
						int pos, long arg3) {
					
					// The database was closed at the end of onCreate, so each long press opens it
					// again and closes it before returning.
					db.open();
					final int id = Integer.parseInt(favorite_list.get(pos).get("id").toString());
					
					// Only a flag reading 1 is changed. The adapter's list is not touched, so the
					// row stays shown until the activity is created again.
					if (db.getBookFavoriteState(id) == 1) {
						db.setBookFavoriteState(id, 0);
						Toast.makeText(getApplicationContext(), "از لیست علاقه مندی ها حذف شد", Toast.LENGTH_SHORT).show();
						
					}
				
					db.close();
					// Returning true consumes the long press, so the item click and its dialog do
					// not also fire.
					return true;
				}
			});
         
         ImageView aghab = (ImageView) findViewById(R.id.back);
         aghab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 finish();
			}
			});
         
    }
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
