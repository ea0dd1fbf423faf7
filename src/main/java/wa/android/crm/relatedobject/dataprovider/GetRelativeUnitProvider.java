/*
 * Requests the business units linked to an object with one getRelateUnitList action sent to the
 * WA00041 component. This object is passed as the listener, so the reply handling it inherits
 * reads the result.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.object.data.ParamItem;

/**
 * The business units linked to an object; the reply reads as the units that may be linked.
 */
public class GetRelativeUnitProvider extends GetBusinessUnitProvider {
	public GetRelativeUnitProvider(BaseActivity context, Handler handler) {
		super(context, handler);
	}

	public void getUnit(String objectId, List<ParamItem> paramitemlist) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getRelateUnitList");
		action.addPar("id", objectId);
		action.addPar(ParamItem.getListParams("paramitemlist", paramitemlist));
		// The server address is looked up on each call, so a changed server setting applies to the
		// next request.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", action, this);
	}
}
