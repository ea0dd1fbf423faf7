/*
 * Fills the libs Location from a reply map by building a GpsInfoVO from its "gpslocation" map. The
 * object type is never read from the map and only comes through setObjType.
 */
package wa.android.crm.commonform.data;

import java.util.Map;

import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * The place of an object (reply key "location") and the object type it belongs to.
 */
public class Location extends wa.android.libs.commonform.data.Location {
	private String objType;

	public void setAttributes(Map map) {
		Map gps = (Map) map.get("gpslocation");
		// Without "gpslocation" the inherited GPS value is left as it was; the three coordinates
		// are kept as strings.
		if (gps != null) {
			GpsInfoVO info = new GpsInfoVO();
			info.setJlongitude((String) gps.get("jlongitude"));
			info.setWlatitude((String) gps.get("wlatitude"));
			info.setHelevation((String) gps.get("helevation"));
			setGpslocation(info);
		}
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}
}
