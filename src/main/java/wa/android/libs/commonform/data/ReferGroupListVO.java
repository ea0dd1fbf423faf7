/*
 * Groups picked archives by type, in order of first appearance.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The records picked in a form, grouped by refer type.
 */
public class ReferGroupListVO {
	private final List<ReferGroupVO> listgroup = new ArrayList<ReferGroupVO>();

	public List<ReferGroupVO> getListgroup() {
		return listgroup;
	}

	public void add(ArchiveVO archive) {
		for (ReferGroupVO group : listgroup) {
			// First match wins; a new type gets a fresh group at the end, e.g. types A, B, A give
			// groups A (2) and B (1).
			if (group.getGroupname().equals(archive.getType())) {
				group.getReferlist().add(archive);
				return;
			}
		}
		ReferGroupVO group = new ReferGroupVO(archive.getType());
		group.getReferlist().add(archive);
		listgroup.add(group);
	}
}
