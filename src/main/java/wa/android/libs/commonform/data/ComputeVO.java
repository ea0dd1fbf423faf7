/*
 * Reads one computed field from a reply map; every getter returns null when its key is absent.
 */
package wa.android.libs.commonform.data;

/**
 * A computed field: key and position, the value shown and, for a refer, its key (realvalue).
 */
public class ComputeVO extends MapVO {
	public String getKey() {
		return s("key");
	}

	public String getValue() {
		return s("value");
	}

	public String getRealvalue() {
		return s("realvalue");
	}

	public String getPosition() {
		return s("position");
	}
}
