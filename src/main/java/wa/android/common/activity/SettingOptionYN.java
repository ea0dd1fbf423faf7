/*
 * Each instance reads its state once in the constructor and draws the box in getView. On each
 * click it flips, saves, redraws and tells the optional listener. The on and off drawables are
 * fields so subclasses can swap them.
 */
package wa.android.common.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;

/**
 * A settings row with an on/off box, kept as "true"/"false" under its preference key (unset
 * counts as on).
 */
public class SettingOptionYN extends SettingOptionView implements View.OnClickListener {
	public interface SettingOptionYNListener {
		void onSettingOptionChanged(boolean checkNow);
	}

	protected boolean checkState;
	/**
	 * Transient and set only in getView, so the box is the one of the last view built.
	 */
	protected transient View checkbox;
	protected int backGroundY = R.drawable.check_on;
	protected int backGroundN = R.drawable.check_off;
	private final String prefKey;
	private transient Context context;
	private SettingOptionYNListener listener;

	public SettingOptionYN(Context context, String prefKey) {
		// The application context is kept, so the row holds no reference to the screen that
		// created it.
		this.context = context.getApplicationContext();
		this.prefKey = prefKey;
		// Only the exact string "false" turns the box off; for example "true" or an unset key both
		// give true.
		checkState = !"false".equals(PreferencesUtil.readPreference(context, prefKey));
	}

	public void setSettingOptionYNListener(SettingOptionYNListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_settingoption_yn, null);
		((TextView) view.findViewById(R.id.options_name)).setText(getDes());
		checkbox = view.findViewById(R.id.check);
		checkbox.setBackgroundResource(checkState ? backGroundY : backGroundN);
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * Turns the box over, keeps the new state and tells the listener.
	 */
	@Override
	public void onClick(View v) {
		checkState = !checkState;
		save();
		checkbox.setBackgroundResource(checkState ? backGroundY : backGroundN);
		if (listener != null) {
			listener.onSettingOptionChanged(checkState);
		}
	}

	protected void save() {
		// Stored as "true" or "false", the two texts the constructor reads back.
		PreferencesUtil.writePreference(context, prefKey, String.valueOf(checkState));
	}
}
