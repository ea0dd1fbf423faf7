/*
 * An abstract base screen that renders a server-described form from templateVO and sends its data
 * back. It builds the views in initViews, draws the header and body groups in updateUI, and runs
 * lookups for reference fields, formula recalculation and address choices through providers bound
 * to the shared handler. Responses come back through updateReferTo, updateCell, deleteCell and
 * saveSucess. The fields isheader and bodyLineView are stored before a reference-related request
 * and read when its reply arrives, so each request and its reply form a pair. Picker results
 * return through onActivityResult, which uses the launching view's id as the request code.
 */
package wa.android.crm.commonform.activity;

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

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueVO;
import wa.android.common.utils.Base64;
import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.CommonFormGroupView;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.commonform.ElementViewFactory;
import wa.android.crm.commonform.data.AddressVO;
import wa.android.crm.commonform.data.BatchRelatedValue;
import wa.android.crm.commonform.data.CFSaveDataRequester;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.ComputeVO;
import wa.android.crm.commonform.data.ElementDataVO;
import wa.android.crm.commonform.data.ElementGroupVO4Body;
import wa.android.crm.commonform.data.ElementGroupVO4Header;
import wa.android.crm.commonform.data.FomulaItem;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.ReferGroupListVO;
import wa.android.crm.commonform.data.ReferGroupVO;
import wa.android.crm.commonform.data.ReferToItemVO;
import wa.android.crm.commonform.data.RelateFilterVO;
import wa.android.crm.commonform.data.RelateFomula;
import wa.android.crm.commonform.data.RelatedItemVO;
import wa.android.crm.commonform.data.RelatedValueListVO;
import wa.android.crm.commonform.data.RelatedValueVO;
import wa.android.crm.commonform.data.ResComputeList;
import wa.android.crm.commonform.data.ResFomulaVO;
import wa.android.crm.commonform.data.SubmitFomulaVO;
import wa.android.crm.commonform.data.TemplateVO;
import wa.android.crm.commonform.dataprovider.AddressProvider;
import wa.android.crm.commonform.dataprovider.BReferRelatedProvider;
import wa.android.crm.commonform.dataprovider.SubmitFomulaProvider;
import wa.android.crm.commonform.filed.AbsFieldValue;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.crm.commonform.view.CFActionView;
import wa.android.crm.commonform.view.CFAddressView;
import wa.android.crm.commonform.view.CFDatePickerView;
import wa.android.crm.commonform.view.CFEditBooleanView;
import wa.android.crm.commonform.view.CFEnumView;
import wa.android.crm.commonform.view.CFReferToView;
import wa.android.crm.commonform.view.CFTextEditView;
import wa.android.crm.commonform.view.SubmitFomulaInterface;
import wa.android.crm.commonform.view.refer.CFReferView;
import wa.android.crm.commonform.view.refer.ReferValuesActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.GpsInfoVO;

public abstract class CommonFormActivity extends V631BaseActivity implements SubmitFomulaInterface{

	protected Button submitButton = null;
	protected TextView backButton = null;
	
	/**
	 * The body line targeted by the pending reference-related request; set in getBReferRelated and
	 * read by updateReferTo and addValueToReferRelatedB.
	 */
	protected CommonFormGroupView bodyLineView;
	/**
	 * True when the pending reference-related request came from the header; this picks header or
	 * body handling in updateReferTo and comparepath.
	 */
	protected boolean isheader;
	
	protected CommonFormLayout commonForm = null;
	protected TemplateVO templateVO = null;
	protected TextView title;
	/**
	 * Copied into commonForm on each updateUI, before initContent draws the template.
	 */
	protected boolean ishavesub = false;//是否有子单据
	
	/**
	 * Passed to commonForm.setEdit before the template is drawn, so it must be set before updateUI
	 * runs.
	 */
	protected boolean isedit;
	/**
	 * This class never assigns this field, but every provider and requester created here reports
	 * its replies through it.
	 */
	protected Handler handler;
	/**
	 * Created in initViews and shown before each network request here; callers must run initViews
	 * first or this is null.
	 */
	protected ProgressDialog progressDlg;
	
	protected FunInfoVO funInfo;
	
	protected String objectid;
	protected String objectType;
	
	public int addrLevel=0;
	public String contryid="";
	public String cityContextid;
	public String provinceContextid;
	public String regionContextid;
	
	protected String submitactiontype;
	
	private ScrollView dataview;
	private LinearLayout nodataview;
	
