/*
 * Opens the refer list for the field's referto type, passing the form's function info and using
 * the view's id as request code, and takes the MajorObjectVO the list returns once the form passes
 * the result to processResultIntent.
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import wa.android.crm.R;
import wa.android.crm.commonform.data.ElementDataVO;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.referlist.activity.ReferListActivity;

/**
 * A field that refers to an object of the function's objects: a tap opens their list
 * (ReferListActivity, the list type is the field's referto); the object picked is its value.
 */
public class CFReferToView extends AbsCommonFormView implements View.OnClickListener {
	public CFReferToView(Context context, ElementDataVO attr, String position) {
		super(context, attr, position, R.layout.cf_row_refer);
		valueView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(getContext(), ReferListActivity.class);
		i.putExtra("objectType", attr.getReferTo());
		i.putExtra("title", attr.getItemName());
		i.putExtra("funinfo", host().getFunInfo());
		// getId is the request code, which ties the list's result to this field.
		host().startActivityForResult(i, getId());
	}

	@Override
	public void setDefaultValue(String real, String show) {
		// Unlike a plain field, real keeps the object's key rather than the shown name.
		keep(real, show);
	}

	/**
	 * The list answers 6 with the object picked, or none.
	 */
	@Override
	public void processResultIntent(Intent data, int resultCode) {
		MajorObjectVO picked = data == null ? null : (MajorObjectVO) data.getSerializableExtra("refervalue");
		// Any other result code, or no object, leaves the value as it was.
		if (resultCode == 6 && picked != null) {
			keep(picked.getId(), picked.getName());
		}
	}
}
