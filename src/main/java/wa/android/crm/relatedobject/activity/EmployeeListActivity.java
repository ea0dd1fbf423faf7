/*
 * Lists the employees linked to one object and, when the item's actions include "del", lets a long
 * press remove an employee after confirmation. Requests report back through the handler built in
 * onCreate, which first dismisses the progress dialog and then shows a toast for an error (-1),
 * replaces the list contents (0) or drops the deleted employee by id (1). The adapter shares the
 * same employeeList instance, so the handler changes that list in place and calls
 * notifyDataSetChanged. finish returns result code 1 if any delete succeeded.
 */
package wa.android.crm.relatedobject.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.relatedobject.dataprovider.GetEmployeeProvider;
import wa.android.crm.relatedobject.dataprovider.RemoveEmployeeORUnitProvider;
import wa.android.libs.listview.WALoadListView;

public class EmployeeListActivity extends V631BaseActivity implements WALoadListView.OnRefreshListener, AdapterView.OnItemLongClickListener{
	private Handler handler;
	private WALoadListView loadList;
	private GetEmployeeProvider getEmployeeProvider;
	private EmployeeAdapter adapter;
	private List<EmployeeVO> employeeList;
	private TextView title;
	private String objectId;
	private RelateShowItem item;
	private FunInfoVO funinfo;
	/**
	 * Set on a successful delete and read by finish.
	 */
	private boolean deleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progress.setMessage(getString(R.string.Loading));
		progress.setCancelable(false);
		setContentView(R.layout.activity_employee);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every result first closes the dialog that was shown when the request was made.
				progress.dismiss();
				switch (msg.what) {
				case -1:
					//出现异常
					toastMsg((String) msg.obj);
					loadList.onRefreshComplete();
					break;
				// clear plus addAll keeps the list object the adapter holds. Assigning a new list
				// here would leave the adapter showing the old rows.
				case 0:
					//加载列表
					employeeList.clear();
					List<EmployeeVO> datas = (List<EmployeeVO>) msg.obj;
					employeeList.addAll(datas);
					loadList.onRefreshComplete();
					updateUI();
					break;
					
				// msg.obj is the removed employee's id; only the first matching entry is removed.
				case 1:
					deleted = true;
					//删除成功,页面更新
					for(int i = 0; i < employeeList.size(); i++){
						EmployeeVO em = employeeList.get(i);
						if(em.getId().equals(msg.obj)){
							employeeList.remove(i);
							break;
						}
					}
					updateUI();
					
				default:
					break;
				}

			}
		};
		initViews();
		initData();
	}

	
	protected void updateUI(){
		adapter.notifyDataSetChanged();
	}

	
	private void initViews() {
		title = (TextView) findViewById(R.id.common_title_crm_title);
		View backBtn = findViewById(R.id.common_title_crm_bkbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadList = (WALoadListView) findViewById(R.id.loadlist);
		// Paging is turned off; only a refresh reloads the list.
		loadList.setCanLoad(false);
		loadList.setOnRefreshListener(this);
		

	}

	private void initData() {
		Intent intent = getIntent();
		item = (RelateShowItem) intent
				.getSerializableExtra("roitem");
		title.setText(item.getRelatename());
		objectId = intent.getStringExtra("objectid");
		funinfo = (FunInfoVO) intent.getSerializableExtra("funinfo");
		progress.show();
		getEmployeeProvider = new GetEmployeeProvider(this, handler);
		// The same request runs again in onUpRefresh; each result replaces the whole list.
		getEmployeeProvider.getRneyuan(objectId, item.getParamitemlist());
		employeeList = new ArrayList<EmployeeVO>();
		adapter = new EmployeeAdapter(this, employeeList);
		loadList.setAdapter(adapter);
		List<String> actiondesclist = item.getActiondesclist();
		// The long-press delete is enabled only when the related item lists "del" among its
		// actions.
		if(actiondesclist != null && actiondesclist.contains("del")){
			loadList.setOnItemLongClickListener(this);
		}
	}

	@Override
	public void onUpRefresh() {
		getEmployeeProvider.getRneyuan(objectId, item.getParamitemlist());
	}

	@Override
	public void onDownRefresh() {

	}

	private static class EmployeeAdapter extends BaseAdapter {
		Context context;
		List<EmployeeVO> data;
		/**
		 * Labels for the third column: index 0 for type "1" and index 1 for every other type. The
		 * array needs at least two entries.
		 */
		String[] types;

		public EmployeeAdapter(Context context, List<EmployeeVO> data) {
			this.context = context;
			this.data = data;
			types = context.getResources().getStringArray(R.array.new_yuangong_type);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public EmployeeVO getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New row views are inflated once and tagged with their text views; recycled views
			// reuse that tag.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_employee, null);
				Tag tag = new Tag();
				tag.main = (TextView) convertView.findViewById(R.id.mainText);
				tag.sec = (TextView) convertView.findViewById(R.id.secText);
				tag.third = (TextView) convertView.findViewById(R.id.thirdText);

				convertView.setTag(tag);
			}
			Tag tag = (Tag) convertView.getTag();
			EmployeeVO employeeVO = data.get(position);
			tag.main.setText(employeeVO.getName());
			tag.sec.setText(employeeVO.getDeptname());
			if(employeeVO.getType().equals("1"))
				tag.third.setText(types[0]);
			else
				tag.third.setText(types[1]);

			return convertView;
		}

	}

	/**
	 * Holds one row's three text views, so getView does not have to look them up again.
	 */
	private static class Tag {
		TextView main;
		TextView sec;
		TextView third;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The id comes from getItemId, which returns the adapter index. This keeps the lookup
		// correct even if the list offsets position by header rows.
		final EmployeeVO em = adapter.getItem((int) id);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.sure_delete_employee) + em.getName() + "”？");
		// Cancel is on the positive button and submit on the negative button; only submit sends
		// the delete.
		builder.setPositiveButton(R.string.cancel, null);
		builder.setNegativeButton(R.string.submit, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				progress.show();
				RemoveEmployeeORUnitProvider provider = new RemoveEmployeeORUnitProvider(EmployeeListActivity.this, handler);
				// The provider is given the same handler, so success arrives as case 1 and removes
				// this employee from the list.
				provider.deleteRneyuanOrUnit(objectId, funinfo, getGpsInfo(), "1", em.getId(), clientId);
				
			}
		});
		
		builder.show();
		return true;
	}
	
	@Override
	public void finish()
	{
		// Result code 1 is set only when at least one delete succeeded during this visit.
		if(deleted)
		{
			setResult(1);
		}
		super.finish();
	}

}
