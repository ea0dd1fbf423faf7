/*
 * Shows a lead's detail page on top of the common-form detail screen and adds a flow for
 * converting the lead. The handler created in onCreate receives every provider reply, picks the
 * branch by msg.what, and turns each reply into a UI update or a toast. Once the detail loads and
 * isFunl is false, a convert button is added. Tapping it requests the conversion targets. The
 * reply (what 101) stores transObjs and isMuti and then opens a choice dialog. That dialog's
 * submit button passes the checked targets to LeadTransObjectActivity and waits for its result.
 */
package wa.android.crm.lead.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.comstants.Constants;
import wa.android.crm.lead.data.TransObjectVO;
import wa.android.crm.lead.dataprovider.getTransObjectProvider;

/**
 * <P>
 * 线索模块定制详情页
 * </P>
 */
public class LeadDetailActivity extends CFDetailActivity implements
		DialogInterface.OnShowListener, DialogInterface.OnMultiChoiceClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

	private boolean can1, can2, can3;
	private AlertDialog transDialog;

	private ArrayList<TransObjectVO> transObjs;
	protected boolean isMuti;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is assigned before initialViews and initialData, so replies to the first
		// data load already arrive here. The dialog is dismissed at the top of every branch,
		// including branches that never dismiss it themselves.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				progressDlg.dismiss();
				switch (msg.what) {
				case -11:
					toastMsg(getString(R.string.network_error));
					progressDlg.dismiss();
					break;
				case -10:
					toastMsg(getString(R.string.network_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				case 0:
					Map detailMap = (Map) msg.obj;
					updateUI(detailMap);
					if (!isFunl) {
						leadActionInit();
					}
					// Each of these two try blocks swallows the failure when the map has no such
					// entry or the message list is empty. The matching toast then appears only
					// when the entry exists, and both toasts can appear for one reply.
					try {
						ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) detailMap
								.get("flagexception");
						toastMsg(flagException.getFlagmessageList().get(0));
					} catch (Exception e) {
					}
					try {
						ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) detailMap
								.get("exception");
						toastMsg(ex.getMessageList().get(0));
					} catch (Exception e) {
					}
					progressDlg.dismiss();
					break;
				case 1:
					updateSubType((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 15:
					checkGpsInMap((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 2:
					getAttachmentActivity((Map) msg.obj);
					progressDlg.dismiss();
					break;
				// the photo upload (AddFileFromCameraProvider): stored, so reload; refused or failed
				case 31:
					toastMsg(R.string.saved_OK);
					isneedrefresh = true;
					initialData();
					break;
				case 32:
					progressDlg.dismiss();
					toastMsg(msg.obj != null ? (String) msg.obj : getString(R.string.network_error));
					break;
				case 20:
					updateSubList((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 4:
					Map mapnf = (Map) msg.obj;
					ExceptionEncapsulationVO exnf = (ExceptionEncapsulationVO) mapnf
							.get("exception");
					toastMsg(exnf.getMessageList().get(0));
					progressDlg.dismiss();
					break;
				case 5:
					Map mapexf = (Map) msg.obj;
					ExceptionEncapsulationVO exflg = (ExceptionEncapsulationVO) mapexf
							.get("flagexception");
					toastMsg(exflg.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				case 6:
					Map flagMap = (Map) msg.obj;
					ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) flagMap
							.get("flagexception");
					toastMsg(flagException.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				case -1:
					toastMsg((String) msg.obj);
					break;
				case 101:
					// 转换对象列表已返回，弹出选择框
					Object[] objs = (Object[]) msg.obj;
					isMuti = (Boolean) objs[0];
					transObjs = (ArrayList<TransObjectVO>) objs[1];
					showDialog();
					break;
				}
			}
		};

		initialViews();
		initialData();
	}

	protected void showDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		// Type codes "1", "2" and "3" map to entries 0, 1 and 2 of lead_trans_type. A target with
		// any other type keeps a null label.
		String[] trans = new String[transObjs.size()];
		for (int i = 0; i < trans.length; i++) {
			String type = transObjs.get(i).getType();
			if ("1".equals(type)) {
				trans[i] = getResources().getStringArray(R.array.lead_trans_type)[0];
			} else if ("2".equals(type)) {
				trans[i] = getResources().getStringArray(R.array.lead_trans_type)[1];
			} else if ("3".equals(type)) {
				trans[i] = getResources().getStringArray(R.array.lead_trans_type)[2];
			}
		}
		// Multi mode starts with nothing checked. Single mode preselects row 0, so submitting
		// there always finds one checked position.
		if (isMuti) {
			builder.setMultiChoiceItems(trans, null, this);
		} else {
			builder.setSingleChoiceItems(trans, 0, this);
		}
		// Submit sits in the negative-button slot, and onShow, the check listener and the click
		// handler all refer to it as BUTTON_NEGATIVE. Cancel has a null listener, so it only
		// closes the dialog.
		builder.setNegativeButton(R.string.submit, this);
		builder.setPositiveButton(R.string.cancel, null);
		transDialog = builder.create();
		transDialog.setOnShowListener(this);

		transDialog.show();
	}

	// 创建自定义Action
	private void leadActionInit() {
		// Converts dp to pixels. For example, with density 2.0 the button is 96 px tall and each
		// margin is 16 px.
		float dp = getResources().getDisplayMetrics().density;
		Button submitBtn = new Button(this);
		submitBtn.setBackgroundResource(0);
		submitBtn.setBackgroundColor(Color.rgb(0x65, 0xa5, 0xff));
		submitBtn.setText(this.getString(R.string.leadtranslate));
		submitBtn.setTextColor(Color.WHITE);
		submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (48.0f * dp));
		submitBtn.setLayoutParams(lp);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleTransBtn();
			}
		});

		detailView.addView(submitBtn);
		// lp is the same object the button holds, so setting margins after addView still changes
		// the button's layout.
		lp.setMargins(0, 0, (int) (8f * dp), (int) (8f * dp));
	}

	private void handleTransBtn() {

		getTransObjectProvider getTrans = new getTransObjectProvider(this,
				handler);

		// The progress dialog stays up until the handler receives the provider's reply, whatever
		// the branch.
		progressDlg.show();
		getTrans.getTrans(Constants.getOrgId(this), objectid);

	}

	@Override
	public void onShow(DialogInterface dialog) {
		// In multi mode nothing is checked at first, so submit stays disabled until the user ticks
		// a row.
		if (transDialog.getListView().getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
			transDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// The count already includes this toggle, so unticking the last row disables submit again.
		if (transDialog.getListView().getCheckedItemCount() == 0) {
			transDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
		} else {
			transDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println(position);
	}

	/*
	 * 转换 dialog 按钮点击事件：
	 * 
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Single-choice row taps also arrive here, with which set to the row position (0 or more).
		// They fall to the default branch and leave the selection to the list.
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			// In both choice modes this array marks the chosen rows true. Positions that are not
			// listed read as false, so only selected targets are copied, in list order.
			SparseBooleanArray checked = transDialog.getListView()
					.getCheckedItemPositions();

			ArrayList<TransObjectVO> list = new ArrayList<TransObjectVO>();
			for (int i = 0; i < transObjs.size(); i++) {
				TransObjectVO trans = transObjs.get(i);
				if (checked.get(i)) {
					list.add(trans);
				}
			}
			Intent intent = new Intent(this, LeadTransObjectActivity.class);
			intent.putExtra("transObjs", list);
			intent.putExtra("objectId", objectid);
			intent.putExtra("funcinfo",
					listf.get(0));
			intent.putExtra("vcompany", actionCompany);
			intent.putExtra("vname", actionName);
			this.startActivityForResult(intent, REQUEST_CODE_TRANS_LEAD);
			break;

		default:
			break;
		}
	}
}
