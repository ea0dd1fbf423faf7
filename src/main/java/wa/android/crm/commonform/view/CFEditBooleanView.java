/*
 * Maps the yes/no value to a check box and keeps real as "Y" or "N" with an empty shown text.
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import wa.android.crm.R;
import wa.android.crm.commonform.data.ElementDataVO;

/**
 * A yes/no field: a check box; its value is "Y" or "N".
 */
public class CFEditBooleanView extends AbsCommonFormView implements CompoundButton.OnCheckedChangeListener {
	public CFEditBooleanView(Context context, ElementDataVO attr, String position) {
		super(context, attr, position, R.layout.cf_row_check);
		((CheckBox) valueView).setOnCheckedChangeListener(this);
	}

	@Override
	public void setDefaultValue(String real, String show) {
		// A shown "Y" or "true", or a real "Y", means checked; anything else, null included, means
		// "N".
		boolean yes = "Y".equals(show) || "true".equals(show) || "Y".equals(real);
		((CheckBox) valueView).setChecked(yes);
		keep(yes ? "Y" : "N", "");
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Only real follows the box; show stays "".
		real = checked ? "Y" : "N";
	}
}
