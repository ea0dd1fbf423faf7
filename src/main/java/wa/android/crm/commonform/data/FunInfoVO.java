package wa.android.crm.commonform.data;

import android.content.Context;

import java.io.Serializable;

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

	public static FunInfoVO getFunInfoVO(FuncVO func, Context context) {
		return new FunInfoVO().fill(func, context);
	}

	protected FunInfoVO fill(FuncVO func, Context context) {
		funcode = func.getCode();
		bnstype = func.getBnstype();
		winid = func.getwInid();
		name = func.getName();
		orgid = Constants.getOrgId(context);
		return this;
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
}
