/*
 * A person parsed from a reply map by fixed string keys. It is Serializable, so picked persons can
 * be returned as an intent extra. The coordinates stay strings and are copied into a GpsInfoVO
 * when the person is shown on the map. Two static helpers turn a list of persons into request
 * parameters: ids only, or rows of id and name.
 */
package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A person (user or employee): id, name, department, phone, mail and position.
 */
public class PersonVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String department;
	private String phone;
	private String mail;
	private String lat;
	private String lng;

	public void setAttributes(Map map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		department = (String) map.get("department");
		phone = (String) map.get("phone");
		mail = (String) map.get("mail");
		lat = (String) map.get("lat");
		lng = (String) map.get("lng");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDepartment() {
		return department;
	}

	public String getPhone() {
		return phone;
	}

	public String getMail() {
		return mail;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	/**
	 * The ids of the persons, as a list parameter.
	 */
	public static List<String> getStringListParams(List<PersonVO> persons) {
		// Keeps the list order; null ids are added as they are.
		List<String> ids = new ArrayList<String>();
		for (PersonVO p : persons) {
			ids.add(p.getId());
		}
		return ids;
	}

	/**
	 * The persons as a parameter group of rows {id, name}.
	 */
	public static wa.android.common.network.WAParameterExt getListParams(String groupName, List<PersonVO> persons) {
		wa.android.common.network.WAParValueList list = new wa.android.common.network.WAParValueList();
		for (PersonVO p : persons) {
			wa.android.common.network.WAParValueVO row = new wa.android.common.network.WAParValueVO();
			// Reads the fields directly; each person becomes one row of two fields inside the
			// named group.
			row.addField("id", p.id);
			row.addField("name", p.name);
			list.addItem(row);
		}
		return wa.android.common.network.WAParameterExt.newWAParameterGroup(groupName, list);
	}
}
