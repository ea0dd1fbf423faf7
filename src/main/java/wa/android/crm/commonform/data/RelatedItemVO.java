package wa.android.crm.commonform.data;

/**
 * The form's RelatedItemVO, read from its reply map like the libs one.
 */
public class RelatedItemVO extends wa.android.libs.commonform.data.RelatedItemVO {
}
