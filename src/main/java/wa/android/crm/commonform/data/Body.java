/*
 * Reads the body of a detail form from a reply map into its lines, each one a RowVO read through
 * ShowFormDataVO.list.
 */
package wa.android.crm.commonform.data;

import java.util.List;
import java.util.Map;

/**
 * A body of a detail form: its lines.
 */
public class Body {
	private List<RowVO> body;

	public void setAttributes(Map map) {
		// The list is empty, not null, when "body" is missing or is not a list.
		body = ShowFormDataVO.list(map.get("body"), RowVO.class);
	}

	public List<RowVO> getBody() {
		return body;
	}
}
