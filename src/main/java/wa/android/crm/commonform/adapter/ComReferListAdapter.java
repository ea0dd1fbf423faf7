/*
 * Adapter for refer record rows; all row building comes from ReferTOListAdapter.
 */
package wa.android.crm.commonform.adapter;

import android.content.Context;

import java.util.List;

import wa.android.libs.commonform.adapter.ReferTOListAdapter;
import wa.android.libs.commonform.data.ArchiveVO;

/**
 * Rows of the records a refer offers: name, description and a check mark. An item's id is its
 * index.
 */
public class ComReferListAdapter extends ReferTOListAdapter {
	/**
	 * The records go straight to the base adapter.
	 */
	public ComReferListAdapter(Context context, List<ArchiveVO> list) {
		super(context, list);
	}

	/**
	 * The refer type of the rows; the rows of every type look the same.
	 */
	public void setType(String type) {
	}
}
