/*
 * Sends one action per TemplateActionVO of a template component, reads the template and the
 * server's initial values, and in post builds the TemplateVO and fills its elements. Initial
 * values from callers accumulate in hinitvaluelist across request calls and are applied after the
 * server's. Only code 3 is rebuilt here; refused and unreadable replies go through the base post.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.commonform.data.ElementDataVO;
import wa.android.crm.commonform.data.ItemInitValueVO;
import wa.android.crm.commonform.data.TemplateActionVO;
import wa.android.crm.commonform.data.TemplateComponentVO;
import wa.android.crm.commonform.data.TemplateVO;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Loads a form: sends the template action and the init action of the component in one request
 * and posts 3 with the TemplateVO, its fields holding the object's values ("iteminitvaluelist")
 * and then the given ones; 5 when refused, 4 when the reply could not be read.
 */
public class TemplateVOProvider extends CFRequester {
	/** asks for the body lines too */
	public boolean ismutilline;
	/**
	 * Values given by callers, applied after the server's; request adds to this same list, so it
	 * keeps growing across calls.
	 */
	private List<ItemInitValueVO> hinitvaluelist = new ArrayList<ItemInitValueVO>();

	public TemplateVOProvider(BaseActivity context, Handler handler) {
		super(context, handler, "WA00041", 3, 4, 5);
	}

	public void setHinitvaluelist(List<ItemInitValueVO> hinitvaluelist) {
		// The given list itself is kept, so later request calls add their values to it.
		this.hinitvaluelist = hinitvaluelist;
	}

	/**
	 * initvalues: more values to start with (none when null).
	 */
	public void request(TemplateComponentVO tcvo, List<ItemInitValueVO> initvalues) {
		// No related object, so clicksubtype and mainid are left out of the actions.
		request(tcvo, initvalues, null, null);
	}

	/**
	 * For a related object: clicksubtype is the related type clicked, mainid the main object.
	 */
	public void request(TemplateComponentVO tcvo, List<ItemInitValueVO> initvalues, String clicksubtype, String mainid) {
		if (initvalues != null) {
			hinitvaluelist.addAll(initvalues);
		}
		for (TemplateActionVO ta : tcvo.getActionList()) {
			WAReqActionVO action = action(ta.getActionType());
			// v and k run in parallel; a null value drops its parameter, so the two-argument
			// request sends only objecttype, id and ismutilline.
			String[] v = { ta.getObjecttype(), ta.getId(), clicksubtype, mainid, ismutilline ? "Y" : "N" };
			String[] k = { "objecttype", "id", "clicksubtype", "mainid", "ismutilline" };
			for (int i = 0; i < k.length; i++) {
				if (v[i] != null) {
					action.addPar(k[i], v[i]);
				}
			}
			// The funinfo and nextfuninfo groups are added only when the action has them.
			if (ta.getFunInfo() != null) {
				action.addPar(ta.getFunInfo().getParams("funinfo"));
			}
			if (ta.getNextInfo() != null) {
				action.addPar(ta.getNextInfo().getParams("nextfuninfo"));
			}
		}
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		// The template stays a raw map here; post builds the TemplateVO from it.
		if (reply.get("templatevo") != null) {
			map.put("templatevo", reply.get("templatevo"));
		}
		if (reply.get("iteminitvaluelist") != null) {
			map.put("iteminitvaluelist", MapVO.list(reply.get("iteminitvaluelist"), ItemInitValueVO.class));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void post(int what, Map<String, Object> map) {
		if (what != 3) {
			super.post(what, map);
			return;
		}
		// Stays null when the reply had no template, and then 3 is posted with null.
		TemplateVO template = null;
		if (map.get("templatevo") != null) {
			template = new TemplateVO((Map<?, ?>) map.get("templatevo"));
			List<ItemInitValueVO> values = new ArrayList<ItemInitValueVO>();
			if (map.get("iteminitvaluelist") != null) {
				values.addAll((List<ItemInitValueVO>) map.get("iteminitvaluelist"));
			}
			// Server values come first and caller values after, so for the same item key the
			// caller's value wins, because a later match overwrites the element's defaults.
			values.addAll(hinitvaluelist);
			// Every value is checked against every element, so an item key shared by several
			// elements sets them all.
			for (ItemInitValueVO value : values) {
				for (ElementDataVO e : template.getAllElements()) {
					if (e.getItemKey().equals(value.getItemkey())) {
						e.setDefaultReferPK(value.getRealvalue());
						e.setDefaultValue(value.getShowValue());
					}
				}
			}
		}
		// The message carries the TemplateVO itself, not the map, so the other keys are not passed
		// on.
		handler.sendMessage(makeMessage(3, template));
	}
}
