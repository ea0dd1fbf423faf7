/*
 * Opens ReferTOActivity to pick the value of a refer-to field. It passes the related type, the
 * function's org, the component id and the field's key.
 */
package wa.android.libs.commonform.action.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.activity.ReferTOActivity;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.refer.CFReferView;

/**
 * A refer-to field: a tap opens the list of its type in the function's org (ReferTOActivity);
 * the row picked there is its value.
 */
public class CFReferToView extends CFReferView {
	public CFReferToView(Context context, ElementDataVO attr) {
		super(context, attr);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(getContext(), ReferTOActivity.class);
		i.putExtra("type", attr.getReferTo());
		// The list is scoped to the org of the host's function info.
		i.putExtra("contextid", host().getFunInfo().getOrgid());
		i.putExtra("actiontype", "getActionRelatedList");
		i.putExtra("componentid", CommonFormActivity.mCompomentId);
		// The field's item key is sent as the relation type.
		i.putExtra("relatetype", getItemKey());
		i.putExtra("funInfo", host().getFunInfo());
		i.putExtra("itemname", attr.getItemName());
		// The request code is this view's id, so the host can match the result to this field.
		host().startActivityForResult(i, getId());
	}
}
