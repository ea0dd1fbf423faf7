/*
 * Adds the group map's childdocid to a header group; missing gives null, a non-string throws
 * ClassCastException.
 */
package wa.android.libs.commonform.data;

import java.util.Map;

/**
 * The fields of a body line and the document type of the lines (childdocid).
 */
public class ElementGroupVO4Body extends ElementGroupVO4Header {
	private final String childdocid;

	public ElementGroupVO4Body(Map map) {
		super(map);
		childdocid = (String) map.get("childdocid");
	}

	public String getChilddocid() {
		return childdocid;
	}
}
