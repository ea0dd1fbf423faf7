/*
 * A form field that holds typed text, or a decimal number when the item type is "numbertype".
 * Every edit copies the text into real and show at once. The host is told only when focus leaves
 * with a text different from the one the field had when focus arrived, and an emptied field is
 * reported as a delete.
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import wa.android.crm.R;
import wa.android.crm.commonform.data.ElementDataVO;

/**
 * A text or number ("numbertype") field. When it loses the focus with a changed text, the form
 * computes its formulas (an emptied field as deleted).
 */
public class CFTextEditView extends AbsCommonFormView implements TextWatcher, View.OnFocusChangeListener {
	/**
	 * Holds the text at the moment focus arrived and is compared when focus leaves: "12" edited to
	 * "" reports isdelete true, while "12" left unchanged reports nothing.
	 */
	private String focused;

	public CFTextEditView(Context context, ElementDataVO attr, String position) {
		super(context, attr, position, R.layout.cf_row_edit);
		if ("numbertype".equals(attr.getItemType())) {
			valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		valueView.addTextChangedListener(this);
		valueView.setOnFocusChangeListener(this);
	}

	public String getEditTextStr() {
		return valueView.getText().toString();
	}

	public void setEditTextStr(String text) {
		valueView.setText(text);
		real = show = text;
	}

	@Override
	public void setDefaultValue(String real, String show) {
		// The real value is dropped, so the shown text serves as both.
		setEditTextStr(show);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String text = getEditTextStr();
		if (hasFocus) {
			focused = text;
		} else if (!text.equals(focused)) {
			focused = text;
			host().handleEditTextChange(text, getItemKey(), getPosition(), text.length() == 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		real = show = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
