/*
 * Holds a position as strings, filled by the setters or from an Android Location, and turns it
 * into a named request group that always carries the same four fields.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * A position as the server takes it: latitude, longitude and elevation as strings.
 */
public class GpsInfoVO implements Serializable {
	private String helevation;
	private String jlongitude;
	private String wlatitude;

	public String getHelevation() {
		return helevation;
	}

	public void setHelevation(String helevation) {
		this.helevation = helevation;
	}

	public String getJlongitude() {
		return jlongitude;
	}

	public void setJlongitude(String jlongitude) {
		this.jlongitude = jlongitude;
	}

	public String getWlatitude() {
		return wlatitude;
	}

	public void setWlatitude(String wlatitude) {
		this.wlatitude = wlatitude;
	}

	/**
	 * Takes the position of a fix.
	 */
	public void setLocation(android.location.Location location) {
		// Concatenating with "" gives the double's decimal text, e.g. 39.9 becomes "39.9".
		jlongitude = location.getLongitude() + "";
		wlatitude = location.getLatitude() + "";
		helevation = location.getAltitude() + "";
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The position as a request group of the given name ("" for what is not known).
	 */
	public wa.android.common.network.WAParameterExt getParams(String groupname) {
		wa.android.common.network.WAParValueVO item = new wa.android.common.network.WAParValueVO();
		// Values and keys pair by index, so both arrays must keep the same order and length.
		String[] v = { jlongitude, wlatitude, helevation, address };
		String[] k = { "jlongitude", "wlatitude", "helevation", "address" };
		for (int i = 0; i < k.length; i++) {
			// Every key is added even when its value is null, so the group never lacks one of the
			// four fields.
			item.addField(k[i], v[i] == null ? "" : v[i]);
		}
		return wa.android.common.network.WAParameterExt.newWAParameterGroup(groupname, item);
	}

	private String address;
}
