/*
 * Shows one screen whose button opens whatever address Main.linkert holds through an ACTION_VIEW
 * intent, leaving the system to pick the app that handles it, and whose back image finishes the
 * activity.
 */
package draderix.mishary.amoozesh3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Other apps of ours: opens the store that Main.linkert points at.
 */
public class Apps extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps);
		Button btnApps = (Button) findViewById(R.id.btnApps);
		btnApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Main.linkert is read on each tap, so a new value in that static field takes
				// effect on the next press.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Main.linkert)));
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
}
