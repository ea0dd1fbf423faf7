/*
 * Holds one refer type's picked archives in a mutable list that callers and ReferGroupListVO.add
 * append to directly; the name is fixed at construction.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one refer type picked in a form.
 */
public class ReferGroupVO {
	private final String groupname;
	private final List<ArchiveVO> referlist = new ArrayList<ArchiveVO>();

	public ReferGroupVO(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupname() {
		return groupname;
	}

	public List<ArchiveVO> getReferlist() {
		return referlist;
	}
}
