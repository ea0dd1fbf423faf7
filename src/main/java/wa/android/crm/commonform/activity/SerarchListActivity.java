/*
 * Base list screen with a search box. initView finds the shared views by id, so it runs after the
 * subclass sets its layout. The box's key listener stores the trimmed text in condition and calls
 * search, which passes control to the subclass's searchOnKeyListener.
 */
package wa.android.crm.commonform.activity;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.libs.listview.WALoadListView;

/**
 * A list screen with a title, a back button and a search box: Enter in the box searches for its
 * text. The subclass sets the layout, calls initView and fills the list.
 */
public abstract class SerarchListActivity extends wa.android.crm.activity.V631BaseActivity {
	/** the key a subclass keeps its history under */
	protected String storyKey;
	protected Handler handler;
	protected WALoadListView staffListView;
	protected View noDataPanel;
	protected TextView titleview;
	protected View backButton;
	protected EditText searchEditText;
	/** true while the request in progress loads a further page */
	protected boolean up;
	/**
	 * Starts at 1.
	 */
	protected int pageCount = 1;
	protected String condition = "";

	protected void initView() {
		staffListView = (WALoadListView) findViewById(R.id.objectlist_listview);
		noDataPanel = findViewById(R.id.objectlist_nodata);
		titleview = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		backButton = findViewById(R.id.tasktitlepanel_leftBtn);
		searchEditText = (EditText) findViewById(R.id.staffsearch_editText);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on key down only, so one press searches once; Enter, D-pad down and gamepad
				// X all start a search.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_X)) {
					condition = searchEditText.getText().toString().trim();
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					search();
				}
				// The key is not consumed, so the box still receives it.
				return false;
			}
		});
	}

	/**
	 * Enter was pressed in the search box; condition holds its text.
	 */
	protected void search() {
		searchOnKeyListener();
	}

	/**
	 * The subclass runs its query with condition here.
	 */
	protected abstract void searchOnKeyListener();

	protected void showNoDataView() {
		staffListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);
	}
}
