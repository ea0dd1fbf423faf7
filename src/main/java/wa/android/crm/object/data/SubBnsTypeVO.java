/*
 * Exposes the id and name of one entry of a sub business type reply list.
 */
package wa.android.crm.object.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A sub business type of an object type: id and name.
 */
public class SubBnsTypeVO extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getName() {
		return s("name");
	}
}
