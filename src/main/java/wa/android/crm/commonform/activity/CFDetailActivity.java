/*
 * Shows the detail screen for one business record, whose kind is a numeric code string from "1" to
 * "8" taken from the launching Intent. From this screen the user can edit the record, open or add
 * related records, attach files or photos, and view its location. initialViews must run before
 * initialData, because initialData uses the dialog, title view and edit button that initialViews
 * creates; initialData then asks CFDetailProvider for the record. Methods that take a Map, such as
 * updateUI, updateSubType, updateSubList, checkGpsInMap and getAttachmentActivity, read fetched
 * data under keys like "showformdata" and "rod". Fields such as addClickedItem, nextobjectType and
 * attachmentTemp carry state from a tap to a later callback, so a callback sees whatever the most
 * recent tap stored.
 */
package wa.android.crm.commonform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PicCompressUtil;
import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.agentorder.dataprovider.OrderTypeProvider;
import wa.android.crm.attachment.AttchmentUtils;
import wa.android.crm.attachment.view.OnAttachmentOpenedActions;
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.data.AttachmentVO;
import wa.android.crm.commonform.data.Body;
import wa.android.crm.commonform.data.ChildRowVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.crm.commonform.data.ItemVO;
import wa.android.crm.commonform.data.Location;
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.data.TemplateActionVO;
import wa.android.crm.commonform.data.TemplateComponentVO;
import wa.android.crm.commonform.dataprovider.CFAttachProvider;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.commonform.dataprovider.GetGpsInfolProvider;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.crm.commonform.view.WARow4ItemWithArrowAndLineNumber;
import wa.android.crm.comstants.Constants;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.object.activity.MORDetailActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.activity.RelateSelectObjList;
import wa.android.crm.object.activity.SubROActivity;
import wa.android.crm.object.data.ContactorInfo;
import wa.android.crm.object.data.ItemActionVO;
import wa.android.crm.object.data.ParamItem;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.crm.object.data.SubBnsTypeVO;
import wa.android.crm.object.dataprovider.QuickSubROListProvider;
import wa.android.crm.object.dataprovider.SubBnsTypeProvider;
import wa.android.crm.object.view.GpsButton;
import wa.android.crm.object.view.OLRowViewForNewUE;
import wa.android.crm.relatedobject.activity.AddRelateUnitActivity;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.crm.relatedobject.activity.CommentListActivity;
import wa.android.crm.relatedobject.activity.EmployeeListActivity;
import wa.android.crm.relatedobject.activity.HSPRelateObjectActivity;
import wa.android.crm.relatedobject.activity.RelateUnitActivity;
import wa.android.crm.relatedobject.activity.RelatedNewMajorObjectActivity;
import wa.android.crm.relatedobject.activity.RelatedPicActivity;
import wa.android.crm.relatedobject.activity.WAFileSelectActivity;
import wa.android.crm.relatedobject.dataprovider.AddFileFromCameraProvider;
import wa.android.libs.actionsendview.WAActionSendActivity;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.libs.wx.WxShareUtil;

/**
 * Detail screen for a record of kind objectType. It relies on the inherited toastMsg, and on the
 * handler that every provider here is given for posting back results.
 */
public class CFDetailActivity extends V631BaseActivity {
	/** the back button */
	protected Button backBtn;
	/** the edit button */
	protected Button editBtn;
	/** the panelview */
	protected WAPanelView detailView;
	/** the objectid */
	protected String objectid;
	protected LinearLayout noDataPanel;
	/** the progress dialog */
	protected ProgressDialog progressDlg;
	/** the Handler */
	protected Handler handler;
	/** the itemaction */
	protected String[] actionType;
	/** the objectType */
	protected String objectType;
	/**
	 * English template object name, such as "Customer" or "ReceiptOrder", chosen by initTitleText
	 * from objectType; handleEdit sends it as the object type of the template request.
	 */
	protected String objectTypeStr;
	/** the titleText */
	private TextView titleText;
	/** the view to show no data */
	private View noDataView;
	/** the title */
	protected String titleStr = "";
	/**the object name*/
	protected String objName;
	// the info of function
	private FunInfoVO funInfo;
	//the detail activity type,eg:commontype activity or new ue activity.
	protected boolean isFunl;
	
	/** the initital action type */
	protected String initActionType;
	/**
	 * Name of the init action that loads the record's current values for editing; initTitleText
	 * picks it per objectType and handleEdit sends it with the record id.
	 */
	protected String initEditActionType;
	/** the subbusiness type */
	protected String subbnstype;

	/** the scollview */
	protected ScrollView scrollview;

	/**
	 * Request codes passed to startActivityForResult. onActivityResult only tests
	 * REQUEST_CODE_ADD_EMPLOYEE and the literal camera code 3 by request; every other result
	 * reaches the resultCode switch at its end, which reloads the detail on RESULT_OK or 1.
	 */
	public static int REQUEST_CODE_MODETAIL = 200;
	public static int REQUEST_CODE_ADD_EMPLOYEE = 100;
	public static int REQUEST_CODE_ADD_BUSINESSUNIT = 101;
	public static int REQUEST_CODE_ADD_ATTACHMENT = 102;
	public static int REQUEST_CODE_SHOW_EMPLOYEE = 103;
	public static int REQUEST_CODE_SHOW_BUSINESSUNIT = 104;
	public static int REQUEST_CODE_SHOW_ATTACHMENT = 105;
	public static int REQUEST_CODE_SHOW_COMMENT = 106;
	public static int REQUEST_CODE_TRANS_LEAD = 1001;
	public static int REQUEST_CODE_BO_CONTACT = 199;// 商机下添加联系人

	// 当前选中的主数据
	private RelateShowItem item;

	// 当前点击添加的下级业务项
	private RelateShowItem addClickedItem;

	/**
	 * Item key taken from the part after "+" in a file-type value. Each AttachListOnClickListener
	 * copies it when it is built, so later rows overwriting this field do not change listeners
	 * that already exist.
	 */
	private String attachitemkey;
	/**
	 * Name and type of the picture being opened. getAttachmentActivity reads it when a downloaded
	 * picture arrives, so a picture tap must set it before that result comes back.
	 */
	private AttachmentVO attachmentTemp;
	/**
	 * Relation type of the most recent add tap, forwarded to RelatedNewMajorObjectActivity as
	 * "clicksubtype".
	 */
	private String clicksubtype;

	/**
	 * Template object type of the child record about to be created. clickAddBtn or the CForm add
	 * listener sets it, and addObject and the sub business type request read it.
	 */
	private String subobjecttype;

	// the function info list
	protected ArrayList<FunInfoVO> listf;

	// action name
	protected String actionName = "";
	// owner name
	protected String acitonOwner = "";
	// creation time
	protected String actionCreattime = "";

	/**
	 * Copy of the last non-empty list given to updateSubList; handleClickDetail only ever uses its
	 * first entry.
	 */
	private List<NoMajorVO> referList = new ArrayList<NoMajorVO>();
	/**
	 * Employee relation whose list onActivityResult reopens after an employee is added. It is
	 * assigned when the add listener is built, not when it is tapped.
	 */
	private RelateShowItem employeeTempItem;
	/**
	 * Replaced by each updateSubList call, even with null; handleClickDetail reads its detail type
	 * and related detail.
	 */
	private NoMajorList noMajorList = new NoMajorList();
	// company name
	protected String actionCompany;

	// 表明当前主对象是否需要刷新
	protected boolean isneedrefresh = false;

	/**
	 * Directory path, ending in "/", that handleCamera chose for the photo. onActivityResult
	 * appends fileName to it to find the captured image.
	 */
	private String filePath = "";
	private String fileName = "";

	/**
	 * Type code of the child record being added ("0" CForm, "1" Customer, "2" Lead, "3" Contact,
	 * "4" opportunity, "5" Action, "8" ReceiptOrder). Add listeners set it; updateSubType,
	 * clickAddBtn and addObject read it.
	 */
	protected String nextobjectType;
	/**
	 * Sub business type id picked for the new child record; it becomes "" when the chosen entry's
	 * id is null.
	 */
	private String nextsubbnstype = "";

	/**
	 * True when the first body of the last rendered form has at least one row; updateUI sets it
	 * and handleEdit passes it to the edit form.
	 */
	protected boolean ishavesub = false;

