/*
 * Reads the sub business types out of a reply map as SubBnsTypeVO items, under the key "list".
 */
package wa.android.crm.object.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * The sub business types an object may be added as.
 */
public class SubBnsTypeListVO extends MapVO {
	public List<SubBnsTypeVO> getList() {
		return list("list", SubBnsTypeVO.class);
	}
}
