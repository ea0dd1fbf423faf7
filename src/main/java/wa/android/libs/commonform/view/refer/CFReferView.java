/*
 * A tap asks the host to open the picker. processResultIntent then takes the returned ArchiveVO,
 * makes its id the key and its name the shown text, asks the host for the values of any related
 * fields, and last sends the field's formula. The key lives in attr, so getValueid reflects a pick
 * at once.
 */
package wa.android.libs.commonform.view.refer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ReferToItemVO;
import wa.android.libs.commonform.data.RelatedItemVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * A refer field: a tap lets the host open the picker; the picked record's key is its value. A
 * pick asks for the values it gives to related fields and computes its formula.
 */
public class CFReferView extends AbsCommonFormView implements View.OnClickListener {
	public CFReferView(Context context, ElementDataVO attr) {
		super(context, attr, R.layout.cf_row_refer);
		valueView.setEnabled(attr.isEditable());
		valueView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		host().getCommonRefer(this);
	}

	public String getValueid() {
		return attr.getDefaultReferPK();
	}

	public List<RelatedItemVO> getRelatedItemList() {
		return attr.getRelatedItemList();
	}

	@Override
	public void setDefaultValue(String pk, String show) {
		// attr holds the key that getValueid returns; the base method gets the same pair.
		attr.setDefaultReferPK(pk);
		super.setDefaultValue(pk, show);
	}

	@Override
	public void processResultIntent(Intent data, int resultCode) {
		// A cancelled picker may return no intent; that, or a missing "refervalue", leaves the
		// field as it was.
		ArchiveVO archive = data == null ? null : (ArchiveVO) data.getSerializableExtra("refervalue");
		if (archive == null) {
			return;
		}
		setDefaultValue(archive.getId(), archive.getName());
		List<RelatedItemVO> related = getRelatedItemList();
		// Only asked when some field relates to this one; the request carries the item key, refer
		// type, picked id and one path per related item.
		if (related != null && !related.isEmpty()) {
			ReferToItemVO item = new ReferToItemVO();
			item.setItemkey(getItemKey());
			item.setReferto(attr.getReferTo());
			item.setPkvalue(archive.getId());
			List<String> paths = new ArrayList<String>();
			for (RelatedItemVO r : related) {
				paths.add(r.getRelatedPathString());
			}
			item.setRelatedpathlist(paths);
			host().getBReferRelated(item, getGroupView().isIsheaderGroupView(), null, getGroupView());
		}
		// The formula gets the picked id, not the shown name.
		if (attr.getResFomula() != null) {
			host().handleEditTextChange(archive.getId(), attr.getResFomula(), attr.getPosition(), false);
		}
	}
}
