/*
 * Ties a yes/no setting, stored under appId plus "PollConfig", to WAPollConfigUtil: each change
 * starts or stops polling.
 */
package wa.android.libs.poll;

import android.content.Context;

import wa.android.common.activity.SettingOptionYN;
import wa.android.crm.R;

/**
 * Settings toggle that starts or stops polling; kept under the app id plus "PollConfig".
 */
public class PollServiceSettingOption extends SettingOptionYN {
	public PollServiceSettingOption(Context context, String appId) {
		super(context, appId + "PollConfig");
		setDes(context.getString(R.string.enable_poll_service));
		// The application context is held, so the listener keeps no reference to the screen that
		// built it.
		final Context app = context.getApplicationContext();
		setSettingOptionYNListener(new SettingOptionYNListener() {
			@Override
			public void onSettingOptionChanged(boolean checkNow) {
				WAPollConfigUtil.setServiceRunning(app, checkNow);
			}
		});
	}
}
