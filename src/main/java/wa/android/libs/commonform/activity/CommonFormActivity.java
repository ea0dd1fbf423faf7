/*
 * Base activity for a template-driven entry form. updateUI builds the form from templateVO, then
 * collects header refer fields that have a default key and related fields, and sends them to
 * BReferRelatedProvider in one batch. updateReferTo writes the returned related values back into
 * the header groups or into one body line, depending on isheader and bodyLineView, which
 * getBReferRelated stores. Field edits are sent to SubmitFomulaProvider for formula recalculation.
 * A successful submit merges the chosen refer entries into a history kept in SharedPreferences.
 * onActivityResult routes results from the child screen, address pickers and refer pickers.
 * initViews must run before updateUI or any request, because those use the views and the progress
 * dialog it creates.
 */
package wa.android.libs.commonform.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.Base64;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.CommonFormLayout;
import wa.android.libs.commonform.ElementViewFactory;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.action.view.CFReferToView;
import wa.android.libs.commonform.data.AddressVO;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.BatchRelatedValue;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.FomulaItem;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ReferGroupListVO;
import wa.android.libs.commonform.data.ReferGroupVO;
import wa.android.libs.commonform.data.ReferToItemVO;
import wa.android.libs.commonform.data.RelateFilterVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.data.RelatedItemVO;
import wa.android.libs.commonform.data.RelatedStructVO;
import wa.android.libs.commonform.data.RelatedValueListVO;
import wa.android.libs.commonform.data.RelatedValueVO;
import wa.android.libs.commonform.data.ResComputeList;
import wa.android.libs.commonform.data.ResFomulaVO;
import wa.android.libs.commonform.data.SubmitFomulaVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.dataprovider.AddressProvider;
import wa.android.libs.commonform.dataprovider.BReferRelatedProvider;
import wa.android.libs.commonform.dataprovider.SubmitFomulaProvider;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.CFActionView;
import wa.android.libs.commonform.view.CFAddressView;
import wa.android.libs.commonform.view.SubmitFomulaInterface;
import wa.android.libs.commonform.view.refer.CFReferView;
import wa.android.libs.commonform.view.refer.ReferValuesActivity;

/**
 * Subclasses supply the four abstract action-name setters. initViews calls them before it inflates
 * the layout, so the static action names are set before any provider is built.
 */
public abstract class CommonFormActivity extends CommitBaseActivity implements SubmitFomulaInterface {
	
	/**
	 * Intent extra key under which clickToChilds passes funInfo to the child screen.
	 */
	public static final String EXTRA_FUNCINFO_SER = "funcinfo";
	public static final String EXTRA_RL_FUNCINFO_SER = "rl_funcinfo";
	/**
	 * Handed to every data provider this class creates: batch refer, formula submit and address.
	 */
	protected Handler handler;
	/**
	 * Created in initViews. getBReferRelated, handleMultiChange and getAddress call show() on it
	 * without a null check, so they need initViews to have run first.
	 */
	protected ProgressDialog progressDlg;
	protected Button submitButton = null;
	protected TextView backButton = null;
	protected CommonFormLayout commonForm = null;
	protected ScrollView dataview;
	/**
	 * Static, so every instance of every subclass shares it. setmCompomentId fills it, and it is
	 * passed as the component id to each provider and to ReferValuesActivity.
	 */
	public static String mCompomentId;
	protected String objectid;
	/**
	 * Static action name that setmGetReferValues resets to its default in initViews. Subclasses
	 * can override that setter to change it.
	 */
	public static String mGetReferValues = "getReferValues";
	/**
	 * Static; null until setmGetReferValuesWithFilter runs in initViews, and set back to null by
	 * finish.
	 */
	public static String mGetReferValuesWithFilter = null;
	/**
	 * Static action name used by BReferRelatedProvider; the subclass sets it in setmBRVActiontype.
	 */
	public static String mBRVActiontype = "getBatchReferRelatedValues";
	/**
	 * Static action name passed to SubmitFomulaProvider in handleMultiChange.
	 */
	public static String mSubmitActiontype = "submitFomula";
	/**
	 * Static action name passed to AddressProvider.getLowerLevelAddressReferTo in getAddress.
	 */
	public static String AddressActiontype = "getLowerLevelAddressReferTo";
	/**
	 * Sent as the first argument of each formula submission. It keeps "-1" unless setObjectType
	 * changes it.
	 */
	protected String objectType = "-1";
	protected boolean isedit;
	protected TextView title;
	/** 模板VO **/
	protected TemplateVO templateVO = null;
	/** 是否有子 **/
	protected boolean ishavesub = false;
	/**
	 * Stored by getBReferRelated and read when the reply arrives. true routes related values to
	 * all header groups; false routes them to bodyLineView only. Each request overwrites it.
	 */
	protected boolean isheader;
	/**
	 * The body line that the latest getBReferRelated call targeted. addValueToReferRelatedB writes
	 * into it.
	 */
	protected CommonFormGroupView bodyLineView;
	protected FunInfoVO funInfo;
	protected FunInfoVO rl_funInfo;
	private LinearLayout nodataview;
	
