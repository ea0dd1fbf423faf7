/*
 * Overrides the libs formula only so that "relatefomulalist" comes back as crm FomulaItems.
 */
package wa.android.crm.commonform.data;

import java.util.List;

/**
 * The formula of a field: the fields sent with it, and the fields that must hold a value first.
 */
public class ResFomulaVO extends wa.android.libs.commonform.data.ResFomulaVO {
	@SuppressWarnings("rawtypes")
	@Override
	public List getRelatefomulalist() {
		return list("relatefomulalist", FomulaItem.class);
	}
}
