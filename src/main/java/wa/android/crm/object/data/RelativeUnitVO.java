/*
 * Wraps the reply map of one business unit. It turns lists of such maps into units, and it turns
 * units back into a named request parameter group, so one type serves both reading and sending.
 */
package wa.android.crm.object.data;

import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParameterExt;
import wa.android.libs.commonform.data.MapVO;

/**
 * A business unit linked to an object: id and name.
 */
public class RelativeUnitVO extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getName() {
		return s("name");
	}

	/**
	 * Converts each element of maps into a RelativeUnitVO through the inherited list helper.
	 */
	public static List<RelativeUnitVO> decode(List<?> maps) {
		return list(maps, RelativeUnitVO.class);
	}

	/**
	 * The units as a parameter group of rows {id, name}.
	 */
	public static WAParameterExt getParamList(String groupName, List<RelativeUnitVO> units) {
		WAParValueList list = new WAParValueList();
		// Rows keep the order of units, and an empty list gives a group with no rows.
		for (RelativeUnitVO u : units) {
			list.addItem(u.toParValue());
		}
		return WAParameterExt.newWAParameterGroup(groupName, list);
	}
}
