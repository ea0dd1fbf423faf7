/*
 * SettingsActivity calls getView for these rows instead of building the plain icon-and-text row.
 */
package wa.android.common.activity;

import android.content.Context;
import android.view.View;

/**
 * A settings row that makes its own view.
 */
public abstract class SettingOptionView extends SettingOption {
	public abstract View getView(Context context);
}
