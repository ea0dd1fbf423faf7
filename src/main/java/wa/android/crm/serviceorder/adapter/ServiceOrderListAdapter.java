/*
 * Reuses the customer row layout for service orders and changes only the texts on the right side.
 */
package wa.android.crm.serviceorder.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;

/**
 * Service order rows: customer below the number, status and date on the right.
 */
public class ServiceOrderListAdapter extends CustomerListAdapter {
	public ServiceOrderListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}

	/**
	 * The texts are returned in order, state first and then date, and the base adapter places them
	 * in that order.
	 */
	@Override
	protected String[] rightTexts(MajorObjectVO vo) {
		return new String[] { vo.getState(), vo.getDate() };
	}
}
