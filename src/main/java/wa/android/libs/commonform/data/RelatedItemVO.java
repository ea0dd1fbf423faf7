/*
 * Reads one related-item pair from its reply map; absent keys give null.
 */
package wa.android.libs.commonform.data;

/**
 * A field a refer fills: the value at relatedpath of the picked record goes into relateditemkey.
 */
public class RelatedItemVO extends MapVO {
	public String getRelatedPathString() {
		return s("relatedpath");
	}

	public String getRelatedItemKey() {
		return s("relateditemkey");
	}
}
