/*
 * Shows a paged, searchable list for one of eight object kinds, chosen by the numeric "objectType"
 * extra, and opens detail or new-object forms from it. onCreate reads the extras, builds the row
 * adapter for the kind and installs a Handler. ObjectListProvider and SubBnsTypeProvider post
 * their results to that Handler, and its message code decides between a list update, an error
 * toast or the sub-type step of adding an object. referList, pageCount, condition and queryID are
 * shared by the list, search history, scheme picker and refresh callbacks. Searches, scheme picks
 * and refreshes set pageCount back to 1, so updateList replaces the rows instead of appending
 * them.
 */
package wa.android.crm.object.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.action.activity.ActionDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.data.SchemeVO;
import wa.android.crm.commonform.data.TemplateActionVO;
import wa.android.crm.commonform.data.TemplateComponentVO;
import wa.android.crm.contact.activity.ContactDetailActivity;
import wa.android.crm.contact.adapter.ContactListAdapter;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.customer.adapter.CustomerListAdapter;
import wa.android.crm.customerform.activity.CustomerFormDetailActivity;
import wa.android.crm.lead.activity.LeadDetailActivity;
import wa.android.crm.lead.adapter.LeadListAdapter;
import wa.android.crm.object.data.ParamItem;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.crm.object.data.SubBnsTypeVO;
import wa.android.crm.object.dataprovider.ObjectListProvider;
import wa.android.crm.object.dataprovider.SubBnsTypeProvider;
import wa.android.crm.opportunity.activity.BODetailActivity;
import wa.android.crm.opportunity.adapter.OpportunityListAdapter;
import wa.android.crm.receipt.activity.ReceiptDetailActivity;
import wa.android.crm.receipt.adapter.ReceiptListAdapter;
import wa.android.crm.serviceorder.activity.ServiceOrderDetailActivity;
import wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity;
import wa.android.crm.serviceorder.adapter.ServiceOrderListAdapter;
import wa.android.libs.listview.WALoadListView;

/*
 * regarding 8 object
 */
public class MajorObjectListActivity extends ObjectListActivity {

	/**
	 * Row adapter picked by initViewByObjectType; it wraps referList, so list changes show only
	 * after notifyDataSetChanged.
	 */
	private BaseAdapter adapter;

	/**
	 * Rows on screen: cleared when a first page arrives, appended to for later pages.
	 */
	protected List<MajorObjectVO> referList = new ArrayList<MajorObjectVO>();

	private String titleStr;

	/**
	 * True when opened as a funnel link; then search is hidden and rows come from
	 * getSFunlBnsOpList instead of getObjectList.
	 */
	private boolean isFunl;
	/**
	 * Funnel query arguments, read by initFunl and used only when isFunl is true.
	 */
	private ArrayList<ParamItem> params;
	private String stageid;
	private String type;

	/**
	 * Schemes from the last response that carried a scheme list; pickScheme offers them by name.
	 */
	private List<SchemeVO> schemelist = new ArrayList<SchemeVO>();
	/**
	 * Set by getObjectNames for kinds 1 to 3 only and by clickAddBtn for all eight; it forms the
	 * preference key for the duplicate-check button and names the object for templates.
	 */
	protected String objectName;

