/*
 * Shared paging for the message area's lists. Subclasses call initList after setting their content
 * view, then load(line), which records the start line, shows progress and calls their request().
 * The provider answers through handler, which hides progress, toasts known failures via
 * toastFailure and passes the rest to onResult, where subclasses end by calling showPage. items is
 * the one backing list for the adapter and for the footer's next-page line.
 */
package wa.android.nc631.message.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

/**
 * Base of the message area's list screens: the list (id "list") shows a page at a time with a
 * "more" footer while pages come full; the providers' failures (what 4, 5, -10) are toasted, any
 * other result goes to onResult.
 */
public abstract class PageListActivity<T> extends BaseActivity {
	/** the page size the providers ask for */
	private static final int PAGE = 25;
	protected final List<T> items = new ArrayList<T>();
	protected ListView list;
	protected BaseAdapter adapter;
	private View more;
	/**
	 * Start line of the last request; showPage reads it to choose between replacing and appending,
	 * so every showPage must follow a load.
	 */
	private int startline;

	protected final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			if (!toastFailure(PageListActivity.this, msg)) {
				onResult(msg.what, (Map) msg.obj);
			}
		}
	};

	/** toasts a message area provider's failure (what 4, 5, -10); false for any other result */
	public static boolean toastFailure(BaseActivity activity, Message msg) {
		// Each failure case expects its exception object to hold at least one message. Being
		// static, the method can also serve other activities that get these replies.
		Map map = (Map) msg.obj;
		switch (msg.what) {
		case 5:
			activity.toastMsg(((ExceptionEncapsulationVO) map.get("flagexception")).getFlagmessageList().get(0));
			return true;
		case 4:
			activity.toastMsg(((ExceptionEncapsulationVO) map.get("exception")).getMessageList().get(0));
			return true;
		case -10:
			activity.toastMsg(R.string.network_error);
			return true;
		}
		return false;
	}

	protected abstract void onResult(int what, Map map);

	/** asks the provider for the page that starts at the line */
	protected abstract void request(String startline);

	protected abstract View getRow(T item, View view, ViewGroup parent);

	/** sets up the list of the content view */
	protected void initList() {
		list = (ListView) findViewById(R.id.list);
		more = getLayoutInflater().inflate(R.layout.row_more, list, false);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(items.size() + 1);
			}
		});
		list.addFooterView(more);
		adapter = new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				return getRow(items.get(position), view, parent);
			}
		};
		list.setAdapter(adapter);
	}

	/** loads the page that starts at the line, 1 for the first */
	protected void load(int line) {
		startline = line;
		showProgress(R.string.dataLoading);
		request("" + line);
	}

	/** shows a page: the first replaces the rows, a later one adds to them */
	protected void showPage(List<T> page) {
		if (startline == 1) {
			items.clear();
		}
		items.addAll(page);
		// A page shorter than PAGE is taken as the last one. A full page of exactly 25 keeps the
		// footer, so a later tap may bring an empty page.
		more.setVisibility(page.size() < PAGE ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}
}
