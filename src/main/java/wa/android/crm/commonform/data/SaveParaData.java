/*
 * A plain holder of a save's non-field parameters; nothing in this class sends them. Every field
 * stays null until it is set.
 */
package wa.android.crm.commonform.data;

import java.util.List;

/**
 * What a form's save sends besides its fields: save action, client id, submit type ("1" new,
 * "2" edit), the object's id and the function.
 */
public class SaveParaData {
	private String actiontype;
	private String clientid;
	private String submittype;
	private String mainid;
	/**
	 * A list of functions; CFSaveDataVO, which holds a list of the same type, sends only the first
	 * element of such a list.
	 */
	private List<FunInfoVO> mainfuninfo;

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getSubmittype() {
		return submittype;
	}

	public void setSubmittype(String submittype) {
		this.submittype = submittype;
	}

	public String getMainid() {
		return mainid;
	}

	public void setMainid(String mainid) {
		this.mainid = mainid;
	}

	public List<FunInfoVO> getMainfuninfo() {
		return mainfuninfo;
	}

	public void setMainfuninfo(List<FunInfoVO> mainfuninfo) {
		this.mainfuninfo = mainfuninfo;
	}
}
