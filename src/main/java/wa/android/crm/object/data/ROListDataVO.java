/*
 * Filled by setAttributes, which turns the map's "rolist" entry into RelateShowItem cells;
 * getRolist returns null until then.
 */
package wa.android.crm.object.data;

import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.ShowFormDataVO;

/**
 * The related grid of a detail (reply key "rod").
 */
public class ROListDataVO {
	private List<RelateShowItem> rolist;

	public void setAttributes(Map map) {
		rolist = ShowFormDataVO.list(map.get("rolist"), RelateShowItem.class);
	}

	public List<RelateShowItem> getRolist() {
		return rolist;
	}
}
