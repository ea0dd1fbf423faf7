/*
 * Shows one mini mail on the message-detail screen it extends: the superclass loads the message
 * and hands its reply map to updateUI, which builds a panel of groups (people and time, content,
 * attachments) plus a reply button into the scroll view. Reply opens a new transaction addressed
 * to the sender. Every way back, the title button included, goes through onBackPressed, so the
 * caller always gets result code 1.
 */
package wa.android.crm.miniemail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.nc631.message.activity.AlertNotifyMsgDetailActivity;
import wa.android.nc631.message.data.MessageAttachmentListVO;
import wa.android.nc631.message.data.PersonVO;
import wa.android.nc631.message.data.ReceiveMessageDetailVO;
import wa.android.nc631.message.view.WARow4Text;
import wa.android.transaction.activity.NewTransactionActivity;

/**
 * A mini mail ("msgid"), loaded as a message: sender, recipients, time, content and attachments,
 * and a reply to the sender. Back ends with result code 1, as the mail is read now.
 */
public class MiniEmailDetailActivity extends AlertNotifyMsgDetailActivity {
	/**
	 * The title text and back button are set after super.onCreate, which lays out the screen these
	 * views belong to.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.messagedetail_title)).setText(R.string.minimailDetail);
		findViewById(R.id.messagedetail_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Reads the mail from key "rmsgDetail" and its attachments from "attachlist"; without a mail
	 * only the no-data panel is shown and nothing is added.
	 */
	@Override
	protected void updateUI(Map map) {
		final ReceiveMessageDetailVO mail = (ReceiveMessageDetailVO) map.get("rmsgDetail");
		if (mail == null) {
			findViewById(R.id.messagemain_nodataPanel).setVisibility(View.VISIBLE);
			return;
		}
		WAPanelView panel = new WAPanelView(this);
		WAGroupView group = new WAGroupView(this);
		// Names are joined with commas and no trailing one: receivers A and B give "A,B"; no
		// receivers leave an empty string.
		String receivers = "";
		for (PersonVO p : mail.getReceivers()) {
			receivers += (receivers.length() == 0 ? "" : ",") + p.getName();
		}
		group.addRow(row(R.string.senderName, mail.getSendername()));
		group.addRow(row(R.string.receivers, receivers));
		group.addRow(row(R.string.senderDate, mail.getSendtime()));
		panel.addGroup(group);
		// A fresh group for the content, so it is shown apart from the header rows.
		group = new WAGroupView(this);
		WARow4Text content = new WARow4Text(this);
		content.setValue("", mail.getData().getContent());
		group.addRow(content);
		panel.addGroup(group);
		// the attachment rows download and open as the message detail's do
		group = updateAttachListUI((MessageAttachmentListVO) map.get("attachlist"));
		if (group != null) {
			panel.addGroup(group);
		}
		// The reply carries this mail's id and its sender's id and name, so the new transaction
		// starts as an answer to that sender.
		Button reply = new Button(this);
		reply.setText(R.string.reply);
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MiniEmailDetailActivity.this, NewTransactionActivity.class).putExtra("msgid", getIntent().getStringExtra("msgid"))
						.putExtra("senderid", mail.getSenderid()).putExtra("sendername", mail.getSendername()));
			}
		});
		panel.addView(reply);
		((ScrollView) findViewById(R.id.messagedetail_detailContentScrollView)).addView(panel);
	}

	/**
	 * One label/value row; the label is the text of the string resource given as name.
	 */
	private NameValueView row(int name, String value) {
		NameValueView row = new NameValueView(this);
		row.setValue(getString(name), value);
		return row;
	}

	/**
	 * The result is set before finish so it reaches the caller as the screen closes.
	 */
	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}
}
