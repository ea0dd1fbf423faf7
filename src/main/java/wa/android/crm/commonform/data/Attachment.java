package wa.android.crm.commonform.data;

/**
 * A downloaded attachment of a detail (reply key "attment").
 */
public class Attachment extends wa.android.nc631.message.data.Attachment {
}
