/*
 * Holds one form group's field views in a vertical, framed LinearLayout and remembers whether the
 * group is a header group. It lets callers find field views by item key among its direct children.
 */
package wa.android.libs.commonform;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * A framed group of field views, of the header or of a body line.
 */
public class CommonFormGroupView extends LinearLayout {
	/**
	 * Fixed at construction; CommonFormLayout passes true for header groups and false for body
	 * lines.
	 */
	private final boolean header;

	public CommonFormGroupView(Context context, boolean header) {
		super(context);
		this.header = header;
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.groupview_bg);
	}

	public boolean isIsheaderGroupView() {
		return header;
	}

	/**
	 * Scans only the direct children and skips any child that is not an AbsCommonFormView. Several
	 * views can share a key, and all of them are returned in child order.
	 */
	public List<AbsCommonFormView> findViewsByItemKey(String key) {
		List<AbsCommonFormView> views = new ArrayList<AbsCommonFormView>();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof AbsCommonFormView && key.equals(((AbsCommonFormView) v).getItemKey())) {
				views.add((AbsCommonFormView) v);
			}
		}
		return views;
	}

	/**
	 * Returns the first match in child order, or null when none matches.
	 */
	public AbsCommonFormView findViewByItemKey(String key) {
		List<AbsCommonFormView> views = findViewsByItemKey(key);
		return views.isEmpty() ? null : views.get(0);
	}
}
