/*
 * Builds one label and one editable name for each object to create. On submit it copies the
 * trimmed names into the objects and sends them with the lead id and the function info. One
 * handler takes the reply: 102 ends with RESULT_OK, -1 shows the server's reason, and anything
 * else shows a network error. The left button leaves with no result.
 */
package wa.android.crm.lead.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.lead.data.TransObjectVO;
import wa.android.crm.lead.dataprovider.getTransObjectProvider;

/**
 * Turns a lead ("objectId") into the objects picked ("transObjs"): a name for each, filled from the
 * lead's company ("vcompany") or, for a contact, its name ("vname"); submitting creates them and
 * returns RESULT_OK, so the lead's detail reloads.
 */
public class LeadTransObjectActivity extends BaseActivity {
	/**
	 * The name fields are kept in the same order as the objects, so index i in each list belongs
	 * together.
	 */
	private final List<EditText> names = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead_trans);
		final ArrayList<TransObjectVO> objs = (ArrayList<TransObjectVO>) getIntent().getSerializableExtra("transObjs");
		final String id = getIntent().getStringExtra("objectId");
		final FunInfoVO funInfo = (FunInfoVO) getIntent().getSerializableExtra("funcinfo");
		((TextView) findViewById(R.id.tasktitlepanel_titleTextView)).setText(R.string.leadtranslate);
		findViewById(R.id.tasktitlepanel_leftBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ViewGroup panel = (ViewGroup) findViewById(R.id.lead_trans_objects);
		String[] labels = getResources().getStringArray(R.array.lead_trans_type);
		for (TransObjectVO obj : objs) {
			TextView label = new TextView(this);
			// Types "1" to "3" pick labels 0 to 2, so type "2" gives labels[1].
			label.setText(labels[Integer.parseInt(obj.getType()) - 1]);
			panel.addView(label);
			EditText name = new EditText(this);
			name.setSingleLine();
			// Type "2" starts with the lead's "vname"; every other type starts with "vcompany".
			name.setText(getIntent().getStringExtra("2".equals(obj.getType()) ? "vname" : "vcompany"));
			panel.addView(name);
			names.add(name);
		}
		progress.setMessage(getString(R.string.Loading));
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The progress dialog shown on submit is hidden on every reply.
				progress.dismiss();
				if (msg.what == 102) {
					setResult(RESULT_OK);
					finish();
				} else if (msg.what == -1) {
					toastMsg((String) msg.obj);
				} else {
					toastMsg(R.string.network_error);
				}
			}
		};
		Button submit = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		submit.setText(R.string.submit);
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (int i = 0; i < objs.size(); i++) {
					// Trimmed, so a name made only of spaces is sent as empty.
					objs.get(i).setName(names.get(i).getText().toString().trim());
				}
				progress.show();
				// The same object list that came from the intent is sent, now carrying the names.
				new getTransObjectProvider(LeadTransObjectActivity.this, handler).transObject(id, funInfo, objs);
			}
		});
	}
}
