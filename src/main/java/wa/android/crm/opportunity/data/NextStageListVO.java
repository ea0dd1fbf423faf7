/*
 * Gives the next stages as NextStageVO items, read from a "nextstagelist" entry inside the wrapper
 * of the same reply key.
 */
package wa.android.crm.opportunity.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * The stages an object can move on to (reply key "nextstagelist").
 */
public class NextStageListVO extends MapVO {
	public List<NextStageVO> getNextstagelist() {
		return list("nextstagelist", NextStageVO.class);
	}
}
