/*
 * Offers the names of the element's enum list in list order and keeps the chosen entry's id as
 * real and its name as show.
 */
package wa.android.crm.commonform.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

import wa.android.crm.R;
import wa.android.crm.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ArchiveVO;

/**
 * A field with a fixed set of choices ("enumlist" of id and name), picked from a list; its value
 * is the id.
 */
public class CFEnumView extends AbsCommonFormView implements View.OnClickListener {
	public CFEnumView(Context context, ElementDataVO attr, String position) {
		super(context, attr, position, R.layout.cf_row_refer);
		valueView.setOnClickListener(this);
	}

	/**
	 * Takes the choice whose id is real or whose name is show.
	 */
	@Override
	public void setDefaultValue(String real, String show) {
		// The first choice matching by id or by name wins; without a match the given values are
		// kept unchanged.
		for (ArchiveVO choice : attr.getEnumList()) {
			if (choice.getId().equals(real) || choice.getName().equals(show)) {
				keep(choice.getId(), choice.getName());
				return;
			}
		}
		keep(real, show);
	}

	@Override
	public void onClick(View v) {
		// which is an index into this same list, so names and choices stay aligned.
		final List<ArchiveVO> choices = attr.getEnumList();
		String[] names = new String[choices.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = choices.get(i).getName();
		}
		new AlertDialog.Builder(getContext()).setTitle(attr.getItemName()).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				keep(choices.get(which).getId(), choices.get(which).getName());
			}
		}).show();
	}
}
