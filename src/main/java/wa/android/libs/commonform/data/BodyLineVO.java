/*
 * Groups a line's fields with its position and its picked record. The position is pushed down into
 * every element so that formulas and computed values can find the line. createBodyLineVO makes a
 * line from copies of a group's fields, so lines never share elements.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A line of a form: its fields, its position ("1" for header groups, "2n" for body line n) and
 * the record picked for it.
 */
public class BodyLineVO implements Serializable {
	/**
	 * The constructor does not copy this list, so the line and its caller share the elements.
	 */
	private final List<ElementDataVO> listElements;
	private String position;
	private ArchiveVO archive;

	public BodyLineVO(List<ElementDataVO> listElements, String position) {
		this.listElements = listElements;
		// Sets the position on every element as well, through setPosition.
		setPosition(position);
	}

	/**
	 * A new line at the position, with copies of the group's fields.
	 */
	public static BodyLineVO createBodyLineVO(ElementGroupVO4Header group, String position) {
		List<ElementDataVO> elements = new ArrayList<ElementDataVO>();
		for (ElementDataVO e : group.getElements()) {
			// Copying keeps the new line's values apart from the template group and from other
			// lines.
			elements.add(e.copy());
		}
		return new BodyLineVO(elements, position);
	}

	public List<ElementDataVO> getListElements() {
		return listElements;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
		// Every element gets the line's position; for example, after renumbering to "22" each
		// field reports "22".
		for (ElementDataVO e : listElements) {
			e.setPosition(position);
		}
	}

	public ArchiveVO getArchive() {
		return archive;
	}

	public void setArchive(ArchiveVO archive) {
		this.archive = archive;
	}

	/**
	 * Returns a new list, empty when no field has the key.
	 */
	public List<ElementDataVO> findElementDatasByKey(String key) {
		List<ElementDataVO> l = new ArrayList<ElementDataVO>();
		for (ElementDataVO e : listElements) {
			if (key.equals(e.getItemKey())) {
				l.add(e);
			}
		}
		return l;
	}

	/**
	 * Returns the first field in line order, or null when none matches.
	 */
	public ElementDataVO findElementDataByKey(String key) {
		List<ElementDataVO> l = findElementDatasByKey(key);
		return l.isEmpty() ? null : l.get(0);
	}
}
