/*
 * Reads a form template from its reply map once, in the constructor: the fixed header, the header
 * groups, the body lines, the formulas and the refer filters. ElementGroupVO4Header and
 * ElementGroupVO4Body read the groups. getAllElements then flattens all of their fields into one
 * list for the values the form starts with.
 */
package wa.android.crm.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapVO;

/**
 * A form: the fixed header (headerbound), the header groups, the body lines, the formulas of
 * fields (fomulastruct) and the filters of refer fields (relatedfilterlist).
 */
public class TemplateVO {
	private final ElementGroupVO4Header headerbound;
	private final List<ElementGroupVO4Header> headerList = new ArrayList<ElementGroupVO4Header>();
	private final List<ElementGroupVO4Body> bodyList = new ArrayList<ElementGroupVO4Body>();
	private final List<ResFomulaVO> fomulastruct;
	private final ArrayList<RelateFilterVO> relatedfilterlist;

	public TemplateVO(Map<?, ?> map) {
		Map<?, ?> bound = (Map<?, ?>) map.get("headerbound");
		// This is null when the reply has no fixed header, and getAllElements checks for that.
		headerbound = bound == null ? null : new ElementGroupVO4Header(bound);
		// A missing list reads as empty through list(), and each entry must be a map.
		for (Object group : list(map.get("headerlist"))) {
			headerList.add(new ElementGroupVO4Header((Map<?, ?>) group));
		}
		for (Object group : list(map.get("bodylist"))) {
			bodyList.add(new ElementGroupVO4Body((Map<?, ?>) group));
		}
		fomulastruct = MapVO.list(map.get("fomulastruct"), ResFomulaVO.class);
		// Unlike the other lists, this one stays null when its key is absent, so callers of
		// getRelatedfilterlist must check for null.
		relatedfilterlist = map.get("relatedfilterlist") == null ? null : MapVO.list(map.get("relatedfilterlist"), RelateFilterVO.class);
	}

	private static List<?> list(Object o) {
		return o == null ? new ArrayList<Object>() : (List<?>) o;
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

	public List<ResFomulaVO> getFomulastruct() {
		return fomulastruct;
	}

	public ArrayList<RelateFilterVO> getRelatedfilterlist() {
		return relatedfilterlist;
	}

	/**
	 * The fields of the header and the body, for the values the form starts with.
	 */
	public List<ElementDataVO> getAllElements() {
		// The order is fixed: fixed header first, then header groups, then body lines. A bound of
		// 2 fields, one header group of 3 and one body line of 4 give 9 fields in that order.
		List<ElementDataVO> all = new ArrayList<ElementDataVO>();
		if (headerbound != null) {
			all.addAll(headerbound.getElements());
		}
		for (ElementGroupVO4Header group : headerList) {
			all.addAll(group.getElements());
		}
		for (ElementGroupVO4Header group : bodyList) {
			all.addAll(group.getElements());
		}
		return all;
	}
}
