package wa.android.crm.attachment.view;

/**
 * Opens a downloaded attachment of a detail with the app that views its file type.
 */
public class OnAttachmentOpenedActions extends wa.android.nc631.message.view.OnAttachmentOpenedActions {
}
