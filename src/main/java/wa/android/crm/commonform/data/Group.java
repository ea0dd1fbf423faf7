/*
 * Reads one header group of a detail form from a reply map: its id, its title and its rows, each
 * row a RowVO read through ShowFormDataVO.list.
 */
package wa.android.crm.commonform.data;

import java.util.List;
import java.util.Map;

/**
 * A titled group of header rows.
 */
public class Group {
	private String groupid;
	private String groupname;
	private List<RowVO> row;

	public void setAttributes(Map map) {
		groupid = (String) map.get("groupid");
		groupname = (String) map.get("groupname");
		// The list is empty, not null, when "row" is missing.
		row = ShowFormDataVO.list(map.get("row"), RowVO.class);
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public List<RowVO> getRow() {
		return row;
	}
}
