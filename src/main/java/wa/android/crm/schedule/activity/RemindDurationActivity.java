/*
 * Lets the user pick how long before an event its reminder comes. The choices come from the
 * remindDuration string array, and the current one is read from preferences under
 * KEY_REMIND_DURATION. A tap on a row writes that row's text straight back to the same key, and
 * the back button closes the screen.
 */
package wa.android.crm.schedule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;

/**
 * How long before an event its reminder comes: one of a few durations, kept in preferences.
 */
public class RemindDurationActivity extends BaseActivity {
	public static final String KEY_REMIND_DURATION = "REMIND_DURATION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setfunc);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.eventRemindTime);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final String[] durations = getResources().getStringArray(R.array.remindDuration);
		ListView list = (ListView) findViewById(R.id.list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, durations));
		// indexOf gives -1 for a stored value that is not among the durations, and Math.max turns
		// that into 0. In that case the first duration is shown as checked, though nothing is
		// written until a row is tapped.
		list.setItemChecked(Math.max(0, Arrays.asList(durations).indexOf(PreferencesUtil.readPreference(this, KEY_REMIND_DURATION))), true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PreferencesUtil.writePreference(RemindDurationActivity.this, KEY_REMIND_DURATION, durations[position]);
			}
		});
	}
}
