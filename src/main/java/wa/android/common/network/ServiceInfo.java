/*
 * Parses the service list that LoginActivity saves as JSON text into objects holding the service
 * code and user id.
 */
package wa.android.common.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A service of the logged-in user, as the login reply lists them.
 */
public class ServiceInfo {
	public String servicecode;
	public String usrid;

	public static List<ServiceInfo> fromJSONArray(String json) {
		List<ServiceInfo> list = new ArrayList<ServiceInfo>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ServiceInfo info = new ServiceInfo();
				// optString gives an empty string for a missing key instead of failing.
				info.servicecode = obj.optString("servicecode");
				info.usrid = obj.optString("usrid");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