	/**
	 * Sent with the submitted data in place of getGpsInfo() when isSpecialIdit is true.
	 */
	protected GpsInfoVO manualGpsInfo = new GpsInfoVO();//手动获取GPS
	/**
	 * When true, submit attaches manualGpsInfo instead of the location returned by getGpsInfo().
	 */
	protected boolean isSpecialIdit = false;//在编辑时特殊处理，
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * 更新界面
	 */
	public void updateUI(){
		if(templateVO == null){
			showNODataView();
		}else{
			// Edit mode and the sub-document flag must be on the form before initContent builds
			// the element views.
			commonForm.setEdit(isedit);
			commonForm.ishavesub = ishavesub;
			commonForm.initContent(templateVO, new ElementViewFactory(this));
			List<ReferToItemVO> referToItemList = new ArrayList<ReferToItemVO>();
			List<ElementGroupVO4Header> listHeaderGroup = templateVO.getHeaderList();
			// 处理 headerbound 设置相关值
			ElementGroupVO4Header headerbound = templateVO.getHeaderbound();
			if(headerbound != null){
				List<ElementDataVO> elements = headerbound.getElements();
				setReferRelated(elements, referToItemList);
			}
				if(listHeaderGroup != null && listHeaderGroup.size() != 0){
					for(ElementGroupVO4Header header : listHeaderGroup){
						if(header != null){
						List<ElementDataVO> elementList = header.getElements();
							setReferRelated(elementList, referToItemList);
						}
					}
				}
			
			/*
			 * 此处要根据 referToItemList 获取参照到的相关字段值
			 */
			if(referToItemList.size()>0){
				// A null single item plus isheader=true makes getBReferRelated send the whole
				// list, and the reply is written into the header groups.
				getBReferRelated(null, true, referToItemList, null);
			}
		}
	}
	
