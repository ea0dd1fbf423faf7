/*
 * Shows the units related to one object in a pull-to-refresh list, and lets the user delete a unit
 * by long-press when the related item's action list contains "del". The launching intent supplies
 * the item, the object id and the function info. A provider loads the units and posts the result
 * to the shared handler, which refills the list, removes a deleted unit or shows an error toast.
 * The adapter reads the same list instance the handler edits, so every change is followed by
 * notifyDataSetChanged. If any delete succeeded, closing the screen returns result code 1.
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
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.data.RelativeUnitVO;
import wa.android.crm.relatedobject.dataprovider.GetRelativeUnitProvider;
import wa.android.crm.relatedobject.dataprovider.RemoveEmployeeORUnitProvider;
import wa.android.libs.listview.WALoadListView;

public class RelateUnitActivity extends V631BaseActivity implements WALoadListView.OnRefreshListener, AdapterView.OnItemLongClickListener {

	private WALoadListView loadList;
	private RelateUnitAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter; the handler clears, refills or removes
	 * from it in place rather than replacing it.
	 */
	private List<RelativeUnitVO> relativeList;
	private GetRelativeUnitProvider getRelativeUnitProvider;
	private TextView title;
	private Handler handler;
	private RelateShowItem item;
	private FunInfoVO funinfo;
	private String objectId;
	/**
	 * Set once a delete succeeds; finish reads it to decide whether to return result code 1.
	 */
	private boolean deleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.progress.setMessage(this.getString(R.string.Loading));
		this.progress.setCancelable(false);
		setContentView(R.layout.activity_employee);
		// Provider replies: what 0 carries the full unit list, 1 the id of a removed unit, -1 an
		// error text; each reply first dismisses the progress dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				progress.dismiss();
				switch (msg.what) {
				case 0:
					// Clearing before addAll makes a pull-to-refresh replace the rows instead of
					// appending duplicates.
					relativeList.clear();
					List<RelativeUnitVO> datas = (List<RelativeUnitVO>) msg.obj;
					relativeList.addAll(datas);
					loadList.onRefreshComplete();
					updateUI();
					break;
				case 1:
					// 删除成功，移除对应的单位
					deleted = true;
					// Removes only the first unit whose id equals msg.obj; if none matches, the
					// list is unchanged but the adapter is still notified.
					for(int i=0;i<relativeList.size();i++) {
						RelativeUnitVO unit = relativeList.get(i);
						if(unit.getId().equals(msg.obj)) {
							relativeList.remove(i);
							break;
						}
					}
					updateUI();
					break;
				case -1:
					toastMsg((String) msg.obj);
					// The refresh header is also completed on error, so a failed pull ends the
					// refreshing state just like a successful one.
					loadList.onRefreshComplete();
					break;
				}
			}
		};
		initViews();
		initData();
	}

	protected void updateUI() {
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		title = (TextView) this.findViewById(R.id.common_title_crm_title);
		title.setText(R.string.relateUnit);
		View backBtn = findViewById(R.id.common_title_crm_bkbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelateUnitActivity.this.finish();

			}
		});
		loadList = (WALoadListView) findViewById(R.id.loadlist);
		// Loading is turned off and this activity listens for refresh; onUpRefresh reloads all
		// units.
		loadList.setCanLoad(false);
		loadList.setOnRefreshListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// The "roitem" extra must be present: its related name becomes the title, and its
		// parameter and action lists drive loading and deletion.
		item = (RelateShowItem) intent.getSerializableExtra("roitem");
		title.setText(item.getRelatename());
		objectId = intent.getStringExtra("objectid");
		funinfo = (FunInfoVO) intent.getSerializableExtra("funinfo");
		progress.show();
		getRelativeUnitProvider = new GetRelativeUnitProvider(this, handler);
		getRelativeUnitProvider.getUnit(objectId, item.getParamitemlist());
		relativeList = new ArrayList<RelativeUnitVO>();
		adapter = new RelateUnitAdapter(this, relativeList);
		loadList.setAdapter(adapter);
		List<String> actiondesclist = item.getActiondesclist();
		if(actiondesclist != null) {
			// Long-press deletion is wired only when the action list exists and contains "del".
			if(actiondesclist.contains("del")) {
				loadList.setOnItemLongClickListener(this);
			}
		}
	}

	/**
	 * Row view holder, so each inflated row looks up its text view once.
	 */
	private static class Tag {
		TextView main;
	}

	private static class RelateUnitAdapter extends BaseAdapter {
		Context context;
		List<RelativeUnitVO> data;

		public RelateUnitAdapter(Context c, List<RelativeUnitVO> relativeList) {
			this.context = c;
			this.data = relativeList;
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public RelativeUnitVO getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int pos) {

			// The item id is the position, which onItemLongClick relies on when it reads the unit
			// by id.
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered; recycled rows keep their
			// Tag and just get new text.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_oneline_with_check, null);
				Tag tag = new Tag();
				tag.main = (TextView) view.findViewById(R.id.mainText);
				view.setTag(tag);
			}
			Tag tag = (Tag) view.getTag();
			RelativeUnitVO unit = data.get(pos);
			tag.main.setText(unit.getName());
			return view;
		}
	}

	@Override
	public void onUpRefresh() {
		// Repeats the initial load with the same object id and parameters; the handler's what 0
		// then replaces the list contents.
		getRelativeUnitProvider.getUnit(objectId, item.getParamitemlist());
	}

	@Override
	public void onDownRefresh() {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		// Because getItemId returns the position, id indexes the adapter's list directly.
		final RelativeUnitVO unit = adapter.getItem((int) id);
		AlertDialog.Builder builder = new AlertDialog.Builder(RelateUnitActivity.this);
		builder.setMessage(getResources().getString(R.string.sure_delete_unit) + unit.getName() + "”？");
		// The cancel-labelled button has no listener and only closes the dialog; the
		// submit-labelled button below performs the delete.
		builder.setPositiveButton(R.string.cancel, null);
		builder.setNegativeButton(R.string.submit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				progress.show();
				RemoveEmployeeORUnitProvider provider = new RemoveEmployeeORUnitProvider(RelateUnitActivity.this, handler);
				// The reply goes to the same handler; success arrives as what 1 with the unit id,
				// and that removes the row.
				provider.deleteRneyuanOrUnit(objectId, funinfo, getGpsInfo(), "2", unit.getId(),clientId);
			}
		});
		builder.show();
		return true;
	}

	@Override
	public void finish() {
		// Result 1 is set only after at least one successful delete; otherwise the default result
		// is kept.
		if(deleted) {
			setResult(1);
		}
		super.finish();
	}

}
