/*
 * Wraps a reply's related values as a list of RelatedValueListVOs.
 */
package wa.android.libs.commonform.data;

import java.util.List;

/**
 * The related values of the refer fields of one request.
 */
public class BatchRelatedValue {
	private final List<RelatedValueListVO> list;

	public BatchRelatedValue(Object list) {
		// MapVO.list converts the raw reply object into typed entries.
		this.list = MapVO.list(list, RelatedValueListVO.class);
	}

	public List<RelatedValueListVO> getList() {
		return list;
	}
}
