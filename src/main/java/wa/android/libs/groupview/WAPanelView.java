/*
 * Stacks groups vertically with 8dp side padding, 10dp bottom padding and a 10dp gap above each
 * group, all scaled by the screen density, e.g. 20 px at density 2.
 */
package wa.android.libs.groupview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A detail page: groups one under another.
 */
public class WAPanelView extends LinearLayout {
	public WAPanelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		float dp = getResources().getDisplayMetrics().density;
		setPadding((int) (8 * dp), 0, (int) (8 * dp), (int) (10 * dp));
	}

	/**
	 * Adds the group below the others; the group then has LinearLayout.LayoutParams.
	 */
	public void addGroup(WAGroupView group) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
		addView(group, params);
	}

	/**
	 * A group without rows shows its title only.
	 */
	public void addGroupWithOutRow(WAGroupView group) {
		// Adds the group exactly as addGroup does; what shows is up to the group itself.
		addGroup(group);
	}
}
