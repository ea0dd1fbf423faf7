/*
 * Adapts picked-value items to the platform's one-line list rows, writing each item's name into
 * its row.
 */
package wa.android.crm.opportunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.opportunity.data.BOReferItem;

/**
 * Rows of values to pick from, one name a row; an item's id is its position.
 */
public class BOActionReferAdapter extends ArrayAdapter<BOReferItem> {
	public BOActionReferAdapter(Context context, List<BOReferItem> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The parent builds or reuses the TextView and fills it with the item's toString, so the
		// text is replaced with the name afterwards.
		TextView row = (TextView) super.getView(position, view, parent);
		row.setText(getItem(position).getName());
		return row;
	}
}
