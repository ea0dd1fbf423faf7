/*
 * Holds one form-loading action as a plain bean; TemplateComponentVO collects several of them for
 * one request. It is Serializable, and so are both FunInfoVO fields, so the whole object can be
 * serialized together.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;

/**
 * An action that loads a form: the template ("getTemplate" with the object type) or the values
 * of the object (the type's init action with its id, "" for a new one), for a function; nextInfo
 * is the function of the related object to add.
 */
public class TemplateActionVO implements Serializable {
	/**
	 * This is the server action's name, for example "getTemplate".
	 */
	private String actionType;
	private String objecttype;
	private String id;
	private FunInfoVO funInfo;
	private FunInfoVO nextInfo;

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public FunInfoVO getFunInfo() {
		return funInfo;
	}

	public void setFunInfo(FunInfoVO funInfo) {
		this.funInfo = funInfo;
	}

	public FunInfoVO getNextInfo() {
		return nextInfo;
	}

	public void setNextInfo(FunInfoVO nextInfo) {
		this.nextInfo = nextInfo;
	}
}
