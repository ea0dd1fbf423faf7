package wa.android.crm.commonform.data;

/**
 * The form's RelatedValueVO, read from its reply map like the libs one.
 */
public class RelatedValueVO extends wa.android.libs.commonform.data.RelatedValueVO {
}
