/*
 * Reads the "list" entry of a reply map as ActionRefInfoVOs.
 */
package wa.android.libs.commonform.data;

import java.util.List;

/**
 * A page of a refer-to list ("list").
 */
public class ActionRelatedListVO extends MapVO {
	public List<ActionRefInfoVO> getList() {
		return list("list", ActionRefInfoVO.class);
	}
}
