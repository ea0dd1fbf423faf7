package wa.android.libs.groupview;

/**
 * Opens a downloaded attachment with the app for its file type.
 */
public class OnAttachmentOpenedActions extends wa.android.nc631.message.view.OnAttachmentOpenedActions {
}
