/*
 * Reads a key/value pair from its reply map; absent keys give null.
 */
package wa.android.libs.commonform.data;

/**
 * A key and its value.
 */
public class ItemCollectVO extends MapVO {
	public String getKey() {
		return s("key");
	}

	public String getValue() {
		return s("value");
	}
}
