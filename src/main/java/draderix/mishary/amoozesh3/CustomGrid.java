/*
 * Adapts two parallel arrays for a grid. The label array alone sets the cell count, and each
 * position takes the label and the image at the same index. A cell inflates grid_single only when
 * no recycled view is given, and every call sets both views again.
 */
package draderix.mishary.amoozesh3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter for the home grid: one grid_single cell per label, with the image at the same index.
 */
public class CustomGrid extends BaseAdapter {
	private final Context mContext;
	private final String[] web;
	private final int[] imageId;

	/**
	 * The image array must be at least as long as the labels, since getView indexes both with the
	 * same position; a shorter one throws ArrayIndexOutOfBoundsException.
	 */
	public CustomGrid(Context c, String[] web, int[] imageId) {
		mContext = c;
		this.imageId = imageId;
		this.web = web;
	}

	@Override
	public int getCount() {
		return web.length;
	}

	@Override
	public Object getItem(int position) {
		return web[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid = convertView;
		// A recycled view already holds the layout, so only a null convertView inflates. Passing
		// parent with false takes its layout params without attaching, leaving the grid to add the
		// cell.
		if (grid == null) {
			grid = LayoutInflater.from(mContext).inflate(R.layout.grid_single, parent, false);
		}
		TextView textView = (TextView) grid.findViewById(R.id.grid_text);
		ImageView imageView = (ImageView) grid.findViewById(R.id.grid_image);
		textView.setText(web[position]);
		imageView.setImageResource(imageId[position]);
		return grid;
	}
}
