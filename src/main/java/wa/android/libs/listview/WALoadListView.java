/*
 * onTouchEvent records a touch that starts at the very top and calls onUpRefresh after a long
 * enough pull; the footer calls onDownRefresh. The loading flag shared by both allows one request
 * at a time until the owner calls onRefreshComplete, which also restores the footer text;
 * setCanLoad shows or hides the footer.
 */
package wa.android.libs.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that reloads when pulled down at its top and loads the next page from the row under its
 * last item, while the owner says there is more to load.
 */
public class WALoadListView extends ListView {
	public interface OnRefreshListener {
		void onUpRefresh();

		void onDownRefresh();
	}

	private static final String MORE = "加载更多";
	private final TextView footer;
	private OnRefreshListener listener;
	private boolean loading;
	/**
	 * -1 marks a touch that did not start at the top, so its release never refreshes.
	 */
	private float downY = -1;

	public WALoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (14 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		footer.setText(MORE);
		// Hidden until the owner calls setCanLoad(true).
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!loading && listener != null) {
					loading = true;
					footer.setText("正在加载…");
					listener.onDownRefresh();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setCanLoad(boolean canLoad) {
		footer.setVisibility(canLoad ? VISIBLE : GONE);
	}

	/**
	 * The owner got the answer to a refresh or a load.
	 */
	public void onRefreshComplete() {
		loading = false;
		footer.setText(MORE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Top means the first item shows with its top edge not scrolled off; an empty list
			// also counts as top.
			boolean top = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			downY = top ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// a pull of 80dp from the top refreshes
			if (downY >= 0 && ev.getY() - downY > 80 * getResources().getDisplayMetrics().density && !loading && listener != null) {
				// E.g. at density 3 the pull must exceed 240 px; loading is set before the call,
				// so no second pull fires meanwhile.
				loading = true;
				listener.onUpRefresh();
			}
			downY = -1;
		}
		return super.onTouchEvent(ev);
	}
}
