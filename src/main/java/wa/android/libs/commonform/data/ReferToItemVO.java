/*
 * Builds a request item for one refer field through setters that write into the map, which
 * toParValue then sends.
 */
package wa.android.libs.commonform.data;

import java.util.List;

/**
 * A refer field whose related values are asked for: key, refer type, picked key and the paths.
 */
public class ReferToItemVO extends MapVO {
	public String getItemkey() {
		return s("itemkey");
	}

	public void setItemkey(String itemkey) {
		m.put("itemkey", itemkey);
	}

	public void setReferto(String referto) {
		m.put("referto", referto);
	}

	public void setPkvalue(String pkvalue) {
		m.put("pkvalue", pkvalue);
	}

	public List<String> getRelatedpathlist() {
		// Unchecked cast: a stored non-list throws ClassCastException; absent gives null.
		return (List<String>) m.get("relatedpathlist");
	}

	public void setRelatedpathlist(List<String> relatedpathlist) {
		m.put("relatedpathlist", relatedpathlist);
	}
}
