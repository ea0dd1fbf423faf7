/*
 * Asks the server which sub business types an object type allows within a function, and hands the
 * decoded list to the screen. The short overload passes no parameter items. The long one builds
 * the action, packs the function fields into a "funinfo" group, adds the object type and any
 * items, then sends. read runs on the reply and stores the decoded list for the receiver.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.object.data.ParamItem;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Asks for the sub business types of an object type (Customer, Lead, ...) of a function: 1 with
 * "subbnstypelist", also when refused or unreadable (then without the list, as none).
 */
public class SubBnsTypeProvider extends CFRequester {
	public SubBnsTypeProvider(BaseActivity context, Handler handler) {
		super(context, handler, "WA00041", 1, 1, 1);
	}

	public void getSubBnsType(String orgid, String funcode, String bnstype, String winid, String objecttype) {
		getSubBnsType(orgid, funcode, bnstype, winid, objecttype, null);
	}

	/**
	 * paramitemlist: the parameters of the add action of a related record (none when null).
	 */
	public void getSubBnsType(String orgid, String funcode, String bnstype, String winid, String objecttype, List<ParamItem> paramitemlist) {
		WAReqActionVO action = action("getSubBnsType");
		WAParValueVO funinfo = new WAParValueVO();
		String[] v = { orgid, funcode, bnstype, winid };
		String[] k = { "orgid", "funcode", "bnstype", "winid" };
		// The two arrays pair by index, so a new field needs an entry in both at the same
		// position. Null values go out as empty strings; for example, a null winid sends winid="".
		for (int i = 0; i < k.length; i++) {
			funinfo.addField(k[i], v[i] == null ? "" : v[i]);
		}
		action.addPar(WAParameterExt.newWAParameterGroup("funinfo", funinfo));
		action.addPar("objecttype", objecttype);
		// Without items the parameter is left out entirely rather than sent as an empty group.
		if (paramitemlist != null) {
			action.addPar(ParamItem.getListParams("paramitemlist", paramitemlist));
		}
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		// Whatever sits under the reply key is wrapped as SubBnsTypeListVO and stored under the
		// same key for the receiving screen.
		map.put("subbnstypelist", MapVO.of(reply.get("subbnstypelist"), SubBnsTypeListVO.class));
	}
}
