/*
 * Composes and sends a mini mail. onCreate sets up the recipient chip field, the attachment list
 * with its add row and the send button, then starts a location request and asks for the send
 * types. Answers come back through the handler and the location and geocoder callbacks. add keeps
 * the id list and the chip list side by side. send copies the ids, the content, the chosen type
 * and the attachments into the one SendMiniMailVO before handing it to the send provider.
 */
package wa.android.transaction.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.miniemail.dataprovider.MiniEmailSendTypeProvider;
import wa.android.nc631.message.activity.PageListActivity;
import wa.android.nc631.message.activity.PersonListActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.data.AttachmentVO;
import wa.android.nc631.message.data.GpsInfoVO;
import wa.android.nc631.message.data.PersonVO;
import wa.android.nc631.message.data.SendMiniMailVO;
import wa.android.nc631.message.data.SendTypeVO;
import wa.android.nc631.message.dataprovider.SendMailProvider;
import wa.android.nc631.message.map.GeocoderToAddress;
import wa.android.nc631.message.map.LocationNetwork;
import wa.android.nc631.message.view.AttachmentListView;
import wa.android.nc631.message.view.AttachmentView;
import wa.android.transaction.data.Person;
import wa.android.transaction.view.MiniEmailBtnFieldView;
import wa.android.transaction.view.MiniEmailBtnFieldViewAdapter;

/**
 * Writes a mini mail: recipients as chips (picked from the persons, a tap removes one), the send
 * type, the content, attachments, and the own position with its address; a reply ("msgid") goes
 * to the sender ("senderid", "sendername"). A sent mail ends with result code 1.
 */
public class NewTransactionActivity extends BaseActivity implements LocationNetwork.RequestLocationListener, GeocoderToAddress.RequestBack {
	/**
	 * Request codes that onActivityResult uses to tell the person picker's answer from the file
	 * picker's.
	 */
	private static final int PICK_PERSONS = 1;
	private static final int PICK_FILE = 2;
	/** the field's items: the label, the recipients, the plus */
	private final List<Person> chips = new ArrayList<Person>(Collections.<Person>nCopies(2, null));
	/**
	 * Ids of the chosen recipients in the order added; add uses it to skip duplicates, and send
	 * joins it with commas.
	 */
	private final List<String> ids = new ArrayList<String>();
	/**
	 * The picked files; send passes this very list on, and a row's delete icon removes its entry.
	 */
	private final List<AttachmentVO> attachments = new ArrayList<AttachmentVO>();
	/**
	 * Gets its message id in onCreate for a reply, its position when a fix arrives, and its other
	 * fields only in send.
	 */
	private final SendMiniMailVO mail = new SendMiniMailVO();
	private MiniEmailBtnFieldViewAdapter<Person> adapter;
	private Spinner sendtype;
	private LinearLayout attachmentsView;
	private String url;
	private LocationNetwork location;

	/**
	 * Both providers post here, so the progress dialog is hidden first, whichever answer arrives.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			if (PageListActivity.toastFailure(NewTransactionActivity.this, msg)) {
				return;
			}
			// A message with what 6 is taken as the send answer, and result code 1 tells the
			// caller the mail went out. Any other what is read as the send-type answer, whose obj
			// map holds a SendTypeVO under "sendtype".
			if (msg.what == 6) {
				toastMsg(R.string.mailSent);
				setResult(1);
				finish();
			} else {
				List<String> types = ((SendTypeVO) ((Map) msg.obj).get("sendtype")).getSendtype();
				sendtype.setAdapter(new ArrayAdapter<String>(NewTransactionActivity.this, android.R.layout.simple_spinner_item, types));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_transaction);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.writeMail);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		// Position 0 is the receivers label and the last position is the plus that opens the
		// person picker; every position between shows a recipient. For example, with one recipient
		// there are three items and position 1 is that recipient.
		adapter = new MiniEmailBtnFieldViewAdapter<Person>(chips) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Button b = new Button(NewTransactionActivity.this);
				if (position == 0) {
					b.setText(R.string.receivers);
				} else if (position < getCount() - 1) {
					b.setText(chips.get(position).getName());
				} else {
					b.setText("+");
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivityForResult(new Intent(NewTransactionActivity.this, PersonListActivity.class).putExtra("minimail", true), PICK_PERSONS);
						}
					});
				}
				return b;
			}
		};
		((MiniEmailBtnFieldView) findViewById(R.id.newmail_receivers)).setBtnFieldViewAdapter(adapter);
		// A reply starts with the sender as its only recipient, and the message id makes send mark
		// it as type "1".
		if (getIntent().hasExtra("senderid")) {
			add(new Person(getIntent().getStringExtra("senderid"), getIntent().getStringExtra("sendername")));
			mail.setMessageid(getIntent().getStringExtra("msgid"));
		}
		sendtype = (Spinner) findViewById(R.id.newmail_sendtype);
		attachmentsView = (LinearLayout) findViewById(R.id.newmail_attachments);
		// The add row comes first in the attachment list, so picked files are appended after it.
		AttachmentView add = new AttachmentView(this);
		add.addView(add.getLeftIconImageView());
		TextView addText = new TextView(this);
		addText.setText(R.string.attachAdd);
		add.addView(addText);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), PICK_FILE);
			}
		});
		attachmentsView.addView(add);
		findViewById(R.id.newmail_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		location = new LocationNetwork(this, this);
		location.requestLocation();
		showProgress(R.string.dataLoading);
		new MiniEmailSendTypeProvider(this, handler).getSendType(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started in onCreate.
		location.stopLocation();
	}

	/** a recipient more, unless already one */
	private void add(Person person) {
		// Duplicates are checked by id only. The chip goes in before the last item so the plus
		// stays last: [label, plus] becomes [label, person, plus].
		if (!ids.contains(person.getId())) {
			ids.add(person.getId());
			chips.add(chips.size() - 1, person);
			adapter.notifyDataSetChanged();
		}
	}

