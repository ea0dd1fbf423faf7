/*
 * Shows action track records, grouped with an owner name, for a chosen time range, both as a list
 * and as map markers; the title's right button switches between the two. On start it requests last
 * week's records; a preset dialog requests other ranges, and the search panel sends picked start
 * and end dates and picked people. Replies arrive in handleMessage through a Handler bound to this
 * activity, and they refill the list adapter and the map. Tapping a group's marker opens a detail
 * strip, and tapping that strip, or a list row, draws all of that group's points as numbered
 * markers.
 */
package wa.android.crm.actiontrack;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.map.AMapFragment;
import wa.android.crm.map.AbsMapFragment;
import wa.android.crm.map.BaseMark;
import wa.android.crm.map.LineAbleMark;
import wa.android.nc631.message.activity.PersonListActivity;
import wa.android.nc631.message.data.PersonVO;

public class ActionTrackActivity extends BaseActivity implements
		OnClickListener, Callback, OnItemClickListener {
	/**
	 * One picker serves both date fields; bln_start, set in onClick just before the picker is
	 * shown, decides which field the chosen date fills.
	 */
	private DatePickerDialog datePickerDialog;
	/**
	 * Filled from PersonListActivity's result, cleared when that screen returns any other code,
	 * and sent with every search.
	 */
	private List<PersonVO> persons = new ArrayList<PersonVO>();
	private boolean bln_start;
	/**
	 * True while the search panel is shown and the scheme panel is hidden; stateBtn flips it.
	 */
	protected boolean bln_issearchstate = false;
	private TextView txt_startTime;
	private TextView txt_stopTime;
	private TextView txt_user;
	private LinearLayout stateBtn;
	private TextView txt_schemeText;
	private TextView txt_searchText;
	private Button btn_backButton;
	private Button btn_addButton;
	private TextView txt_titleText;
	private View searchpanel;
	private View refer;
	private View button;
	private View schemepanel;
	//计划显示
	private TextView txt_schemeShowText;
	private Handler handler;
	//提供数据登场
	private getActionTrackProvider provider;
	//开始结束时间
	private String str_startTimeV;
	/**
	 * Both stay null until a date is picked, and the search button sends whatever they hold.
	 */
	private String str_stopTimeV;
	//地图列表切换
	private ListView lVi_list;
	private AlertDialog choiceDialog;
	//地图
	private FragmentManager fm;
	private AbsMapFragment aMapFragment;
	/**
	 * The latest reply's groups, kept so the group markers can be redrawn when the user switches
	 * back to the list.
	 */
	private ArrayList<GroupVO> groups = new ArrayList<GroupVO>();
	
	private ViewGroup downDetail;
	private TextView txt_detailName;
	private TextView txt_detailOwner;
	private TextView txt_detailTime;
	private TextView txt_detailAddress;
	/**
	 * The record shown in the detail strip, compared by reference so that tapping the same marker
	 * again hides the strip.
	 */
	private ActionTrackVO  nowAt;

	
	/**
	 * showFormat gives the date shown in the fields; passFormat gives the full timestamp sent in
	 * requests.
	 */
	private SimpleDateFormat showFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	private SimpleDateFormat passFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Read from the "funInfo" extra; initData uses its name as the screen title.
	 */
	private FunInfoVO funinfo;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actiontrack);
		
		handler = new Handler(this);
		funinfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
//		View
		initView();
		initDatePicker();
