/*
 * Extends the cell row with child rows and a style, both read from the same reply map after the
 * cells.
 */
package wa.android.crm.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A header row or a body line: its cells, the line's fields as child rows and the summary style.
 */
public class RowVO extends ChildRowVO {
	private static final long serialVersionUID = 1L;
	private ArrayList<ChildRowVO> child;
	private String style;

	@Override
	public void setAttributes(Map map) {
		// The cells come first from the parent; the child rows then come through
		// ShowFormDataVO.list and are empty when "child" is missing.
		super.setAttributes(map);
		child = ShowFormDataVO.list(map.get("child"), ChildRowVO.class);
		style = (String) map.get("style");
	}

	/**
	 * An ArrayList, so it can be passed on as a Serializable extra.
	 */
	public List<ChildRowVO> getChild() {
		return child;
	}

	public String getStyle() {
		return style;
	}
}
