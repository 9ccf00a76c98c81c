/*
 * Searches stored rows for the words the user types and lists the matches, then opens a chosen
 * reading screen for a tapped match. The radio group picks the column, either berab or Trans, and
 * onBtnFindClick builds a WHERE-style fragment of LIKE tests joined by OR. showResultOfSearch
 * passes that fragment to the database helper for both the rows and a count. Each list row is then
 * styled from the "Setting" preferences. A tap opens a dialog whose choice starts one of four
 * activities with the row's id and position value.
 */
package draderix.mishary.amoozesh3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class Search extends Activity {

    /**
     * The checked button is read twice: once when the query is built and again each time a row is
     * bound. So changing the selection after a search changes which text the visible rows show.
     */
    RadioGroup rGroup;
    RadioButton rbTitle;
    RadioButton rbContent;
    private ListView resultListView;

    private SharedPreferences sp;
    /**
     * These display fields are rewritten on every row bind in getView and only hold the values
     * read last.
     */
    public int size;
    public int space;
    TextView tart;
    public int color;
    public int colorha;

    public int colortarjome;
    public int colorhatarjome;
    String font;
    Typeface my_font;
    private database db;

    /**
     * The same list object is given to the adapter, so a clicked list position indexes the
     * matching row here.
     */
    private List<HashMap<String, Object>> resultBooks;
    public int trsize;
    public int trspace;

    boolean rushan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        rGroup = (RadioGroup) findViewById(R.id.rgItems);
        resultListView = (ListView) findViewById(R.id.resultListView);
        rbTitle = (RadioButton) findViewById(R.id.rbSearchByTitle);
        rbContent = (RadioButton) findViewById(R.id.rbSearchByContent);

        // Created once here, then opened and closed around each search in showResultOfSearch.
        db = new database(getBaseContext());
        tart = (TextView) findViewById(R.id.tart);
        ImageView aghab= (ImageView) findViewById(R.id.back);
        aghab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    public void onBtnFindClick(View v) {
        // The adapter is cleared first, so old results disappear even when the new search finds
        // nothing or is rejected.
        resultListView.setAdapter(null);
        int selected_item_id = rGroup.getCheckedRadioButtonId();
        String search_by = "";
        if (selected_item_id == rbTitle.getId())
            search_by = "berab";
        else if (selected_item_id == rbContent.getId())
            search_by = "Trans";

        EditText etSearchKey = (EditText) findViewById(R.id.txtSearchKey);
        if(etSearchKey.getText().length() >= 1)
        {
            // Trimming before the split keeps leading spaces from producing an empty first key; "
            // sun  moon " becomes ["sun", "moon"].
            String[] keys = etSearchKey.getText().toString().trim().split("\\s+");
            // single quotes are doubled so the keys stay inside the SQL string literals
            String query = search_by + " LIKE '%" + keys[0].replace("'", "''")+"%'";
            StringBuilder sb=new StringBuilder();
            // Each further key adds an OR clause, so a row matches if it contains any one word.
            // For keys ["a", "b"] with the Trans column selected, this gives "Trans LIKE '%a%' OR
            // Trans LIKE '%b%'".
            for(int i=1;i<keys.length;i++)
            {
                sb.append(" OR "+search_by + " LIKE '%" + keys[i].replace("'", "''")+"%'");
            }

            query+=sb.toString();
            // The fragment is passed unchanged to both database calls in showResultOfSearch.
            showResultOfSearch(query);
        }
        else
        {
            Toast.makeText(getBaseContext(), getString(R.string.search_error_enter_text), Toast.LENGTH_SHORT).show();
        }
    }

    public void showResultOfSearch(String query) {

        // The connection is opened before both queries and closed after them. The adapter then
        // works only from the returned in-memory list.
        db.open();
        resultBooks = db.getTableOfResultsOfSearch(query);
        // The count comes from its own call, and the label shows it even when it is zero.
        int s= db.count_serach(query);
        tart.setText("تعداد "+s+" نتیجه یافت شد");
        db.close();
        // With no rows, the list stays empty because its adapter was cleared before the search,
        // and a toast explains why.
        if (resultBooks.size() < 1)
        {
            Toast.makeText(getBaseContext(),
                    getString(R.string.search_error_not_found), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Keys and view ids pair up by index: berab to storyman2, Trans to tarjome2, surex to
            // ne3, and Verse to ne1.
            String[] from = { "berab", "Trans","surex", "Verse" };
            SimpleAdapter adb = new SimpleAdapter(getBaseContext(), resultBooks, R.layout.row_search, from,
                    new int[] {R.id.storyman2, R.id.tarjome2,R.id.ne3, R.id.ne1 }){

                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {

                    // The superclass binds all four text fields first. The code below then only
                    // changes visibility and styling.
                    View view = super.getView(position, convertView, parent);
                    TextView name = (TextView) view.findViewById(R.id.storyman2);
                    TextView tarjome = (TextView) view.findViewById(R.id.tarjome2);
                    TextView ne1 = (TextView) view.findViewById(R.id.ne1);
                    // Only the text of the searched column stays visible, and the other one is set
                    // to GONE.
                    int selected_item_id = rGroup.getCheckedRadioButtonId();
                    if (selected_item_id == rbTitle.getId())
                    {
                        tarjome.setVisibility(View.GONE);
                        name.setVisibility(View.VISIBLE);
                    }
                    else if (selected_item_id == rbContent.getId())
                    {
                        name.setVisibility(View.GONE);
                        tarjome.setVisibility(View.VISIBLE);
                    }

                    // Preferences are read on every bind, so changed settings take effect the next
                    // time rows are rebuilt. Sizes default to 20 and spacing to 1.
                    sp = getApplicationContext().getSharedPreferences("Setting", MODE_PRIVATE);
                    font = sp.getString("font?", "OsmanTaha");
                    // The font file name is the stored preference plus ".ttf", which is
                    // OsmanTaha.ttf when nothing is stored.
                    my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                    size = sp.getInt("size", 20);
                    space = sp.getInt("space", 1);
                    trsize = sp.getInt("trsize", 20);
                    trspace = sp.getInt("trspace", 1);
                    color = sp.getInt("color",Color.rgb(231, 248, 255));
                    colorha = sp.getInt("colorha",Color.BLACK);
                    colortarjome = sp.getInt("colortarjome",Color.rgb(243, 236, 215));
                    colorhatarjome = sp.getInt("colorhatarjome",Color.BLACK);

                    name.setTextSize(size);
                    // The first argument is extra spacing added to each line, and the multiplier
                    // of 1 leaves the normal line height unchanged.
                    name.setLineSpacing(space,1);
                    name.setTextColor(colorha);
                    name.setBackgroundColor(color);

                    tarjome.setTextSize(trsize);
                    tarjome.setLineSpacing(trspace,1);
                    tarjome.setTextColor(colorhatarjome);
                    tarjome.setBackgroundColor(colortarjome);
                    // The Verse text always uses the nazanin.ttf asset, whatever font is chosen in
                    // the settings.
                    ne1.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

                    // The "rushan?" preference defaults to true, in which case the window is kept
                    // awake while the results are shown.
                    rushan = sp.getBoolean("rushan?", true);
                    if (rushan)
                    {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    return view;
                }};
            resultListView.setAdapter(adb);
            resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                    // A new dialog is built on each tap. Its radio group holds the four ordering
                    // choices.
                    final Dialog popup = new Dialog(Search.this, R.style.custt_dialog);
                    popup.setContentView(R.layout.bookmarks);
                    popup.setTitle("انتخاب ترتیب");
                    popup.show();
                    RadioGroup radioGroup = (RadioGroup) popup.findViewById(R.id.rdBook);// find the radiogroup
                    // Navigation happens as soon as a button is checked, with no confirm step.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {// checkedId is the RadioButton selected
                            // The row's id value is parsed from its string form. A value that is
                            // not numeric would throw NumberFormatException here.
                            int idm=  Integer.parseInt(resultBooks.get(position).get("id").toString());
                            // Every branch follows the same pattern. It dismisses the dialog, then
                            // starts its activity with the row's Chapter, Juz, Page or Hezb value
                            // as a string extra of the same name, plus the numeric id.
                            if (checkedId == R.id.book1) {
                                popup.dismiss();
                                Intent i1 = new Intent(Search.this.getBaseContext(),lastSure.class);
                                String my_sure = resultBooks.get(position).get("Chapter").toString();
                                i1.putExtra("Chapter",my_sure);
                                i1.putExtra("id",idm);
                                startActivity(i1);
                            } else if (checkedId == R.id.book2) {
                                popup.dismiss();
                                Intent i2 = new Intent(Search.this.getBaseContext(),lastJuz.class);
                                String my_sure = resultBooks.get(position).get("Juz").toString();
                                i2.putExtra("Juz",my_sure);
                                i2.putExtra("id",idm);
                                startActivity(i2);
                            }else if (checkedId == R.id.book3) {
                                popup.dismiss();
                                Intent i3 = new Intent(Search.this.getBaseContext(),lastPage.class);
                                String my_sure = resultBooks.get(position).get("Page").toString();
                                i3.putExtra("Page",my_sure);
                                i3.putExtra("id",idm);
                                startActivity(i3);
                            }else if (checkedId == R.id.book4) {
                                popup.dismiss();
                                Intent i4= new Intent(Search.this.getBaseContext(),lastHezb.class);
                                String my_sure = resultBooks.get(position).get("Hezb").toString();
                                i4.putExtra("Hezb",my_sure);
                                i4.putExtra("id",idm);
                                startActivity(i4);
                            }
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onBackPressed() {//when we pressed phone's back button
        super.onBackPressed();
        finish();
    }
}
