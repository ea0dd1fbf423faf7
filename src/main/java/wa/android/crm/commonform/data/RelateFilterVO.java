/*
 * Reads a refer field's filter from its reply map: the field key, plus two lists of crm
 * FomulaItems read by key. The first list holds the fields that must be filled, the second the
 * fields the list is filtered by.
 */
package wa.android.crm.commonform.data;

import java.util.ArrayList;

import wa.android.libs.commonform.data.MapVO;

/**
 * The filter of a refer field (itemkey): fields that must hold a value before its picker opens,
 * and the fields (or fixed values) its list is filtered by.
 */
public class RelateFilterVO extends MapVO {
	public String getItemKey() {
		return s("itemkey");
	}

	public ArrayList<FomulaItem> getNecessaryList() {
		return list("necessarylist", FomulaItem.class);
	}

	public ArrayList<FomulaItem> getEffectList() {
		return list("effectlist", FomulaItem.class);
	}
}
