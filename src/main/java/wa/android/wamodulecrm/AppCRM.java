/*
 * Sets up the CRM application: it registers a single main module, fills the shared config with app
 * identity, images and settings-menu entries, and supplies the values WxPropertiesHolder asks for.
 * loadModules and initConfig are overrides of App that fill the module list and config
 * respectively, and onCreate adds crash handling and notification routing on top of the base
 * startup.
 */
package wa.android.wamodulecrm;

import com.yonyou.utils.tools.CrashHandler;

import java.util.List;

import wa.android.common.App;
import wa.android.common.activity.SetConnectionActivity;
import wa.android.common.activity.SettingOption;
import wa.android.common.activity.SettingOptionNormal;
import wa.android.crm.PinyinUtilInstance;
import wa.android.crm.R;
import wa.android.crm.activity.ChangeOrgActivity;
import wa.android.crm.activity.ChangePwdActivity;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.activity.SetFuncActivity;
import wa.android.crm.schedule.activity.RemindDurationActivity;
import wa.android.libs.poll.PollServiceSettingOption;
import wa.android.libs.wx.WxPropertiesHolder;

/**
 *
 * @Description: A、M模块名、主activity、Module、模块ID
 */
public class AppCRM extends App implements WxPropertiesHolder {

	/**
	 * Registers the crash handler for this application and routes push notifications to a
	 * CRMNotificationProcesser.
	 */
	public void onCreate(){
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		this.setNotificationProcessor(new CRMNotificationProcesser());
	}

	@Override
	protected void loadModules(List<wa.android.common.Module> moduleList) {


		// The module opens DragMainBoardActivity, also serves as the login VO decorator, and
		// becomes the config's main module; it is the only module this method adds.
		ModuleCRM module = new ModuleCRM(null,
				DragMainBoardActivity.class,this);
		setLoginVODecorator(module);

		module.setTitle(getResources().getString(R.string.app_name));

		moduleList.add(module);
		this.config.setMainModule(module);
	}

	@Override
	protected void initConfig() {
		config.setAppId("NSMCRM131230A");
		config.setWelcomeResId(R.drawable.login_logo_large);
		config.setAboutResId(R.drawable.login_logo_large);
		config.setIconResId(R.drawable.app_icon);
		config.setPushSeviceWithBadge(true);//是否提供推送服务

		//增加设置选项
		List<SettingOption> settingOptions = config.getSetOptions();
		SettingOptionNormal setFuncOp = new SettingOptionNormal();
		SettingOptionNormal changePasswordOp = new SettingOptionNormal();
		// Unlike the other entries, the organisation option is a SettingOptionORG built with this
		// application.
		SettingOptionORG changeOrgOp = new SettingOptionORG(this);
		SettingOptionNormal eventRemindOp = new SettingOptionNormal();

		setFuncOp.setDes(getString(R.string.settings_addFunc));
		setFuncOp.setImageResID(R.drawable.set_ic_menusettings);
		setFuncOp.setTriggerClazz(SetFuncActivity.class);

		changePasswordOp.setDes(getString(R.string.settings_changePassword));
		changePasswordOp.setImageResID(R.drawable.set_ic_modifypwd);
		changePasswordOp.setTriggerClazz(ChangePwdActivity.class);

		changeOrgOp.setDes(getString(R.string.settings_changeOrg));
		changeOrgOp.setImageResID(R.drawable.set_ic_changeorg);
		changeOrgOp.setTriggerClazz(ChangeOrgActivity.class);

		if (config.shouldSetLink){
			SettingOption setLinkOp = new SettingOptionNormal();
			setLinkOp.setDes(getString(R.string.setConnection));
			setLinkOp.setTriggerClazz(SetConnectionActivity.class);
			setLinkOp.setImageResID(R.drawable.set_ic_modifylink);
			settingOptions.add(setLinkOp);
		}
		eventRemindOp.setDes(getResources().getString(R.string.eventRemindTime));
		eventRemindOp.setImageResID(R.drawable.set_ic_setremaindertime);
		eventRemindOp.setTriggerClazz(RemindDurationActivity.class);

		settingOptions.add(changeOrgOp);
		settingOptions.add(setFuncOp);
		settingOptions.add(changePasswordOp);
		settingOptions.add(eventRemindOp);
		
		// After the two writes below, the inherited appVersion array holds 1 and 25, whatever
		// values were passed to setAppVersion.
		int compatiVersion[] = { 0, 1 };
		super.setAppVersion(compatiVersion);
		appVersion[0] = 1;
		appVersion[1] = 25;
		// The poll-service option uses the same app id string given to setAppId above.
		SettingOption pollServiceSettingOp = new PollServiceSettingOption(
				this, "NSMCRM131230A");
		this.config.getSetOptions().add(pollServiceSettingOp);
		// Creates the pinyin utility instance on a background thread so that work stays off the
		// thread running initConfig; nothing waits for it to finish.
		new Thread(){
			@Override
			public void run() {
				PinyinUtilInstance.getInstance();
			}
		}.start();
		
		
	}

	@Override
	public String getAppId() {
		// Fixed string returned for WxPropertiesHolder; getAppKey below does the same for the key.
		return "YOUR_WX_APP_ID";
	}

	@Override
	public String getAppKey() {
		return "YOUR_WX_APP_KEY";
	}
}
