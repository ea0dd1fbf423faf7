/*
 * Requests an object's position as a single action through CFDetailProvider, whose onRequested
 * reads "location" and posts it with 15.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.commonform.data.FunInfoVO;

/**
 * Fetches the place of an object: the handler gets 15 with "location" (failures as in
 * CFDetailProvider).
 */
public class GetGpsInfolProvider extends CFDetailProvider {
	/**
	 * The object type sent with every request of this provider.
	 */
	private final String objectType;

	public GetGpsInfolProvider(BaseActivity context, Handler handler, String objectType) {
		super(context, handler, 15);
		this.objectType = objectType;
	}

	public void getGpsInfo(String objectid, List<FunInfoVO> listf) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getGpsInfo");
		action.addPar("id", objectid);
		action.addPar("objecttype", objectType);
		action.addPar(funinfo(listf));
		request(action);
	}
}
