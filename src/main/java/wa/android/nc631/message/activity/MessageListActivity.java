package wa.android.nc631.message.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.data.MessageListVO;
import wa.android.nc631.message.data.MessageVO;
import wa.android.nc631.message.data.MsgBtnListVO;
import wa.android.nc631.message.dataprovider.MessageListVOProvider;
import wa.android.nc631.message.view.ButtonDrawables;
import wa.android.nc631.message.view.MsgButtonGroupView;

/**
 * The message list (function M01): the server's tabs ("buttonlist") over the pages of the tab's
 * messages; a tap opens the detail, a long press deletes.
 */
public class MessageListActivity extends PageListActivity<MessageVO> {
	/** the status of the sent tab, whose messages open as sent ones */
	private static final String SENT = "2";
	private MsgButtonGroupView tabs;
	private MsgBtnListVO buttons;
	/**
	 * Empty until a tab is picked; request() sends it as the status filter, and detail() compares
	 * it with the sent status.
	 */
	protected String status = "";
	private MessageListVOProvider provider;
	protected String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.msgList);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tabs = (MsgButtonGroupView) findViewById(R.id.msglist_tabs);
		// initList must run before the listeners below, because it assigns the list field they
		// use.
		initList();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Request code 1; onActivityResult ignores the request code and reacts only to the
				// result code.
				startActivityForResult(detail(items.get(position)), 1);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(MessageListActivity.this).setMessage(R.string.delMsgConfirm)
						.setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								showProgress(R.string.dataLoading);
								// The progress shown just above is hidden by the base handler when
								// the provider's reply arrives.
								delete(items.get(position));
							}
						}).setNegativeButton(R.string.cancel, null).show();
				return true;
			}
		});
		// Server address plus servlet path, built once and reused for every page and delete
		// request.
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		provider = new MessageListVOProvider(this, handler);
		load(1);
	}

	@Override
	protected void request(String startline) {
		provider.requestNotify(url, startline, status);
	}

	/** the detail screen of a message */
	protected Intent detail(MessageVO vo) {
		Intent intent = new Intent(this, AlertNotifyMsgDetailActivity.class);
		intent.putExtra("msgid", vo.getId());
		intent.putExtra("typeid", vo.getTypeid());
		intent.putExtra("typename", vo.getTypename());
		// The detail opens in sent mode only while the sent tab's status is selected.
		intent.putExtra("send", SENT.equals(status));
		return intent;
	}

	protected void delete(MessageVO vo) {
		provider.deleMsg(url, vo);
	}

	@Override
	protected View getRow(MessageVO vo, View view, ViewGroup parent) {
		// A recycled row is reused as it is, and only its three texts are reset.
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.row_message, parent, false);
		}
		((TextView) view.findViewById(R.id.msg_title)).setText(vo.getTitle());
		((TextView) view.findViewById(R.id.msg_info)).setText(vo.getSendername() + "  " + vo.getSendtime());
		((TextView) view.findViewById(R.id.msg_type)).setText(vo.getTypename());
		return view;
	}

	@Override
	protected void onResult(int what, Map map) {
		if (what == 6) {
			// the delete's outcome
			if (map.containsKey("failed")) {
				toastMsg((String) map.get("failed"));
			} else {
				load(1);
			}
			return;
		}
		// Every reply other than a delete is expected to carry both the tab list and a message
		// page.
		MsgBtnListVO btns = (MsgBtnListVO) map.get("buttonlist");
		// The first reply creates the tabs, with one pressed and one unpressed drawable per name.
		// Later replies only rename them, so the number of tabs is fixed by the first reply.
		if (buttons == null) {
			int n = btns.getNames().size();
			tabs.setData(btns.getNames(), ButtonDrawables.getBtnDrawablesPressed(n), ButtonDrawables.getBtnDrawablesUnPress(n),
					new MsgButtonGroupView.OnActionListener() {
						public boolean doAction(String name, int index) {
							// Reads the buttons field at tap time, so the status comes from the
							// latest reply, not the one that built the tabs.
							status = buttons.getStatus(index);
							load(1);
							return true;
						}
					});
		} else {
			tabs.updateButtosName(btns.getNames());
		}
		// Stored after the branch, so the null test above picks out only the very first reply.
		buttons = btns;
		showPage(((MessageListVO) map.get("messageList")).getMessagelist());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the detail asks for a reload when the message it showed changed its state
		if (resultCode == 1 || resultCode == 3) {
			load(1);
		}
	}
}
