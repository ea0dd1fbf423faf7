/*
 * Base of the form field views: each holds its template field and writes edits back into it, so
 * getValue and refresh both read that shared ElementDataVO.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.content.Intent;

import wa.android.crm.commonform.view.NameValueView;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.filed.AbsFieldValue;

/**
 * A field of a form: its name and a view of its value, which it keeps in its ElementDataVO. Each
 * field has its own id, which its pickers use as the request code.
 */
public abstract class AbsCommonFormView extends NameValueView {
	private static int ids;
	protected final ElementDataVO attr;
	private String itemKey;

	protected AbsCommonFormView(Context context, ElementDataVO attr, int layout) {
		super(context, layout);
		this.attr = attr;
		itemKey = attr.getItemKey();
		// ids counts every field made; the modulo keeps ids in 1 to 30000, e.g. the 30001st field
		// gets 1 again, so ids repeat after 30000 fields.
		setId(1 + ids++ % 30000);
		setTitle(attr.isRequired() ? attr.getItemName() + "*" : attr.getItemName());
		// Runs from the constructor, so an override sees attr but not fields of its own subclass,
		// which are set later.
		refresh();
	}

	protected CommonFormActivity host() {
		return (CommonFormActivity) getContext();
	}

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public void setTitle(String title) {
		nameView.setText(title);
	}

	public ElementDataVO getViewAttribute() {
		return attr;
	}

	public AbsFieldValue getValue() {
		// Builds a new value from attr each call, so it reflects the latest setDefaultValue.
		return attr.getValue();
	}

	public CommonFormGroupView getGroupView() {
		return (CommonFormGroupView) getParent();
	}

	public void setDefaultValue(String key, String value) {
		attr.setDefaultValue(value);
		refresh();
	}

	/**
	 * Keeps the key of the record a related value came from.
	 */
	public void setUpid(String upid) {
		// Unlike setDefaultValue, this does not refresh the view.
		attr.setDefaultReferPK(upid);
	}

	/**
	 * Takes what a picker this field started returned.
	 */
	public void processResultIntent(Intent data, int resultCode) {
	}

	/**
	 * Shows the value the field holds.
	 */
	public void refresh() {
		valueView.setText(attr.getDefaultValue());
	}

	public void setCommonViewEnable(boolean enable) {
		valueView.setEnabled(enable);
	}
}
