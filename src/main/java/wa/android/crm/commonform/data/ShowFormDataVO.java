/*
 * Reads a detail form from a reply map, and supplies the reflective readers the other detail VOs
 * use. vo builds one object of a given class and feeds it the map through that class's
 * setAttributes(Map). list does this for each element, so HeaderVO, Group, Body, RowVO and the
 * cells nest by calling list again from their own setAttributes.
 */
package wa.android.crm.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The form of a detail (reply key "showformdata"): detail type ("1" draws the form), business
 * sub-type, body style ("1" business list, "2" business table, "3" standard table, "4" none),
 * whether a customer is official, the header groups and the body lines.
 */
public class ShowFormDataVO {
	private String detailtype;
	private String subbnstype;
	private String style;
	private String misoffical;
	private List<HeaderVO> header;
	private List<Body> bodylist;

	public void setAttributes(Map map) {
		detailtype = (String) map.get("detailtype");
		subbnstype = (String) map.get("subbnstype");
		style = (String) map.get("style");
		misoffical = (String) map.get("misoffical");
		header = list(map.get("header"), HeaderVO.class);
		bodylist = list(map.get("bodylist"), Body.class);
	}

	/**
	 * A reply map read into a VO of the type, through its setAttributes(Map).
	 */
	public static <T> T vo(Object map, Class<T> type) {
		try {
			// The type needs a public no-argument constructor and a public setAttributes taking a
			// Map; NoMajorVO's setAttributes(Map<String, Object>) qualifies because generics are
			// erased.
			T vo = type.newInstance();
			type.getMethod("setAttributes", Map.class).invoke(vo, map);
			return vo;
		} catch (Exception e) {
			// Any failure, including one thrown inside setAttributes or an argument that is not a
			// Map, comes out as a single unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The reply maps read into VOs of the type; none gives an empty list.
	 */
	public static <T> ArrayList<T> list(Object maps, Class<T> type) {
		ArrayList<T> l = new ArrayList<T>();
		// Anything but a List, null included, gives an empty list, so callers never get null; a
		// list of two maps gives two VOs in the same order.
		if (maps instanceof List) {
			for (Object m : (List) maps) {
				l.add(vo(m, type));
			}
		}
		return l;
	}

	public String getDetailtype() {
		return detailtype;
	}

	public String getSubbnstype() {
		return subbnstype;
	}

	public String getStyle() {
		return style;
	}

	public String getMisoffical() {
		return misoffical;
	}

	public List<HeaderVO> getHeader() {
		return header;
	}

	public List<Body> getBodylist() {
		return bodylist;
	}
}
