/*
 * Turns the single-pick list into a multi-pick: onPick toggles records in picked, each row is
 * redrawn from picked and nums, and confirm wraps every picked record with its quantity. That
 * state sits in the activity rather than in the rows, so checks and typed quantities survive row
 * reuse and new searches that replace referList.
 */
package wa.android.libs.commonform.view.refer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.adapter.ReferTOListAdapter;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.MaterialArchiveVO;

/**
 * Picks several materials at once, each with a quantity (the quantity field's default at first):
 * a tap checks or unchecks a material, also across searches; the confirm button returns them
 * with RESULT_OK as "refervalue", a list of MaterialArchiveVO.
 */
public class MaterialReferValuesActivity extends ReferValuesActivity {
	/**
	 * Picked records by id in pick order, which is also the order of the returned list.
	 */
	private final Map<String, ArchiveVO> picked = new LinkedHashMap<String, ArchiveVO>();
	/**
	 * Quantities typed per record id; an id without an entry uses defaultNum, e.g. with {"a" →
	 * "3"}, record a gets "3" and record b the default.
	 */
	private final Map<String, String> nums = new HashMap<String, String>();
	private String defaultNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ElementDataVO numVO = (ElementDataVO) getIntent().getSerializableExtra("numVO");
		// Set before super.onCreate, which creates the adapter whose rows read it; a missing
		// default shows as empty text.
		defaultNum = numVO.getDefaultValue() == null ? "" : numVO.getDefaultValue();
		super.onCreate(savedInstanceState);
		Button confirm = (Button) findViewById(R.id.cf_list_confirm);
		confirm.setVisibility(View.VISIBLE);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<MaterialArchiveVO> list = new ArrayList<MaterialArchiveVO>();
				for (ArchiveVO archive : picked.values()) {
					list.add(new MaterialArchiveVO(archive, num(archive)));
				}
				Intent intent = getIntent();
				intent.putExtra("refervalue", list);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	private String num(ArchiveVO archive) {
		String num = nums.get(archive.getId());
		return num == null ? defaultNum : num;
	}

	@Override
	protected ReferTOListAdapter createAdapter() {
		return new ReferTOListAdapter(this, referList) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				ArchiveVO archive = getItem(position);
				// The check mark comes from picked, replacing the one updateList set from
				// pk_value, and is set before the row is built.
				archive.setIsSelected(picked.containsKey(archive.getId()));
				view = super.getView(position, view, parent);
				final EditText num = (EditText) view.findViewById(R.id.cf_item_num);
				// A reused row keeps its watcher, marked by the tag set below, so each EditText
				// gets only one. The watcher reads the tag each time, so it writes for the record
				// the row shows now.
				if (num.getTag() == null) {
					num.addTextChangedListener(new TextWatcher() {
						@Override
						public void afterTextChanged(Editable s) {
							nums.put(((ArchiveVO) num.getTag()).getId(), s.toString());
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
					});
				}
				// The tag changes before setText, which fires the watcher, so the shown quantity
				// is stored under this record and not under the one the row showed before.
				num.setTag(archive);
				num.setText(num(archive));
				num.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPick((ArchiveVO) num.getTag());
					}
				});
				return view;
			}
		};
	}

	@Override
	protected void onPick(ArchiveVO archive) {
		// remove returns null only for an unpicked id, so a second tap unpicks: tapping A, B, A
		// leaves only B.
		if (picked.remove(archive.getId()) == null) {
			picked.put(archive.getId(), archive);
		}
		adapter.notifyDataSetChanged();
	}
}
