/*
 * Wraps one template field's reply map m; setters write into it, so changes show in every getter
 * and in toParValue.
 */
package wa.android.libs.commonform.data;

import java.util.List;

import wa.android.libs.commonform.filed.AbsFieldValue;

/**
 * A field of a form template: key, name, type ("refertype" a refer, "refer_to" a refer-to list,
 * "numbertype", other types text), the refer type, the default key and text, whether it is
 * required ("required" Y) or read-only ("edit" N), the fields a refer fills, its formula and
 * filter, and its position ("1" header, "2n" body line n).
 */
public class ElementDataVO extends MapVO {
	private static final long serialVersionUID = 1L;

	public String getItemType() {
		return s("itemtype");
	}

	public String getItemKey() {
		return s("itemkey");
	}

	public String getItemName() {
		return s("itemname");
	}

	public String getReferTo() {
		return s("referto");
	}

	public String getDefaultReferPK() {
		return s("defaultreferpk");
	}

	public void setDefaultReferPK(String pk) {
		m.put("defaultreferpk", pk);
	}

	public String getDefaultValue() {
		return s("defaultvalue");
	}

	public void setDefaultValue(String value) {
		m.put("defaultvalue", value);
	}

	public String getPosition() {
		return s("position");
	}

	public void setPosition(String position) {
		m.put("position", position);
	}

	/**
	 * Only the exact string Y counts; null or lowercase y leaves the field optional.
	 */
	public boolean isRequired() {
		return "Y".equals(s("required"));
	}

	/**
	 * Any value but the exact string N, null included, leaves the field editable.
	 */
	public boolean isEditable() {
		return !"N".equals(s("edit"));
	}

	public List<RelatedItemVO> getRelatedItemList() {
		// Null when the key is absent, but an empty list when it holds something that is not a
		// list.
		return m.get("relateditemlist") == null ? null : list("relateditemlist", RelatedItemVO.class);
	}

	public ResFomulaVO getResFomula() {
		return of(m.get("resfomula"), ResFomulaVO.class);
	}

	public RelateFilterVO getrFilter() {
		return of(m.get("rfilter"), RelateFilterVO.class);
	}

	/**
	 * The submitted value: the key of a refer, the text of any other field.
	 */
	public AbsFieldValue getValue() {
		// Read once here: a later setDefaultValue leaves the returned object unchanged.
		final String value = "refertype".equals(getItemType()) || "refer_to".equals(getItemType()) ? getDefaultReferPK() : getDefaultValue();
		return new AbsFieldValue() {
			@Override
			public String getValue() {
				return value;
			}
		};
	}

	/**
	 * A copy with its own values.
	 */
	public ElementDataVO copy() {
		// Only the top-level map is new; nested lists and maps stay shared with the original.
		return of(m, ElementDataVO.class);
	}
}
