/*
 * A refer field whose value is the picked record's id, shown by its name. A tap asks the host to
 * open the picker, and the host later hands the result to processResultIntent. That method stores
 * the record, asks the host for the related fields' values when the element lists any, and then
 * reports the id for formulas.
 */
package wa.android.crm.commonform.view.refer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.R;
import wa.android.crm.commonform.data.ElementDataVO;
import wa.android.crm.commonform.data.ReferToItemVO;
import wa.android.crm.commonform.data.RelatedItemVO;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.data.ArchiveVO;

/**
 * A refer field: a tap lets the form open the picker (ReferValuesActivity); the picked record's
 * key is its value. A pick asks for the values it gives to related fields, and computes its
 * formulas.
 */
public class CFReferView extends AbsCommonFormView implements View.OnClickListener {
	/** the record picked here, for the refer history */
	private ArchiveVO archive;

	public CFReferView(Context context, ElementDataVO attr, String position) {
		super(context, attr, position, R.layout.cf_row_refer);
		valueView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		host().getCommonRefer(this);
	}

	public String getValueid() {
		return real;
	}

	public ArchiveVO getArchive() {
		return archive;
	}

	public List<RelatedItemVO> getRelatedItemList() {
		return attr.getRelatedItemList();
	}

	@Override
	public void setDefaultValue(String real, String show) {
		keep(real, show);
	}

	/**
	 * The picker answers 3 with the record picked, or none.
	 */
	@Override
	public void processResultIntent(Intent data, int resultCode) {
		ArchiveVO picked = data == null ? null : (ArchiveVO) data.getSerializableExtra("refervalue");
		// Any other result code, or a missing "refervalue", leaves the field as it was.
		if (resultCode != 3 || picked == null) {
			return;
		}
		archive = picked;
		keep(picked.getId(), picked.getName());
		List<RelatedItemVO> related = getRelatedItemList();
		// With no related items no related request is made; otherwise each item adds its path, in
		// list order.
		if (related != null && !related.isEmpty()) {
			ReferToItemVO item = new ReferToItemVO();
			item.setItemkey(getItemKey());
			item.setReferto(attr.getReferTo());
			item.setPkvalue(picked.getId());
			List<String> paths = new ArrayList<String>();
			for (RelatedItemVO r : related) {
				paths.add(r.getRelatedPathString());
			}
			item.setRelatedpathlist(paths);
			// The flag tells the host whether this field sits in the header group.
			host().getBReferRelated(item, getGroupView().isIsheaderGroupView(), null, getGroupView());
		}
		// A pick is never a delete, so isdelete is false.
		host().handleEditTextChange(picked.getId(), getItemKey(), getPosition(), false);
	}
}
