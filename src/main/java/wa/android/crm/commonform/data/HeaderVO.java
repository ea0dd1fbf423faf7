/*
 * Reads the header of a detail form from a reply map into its groups through ShowFormDataVO.list;
 * the list is empty when "listgroup" is missing.
 */
package wa.android.crm.commonform.data;

import java.util.List;
import java.util.Map;

/**
 * The header of a detail form: its groups.
 */
public class HeaderVO {
	private List<Group> listgroup;

	public void setAttributes(Map map) {
		listgroup = ShowFormDataVO.list(map.get("listgroup"), Group.class);
	}

	public List<Group> getListgroup() {
		return listgroup;
	}
}
