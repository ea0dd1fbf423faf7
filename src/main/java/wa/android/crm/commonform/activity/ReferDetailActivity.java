/*
 * Reuses CFDetailActivity to show, read only, the record that a reference field points at.
 * onCreate replaces the handler and turns the field's parameters into intent extras for the detail
 * screen. It then adds the org and the title, and only after that builds the views and loads the
 * data.
 */
package wa.android.crm.commonform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.ItemVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.data.ParamItem;

/**
 * The detail, read only, of the record a reference field of a detail names (extra "row": the
 * field's parameters "objecttype" and "id" name it).
 */
public class ReferDetailActivity extends CFDetailActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaced after super.onCreate, so replies take this routing; codes not listed here only
		// close the progress dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDlg.dismiss();
				Map map = (Map) msg.obj;
				if (msg.what == 0) {
					updateUI(map);
				} else if (msg.what == 15) {
					checkGpsInMap(map);
				} else if (msg.what == 5) {
					toastMsg(((ExceptionEncapsulationVO) map.get("flagexception")).getFlagmessageList().get(0));
				} else if (msg.what == 4) {
					toastMsg(((ExceptionEncapsulationVO) map.get("exception")).getMessageList().get(0));
				} else if (msg.what == -10) {
					toastMsg(R.string.network_error);
					showNoDataView();
				}
			}
		};
		RowVO row = (RowVO) getIntent().getSerializableExtra("row");
		// Item 0 of the row is its label and item 1 is the reference field itself.
		ItemVO field = row.getItem().get(1);
		Intent intent = getIntent();
		for (ParamItem param : field.getParamitemlist()) {
			// Each parameter becomes an extra named by its id, which is how "objecttype" and "id"
			// get into the intent.
			intent.putExtra(param.getId(), param.getValue());
		}
		FunInfoVO info = new FunInfoVO();
		info.setOrgid(Constants.getOrgId(this));
		// A single FunInfoVO carrying the current org id.
		ArrayList<FunInfoVO> listf = new ArrayList<FunInfoVO>();
		listf.add(info);
		String type = intent.getStringExtra("objecttype");
		intent.putExtra("objectType", type).putExtra("actiontype", getActionType(type)).putExtra("isFunl", true)
				.putExtra("titleStr", row.getItem().get(0).getValue().get(0)).putExtra("name", field.getValue().get(0)).putExtra("funinfo", listf);
		initialViews();
		initialData();
	}
}
