/*
 * Reads a save reply: the saved record's id, and its key/value pairs as crm ItemCollectVOs, each
 * read by key.
 */
package wa.android.crm.commonform.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * What a save returned: the record's id, and key/value pairs.
 */
public class SaveCFVOSuc extends MapVO {
	public String getId() {
		return s("id");
	}

	public List<ItemCollectVO> getList() {
		return list("list", ItemCollectVO.class);
	}
}
