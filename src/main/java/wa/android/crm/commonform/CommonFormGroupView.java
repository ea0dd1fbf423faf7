/*
 * A vertical group of form field views with a background; its header flag tells header groups
 * apart from body-line groups.
 */
package wa.android.crm.commonform;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import wa.android.crm.R;
import wa.android.crm.commonform.view.AbsCommonFormView;

/**
 * A framed group of field views, of the header or of a body line.
 */
public class CommonFormGroupView extends LinearLayout {
	/**
	 * True when the group was built for position "1".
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
	 * The field of the key, or null.
	 */
	public AbsCommonFormView findViewByItemKey(String key) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Only direct children are searched, and the first match wins; key must not be null.
			if (v instanceof AbsCommonFormView && key.equals(((AbsCommonFormView) v).getItemKey())) {
				return (AbsCommonFormView) v;
			}
		}
		return null;
	}
}
