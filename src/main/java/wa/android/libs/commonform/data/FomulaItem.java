/*
 * Reads one formula or filter item from its reply map; absent keys give null.
 */
package wa.android.libs.commonform.data;

/**
 * A field a formula or filter reads: its key, where it lies ("1" header, "2" body lines, "3" the
 * group) or a fixed value.
 */
public class FomulaItem extends MapVO {
	public String getItemkey() {
		return s("itemkey");
	}

	public String getPosition() {
		return s("position");
	}

	public String getItemvalue() {
		return s("itemvalue");
	}
}
