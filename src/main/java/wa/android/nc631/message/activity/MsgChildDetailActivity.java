/*
 * Shows the ChildRowVO list from the intent as one group of name/value rows inside the detail
 * scroll view. It reuses the message detail layout and sets its own title.
 */
package wa.android.nc631.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.nc631.message.data.ChildRowVO;
import wa.android.nc631.message.view.WARow4NameValue;

/**
 * The child rows of a message row (extra "childlist"), one name/value pair each.
 */
public class MsgChildDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_alertornotify);
		((TextView) findViewById(R.id.messagedetail_title)).setText(R.string.msgChildDetail);
		findViewById(R.id.messagedetail_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unchecked cast of the Serializable extra; the caller must put a list of this package's
		// ChildRowVO under "childlist".
		List<ChildRowVO> childlist = (List<ChildRowVO>) getIntent().getSerializableExtra("childlist");
		WAPanelView panel = new WAPanelView(this);
		WAGroupView group = new WAGroupView(this);
		for (ChildRowVO child : childlist) {
			WARow4NameValue row = new WARow4NameValue(this);
			// Each child needs at least two items with non-empty value lists: the first value of
			// item 0 is the name and the first value of item 1 is the value.
			row.setValue(child.getItem().get(0).getValue().get(0), child.getItem().get(1).getValue().get(0));
			group.addRow(row);
		}
		panel.addGroup(group);
		((ScrollView) findViewById(R.id.messagedetail_detailContentScrollView)).addView(panel);
	}
}
