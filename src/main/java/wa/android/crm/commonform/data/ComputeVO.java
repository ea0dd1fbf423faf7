package wa.android.crm.commonform.data;

/**
 * The form's ComputeVO, read from its reply map like the libs one.
 */
public class ComputeVO extends wa.android.libs.commonform.data.ComputeVO {
}
