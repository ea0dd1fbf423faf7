/*
 * Provides the shared parts of a searchable list: views with fixed ids, the paging state, and an
 * Enter key in the search field that sets condition and calls searchOnKeyListener. Subclasses load
 * and page the data and override searchOnKeyListener.
 */
package wa.android.libs.commonform.activity;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import wa.android.libs.commonform.R;
import wa.android.libs.listview.WALoadListView;

/**
 * Base of the lists a form picks from: title, back button, search field, paged list and an empty
 * panel. The subclass sets its layout (with the ids of cf_activity_refertolist) and calls
 * initView.
 */
public class SerarchListActivity extends CommitBaseActivity {
	protected Handler handler;
	protected WALoadListView staffListView;
	protected boolean up;
	/**
	 * Paging starts at page 1.
	 */
	protected int pageCount = 1;
	protected String condition = "";
	protected View backButton;
	protected TextView titleview;
	protected View noDataPanel;
	protected EditText searchEditText;

	/**
	 * Finds the views. Enter in the search field takes its text as the condition and searches.
	 */
	protected void initView() {
		// Uses findViewById, so it must run after the subclass's setContentView.
		backButton = findViewById(R.id.cf_list_back);
		titleview = (TextView) findViewById(R.id.cf_list_title);
		staffListView = (WALoadListView) findViewById(R.id.cf_list);
		noDataPanel = findViewById(R.id.cf_list_nodata);
		searchEditText = (EditText) findViewById(R.id.cf_list_search);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN runs one search per press rather than one for down
				// and one for up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					condition = searchEditText.getText().toString();
					searchOnKeyListener();
					// Returning true consumes the Enter key, so it is not handled any further.
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Only hides the list and shows the panel. Showing the list again is left to the caller.
	 */
	protected void showNoDataView() {
		staffListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads the first page for condition.
	 */
	protected void searchOnKeyListener() {
	}
}
