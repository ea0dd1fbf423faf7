/*
 * Builds the red exit button for the settings screen. Confirming the dialog unregisters from push,
 * stops the poll service, and then opens the trigger activity if one is set.
 */
package wa.android.wamodulecrm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import wa.android.common.activity.SettingOptionView;
import wa.android.crm.R;
import wa.android.libs.poll.WAPollConfigUtil;
import wa.android.libs.push.PushManager;

public class SettingOptionLogout extends SettingOptionView {
	@Override
	public View getView(final Context context) {
		Button button = new Button(context);
		button.setBackgroundResource(R.drawable.button_bk_red);
		button.setIncludeFontPadding(false);
		button.setGravity(Gravity.CENTER);
		button.setText(R.string.eixt);
		button.setTextColor(Color.WHITE);
		button.setTextSize(16);
		button.setPadding(0, 0, 0, 0);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The negative button carries the confirm label and performs the logout; the
				// positive button is cancel with no listener, so it only closes the dialog.
				new AlertDialog.Builder(context).setTitle(R.string.eixt)
				.setMessage(context.getResources().getString(R.string.is_eixt))
				.setNegativeButton(R.string.certain,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Class<?> clazz = getTriggerClazz();
								// Both push and polling are stopped whichever one was in use, and
								// this happens before the next activity starts.
								unregisterService();
								// With no trigger class, logout only stops the services and stays
								// on the current screen.
								if (clazz != null) {
									Intent i = new Intent(context, clazz);
									context.startActivity(i);
								}
							}

							private void unregisterService() {
								PushManager.getInstance().unRegisterApp(context);
								WAPollConfigUtil.setServiceRunning(context, false);
							}
						}).setPositiveButton(R.string.cancel, null)
						.show();
						
			}
				
		});
		return button;
	}

}
