/*
 * A serializable name/type pair, so an action can travel in an Intent extra, as BOActionActivity
 * reads it under "boaction". type selects the inputs the action needs.
 */
package wa.android.crm.opportunity.data;

import java.io.Serializable;

/**
 * An action offered on an object or a list: its type (for example "duplicatecheck") and its name.
 */
public class BOAction implements Serializable {
	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
