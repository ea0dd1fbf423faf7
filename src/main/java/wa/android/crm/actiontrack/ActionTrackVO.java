/*
 * Built from one decoded map of the server's reply. Each value is cast to String, and the gpsinfo
 * map's three coordinates are copied into a GpsInfoVO that this object owns.
 */
package wa.android.crm.actiontrack;

import java.util.Map;

import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * One point of a track: the action done, its time, its address and where it was.
 */
public class ActionTrackVO {
	private String actionname;
	private String actiontime;
	private String address;
	private GpsInfoVO gpsInfo = new GpsInfoVO();

	public ActionTrackVO(Map<String, Object> map) {
		actionname = (String) map.get("actionname");
		actiontime = (String) map.get("actiontime");
		address = (String) map.get("address");
		// gpsinfo must be present as a nested map of strings, since the constructor reads it
		// unconditionally.
		Map<String, Object> gps = (Map<String, Object>) map.get("gpsinfo");
		gpsInfo.setJlongitude((String) gps.get("jlongitude"));
		gpsInfo.setWlatitude((String) gps.get("wlatitude"));
		gpsInfo.setHelevation((String) gps.get("helevation"));
	}

	public String getActionname() {
		return actionname;
	}

	public String getActiontime() {
		return actiontime;
	}

	public String getAddress() {
		return address;
	}

	public GpsInfoVO getGpsInfo() {
		return gpsInfo;
	}
}
