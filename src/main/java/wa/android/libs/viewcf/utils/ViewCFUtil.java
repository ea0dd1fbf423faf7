/*
 * Builds a read-only panel for a form record inside a scroll view. Each group map becomes a titled
 * group view, its "rows" entries become name/value rows, and its "lines" entries become tappable
 * rows whose child maps are turned into ChildRowVO objects. The private helpers keep the walk
 * flat: rows() turns a missing list into an empty one, and row() creates a row and appends it to
 * its group, so rows appear in the record's order. A ScrollView hosts only one direct child, so
 * the scroll view passed in must still be empty.
 */
package wa.android.libs.viewcf.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.view.NameValueView;
import wa.android.libs.commonform.data.ChildRowVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.viewcf.activity.CFDetailChildDetailActivity;

/**
 * Shows a record (ShowFormDataVO) as a panel of groups.
 */
public class ViewCFUtil {
	/**
	 * Opens the attachment of a row; the row's tag is its map (filename, filetype...).
	 */
	public interface ItemWithAttachOnClickListener extends View.OnClickListener {
	}

	/**
	 * Adds the panel to the scroll view: a group per group of the record, a name/value row per
	 * row ("rows"; one with a file name is an attachment for attachListener). A body group's
	 * lines ("lines") are rows of title and value; a tap opens the line's pairs, or calls
	 * lineListener when there is one.
	 */
	public static void createAllBy(final Context context, ShowFormDataVO data, ScrollView scrollView,
			ItemWithAttachOnClickListener attachListener, View.OnClickListener lineListener) {
		WAPanelView panel = new WAPanelView(context);
		for (Map group : data.getGroups()) {
			WAGroupView groupView = new WAGroupView(context);
			// A missing group name leaves the group untitled instead of setting a null title.
			if (group.get("groupname") != null) {
				groupView.setTitle((String) group.get("groupname"));
			}
			for (Map row : rows(group, "rows")) {
				NameValueView rowView = row(context, groupView, (String) row.get("name"), (String) row.get("value"));
				// Only rows with a file name get the row map as tag and the listener; without a
				// listener, attachment rows stay inert too.
				if (row.get("filename") != null && attachListener != null) {
					rowView.setTag(row);
					rowView.setOnClickListener(attachListener);
				}
			}
			for (Map line : rows(group, "lines")) {
				// Built anew for each line and captured by the default handler, so each line opens
				// its own children; declaring it as an ArrayList lets putExtra take it as a
				// Serializable.
				final ArrayList<ChildRowVO> childlist = new ArrayList<ChildRowVO>();
				for (Map child : rows(line, "childlist")) {
					ChildRowVO vo = new ChildRowVO();
					vo.setAttributes(child);
					childlist.add(vo);
				}
				NameValueView rowView = row(context, groupView, (String) line.get("title"), (String) line.get("value"));
				// A supplied lineListener replaces the default for every line and gets no child
				// list, because only the default handler captures childlist.
				rowView.setOnClickListener(lineListener != null ? lineListener : new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, CFDetailChildDetailActivity.class).putExtra("childlist", childlist));
					}
				});
			}
			panel.addGroup(groupView);
		}
		scrollView.addView(panel);
	}

	/**
	 * Unchecked cast: whatever the key holds must be a list of maps. Null becomes a fresh empty
	 * list, so callers can loop without checks.
	 */
	private static List<Map> rows(Map map, String key) {
		List<Map> rows = (List<Map>) map.get(key);
		return rows == null ? new ArrayList<Map>() : rows;
	}

	private static NameValueView row(Context context, WAGroupView group, String name, String value) {
		NameValueView row = new NameValueView(context);
		row.setValue(name, value);
		group.addRow(row);
		return row;
	}
}
