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
}
