/*
 * Shows a body line's fields as name and value rows read from the intent.
 */
package wa.android.crm.commonform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ChildRowVO;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;

/**
 * The fields of a body line of a detail (extra "childlist"), under the title "titleStr".
 */
public class CFDetailChildDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_alertornotify);
		((TextView) findViewById(R.id.messagedetail_title)).setText(getIntent().getStringExtra("titleStr"));
		findViewById(R.id.messagedetail_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WAGroupView group = new WAGroupView(this);
		// The extra is cast unchecked to a list of ChildRowVO.
		for (ChildRowVO child : (List<ChildRowVO>) getIntent().getSerializableExtra("childlist")) {
			NameValueView row = new NameValueView(this);
			// Item 0's first value is the name and item 1's first value is the value, so each
			// child needs two items, each with a value.
			row.setValue(child.getItem().get(0).getValue().get(0), child.getItem().get(1).getValue().get(0));
			group.addRow(row);
		}
		WAPanelView panel = new WAPanelView(this);
		panel.addGroup(group);
		((ScrollView) findViewById(R.id.messagedetail_detailContentScrollView)).addView(panel);
	}
}