	/**
	 * Only defers to the base class; creating the views and loading the data happen in
	 * initialViews and initialData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Creates the loading dialog and wires the two title buttons. detailView is created once here;
	 * each updateUI call empties it and fills it again, so views never pile up across reloads.
	 */
	protected void initialViews() {
		setContentView(R.layout.activity_cfdetail);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		// The dialog cannot be dismissed with the back key, so each path that shows it must
		// dismiss it once its work ends.
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		titleText = (TextView) findViewById(R.id.objdetail_title);
		titleText.setMaxLines(2);
		scrollview = (ScrollView) findViewById(R.id.messagedetail_detailContentScrollView);
		backBtn = (Button) findViewById(R.id.title_backBtn);
		editBtn = (Button) findViewById(R.id.title_rightBtn);
		noDataView = findViewById(R.id.messagemain_nodataPanel);

		detailView = new WAPanelView(this);

		// Once isneedrefresh is set by a reloading result, leaving the screen starts
		// MajorObjectListActivity with FLAG_ACTIVITY_CLEAR_TOP, so the list is rebuilt with fresh
		// data; the screen always finishes afterwards. onKeyDown repeats the same steps for the
		// hardware back key.
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isneedrefresh) {
					Intent i = new Intent();
					// listf comes from initialData, so this handler needs the data load to have
					// started first.
					i.putExtra("funInfo", listf.get(0));
					i.putExtra("id", objectid);
					i.putExtra("actiontype", getActionType(objectType));
					i.putExtra("objectType", objectType);
					i.putExtra("title", titleStr);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setClass(CFDetailActivity.this, MajorObjectListActivity.class);
					startActivity(i);
				}
				finish();
			}
		});

		editBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				handleEdit();
			}
		});

	}

	/**
	 * Maps a type code to a pair: the detail action name first, the related-list action name
	 * second. For example, "4" gives getBOObjectDetail and getBORelateObjectList. An unknown
	 * number leaves both entries as "", and a non-numeric code makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	protected String[] getActionType(String objectType) {
		String[] objListActionType = { "", "" };
		switch (Integer.valueOf(objectType)) {
		case 1:
			objListActionType[0] = "getCustomerObjectDetail";
			objListActionType[1] = "getCustomerRelateObjectList";
			break;
		case 2:
			objListActionType[0] = "getLeadObjectDetail";
			objListActionType[1] = "getLeadRelateObjectList";
			break;
		case 3:
			objListActionType[0] = "getContactorDetail";
			objListActionType[1] = "getContactorROList";
			break;
		case 4:
			objListActionType[0] = "getBOObjectDetail";
			objListActionType[1] = "getBORelateObjectList";
			break;
		case 5:
			objListActionType[0] = "getActionObjectDetail";
			objListActionType[1] = "getActionRelateObjectList";
			break;
		case 6:
			objListActionType[0] = "getCFormDetail";
			objListActionType[1] = "getCFormRelateObjectList";
			break;
		case 7:
			objListActionType[0] = "getSeviceOrderDetail";
			objListActionType[1] = "getServiceOrderRelateObjectList";
			break;
		case 8:
			objListActionType[0] = "getReceiptObjectDetail";
			objListActionType[1] = "getReceiptRelateObjectList";
			break;
		}
		return objListActionType;
	}

	/**
	 * Opens CustomerNewFormActivity in edit mode. It sends a template bundle whose first action
	 * loads the record's current values by id and whose second fetches the form template with
	 * template type "2".
	 */
	protected void handleEdit() {
		Intent intent = new Intent();

		TemplateComponentVO templatevo = new TemplateComponentVO();

		TemplateActionVO ta = new TemplateActionVO();
		ta.setActionType("getTemplate");
		ta.setObjecttype(objectTypeStr);
		// funInfo is the same object as listf.get(0), so these settings also reach the init action
		// built below, and they stay in place for later requests.
		funInfo.setTemplateType("2");
		funInfo.setSubbnstype(subbnstype);
		ta.setFunInfo(funInfo);

		TemplateActionVO ia = new TemplateActionVO();
		ia.setActionType(initEditActionType);
		ia.setFunInfo(listf.get(0));
		ia.setId(objectid);

		templatevo.addAction(ia);
		templatevo.addAction(ta);
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("isedit", true);
		intent.putExtra("objectType", objectType);
		intent.putExtra("objectid", objectid);
		intent.putExtra("titleStr", titleStr);
		intent.putExtra("ishavesub", ishavesub);
		intent.setClass(CFDetailActivity.this, CustomerNewFormActivity.class);
		// Request code 10 has no case of its own; a result of RESULT_OK or 1 reloads the detail
		// through the resultCode switch in onActivityResult.
		startActivityForResult(intent, 10);
	}

	/**
	 * Reads the launch extras and starts the detail request. The "funinfo" extra must be a
	 * non-empty list and "objectType" a numeric string, or this method throws; in funnel mode the
	 * edit button is hidden.
	 */
	protected void initialData() {
		Intent intent = getIntent();
		isFunl = intent.getBooleanExtra("isFunl", false);
		if (isFunl) 
		{
			editBtn.setVisibility(View.INVISIBLE);
		}
		
		objectid = intent.getStringExtra("id");
		actionType = intent.getStringArrayExtra("actiontype");
		objectType = intent.getStringExtra("objectType");
		titleStr = intent.getStringExtra("titleStr");
		objName = intent.getStringExtra("name");
		// initTitleText must run before the edit or add actions are built, because it fills
		// objectTypeStr and initEditActionType from the type code.
		initTitleText(objectType);
		listf = (ArrayList<FunInfoVO>) intent.getSerializableExtra("funinfo");
		funInfo = listf.get(0);
		// The dialog appears before the request starts, so the screen is blocked until the result
		// handling dismisses it.
		progressDlg.show();

		CFDetailProvider cfDetailP = new CFDetailProvider(this, handler, actionType, objectType);
		cfDetailP.getCFDetail(objectid, listf, isFunl);
	}

	/**
	 * Sets the template object name and edit init action for the type code; a code outside 1 to 8
	 * leaves both unchanged. The title is titleStr followed by the localized "detail" word.
	 */
	private void initTitleText(String objectType) {
		switch (Integer.valueOf(objectType)) {
		case 1:
			objectTypeStr = "Customer";
			initEditActionType = "getCustomerObjectInitData";
			break;
		case 2:
			objectTypeStr = "Lead";
			initEditActionType = "getLeadObjectInitData";
			break;
		case 3:
			objectTypeStr = "Contact";
			initEditActionType = "getContactorOInit";
			break;
		case 4:
			objectTypeStr = "Bnsopportunity";
			initEditActionType = "getBOObjectInitData";
			break;
		case 5:
			objectTypeStr = "Action";
			initEditActionType = "getActionObjectInitData";
			break;
		case 6:
			objectTypeStr = "CForm";
			initEditActionType = "getCFormInitData";
			break;
		case 7:
			objectTypeStr = "ServiceOrder";
			initEditActionType = "getSeviceOrderInitData";
			break;
		case 8:
			objectTypeStr = "ReceiptOrder";
			initEditActionType = "getReceiptObjectInitData";
			break;
		}
		titleText.setText(titleStr + getString(R.string.detail));
	}

	/**
	 * Closes the screen with result code 0, the value of RESULT_CANCELED, only when the map holds
	 * Boolean.TRUE under "delok"; any other value does nothing.
	 */
	protected void backList(Map map) {
		Boolean b = (Boolean) map.get("delok");
		if (b != null && b.booleanValue()) {
			Intent i = new Intent();
			this.setResult(0, i);
			finish();
		}
	}

	/**
	 * Opens ObjectMapActivity for a usable location, otherwise shows a toast. For actions (type
	 * "5") it also passes the name, owner and creation time that processItemType captured while
	 * rendering.
	 */
	protected void checkGpsInMap(Map map) {
		Location location = (Location) map.get("location");
		if (this.isLocationError(location)) {
			toastMsg(getString(R.string.nolocation));
		} else {
			// The location object is tagged with this record's type before it travels to the map
			// screen.
			location.setObjType(objectType);
			Intent intent = new Intent(CFDetailActivity.this, ObjectMapActivity.class);
			intent.putExtra("location", location);
			if (objectType.equals("5")) {
				intent.putExtra("actionName", actionName);
				intent.putExtra("acitonOwner", acitonOwner);
				intent.putExtra("actionCreattime", actionCreattime);
			}
			startActivity(intent);
		}
	}

	/**
	 * Counts a location as an error unless the location, its GPS info and a non-empty longitude
	 * all exist; latitude is not checked. For example, a longitude of "" gives true, so
	 * checkGpsInMap shows the toast.
	 */
	private boolean isLocationError(Location location) {
		boolean flag = true;
		if (location != null) {
			GpsInfoVO gpslocation = location.getGpslocation();
			if (gpslocation != null) {
				String jlongitude = gpslocation.getJlongitude();
				if (jlongitude != null && !"".equals(jlongitude)) {
					flag = false;
				}
			}

		}
		return flag;
	}

	/**
	 * Handles a downloaded picture. It decodes the Base64 content, writes it into a fixed folder
	 * on external storage, and opens it with an app chosen by the file type saved in
	 * attachmentTemp.
	 */
	@SuppressWarnings("unchecked")
	protected void getAttachmentActivity(Map map) {
		// 得到附件
		Attachment attachment = (Attachment) map.get("attment");

		if (attachment != null) {
			// 显示附件
			String attachmentDetail = attachment.getAttachmentcontent();

			byte[] data = Base64.decode(attachmentDetail, Base64.DEFAULT);

			String sdPath = Environment.getExternalStorageDirectory().getPath();
			File dirFile = new File(sdPath + File.separator + "com" + File.separator + "yonyou");

			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// getName keeps only the last path segment of the stored name, so "a/b.jpg" is written
			// as b.jpg directly inside dirFile.
			File file = new File(dirFile, new File(attachmentTemp.getFilename()).getName());
			FileOutputStream fos;

			try {
				fos = new FileOutputStream(file);
				try {
					fos.write(data, 0, data.length);
					fos.flush();
				} finally {
					fos.close();
				}
				// Opening happens only after the stream is closed, so the viewer reads the
				// complete file.
				startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file, attachmentTemp.getFiletype()));

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				toastMsg(R.string.att_load_error);
			} catch (IOException e) {
				e.printStackTrace();
				toastMsg(R.string.att_load_error);
			} catch (ActivityNotFoundException e) {
				// No app can open this type, so the user gets a toast, as for an I/O error.
				e.printStackTrace();
				toastMsg(R.string.typetopc);
			}
			// The dialog is dismissed whether the write and open succeed or one of the caught
			// exceptions occurs; a null attachment leaves it showing.
			progressDlg.dismiss();
		}
	};

	/**
	 * Rebuilds the whole detail view from the "showformdata" form and the "rod" related-object
	 * list, returning early only when both are missing. It adds, in order: header groups, body
	 * rows by style, per-type buttons, the related-object grid, and finally detailView back into
	 * the scroll view.
	 */
	protected void updateUI(Map map) {
		ShowFormDataVO showFormData = (ShowFormDataVO) map.get("showformdata");
		ROListDataVO roListData = (ROListDataVO) map.get("rod");
		if (showFormData == null && roListData == null)
			return;
		// 清空单据内容
		detailView.removeAllViews();
		// 添加单据内容
		if (showFormData != null) {
			// ishavesub is true only when the body list, its first entry and that entry's row list
			// all exist and the row list is non-empty.
			if (showFormData.getBodylist() != null && showFormData.getBodylist().size() > 0 && showFormData.getBodylist().get(0) != null) {
				if (showFormData.getBodylist().get(0).getBody() != null && showFormData.getBodylist().get(0).getBody().size() > 0) {
					ishavesub = true;
				} else
					ishavesub = false;
			} else
				ishavesub = false;
			// 得到表单的详情类型
			String detailtype = showFormData.getDetailtype();
			// Only detail type "1" renders headers and bodies. Any other detail type skips
			// straight to the per-type buttons and the related list.
			if (detailtype != null && detailtype.equals("1")) {
				// 简单表单
				subbnstype = showFormData.getSubbnstype();
				List<HeaderVO> headers = showFormData.getHeader();
				if (headers != null) {
					for (HeaderVO header : headers) {
						List<Group> listgroup = header.getListgroup();
						if (listgroup != null) {
							for (Group group : listgroup) {
								// Groups without an id are skipped entirely, and their rows are
								// never shown.
								if (group.getGroupid() != null) {
									WAGroupView groupview = new WAGroupView(this);
									groupview.setTitle(group.getGroupname());
									List<RowVO> listrow = group.getRow();
									if (listrow != null && listrow.size() > 0) {
										for (RowVO row : listrow) {
											NameValueView rowview = new NameValueView(this);
											processItemType(rowview, row);
											groupview.addRow(rowview);
										}
										detailView.addGroup(groupview);
										// Margins are set on the params the group holds after it
										// is added. At density 2.0 the 8, 8 and 4 dp values become
										// 16 px top, 16 px right and 8 px bottom.
										LinearLayout.LayoutParams lp = (LayoutParams) groupview.getLayoutParams();
										lp.setMargins(0, (int) (8 * getResources().getDisplayMetrics().density), (int) (8 * getResources().getDisplayMetrics().density),
												(int) (4 * getResources().getDisplayMetrics().density));
									} else {
										detailView.addGroupWithOutRow(groupview);
									}
								}
							}
						}
					}
				}
				// 复杂表单1 制式 明细表格
				String style = showFormData.getStyle();
				// Style "3" shows each body row that has children. Bodies with fewer than 3 rows
				// get one NameValueView per child; bodies with 3 or more get one numbered summary
				// row that opens the child list when tapped.
				if (style != null && style.equals("3")) {
					List<Body> bodys = showFormData.getBodylist();
					if (bodys != null) {
						for (Body body : bodys) {
							List<RowVO> listrow = body.getBody();

							if (listrow != null) {
								// The toast fires at 50 rows or more, while the loop stops at
								// index 50. With exactly 50 rows all of them show and the toast
								// still appears; with 120 rows, rows 0 to 49 show.
								if (listrow.size() >= 50) {
									// 详情超多提示
									toastMsg(getString(R.string.moretoPC));
								}
								for (int i = 0; i < listrow.size(); i++) {
									if (i == 50)
										break;
									RowVO rowvo = listrow.get(i);
									List<ChildRowVO> childs = rowvo.getChild();
									if (childs != null) {
										WAGroupView groupview = new WAGroupView(this);

										// Adds the receipt header only before the first row of a
										// type "8" record; otherwise it adds nothing.
										settitletext(listrow, i);

										if (listrow.size() < 3) {	
										for (ChildRowVO child : childs) {
											NameValueView childview = new NameValueView(this);
											try {
												// A child with a malformed item list only loses its
												// special handling here; the exception is printed
												// and the row is still added.
												processItemTypeB(childview, child.getItem());
											} catch (Exception e) {
												e.printStackTrace();
											}
											childview.setValue(child.getItem().get(0).getValue().get(0), child.getItem().get(1).getValue().get(0));
											childview.setVisibility(View.GONE);
											groupview.addRow(childview);
										}
										} else {
											processNewRowStyle(groupview, rowvo, this, i);
										}
										detailView.addView(groupview);
										LinearLayout.LayoutParams lp = (LayoutParams) groupview.getLayoutParams();
										lp.setMargins(0, (int) (4 * getResources().getDisplayMetrics().density), (int) (8 * getResources().getDisplayMetrics().density), 0);
									}
								}
							}
						}
					}
				} else if (style != null && style.equals("2")) {
					// 复杂表单2 业务表格
					List<Body> bodys = showFormData.getBodylist();
					if (bodys != null) {
						for (Body body : bodys) {
							List<RowVO> listrow = body.getBody();
							if (listrow != null) {
								if (listrow.size() >= 50) {
									// 详情超多提示
									toastMsg(R.string.topcf);
								}
								for (int i = 0; i < listrow.size(); i++) {
									if (i == 50)
										break;
									RowVO rowvo = listrow.get(i);

									// The receipt header is added for the first row even when that
									// row has no children and adds no group.
									settitletext(listrow, i);

									if (rowvo.getChild() != null) {
										WAGroupView groupview = new WAGroupView(this);
										process2RowStyle(groupview, rowvo, this, i);

										detailView.addView(groupview);
										LinearLayout.LayoutParams lp = (LayoutParams) groupview.getLayoutParams();
										lp.setMargins(0, (int) (4 * getResources().getDisplayMetrics().density), (int) (8 * getResources().getDisplayMetrics().density), 0);
									}
								}
							}
						}
					}
				} else if (style != null && style.equals("1")) {
					// 复杂表单3 业务列表
					List<Body> bodys = showFormData.getBodylist();
					if (bodys != null) {
						for (Body body : bodys) {
							List<RowVO> listrow = body.getBody();
							if (listrow != null) {
								if (listrow.size() >= 50) {
									// 详情超多提示
									toastMsg(R.string.topcf);
								}
								for (int i = 0; i < listrow.size(); i++) {
									if (i == 50)
										break;

									settitletext(listrow, i);

									List<ChildRowVO> childs = listrow.get(i).getChild();
									WAGroupView groupView = new WAGroupView(this);
									if (childs != null) {
										for (ChildRowVO vo : childs) {
											List<ItemVO> listItem = vo.getItem();
											NameValueView itemView = new NameValueView(this);
											try {
												processItemTypeB(itemView, listItem);
											} catch (Exception e) {
												e.printStackTrace();
											}
											groupView.addRow(itemView);
										}
									}
									detailView.addView(groupView);
									LinearLayout.LayoutParams lp = (LayoutParams) groupView.getLayoutParams();
									lp.setMargins(0, (int) (4 * getResources().getDisplayMetrics().density), (int) (8 * getResources().getDisplayMetrics().density), 0);
								}

							}
						}
					}
				} else if (style != null && style.equals("4")) {
					/** 通用表单 */

				}
			}

			// Customers, leads and actions get a 48 dp GPS button that starts a location request.
			// Contacts outside funnel mode instead get buttons that save to the phone's contacts
			// and share the contact as text.
			if (objectType.equals("1") || objectType.equals("2") || objectType.equals("5")) {
				float dp = getResources().getDisplayMetrics().density;
				GpsButton gpsBtn = new GpsButton(this, null, "", 0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (48 * dp));
				gpsBtn.setLayoutParams(lp);
				gpsBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						checkGPSLocation();
					}
				});
				detailView.addView(gpsBtn);
				// The params object is already attached to the button, so setting margins after
				// addView still applies them.
				lp.setMargins(0, (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
			} else if (objectType.equals("3") && !isFunl) {
				float dp = getResources().getDisplayMetrics().density;
				// 保存到本地
				Button saveLocationBtn = new Button(this);
				saveLocationBtn.setBackgroundResource(R.drawable.detailbtn_selector);
				saveLocationBtn.setText(getString(R.string.savelocal));
				saveLocationBtn.setTextColor(Color.WHITE);
				saveLocationBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (48 * dp));
				saveLocationBtn.setLayoutParams(lp1);
				saveLocationBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The listener keeps the form data of this render, so saving uses the
						// values shown at the time of that updateUI call.
						saveLocal(showFormData);
					}
				});
				detailView.addView(saveLocationBtn);
				lp1.setMargins(0, (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));

				// 微信分享
				Button shareWXBtn = new Button(this);
				shareWXBtn.setBackgroundResource(R.drawable.detailbtn_selector);
				shareWXBtn.setText(getString(R.string.share_mm));
				shareWXBtn.setTextColor(Color.WHITE);
				shareWXBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (48 * dp));
				shareWXBtn.setLayoutParams(lp2);
				shareWXBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						shareWX(showFormData);
					}
				});
				detailView.addView(shareWXBtn);
				// The share button has no top margin, so it sits directly under the save button,
				// which already has an 8 dp bottom margin.
				lp2.setMargins(0, (int) (0), (int) (8 * dp), (int) (0));

			}
		}
		// 添加子单据关联对象
		if (roListData != null && roListData.getRolist() != null) {
			addROListToDetail(roListData);
		}

		// 添加删除按钮
		addDelButton(detailView);

		// detailView is the same instance on every call, so it is detached from the scroll view
		// before being added back.
		scrollview.removeAllViews();
		scrollview.addView(detailView);
	}

	/**
	 * Adds a blue header of "title + all-details word + (row count)" above the first body row,
	 * only for receipt records (type "8"). For 7 rows the header ends with "(7)"; it is 16 dp
	 * tall.
	 */
	private void settitletext(List<RowVO> listrow, int i) {
		if (i == 0 && "8".equals(objectType)) {
			TextView titleView = new TextView(this);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			titleView.setIncludeFontPadding(false);
			titleView.setTextColor(getResources().getColor(R.color.list_text_blue));
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (16 * getResources().getDisplayMetrics().density));
			params1.gravity = Gravity.CENTER_VERTICAL;
			titleView.setLayoutParams(params1);
			titleView.setText(titleStr + getString(R.string.detailall) + "(" + listrow.size() + ")");
			detailView.addView(titleView);
		}
		
	}

	/**
	 * 新版制式
	 * 
	 * @param groupview
	 * @param rowvo
	 */
	private void processNewRowStyle(WAGroupView groupview, RowVO rowvo, CFDetailActivity cfDetailActivity, final int i) {
		// Builds a numbered summary row for style "3" bodies. Each column is the first value of
		// one of the row's items, an empty style falls back to "2", and tapping the row opens the
		// child list. Numbering starts at 1, so index 0 shows "1.".
		List<String> bodyHeaderData = getListData(rowvo);
		WARow4ItemWithArrowAndLineNumber row = new WARow4ItemWithArrowAndLineNumber(cfDetailActivity);
		String style = rowvo.getStyle();
		if (TextUtils.isEmpty(style)){
			style = "2";
		}
		// A non-numeric style makes parseInt throw, which updateUI does not catch.
		row.setValuesForStyle(Integer.parseInt(style), bodyHeaderData);
		final List<ChildRowVO> childlist = rowvo.getChild();

		// The cast needs the row's child list to be an ArrayList at runtime.
		row.setOnClickListener(new ChildOnClickListener((ArrayList<ChildRowVO>) childlist));
		row.setNum((i+1) + ".");
		groupview.addRow(row);
	}
	
	/**
	 * Collects the first value of each item in order. Any exception ends the scan but keeps what
	 * was gathered: if item 2 has an empty value list, only items 0 and 1 are returned, and a null
	 * item list gives an empty list.
	 */
	private static List<String> getListData(RowVO rowVO){
		List<String> lStrings = new ArrayList<String>();
		try{
			for(int j = 0; j < rowVO.getItem().size(); j++){
				lStrings.add(rowVO.getItem().get(j).getValue().get(0));
			}
		}catch(Exception e){
			
		}
		
		return lStrings;
	}

	/**
	 * Lays related objects out two per row: an even index goes on the left and the next index on
	 * the right. Five items, for example, give rows (0,1), (2,3) and (4). Tapping a name calls
	 * handleBtnClick; the add button shows only when the item's action list contains "add".
	 */
	private void addROListToDetail(ROListDataVO roListData) {

		WAGroupView groupView = new WAGroupView(this);

		
		// 数据两个一行,左右各一个
		for (int i = 0; i < roListData.getRolist().size(); i++) {
			final RelateShowItem item = roListData.getRolist().get(i);
			View.OnClickListener btnclick1 = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					handleBtnClick(item);
				}
			};
			// A null action list throws inside the try, so the add button stays hidden.
			boolean ishasbtn = false;
			try {
				for (String s : item.getActiondesclist()) {
					if (s.equals("add")) {
						ishasbtn = true;
					}
				}
			} catch (Exception e) {
			}
			// Odd indexes build nothing themselves, because the even index before them already
			// placed them on the right.
			if (i % 2 == 0) {
				// 一定是左边的
				// 看右边是否存在
				if (i + 1 < roListData.getRolist().size()) {
					final RelateShowItem item2 = roListData.getRolist().get(i + 1);
					// 如果存在,把i+1放到右边
					View.OnClickListener btnclick2 = new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							handleBtnClick(item2);
						}
					};
					boolean ishasbtn2 = false;
					try {
						for (String s : item2.getActiondesclist()) {
							if (s.equals("add")) {
								ishasbtn2 = true;
							}
						}
					} catch (Exception e) {

					}
					// 一行做完
					OLRowViewForNewUE olrow = new OLRowViewForNewUE(this, null, item.getRelatename(), item.getRelatenum(), onAddbtnClickLsCreator(item), ishasbtn, item2.getRelatename(), item2.getRelatenum(),
							onAddbtnClickLsCreator(item2), ishasbtn2, btnclick1, btnclick2);
					groupView.addRow(olrow);
				} else {
					// 如果不存在,说明此时是最后一个了
					OLRowViewForNewUE olrow = new OLRowViewForNewUE(this, null, item.getRelatename(), item.getRelatenum(), onAddbtnClickLsCreator(item), ishasbtn, btnclick1);
					groupView.addRow(olrow);
				}
			}

		}
		detailView.addView(groupView);
		LinearLayout.LayoutParams lp = (LayoutParams) groupView.getLayoutParams();
		lp.setMargins(0, (int) (4 * getResources().getDisplayMetrics().density), (int) (8 * getResources().getDisplayMetrics().density), (int) (8 * getResources().getDisplayMetrics().density));

	}

	/**
	 * 得到当前gps信息
	 */
	private void checkGPSLocation() {

		// Starts the location request for this record and shows the blocking dialog until the
		// result is handled.
		GetGpsInfolProvider dp = new GetGpsInfolProvider(CFDetailActivity.this, handler, objectType);
		progressDlg.show();
		dp.getGpsInfo(objectid, listf);

	}

	/**
	 * 手机联系人
	 */
	private void saveLocal(ShowFormDataVO showFormData) {
		// Opens the system insert-contact screen with the contact's fields prefilled. Company is
		// account and department joined by a space, and the office phone becomes the secondary
		// phone.
		ContactorInfo contactorInfo = getContactInfo(showFormData);

		Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
		intent.putExtra("phone", contactorInfo.getMobile());
		intent.putExtra("name", contactorInfo.getName());
		intent.putExtra("company", contactorInfo.getAccount() + " " + contactorInfo.getDepartment());
		intent.putExtra("secondary_phone", contactorInfo.getOfficephone());
		intent.putExtra("job_title", contactorInfo.getPosition());
		startActivity(intent);
	}

	/**
	 * 微信分享
	 */
	private void shareWX(ShowFormDataVO showFormData) {
		// Joins name, position, mobile, office phone, account and department with single spaces
		// and shares them as one text message.
		ContactorInfo contactorInfo = getContactInfo(showFormData);
		WxShareUtil wxShareUtil = WxShareUtil.getInstance(getApplication());
		wxShareUtil.shareText("CRM", "Contact",
				contactorInfo.getName() + " " + contactorInfo.getPosition() + " " + contactorInfo.getMobile() + " " + contactorInfo.getOfficephone() + " " + contactorInfo.getAccount() + " "
						+ contactorInfo.getDepartment());
	}

	/**
	 * 获得联系人资料
	 * 
	 * @param showFormData
	 * @return
	 */
	private ContactorInfo getContactInfo(ShowFormDataVO showFormData) {
		// Walks every row of every header group and fills the contact from rows whose second item
		// has a known id, using that item's first value. Unknown ids are ignored, and a later row
		// with the same id overwrites an earlier one.
		ContactorInfo contactorInfo = new ContactorInfo();
		for (HeaderVO headvo : showFormData.getHeader()) {
			for (Group group : headvo.getListgroup()) {
				for (RowVO row : group.getRow()) {
					String type = "";
					try {
						// A missing id or a row with fewer than two items leaves type as "", which
						// matches no field.
						if (row.getItem().get(1).getId() == null) {
							type = "";
						} else {
							type = row.getItem().get(1).getId();
						}
					} catch (Exception e) {

					}
					// This read is outside the try, so a row with fewer than two items, or with an
					// empty value list, throws out of the method.
					String value = row.getItem().get(1).getValue().get(0);
					if (type.equals("vname")) {
						contactorInfo.setName(value);
					} else if (type.equals("vposition")) {
						contactorInfo.setPosition(value);
					} else if (type.equals("pk_account_vname")) {
						contactorInfo.setAccount(value);
					} else if (type.equals("vdeptname")) {
						contactorInfo.setDepartment(value);
					} else if (type.equals("vmobile")) {
						contactorInfo.setMobile(value);
					} else if (type.equals("vofficephone")) {
						contactorInfo.setOfficephone(value);
					}
				}
			}
		}
		return contactorInfo;
	}

	/**
	 * Handles the sub business types fetched by clickAddBtn. One type is picked automatically,
	 * several open a picker, and none leads to a toast, except for action children (type "5"),
	 * which are created without a sub type.
	 */
	public void updateSubType(Map map) {
		SubBnsTypeListVO subTypeList = (SubBnsTypeListVO) map.get("subbnstypelist");
		if (subTypeList != null && subTypeList.getList() != null && subTypeList.getList().size() > 0) {
			final List<SubBnsTypeVO> list = subTypeList.getList();
			int size = list.size();
			if (size == 1) {
				// A null id becomes "", so addObject always sends a non-null sub type.
				nextsubbnstype = list.get(0).getId() == null ? "" : list.get(0).getId();
				addObject(addClickedItem);
			} else {
				String[] arr = new String[size];
				for (int i = 0; i < size; i++) {
					arr[i] = list.get(i).getName();
				}

				// Cancelling the picker creates nothing; addObject runs only when an entry is
				// picked.
				AlertDialog.Builder dlg = new AlertDialog.Builder(this).setTitle(R.string.pub_obj_subbnstype).setItems(arr, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String subbnstype = list.get(which).getId();
						nextsubbnstype = subbnstype == null ? "" : subbnstype;
						addObject(addClickedItem);
					}
				}).setNegativeButton(getString(R.string.cancel), null);
				dlg.show();
			}
		} else if ("5".equals(nextobjectType)) {
			addObject(addClickedItem);
		} else {
			toastMsg(getResources().getString(R.string.getNoBusinessType));
		}
	}

	/**
	 * 点击下级业务增加动作的处理
	 * 
	 * @param item
	 * @return
	 */
	private View.OnClickListener onAddbtnClickLsCreator(final RelateShowItem item) {

		// Returns the add-button listener for a relation type, or null when the item or its type
		// is null, the type is unknown, or a SalesOrder relation sits under anything but an
		// opportunity. Most record types set clicksubtype and nextobjectType and then go through
		// clickAddBtn; for example, Lead gives "Lead" and "2". CForm skips the sub type lookup and
		// calls addObject directly.
		View.OnClickListener listener = null;
		if (item != null && item.getRelatetype() != null) {
			if (item.getRelatetype().equals("Employee")) {
				// Set when the listener is built, so this field holds the last Employee relation
				// laid out.
				employeeTempItem = item;
				// Customers and contacts first ask which employee type to add; other records go
				// straight to the picker with type "2".
				if (objectType.equals("1") || objectType.equals("3")) {
					listener = new OnClickListener() {

						public void onClick(View v) {
							chooseRenyuanType();
						}
					};
				} else {
					listener = new OnClickListener() {

						public void onClick(View v) {
							chooseRenyuan();
						}
					};
				}

			} else if (item.getRelatetype().equals("SalesOrder")) {
				if ("4".equals(objectType)) {
					listener = new OnClickListener() {

						public void onClick(View v) {
							addSalesOrder();
						}
					};
				}

			} else if (item.getRelatetype().equals("RelatedUnit")) {
				listener = new OnClickListener() {

					public void onClick(View v) {
						chooseBusinessUnit();
					}
				};
			} else if (item.getRelatetype().equals("Customer")) {
				listener = new OnClickListener() {

					public void onClick(View v) {
						clicksubtype = "Customer";
						nextobjectType = "1";
						clickAddBtn(item);

					}
				};
			} else if (item.getRelatetype().equals("Lead")) {
				listener = new OnClickListener() {

					public void onClick(View v) {

						clicksubtype = "Lead";
						nextobjectType = "2";
						clickAddBtn(item);

					}
				};
			} else if (item.getRelatetype().equals("Action")) {
				listener = new OnClickListener() {

					public void onClick(View v) {

						clicksubtype = "Action";
						nextobjectType = "5";
						clickAddBtn(item);

					}
				};
			} else if (item.getRelatetype().equals("BNSOportunity")) {
				listener = new OnClickListener() {

					public void onClick(View v) {
						clicksubtype = "BNSOportunity";
						nextobjectType = "4";
						clickAddBtn(item);

					}
				};
			} else if (item.getRelatetype().equals("Contact")) {
				listener = new OnClickListener() {

					public void onClick(View v) {
						// Under an opportunity, adding a contact means picking an existing one
						// through RelateSelectObjList, with request code REQUEST_CODE_BO_CONTACT.
						if (objectType.equals("4")) {
							Intent i = new Intent();
							i.putExtra("id", objectid);
							i.putExtra("action", "add");
							i.putExtra("objectType", "3");
							i.setClass(CFDetailActivity.this, RelateSelectObjList.class);
							startActivityForResult(i, REQUEST_CODE_BO_CONTACT);
						} else {
							clicksubtype = "Contact";
							nextobjectType = "3";
							clickAddBtn(item);
						}

					}
				};
			} else if (item.getRelatetype().equals("ReceiptOrder")) {
				listener = new OnClickListener() {

					public void onClick(View v) {
						clicksubtype = "ReceiptOrder";
						nextobjectType = "8";
						clickAddBtn(item);

					}
				};
			} else if (item.getRelatetype().equals("CForm")) {

				listener = new OnClickListener() {

					public void onClick(View v) {
						clicksubtype = "CForm";
						nextobjectType = "0";
						// This mapping matches clickAddBtn except that a CForm parent (type 6)
						// uses getCFormInitData. nextobjectType is "0" here, so subobjecttype
						// becomes "CForm".
						switch (Integer.valueOf(objectType)) {
						case 1:
							initActionType = "getCustomerRelateObjectInitData";
							break;
						case 2:
							initActionType = "getLeadRelateObjectInitData";
							break;
						case 3:
							initActionType = "getContactorROInit";
							break;
						case 4:
							initActionType = "getBORelateObjectInitData";
							break;
						case 5:
							initActionType = "getActionRelateObjectInitData";
							break;
						case 6:
							initActionType = "getCFormInitData";
							break;
						case 7:
							initActionType = "getServiceOrderRelateObjectInitData";
							break;
						case 8:
							initActionType = "getReceiptRelateObjectInitData";
							break;
						}
						switch (Integer.valueOf(nextobjectType)) {
						case 0:
							subobjecttype = "CForm";
							break;
						case 1:
							subobjecttype = "Customer";
							break;
						case 2:
							subobjecttype = "Lead";
							break;
						case 3:
							subobjecttype = "Contact";
							break;
						case 4:
							subobjecttype = "Bnsopportunity";
							break;
						case 5:
							subobjecttype = "Action";
							break;
						}
						addObject(item);

					}
				};
			} else if (item.getRelatetype().equals("Attachment")) {
				listener = new OnClickListener() {

					public void onClick(View v) {

						// The chosen entry is matched by its label text, so both labels must stay
						// distinct.
						final String[] items = { getString(R.string.file), getString(R.string.takePhoto) };

						new AlertDialog.Builder(CFDetailActivity.this).setTitle(getString(R.string.uploadAttachment)).setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								if (items[which].equals(getString(R.string.file))) {
									handlePickAttachment();
								} else if (items[which].equals(getString(R.string.takePhoto))) {
									handleCamera();
								}
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();

					}
				};
			}
		}

		return listener;
	}

	/**
	 * Asks for the order types of the current organization, then shows the blocking dialog.
	 */
	protected void addSalesOrder() {
		OrderTypeProvider mOrderTypeProvider = new OrderTypeProvider(CFDetailActivity.this, handler);
		mOrderTypeProvider.getOrderType(Constants.getOrgId(CFDetailActivity.this));
		progressDlg.show();
	}

	/**
	 * Prepares an add. It picks the relate init action from the parent type and the template
	 * object from the child type, stores the item in addClickedItem for updateSubType, then
	 * requests the sub business types. Only Action relations send a parameter list.
	 */
	private void clickAddBtn(RelateShowItem item) {

		switch (Integer.valueOf(objectType)) {
		case 1:
			initActionType = "getCustomerRelateObjectInitData";
			break;
		case 2:
			initActionType = "getLeadRelateObjectInitData";
			break;
		case 3:
			initActionType = "getContactorROInit";
			break;
		case 4:
			initActionType = "getBORelateObjectInitData";
			break;
		case 5:
			initActionType = "getActionRelateObjectInitData";
			break;
		case 6:
			initActionType = "getCFormRelateObjectInitData";
			break;
		case 7:
			initActionType = "getServiceOrderRelateObjectInitData";
			break;
		case 8:
			initActionType = "getReceiptRelateObjectInitData";
			break;
		}

		switch (Integer.valueOf(nextobjectType)) {
		case 0:
			subobjecttype = "CForm";
		case 1:
			subobjecttype = "Customer";
			break;
		case 2:
			subobjecttype = "Lead";
			break;
		case 3:
			subobjecttype = "Contact";
			break;
		case 4:
			subobjecttype = "Bnsopportunity";
			break;
		case 5:
			subobjecttype = "Action";
			break;
		case 8:
			subobjecttype = "ReceiptOrder";
			break;
		}

		progressDlg.show();
		// addClickedItem must be stored before the request, because updateSubType reads it when
		// the result arrives.
		addClickedItem = item;
		List<ParamItem> paramitemlist = null;
		try {
			// The parameter list comes from an "add" action whose first parameter has an id; when
			// several match, the last one wins. An exception ends the scan and keeps whatever was
			// found before it.
			if (item.getNewactiondesclist() != null && item.getNewactiondesclist().size() > 0 && item.getRelatetype().equals("Action")) {
				for (ItemActionVO itemActionVO : item.getNewactiondesclist()) {
					if (itemActionVO.getActiondesc().equals("add") && itemActionVO.getParamitemlist().get(0).getId() != null) {
						paramitemlist = itemActionVO.getParamitemlist();
					}
				}
			}
		} catch (Exception e) {

		}
		SubBnsTypeProvider subProvider = new SubBnsTypeProvider(CFDetailActivity.this, handler);
		subProvider.getSubBnsType(funInfo.getOrgid(), funInfo.getFuncode(), funInfo.getBnstype(), funInfo.getWinid(), subobjecttype, paramitemlist);

	}

	/**
	 * 点击下级业务增加动作的处理
	 * 
	 * @param item
	 * 
	 */
	private void addObject(RelateShowItem item) {
		// Opens RelatedNewMajorObjectActivity to create a child record. The bundle holds a
		// template request for subobjecttype with template type "3", then an init action with an
		// empty id that carries the parent info and the relation's first function info. The new
		// record is linked through mainid, and request code 1 makes a successful result reload
		// this screen.
		TemplateComponentVO templatevo = new TemplateComponentVO();

		TemplateActionVO ta = new TemplateActionVO();
		ta.setActionType("getTemplate");
		ta.setObjecttype(subobjecttype);
		// funInfo is the object in listf, so the template type "3" and objId written here stay set
		// for later requests that use listf.
		funInfo.setTemplateType("3");
		funInfo.setSubbnstype(subbnstype);
		funInfo.setObjId(objectid);
		TemplateActionVO ia = new TemplateActionVO();
		ia.setFunInfo(funInfo);
		ia.setId("");
		ia.setActionType(initActionType);
		try {
			ia.setNextInfo(item.getFuninfo().get(0));
			ia.getNextInfo().setTemplateType("3");
			ia.getNextInfo().setOrgid(funInfo.getOrgid());
			ia.getNextInfo().setSubbnstype(nextsubbnstype);

		} catch (Exception e) {
			// When the relation has no usable function info, the parent funInfo takes its place,
			// so the template request uses the parent's settings.
			ia.setNextInfo(funInfo);
			e.printStackTrace();
		}
		// The template request shares the init action's next-info object, so both describe the
		// same target form.
		ta.setFunInfo(ia.getNextInfo());
		templatevo.addAction(ta);
		templatevo.addAction(ia);
		Intent intent = new Intent();
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("isedit", false);
		intent.putExtra("objectType", nextobjectType);
		intent.putExtra("objectid", "");
		intent.putExtra("mainid", objectid);
		intent.putExtra("clicksubtype", clicksubtype);
		intent.putExtra("mainObjType", objectType);
		// A null item skips the title extra instead of failing the launch.
		try {
			intent.putExtra("title", item.getRelatename());
		} catch (Exception e) {

		}
		intent.setClass(this, RelatedNewMajorObjectActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Stores the fetched list and opens the detail of its first entry only when the list is
	 * non-empty; handleClickDetail uses the item handleBtnClick saved.
	 */
	protected void updateSubList(Map map) {
		noMajorList = (NoMajorList) map.get("nomajorlist");
		if (noMajorList != null) {
			if (noMajorList.getNoMajorList() != null && noMajorList.getNoMajorList().size() != 0) {
				List<NoMajorVO> wlist = noMajorList.getNoMajorList();

				referList.clear();
				referList.addAll(wlist);
				handleClickDetail();
			}
		}
	}

	/**
	 * Opens MORDetailActivity for the first fetched entry, copying the display fields and function
	 * info of the tapped relation but taking the parameters from that entry. Record-type relations
	 * also send nexttype and mainFunc; for example, a Lead sends "2". Detail type "5" adds the
	 * first related detail object.
	 */
	protected void handleClickDetail() {
		RelateShowItem itemTemp = new RelateShowItem();
		itemTemp.setRelatename(item.getRelatename());
		itemTemp.setRelatetype(item.getRelatetype());
		itemTemp.setRelatenum(item.getRelatenum());
		itemTemp.setParamitemlist(referList.get(0).getParamitemlist());
		itemTemp.setFuninfo(item.getFuninfo());
		itemTemp.setActiondesclist(item.getActiondesclist());
		if (item.getRelatetype().equals("Customer") || item.getRelatetype().equals("Contact") || item.getRelatetype().equals("Lead")
				|| item.getRelatetype().equals("BNSOportunity") || item.getRelatetype().equals("Action") || item.getRelatetype().equals("CForm")) {
			String nexttype = "";
			if (item.getRelatetype().equals("Customer")) {
				nexttype = "1";
			} else if (item.getRelatetype().equals("Action")) {
				nexttype = "5";
			} else if (item.getRelatetype().equals("Lead")) {
				nexttype = "2";
			} else if (item.getRelatetype().equals("BNSOportunity")) {
				nexttype = "4";
			} else if (item.getRelatetype().equals("Contact")) {
				nexttype = "3";
			} else if (item.getRelatetype().equals("CForm")) {
				nexttype = "0";
			}

			Intent intent = new Intent();
			intent.putExtra("noMarObject", referList.get(0));
			intent.putExtra("item", itemTemp);
			intent.putExtra("objectType", objectType);
			intent.putExtra("objectid", objectid);
			intent.putExtra("nexttype", nexttype);
			intent.putExtra("mainFunc", funInfo);
			intent.putExtra("title", item.getRelatename());
			if (noMajorList.getDetailtype() != null && noMajorList.getDetailtype().equals("5")) {
				intent.putExtra("detailtype", "5");
				intent.putExtra("reObjDetail", (Serializable) noMajorList.getReodetail().get(0));
			}
			intent.setClass(this, MORDetailActivity.class);
			startActivityForResult(intent, REQUEST_CODE_MODETAIL);
		} else {
			Intent intent = new Intent();
			intent.putExtra("noMarObject", referList.get(0));
			intent.putExtra("item", itemTemp);
			intent.putExtra("objectType", objectType);
			intent.putExtra("objectid", objectid);
			intent.putExtra("title", item.getRelatename());
			if (noMajorList.getDetailtype() != null && noMajorList.getDetailtype().equals("5")) {
				intent.putExtra("detailtype", noMajorList.getDetailtype());
				intent.putExtra("reObjDetail", (Serializable) noMajorList.getReodetail().get(0));
			}
			intent.setClass(this, MORDetailActivity.class);
			startActivityForResult(intent, REQUEST_CODE_MODETAIL);
		}
	}

	/**
	 * 处理关联对象点击事件 需跳转到子对象新列表
	 * 
	 * @param item
	 */
	private void handleBtnClick(RelateShowItem item) {

		// Kept in a field so updateSubList can open the detail of the tapped relation later.
		this.item = item;
		try {
			String relateType = item.getRelatetype();
			// Only relations with a blank or non-zero count, or comments, react; for example, "0"
			// for a Lead does nothing. A non-numeric count throws here and is printed by the catch
			// at the end, so the tap is ignored.
			if (item.getRelatenum().equals("") || Integer.valueOf(item.getRelatenum()).intValue() != 0 || relateType.equals("Comment")) {
				// Relations that are not in this list of record types are sent to screens by their
				// type; the listed types take the else branch, which opens one entry directly or
				// the sub-object list.
				if (!(relateType.equals("Customer") || relateType.equals("Contact") || relateType.equals("Lead")
						|| relateType.equals("BNSOportunity") || relateType.equals("Action") || relateType.equals("DownstreamCustomer")
						|| relateType.equals("SalesOutboundOrder") || relateType.equals("PreOrder") || relateType.equals("SalesQuotation") || relateType.equals("SalesOrder")
						|| relateType.equals("SalesInvoice") || relateType.equals("AccountInformation") || relateType.equals("CollectOrder") || relateType.equals("BNSOpportunityDetail")
						|| relateType.equals("PaymentOrder") || relateType.equals("QuotationOrder") || relateType.equals("Order") || relateType.equals("DownstreamContact")
						|| relateType.equals("ReceiptOrder")||relateType.equals("Agreement"))) {
					// 添加批注和评论关联对象关联对象
					if (relateType.equals("Comment")) {
						// 添加评论
						if (objectid == null) {
							objectid = "2";
						}
						Intent intent = new Intent();
						intent.putExtra("objectid", objectid);
						FunInfoVO funInfoVO = item.getFuninfo().get(0);
						// The relation's function info is given the parent's organization before
						// being passed on, and this change stays on the item.
						funInfoVO.setOrgid(funInfo.getOrgid());
						intent.putExtra("funinfo", funInfoVO);
						intent.setClass(this, CommentListActivity.class);
						startActivityForResult(intent, REQUEST_CODE_SHOW_COMMENT);

					} else if (relateType.equals("ChageHistory") || relateType.equals("Stage") || relateType.equals("Progress")) {

						FunInfoVO funinfo = null;
						if (listf != null) {
							funinfo = listf.get(0);
						}
						Intent intent = new Intent();
						intent.putExtra("roitem", item);
						intent.putExtra("relateType", relateType);
						intent.putExtra("orgid", funinfo.getOrgid());
						intent.setClass(this, HSPRelateObjectActivity.class);
						startActivity(intent);
					} else if (relateType.equals("Employee")) {
						showEmployee(item);
					} else if (relateType.equals("RelatedUnit")) {
						// 所属部门
						FunInfoVO funinfo = null;
						if (listf != null) {
							funinfo = listf.get(0);
						}
						Intent intent = new Intent(CFDetailActivity.this, RelateUnitActivity.class);
						intent.putExtra("roitem", item);
						intent.putExtra("objectid", objectid);
						intent.putExtra("funinfo", funinfo);
						startActivityForResult(intent, REQUEST_CODE_SHOW_BUSINESSUNIT);

					} else if (relateType.equals("Attachment")) {
						// 附件列表
						Intent i = new Intent();
						i.putExtra("billid", objectid);
						i.putExtra("attachitemkey", "");
						i.putExtra("type", "");
						i.putExtra("roitem", item);
						i.putExtra("objectCode", listf.get(0).getFuncode());
						i.putExtra("objectType", objectType);
						i.putExtra("objectName", objName);
						i.setClass(CFDetailActivity.this, AttachmentListActivity.class);
						startActivityForResult(i, REQUEST_CODE_SHOW_ATTACHMENT);
					} else if (relateType.equals("CustomerOrgRelation") || relateType.equals("CustomerEffection") || relateType.equals("ContactOrgRelation")
							|| relateType.equals("ContactRelatedCustomer") || relateType.equals("ContactDecisionEffection") || relateType.equals("RelatedContact")
							|| relateType.equals("ContactEffection")) {
						Intent i = new Intent(CFDetailActivity.this, RelatedPicActivity.class);
						i.putExtra("objectId", objectid);
						i.putExtra("item", item);
						startActivity(i);
					} else if (relateType.equals("redirecturl")) {
						Intent webIntent = new Intent(CFDetailActivity.this, WAWebViewActivity.class);

						// Only the known url_* parameter ids are copied as extras; any other id is
						// ignored.
						List<ParamItem> paramItems = item.getParamitemlist();
						if (paramItems != null) {
							for (ParamItem paramItem : paramItems) {
								if ("url".equals(paramItem.getId())) { // 后台设置的url
									webIntent.putExtra("url", paramItem.getValue());
								} else if ("url_cache".equals(paramItem.getId())) { // 是否有缓存
									webIntent.putExtra("url_cache", paramItem.getValue());
								} else if ("url_cookie".equals(paramItem.getId())) { // 是否要带cookies
									webIntent.putExtra("url_cookie", paramItem.getValue());
								} else if ("url_navbar".equals(paramItem.getId())) { // 是否原生nav
									webIntent.putExtra("url_navbar", paramItem.getValue());
								} else if ("url_title".equals(paramItem.getId())) { // 原生的标题
									webIntent.putExtra("url_title", paramItem.getValue());
								} else if ("url_leftbtn".equals(paramItem.getId())) { // 是否要自定义左边按钮的样式
									webIntent.putExtra("url_leftbtn", paramItem.getValue());
								} else if ("url_orientation".equals(paramItem.getId())) { // 支持方向
									webIntent.putExtra("url_orientation", paramItem.getValue());
								}
							}
						}
						startActivity(webIntent);
					} else {
						// Any other relation with exactly one entry loads that entry straight away
						// instead of opening a list.
						if (!item.getRelatenum().equals("") && Integer.valueOf(item.getRelatenum()).intValue() == 1) {
							new QuickSubROListProvider(this, handler, objectType, item).getSubROList("1");
						} else {
							Intent intent = new Intent();
							intent.putExtra("roitem", item);
							intent.putExtra("mainFunc", funInfo);
							intent.putExtra("objectType", objectType);
							intent.putExtra("mainid", objectid);
							intent.setClass(this, SubROActivity.class);
							startActivity(intent);
						}
					}
				} else {
					// A count of one loads the entry directly, except contacts under an
					// opportunity. Those always open SubROActivity with request code 1, so a
					// change there reloads this screen.
					if (!item.getRelatenum().equals("") && Integer.valueOf(item.getRelatenum()).intValue() == 1 && !(objectType.equals("4") && relateType.equals("Contact"))) {
						progressDlg.show();
						new QuickSubROListProvider(this, handler, objectType, item).getSubROList("1");
					} else if (objectType.equals("4") && relateType.equals("Contact")) {
						boolean canDelete = false;
						if (item.getActiondesclist() != null) {
							// Deleting is allowed only when "del" appears in the relation's action
							// list.
							canDelete = item.getActiondesclist().contains("del");
						}
						Intent intent = new Intent();
						intent.putExtra("roitem", item);
						intent.putExtra("objectType", objectType);
						intent.putExtra("mainid", objectid);
						intent.putExtra("iscandelete", canDelete);
						intent.putExtra("mainFunc", funInfo);
						intent.setClass(this, SubROActivity.class);
						startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent();
						intent.putExtra("roitem", item);
						intent.putExtra("objectType", objectType);
						intent.putExtra("mainid", objectid);
						intent.putExtra("mainFunc", funInfo);
						intent.setClass(this, SubROActivity.class);
						startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showEmployee(RelateShowItem item) {
		// 所属员工
		FunInfoVO funinfo = null;
		// Opens the employee list for the relation; onActivityResult calls this again after an add
		// returns 1, so the list shows the new employee.
		if (listf != null) {
			funinfo = listf.get(0);
		}
		Intent intent = new Intent(CFDetailActivity.this, EmployeeListActivity.class);
		intent.putExtra("roitem", item);
		intent.putExtra("objectid", objectid);
		intent.putExtra("funinfo", funinfo);
		startActivityForResult(intent, REQUEST_CODE_SHOW_EMPLOYEE);
	}

	private void addDelButton(WAPanelView detailView) {
	}

	/**
	 * Opens CFDetailChildDetailActivity with one body row's children. The title is chosen at tap
	 * time from objectType: opportunities get the opportunity detail title, receipts get the
	 * record title plus the all-details word, and everything else gets the order line title.
	 */
	class ChildOnClickListener implements OnClickListener {
		ChildOnClickListener(ArrayList<ChildRowVO> list) {
			childlist = list;
		}

		private ArrayList<ChildRowVO> childlist;

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			// The list is sent through the Serializable overload, so every ChildRowVO in it must
			// be serializable at runtime.
			i.putExtra("childlist", childlist);
			if(objectType.equals("4"))
			{
				i.putExtra("titleStr", getString(R.string.opportunityDetail));
			}
			else
			if(objectType.equals("8")){
				i.putExtra("titleStr", titleStr + getString(R.string.detailall));
			}else{
				i.putExtra("titleStr", getString(R.string.agentorder_detail_row));//订单详情
			}
			i.setClass(CFDetailActivity.this, CFDetailChildDetailActivity.class);
			startActivity(i);
		}

	}

	/**
	 * 处理详情新制式
	 * 
	 * @param groupview
	 * @param rowvo
	 * @param cfDetailActivity
	 */
	private void process2RowStyle(WAGroupView groupview, RowVO rowvo, CFDetailActivity cfDetailActivity, int i) {
		// Works like processNewRowStyle but hides the arrow and sets no click action, so style "2"
		// rows are display-only; an empty style again defaults to "2".
		List<String> bodyHeaderData = getListData(rowvo);
		WARow4ItemWithArrowAndLineNumber row = new WARow4ItemWithArrowAndLineNumber(cfDetailActivity);
		row.setGone();
		String style = rowvo.getStyle();
		if (TextUtils.isEmpty(style)){
			style = "2";
		}
		row.setValuesForStyle(Integer.parseInt(style), bodyHeaderData);
		row.setNum((i+1) + ".");
		groupview.addRow(row);
	}

	/**
	 * Fills one header row: item 0 gives the label, and item 1's mode and first value decide the
	 * shown value and the tap behavior. A null item list does nothing; fewer than two items, or an
	 * empty value list, throws. The steps run in a fixed order: long press, captured fields, mode
	 * handling, setValue, probability color, then the reference arrow, which can replace an
	 * earlier tap action.
	 */
	private void processItemType(final NameValueView view, final RowVO row) {
		if (row.getItem() != null) {
			String type = row.getItem().get(1).getMode();
			String value = row.getItem().get(1).getValue().get(0);
			final String message = row.getItem().get(1).getValue().get(0);
			if (message != null && !"".equals(message)) {
				// A long press shows the full value in a dialog, which helps when the text is cut
				// short.
				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(CFDetailActivity.this);
						builder.setMessage(message).show();
						return true;
					}
				});
			}
			String id = "";
			try {
				if (row.getItem().get(1).getId() == null) {
					id = "";
				} else {
					id = row.getItem().get(1).getId();
				}
			} catch (Exception e) {

			}
			/********************** 添加业务对象定制化要求 *********************************/
			if (objectType.equals("5")) {
				// A 19-character time of the form yyyy-MM-dd HH:mm:ss is cut to 16 characters,
				// dropping the seconds; other lengths stay unchanged.
				if (id.equals("planstarttime") || id.equals("planendtime") || id.equals("tstarttime") || id.equals("tendtime")) {
					if (value.length() == 19) {
						value = value.substring(0, 16);
					}
				}
				// These captured fields feed the extras that checkGpsInMap passes to the map
				// screen for actions.
				if (id.equals("creationtime")) {
					actionCreattime = value;
				}
				if (id.equals("owner_user_name")) {
					acitonOwner = value;
				}
				if (id.equals("vname")) {
					actionName = value;
				}
				if (id.equals("vcompany")) {
					actionCompany = value;
				}
			} else if (objectType.equals("2")) {
				if (id.equals("vname")) {
					actionName = value;
				} else if (id.equals("vcompany")) {
					actionCompany = value;
				}
			}
			//客户的微信公众号
			else if(objectType.equals("1")&&id.equals("wechatsubno")){
				if(value != null && !value.equals("")){
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							WxShareUtil.getInstance(getApplication()).openWXAPP();
						}
					});
				}

			}
			// Email, phone and link values are underlined and drawn in rgb(31, 0, 160); tapping
			// sends the shown text to WAActionSendActivity.
			if (type.equals("email")) {
				TextView t = view.getValueView();
				t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				t.setTextColor(Color.rgb(31, 0, 160));
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} else if (type.equals("phone")) {
				TextView t = view.getValueView();
				t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				t.setTextColor(Color.rgb(31, 0, 160));
				view.setOnClickListener(new ItemOnClickListener("CELLPHONE", t));
			} else if (type.equals("link")) {
				TextView t = view.getValueView();
				t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				t.setTextColor(Color.rgb(31, 0, 160));
				view.setOnClickListener(new ItemOnClickListener("WEBADDRESS", t));
			} else if (type.equals("file") || type.equals("filefield")) {
				view.setVisibility(View.VISIBLE);
				if (value != null) {
					// The value has the form count+key, and "+" is escaped because split takes a
					// regular expression. For example, "1+k7" gives count "1" and key "k7"; "0"
					// gets no tap action, and "" gets none either.
					String[] values = value.split("\\+");
					value = values[0];
					if (values.length > 0) {
						if (values.length > 1) {
							attachitemkey = values[1];
						} else {
							attachitemkey = "";
						}

						if (value != null && value.equals("0")) {
							view.setOnClickListener(null);
						} else if (value != null && value.equals("1")) {
							view.setOnClickListener(new AttachListOnClickListener(attachitemkey, type));
						} else {
							if (value != null && !value.equals("")) {
								view.setOnClickListener(new AttachListOnClickListener(attachitemkey, type));
							}
						}
					}
				}
			} else if (type.equals("pic")) {
				// The value has the form fileid+name.ext. For example, "f9+photo.jpg" gives fileid
				// "f9", file name photo.jpg and type "jpg".
				view.setVisibility(View.VISIBLE);
				if (value != null) {
					String fileid = null;
					String pictype = null;
					try {
						String[] values = value.split("\\+");
						fileid = values[0];
						value = values[1];
						if (value != null) {
							pictype = value.substring(value.lastIndexOf(".") + 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// attachmentTemp is a single field, so it holds the name and type of the last
					// pic row processed. The listener takes this row's name and type now and puts
					// them back at click time, for itself and getAttachmentActivity.
					attachmentTemp = new AttachmentVO();
					attachmentTemp.setFilename(value);
					attachmentTemp.setFiletype(pictype);
					if (fileid != null && value != null && !value.equals("")) {
						view.setOnClickListener(new PicAttachOnClickListener(fileid, attachmentTemp));
					}
				}
			} else if (type.equals("email")) {
				TextView t = view.getValueView();
				t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				t.setTextColor(Color.rgb(31, 0, 160));
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} else if (type.equals("percent")) {
				// The percent sign is added before the probability check below, which removes the
				// last character again before parsing.
				value = value + "%";
			} else if (type.equals("redirecturl")) {
				TextView t = view.getValueView();
				t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				t.setTextColor(Color.rgb(31, 0, 160));
				// The row's value is the URL, read again at tap time; the row's url_* parameters
				// become extras for the web view.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 该字段的值为一个url
						String urlValue = row.getItem().get(1).getValue().get(0);
						Intent webIntent = new Intent(CFDetailActivity.this, WAWebViewActivity.class);
						webIntent.putExtra("url", urlValue);

						List<ParamItem> paramItems = row.getItem().get(1).getParamitemlist();
						if (paramItems != null) {
							for (ParamItem paramItem : paramItems) {
								if ("url_cache".equals(paramItem.getId())) { // 是否有缓存
									webIntent.putExtra("url_cache", paramItem.getValue());
								} else if ("url_cookie".equals(paramItem.getId())) { // 是否要带cookies
									webIntent.putExtra("url_cookie", paramItem.getValue());
								} else if ("url_navbar".equals(paramItem.getId())) { // 是否原生nav
									webIntent.putExtra("url_navbar", paramItem.getValue());
								} else if ("url_title".equals(paramItem.getId())) { // 原生的标题
									webIntent.putExtra("url_title", paramItem.getValue());
								} else if ("url_leftbtn".equals(paramItem.getId())) { // 是否要自定义左边按钮的样式
									webIntent.putExtra("url_leftbtn", paramItem.getValue());
								} else if ("url_orientation".equals(paramItem.getId())) { // 支持方向
									webIntent.putExtra("url_orientation", paramItem.getValue());
								}
							}
						}
						startActivity(webIntent);
					}
				});
			}

			// The label is item 0's first value; the shown value includes any change made above,
			// such as a trimmed time or an added "%".
			view.setValue(row.getItem().get(0).getValue().get(0), value);

			try {
				// For the probability field, the last character is removed and the rest parsed:
				// "75%" stays plain, while "50%" or lower turns red. A NumberFormatException is
				// only printed.
				if (id.equals("nprobability")) {
					if (Integer.valueOf(value.substring(0, value.length() - 1)) <= 50) {
						view.setValueColor(Color.RED);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// 显示向右的箭头
			try {
				// When a value has reference parameters, the row opens ReferDetailActivity with
				// the whole row. This replaces any earlier tap action such as dialing, because a
				// view has only one click listener. Opportunities in funnel mode and redirect URLs
				// are excluded.
				if (value != null && !"".equals(value) && row.getItem().get(1).getParamitemlist() != null && row.getItem().get(1).getParamitemlist().size() > 0
						&& !(objectType.equals("4") && isFunl) && !type.equals("redirecturl")) {

					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent i = new Intent();
							i.putExtra("row", row);
							i.putExtra("objectType", objectType);
							i.putExtra("objectName", objName);
							i.setClass(CFDetailActivity.this, ReferDetailActivity.class);
							startActivity(i);
						}
					});
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Body-row variant of processItemType: item 1's mode, or item 0's when that is empty, picks
	 * the behavior. There is no underline styling, no captured fields and no reference arrow. A
	 * null list does nothing; fewer than two items throws, which its callers catch.
	 */
	private void processItemTypeB(final NameValueView view, List<ItemVO> listItem) {

		if (listItem != null) {
			String type0 = listItem.get(0).getMode();
			String type = listItem.get(1).getMode();
			if (type == null || type.equals("")) {
				type = type0;
			}

			String value = listItem.get(1).getValue().get(0);
			final String message = listItem.get(1).getValue().get(0);
			if (message != null && !"".equals(message)) {
				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(CFDetailActivity.this);
						builder.setMessage(message).show();
						return true;
					}
				});
			}
			if (type.equals("email")) {
				TextView t = view.getValueView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} else if (type.equals("phone")) {
				TextView t = view.getValueView();
				view.setOnClickListener(new ItemOnClickListener("CELLPHONE", t));
			} else if (type.equals("link")) {
				TextView t = view.getValueView();
				view.setOnClickListener(new ItemOnClickListener("WEBADDRESS", t));
			} else if (type.equals("file") || type.equals("filefield")) {
				view.setVisibility(View.VISIBLE);
				if (value != null) {
					String[] values = value.split("\\+");
					value = values[0];
					// A file value gets a tap action only when it has a key part; "1+k7" opens the
					// list for k7, while a bare "1" does nothing.
					if (values.length > 1) {
						attachitemkey = values[1];
						if (value != null && value.equals("1")) {
							view.setOnClickListener(new AttachListOnClickListener(attachitemkey, type));
						} else {
							view.setOnClickListener(new AttachListOnClickListener(attachitemkey, type));
						}

					}
				}
			} else if (type.equals("pic")) {
				view.setVisibility(View.VISIBLE);
				if (value != null) {
					String fileid = null;
					String pictype = null;
					try {
						String[] values = value.split("\\+");
						fileid = values[0];
						value = values[1];
						if (value != null) {
							pictype = value.substring(value.lastIndexOf(".") + 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					attachmentTemp = new AttachmentVO();
					attachmentTemp.setFilename(value);
					attachmentTemp.setFiletype(pictype);
					if (fileid != null && value != null && !value.equals("")) {
						view.setOnClickListener(new PicAttachOnClickListener(fileid, attachmentTemp));
					}
				}
			} else if (type.equals("email")) {
				TextView t = view.getValueView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} else if (type.equals("percent")) {
				value = value + "%";
			}

			view.setValue(listItem.get(0).getValue().get(0), value);
		}
	}

	private long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();

		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * Reads the value view's text at tap time, so it acts on what is displayed. Empty text does
	 * nothing; otherwise the type picks the extra key "html", "mail" or "phone" for
	 * WAActionSendActivity.
	 */
	class ItemOnClickListener implements OnClickListener {
		private String type;
		private TextView t;

		public ItemOnClickListener(String type, TextView t) {
			this.type = type;
			this.t = t;
		}

		@Override
		public void onClick(View v) {
			start();
		}

		private void start() {
			Intent i = new Intent();
			i.putExtra("type", type);
			String url = (String) t.getText();
			if (url != null && !url.equals("")) {
				if (type.equals("WEBADDRESS")) {
					i.putExtra("html", url);
					i.setClass(CFDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				} else if (type.equals("MAIL")) {
					i.putExtra("mail", url);
					i.setClass(CFDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				} else if (type.equals("CELLPHONE")) {
					i.putExtra("phone", url);
					i.setClass(CFDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				}
			}
		}
	}

	/**
	 * Opens AttachmentListActivity for this record, filtered by the item key and mode captured
	 * when the listener was built.
	 */
	class AttachListOnClickListener implements OnClickListener {
		String attachkey = "";
		String filetype = "";

		public AttachListOnClickListener(String attachitemkey, String filetype) {
			attachkey = attachitemkey;
			this.filetype = filetype;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("billid", objectid);
			i.putExtra("attachitemkey", attachkey);
			i.putExtra("type", filetype);
			// 单据code
			i.putExtra("objectCode", listf.get(0).getFuncode());

			// 主对象的functioninfolist
			i.putExtra("funinfo", listf.get(0));
			i.putExtra("objectType", objectType);
			i.putExtra("objectName", objName);
			i.setClass(CFDetailActivity.this, AttachmentListActivity.class);
			startActivity(i);
		}
	}

	class AttachOnClickListener implements OnClickListener {
		String attachkey = "";
		String filetype = "";

		public AttachOnClickListener(String attachitemkey, String filetype) {
			attachkey = attachitemkey;
			this.filetype = filetype;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("billid", objectid);
			i.putExtra("attachitemkey", attachkey);
			i.putExtra("type", filetype);
			// 单据code
			i.putExtra("objectCode", listf.get(0).getFuncode());
			// 主对象的functioninfolist
			i.putExtra("funinfo", listf.get(0));
			i.putExtra("objectType", objectType);
			i.putExtra("objectName", objName);
			i.setClass(CFDetailActivity.this, AttachmentListActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Opens one picture. A cached copy from AttchmentUtils opens at once; otherwise a download
	 * starts with the blocking dialog, and getAttachmentActivity later writes the file and opens
	 * it using attachmentTemp.
	 */
	class PicAttachOnClickListener implements OnClickListener {
		String fileid = "";
		AttachmentVO attachment;

		public PicAttachOnClickListener(String fileid, AttachmentVO attachment) {
			this.fileid = fileid;
			this.attachment = attachment;
		}

		@Override
		public void onClick(View v) {
			attachmentTemp = attachment;

			File attchmentFile = AttchmentUtils.getAttchment(CFDetailActivity.this, fileid);

			if (attchmentFile == null) {
				progressDlg.show();
				CFAttachProvider attachProvider = new CFAttachProvider(CFDetailActivity.this, handler);
				attachProvider.getCFAttachment(fileid, "1", "pic");
			} else {
				startActivity(OnAttachmentOpenedActions.getAttachmentIntent(attchmentFile, attachmentTemp.getFiletype()));
			}
		}
	}

	/**
	 * Shows the no-data panel in place of the scroll view.
	 */
	protected void showNoDataView() {
		noDataView.setVisibility(View.VISIBLE);
		scrollview.setVisibility(View.GONE);
	}

	/**
	 * After an employee add returns 1, the employee list is shown again. After the camera (request
	 * 3), an existing photo is compressed, size-checked and uploaded. Independently of the
	 * request, a result of RESULT_OK or 1 reloads the detail and sets isneedrefresh, so leaving
	 * the screen rebuilds the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ADD_EMPLOYEE) {
			if (resultCode == 1) {
				// 重新访问员工
				showEmployee(employeeTempItem);
			}
		} else if (requestCode == 3) {
			// 拍照后返回
			int width = getWindowManager().getDefaultDisplay().getWidth();
			// The photo is found through the path saved by handleCamera; if the camera wrote
			// nothing, the file is missing and no upload happens.
			File file = new File(filePath + fileName);
			FileOutputStream fos;
			if (file.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				// 压缩文件
				byte[] filecontent = Base64.decode(PicCompressUtil.getCompressBitmap(filePath + fileName, fileName, width), Base64.DEFAULT);

				// 删除上一次写入的数据
				file.delete();
				// The compressed image is decoded from Base64 and written under the original name
				// after the original is deleted. file and file1 name the same path, so the upload
				// below sends the smaller image. A failed write uploads nothing.
				File file1 = new File(filePath + fileName);
				try {
					fos = new FileOutputStream(file1);
					try {
						fos.write(filecontent, 0, filecontent.length);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (IOException e) {

					e.printStackTrace();
					toastMsg(R.string.photo_save_error);
					return;
				}

				// The limit is 2 * 1024 * 1024 = 2,097,152 bytes, measured after compression; a
				// larger file only shows a toast.
				if (file1.length() > 2 * 1024 * 1024) {
					toastMsg(R.string.file_over_size);
					return;
				}
				progressDlg.show();
				AddFileFromCameraProvider cp = new AddFileFromCameraProvider(CFDetailActivity.this, handler);
				try {
					// file and file1 point to the same path, so the compressed image is what gets
					// posted, together with the organization, GPS info and client id.
					cp.postFile(objectid, Constants.getOrgId(CFDetailActivity.this), getGpsInfo(), file, clientId);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This switch runs for every request, including the camera: a camera result of RESULT_OK
		// (-1) also reloads the detail.
		switch (resultCode) {
		case Activity.RESULT_OK:
		case 1:
			progressDlg.show();
			CFDetailProvider cfDetailP = new CFDetailProvider(this, handler, actionType, objectType);
			cfDetailP.getCFDetail(objectid, listf, isFunl);
			isneedrefresh = true;
			break;
		}
	}

	/**
	 * Opens the business unit picker; a result of RESULT_OK or 1 reloads the detail.
	 */
	protected void chooseBusinessUnit() {
		Intent intent = new Intent(CFDetailActivity.this, AddRelateUnitActivity.class);
		intent.putExtra("objectid", objectid);
		intent.putExtra("funinfo", listf.get(0));
		startActivityForResult(intent, REQUEST_CODE_ADD_BUSINESSUNIT);
	}

	/**
	 * 选择员工
	 */
	private void chooseRenyuan() {
		// Opens the person picker with type "2" fixed, for records whose employee add skips the
		// type choice.
		Intent intent = new Intent(CFDetailActivity.this, ChoosePersonActivity.class);
		intent.putExtra("objectid", objectid);
		intent.putExtra("funinfo", listf.get(0));
		int requestCode = REQUEST_CODE_ADD_EMPLOYEE;
		intent.putExtra("type", "2");
		startActivityForResult(intent, requestCode);
	}

	private void chooseRenyuanType() {
		// Single-choice dialog that preselects the second entry. Any pick closes it at once and
		// opens the person picker: index 0 sends type "1", index 1 sends type "2".
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(R.array.new_yuangong_type, 1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(CFDetailActivity.this, ChoosePersonActivity.class);
				intent.putExtra("objectid", objectid);
				intent.putExtra("funinfo", listf.get(0));
				int requestCode = REQUEST_CODE_ADD_EMPLOYEE;
				switch (which) {
				case 0:
					intent.putExtra("type", "1");
					break;
				case 1:
					intent.putExtra("type", "2");
					break;
				}
				startActivityForResult(intent, requestCode);
			}
		});
		builder.show();
	}

	/**
	 * Handles only the first back event, ignoring repeats, with the same list-relaunch step as the
	 * title back button. It returns false for every key, so other keys pass on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (event.getRepeatCount() != 0){
				return false;
			}
			if (isneedrefresh) {
				Intent intent = new Intent();
				intent.putExtra("funInfo", listf.get(0));
				intent.putExtra("id", objectid);
				intent.putExtra("actiontype", getActionType(objectType));
				intent.putExtra("objectType", objectType);
				intent.putExtra("title", titleStr);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, MajorObjectListActivity.class);
				startActivity(intent);
			}
			this.finish();
		}
		return false;
	}

	private void handleCamera() {

		// Needs mounted external storage. The camera writes to a timestamped file in the myImage
		// folder through EXTRA_OUTPUT, and filePath and fileName are saved for the request 3
		// handling in onActivityResult.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory() + "/myImage/";
			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fileName = createFileName();
			File file = new File(dir, fileName);
			Uri r = Uri.fromFile(file);
			// 横向拍照
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, r);
			startActivityForResult(intent, 3);
		} else {
			toastMsg(R.string.noSDCard);
		}
	}

	/**
	 * 创建文件命
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String createFileName() {
		// The name is a 14-digit timestamp to the second plus ".jpg"; two calls within the same
		// second give the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = dateFormat.format(date);
		return fileName + ".jpg";
	}

	/** Called when the user presses the attachment button */
	private void handlePickAttachment() {
		// Opens the file picker for this record with request code 102; a result of RESULT_OK or 1
		// reloads the detail.
		Intent i = new Intent(this, WAFileSelectActivity.class);
		ArrayList<String> extensions = new ArrayList<String>();

		i.putExtra("objectId", objectid);

		startActivityForResult(i, REQUEST_CODE_ADD_ATTACHMENT);
	}

}
