/*
 * Reads one field's related values; an absent or non-list entry gives an empty list.
 */
package wa.android.libs.commonform.data;

import java.util.List;

/**
 * The related values of one refer field.
 */
public class RelatedValueListVO extends MapVO {
	public String getItemkey() {
		return s("itemkey");
	}

	public List<RelatedValueVO> getRelatedvaluelist() {
		return list("relatedvaluelist", RelatedValueVO.class);
	}
}
