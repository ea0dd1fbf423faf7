/*
 * Shows one event from the dayEvent extra in two steps. onCreate asks EventDetailDataProvider for
 * the detail and the share candidates, and a reply with dayEventList goes to show. show builds the
 * detail group and only then asks QuickSubROListProvider for the related actions; their reply adds
 * a second group to the same panel. Every reply, the delete's included, comes back through this
 * activity's Handler callback, which hides the progress first.
 */
package wa.android.crm.schedule.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.activity.MORDetailActivity;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.QuickSubROListProvider;
import wa.android.crm.schedule.data.DayEventVO;
import wa.android.crm.schedule.data.EventDetailVO;
import wa.android.crm.schedule.data.ShareToCandidateVO;
import wa.android.crm.schedule.provider.EventDetailDataProvider;
import wa.android.crm.schedule.provider.EventDetailDeleteProvider;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.nc631.message.data.PersonVO;

/**
 * An event (extra "dayEvent"): theme, times, place, its reminder named by the server's reminder
 * types, the people it is shared with named from the share candidates, and its content. Delete
 * sends the event's ts and the current position, then closes the screen. Below come the actions
 * related to the event, each opening its detail.
 */
public class EventDetailActivity extends V631BaseActivity implements Handler.Callback {
	/**
	 * The what that handleMessage takes as a finished delete; the screen closes on it.
	 */
	private static final int DELETED = 3;
	private DayEventVO dayEvent;
	private EventDetailVO detail;
	private Handler handler;
	private WAPanelView panel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.eventDetail);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.event_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(EventDetailActivity.this).setMessage(R.string.event_deleteConfirm)
						.setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								showProgress(R.string.Loading);
								// The delete uses detail's ts, which only show sets, so it depends
								// on the detail reply having arrived.
								new EventDetailDeleteProvider(EventDetailActivity.this, handler).delEventDetail(detail.getTs(), dayEvent.getEventid(), getGpsInfo());
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		});
		// The click listeners read handler only when tapped, after onCreate has finished, so
		// setting it here is early enough.
		handler = new Handler(this);
		dayEvent = (DayEventVO) getIntent().getSerializableExtra("dayEvent");
		showProgress(R.string.Loading);
		new EventDetailDataProvider(this, handler).getShareListAndEventDetail(dayEvent.getEventid(), "");
	}

	public boolean handleMessage(Message msg) {
		hideProgress();
		// -10 shows a network error without reading obj.
		if (msg.what == -10) {
			toastMsg(R.string.network_error);
		} else if (msg.what == DELETED) {
			toastMsg(R.string.event_deleted);
			finish();
		} else if (msg.what == 0 && ((Map) msg.obj).get("dayEventList") != null) {
			show((Map) msg.obj);
		} else if (msg.what == 20) {
			// 20 is read as the related actions reply; its nomajorlist entry must be present.
			showRelated(((NoMajorList) ((Map) msg.obj).get("nomajorlist")).getNoMajorList());
		} else {
			// Every other reply is read as a refusal. Its flagexception messages are shown one per
			// line, or a generic error text when there are none. obj must still be a Map here.
			ExceptionEncapsulationVO refused = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
			toastMsg(refused != null ? TextUtils.join("\n", refused.getFlagmessageList()) : getString(R.string.return_data_error));
		}
		return true;
	}

	private void show(Map map) {
		detail = (EventDetailVO) map.get("dayEventList");
		List<String> remindTypes = (List<String>) map.get("remindTypeList");
		String r = detail.getRemindtype();
		// remindtype is used as an index into the server's reminder names, so "2" picks the third.
		// null, empty or non-digit values give -1, and so an empty reminder.
		int i = r == null || !TextUtils.isDigitsOnly(r) || r.isEmpty() ? -1 : Integer.parseInt(r);
		// A missing list or an index past its end also gives an empty reminder.
		String remind = remindTypes != null && i >= 0 && i < remindTypes.size() ? remindTypes.get(i) : "";
		List<String> names = new ArrayList<String>();
		ShareToCandidateVO candidates = (ShareToCandidateVO) map.get("sharetoList");
		// Names follow the candidates' order, not the order of the ids in shareto, and ids with no
		// candidate are left out.
		if (candidates != null && detail.getShareto() != null) {
			for (PersonVO person : candidates.getPersonList()) {
				if (detail.getShareto().contains(person.getId())) {
					names.add(person.getName());
				}
			}
		}
		WAGroupView group = new WAGroupView(this);
		group.setTitle(detail.getTheme());
		addRow(group, R.string.event_begin, detail.getBegintime());
		addRow(group, R.string.event_end, detail.getEndtime());
		addRow(group, R.string.event_address, detail.getAddress());
		addRow(group, R.string.event_remind, remind);
		addRow(group, R.string.event_share, TextUtils.join("、", names));
		addRow(group, R.string.event_content, detail.getContent());
		panel = new WAPanelView(this);
		panel.addGroup(group);
		ViewGroup content = (ViewGroup) findViewById(R.id.event_content);
		// Old views are removed, so a second detail reply replaces the panel instead of adding to
		// it.
		content.removeAllViews();
		content.addView(panel);
		findViewById(R.id.event_delete).setVisibility(View.VISIBLE);
		showProgress(R.string.Loading);
		// The related actions are requested only after the detail is shown, because showRelated
		// adds to panel, which is created just above.
		new QuickSubROListProvider(this, handler).getEvenActionList(dayEvent.getEventid(), Constants.getInfoInstance(this, Constants.CODE_SCHEDULE));
	}

	private void showRelated(List<NoMajorVO> related) {
		// No related group is added when there are no related actions.
		if (related.isEmpty()) {
			return;
		}
		WAGroupView group = new WAGroupView(this);
		group.setTitle(getString(R.string.event_related));
		for (final NoMajorVO vo : related) {
			NameValueView row = new NameValueView(this);
			row.setValue(vo.getName(), vo.getDesc());
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					open(vo);
				}
			});
			group.addRow(row);
		}
		panel.addGroup(group);
	}

	/** the related action's detail, as an object's detail opens a related record */
	private void open(NoMajorVO vo) {
		// The extras are the ones MORDetailActivity gets for a related record. They carry the
		// action and a RelateShowItem of type Action with the schedule function info and the
		// action's param items. They also carry the event id as the object id, the same function
		// info, and the group title.
		FunInfoVO funInfo = Constants.getInfoInstance(this, Constants.CODE_SCHEDULE);
		RelateShowItem item = new RelateShowItem();
		item.setRelatename(getString(R.string.event_related));
		item.setRelatetype("Action");
		item.setFuninfo(Arrays.asList(funInfo));
		item.setParamitemlist(vo.getParamitemlist());
		startActivity(new Intent(this, MORDetailActivity.class).putExtra("noMarObject", vo).putExtra("item", item)
				.putExtra("objectid", dayEvent.getEventid()).putExtra("mainFunc", funInfo).putExtra("title", item.getRelatename()));
	}

	private void addRow(WAGroupView group, int name, String value) {
		NameValueView row = new NameValueView(this);
		row.setValue(getString(name), value);
		group.addRow(row);
	}
}
