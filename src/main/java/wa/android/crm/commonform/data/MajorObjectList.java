/*
 * Reads the "majorobjectlist" rows of a reply map into MajorObjectVOs, keeping the reply's order.
 */
package wa.android.crm.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of a business object list (reply key "majorlist").
 */
public class MajorObjectList {
	/**
	 * The list is final and never cleared, so a second call to setAttributes appends its rows
	 * after the first ones.
	 */
	private final List<MajorObjectVO> majorObjectVOList = new ArrayList<MajorObjectVO>();

	@SuppressWarnings("unchecked")
	public void setAttributes(Map map) {
		for (Map<String, Object> item : (List<Map<String, Object>>) map.get("majorobjectlist")) {
			// Each row gets a fresh MajorObjectVO, so rows share no state.
			MajorObjectVO vo = new MajorObjectVO();
			vo.setAttributes(item);
			majorObjectVOList.add(vo);
		}
	}

	public List<MajorObjectVO> getMajorObjectVOList() {
		return majorObjectVOList;
	}
}