//		Data
		initData();
		
	}

	private void initData() {
		txt_titleText.setText(funinfo.getName());
		provider = new getActionTrackProvider(this, handler);
		//默认显示上周
		Calendar instance = Calendar.getInstance();
		//开始时间
		instance.add(Calendar.DAY_OF_MONTH, -weekDay(instance)-5);
		// The shift above moves back weekDay+5 days, which always lands on last week's Monday: on
		// a Wednesday (4) it moves back 9 days, on a Sunday (8) back 13. Adding 6 days below gives
		// last week's Sunday.
		String startT = getParamStart(instance);
		//结束时间
		instance.add(Calendar.DAY_OF_MONTH, +6);
		String stopT = getParamStop(instance);
		progress.show();
		provider.getActionTrackDep(startT,stopT,"08:00");
		//dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 3 starts checked because it matches the last-week request made above and the label
		// set below.
		builder.setSingleChoiceItems(getResources().getStringArray(R.array.trackList),3, new DialogInterface.OnClickListener(){
				//事件回调
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Calendar instance=Calendar.getInstance();
				String startT=null,stopT=null;
				switch (which) {
				case 0:
					//今日
					stopT=getParamStop(instance);
					startT=getParamStart(instance);
					break;
				case 1:
					//昨日
					instance.add(Calendar.DAY_OF_MONTH, -1);
					stopT=getParamStop(instance);
					startT=getParamStart(instance);
					break;
				case 2:
					//本周
					instance.add(Calendar.DAY_OF_MONTH, -weekDay(instance)+2);
					startT=getParamStart(instance);
					instance.add(Calendar.DAY_OF_MONTH, 6);
					stopT=getParamStop(instance);
					break;
				case 3:
					//上周
					instance.add(Calendar.DAY_OF_MONTH, -weekDay(instance)-5);
					startT= getParamStart(instance);
					instance.add(Calendar.DAY_OF_MONTH, 6);
					stopT=getParamStop(instance);
					break;
				case 4:
					//本月
					instance.add(Calendar.DAY_OF_MONTH, -instance.get(Calendar.DAY_OF_MONTH)+1);
					startT=getParamStart(instance);
					instance.add(Calendar.MONTH, 1);
					instance.add(Calendar.DAY_OF_MONTH, -1);
					stopT=getParamStop(instance);
					break;
				}
				progress.show();
				provider.getActionTrackDep(startT,stopT,"08:00");
				choiceDialog.dismiss();
				//赋值dialog选中以后的状态值
				txt_schemeShowText.setText((CharSequence) choiceDialog.getListView().getItemAtPosition(which));
			}
			
		});
		choiceDialog = builder.create();
		//初始化显示
		txt_schemeShowText.setText(R.string.lastWeekTrack);
		txt_schemeShowText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.show();
			}
		});
	}

	/** The day of the week from Monday (2) to Sunday (8): weeks run Monday to Sunday. */
	private static int weekDay(Calendar instance) {
		int day = instance.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1, so it is mapped to 8 to make Sunday the last day of a
		// Monday-based week.
		return day == Calendar.SUNDAY ? 8 : day;
	}

