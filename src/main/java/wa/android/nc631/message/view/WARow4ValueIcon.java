/*
 * A horizontal row inflated from row_valueicon into itself and padded in dp; its value text is the
 * only part setValue changes.
 */
package wa.android.nc631.message.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.crm.R;

/**
 * A row of a message's list: its text and an arrow.
 */
public class WARow4ValueIcon extends LinearLayout {
	private TextView valueView;

	public WARow4ValueIcon(Context context) {
		super(context);
		float dp = getResources().getDisplayMetrics().density;
		setPadding((int) (12 * dp), (int) (10 * dp), (int) (12 * dp), (int) (10 * dp));
		setGravity(Gravity.CENTER_VERTICAL);
		// inflate attaches the layout to this view, so findViewById on the next line finds
		// row_value inside it; the inflate must come first.
		inflate(context, R.layout.row_valueicon, this);
		valueView = (TextView) findViewById(R.id.row_value);
	}

	public void setValue(String value) {
		valueView.setText(value);
	}
}
