/*
 * Shows a contact value as the title and offers actions for it, chosen by the "type" extra. Each
 * action is a button holding a ready Intent. A tap starts that Intent and closes this screen, so
 * back returns to the detail.
 */
package wa.android.libs.actionsendview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;

/**
 * What can be done with a mail address, a phone number or a web address of a detail ("type"
 * MAIL, CELLPHONE or WEBADDRESS with "mail", "phone" or "html"): write a mail; call or send a
 * message; open the page. A choice hands on to the phone's app and closes the screen.
 */
public class WAActionSendActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actionsend);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		// "MAIL".equals is null-safe, so any other type, including a missing one, goes to the web
		// branch.
		if ("MAIL".equals(type)) {
			show(intent.getStringExtra("mail"));
			add(R.string.sendMail, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + intent.getStringExtra("mail"))));
		} else if ("CELLPHONE".equals(type)) {
			String phone = intent.getStringExtra("phone");
			show(phone);
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			add(R.string.call, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			// The smsto: URI opens a message to the number.
			add(R.string.sms, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
		} else {
			String html = intent.getStringExtra("html");
			show(html);
			add(R.string.openWeb, new Intent(Intent.ACTION_VIEW, Uri.parse(html.contains("://") ? html : "http://" + html)));
		}
	}

	private void show(String value) {
		((TextView) findViewById(R.id.common_title_crm_title)).setText(value);
	}

	/**
	 * Buttons are appended to actionsend_actions in call order, so the first add becomes the top
	 * choice.
	 */
	private void add(int label, final Intent action) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(action);
				// finish runs right after startActivity, so this screen does not stay on the back
				// stack.
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.actionsend_actions)).addView(button);
	}
}
