/*
 * Asks for an object's relation picture with one getRelatedObjectPic action. The reply's node and
 * connector entries are turned into two typed lists and posted together in one Object array. The
 * ismore flag of the reply decides whether the picture is read at all.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.commonform.data.PicConnectorVO;
import wa.android.crm.commonform.data.PicNodeVO;
import wa.android.crm.object.data.ParamItem;
import wa.android.libs.commonform.data.MapVO;

/**
 * The relation picture of an object: 0 with Object[]{List<PicNodeVO>, List<PicConnectorVO>}, -3
 * when it has more nodes than were asked for, -1 with the reason of a refusal.
 */
public class GetRelatedObjectPicProvider extends RelatedRequester {
	public GetRelatedObjectPicProvider(BaseActivity context, Handler handler) {
		super(context, handler);
	}

	public void getRelatedObjectPic(String orgId, String picType, String objectId, int count, List<ParamItem> paramitemlist) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getRelatedObjectPic");
		action.addPar("orgid", orgId);
		action.addPar("type", picType);
		action.addPar("objectid", objectId);
		// count is sent as a string, so 30 goes out as "30".
		action.addPar("count", "" + count);
		action.addPar(ParamItem.getListParams("paramitemlist", paramitemlist));
		send(action);
	}

	@Override
	Message read(Map<?, ?> value) {
		Map<?, ?> pic = (Map<?, ?>) value.get("relatedobjectpic");
		// Only an ismore of exactly "Y" stops the reading; null or any other value is read as a
		// full picture. In that case -3 goes out with no object.
		if ("Y".equals(pic.get("ismore"))) {
			return handler.obtainMessage(-3);
		}
		// Nodes come first and connectors second, the order a receiver must unpack the array in.
		return handler.obtainMessage(0, new Object[] { MapVO.list(pic.get("node"), PicNodeVO.class), MapVO.list(pic.get("connector"), PicConnectorVO.class) });
	}
}
