/*
 * A comment row backed by the reply map: each getter returns the string stored under the key it is
 * named after.
 */
package wa.android.crm.object.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A comment on an object: who wrote it and when, its text, and whether the user may delete it
 * (candel "1").
 */
public class CommentVO extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getName() {
		return s("name");
	}

	public String getTime() {
		return s("time");
	}

	public String getComment() {
		return s("comment");
	}

	public String getCandel() {
		return s("candel");
	}
}
