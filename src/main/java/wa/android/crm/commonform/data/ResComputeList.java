/*
 * Reads the computed fields from a reply map; note that its key, "computeList", is in camel case.
 */
package wa.android.crm.commonform.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * The fields a formula computed.
 */
public class ResComputeList extends MapVO {
	public List<ComputeVO> getComputeList() {
		return list("computeList", ComputeVO.class);
	}
}
