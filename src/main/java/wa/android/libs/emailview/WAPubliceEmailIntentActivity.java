/*
 * Shows nothing itself: it starts a mailto: send intent with the addresses as EXTRA_EMAIL and
 * finishes at once, so it never stays on the back stack.
 */
package wa.android.libs.emailview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands a mail to the device's mail app: the addresses come as the String[] "emailreciever".
 */
public class WAPubliceEmailIntentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_EMAIL,
				getIntent().getStringArrayExtra("emailreciever")));
		finish();
	}
}
