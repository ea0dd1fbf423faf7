/*
 * Reuses the customer list rows and swaps only the texts on the right.
 */
package wa.android.crm.receipt.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;

/**
 * Receipt rows: customer below the number, amount and date on the right.
 */
public class ReceiptListAdapter extends CustomerListAdapter {
	public ReceiptListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}

	@Override
	protected String[] rightTexts(MajorObjectVO vo) {
		return new String[] { vo.getAmount(), vo.getDate() };
	}
}
