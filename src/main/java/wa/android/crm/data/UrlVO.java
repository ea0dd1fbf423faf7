/*
 * Holds one redirect target of a function entry, a URL and its parameter items, built from a
 * parsed map by creatUrlVO and serialized along with FuncVO lists.
 */
package wa.android.crm.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.object.data.ParamItem;

public class UrlVO implements Serializable{

	private String url;
	
	private List<ParamItem> paramItems = null;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<ParamItem> getParamItems() {
		return paramItems;
	}

	public void setParamItems(List<ParamItem> paramItems) {
		this.paramItems = paramItems;
	}
	
	public static UrlVO creatUrlVO(Map<String, Object> map) {

		UrlVO urlVO = new UrlVO();

		urlVO.setUrl((String) map.get("url"));
		List<Map<String, Object>> maps = (List<Map<String, Object>>) map
				.get("paramlist");

		// The list is always created, so a map without "paramlist" gives an empty list rather than
		// null.
		List<ParamItem> list = new ArrayList<ParamItem>();

		if (maps != null) {

			for (Map<String, Object> paramMap : maps) {

				ParamItem paramItem = new ParamItem();
				paramItem.setAttributes(paramMap);
				list.add(paramItem);
			}
		}

		urlVO.setParamItems(list);

		return urlVO;
	}
}
