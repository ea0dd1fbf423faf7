/*
 * Reads the "schemelist" entries of a reply map into SchemeVOs through MapVO.of, keeping the
 * reply's order.
 */
package wa.android.crm.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapVO;

/**
 * The query schemes of a list (reply key "schemelist").
 */
public class SchemeList {
	/**
	 * The list is final and never cleared, so a second read appends to the first.
	 */
	private final List<SchemeVO> schemeList = new ArrayList<SchemeVO>();

	public void setAttributes(Map map) {
		for (Object item : (List<?>) map.get("schemelist")) {
			schemeList.add(MapVO.of(item, SchemeVO.class));
		}
	}

	public List<SchemeVO> getSchemeList() {
		return schemeList;
	}
}
