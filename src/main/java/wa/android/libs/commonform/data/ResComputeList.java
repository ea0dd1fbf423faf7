/*
 * Wraps computeList entries as ComputeVOs; absent gives an empty list.
 */
package wa.android.libs.commonform.data;

import java.util.List;

/**
 * The fields a formula computed.
 */
public class ResComputeList extends MapVO {
	public List<ComputeVO> getComputeList() {
		return list("computeList", ComputeVO.class);
	}
}
