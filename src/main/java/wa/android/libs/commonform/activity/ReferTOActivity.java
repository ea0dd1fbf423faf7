package wa.android.libs.commonform.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.adapter.ReferTOListAdapter;
import wa.android.libs.commonform.data.ActionRefInfoVO;
import wa.android.libs.commonform.data.ActionRelatedListVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.dataprovider.ActionRListProvider;
import wa.android.libs.listview.WALoadListView;

/**
 * 参照列表界面,该界面主要用于展示CF中refer_to方式控件的值列表
 */
public class ReferTOActivity extends SerarchListActivity {
	/*********************************************************
	 * var
	 *********************************************************/
	private ReferTOListAdapter adapter;
	/**
	 * Backing list shared with the adapter; updateList changes it in place and then notifies the
	 * adapter.
	 */
	private List<ActionRefInfoVO> referList = new ArrayList<ActionRefInfoVO>();
	private String type = "";
	private String contextid = "";
	private String relatetype = "";
	private String actiontype;
	private ActionRefInfoVO selectedrefer;
	private FunInfoVO funInfo;

	/********************************************************
	 * Action Function
	 **********************************************************/
	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_activity_refertolist);
		 // Provider result codes: 0 data, 5 and 4 errors whose data is still applied, -10 the
		 // empty view; each handled case ends the progress dialog and the refresh indicator.
		 handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:
					updateList((Map<?, ?>) msg.obj);
					progress.dismiss();
					staffListView.onRefreshComplete();
					break;
				case 5: {
					Map<?, ?> mapforflag = (Map<?, ?>) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateList(mapforflag);
					progress.dismiss();
					staffListView.onRefreshComplete();
				}
					break;
				case 4:
					Map<?, ?> mapforerror = (Map<?, ?>) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateList(mapforerror);
					progress.dismiss();
					staffListView.onRefreshComplete();
					break;
				case -10:
					showNoDataView();
					progress.dismiss();
					staffListView.onRefreshComplete();
					break;
				default:
					break;
				}
			}
		};
		initView();
		findViewById(R.id.layoutSearch_panel).setVisibility(View.GONE);
		initListener();
		initData();
	}

	/**
	 * 刷新列表数据
	 * 
	 * @param map
	 *            需要显示的数据
	 */
	private void updateList(Map map) {
		ActionRelatedListVO relatedList = (ActionRelatedListVO) map
				.get("actionrelatedList");
		// A missing or empty block means the end of data while loading more, which disables
		// further loading; on a fresh load it shows the empty view instead.
		if (relatedList == null || relatedList.getList() == null || relatedList.getList().size() == 0) {
			if (up) {
				// 数据获取完成
				toastMsg(getString(R.string.no_more_data));
				staffListView.setCanLoad(false);
			} else {
				showNoDataView();
			}
			return;
		}
		List<ActionRefInfoVO> templist = relatedList.getList();
		// A fresh load replaces the list, while load-more appends to it.
		if (!up) {
			referList.clear();
		}
		referList.addAll(templist);
		adapter.notifyDataSetChanged();
		// A block shorter than 25 is taken as the last one, so load-more is turned off; a full
		// block of 25 leaves it on.
		if (templist.size() < 25) {
			staffListView.setCanLoad(false);
		} else {
			staffListView.setCanLoad(true);
		}
		staffListView.onRefreshComplete();
		staffListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
	}

	@Override
	protected void searchOnKeyListener() {
		// A new search restarts from the first line and resets the page counter.
		up = false;
		pageCount = 1;
		ActionRListProvider provider = new ActionRListProvider(this, componentid,
				handler);
		provider.getActionRelatedList(type, contextid, relatetype, funInfo,
				actiontype, condition, "1");
	}

	/**
	 * 事件监听
	 */
	private void initListener() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				backWithData();
			}
		});
		staffListView
				.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {
						up = false;
						pageCount = 1;
						ActionRListProvider provider = new ActionRListProvider(
								ReferTOActivity.this, componentid, handler);
						provider.getActionRelatedList(type, contextid, relatetype,
								funInfo, actiontype, condition, "1");
					}

					@Override
					public void onDownRefresh() {
						up = true;
						int startline = pageCount * 25 + 1;
						ActionRListProvider provider = new ActionRListProvider(
								ReferTOActivity.this, componentid, handler);
						provider.getActionRelatedList(type, contextid, relatetype,
								funInfo, actiontype, condition, startline + "");
						pageCount++;
					}
				});

		staffListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
					@Override  
					public void onItemClick(AdapterView<?> adapterview, View view, int i, long id) {  
						// The row id indexes referList; tapping the selected item clears the
						// choice, and tapping another clears every flag first so at most one item
						// stays selected.
						ActionRefInfoVO refer = referList.get((int)id);  
						if(refer.getIsSelected()){  
							refer.setIsSelected(false);  
							selectedrefer = null;  
						}else{  
							for(ActionRefInfoVO re : referList){  
								re.setIsSelected(false);  
							}  
							refer.setIsSelected(true);  
							selectedrefer = refer;  
						}  
						// Redraws all rows so the shown selection follows the flags.
						adapter.notifyDataSetInvalidated();  
					}   
				});
	}
	/**
	 * 注入数据
	 */
	private void initData() {
		adapter = new ReferTOListAdapter(this, referList);
		staffListView.setAdapter(adapter);
		Intent intent=this.getIntent();
		this.type=intent.getStringExtra("type");
		this.contextid=intent.getStringExtra("contextid");
		this.actiontype = intent.getStringExtra("actiontype");
		this.componentid= intent.getStringExtra("componentid");
		this.relatetype= intent.getStringExtra("relatetype");
		this.funInfo=(FunInfoVO)intent.getSerializableExtra("funInfo");
		String itemname = intent.getStringExtra("itemname");
		// The first query has an empty condition and starts at line "1".
		this.condition="";
		titleview.setText(itemname);
		ActionRListProvider provider = new ActionRListProvider(this, componentid, handler);
		progress.show();
		provider.getActionRelatedList(type, contextid, relatetype, funInfo,
				actiontype, condition, "1");
	}

	// 监听物理back键
	@Override
	public void onBackPressed() {
		// The hardware back key also returns the current choice rather than cancelling.
		backWithData();
	}

	/**
	 * 返回 携带数据
	 */
	private void backWithData() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				backButton.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		Intent intent=this.getIntent();
		// When nothing is chosen selectedrefer is null, so the extra carries null.
		intent.putExtra("refervalue", selectedrefer);
		// Result code 4 rather than RESULT_OK, so the caller has to check for 4.
		setResult(4, intent);
		this.finish();
	}
}
