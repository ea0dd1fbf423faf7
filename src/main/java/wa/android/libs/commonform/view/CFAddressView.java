/*
 * Reuses the edit field for addresses: a pick shows the AddressVO's name, set under the field's
 * item key, whatever the result code or level.
 */
package wa.android.libs.commonform.view;

import android.content.Context;

import wa.android.libs.commonform.data.AddressVO;
import wa.android.libs.commonform.data.ElementDataVO;

/**
 * An address field: it takes the place picked for its last level.
 */
public class CFAddressView extends CFEditView {
	public CFAddressView(Context context, ElementDataVO attr) {
		super(context, attr);
	}

	public void processResultIntent(AddressVO refer, int resultCode, int level) {
		setDefaultValue(getItemKey(), refer.getName());
	}
}
