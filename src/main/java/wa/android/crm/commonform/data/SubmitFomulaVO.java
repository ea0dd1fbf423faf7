/*
 * Narrows the libs formula to crm types in name only; the setter hands the list straight to the
 * parent, unchanged.
 */
package wa.android.crm.commonform.data;

import java.util.List;

/**
 * A formula to compute: the edited field, its value and position, and the fields it reads.
 */
public class SubmitFomulaVO extends wa.android.libs.commonform.data.SubmitFomulaVO {
	/**
	 * relatefomulalist: crm RelateFomulas.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void setRelatefomulalist(List relatefomulalist) {
		super.setRelatefomulalist(relatefomulalist);
	}
}
