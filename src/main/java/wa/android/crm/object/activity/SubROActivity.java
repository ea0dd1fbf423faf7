/*
 * Pages through the records of one related kind: load asks QuickSubROListProvider for the page
 * starting at a position, and the handler replaces or extends the list depending on the more flag
 * load set. A row opens MORDetailActivity with a RelateShowItem holding the kind's data and the
 * row's own parameters. A RESULT_OK from there is passed on and triggers a reload from the first
 * record.
 */
package wa.android.crm.object.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.QuickSubROListProvider;
import wa.android.libs.listview.WALoadListView;

/**
 * The records of a related kind ("roitem") of an object ("objectType", "mainid"), 25 a page; a
 * row opens its detail in MORDetailActivity. When a record's action ran, the list reloads and
 * the result is RESULT_OK.
 */
public class SubROActivity extends BaseActivity {
	private final List<MajorObjectVO> list = new ArrayList<MajorObjectVO>();
	private CustomerListAdapter adapter;
	private WALoadListView listView;
	private RelateShowItem roitem;
	private Handler handler;
	/** true while the request in progress loads a further page */
	private boolean more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subro);
		roitem = (RelateShowItem) getIntent().getSerializableExtra("roitem");
		((TextView) findViewById(R.id.tasktitlepanel_titleTextView)).setText(roitem.getRelatename());
		findViewById(R.id.tasktitlepanel_leftBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listView = (WALoadListView) findViewById(R.id.objectlist_listview);
		adapter = new CustomerListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			// onUpRefresh reloads from the first record; onDownRefresh loads the next page.
			public void onUpRefresh() {
				load(false);
			}

			public void onDownRefresh() {
				load(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open((NoMajorVO) list.get((int) id));
			}
		});
		progress.setMessage(getString(R.string.Loading));
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every reply ends the progress dialog and the list's refresh state, error or not.
				progress.dismiss();
				listView.onRefreshComplete();
				if (msg.what == 20) {
					// The rows are NoMajorVO, a kind of MajorObjectVO, so the list can hold them
					// and open can cast them back.
					List<NoMajorVO> page = ((NoMajorList) ((Map) msg.obj).get("nomajorlist")).getNoMajorList();
					// A reload replaces the rows; a further page is appended.
					if (!more) {
						list.clear();
					}
					list.addAll(page);
					adapter.notifyDataSetChanged();
					// Only a full page of 25 allows another load; a page of 12 means the end was
					// reached.
					listView.setCanLoad(page.size() == 25);
					// The no-data view shows only when no rows are held at all, not when a further
					// page comes back empty.
					findViewById(R.id.objectlist_nodata).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				} else if (msg.what == 5) {
					toastMsg(((ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception")).getFlagmessageList().get(0));
				} else {
					toastMsg(R.string.network_error);
				}
			}
		};
		progress.show();
		load(false);
	}

	private void load(boolean more) {
		// The handler reads this flag when the reply arrives, which tells it whether to append.
		this.more = more;
		// Start positions count from 1: a reload asks from "1", and with 25 rows held the next
		// page asks from "26".
		new QuickSubROListProvider(this, handler, getIntent().getStringExtra("objectType"), roitem)
				.getSubROList("" + (more ? list.size() + 1 : 1));
	}

	private void open(NoMajorVO vo) {
		// A new item, so roitem keeps its own parameters: name, type, count, function info and
		// action names come from the kind, the parameters from the tapped record.
		RelateShowItem item = new RelateShowItem();
		item.setRelatename(roitem.getRelatename());
		item.setRelatetype(roitem.getRelatetype());
		item.setRelatenum(roitem.getRelatenum());
		item.setFuninfo(roitem.getFuninfo());
		item.setActiondesclist(roitem.getActiondesclist());
		item.setParamitemlist(vo.getParamitemlist());
		Intent intent = new Intent(this, MORDetailActivity.class);
		intent.putExtra("noMarObject", vo);
		intent.putExtra("item", item);
		intent.putExtra("objectType", getIntent().getStringExtra("objectType"));
		// The main object's id becomes the detail's object id.
		intent.putExtra("objectid", getIntent().getStringExtra("mainid"));
		intent.putExtra("mainFunc", getIntent().getSerializableExtra("mainFunc"));
		intent.putExtra("title", roitem.getRelatename());
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a run action gives RESULT_OK; it is passed up so the object's screen reloads too,
		// and this list reloads from the first record.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			progress.show();
			load(false);
		}
	}
}
