/*
 * Gives the lost-to objects as DropObjectVO items, read from the "reasonlist" entry of this
 * wrapper's map.
 */
package wa.android.crm.opportunity.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * The objects an opportunity can be lost to (reply key "getDropObjectList").
 */
public class DropObjectListVO extends MapVO {
	public List<DropObjectVO> getReasonlist() {
		return list("reasonlist", DropObjectVO.class);
	}
}
