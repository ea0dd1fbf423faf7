/*
 * Saves a list of related business units for an object through the "saveBusinessUnit" action of
 * component WA00041. Unlike the other providers here, success is reported as OK = 1. A refusal
 * sends -1 with a message string, and a network failure sends -2 with the fail code in arg1.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.RelativeUnitVO;
import wa.android.libs.commonform.data.GpsInfoVO;

public class AddRelativeUnitProvider extends WAVORequester {

	/**
	 * 添加关联业务单元<br>
	 * 操作成功
	 */
	public static final int OK = 1;
	
	/**
	 * 添加关联业务单元<br>
	 * 服务器操作失败
	 */
	public static final int FAILED_SERVER_REFUSED = -1;
	
	/**
	 * 添加关联业务单元<br>
	 * 网络原因失败
	 */
	public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
	
	public AddRelativeUnitProvider(BaseActivity content, Handler handler,
			int requestCode) {
		super(content, handler, requestCode);
	}
	
	public AddRelativeUnitProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
	
	/**
	 * Sends clientid from timestamp, the object id, the funinfo and gpslocation groups, and the
	 * units under "units". The timestamp lets each submission carry its own client id.
	 */
	public void postRelativeUnit(String id,FunInfoVO funinfo,GpsInfoVO gpsInfo,List<RelativeUnitVO> unitlist,String timestamp){
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("saveBusinessUnit");
		actionVO.addPar("clientid", timestamp);
		actionVO.addPar("id", id);
		actionVO.addPar(funinfo.getParams("funinfo"));
		actionVO.addPar(gpsInfo.getParams("gpslocation"));
		actionVO.addPar(RelativeUnitVO.getParamList("units", unitlist));;
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
}
	@Override
	public void onRequested(WARequestVO vo) {
		// One message per response action: 1 when flag is 0, otherwise -1 with desc or the action
		// type plus the no-data string.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		
		for (WAReqActionVO aVO : listAction) {
			WAResActionVO resVO = aVO.resActionVO;
			String actiontype = aVO.getActiontype();
			if (resVO.flag == 0) {
				handler.sendEmptyMessage(OK);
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
		// The fail code is in arg1 and obj is null.
		handler.sendMessage(handler.obtainMessage(FAILED_CANNOT_CONNECT_SERVER, failCode, 0));
	}
	}
