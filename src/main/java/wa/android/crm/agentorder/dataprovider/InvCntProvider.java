/*
 * Asks for a material's stock through CFRequester. getInvCnt remembers the material id before
 * sending, and post adds it to the map of every outcome, success or failure, so the handler can
 * tell which material the answer is for.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.agentorder.data.InvCntItemList;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Looks up the stock of a material: 100 with "invCntItemList", -201 when refused, -200 when the
 * reply could not be read; each with the material's id under "invcnt".
 */
public class InvCntProvider extends CFRequester {
	/**
	 * Set by getInvCnt and read by post.
	 */
	private String materialId;

	public InvCntProvider(BaseActivity context, Handler handler) {
		super(context, handler, ORDER, 100, -200, -201);
	}

	public void getInvCnt(String orgid, String materialId, String datetime) {
		this.materialId = materialId;
		WAReqActionVO action = action("getInvCnt");
		action.addPar("orgid", orgid);
		// The material id goes out as "cmaterialvid".
		action.addPar("cmaterialvid", materialId);
		action.addPar("datetime", datetime);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		map.put("invCntItemList", MapVO.of(reply.get("invCntItemList"), InvCntItemList.class));
	}

	@Override
	protected void post(int what, Map<String, Object> map) {
		map.put("invcnt", materialId);
		super.post(what, map);
	}
}
