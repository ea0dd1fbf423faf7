/*
 * A tap on the value hands this field to the form's requestCFAction; the field otherwise keeps the
 * plain text value its base class sets.
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.view.View;

import wa.android.crm.R;
import wa.android.crm.commonform.data.ElementDataVO;

/**
 * A field whose value the form looks up on a tap (requestCFAction).
 */
public class CFActionView extends AbsCommonFormView implements View.OnClickListener {
	public CFActionView(Context context, ElementDataVO attr, String position) {
		super(context, attr, position, R.layout.cf_row_refer);
		valueView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		host().requestCFAction(this);
	}
}
