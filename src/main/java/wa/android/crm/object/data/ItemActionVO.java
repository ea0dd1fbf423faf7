/*
 * Filled by setAttributes from one entry of a related kind's action list: the description is read
 * as a string and the parameters are turned into ParamItem objects. Serializable, as ParamItem is,
 * so it can travel inside a RelateShowItem put into an intent.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.ShowFormDataVO;

/**
 * An action a related kind allows, with the parameters it sends.
 */
public class ItemActionVO implements Serializable {
	private String actiondesc;
	private List<ParamItem> paramitemlist;

	public void setAttributes(Map map) {
		actiondesc = (String) map.get("actiondesc");
		paramitemlist = ShowFormDataVO.list(map.get("paramitemlist"), ParamItem.class);
	}

	public String getActiondesc() {
		return actiondesc;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}
}
