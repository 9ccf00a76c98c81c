package draderix.mishary.amoozesh3;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The eight readers, each started with the extras that the app's own screens give it. */
enum Readers {
	SURAH(List_sureha.class, "Chapter", 114), JUZ(List_jozha.class, "Juz", 30), PAGE(List_safheha.class, "Page", 604),
	HEZB(List_hezbha.class, "Hezb", 120), LAST_SURAH(lastSure.class, "Chapter", 114), LAST_JUZ(lastJuz.class, "Juz", 30),
	LAST_PAGE(lastPage.class, "Page", 604), LAST_HEZB(lastHezb.class, "Hezb", 120);

	final Class<? extends Activity> type;
	final String key;
	final int units;

	Readers(Class<? extends Activity> type, String key, int units) {
		this.type = type;
		this.key = key;
		this.units = units;
	}

	boolean resumes() {
		return type.getSimpleName().startsWith("last");
	}

	/** The unit's verses, as the database gives them to this reader. */
	List<HashMap<String, Object>> verses(int unit) {
		database db = new database(RuntimeEnvironment.getApplication());
		db.open();
		String u = String.valueOf(unit);
		List<HashMap<String, Object>> rows = key.equals("Chapter") ? db.getTableOfContentha(u)
				: key.equals("Juz") ? db.getTableOfjozha(u) : key.equals("Page") ? db.getTableOfsafheha(u) : db.getTableOfhezbha(u);
		db.close();
		return rows;
	}

	/** Opens the unit; a resume reader at its verse with the given index. */
	Activity open(int unit, int index) {
		return launch(unit, index).get();
	}

	/** As {@link #open}, with the controller that can end the reader. */
	ActivityController<? extends Activity> launch(int unit, int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, String.valueOf(unit));
		List<HashMap<String, Object>> rows = verses(unit);
		if (type == List_sureha.class) {
			intent.putExtra("surex", (String) rows.get(0).get("surex"));
		}
		if (resumes()) {
			intent.putExtra("id", Integer.parseInt((String) rows.get(index).get("id")));
		}
		return Robolectric.buildActivity(type, intent).setup();
	}
}