//得到截止时间
	private String getParamStop(Calendar instace) {
		// Changes the caller's calendar in place and keeps its milliseconds; the range cases above
		// rely on this, because they call this method and then keep shifting the same calendar.
		instace.set(Calendar.HOUR_OF_DAY, 23);
		instace.set(Calendar.MINUTE, 59);
		instace.set(Calendar.SECOND, 59);
		return passFormat.format(instace.getTime());
	}

	private String getParamStart(Calendar instace) {
		// The range starts one second after midnight, whereas the date picker's start value uses
		// 00:00:00.
		instace.set(Calendar.HOUR_OF_DAY, 0);
		instace.set(Calendar.MINUTE, 0);
		instace.set(Calendar.SECOND, 1);
		return passFormat.format(instace.getTime());
	}

	private void initDatePicker() {
		final Calendar instance = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this, null,
				instance.get(Calendar.YEAR), instance.get(Calendar.MONTH),
				instance.get(Calendar.DAY_OF_MONTH));
		// The picked date is handled on the negative button, which carries the setting label. The
		// positive button carries the cancel label and does nothing, and the dialog's own date
		// listener is null.
		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.setting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = datePickerDialog
								.getDatePicker();
						if (bln_start) {//开始时间
							instance.set(datePicker.getYear(),
									datePicker.getMonth(),
									datePicker.getDayOfMonth(), 0, 0, 0);
						} else {//结束时间 23:59:59
							instance.set(datePicker.getYear(),
									datePicker.getMonth(),
									datePicker.getDayOfMonth(), 23, 59, 59);
						}
						// The same moment is formatted twice: date only for the text field, and
						// the full timestamp for the request.
						String shownDate = showFormat.format(instance.getTime());//显示
						String passedDate = passFormat.format(instance.getTime());//传参
						if (bln_start) {
							txt_startTime.setText(shownDate);
							str_startTimeV = passedDate;
						} else {
							txt_stopTime.setText(shownDate);
							str_stopTimeV = passedDate;
						}
					}
				});
		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	private void initView() {
		progress.setMessage(getString(R.string.Loading));
		progress.setCancelable(false);
		lVi_list = (ListView) findViewById(R.id.list);
	
		fm = getFragmentManager();
		aMapFragment = new AMapFragment();
		FragmentTransaction addTransaction = fm.beginTransaction();
		addTransaction.add(R.id.stage, aMapFragment);
		addTransaction.commit();
		// Running the add right away makes sure the fragment is attached before the separate hide
		// transaction is committed.
		fm.executePendingTransactions();
		FragmentTransaction hideTransaction = fm.beginTransaction();
		hideTransaction.hide(aMapFragment);
		hideTransaction.commit();
		
		downDetail = (ViewGroup)findViewById(R.id.markDetail);
		txt_detailName = (TextView) downDetail.findViewById(R.id.actionname);
		txt_detailOwner = (TextView) downDetail.findViewById(R.id.actionowner);
		txt_detailTime = (TextView) downDetail.findViewById(R.id.actiontime);
		txt_detailAddress = (TextView) downDetail.findViewById(R.id.address);
		
		txt_titleText = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		btn_backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		stateBtn = (LinearLayout) findViewById(R.id.statechangeBtn);
		//规划显示
		txt_schemeShowText = (TextView) findViewById(R.id.staffscheme_Text);
		
		searchpanel = findViewById(R.id.layoutSearch_panel);
		refer = findViewById(R.id.layout_refer);
		button = findViewById(R.id.button);
		button.setBackgroundResource(R.drawable.button_green_selector);

		txt_startTime = (TextView) findViewById(R.id.startTime);
		txt_stopTime = (TextView) findViewById(R.id.endTime);
		txt_user = (TextView) findViewById(R.id.userRefer);

		txt_startTime.setOnClickListener(this);
		txt_stopTime.setOnClickListener(this);
		txt_user.setOnClickListener(this);

		schemepanel = findViewById(R.id.layoutScheme_panel);
		txt_schemeText = (TextView) findViewById(R.id.schemeText);
		txt_searchText = (TextView) findViewById(R.id.searchText);
	
		// These starting colours match the non-search state that the stateBtn toggle sets.
		txt_schemeText.setTextColor(Color.rgb(31, 31, 31));
		txt_searchText.setTextColor(Color.rgb(240, 240, 240));
		
		btn_addButton = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		// The right title button shows an icon, not text, and its icon shows which view the next
		// tap switches to.
		btn_addButton.setText("");
		btn_addButton.setBackgroundResource(R.drawable.nav_btn_ic_map_norm);
		btn_addButton.setOnClickListener(this);

		findViewById(R.id.button).setOnClickListener(this);

		btn_backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionTrackActivity.this.finish();
			}
		});
		schemepanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防击穿
			}
		});

		stateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 控制两个界面切换的
				if (bln_issearchstate) {
					bln_issearchstate = false;
					txt_schemeText.setTextColor(Color.rgb(31, 31, 31));
					txt_searchText.setTextColor(Color.rgb(240, 240, 240));
					stateBtn.setBackgroundResource(R.drawable.switch_state_b);
					searchpanel.setVisibility(View.GONE);
					refer.setVisibility(View.GONE);
					button.setVisibility(View.GONE);
					schemepanel.setVisibility(View.VISIBLE);
				} else {
					bln_issearchstate = true;
					txt_schemeText.setTextColor(Color.rgb(240, 240, 240));
					txt_searchText.setTextColor(Color.rgb(31, 31, 31));
					stateBtn.setBackgroundResource(R.drawable.switch_state_a);
					searchpanel.setVisibility(View.VISIBLE);
					refer.setVisibility(View.VISIBLE);
					button.setVisibility(View.VISIBLE);
					schemepanel.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startTime:
			bln_start = true;
			datePickerDialog.show();
			break;
		case R.id.endTime:
			bln_start = false;
			datePickerDialog.show();
			break;
		case R.id.userRefer:
			Intent intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("action", true);
			// Only the result code is checked when this screen returns; code 1 means the selection
			// was confirmed.
			startActivityForResult(intent, 1);
			break;
		case R.id.button:
			progress.show();
			provider.getDataCondition(str_startTimeV, str_stopTimeV, "08:00",
					persons);
			break;
			//地图列表切换的按钮
		case R.id.tasktitlepanel_rightBtn:
			// Switching to the list hides the map, sends the one-marker-per-group set to the map
			// again and hides the detail strip, so a drawn track is replaced.
			if (lVi_list.getVisibility() == View.VISIBLE) {
				lVi_list.setVisibility(View.GONE);
				btn_addButton.setBackgroundResource(R.drawable.nav_btn_ic_list_norm);
				FragmentTransaction brt = fm.beginTransaction();
				brt.show(aMapFragment);
				brt.commit();
				fm.executePendingTransactions();
			}else{
				lVi_list.setVisibility(View.VISIBLE);
				btn_addButton.setBackgroundResource(R.drawable.nav_btn_ic_map_norm);
				FragmentTransaction brt = fm.beginTransaction();
				brt.hide(aMapFragment);
				brt.commit();
				mapShowGroups(groups);
				downDetail.setVisibility(View.GONE);
				fm.executePendingTransactions();
			}
			break;
		}
	}

	//返回的所有用户名字
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Names are joined with a leading comma, which is then cut off: [Li, Wang] gives
		// ",Li,Wang" and then "Li,Wang"; with no persons the text stays empty.
		if (resultCode == 1) {// 添加确定了
			persons = (List<PersonVO>) data
					.getSerializableExtra("personlist");
			String personname="";
			for (PersonVO person : persons) {
				personname = personname+ "," + person.getName();
			}
			if (personname.length() > 0) {
				personname = personname.substring(1);
			}
			txt_user.setText(personname);
		} else {
			// Any other code, including a cancel (0), clears the earlier selection.
			persons.clear();
			txt_user.setText("");
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is dismissed for every message, including codes that no case
		// handles.
		progress.dismiss();
		switch (msg.what) {
		case getActionTrackProvider.FAILED_SERVER_REFUSED:
			toastMsg((String) msg.obj);
			break;
		case getActionTrackProvider.OK_TRACK:
			//获取数据生层筛选好的集合展示
			showGroups((ArrayList<GroupVO>) msg.obj);
			break;
		}
		// Returning false lets the Handler's own handleMessage run too; it was created without an
		// override.
		return false;
	}
	
	private void showGroups(ArrayList<GroupVO> groups) {
		// The list and the map are always rebuilt from the same groups, and any open detail strip
		// is closed.
		this.groups = groups;
//		List
		ActionTrackListAdapter adapter = new ActionTrackListAdapter(this,groups);
		lVi_list.setAdapter(adapter);
		lVi_list.setOnItemClickListener(this);
//		Map
		mapShowGroups(groups);
		downDetail.setVisibility(View.GONE);
	}
	
	private void mapShowGroups(ArrayList<GroupVO> groups) {
		ArrayList<BaseMark> listmark = new ArrayList<BaseMark>();
		for (GroupVO g : groups) {
			// Each group appears on the overview map only as its first record.
			ActionTrackVO at = g.getActiontrack().get(0);
	
			BaseMark b = new BaseMark();
			try {
				b.latitude = Double.parseDouble(at.getGpsInfo().getWlatitude());
				b.longitude = Double
						.parseDouble(at.getGpsInfo().getJlongitude());
				b.listener = getBaseClick(g);
	
				listmark.add(b);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		aMapFragment.addMarks(listmark);
	}

	private OnClickListener getBaseClick(final GroupVO g) {
		OnClickListener lis = new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ActionTrackVO at = g.getActiontrack().get(0);
					// A second tap on the same marker while the strip is open closes the strip;
					// any other tap fills the strip and makes a tap on it draw the group's full
					// track.
					if (downDetail.getVisibility() == View.VISIBLE
							&& nowAt == at) {
						downDetail.setVisibility(View.GONE);
					} else {
						downDetail.setVisibility(View.VISIBLE);
						txt_detailOwner.setText(g.getOwnerName());
						txt_detailName.setText(at.getActionname());
						txt_detailAddress.setText(getString(R.string.addressTip)+(at.getAddress() == null ? ""
								: at.getAddress()));
						txt_detailTime.setText(at.getActiontime());
						downDetail.setOnClickListener(getTrackClick(g));
						nowAt = at;
					}
				}
		};
		return lis;
	}

	protected OnClickListener getTrackClick(final GroupVO g) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
					ArrayList<ActionTrackVO> ats = g.getActiontrack();
					ArrayList<BaseMark> marks = new ArrayList<BaseMark>();
					// Every mark gets the same growing marks list through setList, so after the
					// loop each mark refers to all the marks added.
					for (int i = 0; i < ats.size(); i++) {
						ActionTrackVO at = ats.get(i);
						LineAbleMark mark = new LineAbleMark();
						try {
							mark.latitude = Double.parseDouble(at.getGpsInfo().getWlatitude());
							mark.longitude = Double.parseDouble(at.getGpsInfo().getJlongitude());
							mark.listener = getTrackedClick(g, i);
							mark.setList(marks);
							// Labels come from the list index, not from the count of added marks:
							// if the second record fails to parse, the labels are 1 and 3.
							mark.setMarkText(i + 1 + "");
							marks.add(mark);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					aMapFragment.addMarks(marks);
				}
			
		};
		return listener;
	}

	protected OnClickListener getTrackedClick(final GroupVO g, final int i) {
		OnClickListener lis = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionTrackVO at = g.getActiontrack().get(i);
				if (downDetail.getVisibility() == View.VISIBLE && nowAt == at) {
					downDetail.setVisibility(View.GONE);
				} else {
					downDetail.setVisibility(View.VISIBLE);
					txt_detailOwner.setText(g.getOwnerName());
					txt_detailName.setText(at.getActionname());
					txt_detailAddress.setText(getString(R.string.addressTip)+(at.getAddress() == null ? "" : at.getAddress()));
					txt_detailTime.setText(at.getActiontime());
					// The strip's click is cleared here because the whole track is already drawn.
					downDetail.setOnClickListener(null);
					nowAt = at;
				}
			}
		};
		return lis;
	}

	//listview跳转
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A list row shows the map, hides the list and runs the group's track listener directly,
		// with no need to tap a marker and then the strip.
		lVi_list.setVisibility(View.GONE);
		FragmentTransaction brt = fm.beginTransaction();
		brt.show(aMapFragment);
		brt.commit();
		fm.executePendingTransactions();
		GroupVO itemAtPosition = (GroupVO) parent.getItemAtPosition(position);
		OnClickListener trackClick = getTrackClick(itemAtPosition);
		trackClick.onClick(lVi_list);
	}

}
