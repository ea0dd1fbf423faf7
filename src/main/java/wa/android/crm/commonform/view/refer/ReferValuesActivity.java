/*
 * Shows a pageable list of reference values for one refer type, lets the user pick one and returns
 * it to the caller. onCreate builds a handler that receives request replies, then runs initView,
 * initListener and initData in that order. initData reads the intent and either asks the server
 * for page one or shows the locally saved pick history. Pull refreshes and searches send requests
 * whose replies reach the handler, which feeds updateList. Picking a row saves it to the history
 * and finishes with result code 3 and the choice.
 */
package wa.android.crm.commonform.view.refer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.Base64;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.commonform.activity.SerarchListActivity;
import wa.android.crm.commonform.adapter.ComReferListAdapter;
import wa.android.crm.commonform.data.ArchiveListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.RelateFomula;
import wa.android.crm.commonform.dataprovider.ReferValuesRequester;
import wa.android.crm.comstants.Constants;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.listview.WALoadListView;

public class ReferValuesActivity extends SerarchListActivity {
	/**
	 * The adapter is built on this same list instance, so it is changed in place and each change
	 * is followed by a notify call.
	 */
	private List<ArchiveVO> referList = new ArrayList<ArchiveVO>();
	private ComReferListAdapter adapter;
	/**
	 * Count of 25-row pages loaded so far; the start row of the next page is derived from it.
	 */
	private int pageCount = 1;
	private String type;
	/**
	 * The row the user picked; it stays null when the screen is left without a pick, and null is
	 * then sent back.
	 */
	private ArchiveVO selectedrefer;
	private String referto = "";

