/*
 * Wraps a starting field value in a MapVO. The setters write into its map m, and the getters read
 * the same keys back through s(), so a value that is set reads back from the same key.
 */
package wa.android.crm.commonform.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A value a form starts with: the field, its value (a refer's key) and the text shown.
 */
public class ItemInitValueVO extends MapVO {
	public String getItemkey() {
		return s("itemkey");
	}

	public void setItemkey(String itemkey) {
		m.put("itemkey", itemkey);
	}

	public String getRealvalue() {
		return s("realvalue");
	}

	public void setRealvalue(String realvalue) {
		m.put("realvalue", realvalue);
	}

	public String getShowValue() {
		return s("showvalue");
	}

	public void setShowValue(String showvalue) {
		m.put("showvalue", showvalue);
	}
}
