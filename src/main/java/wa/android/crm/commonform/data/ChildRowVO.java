/*
 * Reads one row of cells from a reply map; each cell is an ItemVO built through
 * ShowFormDataVO.list, and the list is empty when "item" is missing.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row of cells: a label cell and a value cell, or for a body line's summary one cell per column.
 */
public class ChildRowVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<ItemVO> item;

	public void setAttributes(Map map) {
		item = ShowFormDataVO.list(map.get("item"), ItemVO.class);
	}

	public List<ItemVO> getItem() {
		return item;
	}
}
