/*
 * Fetches the business units related to an object through the "getBusinessUnitList" action of
 * component WA00041. It decodes the nested response maps into RelativeUnitVO objects and passes
 * the list as obj of an OK (0) message. A server refusal and a response that cannot be parsed both
 * send -1 with a message string. A network failure sends -2 with the fail code in arg1.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.RelativeUnitVO;

public class GetBusinessUnitProvider extends WAVORequester {

	/**
	 * 获取关联业务单元列表<br>
	 * 操作成功
	 */
	public static final int OK = 0;
	
	/**
	 * 获取关联业务单元列表<br>
	 * 服务器操作失败
	 */
	public static final int FAILED_SERVER_REFUSED = -1;
	
	/**
	 * 获取关联业务单元列表<br>
	 * 网络原因失败
	 */
	public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
	
	public GetBusinessUnitProvider(BaseActivity content, Handler handler,
			int requestCode) {
		super(content, handler, requestCode);
	}
	
	public GetBusinessUnitProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
	
	/**
	 * mainid is sent as "id" along with the funinfo group. The result arrives later through
	 * onRequested, not as a return value.
	 */
	public void getUnit(String mainid,FunInfoVO funinfo){
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getBusinessUnitList");
		actionVO.addPar("id", mainid);
		actionVO.addPar(funinfo.getParams("funinfo"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
}
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		
		for (WAReqActionVO aVO : listAction) {
			WAResActionVO resVO = aVO.resActionVO;
			String actiontype = aVO.getActiontype();
			if (resVO.flag == 0) {
				
				try {
					// Expected shape: the first return value of the first response is a map whose
					// "businessunitlist" map holds a "unit" list, for example {businessunitlist:
					// {unit: [...]}}. A missing level or a wrong type throws, and the catch below
					// handles it.
					Map<?, ?> map = (Map<?, ?>) resVO.responseList.get(0).returnValue.get(0);
					Map<?, ?> unitMap=(Map<?, ?>) map.get("businessunitlist");
					List<?> unitList=(List<?>) unitMap.get("unit");
					List<RelativeUnitVO> list=RelativeUnitVO.decode(unitList);
					handler.sendMessage(handler.obtainMessage(OK, list));
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure is reported under the same code as a server refusal, with
					// the return_data_error text as obj.
					handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, context.getResources().getString(R.string.return_data_error)));
				}
			} else {
				if (resVO.desc != null) {
					String msg = resVO.desc;
					handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, msg));
				} else {
					String msg = actiontype + context.getResources().getString(R.string.noDataReturn);
					handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, msg));
				}
			}
		}
	}
	@Override
	public void onRequestFailed(int failCode) {
		// Reports -2 with failCode in arg1 and a null obj, so no list reaches the caller.
		handler.sendMessage(handler.obtainMessage(FAILED_CANNOT_CONNECT_SERVER, failCode, 0));
	}
	}
