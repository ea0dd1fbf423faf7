/*
 * Parses one row of message data: the superclass reads the row's own cells, then every map under
 * "child" becomes a ChildRowVO, kept in the reply's order.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row of a message's data: its cells and, for style 2, its child rows ("child").
 */
public class RowVO extends ChildRowVO {
	private static final long serialVersionUID = 1L;
	private ArrayList<ChildRowVO> child = new ArrayList<ChildRowVO>();

	@Override
	public void setAttributes(Map map) {
		super.setAttributes(map);
		// A missing "child" key leaves the list empty, as for rows of the other styles.
		List<Map> childs = (List<Map>) map.get("child");
		if (childs != null) {
			for (Map m : childs) {
				ChildRowVO vo = new ChildRowVO();
				vo.setAttributes(m);
				child.add(vo);
			}
		}
	}

	/**
	 * An ArrayList, so it can be passed on as a Serializable extra.
	 */
	public List<ChildRowVO> getChild() {
		return child;
	}
}
