/*
 * Keeps the login reply's "attsize" string as given; it is null until setAttributes runs, or when
 * the key is missing.
 */
package wa.android.wamodulecrm;

import java.util.Map;

/**
 * What the login answers that the module keeps: the attachment size limit in KB.
 */
public class LoginVO {
	private String attsize;

	public void setAttributes(Map map) {
		attsize = (String) map.get("attsize");
	}

	public String getAttsize() {
		return attsize;
	}
}
