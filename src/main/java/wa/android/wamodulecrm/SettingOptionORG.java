/*
 * Settings row that shows the current default organization and, when tapped, opens the trigger
 * activity if one is set.
 */
package wa.android.wamodulecrm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wa.android.common.activity.SettingOptionView;
import wa.android.crm.R;
import wa.android.crm.comstants.Constants;

public class SettingOptionORG extends SettingOptionView {
	/**
	 * The context argument is unused; getView receives its own.
	 */
	public SettingOptionORG(Context context) {
	}

	@Override
	public View getView(final Context context) {
		LayoutInflater inflateFactory = LayoutInflater.from(context);
		View view = inflateFactory.inflate(R.layout.layout_settingoption, null);
		TextView settingName = (TextView) view.findViewById(R.id.options_name);
		ImageView optionsIcons = (ImageView) view.findViewById(R.id.options_icon);
		TextView settingText = (TextView) view.findViewById(R.id.options_text);
		optionsIcons.setImageResource(getImageResID());
		settingName.setText(getDes());
		// The name is read once, when the view is built, from what resOrg saved at login, so a
		// later change appears only after getView runs again.
		settingText.setText(Constants.getOrgName(context));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Class<?> clazz = getTriggerClazz();

				if (clazz != null) {
					Intent i = new Intent(context, clazz);
					context.startActivity(i);
				}
			}

		});
		return view;
	}
}
