package wa.android.libs.commonform.data;

/**
 * The failures of a reply, as the form providers report them.
 */
public class ExceptionEncapsulationVO extends wa.android.crm.commonform.data.ExceptionEncapsulationVO {
}
