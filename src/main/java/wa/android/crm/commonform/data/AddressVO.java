/*
 * Adds an id getter, read from the "id" value, to the base address record.
 */
package wa.android.crm.commonform.data;

/**
 * A place of an address level: id and name.
 */
public class AddressVO extends wa.android.libs.commonform.data.AddressVO {
	public String getId() {
		return s("id");
	}
}
