/*
 * Reads a body line's field group as a header group, then keeps the document type of its lines.
 */
package wa.android.crm.commonform.data;

import java.util.Map;

/**
 * A body line of a form and the document type of the lines (childdocid).
 */
public class ElementGroupVO4Body extends ElementGroupVO4Header {
	private final String childdocid;

	public ElementGroupVO4Body(Map<?, ?> map) {
		super(map);
		// This is read after super, from the same map.
		childdocid = (String) map.get("childdocid");
	}

	public String getChilddocid() {
		return childdocid;
	}
}
