/*
 * Overrides the click of SettingOptionYN so it only saves checkState as it is, with no flip, no
 * redraw of the box and no listener call.
 */
package wa.android.common.activity;

import android.content.Context;
import android.view.View;

/**
 * The push on/off row: the subclass turns checkState over itself; a click only keeps it.
 */
public class NewPushSettingOptionYN extends SettingOptionYN {
	public NewPushSettingOptionYN(Context context, String prefKey) {
		super(context, prefKey);
	}

	@Override
	public void onClick(View v) {
		save();
	}
}
