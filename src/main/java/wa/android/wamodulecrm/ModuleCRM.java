/*
 * Hooks the CRM module into the shared login flow. appendRequestVO adds two actions to the login
 * request under component WA00041. After login, onLoginSuccessfully reads those same actions back
 * through resActionVO to store the function list and default organization, and saveAttSize reads
 * component WA00001 for the attachment size. Around that it picks XMPP push or polling by whether
 * PreLoginManager.xmppport is set, both when starting the service and when choosing which settings
 * option to show, then opens the module's main activity.
 */
package wa.android.wamodulecrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.common.App;
import wa.android.common.AppConfig;
import wa.android.common.activity.SettingOption;
import wa.android.common.network.ServiceInfo;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.network.prelogin.PreLoginManager;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.comstants.Constants;
import wa.android.crm.data.FuncVO;
import wa.android.libs.poll.PollServiceSettingOption;
import wa.android.libs.poll.WAPollConfigUtil;
import wa.android.libs.push.PushManager;
import wa.android.libs.push.PushUtil;
import wa.android.v63task.util.FetchPushData;

public class ModuleCRM extends wa.android.common.Module {
	/**
	 * Supplies the org id and function version in appendRequestVO; registPushOption declares its
	 * own local App taken from the activity instead.
	 */
	private App app;

	public ModuleCRM(String moduleName, Class mainClazz, App app) {
		super(moduleName, mainClazz);
		this.app = app;
	}

	@Override
	public void appendRequestVO(WARequestVO request) {
		// These action type strings must match the ones resActionVO compares, because responses
		// are dispatched by action type, not by position; versionnum sends the locally cached
		// function-list version.
		WAReqActionVO actionFunlist = WAReqActionVO.createCommonActionVO("getFunList");
		actionFunlist.addPar("orgid", Constants.getOrgId(app));
		actionFunlist.addPar("versionnum", FuncVO.getFuncVersion(app));
		actionFunlist.addPar("size", "3");
		actionFunlist.addPar("mobiletype", "Android");

		request.addWAActionVO("WA00041", actionFunlist);

		WAReqActionVO actiongDefaultOrg = WAReqActionVO.createCommonActionVO("getDefaultOrg");
		request.addWAActionVO("WA00041", actiongDefaultOrg);
	}

	@Override
	public void onLoginSuccessfully(WARequestVO loginRequest, final Context context) {
		registPushService(context);
		registPushOption(context);
		new FetchPushData(context).request();

		//初始化重复客户

		initDuplicateInfo(context);
		resActionVO(loginRequest, context);
		Intent intent = new Intent(context, getMainClazz());
		context.startActivity(intent);

		saveAttSize(loginRequest, context);
	}

	private void registPushService(Context context) {
		SavedLoginConfig config = SavedLoginConfig.getInstance(context);
		// A non-empty XMPP port from prelogin selects push; otherwise the poll branch runs. The
		// XMPP host falls back to the saved login IP when prelogin gave none.
		if (PreLoginManager.xmppport != null && PreLoginManager.xmppport.length() > 0) {
			String ip;
			if (PreLoginManager.xmppip != null && PreLoginManager.xmppip.length() > 0) {
				ip = PreLoginManager.xmppip;
			} else {
				ip = config.getIp();
			}
			// The port string must be decimal digits, or parseInt throws NumberFormatException.
			int port = Integer.parseInt(PreLoginManager.xmppport);

			String sessionData = config.getLoginSession4Poll();
			List<ServiceInfo> serviceInfos = ServiceInfo.fromJSONArray(sessionData);
			ArrayList<String> serviceCodesList = new ArrayList<String>();
			ArrayList<String> userIdList = new ArrayList<String>();
			// The two lists stay index-aligned: entry i of each comes from the same ServiceInfo.
			for (ServiceInfo serviceInfo : serviceInfos) {
				serviceCodesList.add(serviceInfo.servicecode);
				userIdList.add(serviceInfo.usrid);
			}

			String packageName = context.getPackageName();
			String iconString = "";
			// Registers unless the user switched push off earlier (pushstate "0", written by
			// PushServiceSettingOption); any other value is overwritten with "1" before
			// registering.
			if (!PushUtil.readPreference(context, "pushstate").equals("0")) {
				PushUtil.writePreference(context, "pushstate", "1");
				PushManager.getInstance().registerApp(context, userIdList, PushUtil.readPreference(context, "USER_NAME"), serviceCodesList, "NSMCRM131230A", ip, port, packageName,
						"wa.android.crm.PushActivity", iconString, "wa.android.wamodulecrm.CRMNotificationProcesser");
			}
		}
		else {
			String pushConfig = PreferencesUtil.readPreference(context, AppConfig.getAppId() + "PollConfig");
			// Uses the same key PushServiceSettingOption passes to its parent; an empty value or
			// "true" starts polling, anything else leaves the service as it is.
			if(pushConfig.equals("") || pushConfig.equals("true"))
				WAPollConfigUtil.setServiceRunning(context, true);
		}
	}

