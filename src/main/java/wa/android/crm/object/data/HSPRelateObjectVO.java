/*
 * Built empty and filled by setAttributes, which turns the map's "group" entry into ResultGroup
 * objects; getListgroup returns null until then.
 */
package wa.android.crm.object.data;

import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.ShowFormDataVO;

/**
 * The change history, stages or progress of an object: groups (key "group") of name/value rows.
 */
public class HSPRelateObjectVO {
	private List<ResultGroup> listgroup;

	public void setAttributes(Map map) {
		listgroup = ShowFormDataVO.list(map.get("group"), ResultGroup.class);
	}

	public List<ResultGroup> getListgroup() {
		return listgroup;
	}
}
