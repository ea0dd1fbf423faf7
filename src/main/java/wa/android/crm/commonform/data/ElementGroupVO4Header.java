/*
 * Reads a titled group of fields from a map, once, in the constructor. TemplateVO builds its
 * headers from this class, and ElementGroupVO4Body extends it.
 */
package wa.android.crm.commonform.data;

import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapVO;

/**
 * A group of fields, titled by its name.
 */
public class ElementGroupVO4Header {
	private final String groupname;
	private final List<ElementDataVO> elements;

	public ElementGroupVO4Header(Map<?, ?> map) {
		groupname = (String) map.get("groupname");
		// The fields are crm ElementDataVOs, read through MapVO.list.
		elements = MapVO.list(map.get("elements"), ElementDataVO.class);
	}

	public String getGroupname() {
		return groupname;
	}

	public List<ElementDataVO> getElements() {
		return elements;
	}
}
