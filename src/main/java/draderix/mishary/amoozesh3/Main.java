/*
 * Runs the app's home screen: a ten-cell grid whose clicks open other activities or a store page,
 * plus a navigation drawer on the end side with a header and seven rows. onCreate wires both
 * menus, reads the installed version name into the last drawer label, and shows an intro dialog on
 * the first launch, tracked by a flag in private preferences. Back presses go to
 * backButtonHandler, which shows a confirm dialog instead of closing the screen. The inner adapter
 * and drawer listener read the titles, images and mDrawerLayout fields, so onCreate must set them
 * first.
 */
package draderix.mishary.amoozesh3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class Main extends Activity implements Animation.AnimationListener {
	// for uniq pref
	private boolean isFirstTime;
	/**
	 * Name of the private preferences file that holds the first-launch flag.
	 */
	public final static String KEY_PREF = "this_is_uniq_my_key";
	/**
	 * Boolean key in that file; once it is true, the intro dialog is skipped.
	 */
	public final static String KEY_PREF_BOOLEAN = "this_is_uniq_my_key_boolean";
	// for uniq pref
	// for animation
	Animation animZoomIn;
	// for animation
	GridView grid;
	/**
	 * Grid labels. Index i pairs with imageId[i] and with click position i in onCreate, so all
	 * three must keep the same ten entries in the same order.
	 */
	String[] web = { "\u0628\u0647 \u062a\u0631\u062a\u06cc\u0628 \u0633\u0648\u0631\u0647",
			"\u0628\u0647 \u062a\u0631\u062a\u06cc\u0628 \u062c\u0632",
			"\u0628\u0647 \u062a\u0631\u062a\u06cc\u0628 \u0635\u0641\u062d\u0647",
			"\u0628\u0647 \u062a\u0631\u062a\u06cc\u0628 \u062d\u0632\u0628", "\u0627\u0631\u062a\u0642\u0627",
			"\u062a\u0646\u0638\u06cc\u0645\u0627\u062a", "\u062c\u0633\u062a\u062c\u0648",
			"\u0646\u0634\u0627\u0646\u0647 \u06af\u0630\u0627\u0631\u06cc",
			"\u062a\u0648\u0636\u06cc\u062d\u0627\u062a", "\u062a\u0645\u0627\u0633 \u0628\u0627 \u0645\u0627" };
	int[] imageId = { R.drawable.y_1, R.drawable.y_2, R.drawable.y_3,
			R.drawable.y_4, R.drawable.iupgrade, R.drawable.isett,
			R.drawable.isearch, R.drawable.iheart, R.drawable.ihelp,
			R.drawable.icontact };

	/**
	 * Store page opened both by grid cell 4 and by drawer row 1.
	 */
	public static String linkert = "https://cafebazaar.ir/app/tartil.mishary.amoozesh3";
	// nav
	String version;
	/**
	 * Drawer labels and icons, built in onCreate and read by MyAdapter by the same index, so both
	 * arrays must have equal length (seven each).
	 */
	String[] titles;
	int[] images;
	private DrawerLayout mDrawerLayout;
	// for nav

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.main);

		CustomGrid adapter = new CustomGrid(Main.this, web, imageId);
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Position is the grid cell index. For example, tapping the fifth cell gives 4,
				// which sends a view intent for linkert instead of starting an activity.
				if (position == 0) {
					Intent i = new Intent(Main.this, List_sure.class);
					startActivity(i);
				} else if (position == 1) {
					Intent i = new Intent(Main.this, List_joz.class);
					startActivity(i);
				} else if (position == 2) {
					Intent i = new Intent(Main.this, List_safhe.class);
					startActivity(i);
				} else if (position == 3) {
					Intent i = new Intent(Main.this, List_hezb.class);
					startActivity(i);
				} else if (position == 4) {
					Intent next = new Intent(android.content.Intent.ACTION_VIEW);
					next.setData(Uri.parse(linkert));
					startActivity(next);
				} else if (position == 5) {
					Intent i = new Intent(Main.this, Setting.class);
					startActivity(i);
				} else if (position == 6) {
					Intent i = new Intent(Main.this, Search.class);
					startActivity(i);
				} else if (position == 7) {
					Intent i = new Intent(Main.this, List_fav.class);
					startActivity(i);
				} else if (position == 8) {
					Intent i = new Intent(Main.this, About.class);
					startActivity(i);
				} else if (position == 9) {
					Intent i = new Intent(Main.this, Contact.class);
					startActivity(i);
				}
			}
		});

		// nav
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView listView = (ListView) findViewById(R.id.listView);
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.navsar, listView, false);
		// The header is added as non-selectable, yet it still takes position 0 in click callbacks,
		// so drawer click positions run one ahead of the titles index.
		listView.addHeaderView(header, null, false);
		images = new int[] { R.drawable.dupgrade, R.drawable.dsetting,R.drawable.dsearch,
				R.drawable.dfav, R.drawable.dshare, R.drawable.dapps, R.drawable.dversion };
		// Must run before titles is built, because the last title appends version.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		titles = new String[] { "\u0627\u0631\u062a\u0642\u0627 \u0628\u0647 \u0646\u0633\u062e\u0647 \u0627\u0635\u0644\u06cc",
				"\u062a\u0646\u0638\u06cc\u0645\u0627\u062a", "\u062c\u0633\u062a\u062c\u0648",
				"\u0639\u0644\u0627\u0642\u0647 \u0645\u0646\u062f\u06cc \u0647\u0627",
				"\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc",
				"\u062f\u06cc\u06af\u0631 \u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0627",
				"\u0646\u0633\u062e\u0647 " + version };
		// Uses the application context only to get a LayoutInflater for the drawer rows.
		MyAdapter myAdapter = new MyAdapter(getApplicationContext());
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new DrawerItemClickListener());
		ImageView menunavi = (ImageView) findViewById(R.id.menunavi);
		menunavi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Gravity.END opens the drawer attached to the end edge, the right side in
				// left-to-right layouts.
				mDrawerLayout.openDrawer(Gravity.END);
			}
		});
		// for nav

