/*
 * Loads the contacts through ObjectListProvider at start and on every search, lets the user toggle
 * rows, and submits the chosen ids through SubmitOBJActionProvider. Both providers post to the one
 * handler built in onCreate: code 0 fills the list, and code 3 means the submit succeeded and
 * closes the screen with RESULT_OK.
 */
package wa.android.crm.object.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.activity.SerarchListActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.comstants.Constants;
import wa.android.crm.contact.adapter.ContactListAdapter;
import wa.android.crm.object.dataprovider.ObjectListProvider;
import wa.android.crm.object.dataprovider.SubmitOBJActionProvider;

/**
 * Picks contacts to relate to an opportunity ("id"; "action" "add"): the org's contacts, searched
 * by the box; the rows tapped are marked, and the title's right button submits them and returns
 * RESULT_OK, so the opportunity's detail reloads.
 */
public class RelateSelectObjList extends SerarchListActivity {
	private final List<MajorObjectVO> list = new ArrayList<MajorObjectVO>();
	private ContactListAdapter adapter;
	private FunInfoVO funInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referlist);
		initView();
		// The contact function info supplies the title and goes with every request.
		funInfo = Constants.getInfoInstance(this, Constants.CODE_CONTACT);
		titleview.setText(funInfo.getName());
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button submit = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		submit.setText(R.string.certain);
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		adapter = new ContactListAdapter(this, list);
		staffListView.setAdapter(adapter);
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the index into list, the same list the adapter shows.
				MajorObjectVO vo = list.get((int) id);
				// Tapping again unselects; the adapter redraws the mark.
				vo.setIsSelected(!vo.getIsSelected());
				adapter.notifyDataSetChanged();
			}
		});
		progress.setMessage(getString(R.string.Loading));
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progress.dismiss();
				switch (msg.what) {
				case 0:
					list.clear();
					// Rows come from key "formlistdata"; each reply replaces the row objects, so
					// selections made before a new search are dropped.
					list.addAll(((MajorObjectList) ((Map) msg.obj).get("formlistdata")).getMajorObjectVOList());
					adapter.notifyDataSetChanged();
					// No rows shows the no-data panel in place of the list.
					staffListView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
					noDataPanel.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					break;
				case 3:
					setResult(RESULT_OK);
					finish();
					break;
				case 5:
				case 10:
					toastMsg(((ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception")).getFlagmessageList().get(0));
					break;
				// Any code not handled above, not only a network failure, shows the network error.
				default:
					toastMsg(R.string.network_error);
				}
			}
		};
		// The first load runs with whatever condition the search box starts with, so the list is
		// filled without a search.
		searchOnKeyListener();
	}

	@Override
	protected void searchOnKeyListener() {
		progress.show();
		// Passes "3" to the provider and asks for the first page, "1", with the condition.
		new ObjectListProvider(this, handler, "3", funInfo).getObjectList(condition, "", "1");
	}

	/**
	 * Collects the ids of selected rows in list order; with none, a toast asks for a pick and
	 * nothing is sent.
	 */
	private void submit() {
		List<String> ids = new ArrayList<String>();
		for (MajorObjectVO vo : list) {
			if (vo.getIsSelected()) {
				ids.add(vo.getId());
			}
		}
		if (ids.isEmpty()) {
			toastMsg(R.string.bo_action_pick);
			return;
		}
		progress.show();
		// The intent's "id" and "action" name the opportunity and the operation; the current GPS
		// info goes along.
		new SubmitOBJActionProvider(this, handler).doAction("submitBOContactAction", "1", getIntent().getStringExtra("id"), funInfo,
				V631BaseActivity.getGpsInfo(), getIntent().getStringExtra("action"), ids);
	}
}
