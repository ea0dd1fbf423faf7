/*
 * Drives a three-step exchange with the providers through one handler. load fetches the record
 * detail; its arrival (code 0) shows it and asks for the record's actions, and their arrival (code
 * 7) shows the right button only when there are any. Picking an action submits it, and success
 * (code 8) marks the result RESULT_OK and calls load again, which fetches both the detail and the
 * action list anew. The intent supplies the object id, the record, its related kind and the main
 * function info used by every request.
 */
package wa.android.crm.object.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.MORDetailActionProvider;
import wa.android.crm.object.dataprovider.MORDetailProvider;
import wa.android.crm.object.dataprovider.MORDetailSubmitActionProvider;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;

/**
 * The detail of a related record ("noMarObject", "item") of an object ("objectid") and the actions
 * it offers, in the title's right button; an action run reloads the detail and makes the result
 * RESULT_OK, so the object's detail reloads too.
 */
public class MORDetailActivity extends CFDetailActivity {
	private NoMajorVO record;
	private RelateShowItem item;
	private FunInfoVO mainFunc;
	private List<BOAction> actions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created before initialViews and load, so every provider built afterwards
		// gets this one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDlg.dismiss();
				switch (msg.what) {
				case 0:
					updateUI((Map) msg.obj);
					// The dialog was dismissed above; it shows again while the action list is
					// fetched.
					progressDlg.show();
					new MORDetailActionProvider(MORDetailActivity.this, handler).getROActionList(objectid, record.getId(), item, mainFunc);
					break;
				case 7:
					actions = ((BOActionList) ((Map) msg.obj).get("actionlist")).getActionlist();
					// With no actions the button stays hidden, so the picker never opens on an
					// empty list.
					editBtn.setVisibility(actions.isEmpty() ? View.INVISIBLE : View.VISIBLE);
					break;
				case 8:
					setResult(RESULT_OK);
					// Reloading after an action also refetches the actions, which may have
					// changed.
					load();
					break;
				case 4:
					toastMsg(((ExceptionEncapsulationVO) ((Map) msg.obj).get("exception")).getMessageList().get(0));
					break;
				case 5:
					toastMsg(((ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception")).getFlagmessageList().get(0));
					break;
				// A network failure also replaces the content with the no-data view.
				case -10:
					toastMsg(R.string.network_error);
					showNoDataView();
					break;
				}
			}
		};
		initialViews();
		// the record has no object type of its own: no type's buttons are added to it
		objectType = "0";
		objectid = getIntent().getStringExtra("objectid");
		record = (NoMajorVO) getIntent().getSerializableExtra("noMarObject");
		item = (RelateShowItem) getIntent().getSerializableExtra("item");
		mainFunc = (FunInfoVO) getIntent().getSerializableExtra("mainFunc");
		// Without a "mainFunc" extra an empty function info is sent, so the requests never get
		// null there.
		if (mainFunc == null) {
			mainFunc = new FunInfoVO();
		}
		((TextView) findViewById(R.id.objdetail_title)).setText(getIntent().getStringExtra("title"));
		// Hidden until the action list arrives; a hidden button takes no taps, so actions is set
		// whenever the click below runs.
		editBtn.setVisibility(View.INVISIBLE);
		editBtn.setText("");
		editBtn.setBackgroundResource(R.drawable.nav_ic_more_norm);
		editBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog lists the action names in list order, so which indexes the same
				// action whose type is submitted.
				String[] names = new String[actions.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = actions.get(i).getName();
				}
				new AlertDialog.Builder(MORDetailActivity.this).setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						progressDlg.show();
						new MORDetailSubmitActionProvider(MORDetailActivity.this, handler).submitAction(objectid, record.getId(),
								actions.get(which).getType(), null, item, mainFunc);
					}
				}).setNegativeButton(R.string.cancel, null).show();
			}
		});
		load();
	}

	/**
	 * Shows the progress dialog and asks for the detail with the "getROObjectDetail" call; the
	 * reply arrives at the handler as code 0.
	 */
	private void load() {
		progressDlg.show();
		new MORDetailProvider(this, handler).getCFDetail(record, item, "getROObjectDetail");
	}
}
