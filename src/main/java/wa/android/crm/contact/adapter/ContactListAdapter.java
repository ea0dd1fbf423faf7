/*
 * Customer list rows reused for contacts, with only the right-hand texts changed.
 */
package wa.android.crm.contact.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;

/**
 * Contact rows: customer below the name, mobile and owner on the right.
 */
public class ContactListAdapter extends CustomerListAdapter {
	public ContactListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}

	@Override
	protected String[] rightTexts(MajorObjectVO vo) {
		// Mobile above, owner below; getView reads exactly these two entries.
		return new String[] { vo.getTel(), vo.getOwner() };
	}
}
