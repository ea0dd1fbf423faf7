/*
 * Picks the view class for a field from its item type and gives every view the same host activity.
 */
package wa.android.libs.commonform;

import wa.android.libs.commonform.action.view.CFReferToView;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.CFEditView;
import wa.android.libs.commonform.view.refer.CFReferView;

/**
 * Builds the view of a field by its type: a refer, a refer-to list, or a text or number field.
 */
public class ElementViewFactory {
	private final CommonFormActivity host;

	public ElementViewFactory(CommonFormActivity host) {
		this.host = host;
	}

	public AbsCommonFormView createView(ElementDataVO element) {
		// Only the exact strings "refertype" and "refer_to" pick a refer view. Any other type,
		// null included, gets a CFEditView.
		if ("refertype".equals(element.getItemType())) {
			return new CFReferView(host, element);
		} else if ("refer_to".equals(element.getItemType())) {
			return new CFReferToView(host, element);
		}
		return new CFEditView(host, element);
	}
}
