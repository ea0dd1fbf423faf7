/*
 * Adapts the CRM function info and formula list to the libs provider, which sends "submitFomula"
 * and handles the reply. This class reads "resComputeList" and changes the posted code when the
 * formulas ran for a deletion.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.ResComputeList;
import wa.android.crm.commonform.data.SubmitFomulaVO;
import wa.android.libs.commonform.data.MapVO;

/**
 * Sends edited fields for their formulas ("submitFomula"), as the libs one does: 7 with the
 * computed fields ("resComputeList"), 17 for a deleted value, 8 when refused, 11 when the reply
 * could not be read.
 */
public class SubmitFomulaProvider extends wa.android.libs.commonform.dataprovider.SubmitFomulaProvider {
	/**
	 * The isdelete of the latest call, read when its reply is posted; a second call before the
	 * reply replaces it.
	 */
	private boolean deleted;

	public SubmitFomulaProvider(BaseActivity context, Handler handler) {
		super(context, "WA00041", handler, "submitFomula");
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void submitFomula(String objectType, String objectid, FunInfoVO funInfo, List<SubmitFomulaVO> list, boolean isdelete) {
		wa.android.libs.commonform.data.FunInfoVO fun = new wa.android.libs.commonform.data.FunInfoVO();
		// The libs provider takes its own FunInfoVO type, so the four fields are copied across one
		// by one.
		fun.setOrgid(funInfo.getOrgid());
		fun.setFuncode(funInfo.getFuncode());
		fun.setBnstype(funInfo.getBnstype());
		fun.setWinid(funInfo.getWinid());
		deleted = isdelete;
		// The raw cast passes the list through as it is; a null objectid goes as "".
		super.submitFomula(objectType, objectid == null ? "" : objectid, fun, (List) list, isdelete);
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		map.put("resComputeList", MapVO.of(reply.get("resComputeList"), ResComputeList.class));
	}

	@Override
	protected void post(int what, Map<String, Object> map) {
		// A successful computation after a delete posts 17 instead of 7; every other code passes
		// unchanged.
		super.post(what == 7 && deleted ? 17 : what, map);
	}
}
