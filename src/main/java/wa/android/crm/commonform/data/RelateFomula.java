package wa.android.crm.commonform.data;

/**
 * The form's RelateFomula, read from its reply map like the libs one.
 */
public class RelateFomula extends wa.android.libs.commonform.data.RelateFomula {
}
