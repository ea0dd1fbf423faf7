/*
 * getSchemeList passes the key schemeList and SchemeVO to the inherited list.
 */
package wa.android.crm.agentorder.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * The query schemes of the order list.
 */
public class SchemeList extends MapVO {
	public List<SchemeVO> getSchemeList() {
		return list("schemeList", SchemeVO.class);
	}
}
