/*
 * The callback through which a field hands its new value to the form's formula work.
 */
package wa.android.crm.commonform.view;

/**
 * The host of a form computes the formulas of a field when the field is edited.
 */
public interface SubmitFomulaInterface {
	void handleEditTextChange(String textStr, String itemKey, String position, boolean isdelete);
}
