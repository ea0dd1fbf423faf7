/*
 * Adapts a list of ArchiveVOs to pickable rows, each showing a name, a description and a check
 * image.
 */
package wa.android.libs.commonform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ArchiveVO;

/**
 * Rows of records to pick: name, description and a check mark. An item's id is its index.
 */
public class ReferTOListAdapter extends BaseAdapter {
	protected final Context context;
	/**
	 * The list is kept by reference, so the caller's changes appear at the next redraw.
	 */
	private final List<? extends ArchiveVO> list;

	public ReferTOListAdapter(Context context, List<? extends ArchiveVO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ArchiveVO getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so it changes when rows move.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused and only its texts and image are reset.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.cf_row_refer_item, parent, false);
		}
		ArchiveVO archive = getItem(position);
		((TextView) view.findViewById(R.id.cf_item_name)).setText(archive.getName());
		((TextView) view.findViewById(R.id.cf_item_desc)).setText(archive.getDesc());
		((ImageView) view.findViewById(R.id.cf_item_check)).setImageResource(archive.getIsSelected() ? R.drawable.check_on : R.drawable.check_off);
		return view;
	}
}
