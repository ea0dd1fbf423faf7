/*
 * Field views call this with the new text and the field's formula and position; the field views
 * shown pass false for isdelete.
 */
package wa.android.libs.commonform.view;

import wa.android.libs.commonform.data.ResFomulaVO;

/**
 * The host of a form computes a field's formula when the field is edited.
 */
public interface SubmitFomulaInterface {
	void handleEditTextChange(String text, ResFomulaVO resFomulaVO, String position, boolean isdelete);
}
