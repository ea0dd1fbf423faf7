/*
 * Shows the detail of the message named by the "msgid" intent extra. onCreate builds the Handler,
 * then the views, then starts a sent-message or received-message provider. Each provider replies
 * to the handler with a Map under a result code. updateUI turns the Map's "rmsgDetail" into
 * grouped rows chosen by the style value and appends the attachments from "attachlist". Tapping an
 * attachment requests its content, which arrives under code 2 and is Base64-decoded to external
 * storage and opened. attachmentTemp and filetype carry the tapped attachment from the click to
 * that later reply.
 */
package wa.android.nc631.message.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.data.Attachment;
import wa.android.nc631.message.data.AttachmentVO;
import wa.android.nc631.message.data.ChildRowVO;
import wa.android.nc631.message.data.ItemVO;
import wa.android.nc631.message.data.MessageAttachmentListVO;
import wa.android.nc631.message.data.PersonVO;
import wa.android.nc631.message.data.ReceiveMessageDetailVO;
import wa.android.nc631.message.data.RowVO;
import wa.android.nc631.message.data.SendMiniMailVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.dataprovider.ReceiveMessageDetailVOProvider;
import wa.android.nc631.message.dataprovider.SendMessageDetailVOProvider;
import wa.android.nc631.message.view.AttachmentListView;
import wa.android.nc631.message.view.OnAttachmentOpenedActions;
import wa.android.nc631.message.view.WARow4NameValue;
import wa.android.nc631.message.view.WARow4Text;
import wa.android.nc631.message.view.WARow4ValueIcon;

public class AlertNotifyMsgDetailActivity extends V631BaseActivity {

	private TextView titleTextView;

	private Button backBtn;
	private ProgressDialog progressDlg;
	private View noDataView;
	private Handler handler;

	private ScrollView detailContentscrollView;
	/**
	 * Set when an attachment is tapped and read when its content arrives, to name the saved file.
	 */
	private AttachmentVO attachmentTemp;

	private final int ROW_MAX_COUNT = 2;
	/**
	 * Last displayed detail, stamped with the msgid from the intent.
	 */
	private ReceiveMessageDetailVO dataforother;

	/**
	 * Decides the result code that back() sets.
	 */
	private String typeid = "";
	/**
	 * Passed to SendMessageDetailVOProvider as its success code, so the sent-message reply lands
	 * in the SEND_OK case.
	 */
	private static final int SEND_OK = 7;

	SendMiniMailVO sendMiniMail = new SendMiniMailVO();
	private String url;
	/**
	 * Type of the most recently tapped attachment, used to choose the viewer intent once its
	 * content arrives.
	 */
	String filetype = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before initialData so the providers have a target. The no-argument constructor
		// binds it to the UI thread's looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					updateUI((Map) msg.obj);
					progressDlg.dismiss();
					break;
				// Network failure: the user gets a toast and the content area is replaced by the
				// no-data panel.
				case -10:
					toastMsg(R.string.network_error);

					progressDlg.dismiss();
					showNoDataView();
					break;
				case 2:
					getAttachmentActivity((Map) msg.obj);
					progressDlg.dismiss();

