/*
 * Wraps a comment reply map and reads its rows under "comment" as CommentVO objects.
 */
package wa.android.crm.object.data;

import java.util.List;

import wa.android.libs.commonform.data.MapVO;

/**
 * The comments of an object (reply key "commenlist", its rows under "comment").
 */
public class CommenListVO extends MapVO {
	public List<CommentVO> getList() {
		return list("comment", CommentVO.class);
	}
}
