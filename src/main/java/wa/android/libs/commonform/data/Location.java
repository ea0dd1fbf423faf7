/*
 * Wraps a GpsInfoVO so one Serializable object carries it; the position stays null until
 * setGpslocation is called.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * A place handed between screens: its GPS position.
 */
public class Location implements Serializable {
	private GpsInfoVO gpslocation;

	public GpsInfoVO getGpslocation() {
		return gpslocation;
	}

	public void setGpslocation(GpsInfoVO gpslocation) {
		this.gpslocation = gpslocation;
	}
}
