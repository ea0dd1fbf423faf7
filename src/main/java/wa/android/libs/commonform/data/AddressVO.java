/*
 * Reads a place's name from its map.
 */
package wa.android.libs.commonform.data;

/**
 * A place of an address level (country, province, city or area).
 */
public class AddressVO extends MapVO {
	public String getName() {
		return s("name");
	}
}
