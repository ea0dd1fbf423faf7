/*
 * Holds one titled group of rows read from a reply map; setAttributes fills it in one step and the
 * getters read it back.
 */
package wa.android.crm.object.data;

import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.nc631.message.data.RowVO;

/**
 * A titled group of name/value rows (key "row") of a history, stage or progress record.
 */
public class ResultGroup {
	private String groupname;
	private List<RowVO> listgroup;

	/**
	 * Must run before the getters, which return null until then. The rows are converted by
	 * ShowFormDataVO.list from whatever sits under "row".
	 */
	public void setAttributes(Map map) {
		groupname = (String) map.get("groupname");
		listgroup = ShowFormDataVO.list(map.get("row"), RowVO.class);
	}

	public String getGroupname() {
		return groupname;
	}

	public List<RowVO> getListgroup() {
		return listgroup;
	}
}
