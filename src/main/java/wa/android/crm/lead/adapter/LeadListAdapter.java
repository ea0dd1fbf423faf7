/*
 * Customer list rows reused for leads, with only the right-hand texts changed.
 */
package wa.android.crm.lead.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;

/**
 * Lead rows: company below the name, status and owner on the right.
 */
public class LeadListAdapter extends CustomerListAdapter {
	public LeadListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}

	@Override
	protected String[] rightTexts(MajorObjectVO vo) {
		// Status above, owner below; getView reads both entries.
		return new String[] { vo.getState(), vo.getOwner() };
	}
}
