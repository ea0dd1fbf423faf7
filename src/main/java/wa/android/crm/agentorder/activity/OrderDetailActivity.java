/*
 * CFDetailActivity drives the screen. This class supplies the order's load and delete requests,
 * both with CFRequester.ORDER and the id extra, plus the edit-or-copy menu. Replies come back
 * through handleMessage, where only a confirmed deletion is handled here.
 */
package wa.android.crm.agentorder.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import java.util.Map;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.dataprovider.CFRequester;
import wa.android.libs.viewcf.activity.CFDetailActivity;
import wa.android.libs.viewcf.provider.CFDetailProvider;
import wa.android.salesorder.R;

/**
 * An order (extras "id", "funInfo", "canCopy"): its header and lines (a line opens its fields).
 * The title button edits it, or copies it into a new order when copying is allowed; the delete
 * button deletes it. A change or deletion returns RESULT_OK so the list shows it.
 */
public class OrderDetailActivity extends CFDetailActivity {
	@Override
	protected void beforeInitView() {
		// funInfo is set before any request, since both providers send it.
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
		setTitleStr(getString(R.string.agentorder_detail));
		setIsNeedLbtn(true);
		setIsNeedRbtn(true);
		setIsNeedDbtn(true);
		setIsNeedRefresh(true);
		setDeleteprompt(getString(R.string.agentorder_delete_prompt));
	}

	@Override
	protected void getdetailData() {
		new CFDetailProvider(this, handler, CFRequester.ORDER).getDetail("getOrderDetail", funInfo, id());
	}

	@Override
	protected void deleteDetal() {
		new CFDetailProvider(this, handler, CFRequester.ORDER).delete("deleteOrder", funInfo, id());
	}

	private String id() {
		return getIntent().getStringExtra("id");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.title_editBtn) {
			super.onClick(v);
			return;
		}
		// With canCopy the menu offers edit and copy, otherwise edit only, so which is 0 or 1.
		String[] items = getIntent().getBooleanExtra("canCopy", false)
				? new String[] { getString(R.string.edit), getString(R.string.copy) } : new String[] { getString(R.string.edit) };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(OrderDetailActivity.this, AgentOrderEditActivity.class);
				// The editor gets funInfo under "funcinfo", not under the "funInfo" key this
				// screen reads.
				i.putExtra("funcinfo", funInfo);
				i.putExtra("objid", id());
				// which 0 is edit (isedit true, createtype "5"); 1 is copy (isedit false,
				// createtype "2").
				i.putExtra("isedit", which == 0);
				i.putExtra("createtype", which == 0 ? "5" : "2");
				startActivityForResult(i, 1);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is only forwarded to the list when this screen closes; the detail itself is
		// not reloaded here.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 1 with delok TRUE ends the screen with RESULT_OK; other messages, including a
		// failed deletion, go to the base class.
		if (msg.what == 1 && Boolean.TRUE.equals(((Map) msg.obj).get("delok"))) {
			progressDlg.dismiss();
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.handleMessage(msg);
	}
}