	private boolean withFilter;
	private ArrayList<RelateFomula> relist;
	private String orgid;
	/**
	 * Id of the value the caller already holds; loaded rows with this id come back marked
	 * selected.
	 */
	private String pk_value;
	private String itemname;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referlist);
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every branch stops the progress dialog and the refresh animation. Branches 4 and
				// 5 toast the first message of the exception object, then still pass the map to
				// updateList, so any rows it carries are shown and a map without rows counts as
				// empty.
				switch (msg.what) {
				case -10:
					progress.dismiss();
					staffListView.onRefreshComplete();
					break;
				case 0:
					updateList((Map) msg.obj);
					progress.dismiss();
					staffListView.onRefreshComplete();
					break;
				case 4:
					@SuppressWarnings("unchecked")
					Map mapforerror=(Map) msg.obj;
					ExceptionEncapsulationVO ex=(ExceptionEncapsulationVO) mapforerror.get("exception");
					ReferValuesActivity.this.toastMsg(ex.getMessageList().get(0));
					updateList(mapforerror);
					progress.dismiss();
					staffListView.onRefreshComplete();
					break;
				case 5:
					@SuppressWarnings("unchecked")
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					ReferValuesActivity.this.toastMsg(exflge
							.getFlagmessageList().get(0));
					updateList(mapforflag);
					progress.dismiss();
					staffListView.onRefreshComplete();
					break;
				}
			}
		};
		initView();
		initListener();
		initData();
	}
	
	/**
	 * Merges one reply into the list. With up set (a next page), rows are appended and pageCount
	 * grows; otherwise they replace the list. A missing or empty page ends paging with a toast
	 * when appending, and shows the no-data view otherwise.
	 */
	private void updateList(Map map){
		ArchiveListVO inventory = (ArchiveListVO)map.get("inventory");
		if (inventory == null || inventory.getArchivelist() == null || inventory.getArchivelist().size() == 0) {
			if(up)
			{
				toastMsg(getResources().getString(R.string.no_data));
				staffListView.setCanLoad(false);
			}else{
				showNoDataView();
			}
			
		}else{
			type = inventory.getType();
			adapter.setType(type);
			List<ArchiveVO> templist = inventory.getArchivelist();
    		// Marks the row that matches the caller's current value so the list shows it as
    		// chosen.
    		if(pk_value != null){
        		for (ArchiveVO vo : templist) {
        			if(pk_value.equals(vo.getId())){
        				vo.setIsSelected(true);
        			}
        		}
        	}
    		if (!up) {
    			referList.clear();
    		} else {
    			pageCount++;
    		}
    		referList.addAll(templist);
    		adapter.notifyDataSetChanged();
    		// A page shorter than 25 rows is taken as the last one: 25 rows keeps loading on,
    		// while 12 rows stops it.
    		if(templist.size()<25){
    			staffListView.setCanLoad(false);
    		}else{
    			staffListView.setCanLoad(true);
    		}
    		staffListView.onRefreshComplete();
    		staffListView.setVisibility(View.VISIBLE);
    		noDataPanel.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backWithData();
			}
		});
		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				// A pull from the top resets paging and reloads from row 1, replacing the list.
				up = false;
				pageCount = 1;
				ReferValuesRequester rvr = new ReferValuesRequester(
						ReferValuesActivity.this, handler,withFilter);
				rvr.getReferValues(orgid, referto, condition, "1", relist);
			}

			@Override
			public void onDownRefresh() {
				up = true;

				// Row numbers start at 1 and pages hold 25 rows, so pageCount 1 asks from row 26
				// and pageCount 2 from row 51. pageCount goes up only when the page arrives
				// (updateList), so a failed load asks for it again.
				int startline = pageCount * 25 + 1;
				ReferValuesRequester rvr = new ReferValuesRequester(
						ReferValuesActivity.this, handler,withFilter);
				rvr.getReferValues(orgid, referto, condition,
						String.valueOf(startline), relist);
			}
		});
		staffListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterview,
							View view, int i, long id) {
						// The row id is used as the index into referList. Only the clicked row is
						// left selected, then the pick is saved to history and returned at once.
						ArchiveVO refer = referList.get((int) id);
						if (refer.getIsSelected()) {
							refer.setIsSelected(true);
							selectedrefer = refer;
						} else {
							for (ArchiveVO re : referList) {
								re.setIsSelected(false);
							}
							refer.setIsSelected(true);
							selectedrefer = refer;
						}
						adapter.notifyDataSetInvalidated();
						saveReferHistry();
						backWithData();
					}

				});
	}

	private void initData() {
		String username = PreferencesUtil.readPreference(this, "USER_NAME");
		String server = Constants.getServerAddress(this);
		adapter = new ComReferListAdapter(this, referList);
		Intent intent = getIntent();
		referto = intent.getStringExtra("referto");
		withFilter=intent.getBooleanExtra("hasRelateFilter",false);
		relist=(ArrayList<RelateFomula>) intent.getSerializableExtra("relatefilter");
		orgid=intent.getStringExtra("orgid");
		pk_value = intent.getStringExtra("pk_value");
		itemname = intent.getStringExtra("itemname");
		// A per-server, per-user, per-refer-type key, stored as the decimal text of its hash.
		storyKey = server + username+referto;
		storyKey = "" + storyKey.hashCode();
		searchEditText.setHint(itemname);
		condition = intent.getStringExtra("condition");
		titleview.setText(itemname);
		staffListView.setAdapter(adapter);
		staffListView.setAdapter(adapter);
		// With relate filters the list always comes from the server. Otherwise saved picks for
		// this refer type are shown first, and page one is requested only when none are saved.
		if(relist!=null && !relist.isEmpty()){
			up = false;
			pageCount = 1;
			progress.setCancelable(false);
			progress.show();
			ReferValuesRequester rvr = new ReferValuesRequester(
					ReferValuesActivity.this, handler,withFilter);
			rvr.getReferValues(orgid, referto, condition, "1", relist);
		}else{
			Map<String,ArchiveListVO> map = new HashMap<String,ArchiveListVO>();
			ArchiveListVO archivelist = new ArchiveListVO();
			List<ArchiveVO> list = getSavedReferHistry(referto);
			if(list!=null&&list.size()>0){
				if(list!=null&&list.size()>0)
					archivelist.setType(list.get(0).getType());
				archivelist.setArchivelist(list);
				map.put("inventory", archivelist);
				updateList(map);
			}else{
				searchOnKeyListener();
			}
		}
	}
	
	// 保存历史记录
	private void saveReferHistry() {
		// Puts the new pick in front of the stored history unless the history already contains it
		// (by ArchiveVO equals), in which case the order is kept. The list is Java-serialized,
		// Base64-encoded and written under the refer type key, replacing the previous entry.
		try {
			List<ArchiveVO> list = new ArrayList<ArchiveVO>();
			List<ArchiveVO> list_temp = getSavedReferHistry(referto);
			if (!list_temp.contains(selectedrefer)) {
				list.add(selectedrefer);
			}
			list.addAll(list_temp);
			if (list != null) {
				SharedPreferences mSharedPreferences = getSharedPreferences(
						getKey("histrymaterial"), MODE_PRIVATE);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(list);
				String historyBase64 = new String(
						Base64.encodeBase64(baos.toByteArray()));
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString(referto, historyBase64);
				editor.commit();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private List<ArchiveVO> getSavedReferHistry(String category) {
		// Returns an empty list when nothing is stored or decoding throws, so callers can iterate
		// it directly. Restored rows have their selected flag cleared so old picks don't show as
		// chosen.
		List<ArchiveVO> history = new ArrayList<ArchiveVO>();
		try {
			SharedPreferences mSharedPreferences = getSharedPreferences(
					getKey("histrymaterial"), MODE_PRIVATE);
			String historyBase64 = mSharedPreferences.getString(category, "");

			if (historyBase64 != null && !"".equals(historyBase64)) {
				byte[] base64Bytes = Base64.decodeBase64(historyBase64
						.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				history = (List<ArchiveVO>) ois.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (history != null) {
			for (ArchiveVO p : history) {
				p.setIsSelected(false);
			}
		}
		return history;
	}

	@Override
	public void onBackPressed() {
		backWithData();
	}

	private void backWithData() {

		// Hides the keyboard the search box may have opened before leaving.
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager
				.hideSoftInputFromWindow(backButton.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		Intent intent = getIntent();
		// Stamps the pick with the type of the most recently shown list before returning it.
		if (selectedrefer != null) {
			selectedrefer.setType(type);
		}
		intent.putExtra("refervalue", selectedrefer);
		// The caller gets result code 3 and the refervalue extra, which is null if nothing was
		// picked.
		setResult(3, intent);
		this.finish();
	}

	@Override
	protected void searchOnKeyListener() {
		// A new search always starts from row 1 and replaces the list.
		up=false;
		pageCount=1;
		progress.show();
		ReferValuesRequester rvr=new ReferValuesRequester(this, handler, withFilter);
		rvr.getReferValues(orgid, referto, condition, "1", relist);
	}
}