	/**
	 * Resets the three per-type flags to "0" and blanks their stored info on every login, so
	 * nothing carries over from a previous session.
	 */
	private void initDuplicateInfo(Context context){
		PreferencesUtil.writePreference(context,"ObjectListActionTypeCustomerflag","0");//客户是否传值标识
		PreferencesUtil.writePreference(context,"ObjectListActionTypeLeadflag","0");//线索是否传值标识
		PreferencesUtil.writePreference(context,"ObjectListActionTypeContactflag","0");//联系人是否传值标识

		PreferencesUtil.writePreference(context,"ObjectListActionTypeCustomer","");//客户信息
		PreferencesUtil.writePreference(context,"ObjectListActionTypeLead","");//线索信息
		PreferencesUtil.writePreference(context,"ObjectListActionTypeContact","");//联系人信息
	}

	private void resActionVO(WARequestVO loginRequest, final Context context) {
		// Reads back the actions appendRequestVO added; each now holds its server response in
		// resActionVO.
		List<WAReqActionVO> listAction = loginRequest.getReqComponentVO("WA00041").actionList;
		for (WAReqActionVO action : listAction) {
			String actionType = null;
			try {
				WAResActionVO resVO = action.resActionVO;
				actionType = action.getActiontype();
				// Flag 0 means success: the payload is the first map of the first response struct,
				// handed to FuncVO or resOrg by action type; other action types are ignored.
				if (resVO.flag == 0) {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> data = (Map<String, Map>)structVO.returnValue.get(0);
					if (actionType.equals("getFunList")) {
						FuncVO.resFunList(data, context);
					}
					else if (actionType.equals("getDefaultOrg")) {
						resOrg(data, context);
					}
				} else {
					// The toast is posted to the main looper so it is shown from the main thread
					// whatever thread this runs on.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						public void run() {
							Toast.makeText(context, resVO.desc, Toast.LENGTH_LONG).show();
						}
					});
					// A failed function-list action drops the cached list; a failed default-org
					// action only shows the message.
					if ("getFunList".equals(actionType)) {
						FuncVO.deleteFuncList(context);
					}
				}
			} catch (RuntimeException e) {
				// Any runtime error while parsing, such as a missing or non-map payload, is
				// absorbed per action so later actions still run; actionType is still null if the
				// failure came before it was read.
				if ("getFunList".equals(actionType)) {
					FuncVO.deleteFuncList(context);
				}
			}
		}
	}

	/**
	 * 保存默认组织
	 *
	 * @param data
	 * @param context
	 */
	private void resOrg(Map<String, Map> data, Context context) {
			// A missing defaultorg entry throws NullPointerException, which the catch in
			// resActionVO absorbs, leaving the stored org unchanged.
			Map map = data.get("defaultorg");
			String name=(String)map.get("name");
			String id=(String)map.get("id");
			Constants.setOrgId(context, id);
			Constants.setOrgName(context, name);
	}

	//保存登录返回的附件大小
	public void saveAttSize(WARequestVO loginRequest, Context context) {
		// att is replaced on each successful action, so the last successful login map wins.
		List<WAReqActionVO> listAction = loginRequest.getReqComponentVO("WA00001").actionList;
		LoginVO att = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);
					att=new LoginVO();
					att.setAttributes(data.get("login"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if(att != null && att.getAttsize() != null){
			try{
				// Parses only to validate; the original string is what gets stored. Example:
				// "5120" is saved as is, while "5M" throws and "2048" is saved instead.
				Integer.valueOf(att.getAttsize());
				PreferencesUtil.writePreference(context, "ATTSIZE", att.getAttsize());
			}catch(NumberFormatException e){
				//异常，默认2M
				e.printStackTrace();
				PreferencesUtil.writePreference(context, "ATTSIZE", "2048");
			}
		}else{
			//默认2M
			PreferencesUtil.writePreference(context, "ATTSIZE", "2048");
		}

	}
	private void registPushOption(Context context)
	{
		// The context must be an Activity whose Application is an App, or these casts throw
		// ClassCastException.
		App app = (App)((Activity)context).getApplication();
		List<SettingOption> list = app.getConfig().getSetOptions();
		Iterator<SettingOption> iterator = list.iterator();
		while(iterator.hasNext())
		{
			SettingOption option = iterator.next();
			// Matched by class simple name so options added at any earlier login are removed, and
			// repeat logins leave exactly one of the two.
			if(option.getClass().getSimpleName().contains("PushServiceSettingOption")||option.getClass().getSimpleName().contains("PollServiceSettingOption"))
				iterator.remove();
		}
		PushServiceSettingOption pushOption = new PushServiceSettingOption(context, "NSMCRM131230A");
		PollServiceSettingOption psOption = new PollServiceSettingOption(context, "NSMCRM131230A");
		// Same xmppport test as registPushService, so the option shown matches the service that
		// was started.
		if(PreLoginManager.xmppport != null && PreLoginManager.xmppport.length() > 0)
			app.getConfig().getSetOptions().add(pushOption);
		else
			app.getConfig().getSetOptions().add(psOption);
	}
}
