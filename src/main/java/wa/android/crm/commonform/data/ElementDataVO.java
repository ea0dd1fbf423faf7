/*
 * Reads a template field as the libs one does, but returns its related items and its enum choices
 * as this package's types, each read from its map by key.
 */
package wa.android.crm.commonform.data;

import java.util.List;

import wa.android.libs.commonform.data.ArchiveVO;

/**
 * A field of a form template, as the libs one; its type names its view (ElementViewFactory), an
 * enum lists its choices ("enumlist" of id and name).
 */
public class ElementDataVO extends wa.android.libs.commonform.data.ElementDataVO {
	/**
	 * The fields a pick of this refer fills (crm RelatedItemVOs).
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List getRelatedItemList() {
		// The items come back as crm RelatedItemVOs.
		return list("relateditemlist", RelatedItemVO.class);
	}

	public List<ArchiveVO> getEnumList() {
		return list("enumlist", ArchiveVO.class);
	}
}
