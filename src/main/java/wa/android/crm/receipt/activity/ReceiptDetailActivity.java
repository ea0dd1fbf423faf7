/*
 * Shows one receipt's detail and turns the action list sent by the server into an edit or return
 * button and a delete button. onCreate installs a handler that dispatches provider replies by
 * message code: code 0 renders the detail and, when isFunl is false, reads its action list; codes
 * 3 and 31 reload the detail; code 6 closes the screen after a delete. Once a submit succeeds
 * (code 3) or a save is reported (code 31), isActionAchieve or isneedrefresh is set. Both back
 * paths then reopen MajorObjectListActivity so the list is rebuilt; otherwise they only finish.
 */
package wa.android.crm.receipt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.TemplateActionVO;
import wa.android.crm.commonform.data.TemplateComponentVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.comstants.Constants;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.dataprovider.SubmitOBJActionProvider;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.libs.groupview.WAPanelView;

/**
 * 收款单详情
 */
public class ReceiptDetailActivity extends CFDetailActivity {
	/**
	 * Display names of the current actions, rebuilt on each detail load; editBtnClick is wired up
	 * only when this list is non-empty.
	 */
	private List<String> actionNameList = new ArrayList<String>();
	/**
	 * Action list from the latest detail reply. The edit button's click listener reads it again at
	 * click time, so a reload changes what that button does.
	 */
	private BOActionList actionlist;
	/**
	 * Set when a submitted action succeeds (code 3). Together with isneedrefresh it decides
	 * whether leaving reopens the list.
	 */
	private boolean isActionAchieve = false;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Most branches dismiss progressDlg. Code 3 does not, because the reload it starts ends in
		// code 0, which dismisses the dialog.
		handler = new Handler() {

			public void handleMessage(Message msg) {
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
					// Order matters: updateUI renders the detail, then initEditBtn resets the
					// button before initReceiptOrderDetailView may relabel and rewire it.
					Map map = (Map) msg.obj;
					updateUI(map);
					initEditBtn();
					if(!isFunl){
						initReceiptOrderDetailView(map);
					}
					// Server messages can come with a successful load. In either of these two
					// blocks, when the entry or its list is missing, the exception is swallowed
					// and no toast appears.
					try {
						ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map.get("flagexception");
						toastMsg(exflge.getFlagmessageList().get(0));
					} catch (Exception e) {

					}
					try {
						ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map.get("exception");
						toastMsg(ex.getMessageList().get(0));
					} catch (Exception e) {

					}
					progressDlg.dismiss();
					break;
				case 1:
					updateSubType((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 2:
					getAttachmentActivity((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 9:
					// Codes 9 and 4 show the first text of the exception's message list; codes 10
					// and 5 show the first text of the flag message list.
					Map acitonrerror = (Map) msg.obj;
					ExceptionEncapsulationVO acitonrerrorex = (ExceptionEncapsulationVO) acitonrerror
							.get("exception");
					toastMsg(acitonrerrorex.getMessageList().get(0));
					progressDlg.dismiss();
					break;
				case 10:
					Map actionflag = (Map) msg.obj;
					ExceptionEncapsulationVO acitonrerrorexflge = (ExceptionEncapsulationVO) actionflag
							.get("flagexception");
					toastMsg(acitonrerrorexflge.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				case 6:
					delSucess();
					progressDlg.dismiss();
					break;
				case 3:
					isActionAchieve = true;
					refreshSODetail();
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					progressDlg.dismiss();
					break;
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(" " + exflge.getFlagmessageList().get(0)); //$NON-NLS-1$
					progressDlg.dismiss();
					break;
				case 15:
					checkGpsInMap((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 20:
					updateSubList((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 31:
					toastMsg(R.string.saved_OK);
					// 重新加载详情
					progressDlg.dismiss();
					// Dismissing and then showing keeps the dialog up across the reload, which the
					// code 0 branch closes. isneedrefresh makes the later exit refresh the list.
					progressDlg.show();
					CFDetailProvider cfDetailP = new CFDetailProvider(ReceiptDetailActivity.this,
							handler, actionType, objectType);
					cfDetailP.getCFDetail(objectid,listf,isFunl);
					isneedrefresh = true;
					break;
				case 32:
					toastMsg((String) msg.obj);
					break;
				default:
					break;

				}

			}

		};
		// 初始化界面view
		initialViews();
		// 初始化数据
		initialData();
		initEditBtn();
		// After a change, the list is started with CLEAR_TOP, which drops activities above an
		// existing list instance, so the list shows the new state. Without a change the activity
		// only finishes.
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isneedrefresh || isActionAchieve) {
					Intent intent = new Intent();
					intent.putExtra("funInfo", listf.get(0));
					intent.putExtra("id", objectid);
					intent.putExtra("actiontype",
							getActionType(objectType));
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(ReceiptDetailActivity.this,
							MajorObjectListActivity.class);
					startActivity(intent);
				}
				finish();
			}

		});

		// The edit button does nothing until a detail reply with actions reaches editBtnClick.
		editBtn.setOnClickListener(null);
	}
	
	private void initEditBtn() {
		// With isFunl set the button is hidden but keeps its space. Otherwise its label stays
		// blank until editBtnClick sets an action name.
		if (isFunl) {
			editBtn.setVisibility(View.INVISIBLE);
		} else {
			editBtn.setText("");
		}
	}


	/**
	 * Reached from code 6 after a delete. It hands result code 1 and the list's launch data back
	 * to the caller instead of starting the list itself.
	 */
	private void delSucess() {
			Intent intent = new Intent();
			intent.putExtra("funInfo", listf.get(0));
			intent.putExtra("objectType", objectType);
			intent.putExtra("title", Constants.getReceiptInfo(this).getName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(ReceiptDetailActivity.this,
					MajorObjectListActivity.class);
			setResult(1, intent);
			finish();
	}

	/**
	 * 收款单订单详情界面
	 */
	private void initReceiptOrderDetailView(Map map) {
		// If the reply has no action list, acList stays a fresh empty list and validate returns
		// false. The name loop then throws on the null list, the exception is silenced, and no
		// button gets wired.
		actionlist = (BOActionList) map.get("actionlist");
		List< BOAction> acList = new ArrayList<BOAction>();
		if(actionlist != null){
			if(actionlist.getActionlist() != null){
				acList = actionlist.getActionlist();
			}
		}
		if (validate(acList)) {
			BOAction editAction = new BOAction();
			editAction.setName(getString(R.string.edit));
			editAction.setType("edit");
			BOAction delAction = new BOAction();
			delAction.setName(getString(R.string.delete));
			delAction.setType("delete");
			// acList is the same list object as actionlist.getActionlist() when both are non-null,
			// so these inserts also change the list that editBtnClick reads. For example,
			// [shutDown] becomes [edit, shutDown, delete].
			acList.add(0, editAction);
			acList.add(delAction);
		}
		actionNameList = new ArrayList<String>();
		try {
			for (BOAction boaction : actionlist.getActionlist()) {
				actionNameList.add(boaction.getName());
			}
		} catch (Exception e) {
		}

		if (actionNameList.size() > 0) {
			editBtnClick();
		}
	}
	
	/**
	 * True only when some action has type shutDown; an empty list gives false.
	 */
	private boolean validate(List<BOAction> acList){
		for(BOAction action : acList){
			if(action.getType().equals("shutDown")){
				return true;
			}
		}
		return false;
	}
	
	private void editBtnClick() {
		// Later matches overwrite earlier ones: with [edit, return] the label ends as the return
		// action's name. Each delete entry adds a red delete button to detailView.
		for (BOAction action : actionlist.getActionlist()) {
			if (action.getType().equals("edit")) {
				editBtn.setText(action.getName());
			} else if(action.getType().equals("return")){
				editBtn.setText(action.getName());
			}else if(action.getType().equals("delete")){
				addDeleteButton(this.detailView);
			}
		}
		editBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the action the button is labelled with runs: the last "edit" or "return" in
				// the list, as set above.
				for (BOAction action : actionlist.getActionlist()) {
					// Matching is by display name, so every action whose name equals the current
					// label runs.
					if (!action.getName().equals(editBtn.getText().toString())) {
						continue;
					}
					if (action.getType().equals("edit")) {
						objectTypeStr = "ReceiptOrder";
						initEditActionType = "getReceiptObjectInitData";
						Intent intent = new Intent();
						TemplateComponentVO templatevo = new TemplateComponentVO();
						// 获取模板的Action
						TemplateActionVO ta = new TemplateActionVO();
						ta.setActionType("getTemplate");
						ta.setObjecttype(objectTypeStr);
						// 模板获取的action需带上subbnstype
						FunInfoVO funInfo = listf.get(0);
						funInfo.setSubbnstype(subbnstype);
						ta.setFunInfo(funInfo);
						
						// 获取数据的Action
						TemplateActionVO ia = new TemplateActionVO();
						ia.setActionType(initEditActionType);
						ia.setFunInfo(listf.get(0));
						ia.setId(objectid);
				
							// The data action is added before the template action.
							templatevo.addAction(ia);						
					
						
						templatevo.addAction(ta);

						intent.putExtra("templatevo", templatevo);
						intent.putExtra("isedit", true);
						intent.putExtra("objectType", objectType);
						intent.putExtra("objectid", objectid);
						intent.putExtra("titleStr", titleStr);
						intent.putExtra("ishavesub", ishavesub);
						intent.setClass(ReceiptDetailActivity.this,
								CustomerNewFormActivity.class);
						// Request code 10 identifies this edit form's result.
						startActivityForResult(intent, 10);
					}else if(action.getType().equals("return")){
						progressDlg.show();
						SubmitOBJActionProvider returnProvider = new SubmitOBJActionProvider(
								ReceiptDetailActivity.this, handler);
						// Sends the return action with the same service name and arguments as
						// handleDelete, except for the action type. progressDlg stays up until a
						// reply branch dismisses it.
						returnProvider.doAction("submitReceiptAction",
								"1",objectid,
								listf.get(0),
								getGpsInfo(),
								"return", new ArrayList<>());
					}
				}
			}
		});
	}

	/**
	 * Reloads the detail with the same arguments as the first load. The reply arrives as code 0
	 * and rebuilds the label and the actions.
	 */
	private void refreshSODetail() {
		CFDetailProvider cfDetailP = new CFDetailProvider(this, handler,
				actionType, objectType);
		cfDetailP.getCFDetail(objectid,listf,isFunl);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button's listener and ignores repeat events from a held key. It returns
		// false for every key, including a back press it handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isneedrefresh || isActionAchieve) {
				Intent intent = new Intent();
				intent.putExtra("funInfo", listf.get(0));
				intent.putExtra("id", objectid);
				intent.putExtra("actiontype", getActionType(objectType));
				intent.putExtra("objectType", objectType);
				intent.putExtra("title", titleStr);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(ReceiptDetailActivity.this, MajorObjectListActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return false;
	}
	
	protected void addDeleteButton(final WAPanelView detailView) {
		if(objectType.equals("4")&&objectType.endsWith("8")){
			return;
		}
		Button button = new Button(this);
		button.setBackgroundResource(0);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.button_bk_red);
		button.setText(getResources().getString(R.string.delete));
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// Height is 48 dp; the top, right and bottom margins are 8 dp, all scaled by density. At
		// density 2.0 that gives 96 px height and 16 px margins; the left margin is 0.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density));
		params.setMargins(0,
				(int) (8 * getResources().getDisplayMetrics().density),
				(int) (8 * getResources().getDisplayMetrics().density),
				(int) (8 * getResources().getDisplayMetrics().density));
		button.setLayoutParams(params);
		button.setGravity(android.view.Gravity.CENTER);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ReceiptDetailActivity.this);
				builder.setMessage(getResources()
						.getString(R.string.isdelete));
				// The negative slot carries the OK label and starts the delete; the positive slot
				// carries Cancel and only closes the dialog.
				builder.setNegativeButton(getResources().getString(
						R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handleDelete();
							}
						});
				builder.setPositiveButton(R.string.cancel, null);
				builder.create().show();
			}
		});
		detailView.addView(button);
	}
	
	private void handleDelete() {
		// The handler branch that receives the reply closes the progress dialog opened here.
		progressDlg.show();
		SubmitOBJActionProvider delProvider = new SubmitOBJActionProvider(
				ReceiptDetailActivity.this, handler);
		// The reply comes back to handler: 6 on success, which closes the detail, or 10 with the
		// reason.
		delProvider.doAction("submitReceiptAction",
				"1", objectid, listf.get(0),
				getGpsInfo(),
				"delete", new ArrayList<>());
	}
}
