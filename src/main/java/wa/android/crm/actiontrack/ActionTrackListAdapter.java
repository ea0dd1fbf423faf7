/*
 * Turns a list of GroupVO groups into list rows. Each row shows the group's owner name and the
 * name, address and time of the group's first action track. Rows are inflated once and then
 * reused, with their four TextViews cached in a Tag holder so binding skips view lookups.
 */
package wa.android.crm.actiontrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.R;

public class ActionTrackListAdapter extends BaseAdapter {

	private Context context;
	private List<GroupVO> data;

	public ActionTrackListAdapter(Context context, List<GroupVO> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no recycled view to offer; the holder set
		// as its tag is what the binding code below reads back.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_actiontrack_item, null);
			Tag tag = new Tag();
			tag.actionName = (TextView) convertView.findViewById(R.id.actionname);
			tag.actionOwner = (TextView) convertView.findViewById(R.id.actionowner);
			tag.actionTime = (TextView) convertView.findViewById(R.id.actiontime);
			tag.address = (TextView) convertView.findViewById(R.id.address);

			convertView.setBackgroundResource(R.drawable.common_row_single_bg);
			convertView.setTag(tag);
		}
		Tag tag = (Tag) convertView.getTag();
		GroupVO groupVO = data.get(position);
		// Only the first track of each group is shown, so each group needs at least one entry or
		// get(0) throws.
		ActionTrackVO actionTrackVO = groupVO.getActiontrack().get(0);
		tag.actionName.setText(actionTrackVO.getActionname());
		tag.actionOwner.setText(groupVO.getOwnerName());
		tag.address.setText(actionTrackVO.getAddress());
		tag.actionTime.setText(actionTrackVO.getActiontime());
		return convertView;
	}

	public class Tag {
		public TextView actionName;
		public TextView actionOwner;
		public TextView actionTime;
		public TextView address;

	}

}
