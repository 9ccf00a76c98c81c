/*
 * Takes a message from a text field. On the send button it trims the text; a blank message shows a
 * toast and starts nothing. Otherwise it wraps an ACTION_SEND of type message/rfc822, with the app
 * name as subject and the text as body, in a chooser. The back image finishes the activity.
 */
package draderix.mishary.amoozesh3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Hands the typed message to a mail app, with the app's name as the subject.
 */
public class Contact extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		// Declared final so the click listener below can read the field at the moment of the tap.
		final EditText edtMain = (EditText) findViewById(R.id.edtMain);
		Button btnContact = (Button) findViewById(R.id.btnContact);
		btnContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String matn = edtMain.getText().toString().trim();
				// Trimming first means a message of only spaces counts as empty: "   " becomes ""
				// with length 0 and gets the toast.
				if (matn.length() < 1) {
					Toast.makeText(getApplicationContext(), "لطفا متن پیام را بنویسید", Toast.LENGTH_SHORT).show();
				} else {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("message/rfc822");
					send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					send.putExtra(Intent.EXTRA_TEXT, matn);
					startActivity(Intent.createChooser(send, "ارسال پیام با"));
				}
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
