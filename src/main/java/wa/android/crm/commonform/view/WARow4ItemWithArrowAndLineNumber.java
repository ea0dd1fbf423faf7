/*
 * A summary row for a body line: a number of fixed width, a weighted column of values grouped into
 * lines, and a ">" arrow that setGone hides.
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.R;

/**
 * The summary of a body line: its number, its values laid out so many to a line as the style
 * says, and an arrow telling that a tap opens the line.
 */
public class WARow4ItemWithArrowAndLineNumber extends LinearLayout {
	private final TextView numView;
	private final LinearLayout valuesView;
	private final TextView arrowView;

	public WARow4ItemWithArrowAndLineNumber(Context context) {
		super(context);
		float dp = getResources().getDisplayMetrics().density;
		setPadding((int) (12 * dp), (int) (10 * dp), (int) (12 * dp), (int) (10 * dp));
		setGravity(Gravity.CENTER_VERTICAL);
		numView = text(context);
		// The number column is 28 dp wide, so the value columns start at the same place in every
		// row.
		addView(numView, new LayoutParams((int) (28 * dp), LayoutParams.WRAP_CONTENT));
		valuesView = new LinearLayout(context);
		valuesView.setOrientation(VERTICAL);
		// Width 0 with weight 1 lets the values take all the space the number and the arrow leave.
		addView(valuesView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		arrowView = text(context);
		arrowView.setText(">");
		addView(arrowView);
	}

	private static TextView text(Context context) {
		TextView view = new TextView(context);
		view.setTextColor(context.getResources().getColor(R.color.text));
		return view;
	}

	/**
	 * Lays the values out style to a line (at least one).
	 */
	public void setValuesForStyle(int style, List<String> values) {
		// Calling this again replaces the earlier values rather than adding to them.
		valuesView.removeAllViews();
		LinearLayout line = null;
		for (int i = 0; i < values.size(); i++) {
			// A new line starts every style values, and a style of 0 or less counts as 1. Style 2
			// with 5 values gives lines of 2, 2 and 1. Index 0 always starts a line, so line is
			// never null when it is used.
			if (i % Math.max(style, 1) == 0) {
				line = new LinearLayout(getContext());
				valuesView.addView(line);
			}
			TextView value = text(getContext());
			value.setText(values.get(i));
			line.addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setNum(String num) {
		numView.setText(num);
	}

	/**
	 * Hides the arrow: the line opens nothing.
	 */
	public void setGone() {
		arrowView.setVisibility(GONE);
	}
}
