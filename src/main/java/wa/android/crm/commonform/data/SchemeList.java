package wa.android.crm.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The query schemes of a list (reply key "schemelist").
 */
public class SchemeList {
	private final List<SchemeVO> schemeList = new ArrayList<SchemeVO>();

	@SuppressWarnings("unchecked")
	public void setAttributes(Map map) {
		for (Map<String, String> item : (List<Map<String, String>>) map.get("schemelist")) {
			SchemeVO vo = new SchemeVO();
			vo.id = item.get("id");
			vo.name = item.get("name");
			vo.isdefault = item.get("isdefault");
			schemeList.add(vo);
		}
	}

	public List<SchemeVO> getSchemeList() {
		return schemeList;
	}
}
