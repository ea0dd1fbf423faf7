/*
 * setTitle shows the title, and addRow appends a row below the others, with a divider before every
 * row but the first.
 */
package wa.android.libs.groupview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.crm.R;

/**
 * A titled group of rows in a framed box, one line between rows. The box shows once it has a
 * row.
 */
public class WAGroupView extends LinearLayout {
	private TextView titleView;
	private LinearLayout rowsView;

	public WAGroupView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.groupview, this);
		titleView = (TextView) findViewById(R.id.groupview_title);
		rowsView = (LinearLayout) findViewById(R.id.groupview_rows);
	}

	public void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(VISIBLE);
	}

	public void addRow(View row) {
		// n rows get n − 1 dividers, e.g. three rows get two lines.
		if (rowsView.getChildCount() > 0) {
			View line = new View(getContext());
			line.setBackgroundColor(getResources().getColor(R.color.line));
			// Full width and one pixel high, in the line color.
			rowsView.addView(line, LayoutParams.MATCH_PARENT, 1);
		}
		rowsView.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowsView.setVisibility(VISIBLE);
	}
}
