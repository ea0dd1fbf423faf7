/*
 * Drives an order edit screen built on the common form framework. `initData` reads the launching
 * intent and asks `GetOrderTemplateVOProvider` for the form template. Every provider reports back
 * through `handleMessage` on the shared `handler`, keyed by `msg.what`; message 3 stores
 * `templateVO` and builds the form via `updateUI`. Two special action fields, `pre_creditsum` and
 * `pre_invcount`, are built by `createView` and fire credit and stock queries whose replies are
 * routed back to the asking view. Submission goes through `CFOrderSaveDataRequester`. A server
 * prompt (message 102) can trigger a second submission with the confirm flag set.
 */
package wa.android.crm.agentorder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wa.android.crm.agentorder.data.CreditSumList;
import wa.android.crm.agentorder.data.InvCntItemList;
import wa.android.crm.agentorder.data.InvCntItemVO;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.agentorder.dataprovider.CFOrderSaveDataRequester;
import wa.android.crm.agentorder.dataprovider.GetCreditSumProvider;
import wa.android.crm.agentorder.dataprovider.GetOrderTemplateVOProvider;
import wa.android.crm.agentorder.dataprovider.InvCntProvider;
import wa.android.crm.inquire.activity.InvDetailActivity;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.CommonFormSpecialViewCreater;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ItemCollectVO;
import wa.android.libs.commonform.data.MaterialArchiveVO;
import wa.android.libs.commonform.data.ReferToItemVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.data.SubmitFomulaVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.CFActionView;
import wa.android.libs.commonform.view.refer.CFReferView;
import wa.android.libs.commonform.view.refer.MaterialReferValuesActivity;
import wa.android.salesorder.R;

/**
 * Acts as its own handler callback, its own click listener for the back and submit buttons, and
 * the form's special view creator, which `onCreate` registers on `commonForm`.
 */
