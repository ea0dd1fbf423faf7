/*
 * Unlike its key-based siblings, it converts both lists once in setAttributes and keeps them in
 * fields, which stay null until that call. setOrderitemlist replaces the orders.
 */
package wa.android.crm.agentorder.data;

import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ItemCollectVO;
import wa.android.libs.commonform.data.MapVO;

/**
 * A group of the order list: what its orders share (groupitem, e.g. the date) and the orders.
 */
public class OrderObjectVO extends MapVO {
	private List<ItemCollectVO> groupitem;
	private List<OrderItem> orderitemlist;

	@Override
	public void setAttributes(Map map) {
		groupitem = list(map.get("groupitem"), ItemCollectVO.class);
		orderitemlist = list(map.get("orderitemlist"), OrderItem.class);
	}

	public List<ItemCollectVO> getGroupitem() {
		return groupitem;
	}

	public List<OrderItem> getOrderitemlist() {
		return orderitemlist;
	}

	public void setOrderitemlist(List<OrderItem> orderitemlist) {
		this.orderitemlist = orderitemlist;
	}
}
