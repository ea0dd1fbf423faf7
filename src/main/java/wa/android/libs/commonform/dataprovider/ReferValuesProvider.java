/*
 * Sends one refer-values request with optional filter fields, and read turns the inventory's
 * archive list into ArchiveVOs tagged with the inventory's type.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.data.RelateFomula;

/**
 * Asks for a page (25 rows from startline) of the records a refer offers: 0 with "inventory",
 * the archives marked with the refer type; 5 when refused, 4 when the reply could not be read.
 */
public class ReferValuesProvider extends CFRequester {
	public ReferValuesProvider(BaseActivity context, String componentId, Handler handler) {
		super(context, handler, componentId, 0, 4, 5);
	}

	public void getReferValues(String actiontype, String orgid, String referto, String condition, String startline,
			List<RelateFomula> relatefilter) {
		WAReqActionVO action = action(actiontype);
		action.addPar("orgid", orgid);
		action.addPar("referto", referto);
		action.addPar("condition", condition);
		action.addPar("startline", startline);
		// A null filter sends no relatefilter group at all; an empty list sends an empty one.
		if (relatefilter != null) {
			addGroup(action, "relatefilter", relatefilter);
		}
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		// A reply without inventory throws NullPointerException, which CFRequester catches and
		// posts as code 4.
		Map inventory = (Map) reply.get("inventory");
		List<ArchiveVO> list = MapVO.list(inventory.get("archivelist"), ArchiveVO.class);
		for (ArchiveVO archive : list) {
			// Each archive gets the type so ReferGroupListVO can group picked records by it later.
			archive.setType((String) inventory.get("type"));
		}
		map.put("inventory", list);
	}
}
