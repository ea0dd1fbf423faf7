/*
 * Collects the field maps of WAParValueVO items into a list that WAParameterExt sends as a group
 * value.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a parameter group.
 */
public class WAParValueList {
	List<Object> items = new ArrayList<Object>();

	public void addItem(WAParValueVO item) {
		items.add(item.fields);
	}
}
