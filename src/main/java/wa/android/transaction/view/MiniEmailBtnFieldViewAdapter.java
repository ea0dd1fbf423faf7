/*
 * Supplies the items of a MiniEmailBtnFieldView. Subclasses build each item's view from the shared
 * list, and notifyDataSetChanged asks the field to lay itself out again.
 */
package wa.android.transaction.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The items of a MiniEmailBtnFieldView, each shown as a Button; the first and the last stay.
 */
public abstract class MiniEmailBtnFieldViewAdapter<T> {
	final List<T> arrayList;
	MiniEmailBtnFieldView btnFieldView;

	public MiniEmailBtnFieldViewAdapter(List<T> arrayList) {
		// Keeps the caller's list itself, so the caller's later changes show at the next layout.
		this.arrayList = arrayList;
	}

	public int getCount() {
		return arrayList.size();
	}

	/** the Button of the item at the position */
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/** lays the field out again from the items */
	public void notifyDataSetChanged() {
		btnFieldView.notifyDataSetChanged();
	}
}
