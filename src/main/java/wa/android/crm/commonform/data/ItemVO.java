/*
 * Reads one detail cell from a reply map on top of the inherited message ItemVO. The parent reads
 * its own part first, then this class reads the id, the mode and the reference's parameter items.
 */
package wa.android.crm.commonform.data;

import java.util.List;
import java.util.Map;

import wa.android.crm.object.data.ParamItem;

/**
 * A cell of a detail row: the field key, its display mode (email, phone, link, file, filefield,
 * pic, percent, redirecturl or plain), the values and, for a reference, the parameters of its
 * detail.
 */
public class ItemVO extends wa.android.nc631.message.data.ItemVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String mode;
	private List<ParamItem> paramitemlist;

	@Override
	public void setAttributes(Map map) {
		// The parent's fields are read first; this class only adds three keys to them.
		super.setAttributes(map);
		id = (String) map.get("id");
		mode = (String) map.get("mode");
		// The list is empty, not null, when "paramitemlist" is missing, so callers can loop over
		// it without a check.
		paramitemlist = ShowFormDataVO.list(map.get("paramitemlist"), ParamItem.class);
	}

	public String getId() {
		return id;
	}

	public String getMode() {
		return mode;
	}

	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}
}
