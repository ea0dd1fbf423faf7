/*
 * A BaseAdapter over the list passed in, used directly, so changes to it show after
 * notifyDataSetChanged. Each row shows the name, the description, two right-hand texts from
 * rightTexts, and a check mark when the item is selected. Subclasses override only rightTexts.
 */
package wa.android.crm.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.R;
import wa.android.crm.commonform.data.MajorObjectVO;

/**
 * Rows of a business object list: name over description, two short texts on the right. This one
 * serves customers, actions and custom forms (owner and date on the right); the lists of the
 * other types extend it and choose their texts. An item's id is its position.
 */
public class CustomerListAdapter extends BaseAdapter {
	private final Context context;
	protected final List<MajorObjectVO> list;

	public CustomerListAdapter(Context context, List<MajorObjectVO> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Row views are inflated once and then reused. Every field below is rewritten, so no
			// text or check mark carries over from an earlier item.
			view = LayoutInflater.from(context).inflate(R.layout.item_objectlist, parent, false);
		}
		MajorObjectVO vo = list.get(position);
		String[] right = rightTexts(vo);
		((TextView) view.findViewById(R.id.objectlist_name)).setText(vo.getName());
		((TextView) view.findViewById(R.id.objectlist_desc)).setText(vo.getDesc());
		((TextView) view.findViewById(R.id.objectlist_right)).setText(right[0]);
		((TextView) view.findViewById(R.id.objectlist_right2)).setText(right[1]);
		// GONE rather than INVISIBLE, so unselected rows take no space for the mark.
		view.findViewById(R.id.objectlist_check).setVisibility(vo.getIsSelected() ? View.VISIBLE : View.GONE);
		return view;
	}

	/**
	 * The upper and lower text on the right of a row.
	 */
	protected String[] rightTexts(MajorObjectVO vo) {
		// Must give at least two entries, upper first, because getView reads indexes 0 and 1.
		return new String[] { vo.getOwner(), vo.getDate() };
	}
}
