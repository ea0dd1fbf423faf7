/*
 * A ListView adapter over several row lists laid end to end, with positions counting through the
 * first kind and then the next. Each kind's generater draws its rows and receives the kind index,
 * that kind's list and a position within it. The kind index is also the view type, so a recycled
 * view handed to a generater came from the same kind.
 */
package wa.android.crm.forecast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list of rows of several kinds: each kind has its rows and the generater that draws them, and
 * the kinds follow each other in the order they were added.
 */
public class MultiTypeAdapter extends BaseAdapter {
	private final Context context;
	private final MultiTypeData data;

	public MultiTypeAdapter(Context context, MultiTypeData data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ArrayList<?> rows : data.rows) {
			count += rows.size();
		}
		return count;
	}

	@Override
	public int getViewTypeCount() {
		// Never below 1, because a ListView needs one view type even when no kinds have been
		// added.
		return Math.max(1, data.rows.size());
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		// Subtracts each kind's size until the rest fits; sizes [3, 2] with position 4 give kind
		// 1. Empty kinds are skipped, since position is never below 0.
		while (position >= data.rows.get(type).size()) {
			position -= data.rows.get(type++).size();
		}
		return type;
	}

	/** The position within the rows of its kind. */
	private int indexInType(int position) {
		// With sizes [3, 2], position 4 loses 3 and returns 1.
		for (int type = 0; type < getItemViewType(position); type++) {
			position -= data.rows.get(type).size();
		}
		return position;
	}

	@Override
	public Object getItem(int position) {
		return data.rows.get(getItemViewType(position)).get(indexInType(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		return data.generaters.get(type).getView(type, data.rows.get(type), indexInType(position), convertView, context);
	}

	/** Draws a row of one kind; position counts within that kind's rows. */
	public interface ViewGenerater {
		View getView(int type, ArrayList<?> childData, int position, View convertView, Context context);
	}

	/** The rows by kind: each addDataNewType adds the next kind. */
	public static class MultiTypeData {
		private final ArrayList<ArrayList<?>> rows = new ArrayList<ArrayList<?>>();
		private final ArrayList<ViewGenerater> generaters = new ArrayList<ViewGenerater>();

		public void addDataNewType(ArrayList<?> data, ViewGenerater generater) {
			rows.add(data);
			generaters.add(generater);
		}
	}
}
