/*
 * Keeps a form's loading actions in the order they were added, duplicates included. Callers read
 * the list itself to build the request.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions that load a form, sent in one request in their order.
 */
public class TemplateComponentVO implements Serializable {
	private final List<TemplateActionVO> actionList = new ArrayList<TemplateActionVO>();

	public void addAction(TemplateActionVO action) {
		actionList.add(action);
	}

	public List<TemplateActionVO> getActionList() {
		return actionList;
	}
}
