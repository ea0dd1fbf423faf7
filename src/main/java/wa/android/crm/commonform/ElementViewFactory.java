/*
 * Maps a field's item type to the view class that edits it, passing each view the host activity,
 * the field data and its position.
 */
package wa.android.crm.commonform;

import wa.android.crm.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.ElementDataVO;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.crm.commonform.view.CFActionView;
import wa.android.crm.commonform.view.CFAddressView;
import wa.android.crm.commonform.view.CFDatePickerView;
import wa.android.crm.commonform.view.CFEditBooleanView;
import wa.android.crm.commonform.view.CFEnumView;
import wa.android.crm.commonform.view.CFReferToView;
import wa.android.crm.commonform.view.CFTextEditView;
import wa.android.crm.commonform.view.refer.CFReferView;

/**
 * Builds the view of a field by its type: refertype, refer_to, datetype or datetimetype,
 * booleantype, enumtype, addresstype, actiontype; any other type (stringtype, numbertype) is a
 * text field.
 */
public class ElementViewFactory {
	/**
	 * Passed to every view this factory builds.
	 */
	private final CommonFormActivity host;

	public ElementViewFactory(CommonFormActivity host) {
		this.host = host;
	}

	public AbsCommonFormView createView(ElementDataVO e, String position) {
		String type = e.getItemType();
		// Each test calls equals on the literal, so a null type matches none and ends as a text
		// field.
		if ("refertype".equals(type)) {
			return new CFReferView(host, e, position);
		} else if ("refer_to".equals(type)) {
			return new CFReferToView(host, e, position);
		} else if ("datetype".equals(type) || "datetimetype".equals(type)) {
			return new CFDatePickerView(host, e, position);
		} else if ("booleantype".equals(type)) {
			return new CFEditBooleanView(host, e, position);
		} else if ("enumtype".equals(type)) {
			return new CFEnumView(host, e, position);
		} else if ("addresstype".equals(type)) {
			return new CFAddressView(host, e, position);
		} else if ("actiontype".equals(type)) {
			return new CFActionView(host, e, position);
		}
		return new CFTextEditView(host, e, position);
	}
}
