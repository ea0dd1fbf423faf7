/*
 * Reuses the customer form for a service order. After a save, it returns a result to the caller
 * and closes.
 */
package wa.android.crm.serviceorder.activity;

import java.util.Map;

import wa.android.crm.customer.activity.CustomerNewFormActivity;

/**
 * The form of a service order (type 7), new from the list or edited from its detail. A new one,
 * once saved, goes back to the list, which reloads.
 */
public class ServiceOrderNewFormActivity extends CustomerNewFormActivity {
	@Override
	protected void saveSucess(Map<?, ?> map) {
		super.saveSucess(map);
		// This check skips the result and finish when the base save handling has already closed
		// the screen.
		if (!isFinishing()) {
			// RESULT_FIRST_USER is the signal the list answers by reloading.
			setResult(RESULT_FIRST_USER);
			finish();
		}
	}
}
