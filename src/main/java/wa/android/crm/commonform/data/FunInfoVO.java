/*
 * Describes the function a screen serves and turns it into a request parameter group. It is filled
 * in one of three ways: from a FuncVO plus the app's org id (getFunInfoVO), from a reply row
 * (setAttributes), or through the setters. getParams then writes all seven sent fields into one
 * group. Being Serializable, it carries its related function along with it.
 */
package wa.android.crm.commonform.data;

import android.content.Context;

import java.io.Serializable;

import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.crm.comstants.Constants;
import wa.android.crm.data.FuncVO;

/**
 * The function a screen serves, as requests name it: org, code, business type, window id and name.
 */
public class FunInfoVO implements Serializable {
	private String orgid;
	private String funcode;
	private String bnstype;
	private String winid;
	private String name;
	private String subbnstype;
	/** "1" a new object, "2" an edit, "3" a new related object */
	private String templateType;
	/** the object a related object is added to */
	private String objId;
	/**
	 * This is kept with the function only; getParams does not send it.
	 */
	private FunInfoVO relatedFuninfo;

	public static FunInfoVO getFunInfoVO(FuncVO func, Context context) {
		return new FunInfoVO().fill(func, context);
	}

	/**
	 * Overwrites five fields and returns this, so it can be chained on a new instance; subbnstype,
	 * templateType, objId and relatedFuninfo keep their values.
	 */
	protected FunInfoVO fill(FuncVO func, Context context) {
		funcode = func.getCode();
		bnstype = func.getBnstype();
		winid = func.getwInid();
		name = func.getName();
		// The org comes from Constants for the given context, not from the FuncVO.
		orgid = Constants.getOrgId(context);
		return this;
	}

	/**
	 * The function info of a reply row (orgid, funcode, bnstype, winid, name).
	 */
	public void setAttributes(java.util.Map map) {
		// Only these five keys are read. A missing key leaves null, and a value that is not a
		// String throws ClassCastException.
		orgid = (String) map.get("orgid");
		funcode = (String) map.get("funcode");
		bnstype = (String) map.get("bnstype");
		winid = (String) map.get("winid");
		name = (String) map.get("name");
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getFuncode() {
		return funcode;
	}

	public String getBnstype() {
		return bnstype;
	}

	public String getWinid() {
		return winid;
	}

	public String getName() {
		return name;
	}

	public void setFuncode(String funcode) {
		this.funcode = funcode;
	}

	public void setBnstype(String bnstype) {
		this.bnstype = bnstype;
	}

	public void setWinid(String winid) {
		this.winid = winid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubbnstype() {
		return subbnstype;
	}

	public void setSubbnstype(String subbnstype) {
		this.subbnstype = subbnstype;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public FunInfoVO getRelatedFuninfo() {
		return relatedFuninfo;
	}

	public void setRelatedFuninfo(FunInfoVO relatedFuninfo) {
		this.relatedFuninfo = relatedFuninfo;
	}

	/**
	 * The function as a request group of the given name ("" for what is not set).
	 */
	public WAParameterExt getParams(String groupname) {
		WAParValueVO item = new WAParValueVO();
		// v and k are parallel arrays; templateType is sent as "templatetype" and objId as
		// "objid".
		String[] v = { orgid, funcode, bnstype, winid, subbnstype, templateType, objId };
		String[] k = { "orgid", "funcode", "bnstype", "winid", "subbnstype", "templatetype", "objid" };
		for (int i = 0; i < k.length; i++) {
			// Null becomes "", so every key is always present. With only funcode "F1" set, the
			// group holds funcode "F1" and six fields of "".
			item.addField(k[i], v[i] == null ? "" : v[i]);
		}
		return WAParameterExt.newWAParameterGroup(groupname, item);
	}
}
