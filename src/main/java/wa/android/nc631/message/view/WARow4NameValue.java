/*
 * Adds nothing to NameValueView but a constructor that takes only the context.
 */
package wa.android.nc631.message.view;

import android.content.Context;

import wa.android.crm.commonform.view.NameValueView;

/**
 * A name/value row of a message's child row.
 */
public class WARow4NameValue extends NameValueView {
	public WARow4NameValue(Context context) {
		super(context);
	}
}
