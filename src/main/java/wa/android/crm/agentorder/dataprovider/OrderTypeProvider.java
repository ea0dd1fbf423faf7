/*
 * Requests an org's order types through CFRequester and hands the list to the handler.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Loads the order types of an org: 300 with the list under "invCntItemList", 10 when refused,
 * 9 when the reply could not be read.
 */
public class OrderTypeProvider extends CFRequester {
	public OrderTypeProvider(BaseActivity context, Handler handler) {
		super(context, handler, ORDER, 300, 9, 10);
	}

	public void getOrderType(String orgid) {
		action("getOrderType").addPar("orgid", orgid);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		// The server's "ordertypelist" becomes a list of OrderBnsTypeVO, stored under
		// "invCntItemList", which is the key the handler must read.
		map.put("invCntItemList", MapVO.list(reply.get("ordertypelist"), OrderBnsTypeVO.class));
	}
}
