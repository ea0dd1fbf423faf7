package wa.android.crm.commonform.data;

/**
 * The form's ReferToItemVO, read from its reply map like the libs one.
 */
public class ReferToItemVO extends wa.android.libs.commonform.data.ReferToItemVO {
}
