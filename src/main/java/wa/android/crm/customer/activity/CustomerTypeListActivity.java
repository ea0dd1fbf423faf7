/*
 * On create, asks for the function's customer subtypes (with the "Customer" kind) and fills the
 * list from the reply. A tapped type is submitted as the "toformal" action for the customer id,
 * together with the current GPS info. One handler serves both requests: every reply hides the
 * progress dialog, and code 3 ends the screen with RESULT_OK.
 */
package wa.android.crm.customer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.crm.object.data.SubBnsTypeVO;
import wa.android.crm.object.dataprovider.SubBnsTypeProvider;
import wa.android.crm.object.dataprovider.SubmitOBJActionProvider;
import wa.android.crm.opportunity.adapter.BOActionReferAdapter;
import wa.android.crm.opportunity.data.BOReferItem;

/**
 * Makes a customer (extras "id", "funinfo") formal: lists the customer types, and the one picked
 * is submitted; RESULT_OK then reloads the detail.
 */
public class CustomerTypeListActivity extends BaseActivity {
	private final List<BOReferItem> types = new ArrayList<BOReferItem>();
	private BOActionReferAdapter adapter;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bo_action_refer);
		((TextView) findViewById(R.id.bo_action_refer_title)).setText(R.string.toformalCust);
		final String id = getIntent().getStringExtra("id");
		// The extra must be a non-empty list; only its first function info is used, for both
		// requests.
		final FunInfoVO funInfo = ((ArrayList<FunInfoVO>) getIntent().getSerializableExtra("funinfo")).get(0);
		ListView list = (ListView) findViewById(R.id.bo_action_refer_list);
		adapter = new BOActionReferAdapter(this, types);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The handler field is read at tap time, after onCreate has assigned it.
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				progress.show();
				new SubmitOBJActionProvider(CustomerTypeListActivity.this, handler).doAction("submitCustomerAction", "1", id, funInfo,
						V631BaseActivity.getGpsInfo(), "toformal", Arrays.asList(types.get(position).getId()));
			}
		});
		progress.setMessage(getString(R.string.Loading));
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progress.dismiss();
				switch (msg.what) {
				case 1:
					SubBnsTypeListVO found = (SubBnsTypeListVO) ((Map) msg.obj).get("subbnstypelist");
					// A reply without a list adds nothing, and types are appended to the ones
					// already shown.
					for (SubBnsTypeVO type : found == null ? new ArrayList<SubBnsTypeVO>() : found.getList()) {
						BOReferItem item = new BOReferItem();
						item.setId(type.getId());
						item.setName(type.getName());
						types.add(item);
					}
					adapter.notifyDataSetChanged();
					break;
				case 3:
					setResult(RESULT_OK);
					finish();
					break;
				case 10:
					// Only the first server message is shown.
					toastMsg(((ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception")).getFlagmessageList().get(0));
					break;
				default:
					// Any other code, including failures, is shown as a network error.
					toastMsg(R.string.network_error);
				}
			}
		};
		progress.show();
		// Started last, once the handler exists to receive the reply.
		new SubBnsTypeProvider(this, handler).getSubBnsType(funInfo.getOrgid(), funInfo.getFuncode(), funInfo.getBnstype(),
				funInfo.getWinid(), "Customer");
	}
}
