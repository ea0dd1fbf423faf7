/*
 * getItemlist passes the key itemlist and InvCntItemVO to the inherited list; CreditSumList reuses
 * it.
 */
package wa.android.crm.agentorder.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * The stock of a material: its quantity and unit.
 */
public class InvCntItemList extends MapVO {
	public List<InvCntItemVO> getItemlist() {
		return list("itemlist", InvCntItemVO.class);
	}
}
