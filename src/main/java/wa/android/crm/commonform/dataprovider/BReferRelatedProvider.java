/*
 * Requests, for a list of picked refer items, the values they give to their related fields, and
 * posts the parsed BatchRelatedValue under "batchrelatedvalue".
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.BatchRelatedValue;
import wa.android.crm.commonform.data.ReferToItemVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Asks for the values the picked records of refer fields give to their related fields: 0 with
 * "batchrelatedvalue", 8 when refused, 4 when the reply could not be read.
 */
public class BReferRelatedProvider extends CFRequester {
	public BReferRelatedProvider(BaseActivity context, Handler handler) {
		// The codes follow the class comment's order: done (0), unreadable reply (4), refused (8),
		// all for component "WA00041".
		super(context, handler, "WA00041", 0, 4, 8);
	}

	public void getBatchReferRelatedValues(List<ReferToItemVO> items) {
		// The items travel as the single group "referitems" of the one action; send must come
		// after the action is built.
		addGroup(action("getBatchReferRelatedValues"), "referitems", items);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		map.put("batchrelatedvalue", new BatchRelatedValue(reply.get("batchrelatedvalue")));
	}
}
