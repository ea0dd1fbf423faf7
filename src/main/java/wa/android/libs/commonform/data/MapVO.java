/*
 * Backs the reply VOs with a string-keyed map: of and list build typed VOs from raw reply objects,
 * toParValue turns one back into a request item.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAParValueVO;

/**
 * A VO over its reply map: the getters read the reply keys. The map holds only HashMaps,
 * ArrayLists and Strings, so the VO can travel in intents and the refer history as it is.
 */
public class MapVO implements Serializable {
	private static final long serialVersionUID = 1L;
	protected HashMap<String, Object> m = new HashMap<String, Object>();

	public void setAttributes(Map map) {
		// Copies the given map, so later changes to it do not reach this VO; nested values stay
		// shared.
		m = new HashMap<String, Object>(map);
	}

	/**
	 * The values as an item of a request group.
	 */
	public WAParValueVO toParValue() {
		WAParValueVO item = new WAParValueVO();
		for (Map.Entry<String, Object> e : m.entrySet()) {
			// Only list and string values are sent; maps, nulls and other types are skipped, in
			// HashMap order.
			if (e.getValue() instanceof List) {
				item.addField(e.getKey(), (List<String>) e.getValue());
			} else if (e.getValue() instanceof String) {
				item.addField(e.getKey(), (String) e.getValue());
			}
		}
		return item;
	}

	protected String s(String key) {
		// Throws ClassCastException when the value is not a string.
		return (String) m.get(key);
	}

	protected <T extends MapVO> ArrayList<T> list(String key, Class<T> type) {
		return list(m.get(key), type);
	}

	/**
	 * A VO of the type for each map of the list; anything but a list gives an empty list.
	 */
	public static <T extends MapVO> ArrayList<T> list(Object maps, Class<T> type) {
		ArrayList<T> l = new ArrayList<T>();
		if (maps instanceof List) {
			for (Object map : (List<?>) maps) {
				// A non-map element yields a null entry, keeping the list's length.
				l.add(of(map, type));
			}
		}
		return l;
	}

	/**
	 * The VO of the type over the map, or null for no map.
	 */
	public static <T extends MapVO> T of(Object map, Class<T> type) {
		if (!(map instanceof Map)) {
			return null;
		}
		try {
			// Needs a public no-argument constructor; reflection failures come out as
			// IllegalArgumentException.
			T vo = type.newInstance();
			vo.setAttributes((Map) map);
			return vo;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
