/*
 * Lets the user pick one reference item for an opportunity action and hands it back to the calling
 * screen. The launching intent supplies the opportunity id, a list-kind key and a title. initData
 * asks BOActionReferProvider for the matching list while a non-cancelable progress dialog is
 * shown. The Handler receives the reply map and flattens whichever list it holds into BOReferItem
 * rows backing the ListView. Tapping a row returns that item as the "item" extra with RESULT_OK
 * and finishes.
 */
package wa.android.crm.opportunity.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.opportunity.adapter.BOActionReferAdapter;
import wa.android.crm.opportunity.data.BOReferItem;
import wa.android.crm.opportunity.data.DropObjectListVO;
import wa.android.crm.opportunity.data.DropObjectVO;
import wa.android.crm.opportunity.data.DropReasonListVO;
import wa.android.crm.opportunity.data.DropReasonVO;
import wa.android.crm.opportunity.data.NextStageListVO;
import wa.android.crm.opportunity.data.NextStageVO;
import wa.android.crm.opportunity.data.SuccessTypeListVO;
import wa.android.crm.opportunity.data.SuccessTypeVO;
import wa.android.crm.opportunity.dataprovider.BOActionReferProvider;

@SuppressLint("HandlerLeak")
public class BOActionReferActivity extends BaseActivity {
	
	private TextView title;
	private ListView listview;
	
	//Data
	private DropObjectListVO dropObjList = null;
	private DropReasonListVO dropReasonList = null;
	private NextStageListVO nextStageList = null;
	private SuccessTypeListVO sucessTypeList = null;
	
	private BOActionReferAdapter adapter;
	private List<BOReferItem> itemlist = new ArrayList<BOReferItem>();
	
	//Data Provider
	private BOActionReferProvider provider;
	private Handler handler;
	private ProgressDialog progressDlg;
	
	//Parameter
	private String BOid;
	private String BOAtype;
	private String titleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bo_action_refer);
		
		// The handler is assigned before initView because initData, called from there, passes it
		// to the provider.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed for every message code, including ones the switch
				// ignores, which simply leave the list as it is.
				progressDlg.dismiss();
				switch(msg.what){
				case -10:// object error
					showNoDataView();
					break;
				case 0:// object 
					updateList((Map) msg.obj);
					break;
				}
			}
		};
		initView();
	}

	private void showNoDataView() {
		
	}

	@SuppressWarnings("unchecked")
	private void updateList(Map map) {
		if(map.get("getDropObjectList")!=null){
			dropObjList = (DropObjectListVO) map.get("getDropObjectList");
			// Drop objects are read through getReasonlist, and each object's name becomes the row
			// name.
			for(DropObjectVO dropObj : dropObjList.getReasonlist()){
				BOReferItem item = new BOReferItem();
				item.setId(dropObj.getId());
				item.setName(dropObj.getObjectname());
				itemlist.add(item);
			}
		}
		if(map.get("dropreasonlist")!=null){//关闭失败原因
			dropReasonList = (DropReasonListVO) map.get("dropreasonlist");
			for(DropReasonVO dropReason : dropReasonList.getReasonlist()){
				BOReferItem item = new BOReferItem();
				item.setId(dropReason.getId());
				item.setName(dropReason.getReasonname());
				itemlist.add(item);
			}
		}
		if(map.get("nextstagelist")!=null){//下个阶段
			nextStageList =  (NextStageListVO) map.get("nextstagelist");
			for(NextStageVO nextStage : nextStageList.getNextstagelist()){
				BOReferItem item = new BOReferItem();
				// For next stages the promote id and promote name fill the row's id and name.
				item.setId(nextStage.getPromoteid());
				item.setName(nextStage.getPromotename());
				itemlist.add(item);
			}
		}
		if(map.get("successtypelist")!=null){//关闭成功方式
			sucessTypeList = (SuccessTypeListVO) map.get("successtypelist");
			for(SuccessTypeVO successTypeVO : sucessTypeList.getSuccesstypelist()){
				BOReferItem item = new BOReferItem();
				item.setId(successTypeVO.getId());
				item.setName(successTypeVO.getName());
				itemlist.add(item);
			}
		}
		
		// The adapter was built on this same itemlist object, so notifying it is enough to show
		// the appended rows.
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * 控件初始化
	 */
	private void initView() {
		
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		
		// initData must run before the title is set, because it is what fills titleStr from the
		// intent.
		initData();
		
		title = (TextView) findViewById(R.id.bo_action_refer_title);
		title.setText(titleStr);
		
		listview = (ListView) findViewById(R.id.bo_action_refer_list);
		adapter =  new BOActionReferAdapter(this,itemlist);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long id) {
				// The row id, not the position argument, is used as the index into itemlist.
				int position = (int) id;
				Intent i = new Intent();
				// Passing a BOReferItem through putExtra requires it to be Serializable or
				// Parcelable.
				i.putExtra("item", itemlist.get(position));
				setResult(RESULT_OK,i);
				finish();
			}
		});
		
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent i = getIntent();
		BOid = i.getStringExtra("BOid");
		BOAtype = i.getStringExtra("BOAtype");
		titleStr = i.getStringExtra("title");
		
		provider = new BOActionReferProvider(this, handler);
		
		progressDlg.show();
		
		// Each of the four list kinds maps to one provider request, keyed by the same opportunity
		// id.
		if(BOAtype.equals("dropReason")){
			provider.getDropReasonList(BOid);//关闭失败原因的list
		}else if(BOAtype.equals("dropOBJ")){
			provider.getDropObjectList(BOid);//终止原因的list
		}else if(BOAtype.equals("nextStage")){
			provider.getNextStageList(BOid);//下个阶段的list
		}else if(BOAtype.equals("successType")){
			provider.getSuccessTypeList(BOid);//关闭成功方式的list
		}
		
	} 

}
