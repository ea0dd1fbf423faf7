/*
 * Builds one action holding the object, the function, the formulas and their related fields, and
 * read wraps the computed fields as a ResComputeList.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.data.ResComputeList;
import wa.android.libs.commonform.data.SubmitFomulaVO;

/**
 * Sends edited fields for their formulas: 7 with the computed fields ("resComputeList"), 8 when
 * refused, 11 when the reply could not be read. The fields the formulas read go as one list.
 */
public class SubmitFomulaProvider extends CFRequester {
	private final String actiontype;

	public SubmitFomulaProvider(BaseActivity context, String componentId, Handler handler, String actiontype) {
		// Codes 7, 11, 8 differ from the refer providers' 0, 4, 5.
		super(context, handler, componentId, 7, 11, 8);
		this.actiontype = actiontype;
	}

	public void submitFomula(String objectType, String objectid, FunInfoVO funInfo, List<SubmitFomulaVO> list, boolean isdelete) {
		WAReqActionVO action = action(actiontype);
		action.addPar("objecttype", objectType);
		action.addPar("objectid", objectid);
		addFunInfo(action, funInfo);
		// Each formula goes through toParValue, which sends only its map, so the related list must
		// be sent separately below.
		addGroup(action, "fomulalist", list);
		List<RelateFomula> related = new ArrayList<RelateFomula>();
		for (SubmitFomulaVO fomula : list) {
			// Every formula must have its related list set; entries keep formula order, e.g. lists
			// of 2 and 1 give 3 items.
			related.addAll(fomula.getRelatefomulalist());
		}
		addGroup(action, "relatefomulalist", related);
		// The boolean goes as the text Y or N.
		action.addPar("isdelete", isdelete ? "Y" : "N");
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		map.put("resComputeList", MapVO.of(reply.get("resComputeList"), ResComputeList.class));
	}
}
