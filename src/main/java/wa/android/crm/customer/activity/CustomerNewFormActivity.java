/*
 * Runs a create-or-edit form for a CRM record whose kind is the numeric objectType string from the
 * launching intent. onCreate installs a handler that turns provider replies, keyed by msg.what,
 * into UI changes, then initData reads the intent extras, fills one SaveParaData and asks a
 * TemplateVOProvider for the form template. The submit button, the back dialog and the delete
 * button all read that SaveParaData, so none of them works before initData has run. A successful
 * save or delete finishes the screen, either returning a result to the caller or opening
 * MajorObjectListActivity. When objectType is "5" and a new record is being made, each location
 * fix is reverse-geocoded into an address.
 */
package wa.android.crm.customer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.SaveCFVOSuc;
import wa.android.crm.commonform.data.SaveParaData;
import wa.android.crm.commonform.data.TemplateActionVO;
import wa.android.crm.commonform.data.TemplateComponentVO;
import wa.android.crm.commonform.data.TemplateVO;
import wa.android.crm.commonform.dataprovider.DelCFDataProvider;
import wa.android.crm.commonform.dataprovider.TemplateVOProvider;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.dataprovider.SubmitOBJActionProvider;

public class CustomerNewFormActivity extends CommonFormActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Request code for the map screen; onActivityResult matches it to pick up the re-located
	 * position.
	 */
	private static final int REQUEST_CODE_MAP = 101;
	/**
	 * Created on the first location fix of a new type "5" record and reused for later fixes.
	 */
	private GeocodeSearch geocodeSearch;
	/**
	 * Built in initData and shared by submit, the back dialog and delete: client id, submit type,
	 * record id, fun info list and save action name.
	 */
	private SaveParaData saveParaData;
	/**
	 * Request descriptor from the "templatevo" intent extra; the fun info of its first action
	 * becomes funInfo, and requestAgain sends it again.
	 */
	private TemplateComponentVO templatevo;
	private String titleStr;
	private TemplateVOProvider provider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every branch except 9 dismisses progressDlg. Case 9 sends the form request again and leaves the
		// dialog showing until that request answers.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Every case except -10 and 9 casts msg.obj to a Map, so providers must post a Map
				// for those codes.
				case -10:// 程序网络等失败
					toastMsg(getResources().getString(R.string.network_error));
					progressDlg.dismiss();
					break;
				case 0:
					updateReferTo((Map<?, ?>) msg.obj);
					progressDlg.dismiss();
					break;
				case 1:// 删除成功
					delSucess();
					progressDlg.dismiss();
					break;
				case 2:// 保存成功
					saveSucess((Map<?, ?>) msg.obj);
					progressDlg.dismiss();
					break;
				case 3:// 数据和模板数据都加载成功
					templateVO = (TemplateVO) msg.obj;
					updateUI();
					// The re-locate and delete buttons are added only in edit mode, and only after
					// updateUI has filled the form from the template.
					if (isedit) {
						addGPSUpdateBtn(commonForm);
						addDelButton(commonForm);
					}
					progressDlg.dismiss();
					break;
				case 4:// 数据加载失败一次请求两次
					Map<?, ?> mapforerror = (Map<?, ?>) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					// Only the first message is shown; an empty message list would throw here.
					toastMsg(ex.getMessageList().get(0));
					updateReferTo(mapforerror);
					progressDlg.dismiss();
					break;
				case 5://数据异常
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) ((Map<?, ?>) msg.obj)
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					showNODataView();
					progressDlg.dismiss();
					break;
				case 6:
					 updateFomulaItem((Map<?, ?>) msg.obj);
					progressDlg.dismiss();
					break;
				case 7://客户修改转移更新cell中的referTo
					updateCell((Map<?, ?>) msg.obj);
					progressDlg.dismiss();
					break;
				case 9:// 重新请求
					requestAgain();
					break;
				case 8:
					ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) ((Map<?, ?>) msg.obj)
							.get("flagexception");
					toastMsg(flagException.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				case 11://提供了异常数据
					ExceptionEncapsulationVO exception = (ExceptionEncapsulationVO) ((Map<?, ?>) msg.obj)
							.get("exception");
					toastMsg(exception.getMessageList().get(0));
					progressDlg.dismiss();
					break;
				case 15://判断相应客户有没有关系
					checkGpsInMap((Map<?, ?>) msg.obj);
					progressDlg.dismiss();
					break;
				 case 17:
					 deleteCell((Map<?, ?>) msg.obj);
                     progressDlg.dismiss();
                     break;
				}
			}
		};
		// initViews must run before addSubmitListener so that submitButton exists. The provider
		// must be created before initData, because initData sets provider.ismutilline and calls
		// provider.request.
		initViews();
		addSubmitListener();
		provider = new TemplateVOProvider(this, handler);
		initData();
	}

	protected void checkGpsInMap(Map<?, ?> map) {
	}

	

	private void updateFomulaItem(Map<?, ?> fomulamap) {
	
		
	}

	 /**
	  * Sends the same template request as initData, with the descriptor from the intent.
	  */
	 private void requestAgain() {
		provider.request(templatevo,
				null);
	}

	

	/**
	 * Opens the record list after a delete; FLAG_ACTIVITY_CLEAR_TOP brings an existing list
	 * instance forward and clears the screens above it. finish runs before startActivity, so this
	 * form is not left on the stack.
	 */
	private void delSucess() {
		Intent intent = new Intent();
		intent.putExtra("funInfo", funInfo);
		intent.putExtra("objectType", objectType);
		intent.putExtra("title", titleStr);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("actiontype", getActionType(objectType));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, MajorObjectListActivity.class);
		finish();
		startActivity(intent);

	}
	@Override
	protected void initData() {
		super.initData();
		// The manual GPS fields start empty; a position picked on the map screen later replaces
		// them through onActivityResult.
		manualGpsInfo.setHelevation("");
		manualGpsInfo.setJlongitude("");
		manualGpsInfo.setWlatitude("");
		Intent intent = getIntent();
		isedit = intent.getBooleanExtra("isedit", false);
		objectType = intent.getStringExtra("objectType");
		titleStr = intent.getStringExtra("titleStr");
		objectid = intent.getStringExtra("objectid");
		ishavesub = intent.getBooleanExtra("ishavesub", false);
		// getTitleName reads the titleStr field, so it must be read from the intent first, as on
		// the line above.
		String titlename = getTitleName(objectType, isedit);
		title.setText(titlename);
		templatevo = (TemplateComponentVO) intent.getSerializableExtra("templatevo");
		// With no templatevo extra, funInfo keeps the value the superclass holds, and that value
		// goes into the save list below.
		if (templatevo != null) {
			funInfo = templatevo.getActionList().get(0).getFunInfo();
		}
		saveParaData = new SaveParaData();
		// objectType must be a decimal number string, since Integer.valueOf throws otherwise; for
		// example "3" gives "saveContactor", and an unlisted type gives "".
		saveParaData.setActiontype(getSaveActionType(objectType));
		saveParaData.setClientid("1");
		List<FunInfoVO> list = new ArrayList<FunInfoVO>();
		list.add(funInfo);
		saveParaData.setMainfuninfo(list);
		if (isedit) {
			// Case 1 falls through into case 2, so customers and potential customers both set
			// isSpecialIdit.
			switch (Integer.valueOf(objectType)) {
			case 1:// 客户
				
			case 2:// 潜在客户
				isSpecialIdit = true;
				break;
			default:
				break;
			}
			saveParaData.setMainid(objectid);
			// Edit mode submits type "2" with the existing record id; new mode, below, submits
			// type "1" with an empty id.
			saveParaData.setSubmittype("2");
			// Only types 4, 5 and 6 are multi-line, and the flag is set only when editing.
			provider.ismutilline=isMtiline(objectType);
		} else {
			saveParaData.setMainid("");
			saveParaData.setSubmittype("1");
		}

		// The on-screen back button shows the same submit, discard or stay dialog as the hardware
		// back key.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert(CustomerNewFormActivity.this);
			}
		});
		// Sent last, once saveParaData and the listeners are ready; the reply reaches the handler,
		// and message 3 delivers the TemplateVO that builds the form.
		provider
				.request(templatevo,
						null);
	}
	@Override
	protected void setLocation(Location location) {
		super.setLocation(location);
		// The address lookup runs only for a new record of type "5". It asks for a reverse geocode
		// within a radius of 1 in the AMAP coordinate system, and the answer comes back
		// asynchronously in onRegeocodeSearched.
		if ("5".equals(objectType) && !isedit) {//活动（新建）
			if (geocodeSearch == null) {
				geocodeSearch = new GeocodeSearch(this);
				geocodeSearch.setOnGeocodeSearchListener(this);
			}
			LatLonPoint loc = new LatLonPoint(location.getLatitude(),
					location.getLongitude());
			RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, 1, GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(regeocodeQuery);
		}
	}

	private void addSubmitListener() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If a field still has focus, this tap only clears the focus and hides the
				// keyboard; the form is submitted on a later tap, when no child is focused.
				if (commonForm.getFocusedChild() != null) {// 用于解决复杂输入框不失去焦点时点击提交,不会保存的异常
					commonForm.getFocusedChild().clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commonForm.getWindowToken(),
							0);
				} else {
					submit(CustomerNewFormActivity.this, saveParaData.getClientid(),
							saveParaData.getSubmittype(),
							saveParaData.getMainid(),
							saveParaData.getMainfuninfo(),
							saveParaData.getActiontype());
				}
			}
		});
	}

	@Override
	protected void saveSucess(Map<?, ?> map) {
		// A null "saveformdata" entry just closes the screen without setting a result.
		super.saveSucess(map);
		SaveCFVOSuc data = (SaveCFVOSuc) map.get("saveformdata");
		if (data != null) {
			String objectid = data.getId();
			// Edit mode returns RESULT_FIRST_USER with the saved id. New mode returns 2 for types
			// 1 and 3 and RESULT_FIRST_USER for types 2, 4, 5, 6 and 8.
			if (isedit) {
				Intent i = new Intent();
				i.putExtra("objectid", objectid);
				setResult(Activity.RESULT_FIRST_USER, i);
				finish();
			} else {
				ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
				funinfoList.add(funInfo);
				Intent intent = new Intent();
				intent.putExtra("funinfo", funinfoList);
				intent.putExtra("id", objectid);
				intent.putExtra("title", titleStr);
				intent.putExtra("actiontype", getActionType(objectType));
				intent.putExtra("objectType", objectType);
				// The intent built here is never started; it reaches the caller only as the result
				// data.
				switch (Integer.valueOf(objectType)) {
				case 1:// 客户
				case 3:// 联系人
					intent.putExtra("funInfo", funInfo);
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this, MajorObjectListActivity.class);
					setResult(2, intent);
					finish();
					break;
				case 2:// 潜在客户
				case 4:// 商机
				case 5:// 活动
				case 6:// cform
					intent.putExtra("funInfo", funInfo);
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this, MajorObjectListActivity.class);
					setResult(Activity.RESULT_FIRST_USER, intent);
					finish();
					break;
				case 8:// 收款单
					intent.putExtra("funInfo", funInfo);
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this, MajorObjectListActivity.class);
					setResult(Activity.RESULT_FIRST_USER, intent);
					finish();
					break;
				}
			}
		} else {
			finish();
		}

	}

	/**
	 * Returns {detail action, related-list action}; for example "4" gives getBOObjectDetail and
	 * getBORelateObjectList, and an unlisted type leaves both as "".
	 */
	private String[] getActionType(String objectType) {
		String[] objListActionType = { "", "" };
		switch (Integer.valueOf(objectType)) {
		case 1:// 客户
			objListActionType[0] = "getCustomerObjectDetail";
			objListActionType[1] = "getCustomerRelateObjectList";
			break;
		case 2:// 潜在客户
			objListActionType[0] = "getLeadObjectDetail";
			objListActionType[1] = "getLeadRelateObjectList";
			break;
		case 3:// 联系人
			objListActionType[0] = "getContactorDetail";
			objListActionType[1] = "getContactorROList";
			break;
		case 4:// 商机
			objListActionType[0] = "getBOObjectDetail";
			objListActionType[1] = "getBORelateObjectList";
			break;
		case 5:// 活动
			objListActionType[0] = "getActionObjectDetail";
			objListActionType[1] = "getActionRelateObjectList";
			break;
		case 6:// CForm
			objListActionType[0] = "getCFormDetail";
			objListActionType[1] = "getCFormRelateObjectList";
			break;
		case 7:// 服务订单
			objListActionType[0] = "getSeviceOrderDetail";
			objListActionType[1] = "getServiceOrderRelateObjectList";
			break;
		case 8:// 收款单
			objListActionType[0] = "getReceiptObjectDetail";
			objListActionType[1] = "getReceiptRelateObjectList";
			break;
		}
		return objListActionType;
	}

	protected void addGPSUpdateBtn(CommonFormLayout detailView) {
		// Only types 1 and 2 get the re-locate button.
		if (objectType.equals("1") || objectType.equals("2")) {// 客户和潜在客户显示
			Button button = new Button(this);
			button.setBackgroundResource(R.drawable.button_bk_blue);
			button.setText(R.string.relocated);
			button.setTextColor(Color.WHITE);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int) (48*getResources().getDisplayMetrics().density));
			params.setMargins((int)(8*getResources().getDisplayMetrics().density), (int)(8*getResources().getDisplayMetrics().density), (int)(8*getResources().getDisplayMetrics().density), 0);
			button.setLayoutParams(params);
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkGPSLocation();
				}
			});
			detailView.addView(button);
		}
	}
	/**
	 * 重新定位
	 */
	private void checkGPSLocation() {
		Intent intent = new Intent(this, AttendMapActivity.class);
		startActivityForResult(intent, REQUEST_CODE_MAP);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_MAP:
			// Only RESULT_OK with an intent carrying "location" updates the manual GPS info; a
			// cancelled map screen leaves the earlier values in place.
			if (resultCode == RESULT_OK) {
				Location location = data.getParcelableExtra("location");
				manualGpsInfo.setLocation(location);
			}
			break;

		default:
			break;
		}
	}

	protected void addDelButton(CommonFormLayout detailView) {
		if (objectType.equals("4")||objectType.equals("8")) {//商机和收款单都不可以删除
			
			
		}else{
        // Marks the layout as having a delete button; this is set only when the button is actually
        // added.
        detailView.ishavedel=true;
		Button button = new Button(this);
		button.setBackgroundResource(0);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.button_bk_red);
		button.setText(getResources().getString(R.string.delete));
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (48*getResources().getDisplayMetrics().density));
		params.setMargins(
				(int) (8 * getResources().getDisplayMetrics().density),
				(int) (8 * getResources().getDisplayMetrics().density),
				(int) (8 * getResources().getDisplayMetrics().density),
				(int) (8 * getResources().getDisplayMetrics().density));
		
		
		button.setLayoutParams(params);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CustomerNewFormActivity.this);
				builder.setMessage(getResources().getString(R.string.isdelete));
				// The "ok" label sits on the negative button and runs the delete, while the
				// positive "cancel" button only closes the dialog.
				builder.setNegativeButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								progressDlg.show();
								if (objectType.endsWith("8")) {
									SubmitOBJActionProvider delProvider = new SubmitOBJActionProvider(
											CustomerNewFormActivity.this,
											handler);
									delProvider
											.doAction(
													getDelActionType(objectType),
													saveParaData.getClientid(),
													saveParaData.getMainid(),
													funInfo,
													V631BaseActivity.getGpsInfo(),
													"delete",
													new ArrayList<String>());
									
								} else {
									// The delete uses getDelActionType and the record id in
									// saveParaData; a successful reply arrives as message 1 and
									// runs delSucess.
									DelCFDataProvider delProvider = new DelCFDataProvider(
											CustomerNewFormActivity.this,
											handler);
									delProvider
											.delObject(
													getDelActionType(objectType),
													saveParaData.getClientid(),
													saveParaData.getMainid(),
													funInfo,
													V631BaseActivity.getGpsInfo());
								}
							}
						});
				builder.setPositiveButton(R.string.cancel, null);
				builder.create().show();
			}
		});
		detailView.addView(button);
		}
	}

	/**
	 * Maps objectType to the server save action name; an unlisted type gives "".
	 */
	private String getSaveActionType(String objectType) {
		String saveActionType = "";
		switch (Integer.valueOf(objectType)) {
		case 1:// 客户
			saveActionType = "saveCustomerData";
			break;
		case 2:// 潜在客户
			saveActionType = "saveLeadData";
			break;
		case 3:// 联系人
			saveActionType = "saveContactor";
			break;
		case 4:// 商机
			saveActionType = "saveBOData";
			break;
		case 5:// 活动
			saveActionType = "saveActionData";
			break;
		case 6:// CForm
			saveActionType = "saveCFormData";
			break;
		case 7:// 服务订单
			saveActionType = "saveSeviceOrderData";
			break;
		case 8:// 收款单
			saveActionType = "saveReceiptData";
			break;
		}
		return saveActionType;
	}

	/**
	 * Tells whether the form for this type is multi-line: only 4, 5 and 6 return true.
	 */
	private boolean isMtiline(String objectType) {
		boolean is = false;
		switch (Integer.valueOf(objectType)) {
		case 4:// 商机
		case 5:// 活动
		case 6:// CForm
			is = true;
			break;
		}
		return is;
	}

	/**
	 * Maps objectType to the delete action name; type 8 maps to "submitReceiptAction", and an
	 * unlisted type gives "".
	 */
	private String getDelActionType(String objectType) {
		String delActionType = "";
		switch (Integer.valueOf(objectType)) {
		case 1:// 客户
			delActionType = "delCustomerObject";
			break;
		case 2:// 潜在客户
			delActionType = "delLeadObject";
			break;
		case 3:// 联系人
			delActionType = "delContactor";
			break;
		case 4:// 商机
			delActionType = "delBOObject";
			break;
		case 5:// 活动
			delActionType = "delActionObject";
			break;
		case 6:// CForm
			delActionType = "delCFormObject";
			break;
		case 7:// 服务订单
			delActionType = "delSeviceOrder";
			break;
		case 8:// 收款单
			delActionType = "submitReceiptAction";
			break;
		}
		return delActionType;
	}

	/**
	 * Puts the edit or new prefix from resources before titleStr; a missing "titleStr" extra
	 * appends the text "null", by Java string concatenation.
	 */
	private String getTitleName(String objectType, boolean isedit) {
		String titleName = "";
		if (isedit) {
			titleName = getResources().getString(R.string.edit)
					+ titleStr;
		} else {
			titleName = getResources().getString(
					R.string.edit_order_title_new)
					+ titleStr;
		}
		return titleName;
	}
	/**
	 * Neutral submits with the same parameters as the submit button, negative discards the form by
	 * finishing, and positive only closes the dialog.
	 */
	private void alert(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.alter_title));
		builder.setNeutralButton(
				getResources().getString(R.string.submittijiao),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						submit(CustomerNewFormActivity.this,
								saveParaData.getClientid(),
								saveParaData.getSubmittype(),
								saveParaData.getMainid(),
								saveParaData.getMainfuninfo(),
								saveParaData.getActiontype());
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.alter_confirm_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setPositiveButton(
				getResources().getString(R.string.alter_not_cancel), null);
		builder.create().show();
	}
	
	
	
	/**
	 * Back never closes the form directly; it always goes through the submit, discard or stay
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		alert(CustomerNewFormActivity.this);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// A code of 0 is taken as success, and the formatted address is stored in the shared GPS
		// info from the base activity; any other code leaves the address unchanged.
		if (rCode == 0) {
			getGpsInfo().setAddress(regeocodeResult.getRegeocodeAddress().getFormatAddress());
		}
	}
	
}
