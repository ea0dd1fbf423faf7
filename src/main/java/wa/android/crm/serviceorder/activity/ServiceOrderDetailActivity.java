/*
 * Shows a service order's detail screen on top of the shared detail activity and adds a menu of
 * order actions to its top-right button. onCreate installs a Handler that receives provider
 * results by message code: detail loads, saves, action outcomes, deletion and network failures.
 * Each detail load runs initSODetailView, which builds the action list and its names, then
 * editBtnClick wires the button to a dialog whose chosen index selects the BOAction. A save or a
 * successful action sets a flag, so leaving by back reopens the object list with
 * FLAG_ACTIVITY_CLEAR_TOP before finishing.
 */
package wa.android.crm.serviceorder.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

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
import wa.android.crm.commonform.dataprovider.DelCFDataProvider;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.crm.opportunity.data.BOReferItem;
import wa.android.crm.serviceorder.dataprovider.SOActionProvider;

public class ServiceOrderDetailActivity extends CFDetailActivity {
	
	/**
	 * Dialog labels, rebuilt on each detail load; position i must name the action at position i of
	 * actionlist.getActionlist(), because a dialog click fetches the action by index.
	 */
	private List<String> actionNameList = new ArrayList<String>();
	/**
	 * Most recent action list from a detail result; the dialog listener reads it when an item is
	 * chosen.
	 */
	private BOActionList actionlist;
	/**
	 * Set once an action succeeds (message 3); together with isneedrefresh it makes back
	 * navigation reopen the list so the change shows.
	 */
	private boolean isActionAchieve = false;
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned to the inherited handler field that providers here are built with; nearly every
		// branch dismisses progressDlg, which is shown before each request.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Map map = (Map) msg.obj;
					updateUI(map);
					// The action menu is built only when isFunl is false, the same condition under
					// which initEditBtn keeps the button visible.
					if(!isFunl) {
						initSODetailView(map);
					}
					// Each optional message is read inside a try, so a missing key or empty
					// message list is skipped; when both are present the flag message is shown
					// before the exception message.
					try {
						ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) map
						.get("flagexception");
						toastMsg(flagException.getFlagmessageList().get(0));
					} catch (Exception e) {
					
					}
					try {
						ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map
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
				case 2:
		        	getAttachmentActivity((Map) msg.obj);
					progressDlg.dismiss();
					break;
				// A plain text message that leaves the progress dialog as it is.
				case 32:
					toastMsg((String)msg.obj);
					break;
				// After a save, the dialog is closed and reopened for the reload, and
				// isneedrefresh makes back navigation refresh the list.
				case 31:
					toastMsg(R.string.saved_OK);
					progressDlg.dismiss();
					progressDlg.show();
					CFDetailProvider cfDetailP = new CFDetailProvider(ServiceOrderDetailActivity.this,handler,
							actionType,objectType);
					cfDetailP.getCFDetail(objectid, listf, isFunl);
					isneedrefresh = true;
					break;
				// -10 replaces the screen with the no-data view; -11 keeps the content already
				// shown.
				case -10:
					toastMsg(getString(R.string.network_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				case -11:
					toastMsg(getString(R.string.network_error));
					progressDlg.dismiss();
					break;
				// Messages 9 and 10 show the first server exception message or the first flag
				// message of a failed action.
				case 9:
					Map actionError = (Map) msg.obj;
					ExceptionEncapsulationVO actionException = (ExceptionEncapsulationVO) actionError
							.get("exception");
					toastMsg(actionException.getMessageList().get(0));    
					progressDlg.dismiss();
					break;
				case 10:
					Map actionflag = (Map) msg.obj;
					ExceptionEncapsulationVO actionFlagException = (ExceptionEncapsulationVO) actionflag
							.get("flagexception");
					toastMsg(actionFlagException.getFlagmessageList()
							.get(0));
					progressDlg.dismiss();
					break;
				// Success reloads the detail, and case 0 then rebuilds the action menu from the
				// new state.
				case 3:
					isActionAchieve = true;
					progressDlg.dismiss();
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
					ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
					toastMsg(" "+(flagException.getFlagmessageList()
							.get(0)));
					progressDlg.dismiss();
					break;
				// Deletion finished; delSucess hands a result back to the caller.
				case 6:
					delSucess();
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
				}
			}
		};
		initialViews();
		initialData();
		initEditBtn();
		// Clears any click handling so the button does nothing until editBtnClick installs the
		// menu after the first detail load.
		editBtn.setOnClickListener(null);
	}

	/**
	 * Hides the button in isFunl mode, otherwise turns it into a "more" icon. The back button,
	 * like onKeyDown, reopens the list only when something changed; finish() runs in both cases.
	 */
	private void initEditBtn() {
		if(isFunl){
			editBtn.setVisibility(View.INVISIBLE);
		}else{
			editBtn.setText("");
			editBtn.setBackgroundResource(R.drawable.nav_ic_more_norm);
		}
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isneedrefresh||isActionAchieve) {
					Intent intent = new Intent();
					// Needs listf to hold at least one entry.
					intent.putExtra("funInfo", listf.get(0));
					intent.putExtra("id", objectid);
					intent
							.putExtra("actiontype",
									getActionType(objectType));
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(ServiceOrderDetailActivity.this,
							MajorObjectListActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
	}
	
	/**
	 * Unlike back navigation, this returns result code 1 with the list parameters to the caller
	 * instead of starting the list itself, and takes the title from Constants instead of titleStr.
	 */
	private void delSucess(){
		Intent intent = new Intent();
		intent.putExtra("funInfo", listf.get(0));
		intent.putExtra("objectType", objectType);
		intent.putExtra("title", Constants.getServiceOrderInfo(this).getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this,
		MajorObjectListActivity.class);
		setResult(1,intent);
		finish();
	}
	/**
	 * Edit and Delete are added only when validate finds a shutDown action: Edit at index 0,
	 * Delete last, so [doPromote, shutDown] becomes [Edit, doPromote, shutDown, Delete].
	 */
	private void initSODetailView(final Map resultMap){
		actionlist = (BOActionList) resultMap.get("actionlist");
		List<BOAction> acList = new ArrayList<BOAction>();
		if (actionlist != null)
		if (actionlist.getActionlist() != null) {
			acList = actionlist.getActionlist();
			
		}
		// Edit and delete are only offered when the order can still be shut down
		if (validate(acList)) {
			BOAction editAction = new BOAction();
			editAction.setName(getString(R.string.edit));
			editAction.setType("edit");
			BOAction delAction = new BOAction();
			delAction.setName(getString(R.string.delete));
			delAction.setType("del");
			acList.add(0, editAction);
			acList.add(delAction);
		}
		actionNameList=new ArrayList<String>();
		// Names come from actionlist.getActionlist(), the list the dialog indexes; if actionlist
		// is null the exception is caught and the name list stays empty, so the button shows
		// nothing.
		try {
			for (BOAction boaction : actionlist.getActionlist()) {
				actionNameList.add(boaction.getName());
			}
		} catch (Exception e) {

		}
		editBtnClick();
	}
	
	/**
	 * True as soon as any action's type is "shutDown"; an empty list gives false.
	 */
	private boolean validate(List<BOAction> acList) {
		for(BOAction action:acList) {
			if (action.getType().equals("shutDown")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * With an empty name list a click does nothing; otherwise the chosen position indexes
	 * actionlist.getActionlist().
	 */
	private void editBtnClick() {
		
		editBtn.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				if (actionNameList.size() > 0) {
					String[] strArray = actionNameList
							.toArray(new String[actionNameList.size()]);
					new AlertDialog.Builder(ServiceOrderDetailActivity.this)
							.setItems(strArray,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											final BOAction boa = actionlist.getActionlist().get(which);
											if (boa.getType().equals("edit")) {
												// Edit sends two template actions: first the init
												// action that loads this order by id, then
												// getTemplate. It opens ServiceOrderNewFormActivity
												// in edit mode with request code 10.
												objectTypeStr = "ServiceOrder";
												initEditActionType = "getSeviceOrderInitData";
												Intent intent = new Intent();
												TemplateComponentVO templatevo = new TemplateComponentVO();
												TemplateActionVO templateAction = new TemplateActionVO();
												templateAction.setActionType("getTemplate");
												templateAction.setObjecttype(objectTypeStr);
												FunInfoVO funInfo = listf.get(0);
												// funInfo is the element stored in listf, so this
												// subbnstype stays set for later requests that use
												// listf.get(0).
												funInfo.setSubbnstype(subbnstype);
												templateAction.setFunInfo(funInfo);
												
												TemplateActionVO initAction = new TemplateActionVO();

												initAction.setActionType(initEditActionType);
												initAction.setFunInfo(listf.get(0));
												initAction.setId(objectid);
												templatevo.addAction(initAction);
												templatevo.addAction(templateAction);
												intent.putExtra("templatevo", templatevo);
												intent.putExtra("isedit", true);
												intent.putExtra("objectType",
														objectType);
												intent.putExtra("objectid", objectid);
												intent.putExtra("titleStr", titleStr);
												intent.putExtra("ishavesub", false);
												intent.setClass(
														ServiceOrderDetailActivity.this,
														ServiceOrderNewFormActivity.class);
												startActivityForResult(intent, 10);
											} else if (boa.getType().equals("del")) {
												// Confirm sits on the negative button and cancel on
												// the positive one; confirming calls handleDelete,
												// whose success reaches case 6.
												new AlertDialog.Builder(ServiceOrderDetailActivity.this)
														.setMessage(
																getString(R.string.isdelete))
														.setNegativeButton(
																R.string.certain,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		handleDelete();
																	}
																})
														.setPositiveButton(
																R.string.cancel,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}

																}).show();
											} else if (boa.getType().equals("doActive")) {
												// doActive and shutDown both submit the action after
												// confirmation, with an empty reference list and two
												// empty strings; the outcome comes back through the
												// handler.
												new AlertDialog.Builder(ServiceOrderDetailActivity.this)
														.setMessage(
																getString(R.string.isActive))
														.setNegativeButton(
																R.string.certain,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		progressDlg.show();
																		SOActionProvider provider = new SOActionProvider(ServiceOrderDetailActivity.this,
																				handler);
																		List<BOReferItem> itemlist=new ArrayList<BOReferItem>();
																		provider.submitBOAction(objectid, boa,itemlist, "","");
																	}
																})
														.setPositiveButton(
																R.string.cancel,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}

																}).show();
											} else if (boa.getType().equals("doPromote")) {
												// doPromote submits nothing here; it opens
												// SOActionActivity with the action and the order id,
												// request code 0. Any other action type does
												// nothing.
												Intent i = new Intent();
												i.putExtra("boaction", boa);
												i.putExtra("BOid", objectid);
												i.setClass(ServiceOrderDetailActivity.this,
														SOActionActivity.class);
												startActivityForResult(i, 0);
											} else if (boa.getType().equals("shutDown")) {
												new AlertDialog.Builder(ServiceOrderDetailActivity.this)
														.setMessage(
																getString(R.string.isClose))
														.setNegativeButton(
																R.string.certain,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		progressDlg.show();
																		SOActionProvider provider = new SOActionProvider(ServiceOrderDetailActivity.this,
																				handler);
																		List<BOReferItem> itemlist=new ArrayList<BOReferItem>();
																		provider.submitBOAction(objectid, boa,itemlist, "","");
																	}
																})
														.setPositiveButton(
																R.string.cancel,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}

																}).show();
											}
											}
										}).setNegativeButton(
											ServiceOrderDetailActivity.this.getString(R.string.cancel),
													null).show();
				}
			}
		});
	}
	
	/**
	 * Sends the delete request with action name "delSeviceOrder", "1", the order id, the first
	 * funInfo and the current GPS info.
	 */
	private void handleDelete() {
		progressDlg.show();
		DelCFDataProvider delProvider=new DelCFDataProvider(this, handler);
		delProvider.delObject("delSeviceOrder","1",objectid, listf.get(0), getGpsInfo());
	}
	
	/**
	 * Uses the same parameters as the reload after a save, so case 0 handles the result.
	 */
	private void refreshSODetail() {
		progressDlg.show();
		CFDetailProvider cfDetailP = new CFDetailProvider(ServiceOrderDetailActivity.this,handler,
				actionType,objectType);
		cfDetailP.getCFDetail(objectid, listf, isFunl);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled, with the same logic as the back
		// button; every key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {	
			if (isneedrefresh||isActionAchieve) {
				Intent intent = new Intent();
				intent.putExtra("funInfo", listf.get(0));
				intent.putExtra("id", objectid);
				intent.putExtra("actiontype", getActionType(objectType));
				intent.putExtra("objectType", objectType);
				intent.putExtra("title", titleStr);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this,
				MajorObjectListActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return false;
	}
}
