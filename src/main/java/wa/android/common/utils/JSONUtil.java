/*
 * toJava walks a parsed JSON value recursively, so nested objects and arrays become nested maps
 * and lists. getJSONString reads one key without that conversion.
 */
package wa.android.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers: objects become HashMap, arrays ArrayList and scalars String.
 */
public class JSONUtil {
	/**
	 * The key's value as a string, or null when the key is absent.
	 */
	public static String getJSONString(JSONObject obj, String key) {
		// has() tells an absent key, which gives null, apart from a present one, which optString
		// turns into text.
		return obj.has(key) ? obj.optString(key) : null;
	}

	public static Object toJava(Object json) {
		if (json instanceof JSONObject) {
			JSONObject obj = (JSONObject) json;
			Map<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, toJava(obj.opt(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.opt(i)));
			}
			return list;
		}
		// Numbers and booleans become their text, e.g. 3 becomes "3" and true becomes "true"; JSON
		// null becomes Java null.
		return json == JSONObject.NULL ? null : String.valueOf(json);
	}
}
