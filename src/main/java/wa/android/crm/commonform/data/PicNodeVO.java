/*
 * Exposes one relation picture node, reading its id and name by key from its reply map.
 */
package wa.android.crm.commonform.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A node of a relation picture: the object's id and name.
 */
public class PicNodeVO extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getName() {
		return s("name");
	}
}
