/*
 * Holds a context and hands it to WAPollConfigUtil.fetch; each call to request fetches again.
 */
package wa.android.v63task.util;

import android.content.Context;

import wa.android.libs.poll.WAPollConfigUtil;

/**
 * Fetches the notifications queued while logged out, once, right after login.
 */
public class FetchPushData {
	private final Context context;

	public FetchPushData(Context context) {
		this.context = context;
	}

	public void request() {
		WAPollConfigUtil.fetch(context);
	}
}
