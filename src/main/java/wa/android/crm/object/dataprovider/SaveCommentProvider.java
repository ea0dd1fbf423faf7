/*
 * Builds the saveComment request from the comment, its object, the caller's position and the
 * function info. It sends the request through the inherited request call with itself as the
 * receiver, so replies go through DelCommentListProvider's handling.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Posts a comment on an object, at the user's position; the reply reads as a delete's: 1 saved,
 * 5 refused with the reason.
 */
public class SaveCommentProvider extends DelCommentListProvider {
	public SaveCommentProvider(BaseActivity context, Handler handler) {
		super(context, handler);
	}

	/**
	 * parentid: the comment this one answers, "" for none.
	 */
	public void saveComment(String clientid, String id, String parentid, String comment, GpsInfoVO gpsinfovo, FunInfoVO funinfo) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("saveComment");
		actionVO.addPar("clientid", clientid);
		actionVO.addPar("id", id);
		actionVO.addPar("parentid", parentid);
		actionVO.addPar("comment", comment);
		// gpsinfovo and funinfo are both dereferenced here, so neither may be null; each adds its
		// own parameter group under the given name.
		actionVO.addPar(gpsinfovo.getParams("gpslocation"));
		actionVO.addPar(funinfo.getParams("funinfo"));
		// The address is the configured server joined with the WA servlet path. "WA00041" is the
		// same service code the other providers here use.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
	}
}
