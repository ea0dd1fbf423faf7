/*
 * Shows a value the host looks up: the constructor puts up the query placeholder, and a tap on
 * either view goes to the host, which answers through showResult or reset.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.view.View;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A field whose value the host looks up on a tap (requestCFAction) and shows. In a body line it
 * also offers the detail of that value (requestCFActionCell).
 */
public class CFActionView extends AbsCommonFormView implements View.OnClickListener {
	private final View detail;

	public CFActionView(Context context, ElementDataVO attr) {
		super(context, attr, R.layout.cf_row_action);
		detail = findViewById(R.id.cf_action_detail);
		valueView.setOnClickListener(this);
		detail.setOnClickListener(this);
		reset();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Whether the detail view shows depends on the field's group: it is hidden in the header
		// group and shown in any other.
		detail.setVisibility(getGroupView().isIsheaderGroupView() ? GONE : VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Both views share this listener, so the tapped view decides which host request is made.
		if (v == detail) {
			host().requestCFActionCell(this);
		} else {
			host().requestCFAction(this);
		}
	}

	public void reset() {
		valueView.setText(R.string.cf_action_query);
	}

	public void showResult(String result) {
		valueView.setText(result);
	}

	@Override
	public void refresh() {
	}

	@Override
	public void setCommonViewEnable(boolean enable) {
	}
}
