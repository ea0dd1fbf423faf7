/*
 * Sends all refer items in one action and wraps the reply for the handler.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.BatchRelatedValue;
import wa.android.libs.commonform.data.ReferToItemVO;

/**
 * Asks for the values the picked records of refer fields give to related fields: 0 with
 * "batchrelatedvalue", 4 or 8 on failure.
 */
public class BReferRelatedProvider extends CFRequester {
	/**
	 * Fixed per provider, so every request it sends uses the same action type.
	 */
	private final String actiontype;

	public BReferRelatedProvider(BaseActivity context, String componentId, String actiontype, Handler handler) {
		super(context, handler, componentId, 0, 4, 8);
		this.actiontype = actiontype;
	}

	public void getBatchReferRelatedValues(List<ReferToItemVO> items) {
		// Each item becomes one request item through toParValue, keeping list order; an empty list
		// still sends an empty group.
		addGroup(action(actiontype), "referitems", items);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		map.put("batchrelatedvalue", new BatchRelatedValue(reply.get("batchrelatedvalue")));
	}
}
