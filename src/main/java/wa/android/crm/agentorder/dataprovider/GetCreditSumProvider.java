/*
 * getCreditSum sends the getCreditSum action with the organisation and customer ids. read wraps
 * the reply's creditsumItemList as a CreditSumList for the 101 message.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.agentorder.data.CreditSumList;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Looks up the credit a customer has left: 101 with "creditsumItemList", -101 when refused, -100
 * when the reply could not be read.
 */
public class GetCreditSumProvider extends CFRequester {
	public GetCreditSumProvider(BaseActivity context, Handler handler) {
		// 101, -100 and -101 stand for success, an unreadable reply and refusal, the same order
		// CFOrderSaveDataRequester uses.
		super(context, handler, ORDER, 101, -100, -101);
	}

	public void getCreditSum(String orgid, String customerId) {
		WAReqActionVO action = action("getCreditSum");
		action.addPar("orgid", orgid);
		// The customer id goes under the key ccustomerid.
		action.addPar("ccustomerid", customerId);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		map.put("creditsumItemList", MapVO.of(reply.get("creditsumItemList"), CreditSumList.class));
	}
}
