/*
 * Refer list adapter that changes only the right-hand texts of each row, by list type.
 */
package wa.android.crm.commonform.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;

/**
 * Rows of a refer list, the picked one checked; lists of the types that have a state (not
 * customers "1" or custom forms "6") show it on the right.
 */
public class RelevanceListAdapter extends CustomerListAdapter {
	private String type;

	public RelevanceListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	protected String[] rightTexts(MajorObjectVO vo) {
		// Types "1" and "6" keep the base texts; any other type, or a type never set, shows state
		// and owner.
		return "1".equals(type) || "6".equals(type) ? super.rightTexts(vo) : new String[] { vo.getState(), vo.getOwner() };
	}
}
