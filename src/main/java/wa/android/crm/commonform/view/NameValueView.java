/*
 * A horizontal name/value row that inflates a layout into itself and looks up its two TextViews.
 * Subclasses pass their own layout, which must hold row_name and row_value.
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.crm.R;

/**
 * A row of a group: a grey name on the left and its value beside it.
 */
public class NameValueView extends LinearLayout {
	protected TextView nameView;
	protected TextView valueView;

	public NameValueView(Context context) {
		this(context, R.layout.row_namevalue);
	}

	/**
	 * layout holds the TextViews row_name and row_value.
	 */
	protected NameValueView(Context context, int layout) {
		super(context);
		// Padding is 12 dp across and 10 dp down, turned into pixels by the density; a density of
		// 2 gives 24 and 20 px.
		float dp = getResources().getDisplayMetrics().density;
		setPadding((int) (12 * dp), (int) (10 * dp), (int) (12 * dp), (int) (10 * dp));
		setGravity(Gravity.CENTER_VERTICAL);
		// Attaches the layout's views to this row, so the lookups below find them.
		inflate(context, layout, this);
		nameView = (TextView) findViewById(R.id.row_name);
		valueView = (TextView) findViewById(R.id.row_value);
	}

	public void setValue(String name, String value) {
		nameView.setText(name);
		valueView.setText(value);
	}

	/**
	 * The value's TextView (it holds the value as a plain String).
	 */
	public TextView getValueView() {
		return valueView;
	}

	public void setValueColor(int color) {
		valueView.setTextColor(color);
	}
}
