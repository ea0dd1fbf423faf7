/*
 * Setters write into the map toParValue sends; the related list lives in a field outside that map.
 */
package wa.android.libs.commonform.data;

import java.util.List;

/**
 * A formula to compute: the edited field, its value and position, and the fields it reads.
 */
public class SubmitFomulaVO extends MapVO {
	/**
	 * Null until set; it must be set before submitFomula, which adds all its entries.
	 */
	private List<RelateFomula> relatefomulalist;

	public void setItemkey(String itemkey) {
		m.put("itemkey", itemkey);
	}

	public void setItemvalue(String itemvalue) {
		m.put("itemvalue", itemvalue);
	}

	public void setPosition(String position) {
		m.put("position", position);
	}

	public List<RelateFomula> getRelatefomulalist() {
		return relatefomulalist;
	}

	public void setRelatefomulalist(List<RelateFomula> relatefomulalist) {
		this.relatefomulalist = relatefomulalist;
	}
}
