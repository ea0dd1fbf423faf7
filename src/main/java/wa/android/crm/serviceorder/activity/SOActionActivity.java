/*
 * Reuses the opportunity action screen for a service order; only the provider differs.
 */
package wa.android.crm.serviceorder.activity;

import wa.android.crm.opportunity.activity.BOActionActivity;
import wa.android.crm.opportunity.dataprovider.BOActionProvider;
import wa.android.crm.serviceorder.dataprovider.SOActionProvider;

/**
 * An action of a service order that takes inputs (moving it on to a next stage), as
 * {@link BOActionActivity} does for an opportunity.
 */
public class SOActionActivity extends BOActionActivity {
	/**
	 * The base screen sends its request through this provider, so the request type comes from
	 * SOActionProvider. handler is the base class's own field.
	 */
	@Override
	protected BOActionProvider provider() {
		return new SOActionProvider(this, handler);
	}
}
