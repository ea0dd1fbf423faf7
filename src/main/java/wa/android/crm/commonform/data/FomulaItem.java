package wa.android.crm.commonform.data;

/**
 * The form's FomulaItem, read from its reply map like the libs one.
 */
public class FomulaItem extends wa.android.libs.commonform.data.FomulaItem {
}
