/*
 * Reads one list row from a reply map by copying eight string fields by key, each null when its
 * key is missing. The selection flag is not part of the reply: it starts false and changes only
 * through setIsSelected. NoMajorVO extends this class with detail parameters.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A row of a business object list: id, name and the fields the list adapters show; a refer list
 * marks the row the user picked.
 */
public class MajorObjectVO implements Serializable {
	private String id;
	private String name;
	private String desc;
	private String state;
	private String tel;
	private String amount;
	private String date;
	private String owner;
	/**
	 * setAttributes does not touch this flag, so reading a row again keeps its mark.
	 */
	private boolean isSelected;

	public void setAttributes(Map<String, Object> map) {
		// A value that is not a String throws ClassCastException here, before the later fields are
		// read.
		id = (String) map.get("id");
		name = (String) map.get("name");
		desc = (String) map.get("desc");
		state = (String) map.get("state");
		tel = (String) map.get("tel");
		amount = (String) map.get("amount");
		date = (String) map.get("date");
		owner = (String) map.get("owner");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getState() {
		return state;
	}

	public String getTel() {
		return tel;
	}

	public String getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public String getOwner() {
		return owner;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
