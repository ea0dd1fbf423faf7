/*
 * Turns the map's "item" list into ItemVO cells in order. It is Serializable, so a list of rows
 * can travel as an intent extra.
 */
package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row of cells ("item"); a style-2 message row holds its name/value pairs as child rows.
 */
public class ChildRowVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<ItemVO> item = new ArrayList<ItemVO>();

	public void setAttributes(Map map) {
		List<Map> items = (List<Map>) map.get("item");
		// A missing item list leaves the row empty; repeated calls append instead of replacing.
		if (items != null) {
			for (Map m : items) {
				ItemVO vo = new ItemVO();
				vo.setAttributes(m);
				item.add(vo);
			}
		}
	}

	public List<ItemVO> getItem() {
		return item;
	}
}
