/*
 * Reads a refer value pair from its reply map; absent keys give null.
 */
package wa.android.libs.commonform.data;

/**
 * A related value that is itself a refer: its key and the text shown.
 */
public class RelatedStructVO extends MapVO {
	public String getRealvalue() {
		return s("realvalue");
	}

	public String getShowvalue() {
		return s("showvalue");
	}
}
