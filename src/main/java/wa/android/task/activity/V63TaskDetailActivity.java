/*
 * Shows a task's detail. onCreate sends one getTaskDetail request built from the launching
 * intent's extras and shows a progress dialog. The listener callbacks then either toast a failure
 * or build a panel with one group of name/value rows inside the scroll view.
 */
package wa.android.task.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;

/**
 * A task from a push (extras taskId, statuskey, statuscode): its title and name/value rows, as
 * the server's getTaskDetail gives them.
 */
public class V63TaskDetailActivity extends BaseActivity implements RequestListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		findViewById(R.id.taskdetail_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The action is filed under the component code WA00041, and onRequested reads the answer
		// back under that same code, so the two must change together.
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getTaskDetail");
		action.addPar("taskid", getIntent().getStringExtra("taskId"));
		action.addPar("statuskey", getIntent().getStringExtra("statuskey"));
		action.addPar("statuscode", getIntent().getStringExtra("statuscode"));
		WARequestVO vo = new WARequestVO(this);
		vo.addWAActionVO("WA00041", action);
		showProgress(R.string.dataLoading);
		request(CommonServers.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		hideProgress();
		WAResActionVO res = vo.getReqComponentVO("WA00041").actionList.get(0).resActionVO;
		Map detail = null;
		// The answer is read only for flag 0 with at least one response. The first response's
		// first return value must then be a map holding "taskdetail".
		if (res.flag == 0 && !res.responseList.isEmpty()) {
			detail = (Map) ((Map) res.responseList.get(0).returnValue.get(0)).get("taskdetail");
		}
		if (detail == null) {
			// The server's own description is shown only for a failing flag that has one; an empty
			// success shows the generic no-data text.
			toastMsg(res.flag != 0 && res.desc != null ? res.desc : getString(R.string.noDataReturn));
			return;
		}
		WAGroupView group = new WAGroupView(this);
		group.setTitle((String) detail.get("title"));
		// Each map of "rowlist" becomes one row, in the server's order.
		for (Map row : (List<Map>) detail.get("rowlist")) {
			NameValueView rowView = new NameValueView(this);
			rowView.setValue((String) row.get("name"), (String) row.get("value"));
			group.addRow(rowView);
		}
		WAPanelView panel = new WAPanelView(this);
		panel.addGroup(group);
		((ScrollView) findViewById(R.id.taskdetail_content)).addView(panel);
	}

	@Override
	public void onRequestFailed(int code) {
		hideProgress();
		toastMsg(R.string.network_error);
	}
}