					break;
				// Server exception: the Map must hold "exception" with a non-empty message list;
				// after the first message is toasted, whatever detail the Map holds is still
				// rendered.
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);

					progressDlg.dismiss();
					break;
				// Same as code 4, but reads "flagexception" and its flag message list; falls into
				// default, which only breaks.
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();
				default:
					break;
				case SEND_OK:
					// a sent message shows the same way as a received one
					Map sent = (Map) msg.obj;
					// Sent-message replies use other keys; copying them to "rmsgDetail" and
					// "attachlist" lets one updateUI serve both.
					sent.put("rmsgDetail", sent.get("listMessageNumberVO"));
					sent.put("attachlist", sent.get("messageList"));
					updateUI(sent);
					progressDlg.dismiss();
					break;
				// Both codes share this path, and msg.obj, when present, is the text to show.
				case SendMessageDetailVOProvider.MSG_CHANNEL_FAILED:
				case -20:
					if (msg.obj != null) {
						toastMsg((String) msg.obj);
					}
					progressDlg.dismiss();
					showNoDataView();
					break;
				}
			}

		};
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		// Views come first because initialData shows the progress dialog that initialViews
		// creates.
		initialViews();
		initialData();
	}

	private void initialViews() {
		setContentView(R.layout.activity_msg_alertornotify);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		detailContentscrollView = (ScrollView) findViewById(R.id.messagedetail_detailContentScrollView);
		backBtn = (Button) findViewById(R.id.messagedetail_backBtn);
		noDataView = findViewById(R.id.messagemain_nodataPanel);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}

		});
	}

	private void initialData() {
		Intent intent = getIntent();
		String msgId = intent.getStringExtra("msgid");
		String typeid = intent.getStringExtra("typeid");
		this.typeid = typeid;
		progressDlg.show();
		// The "send" extra picks the sent-message provider; the received path also passes typeid.
		if (intent.getBooleanExtra("send", false)) {
			new SendMessageDetailVOProvider(this, handler, SEND_OK).getReceiveMessageDetail(url, msgId);
			return;
		}
		ReceiveMessageDetailVOProvider msgDetailP = new ReceiveMessageDetailVOProvider(this, handler);
		msgDetailP.getReceiveMessageDetail(url, msgId, typeid);
	}

	/**
	 * Returns null for a missing or empty list, so the caller adds no group; otherwise it records
	 * the list in sendMiniMail and builds one tappable row per attachment.
	 */
	protected WAGroupView updateAttachListUI(MessageAttachmentListVO attachmentList) {
		WAGroupView groupViewAttList = null;
		if (!(attachmentList == null || attachmentList.getAttachmentlist() == null || attachmentList.getAttachmentlist().size() == 0)) {
			sendMiniMail.setAttachmentlist(attachmentList.getAttachmentlist());
			groupViewAttList = new WAGroupView(this);
			for (final AttachmentVO attachment : attachmentList.getAttachmentlist()) {
				String filename = attachment.getFilename();
				final String fileId = attachment.getFileid();
				final String filesize = attachment.getFilesize();

				AttachmentListView attachmentRow = new AttachmentListView(this);
				attachmentRow.setTitle(filename);
				attachmentRow.setSize(filesize);

				attachmentRow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						filetype = attachment.getFiletype();
						boolean hasSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

						// Checks run in order: supported type, size present, size at most 2048 KB,
						// storage mounted, more than 1 MB free. Each failed check shows its own
						// toast, and only a full pass requests the content.
						if (OnAttachmentOpenedActions.ishavethisfile(filetype)) {

							if (filesize == null || "".equals(filesize)) {
								toastMsg(R.string.att_error_zero);

							} else {
								// Sizes are read as KB with the suffix stripped in either case;
								// for example "1500 kb" becomes "1500 ", which trims to 1500.0 and
								// passes.
								String filesizeTemp = filesize.replace("KB", "").replace("kb", "");
								if (Double.parseDouble(filesizeTemp.trim()) <= 2048) {

									if (hasSD) {
										// getSDFreeSize returns whole megabytes, rounded down, so
										// this needs at least 2 MB free.
										if (getSDFreeSize() > 1) {
											progressDlg.show();
											// Remembered so the code-2 reply can name the saved
											// file.
											attachmentTemp = attachment;
											ReceiveMessageDetailVOProvider msgDetailP = new ReceiveMessageDetailVOProvider(AlertNotifyMsgDetailActivity.this, handler);
											msgDetailP.getAttachment(url, fileId);
										} else {
											toastMsg(R.string.sdlesstopc);
										}
									} else {
										toastMsg(R.string.nosdtopc);
									}

								} else {
									toastMsg(R.string.atttopc);
								}
							}
						} else {
							toastMsg(R.string.typetopc);
						}
					}
				});
				groupViewAttList.addRow(attachmentRow);
			}

		}
		return groupViewAttList;

	}

	/**
	 * Does nothing when the Map has no "attachmentdetail". Otherwise it writes the decoded bytes
	 * to a directory on external storage and opens the file with an intent chosen by filetype.
	 */
	private void getAttachmentActivity(Map map) {
		Attachment attachment = (Attachment) map.get("attachmentdetail");
		if (!(attachment == null)) {
			try {
				// A malformed Base64 payload throws here and reaches the outer catch.
				byte[] data = Base64.decode(attachment.getAttachmentcontent(), Base64.DEFAULT);

				String sdPath = Environment.getExternalStorageDirectory().getPath();
				File dirFile = new File(sdPath + File.separator + "com" + File.separator + "yonyou");
				if (!dirFile.exists()) {
					// The mkdirs result is not checked; if creation fails, opening the stream
					// below throws FileNotFoundException.
					dirFile.mkdirs();
				}
				// keep only the last path segment so the file stays inside dirFile
				File file = new File(dirFile, new File(attachmentTemp.getFilename()).getName());
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(data, 0, data.length);
						fos.flush();
					} finally {
						fos.close();
					}
					// Runs only after the bytes are written and closed; when no installed app
					// handles the type, the catch shows the type toast.
					startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file, filetype));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					toastMsg(R.string.att_load_error);
				} catch (IOException e) {
					e.printStackTrace();
					toastMsg(R.string.att_load_error);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					toastMsg(R.string.typetopc);

				}
			} catch (Exception e) {
				toastMsg(R.string.att_load_error);
				e.printStackTrace();

			}
		}

	}

	/**
	 * A null "rmsgDetail" shows the no-data panel. Otherwise a header group holds the sender,
	 * subject, type name from the intent and send time, each only when non-empty. The body follows
	 * according to style, then the attachments, all in one panel added to the scroll view.
	 */
	protected void updateUI(Map map) {
		ReceiveMessageDetailVO data = (ReceiveMessageDetailVO) map.get("rmsgDetail");
		if (data == null) {
			showNoDataView();
		} else {
			dataforother = data;
			Intent intent = getIntent();
			String msgId = intent.getStringExtra("msgid");
			dataforother.setMsgid(msgId);
			WAPanelView detailView = new WAPanelView(this);

			WAGroupView groupView = new WAGroupView(this);
			WAGroupView groupViewRowDetail;
			WARow4Text groupViewRowContent = null;
			WARow4ValueIcon groupViewRows;
			TextView tipRow;
			WAGroupView groupViewChildDetail;
			WARow4NameValue itemView;

			NameValueView row = new NameValueView(this);

			if (!(data.getSendername() == null || data.getSendername().equals(""))) {
				row = new NameValueView(this);
				row.setValue(getResources().getString(R.string.senderName), data.getSendername());
				groupView.addRow(row);
			}
			row = new NameValueView(this);
			String receivers = "";
			if (!(data.getReceivers() == null)) {
				for (int i = 0; i < data.getReceivers().size(); i++) {
					PersonVO p = data.getReceivers().get(i);
					// Joins names with commas but leaves none after the last; for example A, B, C
					// gives "A,B,C".
					if (i == data.getReceivers().size() - 1) {
						receivers += p.getName();
					} else {
						receivers += (p.getName() + ",");
					}
				}
			}

			if (!(data.getTitle() == null || data.getTitle().equals(""))) {
				row = new NameValueView(this);
				row.setValue(getResources().getString(R.string.subject), data.getTitle());
				groupView.addRow(row);
			}
			if (!(intent.getStringExtra("typename") == null || intent.getStringExtra("typename").equals(""))) {
				String typeValue;
				row = new NameValueView(this);
				typeValue = intent.getStringExtra("typename");
				row.setValue(getResources().getString(R.string.msgType), typeValue);
				groupView.addRow(row);
			}
			if (!(data.getSendtime() == null || data.getSendtime().equals(""))) {
				row = new NameValueView(this);
				row.setValue(getResources().getString(R.string.senderDate), data.getSendtime());
				groupView.addRow(row);
			}
			detailView.addGroup(groupView);
			// Any exception while building the body (non-numeric style, missing rows or short item
			// lists) is printed and the body skipped, while the header and attachments are still
			// shown.
			try {
				switch (Integer.parseInt(data.getStyle())) {
				// Style 0 is plain text, with 15 px side margins, a 10 dp top margin and a 5 px
				// bottom margin.
				case 0:
					if (!(data.getData().getContent() == null || "".equals(data.getData().getContent()))) {
						groupViewRowDetail = new WAGroupView(this);
						groupViewRowContent = new WARow4Text(this);
						groupViewRowContent.setValue("", data.getData().getContent());

						groupViewRowDetail.addRow(groupViewRowContent);
						detailView.addGroup(groupViewRowDetail);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								groupViewRowDetail.getLayoutParams());
						layoutParams.setMargins(15, dpToPx(10), 15, 5);
						groupViewRowDetail.setLayoutParams(layoutParams);

					}
					break;
				// Style 1 lists the first value of each row's first item, adding number prefixes
				// only when there are more than 2 rows. It stops after 50 rows; for example, 60
				// rows show 1 to 50 plus the tip.
				case 1:
					int rowCount = data.getData().getRow().size();
					int count = 1;
					groupViewRowDetail = new WAGroupView(this);
					groupViewRowDetail.setTitle(getResources().getString(R.string.totalRowCount) + ":" + data.getRowcnt());
					for (final RowVO rowvo : data.getData().getRow()) {
						if (count > 50) {
							break;
						}
						groupViewRows = new WARow4ValueIcon(this);
						if (rowCount <= 2) {
							groupViewRows.setValue(rowvo.getItem().get(0).getValue().get(0));

						} else {
							groupViewRows.setValue(count + ":" + rowvo.getItem().get(0).getValue().get(0));

						}
						groupViewRowDetail.addRow(groupViewRows);
						count++;
					}
					if (rowCount > 50) {
						tipRow = new TextView(this);
						tipRow.setText(R.string.topcf);
						groupViewRowDetail.addRow(tipRow);
					}
					detailView.addGroup(groupViewRowDetail);
					break;

				case 2:
					// Style 2 with at most 2 rows shows each row as its own group of name/value
					// pairs, taking each child's item 0 as the name and item 1 as the value. With
					// more rows it shows a numbered list capped at 50.
					int size = data.getData().getRow().size();
					if (size <= 2) {
						int i = 1;

						for (final RowVO rowvo : data.getData().getRow()) {
							groupViewChildDetail = new WAGroupView(this);

							for (final ChildRowVO vo : rowvo.getChild()) {
								List<ItemVO> listItem = vo.getItem();
								itemView = new WARow4NameValue(this);
								itemView.setValue(listItem.get(0).getValue().get(0), listItem.get(1)
										.getValue().get(0));
								groupViewChildDetail.addRow(itemView);

							}
							int marginTop = dpToPx(10);
							// i only marks the first group, which gets the total-count title and a
							// tighter 4 px top margin.
							if (i == 1) {
								groupViewChildDetail.setTitle(getResources().getString(R.string.totalRowCount)
										+ ":" + data.getRowcnt());
								i = 0;
								marginTop = 4;
							} else {
								i = 0;
							}
							detailView.addGroup(groupViewChildDetail);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									groupViewChildDetail.getLayoutParams());
							layoutParams.setMargins(15, marginTop, 15, 5);
							groupViewChildDetail.setLayoutParams(layoutParams);
						}
					} else {
						int rowNumber = 1;
						groupViewRowDetail = new WAGroupView(this);
						groupViewRowDetail.setTitle(getResources().getString(R.string.totalRowCount) + ":" + data.getRowcnt());
						for (final RowVO rowvo : data.getData().getRow()) {
							if (rowNumber > 50) {
								break;
							}
							groupViewRows = new WARow4ValueIcon(this);
							groupViewRows.setValue(rowNumber + ":" + rowvo.getItem().get(0).getValue().get(0));
							groupViewRows.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(AlertNotifyMsgDetailActivity.this, MsgChildDetailActivity.class);
									// The child list must be an ArrayList for this cast to
									// succeed; it travels as a Serializable extra.
									intent.putExtra("childlist", (ArrayList) rowvo.getChild());
									startActivity(intent);
								}

							});
							groupViewRowDetail.addRow(groupViewRows);
							rowNumber++;
						}
						if (size > 50) {
							tipRow = new TextView(this);
							tipRow.setText(R.string.topcf);
							groupViewRowDetail.addRow(tipRow);
						}
						detailView.addGroup(groupViewRowDetail);

					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Attachments always come last, after the header and body groups.
			WAGroupView groupViewAttList = updateAttachListUI((MessageAttachmentListVO) map.get("attachlist"));
			if (!(groupViewAttList == null)) {
				detailView.addGroup(groupViewAttList);
			}
			detailContentscrollView.addView(detailView);

		}

	}

	/**
	 * typeid "2" sets result 1 and "3" sets result 3; any other value sets none, so the caller
	 * gets the default canceled result.
	 */
	private void back() {
		Intent i = new Intent();
		if (typeid != null && typeid.equals("2")) {
			setResult(1, i);
		} else if (typeid != null && typeid.equals("3")) {
			setResult(3, i);
		}
		finish();
	}

	private long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// Free bytes divided by 1024 twice, rounded down; for example 1000 blocks of 4096 bytes
		// are 4,096,000 bytes, which gives 3.
		return freeBlocks * blockSize / 1024 / 1024;
	}

	private void showNoDataView() {
		noDataView.setVisibility(View.VISIBLE);
		detailContentscrollView.setVisibility(View.GONE);
	}

	public void onBackPressed() {
		back();
	}

	/**
	 * Truncates toward zero; for example 10 dp at density 1.5 gives 15 px, and at density 1.33
	 * gives 13.
	 */
	public int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density);
	}

}
