/*
 * Builds the grid from FuncVO's show list and routes a tap through getFuncIntent, which maps a
 * function code to a screen or to null. Object lists get an objectType number from their
 * OBJECT_CODES position plus one; funnel links get 4 and unknown codes get 6. Before opening the
 * customer, lead or contact list, openFunc asks the server once for its list actions and records
 * them in preferences. A preference flag set elsewhere makes onResume rebuild the grid.
 */
package wa.android.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.data.ParamItem;
import wa.android.crm.object.dataprovider.DuplicateCheckProvider;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.crm.schedule.activity.EventListActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.nc631.message.activity.MessageListActivity;
import wa.android.nc631.message.activity.PersonListActivity;

/**
 * The main board: a grid of the shown functions; a tap opens the function's screen by its code.
 * The grid is built again when another screen marks the list changed.
 */
public class DragMainBoardActivity extends BaseActivity {
	/** the codes of the object lists by object type (6, custom forms, have codes of their own) */
	private static final List<String> OBJECT_CODES = Arrays.asList(Constants.CODE_CUSTOMER, Constants.CODE_LEAD, Constants.CODE_CONTACT,
			Constants.CODE_OPPORTUNITY, Constants.CODE_ACTION, null, Constants.CODE_SERVICE, Constants.CODE_RECEIPT);
	/** the object names of the lists that may offer list actions, by type 1-3 */
	private static final List<String> ACTION_LISTS = Arrays.asList("Customer", "Lead", "Contact");
	/**
	 * The list the adapter reads; loadFuncs refills it in place, so the adapter keeps the same
	 * reference.
	 */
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
				// A recycled row is reused, and only its icon and name are reset.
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
		// Must follow the adapter's creation, since loadFuncs ends by notifying it.
		loadFuncs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset to "0" before reloading, so one change causes one rebuild.
		if ("1".equals(PreferencesUtil.readPreference(this, FuncVO.SP_KEY_LISTCHANGED))) {
			PreferencesUtil.writePreference(this, FuncVO.SP_KEY_LISTCHANGED, "0");
			loadFuncs();
		}
	}

	private void loadFuncs() {
		funcs.clear();
		for (FuncVO func : FuncVO.getFuncList(FuncVO.TYPE_SHOW_LIST, this)) {
			// Blank entries are dropped, so grid positions index funcs without gaps.
			if (!func.isBlank()) {
				funcs.add(func);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void openFunc(FuncVO func) {
		final Intent intent = getFuncIntent(func);
		if (intent == null) {
			toastMsg(R.string.func_unsupported);
			return;
		}
		// Funnel links count as 0, so they never trigger the lookup. Other codes give their
		// OBJECT_CODES position plus one: the contact code at position 2 gives 3 and "Contact",
		// while codes outside the list give 0.
		int type = intent.getBooleanExtra("isFunl", false) ? 0 : OBJECT_CODES.indexOf(func.getCode()) + 1;
		final String name = type >= 1 && type <= 3 ? ACTION_LISTS.get(type - 1) : null;
		// the customer, lead and contact lists ask once per login which list actions they offer
		if (name == null || "1".equals(PreferencesUtil.readPreference(this, "ObjectListActionType" + name + "flag"))) {
			startActivity(intent);
			return;
		}
		// Reached only for types 1 to 3 with no stored flag, e.g. when the key
		// ObjectListActionTypeLeadflag is not "1" for the lead list.
		showProgress(R.string.Loading);
		new DuplicateCheckProvider(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideProgress();
				// 20 is the provider's success. Any other reply still opens the list but stores
				// nothing, so the next tap asks again.
				if (msg.what == 20) {
					// Stays "" unless the server lists a duplicatecheck action, which is then
					// stored as the list's action type.
					String actionType = "";
					for (BOAction action : ((BOActionList) ((Map) msg.obj).get("actionList")).getActionlist()) {
						if ("duplicatecheck".equals(action.getType())) {
							actionType = action.getType();
						}
					}
					PreferencesUtil.writePreference(DragMainBoardActivity.this, "ObjectListActionType" + name, actionType);
					PreferencesUtil.writePreference(DragMainBoardActivity.this, "ObjectListActionType" + name + "flag", "1");
				}
				startActivity(intent);
			}
		}, name, (FunInfoVO) intent.getSerializableExtra("funInfo")).getObjectListActionList();
	}

	/**
	 * The screen of a function code, or null where the app has none.
	 */
	private Intent getFuncIntent(FuncVO func) {
		// Checks run in order and the first matching code wins; only the remaining codes fall
		// through to the object-list branch.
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
		// matches needs the whole code to equal one of the four forecast codes, joined as
		// alternatives.
		if (func.getCode().matches(Constants.CODE_FORECAST + "|" + Constants.CODE_FORECAST_SECUSS + "|" + Constants.CODE_FORECAST_TRANS + "|" + Constants.CODE_FORECAST_NUM)) {
			return new Intent(this, BaseForecastActivity.class).putExtra("funInfo", FunInfoVO.getFunInfoVO(func, this));
		}
		String code = func.getCode();
		// The type is the position plus one, e.g. the service code at position 6 gives 7. A code
		// that matches no CODE_ field becomes 6, a custom form. A CODE_ code that none of the
		// checks above handles stays 0 and returns null, which openFunc shows as unsupported.
		int type = OBJECT_CODES.indexOf(code) + 1;
		boolean funl = Constants.CODE_FUNL.equals(code);
		if (funl) {
			type = 4;
		} else if (type == 0 && isCustomForm(code)) {
			type = 6;
		}
		if (type == 0) {
			return null;
		}
		Intent intent = new Intent(this, MajorObjectListActivity.class);
		// objectType travels as a string, e.g. "2" for leads.
		intent.putExtra("objectType", "" + type);
		intent.putExtra("funInfo", FunInfoVO.getFunInfoVO(func, this));
		intent.putExtra("title", func.getName());
		if (funl) {
			// a function link: the list its parameters name, with the funnel stage and type among them
			ArrayList<ParamItem> params = new ArrayList<ParamItem>(func.getUrlVos().get(0).getParamItems());
			intent.putExtra("isFunl", true);
			intent.putExtra("params", params);
			for (ParamItem param : params) {
				// stageid and type are also put as extras of their own, under their ids, besides
				// the full params list.
				if ("stageid".equals(param.getId()) || "type".equals(param.getId())) {
					intent.putExtra(param.getId(), param.getValue());
				}
			}
		}
		return intent;
	}

	/**
	 * A code none of the app's functions has is a custom form.
	 */
	private static boolean isCustomForm(String code) {
		// getFields returns public fields, inherited ones included. Only CODE_ names are compared,
		// and a field whose value is not an equal String never matches; e.g. a code equal to
		// CODE_SETTINGS's value gives false.
		for (Field field : Constants.class.getFields()) {
			try {
				if (field.getName().startsWith("CODE_") && code.equals(field.get(null))) {
					return false;
				}
			} catch (IllegalAccessException e) {
				// the fields are public
			}
		}
		return true;
	}
}
