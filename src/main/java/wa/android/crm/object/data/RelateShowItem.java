/*
 * Filled from a reply map by setAttributes, which converts the nested lists of actions, function
 * info and parameters into their own types; the setters let SubROActivity build a copy for a
 * single record. Serializable so it can be put into an intent, which works only while every list
 * it holds contains serializable objects.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.ShowFormDataVO;

/**
 * A kind of related record of an object, a cell of the detail's related grid: its name, count and
 * type, the actions it allows ("add", "del"), the function info of its records and the
 * parameters that fetch them.
 */
public class RelateShowItem implements Serializable {
	private String relatename;
	private String relatenum;
	private String relatetype;
	/**
	 * Plain action names such as "add" and "del", taken from the map without conversion.
	 */
	private List<String> actiondesclist;
	/**
	 * The richer action entries; there is no setter, so only setAttributes sets them.
	 */
	private List<ItemActionVO> newactiondesclist;
	private List<FunInfoVO> funinfo;
	/**
	 * The parameters that fetch this kind's records; SubROActivity's copy holds one record's
	 * parameters here instead.
	 */
	private List<ParamItem> paramitemlist;

	public void setAttributes(Map map) {
		relatename = (String) map.get("relatename");
		relatenum = (String) map.get("relatenum");
		relatetype = (String) map.get("relatetype");
		// An unchecked cast: the map's entry is used as a list of strings as it stands.
		actiondesclist = (List<String>) map.get("actiondesclist");
		newactiondesclist = ShowFormDataVO.list(map.get("newactiondesclist"), ItemActionVO.class);
		funinfo = ShowFormDataVO.list(map.get("funinfo"), FunInfoVO.class);
		paramitemlist = ShowFormDataVO.list(map.get("paramitemlist"), ParamItem.class);
	}

	public String getRelatename() {
		return relatename;
	}

	public void setRelatename(String relatename) {
		this.relatename = relatename;
	}

	public String getRelatenum() {
		return relatenum;
	}

	public void setRelatenum(String relatenum) {
		this.relatenum = relatenum;
	}

	public String getRelatetype() {
		return relatetype;
	}

	public void setRelatetype(String relatetype) {
		this.relatetype = relatetype;
	}

	public List<String> getActiondesclist() {
		return actiondesclist;
	}

	public void setActiondesclist(List<String> actiondesclist) {
		this.actiondesclist = actiondesclist;
	}

	public List<ItemActionVO> getNewactiondesclist() {
		return newactiondesclist;
	}

	public List<FunInfoVO> getFuninfo() {
		return funinfo;
	}

	public void setFuninfo(List<FunInfoVO> funinfo) {
		this.funinfo = funinfo;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public void setParamitemlist(List<ParamItem> paramitemlist) {
		this.paramitemlist = paramitemlist;
	}
}
