/*
 * Splits one address value into four level fields and keeps parallel arrays of place ids and
 * names. A tap on a level asks the form for the places under the level above. The form hands them
 * to showPlaces, and the pick runs processResultIntent, which sets that level, clears those below
 * and rebuilds real and show through refresh.
 */
package wa.android.crm.commonform.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.R;
import wa.android.crm.commonform.data.AddressVO;
import wa.android.crm.commonform.data.ElementDataVO;

/**
 * An address: country, province, city and region, each picked from the places below the level
 * above (the form asks for them, AddressProvider offers them here). The level fields have the
 * four ids before this view's. The value is the ids of the places joined by "/", the text their
 * names joined by " ".
 */
public class CFAddressView extends AbsCommonFormView implements View.OnClickListener {
	/** the level codes the form passes to processResultIntent */
	private static final int[] LEVELS = { 6, 1, 2, 3 };
	/**
	 * Index 0 is the country, 1 the province, 2 the city and 3 the region; ids and names use the
	 * same indexing.
	 */
	private final TextView[] levels = new TextView[4];
	private final String[] ids = new String[4];
	private final String[] names = new String[4];

	public CFAddressView(Context context, ElementDataVO attr, String position) {
		super(context, attr, position, R.layout.cf_row_address);
		int[] views = { R.id.row_value, R.id.addr_province, R.id.addr_city, R.id.addr_region };
		for (int i = 0; i < 4; i++) {
			levels[i] = (TextView) findViewById(views[i]);
			// Each level gets a fresh id before the view itself, so the form can tell the levels
			// apart by id.
			levels[i].setId(newId());
			levels[i].setOnClickListener(this);
		}
		setId(newId());
		// Parses the values setDefaultValue kept: "a/b" with "A B" fills country and province;
		// parts beyond the shorter split, or beyond four, are dropped.
		String[] id = TextUtils.split(real == null ? "" : real, "/");
		String[] name = TextUtils.split(show == null ? "" : show, " ");
		for (int i = 0; i < Math.min(4, Math.min(id.length, name.length)); i++) {
			ids[i] = id[i];
			names[i] = name[i];
		}
		refresh();
	}

	@Override
	public void setDefaultValue(String real, String show) {
		// Keeps both values as given; the constructor parses them once its arrays exist.
		keep(real, show);
	}

	@Override
	public void onClick(View v) {
		int level = 0;
		// Finds the tapped level by identity; only the four level fields have this listener.
		while (levels[level] != v) {
			level++;
		}
		// A level opens only once the level above is picked; the country has no parent and asks
		// with "".
		if (level == 0 || ids[level - 1] != null) {
			// The form keeps the asking level's id and the country id for its answer.
			host().addrLevel = v.getId();
			host().contryid = ids[0];
			host().getAddress(level == 0 ? "" : ids[level - 1], ids[0]);
		}
	}

	/**
	 * Offers the places of the level field; the one picked becomes its value.
	 */
	public void showPlaces(final View level, final List<AddressVO> places) {
		String[] items = new String[places.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = places.get(i).getName();
		}
		new AlertDialog.Builder(getContext()).setTitle(((TextView) level).getHint()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int i = 0;
				while (levels[i] != level) {
					i++;
				}
				processResultIntent(places.get(which), Activity.RESULT_OK, LEVELS[i]);
			}
		}).show();
	}

	/**
	 * Takes the place of the level (6 country, 1 province, 2 city, 3 region) and clears the
	 * levels below it.
	 */
	public void processResultIntent(AddressVO place, int resultCode, int level) {
		// Code 6 maps to index 0; codes 1 to 3 already are the indexes.
		int i = level == 6 ? 0 : level;
		ids[i] = place.getId();
		names[i] = place.getName();
		// Example: picking a new province clears the city and region chosen under the old one.
		for (int k = i + 1; k < 4; k++) {
			ids[k] = names[k] = null;
		}
		refresh();
	}

	private void refresh() {
		StringBuilder id = new StringBuilder(), name = new StringBuilder();
		// Joining stops at the first empty level: ids {a, b, null, null} give real "a/b" and show
		// the two names joined by a space.
		for (int i = 0; i < 4 && ids[i] != null; i++) {
			id.append(i == 0 ? "" : "/").append(ids[i]);
			name.append(i == 0 ? "" : " ").append(names[i]);
		}
		for (int i = 0; i < 4; i++) {
			// Cleared levels show no text.
			levels[i].setText(names[i]);
		}
		real = id.toString();
		show = name.toString();
	}
}
