/*
 * Edits the saved server host and port. Both fields start from the stored values, and save checks,
 * trims, writes and closes. LoginActivity reads SERVER_IP to decide whether a server is set.
 */
package wa.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;

/**
 * The connection setting: host and port of the server, kept as SERVER_IP and SERVER_PORT.
 */
public class SetConnectionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setconnection);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.setConnection);
		final EditText ip = (EditText) findViewById(R.id.conn_ip);
		final EditText port = (EditText) findViewById(R.id.conn_port);
		ip.setText(PreferencesUtil.readPreference(this, "SERVER_IP"));
		port.setText(PreferencesUtil.readPreference(this, "SERVER_PORT"));
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.conn_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The check runs on the untrimmed text, so a field of only spaces passes and is
				// stored as an empty string after trim.
				if (ip.getText().length() == 0 || port.getText().length() == 0) {
					toastMsg(R.string.conn_inputNull);
					return;
				}
				// Written trimmed, so leading and trailing spaces are not stored.
				PreferencesUtil.writePreference(SetConnectionActivity.this, "SERVER_IP", ip.getText().toString().trim());
				PreferencesUtil.writePreference(SetConnectionActivity.this, "SERVER_PORT", port.getText().toString().trim());
				toastMsg(R.string.conn_saved);
				finish();
			}
		});
	}
}
