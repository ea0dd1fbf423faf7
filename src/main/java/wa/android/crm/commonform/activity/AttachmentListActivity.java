/*
 * Lists a record's attachments and opens the one tapped. onCreate asks CFAttachProvider for the
 * list, and the handler builds a row per file. A tap opens the cached copy or requests the
 * content, and the handler then decodes, saves and opens it. opening carries the tapped attachment
 * from the tap to the download reply and on to open.
 */
package wa.android.crm.commonform.activity;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.Base64;
import wa.android.crm.R;
import wa.android.crm.attachment.AttchmentUtils;
import wa.android.crm.attachment.view.OnAttachmentOpenedActions;
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.CFAttachProvider;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.nc631.message.data.AttachmentVO;
import wa.android.nc631.message.data.MessageAttachmentListVO;
import wa.android.nc631.message.view.AttachmentListView;

/**
 * The files of a record ("billid"), or of one of its file fields ("attachitemkey"); a tap opens a
 * file, downloaded once and then kept.
 */
public class AttachmentListActivity extends BaseActivity {
	/**
	 * Set on every tap before anything else, since the download reply and open read its id, name
	 * and type.
	 */
	private AttachmentVO opening;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply ends the progress shown for its request.
			hideProgress();
			Map map = (Map) msg.obj;
			switch (msg.what) {
			case 1:
				showList((MessageAttachmentListVO) map.get("attachmentlist"));
				break;
			case 2:
				try {
					// The content arrives as Base64 text; it is decoded, saved under the file id
					// and then opened.
					byte[] content = Base64.decodeBase64(((Attachment) map.get("attment")).getAttachmentcontent());
					open(AttchmentUtils.saveAttchment(opening.getFileid(), opening.getFilename(), content));
				} catch (Exception e) {
					// A failure in decoding, casting or saving shows the load error instead of
					// opening the file.
					toastMsg(R.string.att_load_error);
				}
				break;
			case 4:
				// Only the first message of the error is shown.
				toastMsg(((ExceptionEncapsulationVO) map.get("exception")).getMessageList().get(0));
				break;
			case 5:
				toastMsg(((ExceptionEncapsulationVO) map.get("flagexception")).getFlagmessageList().get(0));
				break;
			default:
				toastMsg(R.string.network_error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_alertornotify);
		((TextView) findViewById(R.id.messagedetail_title)).setText(R.string.attachment);
		findViewById(R.id.messagedetail_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showProgress(R.string.dataLoading);
		// The record id and, when given, the file field key come from the intent.
		new CFAttachProvider(this, handler).getAttachmentList(getIntent().getStringExtra("billid"), getIntent().getStringExtra("attachitemkey"));
	}

	private void showList(MessageAttachmentListVO list) {
		// An empty list shows the no-data panel and adds no rows.
		if (list.getAttachmentlist().isEmpty()) {
			findViewById(R.id.messagemain_nodataPanel).setVisibility(View.VISIBLE);
			return;
		}
		WAGroupView group = new WAGroupView(this);
		for (final AttachmentVO attachment : list.getAttachmentlist()) {
			AttachmentListView row = new AttachmentListView(this);
			row.setTitle(attachment.getFilename());
			row.setSize(attachment.getFilesize());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					opening = attachment;
					// A file already kept is opened at once, without a request.
					File file = AttchmentUtils.getAttchment(AttachmentListActivity.this, attachment.getFileid());
					if (file != null) {
						open(file);
					} else {
						showProgress(R.string.dataLoading);
						// The reply comes back as message 2.
						new CFAttachProvider(AttachmentListActivity.this, handler).getCFAttachment(attachment.getFileid(), "1", attachment.getFiletype());
					}
				}
			});
			group.addRow(row);
		}
		WAPanelView panel = new WAPanelView(this);
		panel.addGroup(group);
		((ScrollView) findViewById(R.id.messagedetail_detailContentScrollView)).addView(panel);
	}

	private void open(File file) {
		try {
			// The type passed is the tapped attachment's type, not the file's extension.
			startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file, opening.getFiletype()));
		} catch (ActivityNotFoundException e) {
			// When no installed app takes the intent, a message is shown instead.
			toastMsg(R.string.typetopc);
		}
	}
}
