/*
 * Lists the registered setting rows and a logout row. onResume clears and rebuilds the list from
 * AppConfig.getSetOptions each time, so states changed on other screens show. Self-drawing rows
 * come from getView and others from row. Every startActivity of this screen passes through the
 * override, which clears the task when the target is LoginActivity.
 */
package wa.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import wa.android.common.App;
import wa.android.crm.R;
import wa.android.wamodulecrm.SettingOptionLogout;

/**
 * The settings: the rows the app has registered, read again each time the screen shows, and the
 * logout button last.
 */
public class SettingsActivity extends BaseActivity {
	private ViewGroup rows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.setting);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rows = (ViewGroup) findViewById(R.id.settings_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without clearing, each resume would append another copy of the rows.
		rows.removeAllViews();
		for (SettingOption option : ((App) getApplication()).getConfig().getSetOptions()) {
			rows.addView(option instanceof SettingOptionView ? ((SettingOptionView) option).getView(this) : row(option));
		}
		SettingOptionLogout logout = new SettingOptionLogout();
		// The logout row targets the login screen, which the startActivity override below
		// recognises.
		logout.setTriggerClazz(LoginActivity.class);
		rows.addView(logout.getView(this));
	}

	private View row(final SettingOption option) {
		// Inflated with rows as parent but not attached, so the layout params fit the list;
		// addView attaches it later.
		View view = getLayoutInflater().inflate(R.layout.layout_settingoption, rows, false);
		((ImageView) view.findViewById(R.id.options_icon)).setImageResource(option.getImageResID());
		((TextView) view.findViewById(R.id.options_name)).setText(option.getDes());
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, option.getTriggerClazz()));
			}
		});
		return view;
	}

	/**
	 * The logout opens the login screen, which then replaces the screens of the session.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
			// Clearing the task removes every screen of the session, so back from the login does
			// not return into it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		super.startActivity(intent);
	}
}