// for uniq pref
		// get
				final SharedPreferences sharedPreferences = getSharedPreferences(KEY_PREF,
						MODE_PRIVATE);
				//  put
				final SharedPreferences.Editor editor = sharedPreferences.edit();
				// Returns false when the key is absent, so on a fresh install the branch below
				// runs.
				isFirstTime = sharedPreferences.getBoolean(KEY_PREF_BOOLEAN, false);
				// The flag is committed before the dialog is built, so later launches skip the
				// dialog while the preference remains.
				if (!isFirstTime) {
				// put
				editor.putBoolean(KEY_PREF_BOOLEAN, true).commit();
					// The dialog stays open until its own button cancels it.
					final Dialog dl = new Dialog(Main.this,
							R.style.custt_dialog);
					dl.setContentView(R.layout.alertfirst);
					dl.setTitle("\u062a\u0648\u0636\u06cc\u062d\u0627\u062a");
					dl.show();
					Button firstb = (Button) dl.findViewById(R.id.firstb);

					firstb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dl.cancel();
						}
					});
				}
// for uniq pref

	}

	@Override
	public void onBackPressed() {
		backButtonHandler();
	}

	// for eixt
	public void backButtonHandler() {
		// A new dialog and animation are created on every back press; nothing is reused between
		// calls.
		final Dialog dl = new Dialog(Main.this, R.style.custt_dialog);
		dl.setContentView(R.layout.exit);
		dl.setTitle("\u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u062e\u0631\u0648\u062c \u0647\u0633\u062a\u06cc\u062f\u061f");
		dl.show();

		Button ens = (Button) dl.findViewById(R.id.btnNo);
		Button save = (Button) dl.findViewById(R.id.btnYes);
		Button update = (Button) dl.findViewById(R.id.btnAnim);
		animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.zoom_in);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ends the whole process directly instead of finishing this activity.
				System.exit(0);

			}
		}); // for close

		// for cancel
		ens.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dl.cancel();
			}
		});
		// for cancel

		// for update
		update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_EDIT,
						Uri.parse("bazaar://details?id="
								+ getPackageName()));
				// Restricting the package makes only the store app receive the details link for
				// this app's package.
				intent.setPackage("com.farsitel.bazaar");
				startActivity(intent);
				dl.cancel();
			}
		});
		// The zoom-in animation plays once on the update button each time the dialog opens.
		update.startAnimation(animZoomIn);

		// for update
	}

	// for eixt

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectitem(position);
		}

		// position 0 is the header view
		private void selectitem(int position) {
			Intent i;
			// Positions are shifted by the header. For example, position 2 maps to titles[1] and
			// opens Setting.
			switch (position) {
			case 1:// 1
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(linkert)));
				mDrawerLayout.closeDrawers();
				break;
			case 2:// 2
				i = new Intent(Main.this, Setting.class);
				startActivity(i);
				mDrawerLayout.closeDrawers();
				break;
			case 3:// 3
				i = new Intent(Main.this, Search.class);
				startActivity(i);
				mDrawerLayout.closeDrawers();
				break;
			case 4:// 4
				i = new Intent(Main.this, List_fav.class);
				startActivity(i);
				mDrawerLayout.closeDrawers();
				break;
			case 5:// 5
			// Builds a plain-text share: the subject is the app name, and the body is a sentence
			// plus this package's store URL, offered through a chooser.
			String matnn = "https://cafebazaar.ir/app/" + getPackageName();
			Intent sharing = new Intent(android.content.Intent.ACTION_SEND);
			sharing.setType("text/plain");
			sharing.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			sharing.putExtra(android.content.Intent.EXTRA_TEXT,
					"\u0628\u0631\u0646\u0627\u0645\u0647 " + getString(R.string.app_name)+" \u0631\u0627 \u0627\u0632 \u0644\u06cc\u0646\u06a9 \u0632\u06cc\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0646\u06cc\u062f:\n"
							+ matnn);
			startActivity(Intent.createChooser(sharing, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0628\u0627"));
			mDrawerLayout.closeDrawers();
			break;
				
			case 6:// 6
				i = new Intent(Main.this, Apps.class);
				startActivity(i);
				mDrawerLayout.closeDrawers();
				break;

			// Position 0, the header, and position 7, the version row, do nothing here.
			default:
				break;
			}

		}
	}

	private class MyAdapter extends BaseAdapter {
		private final LayoutInflater mInflaer;

		public MyAdapter(Context context) {
			mInflaer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The list wraps this adapter with the header, so getView receives positions 0 to 6,
			// while click positions run 1 to 7.
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, because rows have no separate model object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			// Recycled rows are reused and only their text and icon are replaced, which avoids
			// inflating a new layout per row.
			if (convertView == null) {
				// Inflating with a null parent is why the InflateParams lint warning is suppressed
				// above.
				view = mInflaer.inflate(R.layout.lstdrawer, null);
			} else {
				view = convertView;
			}
			TextView textView = (TextView) view.findViewById(R.id.list_text);
			ImageView imageView = (ImageView) view.findViewById(R.id.list_image);

			textView.setText(titles[position]);
			// images[position] must exist for every title, or this throws for the rows past the
			// shorter array.
			imageView.setImageResource(images[position]);

			return view;
		}
	}

	/**
	 * These three callbacks satisfy the AnimationListener interface and have empty bodies.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
