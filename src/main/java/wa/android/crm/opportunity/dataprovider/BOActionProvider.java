/*
 * Builds the submitBOAction request and sends it. Nothing is read from the reply, so only the
 * message code chosen in the constructor tells the screen the outcome.
 */
package wa.android.crm.opportunity.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOReferItem;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Submits an action of an opportunity: its type, the values picked for its inputs, a note and the
 * day it is taken; 3 when done, 10 with "flagexception" when refused.
 */
public class BOActionProvider extends CFRequester {
	/**
	 * Read each time submitBOAction builds the action, so changing it beforehand sends a different
	 * action name with the same parameters.
	 */
	protected String actionType = "submitBOAction";

	public BOActionProvider(BaseActivity context, Handler handler) {
		super(context, handler, "WA00041", 3, 9, 10);
	}

	public void submitBOAction(String id, BOAction action, List<BOReferItem> items, String memo, String date) {
		WAReqActionVO vo = action(actionType);
		vo.addPar("id", id);
		vo.addPar("actiontype", action.getType());
		// The picked items go as one group; BOActionActivity has already set each item's refer
		// type.
		addGroup(vo, "referitemlist", items);
		vo.addPar("memo", memo);
		vo.addPar("date", date);
		send();
	}

	/**
	 * Nothing is stored, because the screen needs only the message code.
	 */
	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
	}
}
