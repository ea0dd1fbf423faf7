/*
 * Reads a field's formula; both list getters return an empty list rather than null when the key is
 * absent.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The formula of a field: the fields sent with it, and the fields that must hold a value first.
 */
public class ResFomulaVO extends MapVO {
	public String getItemkey() {
		return s("itemkey");
	}

	public List getRelatefomulalist() {
		return list("relatefomulalist", FomulaItem.class);
	}

	public List<String> getEffectlist() {
		List<String> l = (List<String>) m.get("effectlist");
		return l == null ? new ArrayList<String>() : l;
	}
}
