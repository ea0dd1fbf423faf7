/*
 * Lays out up to two cells side by side, each inflated from olrow_cell and wired with its own add
 * and open listeners. The two-kind constructor first delegates to the one-kind constructor, which
 * sets the weight sum and adds the left cell, and then appends the second cell. Cells therefore
 * always appear left, then right.
 */
package wa.android.crm.object.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.crm.R;

/**
 * A row of the related grid of a detail: two kinds of related records side by side, each with its
 * name, count and, where it may be added to, a "+" button; a tap on a kind opens its records.
 */
public class OLRowViewForNewUE extends LinearLayout {
	public OLRowViewForNewUE(Context context, AttributeSet attrs, String name1, String num1, OnClickListener add1, boolean hasAdd1, String name2,
			String num2, OnClickListener add2, boolean hasAdd2, OnClickListener click1, OnClickListener click2) {
		this(context, attrs, name1, num1, add1, hasAdd1, click1);
		addCell(name2, num2, add2, hasAdd2, click2);
	}

	/**
	 * A row of one kind; the right half stays empty.
	 */
	public OLRowViewForNewUE(Context context, AttributeSet attrs, String name, String num, OnClickListener add, boolean hasAdd, OnClickListener click) {
		super(context, attrs);
		// Fixing the weight sum at 2 keeps a single cell to its weighted share instead of the
		// whole row.
		setWeightSum(2);
		addCell(name, num, add, hasAdd, click);
	}

	private void addCell(String name, String num, OnClickListener add, boolean hasAdd, OnClickListener click) {
		// Inflating with attachToRoot false keeps the cell's layout params resolved against this
		// row; the cell is then added explicitly at the end.
		View cell = LayoutInflater.from(getContext()).inflate(R.layout.olrow_cell, this, false);
		((TextView) cell.findViewById(R.id.olrow_name)).setText(name);
		((TextView) cell.findViewById(R.id.olrow_num)).setText(num);
		View addBtn = cell.findViewById(R.id.olrow_add);
		// INVISIBLE rather than GONE keeps the button's space, so cells with and without a "+"
		// line up. The listener is attached either way.
		addBtn.setVisibility(hasAdd ? VISIBLE : INVISIBLE);
		addBtn.setOnClickListener(add);
		cell.setOnClickListener(click);
		addView(cell);
	}
}
