/*
 * Holds one id/value pair read from a reply map by setAttributes, and getListParams turns a list
 * of pairs back into a request parameter group, so parameters received can be sent again
 * unchanged. Both fields stay null until setAttributes runs, and a missing key leaves its field
 * null.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * A parameter of a function link: id and value.
 */
public class ParamItem implements Serializable {
	private String id;
	private String value;

	public void setAttributes(Map<String, Object> map) {
		id = (String) map.get("id");
		value = (String) map.get("value");
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The items as a parameter group of rows {id, value}.
	 */
	public static WAParameterExt getListParams(String groupName, List<ParamItem> items) {
		// One row per item, in list order, with fields "id" and "value"; an empty list gives a
		// group with no rows.
		WAParValueList list = new WAParValueList();
		for (ParamItem item : items) {
			WAParValueVO row = new WAParValueVO();
			row.addField("id", item.id);
			row.addField("value", item.value);
			list.addItem(row);
		}
		return WAParameterExt.newWAParameterGroup(groupName, list);
	}
}
