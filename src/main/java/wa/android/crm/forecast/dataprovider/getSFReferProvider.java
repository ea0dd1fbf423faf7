/*
 * Sends a "getSFRefer" action for an org and a refer code to the WA servlet under component
 * "WA00041", then turns the reply into ReferVO objects for the handler.
 */
package wa.android.crm.forecast.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.forecast.data.ReferVO;

/**
 * The values of a forecast condition (by refer code) in an org: 21 with the ArrayList<ReferVO>,
 * -1 with the error text.
 */
public class getSFReferProvider extends WAVORequester {
	public getSFReferProvider(BaseActivity context, Handler handler) {
		super(context, handler, 21);
	}

	public void getSFRefer(String orgid, String type) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getSFRefer");
		action.addPar("orgid", orgid);
		action.addPar("type", type);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00041").actionList.get(0).resActionVO;
		// A nonzero flag means the server refused, and its desc goes out as the -1 text.
		if (res.flag != 0) {
			handler.sendMessage(makeMessage(-1, res.desc));
			return;
		}
		ArrayList<ReferVO> refers = new ArrayList<ReferVO>();
		try {
			Map<String, Object> r = (Map<String, Object>) res.responseList.get(0).returnValue.get(0);
			// Each entry under returnValue[0].referlist.refer becomes one ReferVO, in order; an
			// empty list gives an empty result.
			for (Map<String, Object> m : (List<Map<String, Object>>) ((Map<String, Object>) r.get("referlist")).get("refer")) {
				ReferVO refer = new ReferVO();
				refer.setAttributes(m);
				refers.add(refer);
			}
		} catch (Exception e) {
			handler.sendMessage(makeMessage(-1, context.getString(R.string.return_data_error)));
			return;
		}
		handler.sendMessage(makeMessage(21, refers));
	}
}
