/*
 * Sets up the shared layout, the back and confirm buttons, and one handler that subclasses pass to
 * their providers. The confirm button collects the ticked positions and calls add. The handler
 * decides by the message object: a List fills the multi-choice list through names, and a String is
 * shown as a refusal. A negative code means failure, and anything else ends the screen with result
 * 1. Subclasses must call super.onCreate first, because objectid, funinfo and handler are set
 * there.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.data.FunInfoVO;

/**
 * Base of the screens that add records to an object ("objectid", "funinfo"): a list to tick and a
 * confirm button. A list reply shows, a reason or a network failure is told, and an empty reply
 * means added: result 1.
 */
abstract class ChooseListActivity extends V631BaseActivity {
	protected Handler handler;
	protected String objectid;
	protected FunInfoVO funinfo;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_list);
		progress.setMessage(getString(R.string.Loading));
		objectid = getIntent().getStringExtra("objectid");
		funinfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");
		list = (ListView) findViewById(R.id.choose_list);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.choose_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Integer> chosen = new ArrayList<Integer>();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				// getCheckedItemPositions gives null when the list has no choice mode. Only
				// entries that are true count, because unticking leaves a false entry in the
				// array.
				for (int i = 0; checked != null && i < checked.size(); i++) {
					if (checked.valueAt(i)) {
						chosen.add(checked.keyAt(i));
					}
				}
				// Confirming with nothing ticked only shows a notice; no progress or request
				// starts.
				if (chosen.isEmpty()) {
					toastMsg(R.string.choose_none);
				} else {
					progress.show();
					add(chosen);
				}
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progress.dismiss();
				if (msg.obj instanceof List) {
					// names lets the subclass keep the records, so later positions map to the same
					// order as the shown names.
					List<String> names = names((List<?>) msg.obj);
					list.setAdapter(new ArrayAdapter<String>(ChooseListActivity.this, android.R.layout.simple_list_item_multiple_choice, names));
					findViewById(R.id.choose_nodata).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
				} else if (msg.obj instanceof String) {
					toastMsg((String) msg.obj);
				} else if (msg.what < 0) {
					toastMsg(R.string.net_error);
				} else {
					// Any other reply, one with neither a list nor a message and a non-negative
					// code, counts as added.
					setResult(1);
					finish();
				}
			}
		};
	}

	protected void setTitleText(int resId) {
		((TextView) findViewById(R.id.common_title_crm_title)).setText(resId);
	}

	/** keeps the records of a list reply and gives their names */
	abstract List<String> names(List<?> records);

	/** adds the records at the ticked positions */
	abstract void add(List<Integer> positions);
}
