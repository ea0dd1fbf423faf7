package wa.android.crm.commonform.data;

/**
 * The form's ItemCollectVO, read from its reply map like the libs one.
 */
public class ItemCollectVO extends wa.android.libs.commonform.data.ItemCollectVO {
}
