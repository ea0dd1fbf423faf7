/*
 * Drives a form for creating or editing an object related to a main object, built on the common
 * form activity. initData reads the intent and, when a schedule event is passed, seeds start time,
 * end time and theme from it. It then prepares the save parameters and asks a provider for the
 * form template. Replies come back through one handler keyed by message code. Submitting collects
 * the form data, adds ids, action type, GPS info and function info, and sends it through a save
 * requester; a successful save sets result 1 with the new object id and closes the screen. For
 * object type "5" in create mode, each location update is reverse-geocoded into the GPS address.
 */
package wa.android.crm.relatedobject.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.ElementGroupVO4Body;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.ItemCollectVO;
import wa.android.crm.commonform.data.ItemInitValueVO;
import wa.android.crm.commonform.data.SaveCFVOSuc;
import wa.android.crm.commonform.data.SaveParaData;
import wa.android.crm.commonform.data.TemplateComponentVO;
import wa.android.crm.commonform.data.TemplateVO;
import wa.android.crm.commonform.dataprovider.TemplateVOProvider;
import wa.android.crm.relatedobject.dataprovider.ROMSaveDataRequester;
import wa.android.crm.schedule.data.DayEventVO;

public class RelatedNewMajorObjectActivity extends CommonFormActivity implements GeocodeSearch.OnGeocodeSearchListener {
	public RelatedNewMajorObjectActivity() {

	}

