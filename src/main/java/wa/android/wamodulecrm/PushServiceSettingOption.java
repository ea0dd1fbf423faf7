/*
 * Settings toggle that switches XMPP push on or off for the CRM app. It passes the app id plus
 * "PollConfig" to its parent as its key, records the choice as pushstate for registPushService at
 * the next login, and registers or unregisters with PushManager right away. Clicks are throttled
 * to one change per five seconds.
 */
package wa.android.wamodulecrm;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.NewPushSettingOptionYN;
import wa.android.common.activity.SettingOptionYN;
import wa.android.common.network.ServiceInfo;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.network.prelogin.PreLoginManager;
import wa.android.crm.R;
import wa.android.libs.push.PushManager;
import wa.android.libs.push.PushUtil;

public class PushServiceSettingOption extends NewPushSettingOptionYN
{
	private static final long serialVersionUID = -4278188154206570434L;
	
	private Context context = null;

	/**
	 * Time of the last accepted click; the starting value of 0 lets the first click through.
	 */
	long startTime = 0l;
	public PushServiceSettingOption(Context context, String appid)
	{
		super(context,appid + "PollConfig");
		this.context = context;
		setDes(context.getResources().getText(R.string.enable_poll_service).toString());
		setSettingOptionYNListener(new SettingOptionYN.SettingOptionYNListener() {

			@Override
			public void onSettingOptionChanged(boolean checkNow) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		// Example: a click accepted at t makes one at t+3000 ms show the toast, while one at
		// t+6000 ms is accepted. checkState is flipped first, and that same new value drives
		// onSettingOptionChanged.
		if (now - startTime > 5000) {
			startTime = System.currentTimeMillis();
			checkState = !checkState;
			super.onClick(v);
			onSettingOptionChanged(checkState);
		} else {
			Toast.makeText(context, "请5秒后再修改设置", Toast.LENGTH_SHORT).show();
		}
	}

	public void onSettingOptionChanged(boolean checkState) {
		SavedLoginConfig config = SavedLoginConfig.getInstance(context);
		String ip;
		if (PreLoginManager.xmppip != null && PreLoginManager.xmppip.length() > 0) {
			ip = PreLoginManager.xmppip;
		} else {
			ip = config.getIp();
		}
		int backGroudDrawable;
		if(checkState)
			backGroudDrawable = backGroundY;
		else 
			backGroudDrawable = backGroundN;
		checkbox.setBackgroundResource(backGroudDrawable);
		
		// Persisted so registPushService honors the choice at the next login.
		PushUtil.writePreference(context, "pushstate", checkState ? "1" : "0");

		String sessionData = config.getLoginSession4Poll();
		List<ServiceInfo> serviceInfos = ServiceInfo.fromJSONArray(sessionData);
		ArrayList<String> serviceCodesList = new ArrayList<String>();
		ArrayList<String> userIdList = new ArrayList<String>();
		for (ServiceInfo serviceInfo : serviceInfos) {
			serviceCodesList.add(serviceInfo.servicecode);
			userIdList.add(serviceInfo.usrid);
		}
		if (checkState) {
			String packageName = context.getPackageName();
			String iconString = "";
			// xmppport is parsed again here; ModuleCRM adds this option only when that port is
			// non-empty.
			PushManager.getInstance().registerApp(context, userIdList, config.getUserName(), serviceCodesList, "NSMCRM131230A", ip, Integer.parseInt(PreLoginManager.xmppport),packageName,
					"wa.android.crm.PushActivity",iconString,"wa.android.wamodulecrm.CRMNotificationProcesser");
		} else {
			// Unregistering passes the saved user id and name rather than the per-service lists
			// built above.
			PushManager.getInstance().unRegisterApp(context, config.getUserId(), config.getUserName(), null, "NSMCRM131230A");
		}
	}
}
