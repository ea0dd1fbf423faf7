/*
 * Holds the value picked for one action input. BOActionActivity stamps its refer type before the
 * item is sent in the referitemlist group.
 */
package wa.android.crm.opportunity.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A value picked for an action's input: id and name, and the input it fills (its refer type,
 * such as "nextStage").
 */
public class BOReferItem extends MapVO {
	public String getId() {
		return s("id");
	}

	public void setId(String id) {
		m.put("id", id);
	}

	public String getName() {
		return s("name");
	}

	public void setName(String name) {
		m.put("name", name);
	}

	public void setType(String type) {
		m.put("type", type);
	}
}
