package wa.android.libs.commonform.data;

/**
 * A downloaded attachment of a detail.
 */
public class Attachment extends wa.android.nc631.message.data.Attachment {
}
