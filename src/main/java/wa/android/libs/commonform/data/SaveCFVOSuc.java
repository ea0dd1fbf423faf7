/*
 * Wraps the list entries as ItemCollectVOs; absent gives an empty list.
 */
package wa.android.libs.commonform.data;

import java.util.List;

/**
 * What a save returned: key/value pairs such as the record's id.
 */
public class SaveCFVOSuc extends MapVO {
	public List<ItemCollectVO> getList() {
		return list("list", ItemCollectVO.class);
	}
}
