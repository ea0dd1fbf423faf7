/*
 * Shows an opportunity's details on top of CFDetailActivity and adds its action menu. It installs
 * its own Handler, which dispatches provider replies by message code: loaded detail, error and
 * flag toasts, delete success, reload after an action, sub-lists, attachments, GPS checks and
 * order business types. When not in isFunl mode, the loaded action list, with local edit and
 * delete entries added when appropriate, backs a menu on the edit button. Choosing an entry edits,
 * deletes, submits the action directly or opens BOActionActivity. An order-type reply opens
 * AgentOrderEditActivity with this opportunity as a prerequisite.
 */
package wa.android.crm.opportunity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.agentorder.activity.AgentOrderEditActivity;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.commonform.dataprovider.DelCFDataProvider;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.crm.opportunity.data.BOReferItem;
import wa.android.crm.opportunity.dataprovider.BOActionProvider;

public class BODetailActivity extends CFDetailActivity {


	private BOActionList actionlist;
	private List<String> actionNameList = new ArrayList<String>();

	protected OrderBnsTypeVO ordertype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler is set after super.onCreate and before initialViews and initialData run.
		handler = new Handler() {
			@SuppressWarnings({ "unchecked"})
			@Override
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
				case 4: {// error
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO exception = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(exception.getMessageList().get(0));
					progressDlg.dismiss();
					break;
				}
				case 5: {// flag
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(" " + flagException.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				}
				case 0: {
					Map map = (Map) msg.obj;
					updateUI(map);
					// The action menu is built only outside isFunl mode, matching initEditBtn,
					// which hides the button in that mode.
					if (!isFunl) {
						initBODetailView(map);
					}
					// Flag and exception entries are optional in a successful reply. A missing key
					// or empty message list throws here and is swallowed, so only messages that
					// are present get toasted.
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
				}
					
				// After a direct action is saved, the dialog is shown again while the detail is
				// fetched anew. That reply comes back through this handler, and isneedrefresh is
				// set.
				case 31: {// -- direct
					toastMsg(R.string.saved_OK);
					progressDlg.dismiss();
					progressDlg.show();
					CFDetailProvider cfDetailP = new CFDetailProvider(
							BODetailActivity.this, handler, actionType,
							objectType);
					cfDetailP.getCFDetail(objectid, listf, isFunl);
					isneedrefresh = true;
					break;
				}
				case 32:// direct error
					// For this code the message object is the error text itself, not a map.
					toastMsg((String) msg.obj);
					break;
				case 9: {// error
					Map actionError = (Map) msg.obj;
					ExceptionEncapsulationVO actionException = (ExceptionEncapsulationVO) actionError
							.get("exception");
					toastMsg(actionException.getMessageList().get(0));
					progressDlg.dismiss();
					break;
				}
				case 10: {// -- ACTION flag
					Map actionflag = (Map) msg.obj;
					ExceptionEncapsulationVO actionFlagException = (ExceptionEncapsulationVO) actionflag
							.get("flagexception");
					toastMsg(actionFlagException.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				}

				// Code 3 reloads the whole detail through refreshBODetail.
				case 3:
					progressDlg.dismiss();
					refreshBODetail();
					break;

				case 6:// del delSucess()
					delSucess();
					progressDlg.dismiss();
					break;
				case 20: {//-- for refresh
					updateSubList((Map) msg.obj);
					progressDlg.dismiss();
					break;
				}
				case 1: {// -- refresh
					updateSubType((Map) msg.obj);
					progressDlg.dismiss();
					break;
				}
				case 2:
					getAttachmentActivity((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 15: {
					checkGpsInMap((Map) msg.obj);
					progressDlg.dismiss();
					break;
				}
					
				case 300: {
					GenDialog((Map) msg.obj);
					progressDlg.dismiss();
					break;
				}
				}

			}
		};
		initialViews();
		initialData();
		initEditBtn();
		// The inherited click listener is cleared. editBtnClick installs the menu listener only
		// once a detail map arrives outside isFunl mode, and until then a tap does nothing.
		editBtn.setOnClickListener( null );
	}

	
	/**
	 * A single order type skips the dialog and opens the order editor at once, while a null or
	 * empty list only shows a toast. For example, three types list their names in a dialog, and
	 * picking the third sets ordertype to element 2.
	 */
	private void GenDialog(Map map) {
		@SuppressWarnings("unchecked")
		final List<OrderBnsTypeVO> orderBnsTypeList = (List<OrderBnsTypeVO>) map
				.get("invCntItemList");

		if (orderBnsTypeList!=null&&orderBnsTypeList.size()>0) {
			int size = orderBnsTypeList.size();
			
			if (size==1) {
				ordertype = orderBnsTypeList.get(0);
				startAddActivity();
			}else {
			
			String[] arr = new String[size];
			for (int i = 0; i < size; i++) {
				arr[i] = orderBnsTypeList.get(i).getName();

			}
			new AlertDialog.Builder(this)
					.setTitle(R.string.agentorder_subbnstype)
					.setItems(arr, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// which indexes arr, which was filled in the same order as
							// orderBnsTypeList.
							ordertype = orderBnsTypeList.get(which);

							startAddActivity();
						}
					})
					.setNegativeButton(getString(R.string.cancel), null).show();

			}
		} else {
			toastMsg(getResources().getString(R.string.agentorder_no_bnstype));
		}

	}
	/**
	 * Needs ordertype already set by GenDialog. The "M06" function info is copied field by field
	 * into the library's FunInfoVO type, which is what goes into the "funcinfo" extra.
	 */
	private void startAddActivity(){
		Intent i = new Intent(this, AgentOrderEditActivity.class);
		
		FunInfoVO funInfo = Constants.getInfoInstance(this, "M06");
		
		
		wa.android.libs.commonform.data.FunInfoVO funInfoVO=new wa.android.libs.commonform.data.FunInfoVO();
		funInfoVO.setBnstype(funInfo.getBnstype());
		funInfoVO.setFuncode(funInfo.getFuncode());
		funInfoVO.setName(funInfo.getName());
		funInfoVO.setOrgid(funInfo.getOrgid());
		funInfoVO.setSubbnstype(funInfo.getSubbnstype());
		funInfoVO.setWinid(funInfo.getWinid());
		
		i.putExtra("funcinfo", funInfoVO);
		i.putExtra("ordertype", ordertype);
		// Two prerequisites go to the editor: "ordertypeid" with the chosen type's id and "boid"
		// with this opportunity's id.
		ArrayList<PrerequisiteVO> prerequisites = new ArrayList<PrerequisiteVO>();// 先决条件
		PrerequisiteVO typePrerequisite = new PrerequisiteVO();
		typePrerequisite.setStrItemKey("ordertypeid");
		typePrerequisite.setStrItemValue(ordertype.getId());
		prerequisites.add(typePrerequisite);
		PrerequisiteVO boPrerequisite = new PrerequisiteVO();
		boPrerequisite.setStrItemKey("boid");
		boPrerequisite.setStrItemValue(objectid);
		prerequisites.add(boPrerequisite);
		i.putExtra("prerequisite", prerequisites);
		i.putExtra("createtype", "3");
		i.putExtra("mainid", objectid);
		i.putExtra("isedit", true);
		i.putExtra("ishavesub", true);
		startActivityForResult(i, 10010);
	}
	
	/**
	 * 删除商机成功后，finish
	 */
	private void delSucess() {
		// The list-screen intent is only returned as a result with code 1, not started here. It
		// reads listf.get(0), so listf must not be empty.
		Intent intent = new Intent();
		intent.putExtra("funInfo", listf.get(0));
		intent.putExtra("objectType", objectType);

		intent.putExtra("title", Constants.getOpportunityInfo(this).getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, MajorObjectListActivity.class);
		setResult(1, intent);
		finish();
	}
	
	private void initEditBtn(){
		if (isFunl) {
			editBtn.setVisibility(View.INVISIBLE);
		}else {
			editBtn.setText("");
			editBtn.setBackgroundResource(R.drawable.nav_ic_more_norm);
		}
	}
	
	
	/**
	 * 初始化 ActionList
	 * 
	 * @param map
	 */
	@SuppressWarnings("unchecked")
	private void initBODetailView(Map map) {
		actionlist = (BOActionList) map.get("actionlist");
		List<BOAction> acList = new ArrayList<BOAction>();
		// When present, acList is the very list held by actionlist, so the inserts below change
		// actionlist itself. That keeps menu positions aligned with
		// actionlist.getActionlist().get(which) in editBtnClick. With no action list, the name
		// loop throws, the exception is swallowed, and the menu stays empty.
		if (actionlist != null && actionlist.getActionlist() != null)
			acList = actionlist.getActionlist();
		if (validate(acList)) {
			BOAction editAction = new BOAction();
			editAction.setName(getString(R.string.edit));
			editAction.setType("edit");
			
			BOAction delAction = new BOAction();
			delAction.setName(getString(R.string.delete));
			delAction.setType("delete");
			
			// Edit goes first and delete goes last, for example [shutSuccess, nextStage] becomes
			// [edit, shutSuccess, nextStage, delete].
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
		editBtnClick();
	}
	
	/**
	 * Returns true only when the list has no "edit" or "delete" entry and at least one
	 * "shutSuccess" or "shutFailed" entry. For example, [edit, shutFailed] gives false, and an
	 * empty list gives false.
	 */
	private boolean validate(List<BOAction> acList){
		boolean isneedAddLocalAction = true;
		for(BOAction action : acList){
			if(action.getType().equals("edit") || action.getType().equals("delete")){
				isneedAddLocalAction = false;
			}
		}
		if(isneedAddLocalAction){
			for(BOAction action : acList){
				if(action.getType().equals("shutSuccess") || action.getType().equals("shutFailed")){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 点击 Edit Button(ActionList/Edit/Delete Etc.)
	 */
	private void editBtnClick() {
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no action names a tap does nothing.
				if (actionNameList.size() > 0) {
					String[] strArray = actionNameList
							.toArray(new String[actionNameList.size()]);
					new AlertDialog.Builder(BODetailActivity.this)
							.setItems(strArray,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// which indexes actionlist's own list, which holds the
											// names in the same order, including any local edit
											// and delete entries.
											final BOAction boa = actionlist
													.getActionlist().get(which);
											if (boa.getType().equals("edit")) {// edit
												handleEdit();
											} else if (boa.getType().equals("delete")) {// del
												
												// Here the negative button, labelled "certain", runs
												// the delete, and the positive button, labelled
												// "cancel", only closes the dialog.
												new AlertDialog.Builder(BODetailActivity.this)
													.setMessage(getString(R.string.isDeleteOpportunity))
													.setNegativeButton(R.string.certain, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															handleDelete();
														}
													})
													.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													})
													.show();
												
												
											} else if (boa.getType().equals("doActive")) {
												
												new AlertDialog.Builder(BODetailActivity.this)
												.setMessage(getString(R.string.isActiveOpportunity))
												.setNegativeButton(R.string.certain, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														progressDlg.show();
														// Activation and pushPreOrder are submitted directly
														// with an empty item list and empty strings. The
														// result arrives through the handler.
														BOActionProvider provider = new BOActionProvider(BODetailActivity.this, handler);
														List<BOReferItem> itemlist = new ArrayList<BOReferItem>();
														provider.submitBOAction(objectid, boa, itemlist,"","");
													}
												})
												.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												})
												.show();
												
											} else if(boa.getType().equals("pushPreOrder")){// pushPreOrder
												progressDlg.show();
												BOActionProvider provider = new BOActionProvider(BODetailActivity.this, handler);
												List<BOReferItem> itemlist = new ArrayList<BOReferItem>();
												provider.submitBOAction(objectid, boa, itemlist,"","");
												
											} else {
												// Any other action type opens BOActionActivity with
												// request code 0, passing the action and the
												// opportunity id.
												Intent i = new Intent();
												i.putExtra("boaction", boa);
												i.putExtra("BOid", objectid);
												i.setClass(BODetailActivity.this,
														BOActionActivity.class);
												startActivityForResult(i, 0);
											}
										}
									})
							.setNegativeButton(getString(R.string.cancel), null)
							.show();
				}
			}
		});
	}
	
	private void handleDelete(){
		progressDlg.show();
		DelCFDataProvider delProvider = new DelCFDataProvider(BODetailActivity.this,
				handler);

		// Deletes through the common-form provider under "delBOObject", using the first function
		// info and the current GPS info.
		delProvider.delObject("delBOObject", "1", objectid, listf.get(0),gpsInfo);
	}

	/**
	 * 重新加载商机详情
	 */
	private void refreshBODetail() {
		// This performs the same fetch as message code 31, and its reply arrives as code 0 in the
		// handler.
		progressDlg.show();

		CFDetailProvider cfDetailP = new CFDetailProvider(BODetailActivity.this,
				handler, actionType, objectType);
		cfDetailP.getCFDetail(objectid, listf, isFunl);

	}

}
