/*
 * Builds one refer-values action, optionally with a relatefilter group, sends it, and turns the
 * "inventory" reply into an ArchiveListVO whose records all carry the list's type.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.commonform.data.ArchiveListVO;
import wa.android.crm.commonform.data.RelateFomula;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Asks for a page (25 rows from startline) of the records a refer offers, those matching the
 * condition, filtered by the values of other fields when withFilter: 0 with "inventory", 5 when
 * refused, 4 when the reply could not be read.
 */
public class ReferValuesRequester extends CFRequester {
	/**
	 * Chooses both the action name and whether relist is sent.
	 */
	private final boolean withFilter;

	public ReferValuesRequester(BaseActivity context, Handler handler, boolean withFilter) {
		super(context, handler, "WA00041", 0, 4, 5);
		this.withFilter = withFilter;
	}

	public void getReferValues(String orgid, String referto, String condition, String startline, ArrayList<RelateFomula> relist) {
		WAReqActionVO action = action(withFilter ? "getReferValuesWithFilters" : "getReferValues");
		action.addPar("orgid", orgid);
		action.addPar("referto", referto);
		// A null condition goes as "", so the parameter is always present.
		action.addPar("condition", condition == null ? "" : condition);
		action.addPar("startline", startline);
		// Pages are fixed at 25 rows; the caller moves startline itself to reach further pages.
		action.addPar("count", "25");
		// relist is ignored when withFilter is false and skipped when it is null.
		if (withFilter && relist != null) {
			addGroup(action, "relatefilter", relist);
		}
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		Map<?, ?> inventory = (Map<?, ?>) reply.get("inventory");
		ArchiveListVO list = new ArchiveListVO();
		list.setType((String) inventory.get("type"));
		List<ArchiveVO> archives = MapVO.list(inventory.get("archivelist"), ArchiveVO.class);
		// Each record gets the list's type, so every record carries the type on its own as well.
		for (ArchiveVO archive : archives) {
			archive.setType(list.getType());
		}
		list.setArchivelist(archives);
		map.put("inventory", list);
	}
}
