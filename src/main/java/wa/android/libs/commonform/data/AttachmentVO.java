package wa.android.libs.commonform.data;

/**
 * An attachment row of a detail.
 */
public class AttachmentVO extends wa.android.nc631.message.data.AttachmentVO {
}