	/** a chip was deleted: its person is no recipient any more */
	public void removeRecipient(Person person) {
		// send no longer includes this id. remove(Object) drops only the first match, and it is
		// the only one because add skips duplicates.
		ids.remove(person.getId());
	}

	private void send() {
		mail.setRecipients(TextUtils.join(",", ids));
		mail.setContent(((EditText) findViewById(R.id.newmail_content)).getText().toString());
		// getSelectedItem is null while the spinner has no items, that is, before the send types
		// arrive.
		mail.setSendtype((String) sendtype.getSelectedItem());
		mail.setMessagetype(mail.getMessageid() == null ? "0" : "1");
		mail.setMaclientid(System.currentTimeMillis() + wa.android.crm.comstants.Constants.getUserId(this));
		mail.setAttachmentlist(attachments);
		showProgress(R.string.sending);
		new SendMailProvider(this, handler).sendMiniMail(url, mail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The person picker answers with result code 1 and a serializable PersonVO list under
		// "personlist"; add drops ids already chosen.
		if (requestCode == PICK_PERSONS && resultCode == 1) {
			for (PersonVO p : (List<PersonVO>) data.getSerializableExtra("personlist")) {
				add(new Person(p.getId(), p.getName()));
			}
		} else if (requestCode == PICK_FILE && resultCode == RESULT_OK) {
			attach(data);
		}
	}

	/** adds the picked file as an attachment, with a delete icon */
	private void attach(Intent data) {
		// The whole file is read into memory because it is sent Base64-encoded inside the mail.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
		} catch (Exception e) {
			toastMsg(R.string.att_load_error);
			return;
		}
		// The last path segment is only the fallback; the provider's display name replaces it when
		// the query returns a row.
		String name = data.getData().getLastPathSegment();
		Cursor c = getContentResolver().query(data.getData(), new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		Map<String, String> m = new HashMap<String, String>();
		m.put("name", name);
		m.put("filename", name);
		// The size is rounded up to whole KB: 1500 bytes give (1500 + 1023) / 1024 = 2, so "2KB";
		// 1024 bytes give "1KB", and an empty file gives "0KB".
		m.put("filesize", (bytes.size() + 1023) / 1024 + "KB");
		m.put("attachmentcontent", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		final AttachmentVO attachment = new AttachmentVO();
		attachment.setAttributes(m);
		attachments.add(attachment);
		AttachmentListView row = new AttachmentListView(this);
		row.setTitle(name);
		row.setSize(attachment.getFilesize());
		final AttachmentView view = new AttachmentView(this, row);
		// The icon removes this same AttachmentVO from the list and its view from the screen, so
		// the two stay in step.
		view.getLeftIconImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attachments.remove(attachment);
				attachmentsView.removeView(view);
			}
		});
		attachmentsView.addView(view);
	}

	@Override
	public void onLocationRequestOK(AMapLocation aloc) {
		// The fix replaces any earlier position on the mail; the address lookup that follows only
		// fills the position text.
		GpsInfoVO gps = new GpsInfoVO();
		gps.setWlatitude("" + aloc.getLatitude());
		gps.setJlongitude("" + aloc.getLongitude());
		gps.setHelevation("" + aloc.getAltitude());
		mail.setGpsinfolist(Collections.singletonList(gps));
		GeocoderToAddress geocoder = new GeocoderToAddress(this, gps.getJlongitude(), gps.getWlatitude());
		geocoder.setRequestBack(this);
		geocoder.getAddress();
	}

	@Override
	public void onFinishRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 0 updates the position text; any other code leaves it as it was.
		if (rCode == 0) {
			((TextView) findViewById(R.id.newmail_position)).setText(result.getRegeocodeAddress().getFormatAddress());
		}
	}
}
