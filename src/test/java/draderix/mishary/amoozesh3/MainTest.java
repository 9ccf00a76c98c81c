package draderix.mishary.amoozesh3;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void smoke() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = main.findViewById(R.id.grid);
		assertEquals(10, grid.getAdapter().getCount());
	}
}
