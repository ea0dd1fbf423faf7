/*
 * Builds one of two WA00041 actions, getRelateEmployeeList or getChoosePersonList, and sends it
 * through RelatedRequester.send. The reply of either one is read by the same read method. That
 * method turns the employee entries under employeelist into EmployeeVO objects and posts them with
 * what 0.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.object.data.ParamItem;
import wa.android.libs.commonform.data.MapVO;

/**
 * The employees of an object, or the people that may be added to it: 0 with a List<EmployeeVO>,
 * -1 with the reason of a refusal.
 */
public class GetEmployeeProvider extends RelatedRequester {
	public GetEmployeeProvider(BaseActivity context, Handler handler) {
		super(context, handler);
	}

	public void getRneyuan(String objectId, List<ParamItem> paramitemlist) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getRelateEmployeeList");
		action.addPar("id", objectId);
		// The param items go in as a single list parameter named paramitemlist, built by
		// ParamItem.getListParams.
		action.addPar(ParamItem.getListParams("paramitemlist", paramitemlist));
		send(action);
	}

	/**
	 * The people of the org whose name or department contains the condition and who are not yet
	 * employees of the object.
	 */
	public void getPerson(String objectId, String condition) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getChoosePersonList");
		action.addPar("id", objectId);
		action.addPar("condition", condition);
		send(action);
	}

	@Override
	Message read(Map<?, ?> value) {
		// Both requests share this reader, so both replies must carry employeelist with employee
		// inside it. A missing employeelist makes the get throw, and RelatedRequester turns that
		// RuntimeException into -1.
		return handler.obtainMessage(0, MapVO.list(((Map<?, ?>) value.get("employeelist")).get("employee"), EmployeeVO.class));
	}
}
