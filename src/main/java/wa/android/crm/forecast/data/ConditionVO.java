/*
 * A query condition filled only through setters: a refer code in type and the chosen ids, both
 * stored as given.
 */
package wa.android.crm.forecast.data;

import java.util.ArrayList;

/**
 * A forecast condition as a query sends it: the refer code and the chosen ids (none for any).
 */
public class ConditionVO {
	private String type;
	private ArrayList<String> ids;

	public void setType(String type) {
		this.type = type;
	}

	public void setIds(ArrayList<String> ids) {
		this.ids = ids;
	}
}
