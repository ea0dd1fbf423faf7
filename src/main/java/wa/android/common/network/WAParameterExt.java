/*
 * A parameter name with an untyped value: a String, a list or a field map, which
 * WARequestVO.toJSON writes as id and value. The factory methods store the item's own map or list,
 * not a copy.
 */
package wa.android.common.network;

/**
 * A named parameter whose value is a group of items.
 */
public class WAParameterExt {
	String name;
	Object value;

	public static WAParameterExt newWAParameterGroup(String name, WAParValueList list) {
		return group(name, list.items);
	}

	public static WAParameterExt newWAParameterGroup(String name, WAParValueVO item) {
		return group(name, item.fields);
	}

	static WAParameterExt group(String name, Object value) {
		WAParameterExt ext = new WAParameterExt();
		ext.name = name;
		ext.value = value;
		return ext;
	}
}
