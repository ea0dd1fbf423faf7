/*
 * Groups actions by component id in insertion order. toJSON writes that tree with the session id
 * for WANetwork to post. readReply runs on the main thread before the listener and gives each
 * action a WAResActionVO, matched by component id and position in the reply.
 */
package wa.android.common.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request of components, each with its actions in order. The reply fills resActionVO of every
 * action and is handed to the listener.
 */
public class WARequestVO {
	final RequestListener listener;
	private final Map<String, WAReqComponentVO> components = new LinkedHashMap<String, WAReqComponentVO>();

	public WARequestVO(RequestListener listener) {
		this.listener = listener;
	}

	public void addWAActionVO(String componentId, WAReqActionVO action) {
		// A second action for the same id is appended to the existing component, so each id occurs
		// once in the request.
		WAReqComponentVO component = components.get(componentId);
		if (component == null) {
			component = new WAReqComponentVO();
			component.componentId = componentId;
			components.put(componentId, component);
		}
		component.actionList.add(action);
	}

	public WAReqComponentVO getReqComponentVO(String componentId) {
		return components.get(componentId);
	}

	JSONObject toJSON(String sessionId) throws JSONException {
		JSONArray comps = new JSONArray();
		for (WAReqComponentVO component : components.values()) {
			JSONArray actions = new JSONArray();
			for (WAReqActionVO action : component.actionList) {
				JSONArray params = new JSONArray();
				for (WAParameterExt par : action.paramList) {
					// JSONObject.wrap turns the String, List or Map value into its JSON form.
					params.put(new JSONObject().put("id", par.name).put("value", JSONObject.wrap(par.value)));
				}
				actions.put(new JSONObject().put("actiontype", action.getActiontype()).put("paramlist", params));
			}
			comps.put(new JSONObject().put("componentid", component.componentId).put("actions", actions));
		}
		// A null session id leaves the sessionid key out, since the org.json put removes a key set
		// to null.
		return new JSONObject().put("sessionid", sessionId).put("components", comps);
	}

	/**
	 * Fills every action from the reply; an action the reply leaves out fails with its desc.
	 */
	void readReply(Map<String, Object> reply) {
		String desc = (String) reply.get("desc");
		// Maps each component id to its answered actions; a repeated id keeps the last one.
		Map<String, List<Map<String, Object>>> answered = new LinkedHashMap<String, List<Map<String, Object>>>();
		List<Map<String, Object>> comps = (List<Map<String, Object>>) reply.get("components");
		if (comps != null) {
			for (Map<String, Object> comp : comps) {
				answered.put((String) comp.get("componentid"), (List<Map<String, Object>>) comp.get("actions"));
			}
		}
		for (WAReqComponentVO component : components.values()) {
			List<Map<String, Object>> actions = answered.get(component.componentId);
			for (int i = 0; i < component.actionList.size(); i++) {
				WAResActionVO res = new WAResActionVO();
				// Default failure is flag 1 with the reply's top-level desc, kept when the reply
				// has no action at this position.
				res.flag = 1;
				res.desc = desc;
				// Matching is by position: with two actions sent and one answered, the second
				// keeps the default failure.
				if (actions != null && i < actions.size()) {
					Map<String, Object> action = actions.get(i);
					// The flag arrives as a string and is parsed to an int.
					res.flag = Integer.parseInt((String) action.get("flag"));
					res.desc = (String) action.get("desc");
					List<Map<String, Object>> structs = (List<Map<String, Object>>) action.get("responseList");
					for (Map<String, Object> struct : structs) {
						WAResStructVO structVO = new WAResStructVO();
						structVO.returnValue = (List) struct.get("returnValue");
						res.responseList.add(structVO);
					}
				}
				component.actionList.get(i).resActionVO = res;
			}
		}
	}
}
