/*
 * Row model that SettingsActivity draws: des and imageResID fill a plain row, and triggerClazz is
 * the activity started on a tap; SettingOptionView subclasses draw themselves instead.
 */
package wa.android.common.activity;

import java.io.Serializable;

/**
 * A row of the settings screen: text, icon and the screen a tap opens.
 */
public abstract class SettingOption implements Serializable {
	private String des;
	private int imageResID;
	private Class<?> triggerClazz;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getImageResID() {
		return imageResID;
	}

	public void setImageResID(int imageResID) {
		this.imageResID = imageResID;
	}

	public Class<?> getTriggerClazz() {
		return triggerClazz;
	}

	public void setTriggerClazz(Class<?> triggerClazz) {
		this.triggerClazz = triggerClazz;
	}
}
