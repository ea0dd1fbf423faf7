/*
 * Two actions share one request path: getTrans asks what a lead can become, and transObject
 * submits the transformation, both under component "WA00041" at the WA servlet. The reply handler
 * tells them apart by the type of the answered action, so one instance can serve both.
 */
package wa.android.crm.lead.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.lead.data.TransObjectVO;
import wa.android.libs.commonform.data.MapVO;

/**
 * Turning a lead into other objects: what it can become (101 with {Boolean several may be
 * picked, ArrayList of TransObjectVO}) and the transformation itself (102); -1 with the reason
 * when the server refuses.
 */
public class getTransObjectProvider extends WAVORequester {
	public getTransObjectProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void getTrans(String orgid, String objectid) {
		WAReqActionVO vo = WAReqActionVO.createCommonActionVO("getTransObject");
		vo.addPar("orgid", orgid);
		vo.addPar("id", objectid);
		// Shared by both actions, so they reach the same servlet and component.
		send(vo);
	}

	/**
	 * Creates the objects (type and name each) from the lead.
	 */
	public void transObject(String objectid, FunInfoVO funInfo, List<TransObjectVO> objs) {
		WAReqActionVO vo = WAReqActionVO.createCommonActionVO("transLead");
		vo.addPar("id", objectid);
		vo.addPar(funInfo.getParams("funinfo"));
		WAParValueList rows = new WAParValueList();
		for (TransObjectVO obj : objs) {
			// Each object becomes one row of the "translist" group, in list order.
			rows.addItem(obj.toParValue());
		}
		vo.addPar(WAParameterExt.newWAParameterGroup("translist", rows));
		send(vo);
	}

	private void send(WAReqActionVO vo) {
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", vo, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAReqActionVO action = vo.getReqComponentVO("WA00041").actionList.get(0);
		WAResActionVO res = action.resActionVO;
		// A refusal from either action is sent as -1 with the server's desc.
		if (res.flag != 0) {
			handler.sendMessage(makeMessage(-1, res.desc));
		} else if (action.getActiontype().equals("transLead")) {
			handler.sendMessage(makeMessage(102, null));
		} else {
			Map trans = (Map) ((Map) res.responseList.get(0).returnValue.get(0)).get("transobject");
			// Only "Y" counts as true; any other value, or a missing "ismuti", gives false. The
			// list comes from "translist" as TransObjectVO objects.
			handler.sendMessage(makeMessage(101, new Object[] { "Y".equals(trans.get("ismuti")),
					MapVO.list(trans.get("translist"), TransObjectVO.class) }));
		}
	}
}
