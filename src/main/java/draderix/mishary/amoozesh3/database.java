/*
 * Gives the app read and write access to a bundled SQLite file of verse rows. On first use, open()
 * copies that file out of the assets into the app's files directory, then opens it directly
 * instead of through SQLiteOpenHelper's own database. Every query method needs open() to have set
 * mydb first, and each turns its cursor rows into a list of string-valued maps. Rows are listed as
 * a table of contents grouped by Chapter, Juz, Hezb or Page, or filtered to one such value. Search
 * methods take caller-written WHERE conditions, and a "fav" column can be set, read and listed.
 */
package draderix.mishary.amoozesh3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class database extends SQLiteOpenHelper {

    /**
     * Static and reassigned by every constructor call, so it always points at the most recently
     * constructed instance's files directory plus the name below.
     */
    private static String DB_PATH;
    private static String DB_TBL_BOOKS = "Quran";
    private static String DB_TBL_CHAPTERS = "ChapterProperty";
    /**
     * Used both as the asset file name to copy from and as the on-disk file name to open.
     */
    public final String Name = "datamash";
    /**
     * Stays null until open() succeeds; every query method dereferences it.
     */
    public SQLiteDatabase mydb;
    private final Context mycontext;

    public database(Context context) {

        // The helper's own "database" name and version 1 go unused by the methods below, which
        // open DB_PATH themselves, so onCreate and onUpgrade stay empty.
        super(context, "database", null, 1);

        this.mycontext = context;

        DB_PATH = context.getFilesDir().getPath() + "/" + Name;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private boolean dbExists() {

        File f = new File(DB_PATH);

        return f.exists();

    }

    // Copies the bundled database from the assets into the app's files directory.
    private boolean copyDB() {

        // Stays false unless every byte is written, so the caller only retries open() after a
        // complete copy.
        boolean b = false;

        try {

            FileOutputStream out = new FileOutputStream(DB_PATH);
            InputStream in = mycontext.getAssets().open(Name);

            byte[] buffer = new byte[1024];

            while (true) {

                // read returns -1 at end of stream, which the check below treats as the stop
                // signal.
                int ch = in.read(buffer);

                if (ch <= 0) {

                    break;

                }

                out.write(buffer, 0, ch);

            }

            out.flush();
            out.close();
            in.close();

            b = true;

        } catch (Exception e) {
            // Removes any partly written file, so dbExists() is false next time and the copy is
            // tried again rather than a truncated file being opened.
            new File(DB_PATH).delete();
        }

        return b;

    }

    public void open() {

        // A copy only happens when the file is missing, so later changes such as favorites survive
        // restarts.
        if (dbExists()) {
            try {

                File f = new File(DB_PATH);

                String myPath = f.getAbsolutePath();

                // Any failure here is swallowed, leaving mydb null; callers find out only when a
                // query is made.
                mydb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            } catch (Exception e) {
            }
        } else {
            if (copyDB()) {

                // Recurses once: after a successful copy dbExists() is true, so the second call
                // takes the open branch. A failed copy returns without opening.
                open();

            }
        }

    }

    public synchronized void close() {

        // Needs a prior successful open(), since mydb is otherwise null.
        mydb.close();

    }

    public List<HashMap<String, Object>> getTableOfContent() {

        // SELECT * with GROUP BY yields one row per distinct Chapter; its non-grouped columns come
        // from whichever row of that group SQLite picks.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " group by Chapter order by id", null);
        // This second query supplies names and verse counts from a separate table, matched to the
        // first only by position in id order.
        Cursor result2 = mydb.rawQuery("SELECT * FROM " + DB_TBL_CHAPTERS + " group by Name order by Id", null);


        List<HashMap<String, Object>> all_data = new ArrayList<>();

        // Both cursors advance together and the loop ends when either runs out. For example, 5
        // chapter groups and 4 name rows give 4 entries, and the fifth group is dropped.
        while (result.moveToNext() && (result2.moveToNext())) {

            HashMap<String, Object> temp = new HashMap<>();

            // Columns are read by position, not name, so these keys are correct only while the
            // table keeps its column order. Index 0 is id, 2 Chapter and 10 surex.
            temp.put("id", result.getString(0));

            temp.put("Chapter", result.getString(2));

            temp.put("surex", result.getString(10));

            temp.put("Name", result2.getString(1));

            temp.put("Verse", result2.getString(2));

            all_data.add(temp);

        }
        result.close();
        result2.close();
        return all_data;

    }

    public List<HashMap<String, Object>> getTableOfContentha(String Chapter) {

        // The chapter value is bound as a parameter; every row with that Chapter is returned, in
        // whatever order SQLite yields, since there is no ORDER BY.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " WHERE Chapter = ? ", new String[]{Chapter});

        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();

            temp.put("id", result.getString(0));

            temp.put("Arabic", result.getString(1));

            temp.put("Chapter", result.getString(2));

            temp.put("Verse", result.getString(3));

            temp.put("Trans", result.getString(6));

            temp.put("Sot", result.getString(7));

            temp.put("surex", result.getString(10));
            // Index 12 is assumed to be the last mapped column. Reading beyond the table's column
            // count would throw.
            temp.put("magham", result.getString(12));
            all_data.add(temp);

        }
        result.close();
        return all_data;

    }


    public List<HashMap<String, Object>> getTableOfjoz() {

        // One row per distinct Juz, used as an index; its Verse is taken from one row of that
        // group.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " group by Juz order by id", null);

        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();

            temp.put("id", result.getString(0));

            temp.put("Verse", result.getString(3));

            temp.put("Juz", result.getString(4));

            all_data.add(temp);

        }
        result.close();
        return all_data;

    }

    public List<HashMap<String, Object>> getTableOfjozha(String Juz) {

        // Returns every row in the given Juz, in whatever order SQLite yields, as there is no
        // ORDER BY.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " WHERE Juz = ? ", new String[]{Juz});

        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();

            temp.put("id", result.getString(0));

            temp.put("Arabic", result.getString(1));

            temp.put("Verse", result.getString(3));

            temp.put("Juz", result.getString(4));

            temp.put("Trans", result.getString(6));

            temp.put("Sot", result.getString(7));

            temp.put("surex", result.getString(10));
            temp.put("magham", result.getString(12));
            all_data.add(temp);

        }
        result.close();
        return all_data;

    }

    public List<HashMap<String, Object>> getTableOfhezb() {

        // Same grouping pattern as the Juz index, keyed on column 11.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " group by Hezb order by id", null);

        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();

            temp.put("id", result.getString(0));

            temp.put("Verse", result.getString(3));

            temp.put("Hezb", result.getString(11));

            all_data.add(temp);

        }
        result.close();
        return all_data;

    }

    public List<HashMap<String, Object>> getTableOfhezbha(String Hezb) {

        // Returns all rows in the given Hezb. The map omits Chapter, unlike the chapter lookup.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " WHERE Hezb = ? ", new String[]{Hezb});

        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();

            temp.put("id", result.getString(0));
            temp.put("Arabic", result.getString(1));
            temp.put("Verse", result.getString(3));

            temp.put("Trans", result.getString(6));
            temp.put("Sot", result.getString(7));
            temp.put("surex", result.getString(10));
            temp.put("Hezb", result.getString(11));
            temp.put("magham", result.getString(12));
            all_data.add(temp);

        }
        result.close();
        return all_data;

    }

    public List<HashMap<String, Object>> getTableOfsafhe() {

        // One row per distinct Page, with Page read from column 5.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " group by Page order by id", null);
        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();

            temp.put("id", result.getString(0));

            temp.put("Verse", result.getString(3));

            temp.put("Page", result.getString(5));

            all_data.add(temp);

        }
        result.close();
        return all_data;

    }


    public List<HashMap<String, Object>> getTableOfsafheha(String Page) {

        // Returns all rows on the given page.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " WHERE Page = ? ", new String[]{Page});

        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();
            temp.put("id", result.getString(0));
            temp.put("Arabic", result.getString(1));
            temp.put("Verse", result.getString(3));
            temp.put("Page", result.getString(5));
            temp.put("Trans", result.getString(6));
            temp.put("Sot", result.getString(7));
            temp.put("surex", result.getString(10));
            temp.put("magham", result.getString(12));
            all_data.add(temp);

        }
        result.close();
        return all_data;

    }

    public List<HashMap<String, Object>> getTableOfResultsOfSearch(String q) {

        // q is pasted verbatim as the WHERE condition, so the caller must pass a complete SQL
        // expression that is valid against this table. Results are collapsed to one row per surex
        // value.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " WHERE " + q + " group by surex order by id", null);

        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();

            temp.put("id", result.getString(0));
            temp.put("Chapter", result.getString(2));
            temp.put("Verse", result.getString(3));
            temp.put("Juz", result.getString(4));
            temp.put("Page", result.getString(5));
            temp.put("Trans", result.getString(6));
            // Column 8 is read only by the search methods and the other lookups ignore it.
            temp.put("berab", result.getString(8));
            temp.put("surex", result.getString(10));
            temp.put("Hezb", result.getString(11));
            all_data.add(temp);

        }
        result.close();
        return all_data;

    }

    public List<HashMap<String, Object>> getTableOfResultsOfSearchsafhe(String q) {

        // Same caller-built condition, but grouped by Page, so each matching page appears once.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " WHERE " + q + " group by Page order by id", null);

        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();

            temp.put("id", result.getString(0));
            temp.put("Chapter", result.getString(2));
            temp.put("Verse", result.getString(3));
            temp.put("Page", result.getString(5));
            temp.put("Trans", result.getString(6));
            temp.put("berab", result.getString(8));
            temp.put("surex", result.getString(10));
            all_data.add(temp);

        }
        result.close();
        return all_data;

    }

    public List<HashMap<String, Object>> getTableOfResultsOfSearchhezb(String q) {

        // Same caller-built condition, grouped by Hezb.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " WHERE " + q + " group by Hezb order by id", null);

        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();

            temp.put("id", result.getString(0));
            temp.put("Chapter", result.getString(2));
            temp.put("Verse", result.getString(3));
            temp.put("Trans", result.getString(6));
            temp.put("berab", result.getString(8));
            temp.put("surex", result.getString(10));
            temp.put("Hezb", result.getString(11));
            all_data.add(temp);

        }
        result.close();
        return all_data;

    }

    public Integer count_serach(String word) {

        // Counts every matching row with no grouping, so the number can be larger than the lists
        // from the grouped search methods for the same condition.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " WHERE " + word, null);
        int s = result.getCount();
        result.close();
        return s;
    }


    public boolean setBookFavoriteState(int id, int state) {

        ContentValues cv = new ContentValues();

        cv.put("fav", state);

        // Returns false when no row has that id. update reports the affected row count, and only a
        // count of at least one counts as success.
        return (mydb.update(DB_TBL_BOOKS, cv, "id = ?", new String[]{String.valueOf(id)}) >= 1);

    }

    public int getBookFavoriteState(int id) {

        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " WHERE id = '" + id + "'", null);

        // The moveToFirst result is not checked. The id must exist, and column 9 must hold an
        // integer string, or getString or parseInt throws.
        result.moveToFirst();
        // Assumes column 9 is the "fav" column that setBookFavoriteState writes.
        int state = Integer.parseInt(result.getString(9));
        result.close();
        return state;

    }


    public List<HashMap<String, Object>> getTableOfFavoriteContent() {

        // Lists the rows marked with setBookFavoriteState(id, 1), in whatever order SQLite yields
        // since there is no ORDER BY. An empty list means none are marked.
        Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_BOOKS + " WHERE fav='1' ", null);

        List<HashMap<String, Object>> all_data = new ArrayList<>();

        while (result.moveToNext()) {

            HashMap<String, Object> temp = new HashMap<>();

            temp.put("id", result.getString(0));

            temp.put("Arabic", result.getString(1));


            temp.put("Chapter", result.getString(2));

            temp.put("Verse", result.getString(3));


            temp.put("Juz", result.getString(4));

            temp.put("Page", result.getString(5));

            temp.put("Trans", result.getString(6));


            temp.put("Sot", result.getString(7));

            // Unlike the other full-row lookups, this map does not include magham.
            temp.put("surex", result.getString(10));
            temp.put("Hezb", result.getString(11));

            all_data.add(temp);

        }
        result.close();
        return all_data;

    }


}
