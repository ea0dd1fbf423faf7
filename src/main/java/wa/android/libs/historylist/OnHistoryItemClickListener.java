/*
 * Receives the text of the tapped search; a tap on the clear row never reaches it.
 */
package wa.android.libs.historylist;

/**
 * Told of a tap on a past search.
 */
public interface OnHistoryItemClickListener {
	void onHistoryItemClick(String history);
}