	/**
	 * Starting row of the last requested page, not a page number: 1, then 26, 51 and so on as
	 * onDownRefresh adds 25 per page.
	 */
	private int pageCount = 1;
	/**
	 * Scheme id sent with each list query: "default" on the first load, then the server's default
	 * scheme or the one picked by the user, and empty after switchSearchMode.
	 */
	private String queryID = "";
	/**
	 * Init action chosen in clickAddBtn and sent by addObject.
	 */
	private String initActionType;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_objectlist);
		Intent intent = getIntent();
		// do some init worker
		isFunl = intent.getBooleanExtra("isFunl", false);
		if (isFunl) {// function link object list
			initFunl();
		}
		// Integer.valueOf is later run on objectType throughout, so it must be a numeric string.
		objectType = intent.getStringExtra("objectType");
		funInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");
		titleStr = intent.getStringExtra("title");
		// Must run before initView, which reads objectName to decide whether the duplicate-check
		// button shows.
		getObjectNames();
		// initial page string
		initView();
		// The adapter has to exist before initMajorObjListView attaches it and before any Handler
		// message calls notifyDataSetChanged.
		initViewByObjectType();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes come from the providers: 0 list plus schemes, -10 no data, 4 and 5 server
				// messages, 11 list only, 1 business sub-types.
				switch (msg.what) {
				case 0:
					Map map = (Map) msg.obj;
					updateList(map);
					storeSchemeList(map);
					listViewComplete();
					break;
				case -10:
					showNoDataView();
					listViewComplete();
					break;
				// The first server message is shown, and any rows that came in the same map are
				// still applied.
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");

					toastMsg(ex.getMessageList().get(0));
					updateList(mapforerror);
					listViewComplete();

					break;
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
					toastMsg(flagException.getFlagmessageList().get(0));
					updateList(mapforflag);
					listViewComplete();
					break;

				// Unlike code 0, the stored schemes and queryID stay as they are.
				case 11:
					updateList((Map) msg.obj);
					listViewComplete();
					break;
				// Answer to clickAddBtn's sub-type request; the dialog is dismissed here because
				// this path skips listViewComplete.
				case 1:
					updateSubType((Map) msg.obj);
					progressDlg.dismiss();
					break;
				default:
					break;
				}
			}

			// Ends a load: stops the pull animation, refreshes rows, scrolls and hides the
			// progress dialog.
			private void listViewComplete() {

				staffListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				// Scrolls to the first row of the newest page; after loading from row 26 this
				// selects index 25, and on a first load index 0.
				staffListView.setSelection(pageCount - 1);
				if (progressDlg.isShowing()) {
					try {
						progressDlg.dismiss();
					} catch (IllegalArgumentException e) {
						Log.i("dialog", "the dialogdismiss failed.");
						progressDlg.show();
						ObjectListProvider provider = new ObjectListProvider(MajorObjectListActivity.this, handler,
								objectType, funInfo);
						provider.getObjectandSchemeList(condition, queryID, false);
					}
				}
			}
		};
		initMajorObjListView();

	}

	/**
	 * Reads the funnel arguments later passed to getSFunlBnsOpList.
	 */
	private void initFunl() {
		Intent i = getIntent();
		params = (ArrayList<ParamItem>) i.getSerializableExtra("params");
		stageid = i.getStringExtra("stageid");
		type = i.getStringExtra("type");
	}

	@Override
	protected void initView() {

		// initial the general page string,invoke the father's initview.
		super.initView();
		// change the layout appearance by funnel or not
		if (isFunl == true) {
			findViewById(R.id.staffsearch_editLayout).setVisibility(
					View.GONE);
			findViewById(R.id.tasktitlepanel_rightBtn).setVisibility(
					View.INVISIBLE);
		}

		// The button appears only when a stored preference for this object name equals
		// "duplicatecheck"; for kinds 4 to 8 objectName is still null here, so it stays hidden.
		if (objectName != null && objectName != ""
				&& PreferencesUtil
						.readPreference(
								MajorObjectListActivity.this,
								"ObjectListActionType" + objectName)
						.equals("duplicatecheck")) {
			findViewById(
					R.id.tasktitlepanel_duplicateCheckBtn)
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(
					R.id.tasktitlepanel_duplicateCheckBtn)
					.setVisibility(View.INVISIBLE);
		}

	}

	protected void initViewByObjectType() {

		// set the title of the page
		titleText.setText(titleStr);

		// Kinds 1, 5 and 6 share CustomerListAdapter; a value outside 1 to 8 leaves adapter null.
		switch (Integer.valueOf(objectType)) {
		case 1:
			adapter = new CustomerListAdapter(this, referList);
			break;
		case 2:

			adapter = new LeadListAdapter(this, referList);

			break;

		case 3:
			adapter = new ContactListAdapter(this, referList);

			break;
		case 4:
			adapter = new OpportunityListAdapter(this, referList);

			break;

		case 5:
			adapter = new CustomerListAdapter(this, referList);
			break;
		case 6:
			adapter = new CustomerListAdapter(this, referList);
			break;

		case 7:
			adapter = new ServiceOrderListAdapter(this, referList);
			break;
		case 8:
			adapter = new ReceiptListAdapter(this, referList);
			break;
		}
	}

	/**
	 * Returns the pair [detail action, related-list action] that the detail screen receives as
	 * "actiontype"; an unknown kind yields two nulls.
	 */
	private String[] getObjDetailActionTypeByObjectType() {
		String[] actionTypes = { null, null };
		switch (Integer.valueOf(objectType)) {
		case 1:
			actionTypes[0] = "getCustomerObjectDetail";
			actionTypes[1] = "getCustomerRelateObjectList";
			break;
		case 2:
			actionTypes[0] = "getLeadObjectDetail";
			actionTypes[1] = "getLeadRelateObjectList";
			break;

		case 3:
			actionTypes[0] = "getContactorDetail";
			actionTypes[1] = "getContactorROList";
			break;

		case 4:
			actionTypes[0] = "getBOObjectDetail";
			actionTypes[1] = "getBORelateObjectList";
			break;

		case 5:
			actionTypes[0] = "getActionObjectDetail";
			actionTypes[1] = "getActionRelateObjectList";
			break;
		case 6:
			actionTypes[0] = "getCFormDetail";
			actionTypes[1] = "getCFormRelateObjectList";
			break;

		case 7:
			actionTypes[0] = "getSeviceOrderDetail";
			actionTypes[1] = "getServiceOrderRelateObjectList";
			break;
		case 8:
			actionTypes[0] = "getReceiptObjectDetail";
			actionTypes[1] = "getReceiptRelateObjectList";
			break;
		}

		return actionTypes;
	}

	/**
	 * Attaches the adapter, starts the first load and wires back and row clicks; the handler must
	 * already exist because every provider posts to it.
	 */
	protected void initMajorObjListView() {
		staffListView.setAdapter(adapter);

		progressDlg.show();
		ObjectListProvider provider = new ObjectListProvider(this, handler, objectType, funInfo);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Funnel mode asks for rows starting at "1"; otherwise history is wired and list and
		// schemes are loaded together, answered with code 0.
		if (isFunl == true) {
			provider.getSFunlBnsOpList(params, stageid, type, "1");
		} else {
			// get the history list from local
			initHistoryListView();
			queryID = "default";
			provider.getObjectandSchemeList("", queryID);
			
		}
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
				// The adapter's item id is used as the index into referList.
				int position = (int) id;
				ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
				funinfoList.add(funInfo);
				Intent intent = new Intent();
				intent.putExtra("isFunl", isFunl);
				intent.putExtra("funinfo", funinfoList);
				intent.putExtra("id", referList.get(position).getId());
				intent.putExtra("actiontype", getObjDetailActionTypeByObjectType());
				intent.putExtra("objectType", objectType);
				intent.putExtra("titleStr", titleStr);
				// A failure reading the name only leaves the "name" extra out.
				try {
					intent.putExtra("name", referList.get(position).getName());
				} catch (Exception e) {
					;
				}

				switch (Integer.valueOf(objectType)) {
				case 1:
					intent.setClass(MajorObjectListActivity.this, CustomerDetailActivity.class);
					break;
				case 2:
					intent.setClass(MajorObjectListActivity.this, LeadDetailActivity.class);
					break;

				case 3:
					intent.setClass(MajorObjectListActivity.this, ContactDetailActivity.class);
					break;
				case 4:
					intent.setClass(MajorObjectListActivity.this, BODetailActivity.class);
					break;

				case 5:
					intent.setClass(MajorObjectListActivity.this, ActionDetailActivity.class);
					break;
				case 6:
					intent.setClass(MajorObjectListActivity.this, CustomerFormDetailActivity.class);
					break;

				case 7:
					intent.setClass(MajorObjectListActivity.this, ServiceOrderDetailActivity.class);
					break;
				case 8:
					intent.setClass(MajorObjectListActivity.this, ReceiptDetailActivity.class);
					break;
				}

				// Detail screens reply through onActivityResult, which acts on the result code,
				// not on this request code.
				startActivityForResult(intent, 1);

			}
		});
	}

	private void initHistoryListView() {
		histryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
				showStaffListview();
				// Every history row but the last fills in a search condition; the last row runs
				// the query with an empty condition.
				if ((int) id < listadapter.getCount() - 1) {
					condition = listadapter.getItem((int) id);
					progressDlg.show();
					pageCount = 1;
					ObjectListProvider provider = new ObjectListProvider(MajorObjectListActivity.this, handler, objectType,
							funInfo);
					provider.getObjectList(condition, queryID, pageCount + "");
				} else {
					// last item: query without a condition
					condition = "";
					progressDlg.show();
					pageCount = 1;
					ObjectListProvider provider = new ObjectListProvider(MajorObjectListActivity.this, handler, objectType,
							funInfo);
					provider.getObjectList(condition, queryID, pageCount + "");
				}
				// Mirrors the chosen condition into the search box and toggles the soft keyboard.
				searchEditText.setText(condition);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	/**
	 * Applies a provider map: refreshes the duplicate-check button, then replaces or extends
	 * referList under "formlistdata" depending on pageCount.
	 */
	@SuppressWarnings("unchecked")
	private void updateList(Map map) {

		if (objectName != null && objectName != ""
				&& PreferencesUtil.readPreference(MajorObjectListActivity.this, "ObjectListActionType" + objectName)
						.equals("duplicatecheck")) {
			findViewById(R.id.tasktitlepanel_duplicateCheckBtn)
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tasktitlepanel_duplicateCheckBtn)
					.setVisibility(View.INVISIBLE);
		}

		MajorObjectList objectList = (MajorObjectList) map.get("formlistdata");

		// A non-empty page also reinstalls the adapter and refresh listener through initData.
		if (objectList != null && objectList.getMajorObjectVOList() != null && objectList.getMajorObjectVOList().size() != 0) {
			initData();

			List<MajorObjectVO> page = objectList.getMajorObjectVOList();
			if (pageCount == 1) {
				referList.clear();
			}
			referList.addAll(page);
			
			// a page holds 25 rows; a shorter page is the last one
			if (page.size() < 25) {
				staffListView.setCanLoad(false);
			} else {
				staffListView.setCanLoad(true);
			}
			if (staffListView.getVisibility() != View.VISIBLE) {
				staffListView.setVisibility(View.VISIBLE);
				noDataPanel.setVisibility(View.GONE);
			}
		} else {
			// On the first page an empty answer clears rows and shows the empty view; on later
			// pages it only stops loading, unless nothing was ever loaded.
			if (pageCount == 1) {
				referList.clear();
				showNoDataView();
			} else {
				if (referList.size() == 0) {
					showNoDataView();
				} else {
					staffListView.setCanLoad(false);
				}
			}

		}
	}

	/**
	 * Runs on every non-empty response, so the listener always sees current condition and queryID.
	 */
	private void initData() {
		staffListView.setAdapter(adapter);
		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				ObjectListProvider provider = new ObjectListProvider(MajorObjectListActivity.this, handler, objectType,
						funInfo);
				// Pull-down refresh starts again from row 1, and updateList then clears referList.
				pageCount = 1;
				if (isFunl == true) {
					provider.getSFunlBnsOpList(params, stageid, type, "1");
				} else {
					provider.getObjectList(condition, queryID, pageCount + "");
				}

			}

			@Override
			public void onDownRefresh() {
				// Load-more moves the start row on by one page of 25, e.g. 26 to 51; rows are then
				// appended.
				pageCount += 25;
				ObjectListProvider provider = new ObjectListProvider(MajorObjectListActivity.this, handler, objectType,
						funInfo);
				if (isFunl == true) {
					provider.getSFunlBnsOpList(params, stageid, type, pageCount + "");
				} else {
					provider.getObjectList(condition, queryID, pageCount + "");
				}

			}
		});
	}

	/**
	 * Replaces schemelist from the "schemelist" entry and adopts the scheme flagged "Y" as the
	 * active one.
	 */
	private void storeSchemeList(Map map) {
		SchemeList schemelisttmp = (SchemeList) map.get("schemelist");
		if (schemelisttmp != null) {
			schemelist = schemelisttmp.getSchemeList();
			if (schemelist != null && schemelist.size() > 0) {
				try {
					for (SchemeVO scheme : schemelisttmp.getSchemeList()) {
						// If several schemes are flagged, the last one wins for both the label and
						// queryID.
						if (scheme.getIsdefault() != null && scheme.getIsdefault().equals("Y")) {
							schemeShowText.setText(scheme.getName());
							queryID = scheme.getId();
						}
					}
				} catch (Exception e) {
					// An exception stops the scan but keeps whatever was set before it.
					;
				}
			}
		}

	}

	/**
	 * Search key: reloads from row 1 with the current condition and scheme.
	 */
	@Override
	protected void searchOnKeyListener() {

		progressDlg.show();
		pageCount = 1;
		ObjectListProvider provider = new ObjectListProvider(this, handler, objectType, funInfo);
		provider.getObjectList(condition, queryID, pageCount + "");

	}

	/**
	 * One sub-type is used at once, several are offered in a dialog, and none blocks adding except
	 * for kind "5", which goes on with an empty sub-type.
	 */
	private void updateSubType(Map map) {
		SubBnsTypeListVO subTypes = (SubBnsTypeListVO) map.get("subbnstypelist");

		if (subTypes != null && subTypes.getList() != null && subTypes.getList().size() > 0) {
			final List<SubBnsTypeVO> list = subTypes.getList();
			final int size = list.size();
			if (size == 1) {
				String subbnstype = list.get(0).getId();
				funInfo.setSubbnstype(subbnstype);
				addObject();
			} else {
				String[] arr = new String[size];
				for (int i = 0; i < size; i++) {
					arr[i] = list.get(i).getName();
				}

				new AlertDialog.Builder(this).setTitle(R.string.pub_obj_subbnstype).setItems(arr, new DialogInterface.OnClickListener() {
					// add ok
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String subbnstype = list.get(which).getId();
						funInfo.setSubbnstype(subbnstype);
						addObject();
					}
				}).setNegativeButton(getString(R.string.cancel), null).show();
			}
		} else {
			if ("5".equals(objectType)) {
				funInfo.setSubbnstype("");
				addObject();
			} else {
				toastMsg(getResources().getString(R.string.getNoBusinessType));
			}
		}
	}

	/**
	 * Sets the object name and init action for the kind; kind 6 goes straight to addObject, others
	 * first fetch sub-types, whose reply arrives as Handler code 1.
	 */
	@Override
	protected void clickAddBtn() {

		switch (Integer.valueOf(objectType)) {
		case 1:
			objectName = "Customer";
			initActionType = "getCustomerObjectInitData";
			break;

		case 2:
			objectName = "Lead";
			initActionType = "getLeadObjectInitData";
			break;

		case 3:
			objectName = "Contact";
			initActionType = "getContactorOInit";
			break;
		case 4:
			objectName = "Bnsopportunity";
			initActionType = "getBOObjectInitData";
			break;

		case 5:
			objectName = "Action";
			initActionType = "getActionObjectInitData";
			break;
		case 6:
			objectName = "CForm";
			initActionType = "getCFormInitData";
			break;

		case 7:
			objectName = "ServiceOrder";
			initActionType = "getSeviceOrderInitData";
			break;
		case 8:
			objectName = "ReceiptOrder";
			initActionType = "getReceiptObjectInitData";
			break;
		}

		if (Integer.valueOf(objectType) == 6) {
			funInfo.setSubbnstype("");
			addObject();
		} else {
			progressDlg.show();
			SubBnsTypeProvider subProvider = new SubBnsTypeProvider(this, handler);
			subProvider.getSubBnsType(funInfo.getOrgid(), funInfo.getFuncode(), funInfo.getBnstype(), funInfo.getWinid(), objectName);

		}
	}

	/**
	 * Only kinds 1 to 3 get a name at start; the rest are named in clickAddBtn.
	 */
	public void getObjectNames() {
		switch (Integer.valueOf(objectType)) {
		case 1:
			objectName = "Customer";
			break;

		case 2:
			objectName = "Lead";
			break;

		case 3:
			objectName = "Contact";
			break;
		}

	}

	/**
	 * Hands funInfo and objectName to DuplicateCheckActivity.
	 */
	@Override
	protected void clickDuplicateCheckButton() {
		Intent intent = new Intent();
		intent.putExtra("funInfo", funInfo);
		intent.putExtra("objectName", objectName);
		intent.setClass(this, DuplicateCheckActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds a template request with two actions in order, getTemplate for objectName and then
	 * initActionType with an empty id, and opens the new-object form; initActionType and
	 * objectName must have been set by clickAddBtn.
	 */
	private void addObject() {
		TemplateComponentVO templatevo = new TemplateComponentVO();
		TemplateActionVO templateAction = new TemplateActionVO();
		templateAction.setActionType("getTemplate");
		templateAction.setObjecttype(objectName);
		templateAction.setFunInfo(funInfo);
		funInfo.setTemplateType("1");

		templatevo.addAction(templateAction);
		TemplateActionVO initAction = new TemplateActionVO();
		initAction.setFunInfo(funInfo);
		initAction.setId("");
		initAction.setActionType(initActionType);
		templatevo.addAction(initAction);
		Intent intent = new Intent();
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("titleStr", titleStr);
		intent.putExtra("isedit", false);
		intent.putExtra("objectType", objectType);
		intent.putExtra("objectid", "");
		// Service orders get their own form; all other kinds use CustomerNewFormActivity.
		if (objectName.equals("ServiceOrder")) {
			intent.setClass(this, ServiceOrderNewFormActivity.class);
		} else {
			intent.setClass(this, CustomerNewFormActivity.class);
		}

		startActivityForResult(intent, 8);

	}

	/**
	 * Lists scheme names; choosing one makes it active and reloads from row 1.
	 */
	@Override
	protected void pickScheme() {
		if (schemelist.size() > 0) {
			ArrayList<String> strList = new ArrayList<String>();
			for (SchemeVO schemeVO : schemelist) {
				strList.add(schemeVO.getName());
			}
			String[] strArray = new String[strList.size()];
			strList.toArray(strArray);
			new AlertDialog.Builder(this).setTitle(getString(R.string.pickScheme))
					.setItems(strArray, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							queryID = schemelist.get(which).getId();
							schemeShowText.setText(schemelist.get(which).getName());
							progressDlg.show();
							pageCount = 1;
							ObjectListProvider provider = new ObjectListProvider(MajorObjectListActivity.this, handler,
									objectType, funInfo);
							provider.getObjectList(condition, queryID, pageCount + "");
						}
					}).setNegativeButton(getString(R.string.cancel), null).show();
		} else {
			toastMsg(getString(R.string.noSearchSuggestion));
		}
	}

	/**
	 * Drops the scheme, condition and paging so the next query starts fresh.
	 */
	@Override
	protected void switchSearchMode(String type) {
		queryID = "";
		condition = "";
		pageCount = 1;
		if (type.equals("1")) {
		}

	}

	// back key: clear the stored list action type and close the page
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press clears the stored list action type for objectName (the key ends in
		// "null" if no name was set) and closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			PreferencesUtil.writePreference(MajorObjectListActivity.this, "ObjectListActionType" + objectName, "");
			finish();
		}
		// Returns false for every key, back included.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 reloads list and schemes from row 1; result 2 opens the detail screen for the
		// returned id and also reloads.
		switch (resultCode) {
		case 1:
			progressDlg.show();
			pageCount = 1;
			ObjectListProvider provider = new ObjectListProvider(this, handler, objectType, funInfo);
			provider.getObjectandSchemeList(condition, queryID, false);
			break;
		case 2:
			// isFunl is overwritten from the returned data, which changes how later refreshes
			// query.
			isFunl = data.getBooleanExtra("isFunl", false);
			String objectid = data.getStringExtra("id");
			String[] actionType = data.getStringArrayExtra("actiontype");
			ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
			funinfoList.add(funInfo);
			Intent intent = new Intent();
			intent.putExtra("titleStr", titleStr);
			intent.putExtra("funinfo", funinfoList);
			intent.putExtra("id", objectid);
			intent.putExtra("actiontype", actionType);
			intent.putExtra("objectType", objectType);
			intent.setClass(this, getDetailClass(objectType));
			startActivityForResult(intent, 8);
			progressDlg.show();
			pageCount = 1;
			new ObjectListProvider(this, handler, objectType, funInfo).getObjectandSchemeList(condition, queryID, false);
			break;
		}
	}

	/**
	 * Maps the kind to its detail screen, the same mapping as the row click; other values return
	 * null.
	 */
	@SuppressWarnings("rawtypes")
	private Class getDetailClass(String objectType) {
		Class detailClass = null;
		switch (Integer.valueOf(objectType)) {
		case 1:
			detailClass = CustomerDetailActivity.class;
			break;
		case 2:
			detailClass = LeadDetailActivity.class;
			break;

		case 3:
			detailClass = ContactDetailActivity.class;
			break;
		case 4:
			detailClass = BODetailActivity.class;
			break;

		case 5:
			detailClass = ActionDetailActivity.class;
			break;
		case 6:
			detailClass = CustomerFormDetailActivity.class;
			break;

		case 7:
			detailClass = ServiceOrderDetailActivity.class;
			break;
		case 8:
			detailClass = ReceiptDetailActivity.class;
			break;
		}
		return detailClass;
	}
}
