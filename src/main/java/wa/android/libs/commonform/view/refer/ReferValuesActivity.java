package wa.android.libs.commonform.view.refer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.activity.SerarchListActivity;
import wa.android.libs.commonform.adapter.ReferTOListAdapter;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.dataprovider.ReferValuesProvider;
import wa.android.libs.listview.WALoadListView;

/**
 * The records a refer field offers (extras: componentid, referto, orgid, itemname, pk_value, and
 * with hasRelateFilter the relatefilter values), 25 a page, searched by name or code; the current
 * value is checked. A tap returns the record as "refervalue" with result code 3.
 */
public class ReferValuesActivity extends SerarchListActivity {
	protected final List<ArchiveVO> referList = new ArrayList<ArchiveVO>();
	protected ReferTOListAdapter adapter;
	private String referto;
	private String orgid;
	private String pk_value;
	/**
	 * Picks the filtered request; relist is sent either way.
	 */
	private boolean withFilter;
	private ArrayList<RelateFomula> relist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_activity_refertolist);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Map<?, ?> map = (Map<?, ?>) msg.obj;
				// Code 0 brings rows; 4 and 5 bring an error whose first message is toasted.
				if (msg.what == 0) {
					updateList((List<ArchiveVO>) map.get("inventory"));
				} else if (msg.what == 4) {
					toastMsg(((ExceptionEncapsulationVO) map.get("exception")).getMessageList().get(0));
				} else if (msg.what == 5) {
					toastMsg(((ExceptionEncapsulationVO) map.get("flagexception")).getFlagmessageList().get(0));
				}
				// Every reply, whatever its code, ends the spinner and the list's loading state,
				// so another pull or page can start.
				progress.dismiss();
				staffListView.onRefreshComplete();
			}
		};
		initView();
		Intent intent = getIntent();
		componentid = intent.getStringExtra("componentid");
		referto = intent.getStringExtra("referto");
		orgid = intent.getStringExtra("orgid");
		pk_value = intent.getStringExtra("pk_value");
		withFilter = intent.getBooleanExtra("hasRelateFilter", false);
		relist = (ArrayList<RelateFomula>) intent.getSerializableExtra("relatefilter");
		titleview.setText(intent.getStringExtra("itemname"));
		adapter = createAdapter();
		staffListView.setAdapter(adapter);
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPick(referList.get((int) id));
			}
		});
		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				up = false;
				pageCount = 1;
				load("1");
			}

			@Override
			public void onDownRefresh() {
				up = true;
				// Start lines count from 1: with pageCount 1 the next load asks from 26, then with
				// pageCount 2 from 51.
				load(String.valueOf(pageCount * 25 + 1));
				pageCount++;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		searchOnKeyListener();
	}

	/**
	 * Called once in onCreate, after the extras are read; subclasses return their own adapter over
	 * referList.
	 */
	protected ReferTOListAdapter createAdapter() {
		return new ReferTOListAdapter(this, referList);
	}

	@Override
	protected void searchOnKeyListener() {
		// onCreate also calls this for the first load; only searches show the spinner, while pulls
		// rely on the list itself.
		up = false;
		pageCount = 1;
		progress.show();
		load("1");
	}

	private void load(String startline) {
		new ReferValuesProvider(this, componentid, handler).getReferValues(
				withFilter ? CommonFormActivity.mGetReferValuesWithFilter : CommonFormActivity.mGetReferValues,
				orgid, referto, condition, startline, relist);
	}

	/**
	 * A refresh replaces the rows, a further page is added to them; a short page is the last.
	 */
	private void updateList(List<ArchiveVO> list) {
		// An empty page after a footer load means the end; an empty fresh load shows the no-data
		// view.
		if (list.isEmpty()) {
			if (up) {
				toastMsg(R.string.no_more_data);
				staffListView.setCanLoad(false);
			} else {
				showNoDataView();
			}
			return;
		}
		if (!up) {
			referList.clear();
		}
		for (ArchiveVO archive : list) {
			// Only the record whose id equals pk_value is checked; a null pk_value checks none.
			archive.setIsSelected(archive.getId().equals(pk_value));
		}
		referList.addAll(list);
		adapter.notifyDataSetChanged();
		// A full page of 25 may have more behind it, so the footer stays; 24 or fewer rows hide
		// it. A page of exactly 25 followed by an empty one ends with the no-more toast.
		staffListView.setCanLoad(list.size() == 25);
		staffListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
	}

	/**
	 * Returns the tapped record.
	 */
	protected void onPick(ArchiveVO archive) {
		// The starting intent is sent back, so the caller's extras return along with the record.
		Intent intent = getIntent();
		intent.putExtra("refervalue", archive);
		setResult(3, intent);
		finish();
	}
}
