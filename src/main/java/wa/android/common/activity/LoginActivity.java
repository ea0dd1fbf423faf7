/*
 * Login takes two requests. On the button, once the inputs and the saved server are checked, a
 * pre-login is posted; if its flag is 0, its reply stores the xmpp host and port in
 * PreLoginManager. Any answered pre-login then leads to sendLogin. The login request, extended by
 * the App's login decorator, comes back to onRequested, which sets the session id, saves the
 * credentials and service list, writes the user preferences and hands over to the main module
 * before finishing. A failure of either request ends in onRequestFailed.
 */
package wa.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

import wa.android.common.App;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.localrequest.Constants;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.network.prelogin.PreLoginManager;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.crm.R;

/**
 * The launcher: user and password, sent to the server of the connection setting after a
 * pre-login; the main module takes over once the login succeeds.
 */
public class LoginActivity extends BaseActivity implements RequestListener {
	/**
	 * Component id under which both requests put their single action and read its answer.
	 */
	private static final String COMPONENT = "WA00001";
	private EditText userText;
	private EditText pwdText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		App app = (App) getApplication();
		((ImageView) findViewById(R.id.login_logo)).setImageResource(app.getConfig().getWelcomeResId());
		userText = (EditText) findViewById(R.id.login_user);
		pwdText = (EditText) findViewById(R.id.login_pwd);
		// The fields start from the last successful login, as saved by onRequested.
		SavedLoginConfig saved = SavedLoginConfig.getInstance(this);
		userText.setText(saved.getUserName());
		pwdText.setText(saved.getPassword());
		findViewById(R.id.login_setlink).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, SetConnectionActivity.class));
			}
		});
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		if (userText.getText().length() == 0 || pwdText.getText().length() == 0) {
			toastMsg(R.string.login_inputNull);
			return;
		}
		// With no saved server host, the connection screen opens instead of a request.
		if (PreferencesUtil.readPreference(this, "SERVER_IP").length() == 0) {
			toastMsg(R.string.login_noServer);
			startActivity(new Intent(this, SetConnectionActivity.class));
			return;
		}
		showProgress(R.string.login_logining);
		WARequestVO preLogin = new WARequestVO(new RequestListener() {
			public void onRequested(WARequestVO vo) {
				// readReply always sets resActionVO for action 0, with flag 1 if the server left
				// the action out.
				WAResActionVO res = vo.getReqComponentVO(COMPONENT).actionList.get(0).resActionVO;
				// A failed pre-login does not stop the login: the xmpp values keep what they had
				// and the login goes ahead.
				if (res.flag == 0) {
					Map map = (Map) ((Map) res.responseList.get(0).returnValue.get(0)).get("prelogin");
					PreLoginManager.xmppip = (String) map.get("xmppip");
					PreLoginManager.xmppport = (String) map.get("xmppport");
				}
				sendLogin();
			}

			public void onRequestFailed(int code) {
				LoginActivity.this.onRequestFailed(code);
			}
		});
		preLogin.addWAActionVO(COMPONENT, WAReqActionVO.createCommonActionVO("prelogin"));
		request(CommonServers.getServerAddress(this) + "/servlet/wapreloginservlet", preLogin);
	}

	private void sendLogin() {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("login");
		action.addPar("usrcode", userText.getText().toString());
		action.addPar("password", pwdText.getText().toString());
		WARequestVO vo = new WARequestVO(this);
		vo.addWAActionVO(COMPONENT, action);
		((App) getApplication()).getLoginVODecorator().appendRequestVO(vo);
		request(CommonServers.getServerAddress(this) + "/servlet/waloginservlet", vo);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		hideProgress();
		// Flag 0 means success; any other flag shows the action's desc, or the reply's top-level
		// desc when the action was missing.
		WAResActionVO res = vo.getReqComponentVO(COMPONENT).actionList.get(0).resActionVO;
		if (res.flag != 0) {
			toastMsg(res.desc);
			return;
		}
		Map<String, Object> login = (Map<String, Object>) ((Map) res.responseList.get(0).returnValue.get(0)).get("login");
		App app = (App) getApplication();
		// Set before the main module starts, so its requests carry the new session id.
		app.getNetworkInstance().getLoginManager().setSessionId((String) login.get("sessionid"));
		String user = userText.getText().toString();
		SavedLoginConfig saved = SavedLoginConfig.getInstance(this);
		// All writes to the saved config go between prepair2Modify and commitModify.
		saved.prepair2Modify(this);
		saved.setIp(PreferencesUtil.readPreference(this, "SERVER_IP"));
		saved.setUserName(user);
		saved.setUserId((String) login.get("usrid"));
		saved.setPassword(pwdText.getText().toString());
		// The service list is kept as JSON text, the form ServiceInfo.fromJSONArray parses.
		saved.setLoginSession4Poll(new JSONArray((List) login.get("servicelist")).toString());
		saved.commitModify();
		PreferencesUtil.writePreference(this, "USER_ID", (String) login.get("usrid"));
		PreferencesUtil.writePreference(this, "USER_NAME", user);
		PreferencesUtil.writePreference(this, Constants.IsMAContact, (String) login.get("ismacontact"));
		// The main module receives the answered login request and this screen; finish follows, so
		// back does not return to the login.
		app.getConfig().getMainModule().onLoginSuccessfully(vo, this);
		finish();
	}

	@Override
	public void onRequestFailed(int code) {
		hideProgress();
		toastMsg(R.string.network_error);
	}
}
