/*
 * Adds to the libs field value the field's item key and a way to write the value as a request
 * item.
 */
package wa.android.crm.commonform.filed;

import wa.android.common.network.WAParValueVO;

/**
 * The value a form field holds, as it is submitted: an item of the field's key.
 */
public abstract class AbsFieldValue extends wa.android.libs.commonform.filed.AbsFieldValue {
	public final String key;

	public AbsFieldValue(String itemkey) {
		key = itemkey;
	}

	public abstract WAParValueVO toWAParameter();
}
