/*
 * Reads a refer field's filter lists as FomulaItems; an absent list gives an empty list, never
 * null.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;

/**
 * The filter of a refer field: fields that must hold a value before it opens, and the fields
 * (or fixed values) its list is filtered by.
 */
public class RelateFilterVO extends MapVO {
	public ArrayList<FomulaItem> getNecessaryList() {
		return list("necessarylist", FomulaItem.class);
	}

	public ArrayList<FomulaItem> getEffectList() {
		return list("effectlist", FomulaItem.class);
	}
}
