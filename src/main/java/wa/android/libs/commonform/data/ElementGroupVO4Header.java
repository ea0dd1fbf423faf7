/*
 * Reads a group's name and its fields once from the group map in the constructor.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A group of header fields, titled by its name.
 */
public class ElementGroupVO4Header implements Serializable {
	private final String name;
	private final List<ElementDataVO> elements;

	public ElementGroupVO4Header(Map map) {
		name = (String) map.get("groupname");
		// A missing or non-list elements entry gives an empty list, never null.
		elements = MapVO.list(map.get("elements"), ElementDataVO.class);
	}

	public String getName() {
		return name;
	}

	public List<ElementDataVO> getElements() {
		return elements;
	}
}
