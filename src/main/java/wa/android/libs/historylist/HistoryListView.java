/*
 * items is the shown row list: saved searches newest first, then one fixed CLEAR row that every
 * method relies on being last. addHistory and a tap on CLEAR change items; save then writes all
 * rows but the last to the preferences, joined by newlines, and refreshes the adapter.
 */
package wa.android.libs.historylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wa.android.common.utils.PreferencesUtil;

/**
 * The past searches of a search box, newest first, kept in the preferences under the view's id;
 * the last row clears them.
 */
public class HistoryListView extends ListView {
	private static final String CLEAR = "清除搜索历史";
	private final List<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final String key;
	private OnHistoryItemClickListener listener;

	public HistoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The key includes the view's id, so lists with different ids keep separate histories.
		key = "searchhistory" + getId();
		String saved = PreferencesUtil.readPreference(context, key);
		// Empty saved text means no history, so no empty row is added.
		if (saved.length() > 0) {
			items.addAll(Arrays.asList(saved.split("\n")));
		}
		items.add(CLEAR);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
		setAdapter(adapter);
	}

	public void setOnHistoryItemClick(OnHistoryItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Puts the search first, once; at most ten are kept.
	 */
	public void addHistory(String history) {
		if (history.length() == 0) {
			return;
		}
		// Removes an earlier copy from the history rows only, never the CLEAR row.
		items.subList(0, items.size() - 1).remove(history);
		items.add(0, history);
		// Ten searches plus CLEAR make 11 rows; an 11th new search makes 12, and index 10, the
		// oldest search, is dropped.
		if (items.size() > 11) {
			items.remove(10);
		}
		save();
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		// The last position is CLEAR: it empties every row before it.
		if (position == items.size() - 1) {
			items.subList(0, position).clear();
			save();
		} else if (listener != null) {
			listener.onHistoryItemClick(items.get(position));
		}
		return handled;
	}

	private void save() {
		StringBuilder saved = new StringBuilder();
		for (String item : items.subList(0, items.size() - 1)) {
			saved.append(saved.length() > 0 ? "\n" : "").append(item);
		}
		PreferencesUtil.writePreference(getContext(), key, saved.toString());
		adapter.notifyDataSetChanged();
	}
}
