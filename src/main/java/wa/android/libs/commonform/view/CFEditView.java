/*
 * Copies every keystroke into the element's value. For a formula field, it asks the host to
 * recompute only when focus leaves with text that differs from the text it had when focus arrived.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A text or number field. A field with a formula sends it when it loses the focus after a change.
 */
public class CFEditView extends AbsCommonFormView implements TextWatcher, View.OnFocusChangeListener {
	/**
	 * Text from when the field last gained focus; the blur check compares against it.
	 */
	private String focused;

	public CFEditView(Context context, ElementDataVO attr) {
		super(context, attr, R.layout.cf_row_edit);
		// Only "numbertype" items get the decimal number keyboard; other types keep the layout's
		// input type.
		if ("numbertype".equals(attr.getItemType())) {
			valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		valueView.setEnabled(attr.isEditable());
		valueView.addTextChangedListener(this);
		valueView.setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String text = valueView.getText().toString();
		if (hasFocus) {
			focused = text;
		} else if (!text.equals(focused) && attr.getResFomula() != null) {
			host().handleEditTextChange(text, attr.getResFomula(), attr.getPosition(), false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		attr.setDefaultValue(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
