/*
 * Reads a related record row as MajorObjectVO does, then adds its parameter items through
 * ShowFormDataVO.list.
 */
package wa.android.crm.commonform.data;

import java.util.List;
import java.util.Map;

import wa.android.crm.object.data.ParamItem;

/**
 * A related record of an object: a list row with the parameters that fetch its detail.
 */
public class NoMajorVO extends MajorObjectVO {
	private List<ParamItem> paramitemlist;

	@Override
	public void setAttributes(Map<String, Object> map) {
		super.setAttributes(map);
		// The list is empty, not null, when the row has no "paramitemlist".
		paramitemlist = ShowFormDataVO.list(map.get("paramitemlist"), ParamItem.class);
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}
}
