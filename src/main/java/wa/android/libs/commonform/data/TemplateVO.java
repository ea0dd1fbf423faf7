/*
 * Builds a form template from its reply map in the constructor: the optional bound header, then
 * header groups and body groups in reply order.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A form: the fixed header (headerbound), the header groups and the body. The first body group
 * is the empty line the new lines are made from; the others are the lines the record has.
 * relatefilter is set when fields carry refer filters.
 */
public class TemplateVO implements Serializable {
	private final ElementGroupVO4Header headerbound;
	private final List<ElementGroupVO4Header> headerList = new ArrayList<ElementGroupVO4Header>();
	private final List<ElementGroupVO4Body> bodyList = new ArrayList<ElementGroupVO4Body>();
	private final Object relateFilter;

	public TemplateVO(Map map) {
		Map bound = (Map) map.get("headerbound");
		// headerbound is optional and stays null when absent.
		headerbound = bound == null ? null : new ElementGroupVO4Header(bound);
		// headerlist and bodylist must be present lists of maps; a missing one throws
		// NullPointerException here.
		for (Map group : (List<Map>) map.get("headerlist")) {
			headerList.add(new ElementGroupVO4Header(group));
		}
		for (Map group : (List<Map>) map.get("bodylist")) {
			bodyList.add(new ElementGroupVO4Body(group));
		}
		// Kept raw and untyped; callers decide how to read it.
		relateFilter = map.get("relatefilter");
	}

	public ElementGroupVO4Header getHeaderbound() {
		return headerbound;
	}

	public List<ElementGroupVO4Header> getHeaderList() {
		return headerList;
	}

	public List<ElementGroupVO4Body> getBodyList() {
		return bodyList;
	}

	public Object getRelateFilter() {
		return relateFilter;
	}
}
