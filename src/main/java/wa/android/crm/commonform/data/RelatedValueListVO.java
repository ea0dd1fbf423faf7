/*
 * Reads one refer field's related values from its reply map: the field key and its values as crm
 * RelatedValueVOs.
 */
package wa.android.crm.commonform.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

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