	public int addrLevel = 0;
	public String cityContextid;
	public String regionContextid;
	public String provinceContextid;
	public String contryid = "";
	/**
	 * Copied onto commonForm in updateUI before the form content is built.
	 */
	public boolean hasAddButton=true;
	protected GpsInfoVO manualGpsInfo = new GpsInfoVO();
	/**
	 * @Description: 是否特殊模板
	 */
	protected boolean isSpecialIdit = false;

	
	/**
	 * Only delegates to the parent. Layout setup is in initViews, which this method does not call.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Needs commonForm from initViews. With no template only the no-data panel is shown, and no
	 * refer request is made.
	 */
	public void updateUI() {
		
		if (templateVO == null) {
			showNODataView();
		} else {
			// The edit mode, sub-form and add-button flags are copied before initContent is called
			// to build the views.
			commonForm.setEdit(isedit);
			commonForm.ishavesub = ishavesub;
			commonForm.hasAddButton=hasAddButton;
		    commonForm.initContent(templateVO, new ElementViewFactory(this));
		    
		    List<ReferToItemVO> referToItemList=new ArrayList<ReferToItemVO>();
		    
			List<ElementGroupVO4Header> listHeaderGroup = templateVO.getHeaderList();
			// The header-bound group is scanned first, and its matches go into the same list as
			// the header groups' matches.
			ElementGroupVO4Header headerbound = templateVO.getHeaderbound();
			if (headerbound != null) {
				List<ElementDataVO> elements = headerbound.getElements();
				setReferRelated(elements, referToItemList);
			}
			// Even with no header groups, matches found in the header-bound group are still
			// requested before returning.
			if (listHeaderGroup == null || listHeaderGroup.size() == 0) {
				
				if(referToItemList.size()>0){
					getBReferRelated(null, true, referToItemList, null);
				}
				return;
			}
			
			for (ElementGroupVO4Header header : listHeaderGroup) {
				if (header != null) {
					List<ElementDataVO> elementList = header.getElements();
					setReferRelated(elementList, referToItemList);
				}
			}
			// All matching fields from every header group go out in a single batch request.
			// Nothing is sent when none matched.
			if(referToItemList.size()>0){
				getBReferRelated(null, true, referToItemList, null);
			}
		}
	}

