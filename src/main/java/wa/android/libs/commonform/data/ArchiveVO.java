/*
 * Reads a record's id, name, desc and type from its backing map, and keeps the selection flag
 * outside the map. Equality and hashing use the id alone.
 */
package wa.android.libs.commonform.data;

/**
 * A record a refer picks: id, name, a line describing it ("desc") and the refer type it came from.
 * Two archives are equal when their ids are.
 */
public class ArchiveVO extends MapVO {
	private static final long serialVersionUID = 1L;
	/**
	 * This flag is not in the map, so it only records selection on the screen.
	 */
	private boolean isSelected;

	public String getId() {
		return s("id");
	}

	public String getName() {
		return s("name");
	}

	public String getDesc() {
		return s("desc");
	}

	public String getType() {
		return s("type");
	}

	public void setType(String type) {
		// Writes into the backing map, so getType returns this value afterwards.
		m.put("type", type);
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public boolean equals(Object o) {
		// An archive without an id equals nothing, not even itself. Two archives with the same id
		// are equal whatever their names.
		return o instanceof ArchiveVO && getId() != null && getId().equals(((ArchiveVO) o).getId());
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes, and a null id hashes to 0.
		return getId() == null ? 0 : getId().hashCode();
	}
}
