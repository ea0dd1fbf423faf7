/*
 * Base of the object list screens: initView wires the search-or-scheme switch, the history list,
 * and the title's add and duplicate-check buttons, and forwards their taps to abstract hooks the
 * subclass implements. Three views share the content area (history, result list, no-data panel),
 * and each path here shows one and hides the others. The layout holding these views has to be set
 * before initView looks them up.
 */
package wa.android.crm.object.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.SerarchListActivity;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.libs.historylist.HistoryListView;

/**
 * The list screen of the business objects: a search box with its history of past searches, the
 * query schemes, a switch between search and scheme mode (it starts in scheme mode), and the add
 * and duplicate-check buttons of the title. The subclass loads the rows.
 */
public abstract class ObjectListActivity extends SerarchListActivity {
	protected String objectType;
	protected FunInfoVO funInfo;
	protected ProgressDialog progressDlg;
	protected TextView titleText;
	protected TextView schemeShowText;
	protected HistoryListView histryListView;
	/** the history rows; the last one stands for "no condition" */
	protected ArrayAdapter<String> listadapter;
	/**
	 * false means scheme mode, the state the screen starts in.
	 */
	private boolean issearchstate;

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		// The superclass sets titleview, progress, searchEditText and the list views, which
		// everything below uses.
		super.initView();
		titleText = titleview;
		progressDlg = progress;
		progressDlg.setMessage(getString(R.string.Loading));
		progressDlg.setCancelable(false);
		schemeShowText = (TextView) findViewById(R.id.staffscheme_Text);
		histryListView = (HistoryListView) findViewById(R.id.objectlist_history);
		// The history's own adapter is kept so subclasses can read its rows.
		listadapter = (ArrayAdapter<String>) histryListView.getAdapter();
		final TextView schemeText = (TextView) findViewById(R.id.schemeText);
		final TextView searchText = (TextView) findViewById(R.id.searchText);
		// Scheme mode starts active, so its label gets the link colour.
		schemeText.setTextColor(getResources().getColor(R.color.link));
		findViewById(R.id.statechangeBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap swaps modes: the box shows in search mode, the scheme label in scheme
				// mode, and the active label takes the link colour.
				issearchstate = !issearchstate;
				searchEditText.setVisibility(issearchstate ? View.VISIBLE : View.GONE);
				schemeShowText.setVisibility(issearchstate ? View.GONE : View.VISIBLE);
				(issearchstate ? searchText : schemeText).setTextColor(getResources().getColor(R.color.link));
				(issearchstate ? schemeText : searchText).setTextColor(getResources().getColor(R.color.text));
				// Both inputs are cleared so a condition from the old mode is not carried over.
				searchEditText.setText("");
				schemeShowText.setText("");
				// An open history gives way to the result list.
				if (histryListView.getVisibility() == View.VISIBLE) {
					showStaffListview();
				}
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
				// The subclass is told the new mode: "2" search, "1" scheme.
				switchSearchMode(issearchstate ? "2" : "1");
			}
		});
		schemeShowText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickScheme();
			}
		});
		// the history shows while the search box is being edited
		searchEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				staffListView.setVisibility(View.GONE);
				noDataPanel.setVisibility(View.GONE);
				histryListView.setVisibility(View.VISIBLE);
			}
		});
		View add = findViewById(R.id.tasktitlepanel_rightBtn);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickAddBtn();
			}
		});
		findViewById(R.id.tasktitlepanel_duplicateCheckBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickDuplicateCheckButton();
			}
		});
	}

	@Override
	protected void search() {
		// The condition is stored in the history before the search runs, and the result list is
		// shown so the reply lands in view.
		histryListView.addHistory(condition);
		showStaffListview();
		super.search();
	}

	protected void showStaffListview() {
		histryListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.GONE);
		staffListView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showNoDataView() {
		super.showNoDataView();
		// The history is hidden too, since it may still be open when an empty result arrives.
		histryListView.setVisibility(View.GONE);
	}

	protected abstract void clickAddBtn();

	protected abstract void clickDuplicateCheckButton();

	protected abstract void pickScheme();

	/**
	 * The mode switched: "1" scheme mode, "2" search mode.
	 */
	protected abstract void switchSearchMode(String type);
}
