/*
 * Reads a page of related records from a reply map: the rows through ShowFormDataVO.list, the
 * detail type, and the detail list kept exactly as the reply gave it.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A page of related records (reply key "nomajorlist"); detail type "5" comes with the detail of
 * the first one ("reodetail").
 */
public class NoMajorList {
	private List<NoMajorVO> noMajorList;
	private String detailtype;
	private List<Serializable> reodetail;

	public void setAttributes(Map map) {
		// The reply key is "nomajorobjectlist"; if it is absent, the list is empty.
		noMajorList = ShowFormDataVO.list(map.get("nomajorobjectlist"), NoMajorVO.class);
		detailtype = (String) map.get("detailtype");
		// The detail list is kept without conversion and is null when the reply has none.
		reodetail = (List<Serializable>) map.get("reodetail");
	}

	public List<NoMajorVO> getNoMajorList() {
		return noMajorList;
	}

	public String getDetailtype() {
		return detailtype;
	}

	public List<Serializable> getReodetail() {
		return reodetail;
	}
}
