/*
 * Sends "getActionTrackList" requests to the WA servlet under component "WA00041", for the
 * caller's department or for a chosen set of persons, and turns the reply into GroupVO lists.
 * Results travel only through the Handler passed to the constructor. Each successful action posts
 * OK_TRACK with its decoded list, and OK_ALL follows once when no action failed. Failures post
 * FAILED_SERVER_REFUSED with a message string, and a failed connection posts
 * FAILED_CANNOT_CONNECT_SERVER with the code in arg1.
 */
package wa.android.crm.actiontrack;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.nc631.message.data.PersonVO;

public class getActionTrackProvider extends WAVORequester {
	/**
	 * These are the what values of the Messages sent to the handler; success codes are positive
	 * and failure codes negative.
	 */
	public static final int OK_ALL = 10;
	public static final int OK_TRACK = 11;
	public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
	public static final int FAILED_SERVER_REFUSED = -1;

	
	public getActionTrackProvider(BaseActivity content, Handler handler,
			int msgId) {
		super(content, handler, msgId);
	}
	
	public getActionTrackProvider(BaseActivity content, Handler handler) {
		// Uses 100 as the message id handed to the superclass when the caller gives none.
		super(content, handler, 100);
	}
	
	/**
	 * 获取本部门动态
	 * @param bgtime
	 * @param edtime
	 * @param localInterval
	 */
	public void getActionTrackDep(String bgtime,String edtime,String localInterval) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getActionTrackList");
		actionVO.addPar("bgtime", bgtime);
		actionVO.addPar("edtime", edtime);
		actionVO.addPar("timezone", localInterval);
		// The department query sends depid "dep" with an empty person list, while getDataCondition
		// sends an empty depid with the chosen persons; the other parameters match.
		actionVO.addPar("depid", "dep");
		actionVO.addPar("sortrule", "1");
		actionVO.addPar("psnlist", new ArrayList<String>(0));
		waRequestVO.addWAActionVO("WA00041", actionVO);
		String url = CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA;
		request(url, waRequestVO);
	}
	
	
	
	public void getDataCondition(String bgtime,String edtime,String localInterval,List<PersonVO> personList) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getActionTrackList");
		actionVO.addPar("bgtime", bgtime);
		actionVO.addPar("edtime", edtime);
		actionVO.addPar("timezone", localInterval);
		actionVO.addPar("depid", "");
		actionVO.addPar("sortrule", "1");
		actionVO.addPar("psnlist", PersonVO.getStringListParams(personList));
		waRequestVO.addWAActionVO("WA00041", actionVO);

		String url = CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA;
		request(url, waRequestVO);
	}
	
	@Override
	public void onRequested(WARequestVO vo) {
		// The reply is read from the same "WA00041" component the request was added under.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		boolean noError = true;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO.flag == 0) {
				try {
					// The decoded data sits at returnValue[0], then "actiontracklist", then
					// "group". A missing level or an unexpected type throws and lands in the catch
					// below, which reports a data error instead of crashing.
					WAResStructVO structVO = resVO.responseList.get(0);
                    Map<String, Object> data = (Map<String, Object>) structVO.returnValue.get(0);
                    Map<String,Object> data_group = (Map<String,Object>)data.get("actiontracklist");
                    List<Map<String,Object>> group_list = (List<Map<String, Object>>) data_group.get("group");
                    ArrayList<GroupVO> decodeList = GroupVO.decodeList(group_list);
                    handler.sendMessage(handler.obtainMessage(OK_TRACK, decodeList));
				} catch (Exception e) {
					e.printStackTrace();
					noError = false;
					handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, context.getString(R.string.return_data_error)));
				}
			} else {
				noError = false;
				String errorDesc = null;
				if(resVO.desc != null){
					errorDesc = resVO.desc;
				}else{
					// Without a server description, the message is the action type followed by the
					// no-data string.
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, errorDesc));
			}
		}
		// A fully successful reply therefore yields OK_TRACK followed by OK_ALL; any failure
		// suppresses OK_ALL.
		if (noError) {
			handler.sendEmptyMessage(OK_ALL);
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// The failure code travels in arg1; arg2 is always 0.
		handler.sendMessage(handler.obtainMessage(FAILED_CANNOT_CONNECT_SERVER, code, 0));
	}


}