	SaveParaData saveParaData;
	private List<ItemInitValueVO> hinitvaluelist = new ArrayList<ItemInitValueVO>();
	private TemplateVOProvider provider;
	private String clicksubtype;
	private String mainObjType;
	private GeocodeSearch geocodeSearch;
	private TemplateComponentVO templatevo;
	private FunInfoVO mainFunInfoVO, relatedFunInfoVO;
	private String mainid;
	private DayEventVO dayEventVO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handles every provider and requester reply: 3 installs the template and redraws, 2
		// handles a save, 1 closes after a delete, 0, 7 and 17 update references or cells, 4 and 5
		// toast the first exception message and then update references, and -10 shows a network
		// error. Every case except 9 dismisses the progress dialog; 9 re-requests the template and
		// leaves the dialog showing.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Map map;
				switch (msg.what) {
				case 0:
					updateReferTo((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 3:
					templateVO = (TemplateVO) msg.obj;
					updateUI();
					progressDlg.dismiss();
					break;
				case 2:
					saveSucess((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case -10:
					toastMsg(getResources().getString(R.string.net_error));
					progressDlg.dismiss();
					break;
				case 4:
					map = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map.get("exception");

					toastMsg(ex.getMessageList().get(0));
					updateReferTo(map);
					progressDlg.dismiss();
					break;
				case 5:
					map = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateReferTo(map);
					progressDlg.dismiss();
					break;
				case 7:
					updateCell((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 9:
					requestAgain();
					break;
				case 1:
					delSucess();
					progressDlg.dismiss();
					break;
				case 17:
					deleteCell((Map) msg.obj);
					progressDlg.dismiss();
					break;
				}

			}
		};

		// The views must exist before initData sets the title, and the listeners are attached
		// before the template request starts.
		initViews();
		addSubmitListener();
		initData();

	}

	private void delSucess() {
		finish();
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		isedit = intent.getBooleanExtra("isedit", false);
		ishavesub = intent.getBooleanExtra("ishavesub", false);
		objectType = intent.getStringExtra("objectType");

		clicksubtype = intent.getStringExtra("clicksubtype");
		mainObjType = intent.getStringExtra("mainObjType");
		objectid = intent.getStringExtra("objectid");
		// A missing id becomes an empty string, which is what later goes into the save parameters
		// and the save data's next id.
		if (objectid == null) {
			objectid = "";
		}
		mainid = intent.getStringExtra("mainid");
		templatevo = (TemplateComponentVO) intent.getSerializableExtra("templatevo");
		title.setText(getTitle(objectType));
		// Action 0 provides the form's own function info, and action 1 the main and related
		// function info used at submit. With fewer than two actions the exception is swallowed and
		// both stay null.
		if (templatevo != null) {
			funInfo = templatevo.getActionList().get(0).getFunInfo();
			try {
				mainFunInfoVO = templatevo.getActionList().get(1).getFunInfo();
				relatedFunInfoVO = templatevo.getActionList().get(1).getNextInfo();
			} catch (Exception e) {
			}
		}
		dayEventVO = (DayEventVO) intent.getSerializableExtra("dayEventVO");
		// When opened from a schedule event, its begin time, end time and theme prefill the fields
		// keyed planstarttime, planendtime and vname; the list is handed to the provider before
		// the template request.
		if (dayEventVO != null) {
			ItemInitValueVO stitemInitValueVO = new ItemInitValueVO();
			stitemInitValueVO.setItemkey("planstarttime");
			stitemInitValueVO.setRealvalue(dayEventVO.getBegintime().substring(0, dayEventVO.getBegintime().length()));
			stitemInitValueVO.setShowValue(dayEventVO.getBegintime().substring(0, dayEventVO.getBegintime().length()));

			ItemInitValueVO etitemInitValueVO = new ItemInitValueVO();
			etitemInitValueVO.setItemkey("planendtime");
			etitemInitValueVO.setRealvalue(dayEventVO.getEndtime().substring(0, dayEventVO.getEndtime().length()));
			etitemInitValueVO.setShowValue(dayEventVO.getEndtime().substring(0, dayEventVO.getEndtime().length()));

			ItemInitValueVO thitemInitValueVO = new ItemInitValueVO();
			thitemInitValueVO.setItemkey("vname");
			thitemInitValueVO.setRealvalue(dayEventVO.getTheme());
			thitemInitValueVO.setShowValue(dayEventVO.getTheme());
			
			hinitvaluelist.add(thitemInitValueVO);
			hinitvaluelist.add(etitemInitValueVO);
			hinitvaluelist.add(stitemInitValueVO);
		}

		saveParaData = new SaveParaData();
		saveParaData.setActiontype(getActionType());
		saveParaData.setClientid("1");
		List<FunInfoVO> list = new ArrayList<FunInfoVO>();
		list.add(this.funInfo);
		saveParaData.setMainfuninfo(list);
		// Editing submits with the existing id and type "2"; creating submits with an empty main
		// id and type "1".
		if (isedit) {
			saveParaData.setMainid(objectid);
			saveParaData.setSubmittype("2");
		} else {
			saveParaData.setMainid("");
			saveParaData.setSubmittype("1");
		}

		provider = new TemplateVOProvider(this, handler);
		progressDlg.show();
		provider.setHinitvaluelist(hinitvaluelist);
		// The template arrives as handler code 3, which sets templateVO and dismisses the dialog
		// shown just above.
		provider.request(templatevo, null, clicksubtype, mainid);
	
	}

	/**
	 * Repeats the template request with the same arguments; this is reached through handler code
	 * 9.
	 */
	private void requestAgain() {
		provider.request(templatevo, null, clicksubtype, mainid);

	}

	private void addSubmitListener() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert(RelatedNewMajorObjectActivity.this);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A tap while a form field has focus only clears the focus and hides the keyboard;
				// the submit happens on a later tap, when nothing is focused.
				if (commonForm.getFocusedChild() != null) {
					commonForm.getFocusedChild().clearFocus();// 让EditText失去焦点并收起软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
				} else {
					submitROM(RelatedNewMajorObjectActivity.this, saveParaData.getClientid(), saveParaData.getSubmittype(), mainid, saveParaData.getMainfuninfo(), getActionType());

				}
			}
		});
	}

	@Override
	protected void setLocation(Location location) {
		super.setLocation(location);
		// Reverse geocoding runs only for object type "5" in create mode; the search object is
		// built on first use and reused after that.
		if ("5".equals(objectType) && !isedit) {
			if (geocodeSearch == null) {
				geocodeSearch = new GeocodeSearch(this);
				geocodeSearch.setOnGeocodeSearchListener(this);
			}
			LatLonPoint loc = new LatLonPoint(location.getLatitude(), location.getLongitude());
			// Queries around the current point with radius 1.0 in the AMap coordinate type; the
			// answer arrives asynchronously in onRegeocodeSearched.
			RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, 1.0f, GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(regeocodeQuery);
		}
	}

	/**
	 * Maps the main object type to the save action name, e.g. "4" gives saveBORelatedData and "-1"
	 * gives saveScheduleRelatedData; an unlisted type, including null, yields an empty string.
	 */
	private String getActionType() {
		String actiontype = "";
		if ("1".equals(mainObjType)) {
			actiontype = "saveCustomerRelatedData";
		} else if ("2".equals(mainObjType)) {
			actiontype = "saveLeadRelatedData";
		} else if ("3".equals(mainObjType)) {
			actiontype = "saveContactorRO";
		} else if ("4".equals(mainObjType)) {
			actiontype = "saveBORelatedData";
		} else if ("5".equals(mainObjType)) {
			actiontype = "saveActionRelatedData";
		} else if ("6".equals(mainObjType)) {
			actiontype = "saveCFormRelatedData";
		} else if ("7".equals(mainObjType)) {
			actiontype = "saveServiceOrderRelatedData";
		}else if ("8".equals(mainObjType)) {
			actiontype = "saveReceiptRelatedData";
		}
		else if ("-1".equals(mainObjType)) {
			actiontype = "saveScheduleRelatedData";
		}
		return actiontype;
	}
	public void submitROM(BaseActivity context, String clientid, String submittype, String mainid, List<FunInfoVO> relatedfuninfo, String actiontype) {
		String childid = "";
		// childid comes from the first body group when the template has one; otherwise it stays
		// empty.
		if (templateVO != null) {
			List<ElementGroupVO4Body> body = templateVO.getBodyList();
			if (body != null && body.size() > 0 && body.get(0) != null)
				childid = body.get(0).getChilddocid();
		}
		progressDlg.show();
		ROMSaveDataRequester requester = new ROMSaveDataRequester(context, handler);
		CFSaveDataVO saveData = commonForm.getSubmitData(childid);
		// When the form yields no data there is nothing to send, so only the dialog shown above is
		// dismissed.
		if (saveData != null) {
			saveData.setNextId(objectid);
			saveData.setActionType(actiontype);
			saveData.setClientid(clientid);
			saveData.setSubmittype(submittype);
			saveData.setMainid(mainid);
			saveData.addGPSInfo(getGpsInfo());
			// The passed list is emptied and refilled with the related function info from action
			// 1, so that entry replaces whatever the list held from initData.
			relatedfuninfo.clear(); // 重新赋值
			relatedfuninfo.add(relatedFunInfoVO);
			saveData.setMainfuninfo(relatedfuninfo);
			// For object type "0", the main function info is also attached to the related one;
			// objectType must be non-null here.
			if (objectType.equals("0")) {
				relatedfuninfo.get(0).setRelatedFuninfo(mainFunInfoVO);
			}
			requester.request(saveData, clicksubtype, actiontype);
		} else
			progressDlg.dismiss();
	}
	@Override
	@SuppressWarnings("rawtypes")
	protected void saveSucess(Map map) {
		super.saveSucess(map);
		SaveCFVOSuc data = (SaveCFVOSuc) map.get("saveformdata");
		if (data != null) {
			String objectid = "";
			List<ItemCollectVO> list = data.getList();
			if (list != null && list.size() > 0) {
				// The loop keeps overwriting objectid, so with several items the last item's value
				// is returned; an empty or missing list returns an empty id.
				for (ItemCollectVO item : list) {
					objectid = item.getValue();
				}
			}
			toastMsg(R.string.requestSuccess);
			// Both branches put the id under "objectid", set result 1 and close; with no save data
			// the screen closes without a result.
			if (isedit) {
				Intent i = new Intent();
				i.putExtra("objectid", objectid);
				setResult(1, i);
				finish();
			} else {
				Intent i = new Intent();
				i.putExtra("objectid", objectid);
				setResult(1, i);
				finish();
			}
		}
		else
			finish();
	}

	private String getTitle(String objectType) {
		String titleStr = "";
		// Integer.valueOf throws on a null or non-numeric type. Type 0 takes the title from the
		// "title" extra, and 6 or any other unlisted number leaves it empty.
		switch (Integer.valueOf(objectType)) {
		case 0:
			titleStr = getIntent().getStringExtra("title");
			break;
		case 1:
			titleStr = getResources().getString(R.string.crm_custumer);

			break;
		case 2:
			titleStr = getResources().getString(R.string.crm_lead);

			break;
		case 3:
			titleStr = getResources().getString(R.string.crm_contact);

			break;
		case 4:
			titleStr = getResources().getString(R.string.crm_opportunity);

			break;
		case 5:
			titleStr = getResources().getString(R.string.crm_action);

			break;
		case 7:
			titleStr = getString(R.string.services_bill);
			break;
		case 8:
			titleStr = getString(R.string.crm_receipt);
			break;
		}
		return titleStr;
	}

	private String[] getActionType(String objectType) {
		String[] objListActionType = { "", "" };
		// Returns the detail and related-list action names for a type; an unmatched type gives two
		// empty strings, and a null or non-numeric one throws.
		switch (Integer.valueOf(objectType)) {
		case 1:// 客户
			objListActionType[0] = "getCustomerObjectDetail";
			objListActionType[1] = "getCustomerRelateObjectList";
			break;
		case 2:// 线索
			objListActionType[0] = "getLeadObjectDetail";
			objListActionType[1] = "getLeadRelateObjectList";

			break;
		case 3:// 联系人
			objListActionType[0] = "getContactObjectDetail";
			objListActionType[1] = "getContactorROList";
			break;
		case 4:// BO
			objListActionType[0] = "getBOObjectDetail";
			objListActionType[1] = "getBORelateObjectList";
			break;
		case 5:// 行动
			objListActionType[0] = "getActionObjectDetail";
			objListActionType[1] = "getActionRelateObjectList";
			break;
		case 7:
			objListActionType[0] = "getSeviceOrderDetail";
			objListActionType[1] = "getServiceOrderRelateObjectList";
			break;
		}
		return objListActionType;
	}
	/**
	 * 添加删除按钮
	 * 
	 * @param detailView
	 */
	protected void addDelButton(CommonFormLayout detailView) {
		// Builds a full-width delete button with 15 and 4 margins and appends it to the given
		// form; its click shows the progress dialog.
		Button button = new Button(this);
		button.setBackgroundResource(R.drawable.button_delete_schedule_selector);
		button.setText(getResources().getString(R.string.delete));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 4, 15, 4);
		button.setLayoutParams(params);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDlg.show();
			}
		});
		detailView.addView(button);
	}

	/**
	 * Confirmation shown by the back button: the negative button finishes the screen and drops the
	 * input, and the positive button just closes the dialog.
	 */
	private void alert(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.alter_title));
		builder.setNegativeButton(getResources().getString(R.string.alter_confirm_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// 设置确定按钮
		builder.setPositiveButton(getResources().getString(R.string.alter_not_cancel), null);
		builder.create().show();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// Only result code 0 copies the formatted address into the shared GPS info, which
		// submitROM later attaches to the save data.
		if (rCode == 0) {
			getGpsInfo().setAddress(regeocodeResult.getRegeocodeAddress().getFormatAddress());
		}
	}
	
}
