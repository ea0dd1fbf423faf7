/*
 * Reuses the customer list rows and changes only the texts on the right.
 */
package wa.android.crm.opportunity.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;

/**
 * Opportunity rows: customer below the name, stage and amount on the right.
 */
public class OpportunityListAdapter extends CustomerListAdapter {
	public OpportunityListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}

	@Override
	protected String[] rightTexts(MajorObjectVO vo) {
		return new String[] { vo.getState(), vo.getAmount() };
	}
}
