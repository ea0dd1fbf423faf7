/*
 * Keeps one ReferGroupVO per refer type in a list that starts empty; callers add groups to the
 * returned list itself.
 */
package wa.android.crm.commonform.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The records picked in a form, one group per refer type.
 */
public class ReferGroupListVO {
	private final List<ReferGroupVO> listgroup = new ArrayList<ReferGroupVO>();

	public List<ReferGroupVO> getListgroup() {
		return listgroup;
	}
}