	/**
	 * Inflates the layout and caches the views that the rest of the class uses, so it has to run
	 * before updateUI, initData or any request method.
	 */
	public void initViews() {
		setContentView(R.layout.activity_common_form);
		/** please perform initViews before calling initData **/
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		// The dialog cannot be dismissed by the user; the request flows decide when it closes.
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		
		commonForm = (CommonFormLayout) findViewById(R.id.cf_main);
		
		title=(TextView) findViewById(R.id.addtitle);
		submitButton = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		backButton = (TextView) findViewById(R.id.addback);
		
		nodataview=(LinearLayout)findViewById(R.id.nodataPanel);
		dataview=(ScrollView)findViewById(R.id.dataPanel);
		
		
		final View activityRootView = findViewById(android.R.id.content);
		// After each layout pass, compares the window's root height with the content height. A
		// difference of 100 pixels or less is taken to mean the soft keyboard is hidden, so the
		// focused field loses focus. For example, a 1920-pixel root over 1900 pixels of content
		// gives 20, and the focus is cleared.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
		        // 软键盘收起时清除焦点
		        if (heightDiff <= 100) {
		        	View v = getCurrentFocus();
		        	if (v != null)
		            v.clearFocus();  
		        }
		    }
		});
	}

	/**
	 * Only shows the progress dialog; subclasses start their loading after calling this.
	 */
	protected void initData() {
		if(progressDlg!=null)
		{
			progressDlg.show();
		}
	}
	
	
	 /**
     * 没数据的View
     */
    protected void showNODataView(){
    	dataview.setVisibility(View.GONE);
    	nodataview.setVisibility(View.VISIBLE);
    }
	
	
	/**
	 * Appends a ReferToItemVO to referlist for each element of type "refertype" that has a
	 * non-empty default primary key and at least one related item. The entry carries the element's
	 * item key, its refer target, the default key and the related path strings in list order.
	 * Elements that fail any of these tests add nothing, and a null element list adds nothing.
	 */
	private void setReferRelated(List<ElementDataVO> elementList, List<ReferToItemVO> referlist) {
		if(elementList != null){
			for(ElementDataVO ele : elementList){
				if(ele.getItemType() != null && ele.getItemType().equals("refertype") && ele.getDefaultReferPK() != null && !ele.getDefaultReferPK().equals("")){
					List<RelatedItemVO> relatedItemList = ele.getRelatedItemList();
					if(relatedItemList != null && relatedItemList.size() > 0){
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

	/**
	 * Runs after a successful save. Overrides that do not call this also skip saving the reference
	 * history.
	 */
	protected void saveSucess(Map<?, ?> map){	
		saveReferHistry();
	}
	
	
	/**
	 * Writes computed values from the reply map's "resComputeList" into the form, then clears
	 * focus and hides the keyboard. Any exception is swallowed and ends the step early. This
	 * includes an error when no child of the form has focus, in which case the keyboard is left
	 * showing.
	 */
	public void updateCell(Map<?, ?> map){
		try {
			updateTemplateVO(map);
			commonForm.getFocusedChild().clearFocus();
			InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same flow as updateCell, except that values are written back after a delete through
	 * deleteCellTemplateVO.
	 */
	public void deleteCell(Map<?, ?> map){
		try {
			deleteCellTemplateVO(map);
			commonForm.getFocusedChild().clearFocus();
			InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
   
	
	
	/**
	 * For each computed value, visits only the header group's direct children and writes the value
	 * into every field view whose item key equals the computed key. Text fields get it through
	 * setEditTextStr; the other five view types get setDefaultValue with a null first argument.
	 * Body groups are left alone here.
	 */
	private void deleteCellTemplateVO(Map<?, ?> map) {
		  ResComputeList resComputeList=(ResComputeList) map
    			.get("resComputeList");
		   List<ComputeVO> computeList=resComputeList.getComputeList();
		   for (ComputeVO computeVO : computeList) {
            View view;
            for (int i = 0; i < commonForm.getHeaderGroupView().getChildCount(); i++) {
                // Each header child is checked against every computed value, so the work grows
                // with the number of values times the number of children.
                view = commonForm.getHeaderGroupView().getChildAt(i);
                String itemkey = computeVO.getKey();
                String value = computeVO.getValue();

                if (view instanceof CFTextEditView) {
                    CFTextEditView field = (CFTextEditView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setEditTextStr(value);
	                    }
                    }
                } else if (view instanceof CFDatePickerView) {
                    CFDatePickerView field = (CFDatePickerView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setDefaultValue(null,value);
	                    }
                    }
                } else if (view instanceof CFReferView) {
                    CFReferView field = (CFReferView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setDefaultValue(null,value);
	                    }
                    }
                } else if (view instanceof CFReferToView) {
                    CFReferToView field = (CFReferToView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setDefaultValue(null,value);
	                    }
                    }
                } else if (view instanceof CFEnumView) {
                    CFEnumView field = (CFEnumView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setDefaultValue(null,value);
	                    }
                    }
                } else if (view instanceof CFEditBooleanView) {
                    CFEditBooleanView field = (CFEditBooleanView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setDefaultValue(null,value);
	                    }
                    }
                }
            }
		   }
	}

	/**
	 * Applies each computed value to the header group and then to every body group. In the header,
	 * a match on item key is enough. A reference field passes the computed real value as the first
	 * argument. A related-reference field searches its related items for one whose key also
	 * appears in the computed list and uses that entry's value as the first argument.
	 */
	protected void updateTemplateVO(Map<?, ?> map) {
    	 ResComputeList resComputeList=(ResComputeList) map
    			.get("resComputeList");
		 List<ComputeVO> computeList=resComputeList.getComputeList();
		for (ComputeVO computeVO : computeList)
		{
			// 处理表头
            View view;
			for (int i = 0; i < commonForm.getHeaderGroupView().getChildCount(); i++) {

                view = commonForm.getHeaderGroupView().getChildAt(i);
                String itemkey = computeVO.getKey();
                String value = computeVO.getValue();

                if (view instanceof CFTextEditView) {
                    CFTextEditView field = (CFTextEditView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setDefaultValue(null,value);
	                    }
                    }
                } else if (view instanceof CFDatePickerView) {
                    CFDatePickerView field = (CFDatePickerView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setDefaultValue(null,value);
	                    }
                    }
                } else if (view instanceof CFReferView) {
                    CFReferView field = (CFReferView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setDefaultValue(computeVO.getRealvalue(),value);
	                    }
                    }
                } else if (view instanceof CFReferToView) {
                    CFReferToView field = (CFReferToView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                        List<RelatedItemVO> items = field.getViewAttribute().getRelatedItemList();
	                        // The label makes the inner match leave both loops, so only the first
	                        // related item with a computed counterpart sets the field's value.
	                        relatedItems:
	                        for (RelatedItemVO relatedItemVO : items) {
	                            String re_pk = relatedItemVO.getRelatedItemKey();
	                            List<ComputeVO> relatedComputeList = resComputeList.getComputeList();
								for (ComputeVO relatedCompute : relatedComputeList) {
									if(re_pk.equals(relatedCompute.getKey())){
										 field.setDefaultValue(relatedCompute.getValue(),value);
										break relatedItems;
									}
								}

							}
	                    }
                    }
                } else if (view instanceof CFEnumView) {
                    CFEnumView field = (CFEnumView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setDefaultValue(null,value);
	                    }
                    }
                } else if (view instanceof CFEditBooleanView) {
                    CFEditBooleanView field = (CFEditBooleanView) view;
                    String otherkey = field.getItemKey();
                    if(itemkey != null && otherkey != null){
	                    if (otherkey.equals(itemkey)) {
	                    	field.setDefaultValue(null,value);
	                    }
                    }
                }
            }
			// 处理表体
			for (int j = 0; j < commonForm.getBodyGroupViewList().size(); j++) {
                CommonFormGroupView commonFormGroupView = commonForm.getBodyGroupViewList().get(j);
                for (int i = 0; i < commonFormGroupView.getChildCount(); i++) {

                    view = commonFormGroupView.getChildAt(i);
                    String itemkey = computeVO.getKey();
                    String position = computeVO.getPosition();
                    String value = computeVO.getValue();

                    if (view instanceof CFTextEditView) {
                        CFTextEditView field = (CFTextEditView) view;
                        String otherkey = field.getItemKey();
                        if(itemkey != null && otherkey != null){
	                    	if (otherkey.equals(itemkey) && (position.equals("2"+(j+1)) || position.equals("2"))) {
	                    		field.setDefaultValue(null,value);
	                    	}
                    	}
                    } else if (view instanceof CFDatePickerView) {
                        CFDatePickerView field = (CFDatePickerView) view;
                        String otherkey = field.getItemKey();
                        if(itemkey != null && otherkey != null){
	                    	if (otherkey.equals(itemkey) && (position.equals("2"+(j+1)) || position.equals("2"))) {
	                    		field.setDefaultValue(null,value);
	                    	}
                    	}
                    } else if (view instanceof CFReferView) {
                        CFReferView field = (CFReferView) view;
                        String otherkey = field.getItemKey();
                        if(itemkey != null && otherkey != null){
	                    	if (otherkey.equals(itemkey) && (position.equals("2"+(j+1)) || position.equals("2"))) {
	                    		field.setDefaultValue(null,value);
	                    	}
                    	}
                    } else if (view instanceof CFReferToView) {
                        CFReferToView field = (CFReferToView) view;
                        String otherkey = field.getItemKey();
                        if(itemkey != null && otherkey != null){
	                    	if (otherkey.equals(itemkey) && (position.equals("2"+(j+1)) || position.equals("2"))) {
	                    		field.setDefaultValue(null,value);
	                    	}
                    	}
                    } else if (view instanceof CFEnumView) {
                        CFEnumView field = (CFEnumView) view;
                        String otherkey = field.getItemKey();
                        if(itemkey != null && otherkey != null){
	                    	if (otherkey.equals(itemkey) && (position.equals("2"+(j+1)) || position.equals("2"))) {
	                    		field.setDefaultValue(null,value);
	                    	}
                    	}
                    } else if (view instanceof CFEditBooleanView) {
                        CFEditBooleanView field = (CFEditBooleanView) view;
                        String otherkey = field.getItemKey();
                        if(itemkey != null && otherkey != null){
	                    	if (otherkey.equals(itemkey) && (position.equals("2"+(j+1)) || position.equals("2"))) {
	                    		field.setDefaultValue(null,value);
	                    	}
                    	}
                    }
                }
            }			
		}
	}

    /**
     * Shows a modal message made of the item name followed by the "cannot be null" string; its OK
     * button only closes the dialog.
     */
    public void alertNull(String itemName)
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(itemName+getString(R.string.cannotnull));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
    }
    
   
	/**
	 * 获取相关参照字段的值
	 */
    public void getBReferRelated(ReferToItemVO referToItem, boolean isheader, List<ReferToItemVO> refers, CommonFormGroupView bodyLineView){
    	this.isheader = isheader;
    	this.bodyLineView = bodyLineView;
    	progressDlg.show();
    	BReferRelatedProvider proder = new BReferRelatedProvider(this, handler);
    	if(referToItem != null && referToItem.getRelatedpathlist() != null && referToItem.getRelatedpathlist().size()>0){
    		List<ReferToItemVO> referToItemList = new ArrayList<ReferToItemVO>();
    		referToItemList.add(referToItem);
    		proder.getBatchReferRelatedValues(referToItemList);
    	}else{
    		proder.getBatchReferRelatedValues(refers);
    	}
	}
    
    /**
     * 参照带出值
     * @param map
     */
    public void updateReferTo(Map<?, ?> map){
    	BatchRelatedValue data = (BatchRelatedValue)map.get("batchrelatedvalue");
    	if(data!=null){
    		List<RelatedValueListVO> referToList = data.getList();
    		if(referToList!= null){
    			for(int j = 0; j < referToList.size(); j++){
    				RelatedValueListVO referto = referToList.get(j);
    				if(isheader){
    					CommonFormGroupView headerBoundGroupView = commonForm.getHeaderBoundGroupView();
    					if(headerBoundGroupView != null){
    						referChange(referto, headerBoundGroupView);
    					}
    					List<CommonFormGroupView> listgroup = commonForm.getHeaderGroupList();
    					for(CommonFormGroupView group : listgroup){
    						referChange(referto, group);
    					}
    				}else{
    					referChange(referto, bodyLineView);
    				}
    			}
    		}
    	}
    }
    /**
     * 进行判断 改变值
     * @param referto
     * @param group
     */
	private void referChange(RelatedValueListVO referto,
			CommonFormGroupView group) {
		String itemkey = referto.getItemkey();
		for(int i=0;i<group.getChildCount();i++){
			View view = group.getChildAt(i);
			if(view instanceof CFReferView){
				String itemkeyview = ((CFReferView) view).getItemKey();
				String upid = ((CFReferView) view).getValueid();// 获取upid
				if(itemkey != null && itemkeyview != null && itemkeyview.equals(itemkey)){
					List<RelatedItemVO> listrelated = ((CFReferView) view).getRelatedItemList();
					List<RelatedValueVO> newListrelated = referto.getRelatedvaluelist();
					comparepath(listrelated, newListrelated, upid);
				}
			}
		}
	}
	/**
	 * 
	 * @param listrelated
	 * @param newListrelated
	 * @param upid ，设值的时候加上upid
	 */
	private void comparepath(List<RelatedItemVO> listrelated, List<RelatedValueVO> newListrelated, String upid) {
		// Pairs the returned values with the view's related items by equal path strings. Each pair
		// writes the returned value into the field named by the related item's key. The field is
		// searched in the header groups or in the pending body line, as isheader says. A null list
		// on either side changes nothing.
		if(listrelated != null && newListrelated != null){
			for(RelatedValueVO relatenew : newListrelated){
				String newPath = relatenew.getRelatedpath();
				if(newPath != null){
					for(RelatedItemVO item : listrelated){
						if(item.getRelatedPathString() != null && newPath.equals(item.getRelatedPathString())){
							if(isheader){
								addValueToReferRelated(item.getRelatedItemKey(), relatenew.getRelatedvalue(), upid);
							}else{
								addValueToReferRelatedB(item.getRelatedItemKey(), relatenew.getRelatedvalue(), upid);
							}
							
						}
					}
				}
			}
		}
	}
	/**
	 * Skips null keys or values. Otherwise the header-bound group is tried first and then each
	 * header group in order.
	 */
	private void addValueToReferRelated(String itemkey, String value, String upid) {
		if(itemkey != null && value != null){
			CommonFormGroupView headerBoundGroupView = commonForm.getHeaderBoundGroupView();
			if(headerBoundGroupView != null){
				addValueToReferGroup(itemkey, value, upid, headerBoundGroupView);
			}
			List<CommonFormGroupView> listgroup = commonForm.getHeaderGroupList();
			for(CommonFormGroupView group : listgroup){
				addValueToReferGroup(itemkey, value, upid, group);
			}
		}
	}
	/**
	 * 修改 upid
	 * @param itemkey
	 * @param value
	 * @param group
	 */
	private void addValueToReferGroup(String itemkey, final String value, String upid, CommonFormGroupView group) {
		boolean hasItem = false;
		for(int i=0;i<group.getChildCount();i++){
			View view = group.getChildAt(i);
			if(view instanceof AbsCommonFormView){
				String key = ((AbsCommonFormView) view).getItemKey();
				if(itemkey.equals(key)){
					hasItem = true;
					if(view instanceof CFReferView){
						((CFReferView) view).setDefaultValue(upid,value);
					}else{
						((AbsCommonFormView) view).setDefaultValue(key, value);
						((AbsCommonFormView) view).setUpid(upid);
					}
				}
			}
		}
		if(!hasItem){
			AbsFieldValue item = new AbsFieldValue(itemkey) {
				
				@Override
				public WAParValueVO toWAParameter() {
					WAParValueVO valueVO = new WAParValueVO();
					valueVO.addField("itemkey", key);
					valueVO.addField("realvalue", value);
					return valueVO;
				}
				
				@Override
				public String getValue() {
					return value;
				}
			};
			commonForm.setHeaderreferSaveItem(item);
		}
	}
	/**
	 * Body counterpart of addValueToReferRelated. It only writes to matching views in the stored
	 * bodyLineView and adds no hidden field when the key is absent.
	 */
	private void addValueToReferRelatedB(String itemkey, String value, String upid) {
		if(itemkey != null && value != null){
			for(int u=0;u<bodyLineView.getChildCount();u++){
				View view = bodyLineView.getChildAt(u);
				if(view instanceof AbsCommonFormView){
					String key = ((AbsCommonFormView) view).getItemKey();
					if(itemkey.equals(key)){
						if(view instanceof CFReferView){
							 ((CFReferView) view).setDefaultValue(upid,value);
						}else {
							((AbsCommonFormView) view).setDefaultValue(key, value);
							((AbsCommonFormView) view).setUpid(upid);
						}
					}
				}
			}
		}	  
	}
	
    
    /**
     * Takes the child document id from the first body group, if there is one, and collects the
     * form data for it. Action type, client id, submit type, main id, location and main function
     * info are added, and then the save request is sent. The result arrives through the handler.
     * If the form returns no data, the dialog is closed and nothing is sent.
     */
    public void submit(BaseActivity context, String clientid, String submittype, String mainid, List<FunInfoVO> mainfuninfo ,String actiontype){
    	String childid = "";
    	if(templateVO != null){
    		List<ElementGroupVO4Body> body = templateVO.getBodyList();
    		if(body != null && body.size()>0 && body.get(0) != null){
    			childid = body.get(0).getChilddocid();
    		}
    	}
    	progressDlg.show();
    	CFSaveDataRequester requester = new CFSaveDataRequester(context, handler);
    	CFSaveDataVO saveData = commonForm.getSubmitData(childid);
    	if(saveData != null){
	    	saveData.setActionType(actiontype);
	    	saveData.setClientid(clientid);
	    	saveData.setSubmittype(submittype);
	    	saveData.setMainid(mainid);
	    	if(isSpecialIdit){
	    		saveData.addGPSInfo(manualGpsInfo);
	    	}else{
	    		saveData.addGPSInfo(getGpsInfo());
	    	}
	    	saveData.setMainfuninfo(mainfuninfo);
	    	requester.request(saveData);	
    	}else{
    		progressDlg.dismiss();
    	}
    }
    
    private void saveReferHistry(){
    	// For each reference group in the form, merges its current entries with the stored
    	// history. The result is serialized with Java object serialization, encoded in Base64 and
    	// stored under the group name in the preferences file named by getKey("histrymaterial").
    	// An IOException for one group is printed and the remaining groups are still handled.
    	ReferGroupListVO referGroupList = commonForm.getReferGroupList();
    	List<ReferGroupVO> listgroup = referGroupList.getListgroup();
    	for(ReferGroupVO group : listgroup){
    		try {
				List<ArchiveVO> list = getSavedReferHistry(group.getGroupname(), group.getReferlist());
				if(list != null){
					SharedPreferences mSharedPreferences = getSharedPreferences(getKey("histrymaterial"),Context.MODE_PRIVATE);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(baos);
					oos.writeObject(list);
					String historyBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString(group.getGroupname(), historyBase64);
					editor.commit();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }

	/**
	 * Builds the list to store: the group's current entries first, then stored entries that the
	 * list does not already contain, by ArchiveVO equality. It stops as soon as the size reaches
	 * 50. For example, 3 current entries and 60 distinct stored ones give 3 + 47 = 50. A missing
	 * or empty stored string means only the current entries are kept.
	 */
	private List<ArchiveVO> getSavedReferHistry(String groupname, List<ArchiveVO> list) {
		List<ArchiveVO> refersForSave = null;
		List<?> refers = null;
		try {
			SharedPreferences mSharedPreferences = getSharedPreferences(getKey("histrymaterial"),Context.MODE_PRIVATE);
			String historyBase64 = mSharedPreferences.getString(groupname, "");
			if(historyBase64 != null && !"".equals(historyBase64)){
				byte[] base64Bytes = Base64.decodeBase64(historyBase64.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				refers = (List<?>)ois.readObject();
			}
			// If decoding failed above, the exception skips this line and null is returned, which
			// makes saveReferHistry skip the group.
			refersForSave = new ArrayList<ArchiveVO>();
			refersForSave.addAll(list);
			if(refers != null){
				for (Object obj : refers) {
					ArchiveVO p = (ArchiveVO)obj;
					if(!refersForSave.contains(p)){
						refersForSave.add(p);
					}
					if (refersForSave.size()==50) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return refersForSave;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// The request code is the id of the view that started the picker, as in
			// getCommonRefer's startActivityForResult.
			View view = findViewById(requestCode);
			if(view instanceof TextView){
				AddressVO refer = (AddressVO) data.getSerializableExtra("address");
				String name = refer.getName();
				String hint = (String) ((TextView) view).getHint();
				// The address fields are identified by their hint text. The code depends on
				// consecutive ids: the country field at n, then province, city and region, with
				// the CFAddressView at n+4. Picking a level clears every lower level text and
				// sends the choice to that address view with a fixed code for the level.
				if(hint.equals(getString(R.string.country))){
					((TextView) findViewById(requestCode+1)).setText("");
					((TextView) findViewById(requestCode+2)).setText("");
					((TextView) findViewById(requestCode+3)).setText("");
					((CFAddressView)findViewById(requestCode+4)).processResultIntent(refer,resultCode,6);
				}else if(hint.equals(getString(R.string.province))){
					((TextView) findViewById(requestCode+1)).setText("");
					((TextView) findViewById(requestCode+2)).setText("");
					((CFAddressView)findViewById(requestCode+3)).processResultIntent(refer,resultCode,1);
				}else if(hint.equals(getString(R.string.city))){
					((TextView) findViewById(requestCode+1)).setText("");
					((CFAddressView)findViewById(requestCode+2)).processResultIntent(refer,resultCode,2);
				}else {
					((CFAddressView)findViewById(requestCode+1)).processResultIntent(refer,resultCode,3);
				}
				 ((TextView)view).setText(name);
			}else{	
			
				// Any other request code must belong to a form view, which handles the returned
				// intent itself.
				AbsCommonFormView absview = (AbsCommonFormView)findViewById(requestCode);
				absview.processResultIntent(data,resultCode);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public FunInfoVO getFunInfo() {
		return funInfo;
	}

	public void setFunInfo(FunInfoVO funInfo) {
		this.funInfo = funInfo;
	}
	
	/**
	 * Sends the message to toastMsg.
	 */
	public void toastError(String str) {
		toastMsg(str);
	}

	
	@Override
	public void handleEditTextChange(String TextStr, String ItemKey,String position,boolean isdelete) {
		for (ResFomulaVO resFomulaVO : templateVO.getFomulastruct()) {
			if(resFomulaVO.getItemkey().equals(ItemKey)){
				if (validation(ItemKey,resFomulaVO,position)) {
					SubmitFomulaProvider dp = new SubmitFomulaProvider(this, handler);
					List<SubmitFomulaVO> submitfomulalist = new ArrayList<SubmitFomulaVO>();
					SubmitFomulaVO submitFomulaVO = new SubmitFomulaVO();
					submitFomulaVO.setItemkey(ItemKey);
					submitFomulaVO.setItemvalue(TextStr);
					submitFomulaVO.setPosition(position);
					List<RelateFomula> relateFomulaList = new ArrayList<RelateFomula>();
					try{
					for (int i = 0; i < resFomulaVO.getRelatefomulalist().size(); i++) {
						FomulaItem fomulaItem=(FomulaItem)resFomulaVO.getRelatefomulalist().get(i);
						List<RelateFomula> relateFomula=new ArrayList<RelateFomula>();
						relateFomula=commonForm.getValueByKeyandPosition(fomulaItem.getItemkey(),position,  ((FomulaItem)resFomulaVO.getRelatefomulalist().get(i)).getPosition());
						relateFomulaList.addAll(relateFomula);
				}
					}catch(Exception e){
						
					}
					submitFomulaVO.setRelatefomulalist(relateFomulaList);
					submitfomulalist.add(submitFomulaVO);
					progressDlg.show();
					dp.submitFomula(objectType, objectid, getFunInfo(), submitfomulalist,isdelete);
				}
			}
		}
	}
	/**
	 * Returns false as soon as any key in the formula's effect list names a text field, in a
	 * header or body group, whose text is empty. Keys that match no text field never block; an
	 * empty effect list gives true.
	 */
	protected boolean validation(String itemkey, ResFomulaVO resFomulaVO,String position){
		for (String str : resFomulaVO.getEffectlist() ) {
			for (CommonFormGroupView commonFormGroupView :  commonForm.getHeaderGroupList()) {
				for (int i = 0; i < commonFormGroupView.getChildCount(); i++) {
					View view = commonFormGroupView.getChildAt(i);
					if (view instanceof CFTextEditView) {
						if(str.equals(((CFTextEditView) view).getItemKey())){
							if(((CFTextEditView) view).getEditTextStr().equals("")){
								return false;	
							}
						}
					}
				}	
			}
			for (CommonFormGroupView commonFormGroupView : commonForm.getBodyGroupViewList()) {
				for (int i = 0; i < commonFormGroupView.getChildCount(); i++) {
					View view = commonFormGroupView.getChildAt(i);
					if (view instanceof CFTextEditView) {
						if(str.equals(((CFTextEditView) view).getItemKey())){
							if(((CFTextEditView) view).getEditTextStr().equals("")){
								return false;	
							}
						}
					}
				}	
			}
		}
		return true;
		
	}
	/**
	 * Requests the child addresses of the given context within the country; the reply is delivered
	 * through the handler.
	 */
	public void getAddress(String contextid,String countryid) {
		progressDlg.show();
		AddressProvider addp = new AddressProvider(this, handler);
		addp.getLowerLevelAddressReferTo(contextid,countryid);
		
	}
	/**
	 * Builds the intent for the reference picker from the view's settings and current value. When
	 * the template has related filters, it applies only the first filter whose item key matches.
	 * If that filter is missing a required value, the picker is not opened. The view id is used as
	 * the request code so onActivityResult can find the view.
	 */
	public void getCommonRefer(CFReferView referView) {
		Intent i = new Intent(this,ReferValuesActivity.class);
		ElementDataVO viewAttribute = referView.getViewAttribute();
		String itemKey = referView.getItemKey();
		i.putExtra("itemkey", itemKey);
		i.putExtra("itemname", viewAttribute.getItemName());
		i.putExtra("referto", viewAttribute.getReferTo());
		i.putExtra("relatedpathlist", viewAttribute.getReferTo());
		i.putExtra("orgid", funInfo.getOrgid());
		i.putExtra("pk_value", referView.getValue()==null?null:referView.getValue().getValue());
		ArrayList<RelateFilterVO> relatedfilterlist = templateVO.getRelatedfilterlist();
		if (relatedfilterlist!=null) {
			// This flag is set whenever a filter list exists, even if no filter matches this item.
			i.putExtra("hasRelateFilter", true);
			for (RelateFilterVO f : relatedfilterlist) {
				if (itemKey.equals(f.getItemKey())) {
					boolean addRelateFilter = addRelateFilter(referView, i, f);
					if (!addRelateFilter) {
						return;
					}
					break;
				}
			}
		}
		
		if (referView.getRelatedItemList()!=null) {
			i.putExtra("hasrelated", "true");
		}
		startActivityForResult(i, referView.getId());
	}
	/**
	 * Returns false, and so stops the picker, when a required value on the filter's necessary list
	 * is empty. Position "1" means the header groups, "2" the body groups and "3" the same line as
	 * the reference view; "3" is ignored when that line is a header group. Effect items with a
	 * literal value are passed as they are. Other effect items copy the current field value for
	 * each group they reach. Any exception also gives false.
	 */
	protected boolean addRelateFilter(CFReferView referView, Intent i,
			RelateFilterVO filter) {
		try {
			if (filter!=null) {
				ArrayList<FomulaItem> nlist = filter.getNecessaryList();
				/*必获取条件*/
				if(nlist!=null){
					for (FomulaItem item : nlist) {
						String position = item.getPosition();
						if ("1".equals(position)) {
							List<CommonFormGroupView> headerGroupList = commonForm.getHeaderGroupList();
							for (CommonFormGroupView line : headerGroupList) {
								AbsCommonFormView view = line.findViewByItemKey(item.getItemkey());
								// A header group that lacks the field is skipped here, so only
								// fields that are present can block the picker.
								if (view != null && view.getValue().getRealValueEmpty()) {
									return false;
								}
							}
						}
						else if ("2".equals(position)) {
							List<CommonFormGroupView> bodyGroupList = commonForm.getBodyGroupViewList();
							for (CommonFormGroupView line : bodyGroupList) {
								AbsCommonFormView view = line.findViewByItemKey(item.getItemkey());
								if (view.getValue().getRealValueEmpty()) {
									return false;
								}
							}
						}
						else if ("3".equals(position)) {
							CommonFormGroupView groupView = referView.getGroupView();
							/*头部参照子表联动不作处理*/
							if (!groupView.isIsheaderGroupView()) {
								AbsCommonFormView findViewByItemKey = groupView.findViewByItemKey(item.getItemkey());
								if (findViewByItemKey.getValue().getRealValueEmpty()) {
									return false;
								}
							}
						}
					}
				}
				/*优先匹配*/
				ArrayList<FomulaItem> effectList = filter.getEffectList();
				if(effectList!=null){
					ArrayList<RelateFomula> relateFomulaList = new ArrayList<RelateFomula>();
					for (FomulaItem item : effectList) {
						// A literal value takes priority: it is sent without a position and the
						// form is not read for this item.
						if(!TextUtils.isEmpty(item.getItemvalue())){
							RelateFomula relateFomula = new RelateFomula();
							relateFomula.setRfkey(item.getItemkey());
							relateFomula.setRfvalue(item.getItemvalue());
							relateFomulaList.add(relateFomula);
							continue;
						}
						String position = item.getPosition();
						if ("1".equals(position)) {
							List<CommonFormGroupView> headerGroupList = commonForm.getHeaderGroupList();
							for (CommonFormGroupView line : headerGroupList) {
								AbsCommonFormView view = line.findViewByItemKey(item.getItemkey());
								if (view == null) {
									continue;
								}
								RelateFomula relateFomula = new RelateFomula();
								relateFomula.setPosition("1");
								relateFomula.setRfkey(item.getItemkey());
								relateFomula.setRfvalue(view.getValue().getValue());
								relateFomulaList.add(relateFomula);
							}
						}
						else if ("2".equals(position)) {
							List<CommonFormGroupView> bodyGroupList = commonForm.getBodyGroupViewList();
							for (CommonFormGroupView line : bodyGroupList) {
								AbsCommonFormView view = line.findViewByItemKey(item.getItemkey());
								RelateFomula relateFomula = new RelateFomula();
								relateFomula.setPosition(view.getPosition());
								relateFomula.setRfkey(item.getItemkey());
								relateFomula.setRfvalue(view.getValue().getValue());
								relateFomulaList.add(relateFomula);
							}
						}
						else if ("3".equals(position)) {
							CommonFormGroupView groupView = referView.getGroupView();
							/*头部参照子表联动不作处理*/
							if (!groupView.isIsheaderGroupView()) {
								AbsCommonFormView findViewByItemKey = groupView.findViewByItemKey(item.getItemkey());
								RelateFomula relateFomula = new RelateFomula();
								relateFomula.setPosition(findViewByItemKey.getPosition());
								relateFomula.setRfkey(item.getItemkey());
								relateFomula.setRfvalue(findViewByItemKey.getValue().getValue());
								relateFomulaList.add(relateFomula);
							}
						}
					}
					// Sent only when the effect list exists; when the filter has only a necessary
					// list, the picker gets no filter values.
					i.putExtra("relatefilter", relateFomulaList);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * call when create layout to initialize bodyLineView <br>
	 * @return true if create a template bodyLineView <br>
	 * else false
	 */
	public boolean canInitBodyLine(){
		return true;
	}
	public String getObjectType() {
		return objectType;
	}
	
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	/**
	 * Empties the contact reference and the two text fields keyed "pk_contact" and "vmobile" in
	 * the first header group. If any of these views is absent or of another type, the exception is
	 * swallowed and the remaining fields are left as they are.
	 */
	public void clearContactRefer(){
		try {
			((CFReferView)commonForm.getHeaderGroupList().get(0).findViewByItemKey("pk_contact_vname")).setDefaultValue("", "");
			((CFTextEditView)commonForm.getHeaderGroupList().get(0).findViewByItemKey("pk_contact")).setEditTextStr("");
			((CFTextEditView)commonForm.getHeaderGroupList().get(0).findViewByItemKey("vmobile")).setEditTextStr("");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Does nothing here; subclasses override it to respond to action views in the form.
	 */
	public void requestCFAction(CFActionView cfActionView){}
}
