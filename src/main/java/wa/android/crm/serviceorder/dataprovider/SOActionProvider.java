/*
 * Reuses the opportunity action request and changes only the action type sent.
 */
package wa.android.crm.serviceorder.dataprovider;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.opportunity.dataprovider.BOActionProvider;

/**
 * Submits an action of a service order, as {@link BOActionProvider} does for an opportunity.
 */
public class SOActionProvider extends BOActionProvider {
	public SOActionProvider(BaseActivity context, Handler handler) {
		super(context, handler);
		// This is set after super returns, so it replaces whatever value the base constructor
		// left.
		actionType = "submitSOAction";
	}
}
