package wa.android.common.activity;

/**
 * A plain settings row: icon and text; a tap opens the trigger class.
 */
public class SettingOptionNormal extends SettingOption {
}
