/*
 * getOrderlist passes the key orderlist and OrderObjectVO to the inherited list to obtain the
 * groups.
 */
package wa.android.crm.agentorder.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * A page of the order list, in groups.
 */
public class OrderListVO extends MapVO {
	public List<OrderObjectVO> getOrderlist() {
		return list("orderlist", OrderObjectVO.class);
	}
}
