/*
 * Holds a form's values for saving under a child document id: header values in insertion order and
 * one map per body line, both filled by callers through the live collections the getters return.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A form to save: the header values and, for each body line, its values, by field key.
 */
public class CFSaveDataVO {
	private final String childdocid;
	private final Map<String, String> head = new LinkedHashMap<String, String>();
	private final List<Map<String, String>> body = new ArrayList<Map<String, String>>();

	public CFSaveDataVO(String childdocid) {
		this.childdocid = childdocid;
	}

	public String getChilddocid() {
		return childdocid;
	}

	public Map<String, String> getHead() {
		return head;
	}

	public List<Map<String, String>> getBody() {
		return body;
	}
}
