/*
 * Gives the win types as SuccessTypeVO items, read from a "successtypelist" entry inside the
 * wrapper of the same reply key.
 */
package wa.android.crm.opportunity.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * The ways an opportunity can be won (reply key "successtypelist").
 */
public class SuccessTypeListVO extends MapVO {
	public List<SuccessTypeVO> getSuccesstypelist() {
		return list("successtypelist", SuccessTypeVO.class);
	}
}