public class AgentOrderEditActivity extends CommonFormActivity
implements Handler.Callback,View.OnClickListener,CommonFormSpecialViewCreater{
	
	/**
	 * Intent extra keys read in `initData`; callers must launch this activity using these exact
	 * keys.
	 */
	public static final String EXTRA_ISEDIT_BOOLEAN = "isedit";
	public static final String EXTRA_ISHAVESUB_BOOLEAN = "ishavesub";
	public static final String EXTRA_ORDERTYPE_SER = "ordertype";
	public static final String EXTRA_PREREQUISITE_SER = "prerequisite";
	public static final String EXTRA_WORKNAME_STRING = "workname";
	/**
	 * 活动主题
	 */
	public static final String EXTRA_EVENTTHEME_STRING = "eventtheme";
	/**
	 * Two `createType` values have effects here: "5" switches the title to the edit string, and
	 * "2" makes `submit` send an empty object id.
	 */
	public static final String EXTRA_CREATETYPE_STRING = "createtype";

	public static final String EXTRA_OBJID_STRING = "objid";
	public static final String EXTRA_WORKID_STRING = "workid";
	public static final String EXTRA_MAINID_STRING = "mainid";
	
	/**
	 * `initData` replaces a missing extra with "", so `submit` passes "" rather than null for
	 * these ids.
	 */
	private String strObjId;
	private String strWorkid;
	private String strMainid;
	
	private String workname;
	private String eventTheme;

	private String createType;
	/**
	 * Maps a material id to the `pre_invcount` view that asked for its stock, so message 100, -200
	 * or -201 can find the view by the "invcnt" key. Entries are keyed by material id only, so if
	 * two lines query the same material, the later view replaces the earlier one. The weak
	 * references let views that leave the form be collected.
	 */
	private Map<String,WeakReference<CFActionView>> cfInvCountMap=new HashMap<String, WeakReference<CFActionView>>();

	
	/**
	 * Set only when a `pre_creditsum` action is requested. Messages 101, -100 and -101 dereference
	 * it directly.
	 */
	private CFActionView cfCreditSum;
	private OrderBnsTypeVO orderType;
	/**
	 * Found in `updateUI` by the item keys "pk_customer_name" and "ccustomerid"; both stay null
	 * until the template has arrived.
	 */
	private AbsCommonFormView customer;
	private AbsCommonFormView customerCode;
	
	
	
	private GetOrderTemplateVOProvider getTemProvider;
	private ArrayList<PrerequisiteVO> prerequisites;
	
	/**
	 * `handler` must exist before `initData` runs, because `initData` builds the template provider
	 * with it and starts the request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		this.commonForm.setCreater(this);
		this.title.setText(R.string.edit_order_title_new);
		handler = new Handler(this);
		mGetReferValues="getRefreValues";
		initData();
	}
	
	@Override
	protected void initData(){
		Intent intent=getIntent();
		isedit = intent.getBooleanExtra(EXTRA_ISEDIT_BOOLEAN, false);
		ishavesub = intent.getBooleanExtra(EXTRA_ISHAVESUB_BOOLEAN, false);
		funInfo = (FunInfoVO) intent.getSerializableExtra("funcinfo");
		// Unchecked cast of the serialized list. It is replaced by an empty list when absent, so
		// later loops over `prerequisites` need no null check.
		prerequisites = (ArrayList<PrerequisiteVO>) intent.getSerializableExtra(EXTRA_PREREQUISITE_SER);
		if(prerequisites==null){
			prerequisites = new ArrayList<PrerequisiteVO>();
		}
		workname=intent.getStringExtra(EXTRA_WORKNAME_STRING);
		eventTheme=intent.getStringExtra(EXTRA_EVENTTHEME_STRING);
		createType=intent.getStringExtra(EXTRA_CREATETYPE_STRING);
		if(createType==null){
			createType="";
		}
		
		// `createType` was defaulted to "" just above, so calling `equals` on it cannot throw
		// here.
		if(createType.equals("5")){
			title.setText(R.string.edit);
		}
		
		strObjId=intent.getStringExtra(EXTRA_OBJID_STRING);
		if(strObjId==null){
			strObjId="";
		}
		strWorkid=intent.getStringExtra(EXTRA_WORKID_STRING);
		if(strWorkid==null){
			strWorkid="";
		}
		strMainid=intent.getStringExtra(EXTRA_MAINID_STRING);
		if(strMainid==null){
			strMainid="";
		}
		// May be null; `submit` then sends an empty order type id.
		orderType = (OrderBnsTypeVO) intent.getSerializableExtra(EXTRA_ORDERTYPE_SER);
		backButton.setOnClickListener(this);
		addSubmitListener();
		getTemProvider = new GetOrderTemplateVOProvider(this, handler);
		// The progress dialog is dismissed later by whichever template reply arrives (3, 5, 4 or
		// 1).
		progressDlg.show();
		// Multi-line mode is set before getOrderTemplate so it applies to this request.
		getTemProvider.ismutilline=true;
		// Message 9 repeats this same request through `requestAgain`.
		getTemProvider.getOrderTemplate(funInfo, "SalesOrder",createType, strObjId,prerequisites);
	}
	
	
	private void addSubmitListener() {
		this.submitButton.setOnClickListener(this);
	}
	/**
	 * If a form field still has focus, the first call only clears the focus and hides the
	 * keyboard, and the user must tap submit again to send. The child document id comes from the
	 * first body group, or stays "" when the template or its body list is missing.
	 */
	private void submit(boolean cirferm){
		if(commonForm.getFocusedChild()!=null){
			commonForm.getFocusedChild().clearFocus();
			//隐藏软键盘
			InputMethodManager inputMethodManager =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
		}else{
			String childid = "";
			if(templateVO!=null){
				List<ElementGroupVO4Body>body = templateVO.getBodyList();
				if(body!=null&&body.size()>0){
					if(body.get(0)!=null){
						childid = body.get(0).getChilddocid();
					}
				}
			}
			String strOrderType = "";
			if(orderType != null){
				strOrderType=orderType.getId();
			}
			progressDlg.show();
			CFOrderSaveDataRequester submit = new CFOrderSaveDataRequester(this, handler, progressDlg);
			CFSaveDataVO submitData = commonForm.getSubmitData(childid);
			// A null result from `getSubmitData` sends nothing; the dialog shown just above is
			// closed again.
			if(submitData != null){
				String cirfermParam;
				// "Y" is sent only from the dialog for message 102, after the user confirms the
				// server's prompt; normal submits send "N".
				if(cirferm){
					cirfermParam = "Y";
				}else{
					cirfermParam = "N";
				}
				if("2".equals(createType)){
					strObjId="";
				}
				submit.request(clientId, cirfermParam, funInfo.getOrgid(), strObjId, strWorkid, strMainid, strOrderType, getGpsInfo(),submitData, eventTheme, workname);
			}else{
				progressDlg.dismiss();
			}
			
		}
	}
	
	/**
	 * Offers three choices: the neutral button submits without confirmation, the negative button
	 * finishes and discards the edits, and the positive button only closes the dialog.
	 */
	private void alert(Activity c) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.alter_title);

		builder.setNeutralButton(getResources().getString(R.string.submittijiao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				submit(false);
			}
		});
		builder.setNegativeButton(R.string.alter_confirm_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setPositiveButton(R.string.alter_not_cancel, null);
		builder.create().show();
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			updateReferTo((Map<?,?>)msg.obj);
			this.progressDlg.dismiss();
			break;
		case 9:
			requestAgain();
			break;				
		case 1:
			this.progressDlg.dismiss();
			break;
		case 2:
			// Save success: a "visitid" entry in the save response is copied into the launching
			// intent, which is then returned with `RESULT_OK`.
			Map<?,?> savedMap =(Map<?,?>)msg.obj;
			saveSucess(savedMap);
			this.progressDlg.dismiss();
			this.toastMsg(R.string.submit_sucess);
			SaveCFVOSuc suc = (SaveCFVOSuc) savedMap.get("saveformdata");
			List<ItemCollectVO> list = suc.getList();
			if(list!=null){
				for (ItemCollectVO i:list){
					if("visitid".equals(i.getKey())){
						getIntent().putExtra("visitid", i.getValue());
					}
				}
			}
			this.setResult(Activity.RESULT_OK, getIntent());
			finish();
			break;
		case 3:
			// Template loaded: the form is built from it, and `updateUI` also finds the customer
			// views.
			templateVO=(TemplateVO)msg.obj;
			updateUI();
			if(isedit){
				
			}
			this.progressDlg.dismiss();
			break;
		case 4:
			// On this error the refer values in the map are still applied after the toast.
			Map<?,?> mapforerror = (Map<?,?>)msg.obj;
			this.toastMsg(((ExceptionEncapsulationVO)mapforerror.get("exception")).getMessageList().get(0));
			updateReferTo(mapforerror);
			this.progressDlg.dismiss();
			break;
		// A stock query failed: the toast is shown and the view registered for the material id
		// under "invcnt" is reset.
		case -200:
			Map<?,?> errorC =(Map<?,?>) msg.obj;
			this.toastMsg(((ExceptionEncapsulationVO)errorC.get("exception")).getMessageList().get(0));
			this.progressDlg.dismiss();
			String invcnt=(String)errorC.get("invcnt");
			final WeakReference<CFActionView> errorViewRef = cfInvCountMap.get(invcnt);
			invcntReset(errorViewRef);
			break;
		// Credit query failures reset the credit view. This assumes `cfCreditSum` was set by
		// `requestCFAction`.
		case -101:
			Map<?,?> flagC = (Map<?,?>)msg.obj;
			this.toastMsg(((ExceptionEncapsulationVO)flagC.get("flagexception")).getFlagmessageList().get(0));
			this.cfCreditSum.reset();
			this.progressDlg.dismiss();
			break;
		case -100:
			Map<?,?> creditError =(Map<?,?>) msg.obj;
			this.toastMsg(((ExceptionEncapsulationVO)creditError.get("exception")).getMessageList().get(0));
			this.cfCreditSum.reset();
			this.progressDlg.dismiss();
			break;
		case 5:
			// A template flag error: the toast is shown and the form is replaced by the no-data
			// view.
			Map<?,?> mapforflag = (Map<?,?>)msg.obj;
			this.toastMsg(((ExceptionEncapsulationVO)mapforflag.get("flagexception")).getFlagmessageList().get(0));
			this.showNODataView();
			this.progressDlg.dismiss();
			break;
		case -201:
			Map<?,?> invcntFlag = (Map<?,?>)msg.obj;
			this.toastMsg(((ExceptionEncapsulationVO)invcntFlag.get("flagexception")).getFlagmessageList().get(0));
			this.progressDlg.dismiss();
			String flagMaterialId=(String)invcntFlag.get("invcnt");
			final WeakReference<CFActionView> flagViewRef = cfInvCountMap.get(flagMaterialId);
			invcntReset(flagViewRef);
			break;
		case 7:
			this.updateCell((Map<?,?>)msg.obj);
			this.progressDlg.dismiss();
			break;
		case 8:
			Map<?,?> flag = (Map<?,?>)msg.obj;
			this.toastMsg(((ExceptionEncapsulationVO)flag.get("flagexception")).getFlagmessageList().get(0));
			this.progressDlg.dismiss();
			break;	
		case 11:
			Map<?,?> error = (Map<?,?>)  msg.obj;
			this.toastMsg(((ExceptionEncapsulationVO)error.get("exception")).getMessageList().get(0));
			this.progressDlg.dismiss();
			break;
			// Stock result: formatted by `showInvcnt` for the view registered under the returned
			// material id.
			case 100://现存量
				Map<?,?> invcntMap = (Map<?,?>)msg.obj;
				String materialId=(String)invcntMap.get("invcnt");
				final WeakReference<CFActionView> weakReference = cfInvCountMap.get(materialId);
				showInvcnt(weakReference, (InvCntItemList)invcntMap.get("invCntItemList"));
				break;
			case 102:
				// `msg.obj` holds the prompt text. The "sure submit" button resubmits with the
				// confirm flag set to "Y", and the cancel button only closes the dialog.
				this.progressDlg.dismiss();
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setMessage((CharSequence)msg.obj)
				.setPositiveButton(R.string.cancel, null)
				.setNegativeButton(R.string.sure_submit, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submit(true);
						
					}
				})
				.show();
				break;
			// Credit result: it needs exactly two items, "csymbol" placed first and "creditlast"
			// after, in either order. For example, items ("creditlast","1000") and ("csymbol","$")
			// give "$" then "$1000", or "1000" then "$1000".
			case 101://客户信用额度
				Map<?,?> mapCredit = (Map<?,?>)msg.obj;
				List<InvCntItemVO> creditSumList = ((CreditSumList)mapCredit.get("creditsumItemList")).getItemlist();
				String result="";
				// Any count other than two resets the view without a toast.
				if(creditSumList.size()!=2){
					cfCreditSum.reset();
					break;
				}
				for(int i=0;i<creditSumList.size();i++){
					InvCntItemVO invCntItemVO = creditSumList.get(i);
					if("creditlast".equals(invCntItemVO.getKey())){
						result+=invCntItemVO.getValue();
					}else if ("csymbol".equals(invCntItemVO.getKey())) {
						result=invCntItemVO.getValue()+result;
					}
					
				}
				cfCreditSum.showResult(result);
				break;
		}
		return false;
	}
	
	
	
	/**
	 * Does nothing if no view was registered for the id or the view has been collected.
	 */
	private void invcntReset(final WeakReference<CFActionView> viewRef) {
		if(viewRef!=null){
			CFActionView view = viewRef.get();
			if(view!=null){
				view.reset();
			}
		}
	}
	
	/**
	 * Needs exactly two items: "natpnum" is put in front and "salesunit" after, so
	 * ("natpnum","12") with ("salesunit","box") shows "12box". Any other count resets the view and
	 * toasts a read error. A null reference, a collected view or a null list does nothing.
	 */
	private void showInvcnt(final WeakReference<CFActionView> weakReference,InvCntItemList invCntItemList) {
		if(weakReference!=null&&invCntItemList!=null){
			CFActionView cfActionView =weakReference.get();
			if(cfActionView!=null){
				List<InvCntItemVO> itemlist = invCntItemList.getItemlist();
				if(itemlist==null||itemlist.size()!=2){
					cfActionView.reset();
					toastMsg(R.string.dataReadError);
					return ;
				}
				String result="";
				for(int i=0;i<itemlist.size();i++){
					InvCntItemVO invCntItemVO = itemlist.get(i);
					if("natpnum".equals(invCntItemVO.getKey())){
						result=invCntItemVO.getValue()+result;
					}else if ("salesunit".equals(invCntItemVO.getKey())) {
						result+=invCntItemVO.getValue();
					}
					
				}
				cfActionView.showResult(result);
			}
		}
	}

	
	@Override
	public void updateUI(){
		super.updateUI();
		CommonFormGroupView headerBoundGroupView = this.commonForm.getHeaderBoundGroupView();
		customer=(AbsCommonFormView) headerBoundGroupView.findViewByItemKey("pk_customer_name");
		boolean isformbusiness=false;
		for(PrerequisiteVO p:prerequisites ){
			if("boid".equals(p.getStrItemKey())){
				isformbusiness=true;
				break;
			}
		}
		if(isformbusiness&&customer instanceof CFReferView){
			((CFReferView) customer).setCommonViewEnable(false);
		}
		customerCode=(AbsCommonFormView) headerBoundGroupView.findViewByItemKey("ccustomerid");
	}

	/**
	 * Re-sends the template request with the same arguments; `ismutilline` is still true from
	 * `initData`.
	 */
	private void requestAgain() {
		getTemProvider.getOrderTemplate(funInfo, "SalesOrder",createType, strObjId,prerequisites);
		
	}

	@Override
	public void getBReferRelated(ReferToItemVO referToItem,boolean isheader,List<ReferToItemVO> refers, CommonFormGroupView bodyLineView) {
		if(referToItem!=null){
			if("pk_customer_name".equals(referToItem.getItemkey())){
				if(cfCreditSum!=null){
					cfCreditSum.reset();
				}
			}else if ("cmaterialvid_name".equals(referToItem.getItemkey())) {
				CFActionView invCountView=(CFActionView) bodyLineView.findViewByItemKey("pre_invcount");
				if(invCountView!=null){
					invCountView.reset();
				}
			}
		}
		super.getBReferRelated(referToItem, isheader,refers, bodyLineView);
	}
	
	
	@Override
	public void onClick(View v) {
		if (v == this.backButton) {
			this.alert(this);
		} else if (v == this.submitButton) {
			submit(false);

		}
	}
	
	@Override
	public void onBackPressed() {
		this.alert(this);
	}
	
	
	@Override
	public void getCommonRefer(CFReferView referView) {
		if(referView==customer||referView==customerCode){
			ArrayList<BodyLineVO> list = this.commonForm.getBodyLineList();
			if(list != null && !list.isEmpty()){
				toastMsg(R.string.modify_customer);
				return ;
			}
		}
		super.getCommonRefer(referView);
	}
	@Override
	public boolean canInitBodyLine(){
		boolean canInit = false;
		if(customerCode!=null){
			AbsFieldValue cusValue = customerCode.getValue();
			if(cusValue.getRealValueEmpty()){
				toastMsg(R.string.please_choose_customer);
			}else{
				canInit =true;
			}
		}
		return canInit;
	}
	@Override
	public void requestCFAction(CFActionView cfActionView) {
		ElementDataVO viewAttribute = cfActionView.getViewAttribute();
		String itemKey = viewAttribute.getItemKey();
		if(itemKey.equals("pre_invcount")){
			InvCntProvider invCntProvider =new InvCntProvider(this, handler);
			AbsCommonFormView cmater = cfActionView.getGroupView().findViewByItemKey("cmaterialvid");
			if (cmater==null) {
				cfActionView.reset();
			}else{
				AbsFieldValue value = cmater.getValue();
				String materialId = value.getValue();
				if(materialId==null||"".equals(materialId)){
					toastMsg(R.string.choose_item);
					cfActionView.reset();
				}else{
					final WeakReference<CFActionView> weakReference = new WeakReference<CFActionView>(cfActionView);
					cfInvCountMap.put(materialId, weakReference);
					// The query time is sent as local time in "yyyy-MM-dd HH:mm:ss".
					SimpleDateFormat passFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					String datetime = passFormat.format(new Date());
					invCntProvider.getInvCnt(funInfo.getOrgid(), materialId, datetime);
				}
			}
		}else if(itemKey.equals("pre_creditsum")){
			cfCreditSum=cfActionView;
				if(customerCode==null||customerCode.getValue().getRealValueEmpty()){
					toastMsg(R.string.please_choose_customer);
					cfActionView.reset();
				}else{
					GetCreditSumProvider getCreditSumProvider=new GetCreditSumProvider(this, handler);
					getCreditSumProvider.getCreditSum(funInfo.getOrgid(), customerCode.getValue().getValue());
				}
		}
	}
	@Override
	public boolean needSpecialViewCreater(ElementDataVO element) {
		return "pre_creditsum".equals(element.getItemKey())||"pre_invcount".equals(element.getItemKey());
	}
	@Override
	public AbsCommonFormView createView(ElementDataVO element) {
		CFActionView cfActionView = new CFActionView(this, element);
		cfActionView.setItemKey(element.getItemKey());
		cfActionView.setTitle(element.getItemName());
		return cfActionView;
	}
	
	@Override
	public void requestAddChilds(){
		Intent i = new Intent();
		i.setClass(this,MaterialReferValuesActivity.class);
		ElementGroupVO4Body groupVO = this.commonForm.getBodyGroupVO();
		List<ElementDataVO> eles = groupVO.getElements();
		ElementDataVO ele = null;
		ElementDataVO eleNum = null;
		for (ElementDataVO e : eles) {
			if(e.getItemKey().equals("cmaterialvid_name")){
				ele = e;
			}
			if(e.getItemKey().equals("nastnum")){
				eleNum = e;
			}
		}
		if(ele!=null&&eleNum!=null){
			i.putExtra("itemkey", ele.getItemKey());
			i.putExtra("itemname", ele.getItemName());
			i.putExtra("referto", ele.getReferTo());
			i.putExtra("relatedpathlist", ele.getReferTo());
			i.putExtra("orgid", funInfo.getOrgid());
			i.putExtra("componentid", mCompomentId);
			i.putExtra("pk_value", ele.getValue()==null?null:ele.getValue().getValue());
			i.putExtra("numVO", eleNum);
			if(ele.getRelatedItemList()!=null){
				i.putExtra("hasrelated", "true");
			}
			this.startActivityForResult(i, REQUEST_ADD_CHILDS);
		}
	}
	
	@Override
	protected void addChildReturn(Intent data) {
		ArrayList<MaterialArchiveVO> list = (ArrayList<MaterialArchiveVO>) data.getSerializableExtra("refervalue");
		if(list==null)return;
		ArrayList<SubmitFomulaVO>subFos=new ArrayList<SubmitFomulaVO>();
		for(MaterialArchiveVO ma:list){
			ArchiveVO archive = ma.getArchive();
			int size = this.commonForm.getBodyLineList().size();
			if(size==50){
				this.toastMsg(R.string.no_more_than_50);
				break;
			}else{
				BodyLineVO l = BodyLineVO.createBodyLineVO(this.commonForm.getBodyGroupVO(), "2"+(size+1));
				l.setArchive(archive);
				this.commonForm.getBodyLineList().add(l);
				ElementDataVO e = l.findElementDataByKey("cmaterialvid_name");
				e.setDefaultReferPK(archive.getId());
				e.setDefaultValue(archive.getName());
				if(e.getResFomula()!=null){
					SubmitFomulaVO createFomula = this.createFomula(archive.getId(), e.getResFomula(),e.getPosition());
					subFos.add(createFomula);
				}
				e = l.findElementDataByKey("nastnum");
				e.setDefaultValue(ma.getStr_num());
				if(e.getResFomula()!=null){
					SubmitFomulaVO createFomula = this.createFomula(ma.getStr_num(), e.getResFomula(),e.getPosition());
					subFos.add(createFomula);
				}
				this.commonForm.initSummerBody(l);
			}
		}
		this.handleMultiChange(subFos, false);
	}
	
	
	
	
	@Override
	public void requestCFActionCell(CFActionView cfActionView) {
		Intent i=new Intent();
		AbsCommonFormView cmater = cfActionView.getGroupView().findViewByItemKey("cmaterialvid");
		if (cmater!=null) {
			AbsFieldValue value = cmater.getValue();
			String materialId = value.getValue();
			if(materialId==null||"".equals(materialId)){
				toastMsg(R.string.choose_item);
			}else{
				i.putExtra("cmaterialvid", materialId);
				i.setClass(this, InvDetailActivity.class);
				this.startActivity(i);
			}
		}
	}
	
	@Override
	public void clickToChilds(int num){
		Intent i = new Intent();
		i.setClass(this,AgentOrderEditChildActivity.class);
		i.putExtra("cf_tem",templateVO);
		i.putExtra("cf_body",this.commonForm.getBodyLineList());
		i.putExtra("cf_head", this.commonForm.getHeadLineList());
		i.putExtra("cf_num",num);
		i.putExtra("isedit", isedit);
		i.putExtra("funcinfo", funInfo);
		this.startActivityForResult(i, REQUEST_CHILD);
	}
	@Override
	public void setmBRVActiontype(){
		mBRVActiontype="getOrderBatchReferRelatedValues";
	}
	@Override
	public void setmSubmitActiontype(){
		mSubmitActiontype="submitOrderFomula";
		mGetReferValues="getRefreValues";
		mGetReferValuesWithFilter="getReferValuesWithFilters";
	}
	@Override
	public void setAddressActiontype(){
	}
	@Override
	public void setmCompomentId(){
		// Also sent as "componentid" to the material picker in `requestAddChilds`.
		mCompomentId = "WA00043";
	}
}
