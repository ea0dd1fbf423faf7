/*
 * Shows the organizations returned by the server and lets the user switch to one of them. Creating
 * the screen sends "getOrgList", and its reply builds an OrgAdapter for the list. Tapping a row
 * saves that organization's id and name through Constants and sends "getFunList" for it. Both
 * replies arrive in onRequested, which branches on the action type: the function list goes to
 * FuncVO.resFunList, "sp_key_listchanged" is set to "1", and the screen closes.
 */
package wa.android.crm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.comstants.Constants;
import wa.android.crm.data.FuncVO;

/**
 * 切换机构
 * 
 * 
 */
public class ChangeOrgActivity extends BaseActivity implements RequestListener,
		AdapterView.OnItemClickListener {
	private ListView list;
	private OrgAdapter orgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progress.setMessage(getString(R.string.Loading));
		// The loading dialog cannot be cancelled, so it stays until the reply dismisses it or a
		// connection failure hides it.
		progress.setCancelable(false);
		setContentView(R.layout.activity_changeorg);
		initViews();
		initData();
	}

	// 初始化界面
	private void initViews() {
		((TextView) findViewById(R.id.common_title_crm_title))
				.setText(R.string.settings_changeOrg);
		View backBtn = findViewById(R.id.common_title_crm_bkbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeOrgActivity.this.finish();
			}
		});

		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
	}

	// 查询列表
	private void initData() {
		WAReqActionVO getOrgList = WAReqActionVO
				.createCommonActionVO("getOrgList");
		WARequestVO requestVO = new WARequestVO(this);
		requestVO.addWAActionVO("WA00041", getOrgList);
		progress.show();
		// Requests go to the server address from Constants plus the servlet path, with the action
		// under component "WA00041".
		request(Constants.getServerAddress(this) + "/servlet/waservlet",
				requestVO);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequested(WARequestVO vo) {
		// The dialog is dismissed first for either kind of reply, even one that then fails to
		// parse.
		progress.dismiss();
		List<WAReqActionVO> listAction = vo
				.getReqComponentVO("WA00041").actionList;
		for (WAReqActionVO action : listAction) {
			try {
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
				if (resVO.flag == 0) {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue
							.get(0);

					if (actionType.equals("getOrgList")) {
						// The org list lives at returnValue[0], then "orglist", then "org". Each
						// entry is a map whose "id" and "name" keys the adapter and the click
						// handler read.
						List<Map<String, String>> listData = (List<Map<String, String>>) data
								.get("orglist").get("org");
						orgAdapter = new OrgAdapter(listData, this);
						list.post(new Runnable() {
							@Override
							public void run() {
								list.setAdapter(orgAdapter);
							}
						});
					} else if (actionType.equals("getFunList")) {
						// 添加功能
						FuncVO.resFunList(data, this);
						PreferencesUtil.writePreference(this,
								"sp_key_listchanged",
								"1");
						finish();
					}
				} else {
					// A failed action with no description is dropped without any message.
					if (resVO.desc != null)
						toastMsg(resVO.desc);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestFailed(int code) {
		progress.hide();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// orgAdapter is set only when the org list reply arrives, which is also when rows first
		// exist to be clicked.
		Map<String, String> item = orgAdapter.getItem(position);
		String orgId = item.get("id");
		String orgName = item.get("name");
		// 设置为默认机构
		Constants.setOrgId(this, orgId);
		Constants.setOrgName(this, orgName);
		// 添加功能
		WAReqActionVO getFunList = WAReqActionVO
				.createCommonActionVO("getFunList");
		getFunList.addPar("orgid", orgId);
		// The request carries the stored function version, a size of "1" and the platform name
		// "Android".
		getFunList.addPar("versionnum", FuncVO.getFuncVersion(this));
		getFunList.addPar("size", "1");
		getFunList.addPar("mobiletype", "Android");
		WARequestVO requestVO = new WARequestVO(this);
		requestVO.addWAActionVO("WA00041", getFunList);
		showProgress(getString(R.string.loading));
		request(Constants.getServerAddress(this) + "/servlet/waservlet",
				requestVO);
	}

	/**
	 * 机构列表适配器
	 * 
	 */
	private static class OrgAdapter extends BaseAdapter {
		List<Map<String, String>> data;
		Context context;

		public OrgAdapter(List<Map<String, String>> data, Context context) {
			this.data = data;
			this.context = context;
		}

		public int getCount() {
			return data.size();
		}

		public Map<String, String> getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_changeorg_item, null);
				Holder tag = new Holder();
				tag.check = (ImageView) convertView
						.findViewById(R.id.item_selected);
				tag.name = (TextView) convertView.findViewById(R.id.item_text);
				tag.top = convertView.findViewById(R.id.topLine);
				tag.bottom = convertView.findViewById(R.id.bottomLine);
				convertView.setBackgroundResource(R.drawable.common_row_mid_bg);
				convertView.setTag(tag);
			}

			Holder tag = (Holder) convertView.getTag();
			Map<String, String> map = data.get(position);
			String orgId = map.get("id");
			String orgName = map.get("name");
			// The check mark appears only on the row whose id matches the currently saved
			// organization id.
			if (Constants.getOrgId(context).equals(orgId)) {
				tag.check.setVisibility(View.VISIBLE);
			} else {
				tag.check.setVisibility(View.INVISIBLE);
			}

			// The top and bottom lines are only ever made visible here, never hidden.
			// getItemViewType keeps first, last and middle rows in separate recycle pools, so a
			// middle row never inherits them. In a one-item list, position 0 shows both lines.
			if (position == 0) {
				tag.top.setVisibility(View.VISIBLE);
			}

			if (position == this.getCount() - 1) {
				tag.bottom.setVisibility(View.VISIBLE);
			}

			tag.name.setText(orgName);
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 1 for the first row, 2 for the last and 0 otherwise; with five rows,
			// positions 0 to 4 give 1, 0, 0, 0, 2, within the 3 types declared above.
			return position == 0 ? 1 : position == getCount() - 1 ? 2 : 0;
		}

		private static class Holder {
			ImageView check;
			TextView name;
			View top;
			View bottom;
		}
	}
}
