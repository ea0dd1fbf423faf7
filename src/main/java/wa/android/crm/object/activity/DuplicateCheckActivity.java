/*
 * Searches existing records before one is added: the search box's condition goes to the provider,
 * which posts to a handler built here; that handler replaces the shown rows or toasts an error.
 * The provider is created last in onCreate because it needs this handler and the intent's object
 * name and function info.
 */
package wa.android.crm.object.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.SerarchListActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;
import wa.android.crm.object.dataprovider.DuplicateCheckProvider;

/**
 * Duplicate check of a customer, lead or contact (extra "objectName") before adding one: a search
 * for a name lists the records whose name contains it.
 */
public class DuplicateCheckActivity extends SerarchListActivity {
	private final List<MajorObjectVO> list = new ArrayList<MajorObjectVO>();
	private CustomerListAdapter adapter;
	private DuplicateCheckProvider provider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initView so the views it looks up exist.
		setContentView(R.layout.activity_referlist);
		initView();
		titleview.setText(R.string.duplicateCheck);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new CustomerListAdapter(this, list);
		staffListView.setAdapter(adapter);
		progress.setMessage(getString(R.string.Loading));
		// Each reply dismisses the progress dialog first, whatever its code.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progress.dismiss();
				switch (msg.what) {
				case 0:
					// A reply replaces the rows rather than appending, so each search shows only
					// its own results.
					list.clear();
					list.addAll(((MajorObjectList) msg.obj).getMajorObjectVOList());
					adapter.notifyDataSetChanged();
					// No rows shows the no-data view; otherwise the list is made visible again in
					// case an earlier empty search hid it.
					if (list.isEmpty()) {
						showNoDataView();
					} else {
						noDataPanel.setVisibility(View.GONE);
						staffListView.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					// Code 3 shows the first flag message under "flagexception", code 2 the first
					// message under "exception"; other codes are ignored.
					toastMsg(((ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception")).getFlagmessageList().get(0));
					break;
				case 2:
					toastMsg(((ExceptionEncapsulationVO) ((Map) msg.obj).get("exception")).getMessageList().get(0));
					break;
				case -10:
					toastMsg(R.string.network_error);
					break;
				}
			}
		};
		provider = new DuplicateCheckProvider(this, handler, getIntent().getStringExtra("objectName"),
				(FunInfoVO) getIntent().getSerializableExtra("funInfo"));
	}

	@Override
	protected void searchOnKeyListener() {
		// the provider sends nothing for an empty name
		if (condition.length() > 0) {
			progress.show();
			// Always asks for the first page with the typed condition.
			provider.getDuplicateCheckList(condition, 1);
		}
	}
}