	/**
	 * The abstract setters run first so the static action names are set. The layout must then
	 * contain every view id looked up below.
	 */
	public void initViews() {
		setmBRVActiontype();
		setmCompomentId();
		setmSubmitActiontype();
		setAddressActiontype();
		setmGetReferValues();
		setmGetReferValuesWithFilter();
		setContentView(R.layout.cf_activity_common_form);
		progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(this.getResources().getString(R.string.Loading));
        // The dialog is modal and spins without a set duration, so the user waits until a request
        // handler dismisses it.
        progressDlg.setCancelable(false);
        progressDlg.setIndeterminate(true);
        commonForm = (CommonFormLayout)findViewById(R.id.cf_main);
        title=(TextView)findViewById(R.id.addtitle);
        title.setText(R.string.newAction);
        submitButton = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
    	backButton = (TextView)findViewById(R.id.addback);
    	nodataview = (LinearLayout)findViewById(R.id.nodataPanel);
    	dataview = (ScrollView)findViewById(R.id.dataPanel);
        
        // android.R.id.content is the frame holding the activity's content. Its height shrinks
        // when the soft keyboard takes screen space.
        final View activityRootView = findViewById(android.R.id.content);

        // 软键盘收起时清除焦点
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
        	 @Override
        	 public void onGlobalLayout() {
        		 // Example: root height 1920 and content height 1850 give 70, which is at most
        		 // 100, so the focused field loses focus. A gap of 700 leaves the focus as it is.
        		 if ( activityRootView.getRootView().getHeight() - activityRootView.getHeight() <= 100 )
        		 {
        			 View focusView =getCurrentFocus();
        			 if (focusView != null)
        			 {
        				 focusView.clearFocus();
        			 }
        		 }
        	 }
        });
	}

    /**
     * Each abstract setter must assign its matching static action name: mBRVActiontype,
     * mCompomentId, mSubmitActiontype and AddressActiontype.
     */
    public abstract void setmBRVActiontype() ;
    public abstract void setmCompomentId() ;
    public abstract void setmSubmitActiontype();
    public abstract void setAddressActiontype();
    
    
    /**
     * Default refer-values action name. A subclass may override this to use another one.
     */
    protected void setmGetReferValues() {
    	mGetReferValues = "getReferValues";
    }
    
    /**
     * Turns on the filtered refer action name. finish clears it again.
     */
    protected void setmGetReferValuesWithFilter() {
    	mGetReferValuesWithFilter = "getReferValuesWithFilters";
    }

	/**
	 * Shows the progress dialog only. Unlike the request methods, it checks that the dialog exists
	 * first.
	 */
	protected void initData() {
		if (progressDlg != null)
            progressDlg.show();
	}

	/**
	 * Swaps the scrolling form panel for the no-data panel. Both come from initViews.
	 */
	protected void showNODataView() {
		dataview.setVisibility(View.GONE);
		nodataview.setVisibility(View.VISIBLE);
	}

	// 循环模板数据，找参考类型字段。如果有，保存，作刷新参照其他参照用
	private void setReferRelated(List<ElementDataVO> elementList,List<ReferToItemVO> referlist) {
		// An element qualifies only if its item type is "refertype", its default refer PK is
		// non-null and non-empty, and it has at least one related item. Each match adds one
		// ReferToItemVO carrying its key, refer target, default PK and all related path strings in
		// order. A null element list adds nothing.
		if(elementList != null){
			for (ElementDataVO ele : elementList) {
				if (ele.getItemType() != null
						&& ele.getItemType().equals("refertype")
						&& ele.getDefaultReferPK() != null
						&& !ele.getDefaultReferPK().equals("")) {
					List<RelatedItemVO> relatedItemList = ele
							.getRelatedItemList();
					if (relatedItemList != null && relatedItemList.size() > 0) {
						ReferToItemVO referToItem = new ReferToItemVO();
						referToItem.setItemkey(ele.getItemKey());
						referToItem.setReferto(ele.getReferTo());
						referToItem.setPkvalue(ele.getDefaultReferPK());
						List<String> list = new ArrayList<String>();
						for (RelatedItemVO related : relatedItemList) {
							list.add(related.getRelatedPathString());
						}
						referToItem.setRelatedpathlist(list);
						referlist.add(referToItem);
					}
				}
			}
		}
	}

	// 提交成功，保存参照历史
	protected void saveSucess(Map<?, ?> map) {
		// The result map is not read. Submission success only triggers saving the refer history.
		saveReferHistry();
	}

	public void deleteLine(RelativeLayout layoutBody,
			CommonFormGroupView bodyGroupView, BodyLineVO bodyVO) {
		// beforDeleteLine is called on the group before the form removes the line.
		commonForm.beforDeleteLine(bodyGroupView);
		commonForm.deleteLine(layoutBody, bodyGroupView, bodyVO);
	}

	/**
	 * The whole sequence sits in a catch that discards any exception. If computing the results or
	 * reading the focused child throws, the later steps are skipped without notice.
	 */
	public void updateCell(Map<?, ?> map) {
		try {
			updateTemplateVO(map);
			commonForm.getFocusedChild().clearFocus();
			// Hides the soft keyboard using the form's window token, after the recomputed values
			// are applied.
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	protected void updateTemplateVO(Map<?, ?> map) {
		// Expects the provider's map to hold a ResComputeList under "resComputeList". The cast
		// throws for any other type.
		ResComputeList resComputeList = (ResComputeList) map.get("resComputeList");
		commonForm.resCompute(resComputeList);
	}

	public void alertNull(String itemName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message is the item name followed directly by the cf_cannotnull string. The OK
		// button only dismisses the dialog.
		builder.setMessage(itemName + this.getString(R.string.cf_cannotnull));
		builder.setPositiveButton(getString(R.string.cf_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * isheader and bodyLineView are stored before the request so updateReferTo knows where to put
	 * the reply. If referToItem has at least one related path it is sent alone and refers is
	 * ignored. Otherwise refers is sent, as when updateUI passes null.
	 */
	public void getBReferRelated(ReferToItemVO referToItem, boolean isheader, 
				List<ReferToItemVO> refers, CommonFormGroupView bodyLineView) {
		this.isheader = isheader;
		this.bodyLineView = bodyLineView;
		progressDlg.show();
		BReferRelatedProvider provider = new BReferRelatedProvider(
				CommonFormActivity.this, mCompomentId, mBRVActiontype, handler);
		if (referToItem != null
				&& referToItem.getRelatedpathlist() != null
				&& referToItem.getRelatedpathlist().size() > 0) {
			List<ReferToItemVO> referToItemList = new ArrayList<ReferToItemVO>();
			referToItemList.add(referToItem);
			provider.getBatchReferRelatedValues(referToItemList);
		} else {
			provider.getBatchReferRelatedValues(refers);
		}
	}

	/**
	 * Reads the BatchRelatedValue under "batchrelatedvalue". With isheader true, each returned
	 * entry is applied to the header-bound group and then to every header group. With isheader
	 * false, it is applied only to the remembered body line.
	 */
	public void updateReferTo(Map<?, ?> map) {
		BatchRelatedValue data = (BatchRelatedValue) map.get("batchrelatedvalue");
		if(data != null){
			List<RelatedValueListVO> referToList = data.getList();
			if(referToList != null){
				for (int j = 0; j < referToList.size(); j++) {
					RelatedValueListVO referto = referToList.get(j);
					if (isheader) {

						// 表头
						CommonFormGroupView headerBoundGroupView = commonForm.getHeaderBoundGroupView();
						if (headerBoundGroupView != null) {
							referChange(referto, headerBoundGroupView);
						}
						List<CommonFormGroupView> listgroup = commonForm.getHeaderGroupList();
						for (CommonFormGroupView group : listgroup) {
							referChange(referto, group);
						}
					} else {
						referChange(referto, bodyLineView);
					}
				}
			}
		}
	}

	private void referChange(RelatedValueListVO referto,
			CommonFormGroupView group) {
		// Only CFReferView and CFReferToView children whose item key equals the returned key take
		// part. Both kinds are handled the same way, and their current value id is passed on as
		// upid.
		String itemkey = referto.getItemkey();
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view instanceof CFReferView) {
				String itemkeyview = ((CFReferView) view).getItemKey();
				String upid = ((CFReferView) view).getValueid();
				if (itemkey != null && itemkeyview != null
						&& itemkeyview.equals(itemkey)) {
					List<RelatedItemVO> listrelated = ((CFReferView) view)
							.getRelatedItemList();
					List<RelatedValueVO> newListrelated = referto
							.getRelatedvaluelist();
					comparepath(listrelated, newListrelated, upid);
				}
			} else if (view instanceof CFReferToView) {
				// 根据子类型去相应类取得itemkey,upid等相关信息。
				String itemkeyview = ((CFReferToView) view).getItemKey();
				String upid = ((CFReferToView) view).getValueid();
				if (itemkey != null && itemkeyview != null
						&& itemkeyview.equals(itemkey)) {
					List<RelatedItemVO> listrelated = ((CFReferToView) view)
							.getRelatedItemList();
					List<RelatedValueVO> newListrelated = referto
							.getRelatedvaluelist();
					comparepath(listrelated, newListrelated, upid);
				}
			}
		}
	}
	
	/**
	 * For each returned related value, every related item with an equal path string has its target
	 * field filled. Example: a returned path "a.b" matching an item whose related key is "price"
	 * writes into the field "price". Entries with a null path are skipped. A null list on either
	 * side does nothing.
	 */
	private void comparepath(List<RelatedItemVO> listrelated,List<RelatedValueVO> newListrelated,String upid) {
		if (listrelated == null || newListrelated == null) {
			return;
		}
		for (RelatedValueVO relatenew : newListrelated) {
			String newPath = relatenew.getRelatedpath();
			if (newPath != null) {
				for (RelatedItemVO item : listrelated) {
					if (item.getRelatedPathString() != null && newPath.equals(item
											.getRelatedPathString())) {
								if (isheader) {
									// 比较完毕添加到参照的关联字段
									addValueToReferRelated(item.getRelatedItemKey(), relatenew, upid);
								} else {
									addValueToReferRelatedB(item.getRelatedItemKey(), relatenew, upid);
								}
							}
				}
			}
		}
	}
	
	// 表头
	private void addValueToReferRelated(String itemkey, RelatedValueVO value,
			String upid) {
		// Writes into the first matching-key view in the header-bound group and in each header
		// group, because a header field can sit in any of them.
		if (itemkey != null && value != null) {
			CommonFormGroupView headerBoundGroupView = commonForm
					.getHeaderBoundGroupView();
			if (headerBoundGroupView != null) {
				addValueToReferGroup(itemkey, value, upid,
						headerBoundGroupView);
			}
			List<CommonFormGroupView> listgroup = commonForm
					.getHeaderGroupList();
			for (CommonFormGroupView group : listgroup) {
				addValueToReferGroup(itemkey, value, upid, group);
			}
		}
	}

	//表头
	private void addValueToReferGroup(String itemkey, RelatedValueVO value,
			String upid, CommonFormGroupView group) {
		// A matching CFReferView takes the first related struct's real and shown values when
		// structs exist. Otherwise it takes upid and the plain related value. Every other form
		// view gets the related value as its shown value, and upid is recorded as well.
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view instanceof AbsCommonFormView) {
				String key = ((AbsCommonFormView) view).getItemKey();
				if (itemkey.equals(key)) {
					if (view instanceof CFReferView) {
						if (value.getRelatedStruct() != null
								&& value.getRelatedStruct().size() > 0) {
							String pk = ((RelatedStructVO) value.getRelatedStruct().get(0))
									.getRealvalue();
							String valueString = ((RelatedStructVO) value.getRelatedStruct()
									.get(0)).getShowvalue();
							((CFReferView) view).setDefaultValue(pk,
									valueString);
						} else {
							((CFReferView) view).setDefaultValue(upid,
									value.getRelatedvalue());
						}
					} else {
						((AbsCommonFormView) view).setDefaultValue(key,
								value.getRelatedvalue());
						((AbsCommonFormView) view).setUpid(upid);
					}
				}
			}
		}
	}
	
	// 表体
	private void addValueToReferRelatedB(String itemkey, RelatedValueVO value,String upid) {
		// Same value rules as addValueToReferGroup, but applied only to bodyLineView, which the
		// latest getBReferRelated call set.
		if (itemkey != null && value != null) {
			for (int u = 0; u < bodyLineView.getChildCount(); u++) {
				View view = bodyLineView.getChildAt(u);
				if (view instanceof AbsCommonFormView) {
					String key = ((AbsCommonFormView) view).getItemKey();
					if (itemkey.equals(key)) {
						if (view instanceof CFReferView) {
							if (value.getRelatedStruct() != null && value.getRelatedStruct().size() > 0) {
								String pk = ((RelatedStructVO) value.getRelatedStruct().get(0)).getRealvalue();
								String valueString = ((RelatedStructVO) value.getRelatedStruct().get(0)).getShowvalue();
								((CFReferView) view).setDefaultValue(pk,valueString);
							} else {
								((CFReferView) view).setDefaultValue(upid,value.getRelatedvalue());
							}
						} else {
							((AbsCommonFormView) view).setDefaultValue(key,value.getRelatedvalue());
							((AbsCommonFormView) view).setUpid(upid);
						}
					}
				}
			}
		}
	}

	/**
	 * For each refer group, the current selections are merged with the stored history. The
	 * resulting list is Java-serialized, Base64-encoded and stored under the group name in the
	 * preferences file named by getKey("histrymaterial"). commit writes synchronously. An
	 * IOException skips only that group.
	 */
	private void saveReferHistry() {
		ReferGroupListVO referGroupList = commonForm.getReferGroupList();
		List<ReferGroupVO> listgroup = referGroupList.getListgroup();
		for (ReferGroupVO group : listgroup) {
			ObjectOutputStream oos;
			try {
				// A null result skips the write, so that group's stored history stays as it was.
				List<ArchiveVO> list = getSavedReferHistry(
						group.getGroupname(), group.getReferlist());
				if (list != null) {
					SharedPreferences mSharedPreferences = getSharedPreferences(
							getKey("histrymaterial"), Context.MODE_PRIVATE);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					oos = new ObjectOutputStream(baos);
					oos.writeObject(list);
					String historyBase64 = Base64.encodeBase64(baos.toByteArray());
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString(group.getGroupname(), historyBase64);
					editor.commit();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 弹出子界面
	public void clickToChilds(int num) {
		// Sends the template, the current body and head lines, the index num and funInfo. The
		// edited lines come back under the same keys and are handled in the REQUEST_CHILD branch
		// of onActivityResult.
		Intent i = new Intent();
		i.setClass(this, CommonFormChildActivity.class);
		i.putExtra("cf_tem", templateVO);
		i.putExtra("cf_body", commonForm.getBodyLineList());
		i.putExtra("cf_head", commonForm.getHeadLineList());
		i.putExtra("cf_num", num);
		i.putExtra(EXTRA_FUNCINFO_SER, funInfo);
		startActivityForResult(i, REQUEST_CHILD);
	}

	// 提交的时候获得选中参照（Groupname相同的list合并）
	@SuppressWarnings("unchecked")
	private List<ArchiveVO> getSavedReferHistry(String groupname,
			List<ArchiveVO> list) {
		// Current selections come first. Stored entries follow, each only if no equal entry is
		// already present. Example: 3 current and 60 distinct stored entries give a list of 50,
		// because the loop stops once the size reaches 50.
		List<ArchiveVO> referlist = null;
		List<ArchiveVO> refers = null;
		try {
			SharedPreferences mSharedPreferences = getSharedPreferences(
					getKey("histrymaterial"), Context.MODE_PRIVATE);
			String historyBase64 = mSharedPreferences.getString(groupname, "");
			// No stored string, or an empty one, leaves refers null, so only the current
			// selections are returned.
			if (historyBase64 != null && !"".equals(historyBase64)) {
				byte[] base64Bytes = Base64.decodeBase64(historyBase64
						.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				refers = (List<ArchiveVO>) ois.readObject();
			}
			referlist = new ArrayList<ArchiveVO>();
			referlist.addAll(list);// 当前保存
			if (refers != null) {
				for (ArchiveVO p : refers) { // 追加历史，最多50条
					if (!referlist.contains(p)) {
						referlist.add(p);
					}
					if (referlist.size() == 50)
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Undecodable history: the current selections replace it.
			referlist = new ArrayList<ArchiveVO>(list);
		}
		return referlist;
	}

	/**
	 * Fixed request codes for the child screens. Any other code reaching onActivityResult is read
	 * as the id of the view that launched a picker, as getCommonRefer does with referView.getId().
	 */
	protected static final int REQUEST_CHILD = 32767;
	protected static final int REQUEST_ADD_CHILDS = 65534;

	// 参照和子界面返回，再设置
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The child screen returns edited copies. Their values are copied into the live head and
		// body lines by position, and then the whole form is redrawn.
		if (requestCode == REQUEST_CHILD) {
			ArrayList<BodyLineVO> bl = (ArrayList<BodyLineVO>) data.getSerializableExtra("cf_body");
			ArrayList<BodyLineVO> hl = (ArrayList<BodyLineVO>) data.getSerializableExtra("cf_head");
			ArrayList<BodyLineVO> bodyLineList = commonForm.getBodyLineList();
			ArrayList<BodyLineVO> headLineList = commonForm.getHeadLineList();
			transData(hl, headLineList);
			transData(bl, bodyLineList);
			commonForm.refreshAll();
		} else if (requestCode == REQUEST_ADD_CHILDS) {
			// Cancelled add-child results are ignored.
			if (resultCode == RESULT_OK) {
				// Only a RESULT_OK add-child result reaches the addChildReturn hook.
				addChildReturn(data);
			}
		} else {
			// Any exception in this branch, such as a missing view or extra, is printed and
			// otherwise ignored.
			try {
				View view = findViewById(requestCode);
				if (view instanceof TextView) {
					AddressVO refer = (AddressVO) data.getSerializableExtra("address");
					String name = refer.getName();
					String hint = (String) ((TextView) view).getHint();
					// Address fields use consecutive view ids. Example: a country pick clears the
					// three text fields at requestCode+1 to +3, then passes the result with level
					// 6 to the CFAddressView at requestCode+4. A province pick clears two fields
					// and uses +3 with 1. A city pick clears one and uses +2 with 2. Any other
					// hint uses +1 with 3.
					if (hint.equals(this.getString(R.string.cf_country))) {
						TextView state = (TextView) findViewById(requestCode + 1);
						state.setText("");
						TextView city = (TextView) findViewById(requestCode + 2);
						city.setText("");
						TextView area = (TextView) findViewById(requestCode + 3);
						area.setText("");
						CFAddressView addressView = (CFAddressView) findViewById(requestCode + 4);
						addressView.processResultIntent(refer, resultCode, 6);
					} else if (hint.equals(this.getString(R.string.cf_province))) {
						TextView city = (TextView) findViewById(requestCode + 1);
						city.setText("");
						TextView area = (TextView) findViewById(requestCode + 2);
						area.setText("");
						CFAddressView addressView = (CFAddressView) findViewById(requestCode + 3);
						addressView.processResultIntent(refer, resultCode, 1);
					} else if (hint.equals(this.getString(R.string.cf_city))) {
						TextView area = (TextView) findViewById(requestCode + 1);
						area.setText("");
						CFAddressView addressView = (CFAddressView) findViewById(requestCode + 2);
						addressView.processResultIntent(refer, resultCode, 2);
					}else {
						CFAddressView addressView = (CFAddressView) findViewById(requestCode + 1);
						addressView.processResultIntent(refer, resultCode, 3);
					}
					((TextView) view).setText(name);
				} else {
					// Any other launching view is treated as a form view that handles its own
					// picker result.
					AbsCommonFormView absview = (AbsCommonFormView) findViewById(requestCode);
					absview.processResultIntent(data, resultCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Index-aligned: element j of returned line i overwrites only the default refer PK and default
	 * value of element j in current line i. The current lists must have at least as many lines and
	 * elements as the returned ones, or get throws.
	 */
	protected void transData(ArrayList<BodyLineVO> bl, ArrayList<BodyLineVO> bodyLineList) {
		int size = bl.size();
		for (int i = 0; i < size; i++) {
			BodyLineVO b = bl.get(i);
			List<ElementDataVO> les = b.getListElements();
			List<ElementDataVO> leo = bodyLineList.get(i).getListElements();
			int eSize = les.size();
			for (int j = 0; j < eSize; j++) {
				ElementDataVO es = les.get(j);
				ElementDataVO eo = leo.get(j);
				eo.setDefaultReferPK(es.getDefaultReferPK());
				eo.setDefaultValue(es.getDefaultValue());
			}
		}
	}

	/**
	 * Empty hook. onActivityResult calls it only for a successful REQUEST_ADD_CHILDS result.
	 */
	protected void addChildReturn(Intent data) {

	}

	public FunInfoVO getFunInfo() {
		return funInfo;
	}

	public void setFunInfo(FunInfoVO funInfo) {
		this.funInfo = funInfo;
	}

	/**
	 * Shows the error through the inherited toastMsg, with no extra handling.
	 */
	public void toastError(String msg) {
		toastMsg(msg);
	}

	
	/* 编辑框内容变化 提交公式单据 */
	@Override
	public void handleEditTextChange(String TextStr, ResFomulaVO resFomulaVO,
			String position, boolean isdelete) {
		// Wraps the one formula built from the edit. createFomula returns null when there is no
		// formula or validation fails, and then nothing is submitted.
		List<SubmitFomulaVO> submitfomulalist = new ArrayList<SubmitFomulaVO>();
		SubmitFomulaVO submitFomulaVO = createFomula(TextStr, resFomulaVO, position);
		if(submitFomulaVO != null){
			submitfomulalist.add(submitFomulaVO);
			handleMultiChange(submitfomulalist, isdelete);
		}
	}
	
	//提交公式单据
	public void handleMultiChange(List<SubmitFomulaVO> submitfomulalist,boolean isdelete){
		// An empty list sends nothing. Otherwise the dialog is shown and the changes are sent
		// together with objectType, objectid and funInfo.
		if(!submitfomulalist.isEmpty()){
			SubmitFomulaProvider provider = new SubmitFomulaProvider(this, mCompomentId,handler, mSubmitActiontype);
			progressDlg.show();
			provider.submitFomula(objectType, objectid, getFunInfo(),submitfomulalist, isdelete);
		}
	}
	
	/**
	 * Returns null when resFomulaVO is null or validation fails. For each related formula item,
	 * the form is asked for values matching the item key, the edited position and the item's
	 * position. If an exception is thrown, collection stops, but the values gathered so far are
	 * still attached.
	 */
	protected SubmitFomulaVO createFomula(String TextStr, ResFomulaVO resFomulaVO,
			String position) {
		//循环公式计算
		SubmitFomulaVO submitFomulaVO = null;
		if(resFomulaVO != null){
			String ItemKey = resFomulaVO.getItemkey();
			boolean isvalid = validation(ItemKey, resFomulaVO, position);
			if(isvalid){
				submitFomulaVO = new SubmitFomulaVO();
				submitFomulaVO.setItemkey(ItemKey);
				submitFomulaVO.setItemvalue(TextStr);
				submitFomulaVO.setPosition(position);
				List<RelateFomula> relateFomulaList = new ArrayList<RelateFomula>();
				try {
					for(int i = 0;i < resFomulaVO.getRelatefomulalist().size();i++){
						FomulaItem fomulaItem = (FomulaItem) resFomulaVO.getRelatefomulalist().get(i);
						List<RelateFomula> relateFomula = commonForm.getValueByKeyandPosition(fomulaItem.getItemkey(),position,fomulaItem.getPosition());//提交位置 涉及公式字段位置
						relateFomulaList.addAll(relateFomula);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				submitFomulaVO.setRelatefomulalist(relateFomulaList);
			}
		}
		return submitFomulaVO;
	}
	
	/**
	 * Each effect key is looked up in every head line and then every body line. Any element with
	 * that key and an empty real value makes the whole check false. Example: effect "qty" that is
	 * empty on one body line blocks the formula, even if every other line is filled.
	 */
	protected boolean validation(String itemkey,ResFomulaVO resFomulaVO,String position) {
		for(String effect : resFomulaVO.getEffectlist()){
			for(BodyLineVO line : commonForm.getHeadLineList()){
				for(ElementDataVO e : line.getListElements()){
					if(effect.equals(e.getItemKey())){
						if(e.getValue().getRealValueEmpty()){
							return false;
						}
					}
				}
			}
			for(BodyLineVO line : commonForm.getBodyLineList()){
				for(ElementDataVO e : line.getListElements()){
					if(effect.equals(e.getItemKey())){
						if(e.getValue().getRealValueEmpty()){
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	//业务类
	public void  requestCFAction(CFActionView cfActionView){

	}
	
	//表体行返回关联字段
	public void  requestCFActionCell(CFActionView cfActionView){
		
	}
	
	public void requestAddChilds(){
		
	}
	
	// 地址类型获取
	public void getAddress(String contextid, String countryid) {
		// Shows the dialog and asks for the address level below contextid within countryid, using
		// the static AddressActiontype.
		progressDlg.show();
		AddressProvider provider = new AddressProvider(this, mCompomentId, handler);
		provider.getLowerLevelAddressReferTo(contextid, countryid, AddressActiontype);
	}

    /**
     * The request code is the refer view's id, so the picked value returns through the view-id
     * branch of onActivityResult to that view's processResultIntent. When the template has a
     * relate filter whose required fields are not filled, the method returns and no picker opens.
     */
    public void getCommonRefer(final CFReferView referView){
        Intent i=new Intent(this,ReferValuesActivity.class);
        if (templateVO.getRelateFilter() != null) {
			RelateFilterVO filter = referView.getViewAttribute().getrFilter();
			if (!addRelateFilter(referView, i, filter)) {
				return;
			}
			i.putExtra("hasRelateFilter", true);
		}
	    i.putExtra("componentid", mCompomentId);
		ElementDataVO viewAttribute = referView.getViewAttribute();
    	i.putExtra("itemkey", referView.getItemKey());
        i.putExtra("itemname", viewAttribute.getItemName());
        i.putExtra("referto", viewAttribute.getReferTo());
        i.putExtra("relatedpathlist", viewAttribute.getReferTo());
        i.putExtra("orgid",funInfo.getOrgid());
        // pk_value is null when the view has no value yet. hasrelated is sent as the string
        // "true", and only when the view has a related item list.
        i.putExtra("pk_value",referView.getValue()==null?null:referView.getValue().getValue());
        if(referView.getRelatedItemList()!=null)
        {
        	i.putExtra("hasrelated","true");
        }
    	startActivityForResult(i,referView.getId());
    }

	/**
	 * Returns false when a required field is unfilled, otherwise true, including for a null
	 * filter. Position "1" passes if any head line has the key filled. Position "2" fails as soon
	 * as a body line has the key empty, and also when no line has it at all. Position "3" checks
	 * this view's own group, and header groups skip that check. Other positions are not checked.
	 */
	protected boolean addRelateFilter(final CFReferView referView, Intent i, RelateFilterVO filter) {
		if (filter != null) {
			
			ArrayList<FomulaItem> nlist = filter.getNecessaryList();
			if(nlist != null)  {
				for (FomulaItem item : nlist) {
					String position = item.getPosition();
					if ("1".equals(position)) {// 表头
						ArrayList<BodyLineVO> headLineList = commonForm.getHeadLineList();
						boolean ishasvalue = false;
						for (BodyLineVO line : headLineList) {
							List<ElementDataVO> elementDataByKeys = line.findElementDatasByKey(item.getItemkey());
							if (elementDataByKeys != null && !elementDataByKeys.isEmpty()) {
								if (!elementDataByKeys.get(0).getValue().getRealValueEmpty()) {
									ishasvalue = true;
								}
							}
						}
						if (!ishasvalue) {
							return false;
						}
					} else if ("2".equals(position)) {// 表体
						ArrayList<BodyLineVO> bodyLineList = commonForm.getBodyLineList();
						boolean ishasvalue = false;
						for (BodyLineVO line : bodyLineList) {
							List<ElementDataVO> elementDataByKeys = line.findElementDatasByKey(item.getItemkey());
							if (elementDataByKeys != null && !elementDataByKeys.isEmpty()) {
								// Example: lines A filled and B empty return false at B. Lines A
								// filled and B lacking the key pass, because B is skipped.
								if (elementDataByKeys.get(0).getValue().getRealValueEmpty()) {
									ishasvalue = false;
									break;
								} else {
									ishasvalue = true;
								}
							}
						}
						if (!ishasvalue) {
							return false;
						}
					} else if ("3".equals(position)) {// 分组
						CommonFormGroupView groupView = referView.getGroupView();
						if (!groupView.isIsheaderGroupView()) {// 不处理header
							List<AbsCommonFormView> findViewByItemKeys = groupView.findViewsByItemKey(item.getItemkey());
							if (findViewByItemKeys != null && !findViewByItemKeys.isEmpty()) {
								AbsCommonFormView findViewByItemKey = findViewByItemKeys.get(0);
								if (findViewByItemKey.getViewAttribute().getValue().getRealValueEmpty()) {
									return false;
								}
							} else {
								return false;
							}
						}
					}
				}
			}
			
			// An effect item with a fixed value is sent as that value alone. Otherwise its value
			// is read from every head line, from every body line (tagged with the line position),
			// or from this view's group (tagged with the field position), according to the item's
			// position. The list goes out as the "relatefilter" extra.
			ArrayList<FomulaItem> effectList = filter.getEffectList();
			if (effectList != null) {
				ArrayList<RelateFomula> relateFomulaList = new ArrayList<RelateFomula>();
				for (FomulaItem item : effectList) {
					if (!TextUtils.isEmpty(item.getItemvalue())) {
						RelateFomula relateFomula = new RelateFomula();
						relateFomula.setRfkey(item.getItemkey());
						relateFomula.setRfvalue(item.getItemvalue());
						relateFomulaList.add(relateFomula);
					} else {
						String position = item.getPosition();
						if (!TextUtils.isEmpty(position)) {
							if ("1".equals(position)) {// 表头
								ArrayList<BodyLineVO> headLineList = commonForm.getHeadLineList();
								for (BodyLineVO line : headLineList) {
									List<ElementDataVO> elementDataByKeys = line.findElementDatasByKey(item.getItemkey());
									if (elementDataByKeys != null && !elementDataByKeys.isEmpty()) {
										ElementDataVO elementDataByKey = elementDataByKeys.get(0);
										RelateFomula relateFomula = new RelateFomula();
										relateFomula.setPosition("1");
										relateFomula.setRfkey(item.getItemkey());
										relateFomula.setRfvalue(elementDataByKey.getValue().getValue());
										relateFomulaList.add(relateFomula);
									}
								}
							} else if ("2".equals(position)) {// 表体
								ArrayList<BodyLineVO> bodyLineList = commonForm.getBodyLineList();
								for (BodyLineVO line : bodyLineList) {
									List<ElementDataVO> elementDataByKeys = line.findElementDatasByKey(item.getItemkey());
									if (elementDataByKeys != null && !elementDataByKeys.isEmpty()) {
										ElementDataVO elementDataByKey = elementDataByKeys.get(0);
										RelateFomula relateFomula = new RelateFomula();
										relateFomula.setPosition(line.getPosition());// 行号
										relateFomula.setRfkey(item.getItemkey());
										relateFomula.setRfvalue(elementDataByKey.getValue().getValue());
										relateFomulaList.add(relateFomula);
									}
								}
							} else if ("3".equals(position)) {// 分组
								CommonFormGroupView groupView = referView.getGroupView();
								if (!groupView.isIsheaderGroupView()) {// 不处理header
									List<AbsCommonFormView> findViewByItemKeys = groupView.findViewsByItemKey(item.getItemkey());
									if (findViewByItemKeys != null && !findViewByItemKeys.isEmpty()) {
										AbsCommonFormView findViewByItemKey = findViewByItemKeys.get(0);
										ElementDataVO viewAttribute = findViewByItemKey.getViewAttribute();
										RelateFomula relateFomula = new RelateFomula();
										relateFomula.setPosition(viewAttribute.getPosition());// 分组号
										relateFomula.setRfkey(item.getItemkey());
										relateFomula.setRfvalue(viewAttribute.getValue().getValue());
										relateFomulaList.add(relateFomula);
									}
								}
							}
		
						}
					}
				}
				i.putExtra("relatefilter", relateFomulaList);
			}
		}
		return true;
	}
	/**
     * 判断是否完善之前的数据，才可以实例化表体行 
	 */
	public boolean canInitBodyLine() {
		// Returns true unconditionally here, so body lines can always be created unless a subclass
		// overrides this.
		return true;
	}
	
	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	/**
	 * The filtered action name is static and shared. Finishing any instance clears it, and it gets
	 * a value again only when initViews runs.
	 */
	@Override
    public void finish() {
		mGetReferValuesWithFilter = null;
		super.finish();
	}
}
