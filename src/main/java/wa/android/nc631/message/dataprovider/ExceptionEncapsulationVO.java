package wa.android.nc631.message.dataprovider;

/**
 * The message providers' failure lists.
 */
public class ExceptionEncapsulationVO extends wa.android.crm.commonform.data.ExceptionEncapsulationVO {
}
