/*
 * Backs an expandable list with the caller's groups. Group rows join the group's shared values
 * into one title, and child rows show one OrderItem's customer, amount, bill code and state.
 * Positions serve as ids, which hasStableIds declares unstable.
 */
package wa.android.crm.agentorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.agentorder.data.OrderItem;
import wa.android.crm.agentorder.data.OrderObjectVO;
import wa.android.libs.commonform.data.ItemCollectVO;
import wa.android.salesorder.R;

/**
 * The order list: a heading per group (its shared values), a row per order.
 */
public class AgentOrderListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	/**
	 * Kept by reference, so changes the caller makes appear after notifyDataSetChanged.
	 */
	private final List<OrderObjectVO> groups;

	public AgentOrderListAdapter(Context context, List<OrderObjectVO> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's orderitemlist must be set; OrderObjectVO fills it in setAttributes.
		return groups.get(groupPosition).getOrderitemlist().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getOrderitemlist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null) {
			// The root view of cf_group_title is used as the TextView itself, so it must be one.
			view = LayoutInflater.from(context).inflate(R.layout.cf_group_title, parent, false);
		}
		// Values are joined with a space after each and the last space trimmed, e.g. "A" and "B"
		// give "A B".
		StringBuilder title = new StringBuilder();
		for (ItemCollectVO item : groups.get(groupPosition).getGroupitem()) {
			title.append(item.getValue()).append(' ');
		}
		((TextView) view).setText(title.toString().trim());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		// Rows are inflated only when no recycled view is given.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.row_agentorder, parent, false);
		}
		// getChild returns an Object, which is cast back to the OrderItem stored in orderitemlist.
		OrderItem order = (OrderItem) getChild(groupPosition, childPosition);
		((TextView) view.findViewById(R.id.agentorder_customer)).setText(order.getCustomer());
		((TextView) view.findViewById(R.id.agentorder_money)).setText(order.getMoney());
		((TextView) view.findViewById(R.id.agentorder_billcode)).setText(order.getBillcode());
		((TextView) view.findViewById(R.id.agentorder_status)).setText(order.getStatus());
		return view;
	}
}
