/*
 * Setters put stritemkey and stritemvalue into the inherited m; only the key can be read back,
 * through getStrItemKey.
 */
package wa.android.crm.agentorder.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A value a new order starts from, such as its type (ordertypeid) or opportunity (boid).
 */
public class PrerequisiteVO extends MapVO {
	public String getStrItemKey() {
		return s("stritemkey");
	}

	public void setStrItemKey(String key) {
		m.put("stritemkey", key);
	}

	public void setStrItemValue(String value) {
		m.put("stritemvalue", value);
	}
}
