/*
 * Sends order list requests through the CFRequester base and turns the reply into typed objects
 * for the handler. initOrderListAndScheme queues a scheme-list action and then calls getOrderList,
 * which adds the list action and sends, so both go out in the one send. read picks which object to
 * build from what the reply carries.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.agentorder.data.OrderListVO;
import wa.android.crm.agentorder.data.SchemeList;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Loads a page of the order list ("orderListVO"), at first with the query schemes ("schemelist"):
 * 0, or 10 when refused, 9 when the reply could not be read.
 */
public class GetOrderListProvider extends CFRequester {
	public GetOrderListProvider(BaseActivity context, Handler handler) {
		super(context, handler, ORDER, 0, 9, 10);
	}

	public void initOrderListAndScheme(String orgid, String queryid, String type, String count) {
		// This action is only queued here; the send in getOrderList carries it along with the
		// first page.
		action("getOrderSchemeList").addPar("orgid", orgid);
		// The first page has no condition and starts at row 1.
		getOrderList(orgid, queryid, "", type, "1", count);
	}

	/**
	 * The orders of the scheme (queryid; "" searches all) matching the condition, count of them
	 * from row startline.
	 */
	public void getOrderList(String orgid, String queryid, String condition, String type, String startline, String count) {
		WAReqActionVO action = action("getOrderList");
		action.addPar("orgid", orgid);
		action.addPar("queryid", queryid);
		action.addPar("condition", condition);
		action.addPar("type", type);
		action.addPar("startline", startline);
		action.addPar("count", count);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		// A reply carrying "schemelist" yields only the schemes; any other reply is read as the
		// page of orders.
		if (reply.containsKey("schemelist")) {
			map.put("schemelist", MapVO.of(reply.get("schemelist"), SchemeList.class));
		} else {
			map.put("orderListVO", MapVO.of(reply.get("orderListVO"), OrderListVO.class));
		}
	}
}
