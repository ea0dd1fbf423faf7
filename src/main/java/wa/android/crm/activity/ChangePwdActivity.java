/*
 * Lets the user change the login password. The submit button checks the three fields and sends
 * "modifyPwd" with the old and new passwords. A successful reply stores the new password in
 * SavedLoginConfig before closing the screen.
 */
package wa.android.crm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.crm.R;
import wa.android.crm.comstants.Constants;

/**
 * 更改密码
 * 
 */
public class ChangePwdActivity extends BaseActivity implements
		View.OnClickListener, RequestListener {
	private EditText pwdOG, pwdNew, pwdAg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		initView();
	}

	// 初始化视图
	private void initView() {
		((TextView) findViewById(R.id.common_title_crm_title))
				.setText(R.string.settings_changePassword);
		View backBtn = findViewById(R.id.common_title_crm_bkbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePwdActivity.this.finish();
			}
		});

		pwdOG = (EditText) findViewById(R.id.pwdOG);
		pwdNew = (EditText) findViewById(R.id.pwdNew);
		pwdAg = (EditText) findViewById(R.id.pwdAg);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The old and new passwords must both be non-empty. The confirmation is only compared
			// to the new one, so an empty confirmation fails the next check instead.
			if (pwdNew.getText().toString().equals("")
					|| pwdOG.getText().toString().equals("")) {
				toastMsg(R.string.settings_pwdNull);
				break;
			}
			// The comparison is exact, with no trimming, so trailing spaces count.
			if (!pwdNew.getText().toString()
					.equals(pwdAg.getText().toString())) {
				toastMsg(R.string.settings_pwdError);
				break;
			}
			WAReqActionVO modifyAction = WAReqActionVO
					.createCommonActionVO("modifyPwd");
			modifyAction.addPar("oldpwd", pwdOG.getText().toString());
			modifyAction.addPar("newpwd", pwdNew.getText().toString());
			WARequestVO requestVO = new WARequestVO(this);
			// The action is sent under component "WA00041", which onRequested reads back.
			requestVO.addWAActionVO("WA00041", modifyAction);
			showProgress(R.string.Loading);
			request(Constants.getServerAddress(this) + "/servlet/waservlet", requestVO);
			break;
		}
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// Progress is hidden before parsing, so it closes even when the reply holds an error.
		hideProgress();
		List<WAReqActionVO> listAction = vo
				.getReqComponentVO("WA00041").actionList;
		for (WAReqActionVO action : listAction) {
			try {
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
				if (resVO.flag == 0) {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map map = (Map) structVO.returnValue.get(0);

					// Only a successful "modifyPwd" action changes the saved login and closes the
					// screen. A failure shows the server's description when there is one and keeps
					// the form open.
					if ("modifyPwd".equals(actionType)) {
						toastMsg(R.string.settings_pwd_succeed);
						SavedLoginConfig config = SavedLoginConfig
								.getInstance(this);
						// The saved password is changed between prepair2Modify and commitModify,
						// and the new value is read again from the field rather than from the
						// request.
						config.prepair2Modify(this);
						config.setPassword(pwdNew.getText().toString());
						config.commitModify();
						finish();
					}
				} else {
					if (resVO.desc != null)
						toastMsg(resVO.desc);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onRequestFailed(int code) {
		// A connection failure only hides the progress; it shows no message and leaves the form as
		// typed.
		hideProgress();
	}

}
