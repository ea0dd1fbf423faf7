/*
 * Shows a searchable, paged list of objects loaded through ObjectListProvider, lets the user mark
 * at most one row, and hands that row back to the calling screen. initData maps the intent's
 * object type, binds the adapter to referList and sends the first query. The provider replies
 * through the handler, and every reply that carries data goes to updateList. Pull-refresh, search
 * and load-more share the fields up and pageCount: when up is false the rows are replaced, and
 * when it is true they are appended. Leaving through the back button or system back returns
 * selectedrefer with result code 6.
 */
package wa.android.crm.customer.referlist.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.SerarchListActivity;
import wa.android.crm.commonform.adapter.RelevanceListAdapter;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.dataprovider.ObjectListProvider;
import wa.android.libs.listview.WALoadListView;

public class ReferListActivity extends SerarchListActivity
{

	/**
	 * The adapter is built over this same list, so rows are changed in place and then followed by
	 * notifyDataSetChanged instead of being replaced.
	 */
	private List<MajorObjectVO> referList = new ArrayList<MajorObjectVO>();
	private RelevanceListAdapter adapter;
	/**
	 * The default is overwritten in initData by the intent extra, which is null when the caller
	 * sends none.
	 */
	private String objectType = "1";
	private FunInfoVO funInfo;
	/**
	 * The row currently marked, or null; pull-refresh clears it, and backWithData returns it as
	 * is.
	 */
	protected MajorObjectVO selectedrefer;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		progress.setMessage(getString(R.string.Loading));
		progress.setCancelable(false);

		setContentView(R.layout.activity_referlist);

		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				// The dialog is dismissed for every message, including codes no case handles.
				progress.dismiss();

				switch (msg.what)
				{
				case 0:
					updateList((Map) msg.obj);					
					break;
				// On a network failure the current rows stay and only the refresh indicator is
				// stopped.
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					staffListView.onRefreshComplete();
					break;
		

				// The server reported an error: its first message is shown, and the map still goes
				// to updateList, so any rows it carries are displayed.
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
				
					updateList(mapforerror);
					staffListView.onRefreshComplete();
					break;
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					
					updateList(mapforflag);
					staffListView.onRefreshComplete();
					break;
				}
			}
		};

		// The handler is assigned above first, because the request started in initData replies
		// through it.
		initView();
		initListener();
		initData();
	}

	private void updateList(Map map) {
		MajorObjectList formList = (MajorObjectList) map.get("formlistdata");

		if (formList != null && formList.getMajorObjectVOList() != null
				&& formList.getMajorObjectVOList().size() != 0) {
			List<MajorObjectVO> wlist = formList.getMajorObjectVOList();
			if (!up) {
				referList.clear();
			} else {
				pageCount++;
			}
			
			referList.addAll(wlist);
			adapter.notifyDataSetChanged();
			// a page holds 25 rows; a shorter page means there is nothing more to load
			if (wlist.size() < 25) {
				staffListView.setCanLoad(false);
			} else {
				staffListView.setCanLoad(true);
			}
			staffListView.onRefreshComplete();
			staffListView.setVisibility(View.VISIBLE);
			noDataPanel.setVisibility(View.GONE);
		} else {
			// An empty load-more page stops further loading. An empty refresh or search shows the
			// no-data view in place of the rows of the earlier query.
			staffListView.onRefreshComplete();
			if (up) {
				toastMsg(getResources().getString(R.string.no_more_data));		
				staffListView.setCanLoad(false);
			} else {
				showNoDataView();
			}
		}
	}

	

	private void initData() {

		Intent intent = getIntent();
		// A null type skips the mapping below and keeps the caller's title.
		objectType = intent.getStringExtra("objectType");
		String title = intent.getStringExtra("title");
	
		// translate the caller's object type into the type used by the list query
		if(objectType!=null){
			// For example, "1" becomes "4" with the opportunity title, "101" becomes "1" and keeps
			// the passed title, any value starting with "3" becomes "6", and unmatched values pass
			// through unchanged.
			if(objectType.equals("1")){
				objectType = "4";
				title = getResources().getString(R.string.crm_opportunity);
			}else if(objectType.equals("2")){
				objectType = "2";
				title = getResources().getString(R.string.crm_lead);
			}else if(objectType.startsWith("3")){
				objectType = "6";
				title = getResources().getString(R.string.defineObj);
			}else if(objectType.equals("101")){
				objectType = "1";
			}else if(objectType.equals("4")){
				objectType = "7";
				title = Constants.getServiceOrderInfo(ReferListActivity.this).getName();
			}
		}
		titleview.setText(title);
		
		funInfo = (FunInfoVO) intent.getSerializableExtra("funinfo");
		adapter = new RelevanceListAdapter(this, referList);
		adapter.setType(objectType);
		staffListView.setAdapter(adapter);		
		progress.show();
		// The first load uses an empty condition and starts at row 1.
		new ObjectListProvider(ReferListActivity.this, handler,objectType,funInfo)
				.getObjectList("", "", "1");
	}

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
						// Pull-refresh reloads from row 1 with the current search condition and
						// replaces the rows.
						up = false;
						selectedrefer=null;
						pageCount = 1;
						ObjectListProvider provider = new ObjectListProvider(
								ReferListActivity.this, handler,objectType,funInfo);
						provider.getObjectList(condition, "", "1");
					}

					@Override
					public void onDownRefresh() {
						up = true;
						// Row offsets are 1-based with 25 rows per page, so pageCount 1 requests
						// from row 26 and pageCount 2 from row 51. pageCount is raised only when
						// the page arrives (updateList), so a failed load asks for it again.
						int startline = pageCount * 25 + 1;
						ObjectListProvider provider = new ObjectListProvider(
								ReferListActivity.this, handler,objectType,funInfo);
						provider.getObjectList(condition, "",
								String.valueOf(startline));
					}
				});

		staffListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterview,
							View view, int i, long id) {
						MajorObjectVO refer = referList.get((int)id);
						
						// Tapping the marked row unmarks it. Tapping any other row first clears
						// every mark, so at most one row is ever selected.
						if(refer.getIsSelected()==true){
							refer.setIsSelected(false);
							selectedrefer=null;
						}else{
							for(MajorObjectVO re:referList){
								re.setIsSelected(false);
							}
							refer.setIsSelected(true);
							selectedrefer=refer;
						}
						// Redraws the rows so the changed marks show.
						adapter.notifyDataSetInvalidated();
					}
				});

	}

	@Override
	protected void searchOnKeyListener() {
		// A search replaces the rows from row 1 but keeps the current selection.
		up = false;
		pageCount = 1;
		ObjectListProvider provider = new ObjectListProvider(ReferListActivity.this,
				handler,objectType,funInfo);
		progress.show();
		provider.getObjectList(condition, "", "1");
	}

	public void onBackPressed() {
		backWithData();
	}

	private void backWithData() {
		
		Intent intent = getIntent();
		// selectedrefer is null when nothing is marked, and result code 6 is sent either way.
		intent.putExtra("refervalue", selectedrefer);
		setResult(6, intent);
		finish();
	}

	
}
