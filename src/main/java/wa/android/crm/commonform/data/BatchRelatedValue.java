/*
 * Holds the related values of one request, one RelatedValueListVO per refer field, read once in
 * the constructor and never replaced afterwards.
 */
package wa.android.crm.commonform.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * The related values of the refer fields of one request.
 */
public class BatchRelatedValue {
	private final List<RelatedValueListVO> list;

	public BatchRelatedValue(Object list) {
		this.list = MapVO.list(list, RelatedValueListVO.class);
	}

	public List<RelatedValueListVO> getList() {
		return list;
	}
}
