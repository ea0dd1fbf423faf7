package wa.android.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wa.android.common.App;
import wa.android.common.activity.BaseActivity;
import wa.android.common.activity.SettingsActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.actiontrack.ActionTrackActivity;
import wa.android.crm.agentorder.activity.AgentOrderListActivity;
import wa.android.crm.comstants.Constants;
import wa.android.crm.data.FuncVO;
import wa.android.crm.forecast.activity.BaseForecastActivity;
import wa.android.crm.miniemail.activity.MiniEmailListActivity;
import wa.android.crm.schedule.activity.EventListActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.nc631.message.activity.MessageListActivity;
import wa.android.nc631.message.activity.PersonListActivity;

/**
 * The main board: a grid of the shown functions; a tap opens the function's screen by its code.
 * The grid is built again when another screen marks the list changed.
 */
public class DragMainBoardActivity extends BaseActivity {
	private final ArrayList<FuncVO> funcs = new ArrayList<FuncVO>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainboard);
		((TextView) findViewById(R.id.mainboard_title)).setText(((App) getApplication()).getConfig().getMainModule().getTitle());
		GridView grid = (GridView) findViewById(R.id.mainboard_grid);
		adapter = new BaseAdapter() {
			public int getCount() {
				return funcs.size();
			}

			public Object getItem(int position) {
				return funcs.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.layout_mainboard_item, parent, false);
				}
				FuncVO func = funcs.get(position);
				((ImageView) view.findViewById(R.id.item_icon)).setImageDrawable(func.getPic(DragMainBoardActivity.this));
				((TextView) view.findViewById(R.id.item_name)).setText(func.getName());
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openFunc(funcs.get(position));
			}
		});
		loadFuncs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ("1".equals(PreferencesUtil.readPreference(this, FuncVO.SP_KEY_LISTCHANGED))) {
			PreferencesUtil.writePreference(this, FuncVO.SP_KEY_LISTCHANGED, "0");
			loadFuncs();
		}
	}

	private void loadFuncs() {
		funcs.clear();
		for (FuncVO func : FuncVO.getFuncList(FuncVO.TYPE_SHOW_LIST, this)) {
			if (!func.isBlank()) {
				funcs.add(func);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void openFunc(FuncVO func) {
		Intent intent = getFuncIntent(func);
		if (intent == null) {
			toastMsg(R.string.func_unsupported);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * The screen of a function code, or null where the app has none.
	 */
	private Intent getFuncIntent(FuncVO func) {
		if (Constants.CODE_SETTINGS.equals(func.getCode())) {
			return new Intent(this, SettingsActivity.class);
		}
		if (Constants.CODE_AGENT_ORDER.equals(func.getCode())) {
			return new Intent(this, AgentOrderListActivity.class).putExtra("funInfo", FunInfoVO.getFunInfoVO(func, this));
		}
		if (Constants.CODE_NOTIFICATION.equals(func.getCode())) {
			return new Intent(this, MessageListActivity.class);
		}
		if (Constants.CODE_SCHEDULE.equals(func.getCode())) {
			return new Intent(this, EventListActivity.class);
		}
		if (Constants.CODE_MINIMAIL.equals(func.getCode())) {
			return new Intent(this, MiniEmailListActivity.class);
		}
		if (Constants.CODE_PHONE_BOOK.equals(func.getCode())) {
			return new Intent(this, PersonListActivity.class).putExtra("map", true);
		}
		if (Constants.CODE_ACTION_TRACK.equals(func.getCode())) {
			return new Intent(this, ActionTrackActivity.class).putExtra("funInfo", FunInfoVO.getFunInfoVO(func, this));
		}
		if (func.getCode().matches(Constants.CODE_FORECAST + "|" + Constants.CODE_FORECAST_SECUSS + "|" + Constants.CODE_FORECAST_TRANS + "|" + Constants.CODE_FORECAST_NUM)) {
			return new Intent(this, BaseForecastActivity.class).putExtra("funInfo", FunInfoVO.getFunInfoVO(func, this));
		}
		return null;
	}
}
