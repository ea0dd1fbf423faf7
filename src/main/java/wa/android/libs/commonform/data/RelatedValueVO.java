/*
 * Reads one path's value; getRelatedStruct returns RelatedStructVOs as a raw list, empty when
 * absent.
 */
package wa.android.libs.commonform.data;

import java.util.List;

/**
 * The value at one path of a picked record; relatedStruct holds it when it is a refer.
 */
public class RelatedValueVO extends MapVO {
	public String getRelatedpath() {
		return s("relatedpath");
	}

	public String getRelatedvalue() {
		return s("relatedvalue");
	}

	public List getRelatedStruct() {
		return list("relatedStruct", RelatedStructVO.class);
	}
}
