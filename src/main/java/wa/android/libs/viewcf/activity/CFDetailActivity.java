/*
 * Abstract detail screen that renders one form record and lets the user delete it or open its
 * attachments. A subclass sets its flags, title and delete prompt in beforeInitView, then
 * implements getdetailData and deleteDetal to fetch or delete and post the result to handler.
 * handleMessage dispatches on the message code to updateUI, backList or getAttachmentActivity and
 * dismisses the progress dialog. The first load runs from onCreate, unless refresh mode is on, in
 * which case every onResume reloads.
 */
package wa.android.libs.viewcf.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Base64;
import android.view.Gravity;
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

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.Attachment;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.libs.commonform.data.ChildRowVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.groupview.OnAttachmentOpenedActions;
import wa.android.libs.groupview.OnIconClickedActions;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.viewcf.provider.CFDetailProvider;
import wa.android.libs.viewcf.utils.ViewCFUtil;

public abstract class CFDetailActivity extends BaseActivity implements
		Handler.Callback, View.OnClickListener {
	/**
	 * Created in onCreate with this activity as its callback; subclasses post their results here.
	 */
	protected Handler handler;
	protected WAPanelView detailView;
	protected Button deleteBtn;
	private Button backBtn, editBtn;
	protected ShowFormDataVO data;
	
	/**
	 * These flags default to false and must be set in beforeInitView, because initialViews reads
	 * them once.
	 */
	private boolean isNeedRbtn;
	private boolean isNeedLbtn;
	private boolean isNeedDbtn;
	private boolean isNeedRefresh;

	private View noDataView;
	private ScrollView detailContentscrollView;
	protected ProgressDialog progressDlg;
	protected ViewCFUtil.ItemWithAttachOnClickListener myAttachOnClickListener;

	/**
	 * Intent extra key for the record id read in initialData.
	 */
	public static String ID = "pkdoc";
	protected String pkdoc;
	protected String componentid;
	private String type;
	private String winid;
	private String functioncode;
	private String billid;
	private String templatepk;
	private String attachitemkey;
	private String deleteprompt;
	private String titleStr;
	

	private Class activityAfterDelete;

	/**
	 * Must be set before a code 2 message arrives, since getAttachmentActivity takes the file name
	 * and type from it.
	 */
	protected AttachmentVO attachmentTemp;
	protected Map<String, String> actionsMap;
	protected FunInfoVO funInfo;
	protected CFDetailProvider provider;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		// Order matters: the subclass configures first, views are built from that configuration,
		// and initialData shows progressDlg, which only exists after initialViews.
		beforeInitView();
		initialViews();
		initialData();
	}
	
	public void onResume(){
		super.onResume();
		// In refresh mode initialData skips the load, so the first resume after creation performs
		// the one initial load.
		if(isNeedRefresh){
			getdetailData();
		}
	}
		
	
	protected abstract void beforeInitView();

	protected abstract void getdetailData();

	protected abstract void deleteDetal();

	protected void setTitleStr(String str){
		this.titleStr = str;
	}
	
	protected void setDeleteprompt(String str){
		this.deleteprompt = str;
	}
	
	protected void setActivityAfterDelete(Class cls){
		this.activityAfterDelete = cls;
	}
	
	/**
	 * The Boolean is unboxed, so passing null throws NullPointerException.
	 */
	protected void setIsNeedRbtn(Boolean need){
		this.isNeedRbtn = need;
	}
	
	protected void setIsNeedLbtn(Boolean need){
		this.isNeedLbtn = need;
	}
	
	protected void setIsNeedDbtn(Boolean need){
		this.isNeedDbtn = need;
	}
	
	protected void setIsNeedRefresh(Boolean need){
		this.isNeedRefresh = need;
	}

	private void initialViews() {
		setContentView(R.layout.cf_activity_cfdetail);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources()
				.getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		
		detailContentscrollView = (ScrollView) findViewById(R.id.messagedetail_detailContentScrollView);
		backBtn = (Button) findViewById(R.id.title_backBtn);
		if(isNeedLbtn){
			 backBtn.setOnClickListener(this);
		}else{
			// INVISIBLE rather than GONE, so the hidden button still takes up its space in the
			// title bar.
			backBtn.setVisibility(View.INVISIBLE);
		}
		editBtn = (Button) findViewById(R.id.title_editBtn);
		if(isNeedRbtn){
			editBtn.setOnClickListener(this);
		}else{
			editBtn.setVisibility(View.INVISIBLE);
		}
		noDataView = findViewById(R.id.messagemain_nodataPanel);

		TextView textView = (TextView) findViewById(R.id.tilte_text);
		textView.setText(titleStr);

	}

	private void initialData() {

		Intent intent = this.getIntent();
		functioncode = intent.getStringExtra("functioncode");
		// Missing extras become empty strings, so later reads never see null.
		functioncode =  functioncode != null ? functioncode : "";
		pkdoc = intent.getStringExtra(ID);
		pkdoc =  pkdoc != null ? pkdoc : "";
		winid = intent.getStringExtra("winid");
		winid =  winid != null ? winid : "";
		billid = intent.getStringExtra("billid");
		billid =  billid != null ? billid : "";
		templatepk = intent.getStringExtra("templatepk");
		templatepk =  templatepk != null ? templatepk : "";

		// Dismissed by handleMessage when the result arrives; in refresh mode it stays up until
		// the load from onResume answers.
		progressDlg.show();
		if(!isNeedRefresh){
			
			getdetailData();
		
		}
		
	}

	private void backList(Map map) {
		// Finishes with result code 0 only when "delok" is Boolean true; a missing or false value
		// leaves the screen open.
		Boolean b = (Boolean) map.get("delok");
		if (b != null && b) {
			Intent i = new Intent();
			setResult(0, i);
			this.finish();
		}
	}

	protected void getAttachmentActivity(Map map) {
		Attachment attachment = (Attachment) map.get("attment");
		if (attachment != null) {
			String attachmentDetail = attachment.getAttachmentcontent();
			if (attachmentDetail != null) {

				// The Base64 content is decoded and written under external storage in
				// com/acmesoft, then opened with a viewer chosen by file type.
				byte[] data = Base64.decode(attachmentDetail, Base64.DEFAULT);
				String sdPath = Environment.getExternalStorageDirectory()
						.getPath();
				File dirFile = new File(sdPath + File.separator + "com"
						+ File.separator + "acmesoft");
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}

				File file = new File(dirFile, attachmentTemp.getFilename());
				try {
					// A name such as "../x" resolves outside the folder and is reported like a
					// missing file, with the att_load_error toast.
					if (!isInsideDirectory(dirFile, file)) {
						throw new FileNotFoundException(file.getPath());
					}
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(data, 0, data.length);
						fos.flush();
					} finally {
						fos.close();
					}
					Intent attachIntent = OnAttachmentOpenedActions
							.getAttachmentIntent(file,
									attachmentTemp.getFiletype());
					startActivity(attachIntent);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					this.toastMsg(R.string.att_load_error);
				} catch (IOException e) {
					e.printStackTrace();
					this.toastMsg(R.string.att_load_error);
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
					this.toastMsg(R.string.typetopc);
				}
				// Only reached when content is present; handleMessage case 2 dismisses the dialog
				// in every case.
				progressDlg.dismiss();

			}
		}

	}

	private static boolean isInsideDirectory(File dir, File file)
			throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator stops a sibling such as ".../acmesoft2/f" from matching the prefix
		// ".../acmesoft".
		return filePath.startsWith(dirPath + File.separator);
	}

	private void updateUI(Map map) {
		// Also called for codes 4 and 5, so an error reply that carries form data still renders
		// it.
		data = (ShowFormDataVO) map.get("showformdata");
		if (data == null) {
			showNoDataView();
		} else {
			// Clears earlier content so a refresh replaces the form instead of stacking a second
			// copy, and shows the form again if an earlier load showed the empty panel.
			noDataView.setVisibility(View.GONE);
			detailContentscrollView.setVisibility(View.VISIBLE);
			if (detailContentscrollView.getChildCount() != 0)
				detailContentscrollView.removeAllViews();
			
			
			ViewCFUtil.createAllBy(this, data, detailContentscrollView,
					myAttachOnClickListener, null);
			
			if(isNeedDbtn){
				// Expects createAllBy to place a WAPanelView as the first child; the delete button
				// is appended inside it.
				detailView = (WAPanelView) detailContentscrollView.getChildAt(0);
				addDelButton(detailView);
			}

			
		}
	}

	public void addDelButton(WAPanelView detailView) {
		this.deleteBtn = new Button(this);
		deleteBtn.setBackgroundResource(R.drawable.button_red_selector);
		deleteBtn.setTextColor(Color.WHITE);
		deleteBtn.setText(getResources().getString(R.string.delete));
		deleteBtn.setTag("del");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (48 * (getResources().getDisplayMetrics().density)));
		params.setMargins(0, 4, 0, 4);
		deleteBtn.setLayoutParams(params);
		deleteBtn.setGravity(Gravity.CENTER);
		deleteBtn.setOnClickListener(this);
		deleteBtn.setVisibility(View.VISIBLE);
		detailView.addView(deleteBtn);

	}

	/**
	 * Integer division truncates, e.g. 1000 free blocks of 4096 bytes is 4096000 bytes, which
	 * gives 3 MB.
	 */
	private long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	private void showNoDataView() {
		noDataView.setVisibility(View.VISIBLE);
		detailContentscrollView.setVisibility(View.GONE);
	}

	private void alertDelete(final CFDetailActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(deleteprompt);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog stays up until the subclass posts code 1 (delete
						// result) or an error code.
						progressDlg.show();
						
						deleteDetal();
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code -11 only reports a network error, while -10 also shows the empty panel; 0 renders
		// the form, 1 closes after a delete, 2 opens an attachment, 4 and 5 show a server message
		// and then render, and 6 closes the screen.
		switch (msg.what) {
		case -11:
			toastMsg(getResources().getString(R.string.network_error));
			progressDlg.dismiss();
			break;
		case -10:
			toastMsg(getResources().getString(R.string.network_error));
			progressDlg.dismiss();
			this.showNoDataView();
			break;
		case 0:
			updateUI((Map) msg.obj);
			progressDlg.dismiss();
			break;
		case 1:
			backList((Map) msg.obj);
			progressDlg.dismiss();
			break;
		case 2:
			getAttachmentActivity((Map) msg.obj);
			progressDlg.dismiss();
			break;
		case 4:
			Map mapforerror = (Map) msg.obj;
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
					.get("exception");

			// Only the first message in the list is shown.
			toastMsg(ex.getMessageList().get(0));
			updateUI(mapforerror);
			progressDlg.dismiss();

			break;
		case 5:
			Map mapforflag = (Map) msg.obj;
			ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
					.get("flagexception");

			toastMsg(exflge.getFlagmessageList().get(0));
			updateUI(mapforflag);
			progressDlg.dismiss();

			break;
		case 6:
			progressDlg.dismiss();
			finish();
			break;
		}
		// Returning true marks every message as handled, including unknown codes.
		return true;
	}

	public void onClick(View v) {
		// The delete button is recognised by its "del" tag and the back button by its id; a tag
		// that is not a String throws ClassCastException.
		if (v.getTag() != null && ((String) v.getTag()).equals("del")) {
			alertDelete(CFDetailActivity.this);
		}
		if (v.getId() == R.id.title_backBtn) {
			finish();
		}

	}
	
	class ChildOnClickListener implements View.OnClickListener{
		private ArrayList<ChildRowVO> childlist;
		
		public ChildOnClickListener(List<ChildRowVO> childlist){
			// The cast lets the list go into the intent as a Serializable extra; a List that is
			// not an ArrayList throws ClassCastException.
			this.childlist = (ArrayList<ChildRowVO>) childlist;
		}
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("childlist", childlist);
			i.setClass(CFDetailActivity.this, CFDetailChildDetailActivity.class);
			startActivity(i);
		}
		
	}
	
	class ItemOnClickListener implements View.OnClickListener {
		private String type;
		private TextView t;

		public ItemOnClickListener(String type, TextView t) {
			this.type = type;
			this.t = t;
		}

		public void onClick(View v) {
			this.start();
		}

		private void start() {
			Intent i = new Intent();
			i.putExtra("type", type);
			// Casts the CharSequence to String, so the text must be a String instance.
			final String url = (String) t.getText();
			if (url != null && !url.equals("")) {
				// A web address asks for confirmation first, mail and mobile numbers go straight
				// to their handlers, and any other type does nothing.
				if (this.type.equals("WEBADDRESS")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CFDetailActivity.this);
					builder.setTitle(url);
					builder.setPositiveButton("打开网址", new  DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						    // The stock browser is tried first, and NEW_TASK is needed because the
						    // start goes through the base context rather than the activity.
						    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								getBaseContext().startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// No stock browser: any app that views the address opens it.
								intent.setComponent(null);
								getBaseContext().startActivity(intent);
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else if (this.type.equals("MAIL")){
					OnIconClickedActions.onMailIconClicked(
							CFDetailActivity.this, url);
				} else if (this.type.equals("CELLPHONE")) {
					OnIconClickedActions.onMobileIconClicked(
							CFDetailActivity.this, url);
				}
			}
			
		}

	}
}
