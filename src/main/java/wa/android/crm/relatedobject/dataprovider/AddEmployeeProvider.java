/*
 * Saves a list of persons against an object through the "savePerson" action of component WA00041
 * and reports to the caller's Handler. Each successful action sends OK (0). A refused action sends
 * FAILED_SERVER_REFUSED (-1) with the server's desc as obj, or with the action type plus a no-data
 * string when desc is null. A network failure sends FAILED_CANNOT_CONNECT_SERVER (-2) with the
 * fail code in arg1.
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
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.nc631.message.data.PersonVO;

public class AddEmployeeProvider extends WAVORequester {

	/**
	 * 添加员工共享<br>
	 * 操作成功
	 */
	public static final int OK = 0;
	
	/**
	 * 添加员工共享<br>
	 * 服务器操作失败
	 */
	public static final int FAILED_SERVER_REFUSED = -1;
	
	/**
	 * 添加员工共享<br>
	 * 网络原因失败
	 */
	public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
	
	public AddEmployeeProvider(BaseActivity content, Handler handler,
			int requestCode) {
		super(content, handler, requestCode);
	}
	
	/**
	 * Uses request code 100 when none is given.
	 */
	public AddEmployeeProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
	
	/**
	 * Parameters: clientid comes from timestamp, plus the object id, the funinfo and gpslocation
	 * groups, the person type and the "person" list. The request then goes to the server address
	 * joined with the WA servlet path.
	 */
	public void postRneyuan(String id,FunInfoVO funinfo,GpsInfoVO gpsInfo,String personType,List<PersonVO> personlist,String timestamp){
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("savePerson");
		actionVO.addPar("clientid", timestamp);
		actionVO.addPar("id", id);
		actionVO.addPar(funinfo.getParams("funinfo"));
		actionVO.addPar(gpsInfo.getParams("gpslocation"));
		actionVO.addPar("type", personType);
		actionVO.addPar(PersonVO.getListParams("person", personlist));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
}
	@Override
	public void onRequested(WARequestVO vo) {
		// Sends one Handler message per action in the response, so a reply holding several actions
		// produces several messages.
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
		// The fail code goes in arg1, arg2 is 0 and obj is null.
		handler.sendMessage(handler.obtainMessage(FAILED_CANNOT_CONNECT_SERVER, failCode, 0));
	}
	}
