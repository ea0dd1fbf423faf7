/*
 * onTouchEvent notes where a touch began while the first row is visible, and asks for a refresh on
 * release after a long enough pull; a footer tap asks for the next page. The loading flag shared
 * by both blocks any second request until the owner calls onRefreshComplete.
 */
package wa.android.libs.extlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import wa.android.libs.commonform.R;

/**
 * A grouped list that refreshes on a pull down of 60dp from its top and loads the next page from
 * its footer, shown while there is more to load; one request at a time.
 */
public class WAEXLoadListView extends ExpandableListView {
	public interface OnRefreshListener {
		void onUpRefresh();

		void onDownRefresh();
	}

	private final View footer;
	private OnRefreshListener listener;
	private boolean loading;
	/**
	 * Set to -1 when the touch did not start at the top, so its release cannot refresh.
	 */
	private float downY = -1;

	public WAEXLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = inflate(context, R.layout.cf_list_footer, null);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading && listener != null) {
					loading = true;
					listener.onDownRefresh();
				}
			}
		});
		addFooterView(footer, null, false);
		// The footer stays hidden until the owner reports more pages.
		setCanLoad(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setCanLoad(boolean canLoad) {
		footer.setVisibility(canLoad ? VISIBLE : GONE);
	}

	/**
	 * The refresh or load has been answered.
	 */
	public void onRefreshComplete() {
		loading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the first position is checked, so a first row that is partly scrolled off still
			// counts as the top.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// E.g. at density 2 the pull must exceed 120 px.
			if (downY >= 0 && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density && !loading && listener != null) {
				loading = true;
				listener.onUpRefresh();
			}
			downY = -1;
		}
		return super.onTouchEvent(ev);
	}
}
