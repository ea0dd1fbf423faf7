/*
 * Gives the lost reasons as DropReasonVO items, read from the "reasonlist" entry, the same key
 * DropObjectListVO uses.
 */
package wa.android.crm.opportunity.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * The reasons for closing an opportunity as lost (reply key "dropreasonlist").
 */
public class DropReasonListVO extends MapVO {
	public List<DropReasonVO> getReasonlist() {
		return list("reasonlist", DropReasonVO.class);
	}
}
