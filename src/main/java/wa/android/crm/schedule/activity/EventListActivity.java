/*
 * Keeps the month shown, the chosen day as a yyyy-MM-dd string, the per-day counts and the chosen
 * day's events, and draws them with two adapters. The grid holds 7 weekday headers, blank leading
 * cells and one cell per day, and the list holds the events. load asks EventListDataProvider for
 * the day's events, and for the month's counts when the month changes or the screen resumes.
 * handleMessage stores what came back and refreshes both adapters. Tapping a day reloads its
 * events, and tapping an event opens EventDetailActivity.
 */
package wa.android.crm.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.schedule.data.DayEventListVO;
import wa.android.crm.schedule.data.DayEventVO;
import wa.android.crm.schedule.provider.EventListDataProvider;

/**
 * The schedule: a month (weeks from Monday) with a dot under each day that has events, and the
 * events of the chosen day below it; an event opens its detail. Both are read again when the
 * screen shows, so a deleted event is gone.
 */
public class EventListActivity extends BaseActivity implements Handler.Callback {
	/**
	 * A fixed locale keeps the day strings the same whatever the device language, so they compare
	 * with each other.
	 */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/** the first day of the month shown */
	private final Calendar month = Calendar.getInstance();
	private String day;
	/** the number of events of each day of the month shown */
	private List<String> counts = new ArrayList<String>();
	private final List<DayEventVO> events = new ArrayList<DayEventVO>();
	private EventListDataProvider provider;
	private BaseAdapter dayAdapter;
	private BaseAdapter eventAdapter;
	private String[] week;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.schedule);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		provider = new EventListDataProvider(this, new Handler(this));
		week = getResources().getStringArray(R.array.scheduleWeek);
		// day is taken from today before month moves to the 1st, so today starts out chosen.
		day = dayFormat.format(month.getTime());
		month.set(Calendar.DAY_OF_MONTH, 1);
		findViewById(R.id.schedule_prev).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeMonth(-1);
			}
		});
		findViewById(R.id.schedule_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeMonth(1);
			}
		});
		GridView grid = (GridView) findViewById(R.id.schedule_grid);
		dayAdapter = new BaseAdapter() {
			public int getCount() {
				// The grid has seven header cells, the blank cells before day 1, and then one cell
				// per day. A 31-day month starting on a Wednesday has 7 + 2 + 31 = 40 cells.
				return 7 + offset() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				TextView cell = view == null ? new TextView(EventListActivity.this) : (TextView) view;
				cell.setGravity(Gravity.CENTER);
				// Two lines keep every day cell the same height, with or without a dot.
				cell.setMinLines(2);
				// The background is reset on each call, since a recycled cell may still carry the
				// chosen-day colour.
				cell.setBackgroundColor(Color.TRANSPARENT);
				// d is the day of the month; position 7 + offset() is day 1.
				int d = position - 7 - offset() + 1;
				if (position < 7) {
					cell.setText(week[position]);
				} else if (d < 1) {
					cell.setText("");
				} else {
					// A dot shows when the day's count is present and not "0". While counts is
					// empty, as right after a month change, no dots show.
					cell.setText(d + (d <= counts.size() && !"0".equals(counts.get(d - 1)) ? "\n•" : "\n"));
					// The chosen-day highlight is a string match of two dayFormat dates.
					if (dateOf(d).equals(day)) {
						cell.setBackgroundColor(getResources().getColor(R.color.line));
					}
				}
				return cell;
			}
		};
		grid.setAdapter(dayAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header and blank cells do nothing when tapped.
				int d = position - 7 - offset() + 1;
				if (position >= 7 && d >= 1) {
					day = dateOf(d);
					// Tapping a day reads only that day's events; the month's counts are kept.
					load(false);
				}
			}
		});
		ListView list = (ListView) findViewById(R.id.schedule_list);
		eventAdapter = new BaseAdapter() {
			public int getCount() {
				return events.size();
			}

			public Object getItem(int position) {
				return events.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
				}
				DayEventVO event = events.get(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(event.getTheme());
				((TextView) view.findViewById(android.R.id.text2)).setText(time(event.getBegintime()) + " ~ " + time(event.getEndtime()));
				return view;
			}
		};
		list.setAdapter(eventAdapter);
		// The empty view shows while events is empty, including before the first reply.
		list.setEmptyView(findViewById(R.id.schedule_empty));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EventListActivity.this, EventDetailActivity.class);
				intent.putExtra("dayEvent", events.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume brings the counts and events up to date after an event is
		// deleted in the detail screen.
		load(true);
	}

	/** the cells before the month's first day */
	private int offset() {
		// Calendar counts Sunday as 1 and Saturday as 7. Adding 5 mod 7 gives Monday 0 up to
		// Sunday 6, the blank cells before day 1 in a week that starts on Monday. A month that
		// starts on a Sunday has 6.
		return (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	private String dateOf(int d) {
		// A copy is used so that month keeps its 1st.
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, d);
		return dayFormat.format(c.getTime());
	}

	/** "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time */
	private static String time(String dateTime) {
		// Characters 11 to 15 are the hour and minute in that format. Shorter or null strings are
		// returned as they are.
		return dateTime != null && dateTime.length() >= 16 ? dateTime.substring(11, 16) : dateTime;
	}

	/** Shows another month, its first day chosen. */
	private void changeMonth(int by) {
		// Calendar.add rolls the year over, so going back from January reaches December of the
		// year before.
		month.add(Calendar.MONTH, by);
		day = dateOf(1);
		// Counts are cleared so the old month's dots do not show on the new month before its reply
		// comes.
		counts = new ArrayList<String>();
		load(true);
	}

	/** Reads the chosen day's events, and the month's counts too if asked. */
	private void load(boolean withMonth) {
		((TextView) findViewById(R.id.schedule_month)).setText(new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(month.getTime()));
		// The grid is refreshed now, so the new month and the chosen day show while the request
		// runs.
		dayAdapter.notifyDataSetChanged();
		showProgress(R.string.Loading);
		if (withMonth) {
			// With the month, the range sent runs from the 1st to the month's last day.
			provider.getEventListandMonthScheduleinfo(dateOf(1), dateOf(month.getActualMaximum(Calendar.DAY_OF_MONTH)), day, true);
		} else {
			// Without the month, the range is sent as empty strings and only day is given.
			provider.getEventListandMonthScheduleinfo("", "", day, true);
		}
	}

	public boolean handleMessage(Message msg) {
		hideProgress();
		if (msg.what == -10) {
			toastMsg(R.string.network_error);
			return true;
		}
		Map map = (Map) msg.obj;
		// Counts are replaced only when the reply carries them, so a day-only reply keeps the
		// month's dots.
		if (map.get("schduleinfoList") != null) {
			counts = (List<String>) map.get("schduleinfoList");
		}
		// Events are cleared on every reply that is not a network failure, so a reply without
		// dayEventList leaves the list empty.
		events.clear();
		DayEventListVO list = (DayEventListVO) map.get("dayEventList");
		if (list != null) {
			events.addAll(list.getDayEventList());
		}
		ExceptionEncapsulationVO refused = (ExceptionEncapsulationVO) map.get("flagexception");
		// A refusal's messages are shown one per line; otherwise an exception entry shows the
		// generic error. Whatever was read above is kept in either case.
		if (refused != null) {
			toastMsg(TextUtils.join("\n", refused.getFlagmessageList()));
		} else if (map.get("exception") != null) {
			toastMsg(R.string.return_data_error);
		}
		dayAdapter.notifyDataSetChanged();
		eventAdapter.notifyDataSetChanged();
		return true;
	}
}
