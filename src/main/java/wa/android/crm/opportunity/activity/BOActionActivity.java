/*
 * Shows one row per input the action type needs and sends each tapped row to
 * BOActionReferActivity, using the row index as the request code. The returned item is kept in the
 * matching slot of picked. inputs, rows and picked are parallel lists indexed by row, and inputs
 * maps a row to an index into REFERS and the label array. Submit refuses while any slot is empty,
 * then posts through BOActionProvider. The handler finishes with RESULT_OK on code 3 and otherwise
 * shows the refusal text or a network error.
 */
package wa.android.crm.opportunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOReferItem;
import wa.android.crm.opportunity.dataprovider.BOActionProvider;

/**
 * An action of an opportunity (extras "boaction", "BOid") that takes inputs: a value for each
 * input the action needs (picked in BOActionReferActivity) and a note; submitting it returns
 * RESULT_OK, so the detail reloads.
 */
public class BOActionActivity extends BaseActivity {
	/** the refer types of the inputs, labelled by R.array.bo_action_inputs */
	private static final String[] REFERS = { "nextStage", "successType", "dropReason", "dropOBJ" };
	private BOAction action;
	private String id;
	/**
	 * For each row, the index into REFERS and into bo_action_inputs; for example, "shutFailed"
	 * gives [2, 3].
	 */
	private final List<Integer> inputs = new ArrayList<Integer>();
	private final List<NameValueView> rows = new ArrayList<NameValueView>();
	/**
	 * One slot per row, null until a value is picked; submit checks every slot.
	 */
	private final List<BOReferItem> picked = new ArrayList<BOReferItem>();
	private EditText memo;
	protected Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bo_action);
		action = (BOAction) getIntent().getSerializableExtra("boaction");
		id = getIntent().getStringExtra("BOid");
		((TextView) findViewById(R.id.tasktitlepanel_titleTextView)).setText(action.getName());
		findViewById(R.id.tasktitlepanel_leftBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button submit = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		submit.setText(R.string.submit);
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		memo = (EditText) findViewById(R.id.bo_action_memo);
		// Types other than the three listed add no inputs. No rows then show, and submit goes
		// straight to the provider with an empty list.
		String type = action.getType();
		if (type.equals("doPromote")) {
			inputs.add(0);
		} else if (type.equals("shutSuccess")) {
			inputs.add(1);
		} else if (type.equals("shutFailed")) {
			inputs.add(2);
			inputs.add(3);
		}
		ViewGroup panel = (ViewGroup) findViewById(R.id.bo_action_inputs);
		for (int i = 0; i < inputs.size(); i++) {
			// The row index is captured, not the input kind, because it is the request code that
			// onActivityResult uses to find the slot.
			final int input = i;
			NameValueView row = new NameValueView(this);
			row.setValue(label(i), getString(R.string.bo_action_pick));
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent refer = new Intent(BOActionActivity.this, BOActionReferActivity.class);
					refer.putExtra("BOid", id);
					refer.putExtra("BOAtype", REFERS[inputs.get(input)]);
					refer.putExtra("title", label(input));
					startActivityForResult(refer, input);
				}
			});
			panel.addView(row);
			rows.add(row);
			// Keeps picked the same length as rows, so every request code indexes a valid slot.
			picked.add(null);
		}
		progress.setMessage(getString(R.string.Loading));
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progress.dismiss();
				// The codes match BOActionProvider's constructor: 3 means done, 10 means refused,
				// and anything else falls to the network message.
				if (msg.what == 3) {
					setResult(RESULT_OK);
					finish();
				} else if (msg.what == 10) {
					// Only the first refusal message is shown.
					toastMsg(((ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception")).getFlagmessageList().get(0));
				} else {
					toastMsg(R.string.network_error);
				}
			}
		};
	}

	/**
	 * Maps a row to its label through inputs; for example, row 1 of "shutFailed" reads array entry
	 * 3.
	 */
	private String label(int input) {
		return getResources().getStringArray(R.array.bo_action_inputs)[inputs.get(input)];
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the slot and the row text unchanged.
		if (resultCode == RESULT_OK) {
			BOReferItem item = (BOReferItem) data.getSerializableExtra("item");
			// The refer type is stamped from the row, so the submitted item says which input it
			// fills.
			item.setType(REFERS[inputs.get(requestCode)]);
			picked.set(requestCode, item);
			rows.get(requestCode).setValue(label(requestCode), item.getName());
		}
	}

	private void submit() {
		for (int i = 0; i < picked.size(); i++) {
			// The first empty slot stops the submit and names its input in the toast.
			if (picked.get(i) == null) {
				toastMsg(getString(R.string.bo_action_pick) + label(i));
				return;
			}
		}
		progress.show();
		// The note is trimmed, and the date is the device's current day as zero-padded
		// year-month-day.
		provider().submitBOAction(id, action, picked, memo.getText().toString().trim(),
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/**
	 * Each submit creates a fresh provider bound to the activity's handler.
	 */
	protected BOActionProvider provider() {
		return new BOActionProvider(this, handler);
	}
}
