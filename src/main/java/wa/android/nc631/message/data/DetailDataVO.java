/*
 * Parses a message body map into its text content and a list of RowVO objects, kept in the
 * server's order.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The body of a message: text content (style 0) or rows (styles 1 and 2).
 */
public class DetailDataVO {
	private String content;
	private List<RowVO> row = new ArrayList<RowVO>();

	public void setAttributes(Map map) {
		content = (String) map.get("content");
		List<Map> rows = (List<Map>) map.get("row");
		// Without a "row" list the body has no rows; repeated calls append.
		if (rows != null) {
			for (Map m : rows) {
				RowVO vo = new RowVO();
				vo.setAttributes(m);
				row.add(vo);
			}
		}
	}

	public String getContent() {
		return content;
	}

	public List<RowVO> getRow() {
		return row;
	}
}
