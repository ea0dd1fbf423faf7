/*
 * Shows the comments on one object, lets the user post a new comment from the input box, and lets
 * the user delete comments whose candel flag is "1"; each request is sent with the current
 * location data. Every provider call is given the handler built in onCreate, which switches on
 * msg.what: 0 renders the list, 1 reloads it after a successful save or delete, and -10, 4 and 5
 * show a toast. Location updates start in onResume and stop at the first fix or in onPause,
 * filling the shared gpsInfo that each save and delete sends. finish reports result code 1 if any
 * save or delete succeeded.
 */
package wa.android.crm.relatedobject.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.object.data.CommenListVO;
import wa.android.crm.object.data.CommentVO;
import wa.android.crm.object.dataprovider.CommentListProvider;
import wa.android.crm.object.dataprovider.DelCommentListProvider;
import wa.android.crm.object.dataprovider.SaveCommentProvider;
import wa.android.crm.relatedobject.view.CommentView;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;

/**
 * 评论列表
 * @file wa/android/crm/relatedobject/activity/CommentListActivity.java 
 */
public class CommentListActivity extends V631BaseActivity implements
		AMapLocationListener {
	protected ProgressDialog progressDlg;
	protected ScrollView scrollview;
	protected LinearLayout listLayout;
	protected EditText editText;
	private Button backBtn;
	protected Handler handler;
	private String objectid;
	private FunInfoVO funInfo;
	private View noDataView;
	/**
	 * Set only by a success message (case 1) and read by finish to decide the result code.
	 */
	private boolean changed = false;
	/**
	 * Non-null only while location updates are running; deactivate resets it to null.
	 */
	private LocationManagerProxy mAMapLocManager = null; //gps定位
	private GpsInfoVO gpsInfo = new GpsInfoVO();         //保存gps信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before initialData runs, because the providers created there
		// receive it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				ExceptionEncapsulationVO ex;
				switch (msg.what) {
				// Network failure: the empty panel replaces the list, and any rows already shown
				// are hidden with the scroll view.
				case -10:
					toastMsg(getResources().getString(R.string.net_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				case 0:
					Map map = (Map) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
					break;
				// A successful save or delete reloads the whole list through delORSaveSucess
				// instead of patching the rows in place.
				case 1:
					changed = true;
					delORSaveSucess((Map) msg.obj);
					progressDlg.dismiss();
					break;
				// Only the first entry of the exception's message list is shown, so the list must
				// not be empty.
				case 4:
					map = (Map) msg.obj;
					ex = (ExceptionEncapsulationVO) map.get("exception");
					toastMsg(ex.getMessageList().get(0));
					progressDlg.dismiss();
					break;
				case 5:
					map = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				}
			}
		};
		// initialViews must run first: initialData clears editText and shows progressDlg, and both
		// are created there.
		initialViews();
		initialData();

	}

	protected void initialViews() {
		setContentView(R.layout.activity_commentlist);
		progressDlg = new ProgressDialog(CommentListActivity.this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		listLayout = (LinearLayout) findViewById(R.id.commentlist);
		editText = (EditText) findViewById(R.id.commentinput);
		backBtn = (Button) findViewById(R.id.title_backBtn);
		noDataView = findViewById((R.id.nodataPanel));

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			// The state is carried from onTextChanged to afterTextChanged, which runs after it for
			// the same edit.
			boolean pressEnter = false;
			int start;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An Enter from a soft keyboard arrives as a one-character insert of '\n'. For
				// example, typing Enter after "hi" gives count 1 and s.charAt(2) == '\n', so start
				// becomes 2.
				if (count == 1 && s.charAt(start) == '\n') {
					pressEnter = true;
					this.start = start;
				} else
					pressEnter = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The replace below re-enters this watcher as a one-character deletion;
				// onTextChanged then sets pressEnter to false, so the nested afterTextChanged does
				// not submit a second time. With start 2, "hi\n" becomes "hi" and "hi" is sent.
				if (pressEnter) {
					// 去掉输入的换行符后提交评论
					s.replace(start, start + 1, "");
					InputMethodManager imm = (InputMethodManager) CommentListActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard so the progress dialog and refreshed list are not
					// covered.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					progressDlg.show();
					SaveCommentProvider saveProvider = new SaveCommentProvider(
							CommentListActivity.this, handler);
					saveProvider.saveComment("1", objectid, "", s.toString(),
							gpsInfo, funInfo);
				}
			}
		});
		// Handles hardware keys. Only ACTION_DOWN of Enter, D-pad down or button X submits the
		// current text.
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				int action = event.getAction();
				System.out.println(keyCode);
				switch (action) {
				case KeyEvent.ACTION_DOWN:
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_BUTTON_X:
						String comment = editText.getText().toString();
						InputMethodManager imm = (InputMethodManager) CommentListActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);

						progressDlg.show();
						SaveCommentProvider saveProvider = new SaveCommentProvider(
								CommentListActivity.this, handler);
						saveProvider.saveComment("1", objectid, "", comment,
								gpsInfo, funInfo);
						// Returning true marks the key as handled. Every other key or action
						// returns false and reaches the EditText as usual.
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Runs at creation and again after every successful save or delete. setText("") fires the
	 * watcher with count 0, so it clears the input without submitting.
	 */
	protected void initialData() {
		Intent intent = CommentListActivity.this.getIntent();
		editText.setText("");
		objectid = intent.getStringExtra("objectid");
		funInfo = (FunInfoVO) intent.getSerializableExtra("funinfo");
		CommentListProvider clprovider = new CommentListProvider(
				CommentListActivity.this, handler);
		progressDlg.show();
		clprovider.getCommentList(objectid, funInfo);

	}

	/**
	 * The map is not read; the list is reloaded from the server.
	 */
	private void delORSaveSucess(Map map) {
		initialData();
	}

	/**
	 * Expects the list under the "commenlist" key. A missing value or an empty list shows the
	 * empty panel instead.
	 */
	protected void updateUI(Map map) {
		CommenListVO data = (CommenListVO) map.get("commenlist");
		if (data != null) {
			if (data.getList() != null && data.getList().size() > 0) {
				WAPanelView detailView = new WAPanelView(CommentListActivity.this);
				List<CommentVO> listComment = data.getList();
				// Clears the old rows first, because this runs again after every reload.
				listLayout.removeAllViews();
				showDataView();

				for (final CommentVO comment : listComment) {
					WAGroupView groupview = new WAGroupView(
							CommentListActivity.this);
					final CommentView rowview = new CommentView(
							CommentListActivity.this);

					rowview.setValue(comment.getName(), comment.getTime());
					rowview.setContent(comment.getComment());
					// A long press always consumes the event, but a delete confirmation appears
					// only when the comment's candel flag is "1".
					rowview.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							String flag = comment.getCandel();
							if ("1".equals(flag)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										CommentListActivity.this);
								builder.setMessage(getString(R.string.sureDelete));
								builder.setTitle(getString(R.string.tip));

								// Confirm is placed on the negative button and cancel on the
								// positive button. Only the negative button starts a delete.
								builder.setNegativeButton(
										getString(R.string.ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												progressDlg.show();
												DelCommentListProvider work = new DelCommentListProvider(
														CommentListActivity.this,
														handler);
												// The delete sends the current gpsInfo. Success
												// comes back as case 1, which reloads the list.
												work.delComment("1",
														comment.getId(), gpsInfo);

											}

										});
								builder.setPositiveButton(R.string.cancel, null);
								Dialog dg = builder.create();
								dg.show();
							}
							return true;
						}
					});
					listLayout.addView(rowview);
					// A separator follows every row, including the last.
					addRowSeparator(listLayout);
				}
			} else {
				showNoDataView();
			}
		} else {
			showNoDataView();
		}
	}
	/**
	 * Appends a plain view with the row separator drawable as its background to the given layout.
	 */
	private void addRowSeparator(LinearLayout view) {
		View child = new View(CommentListActivity.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		child.setLayoutParams(params);
		child.setBackgroundResource(R.drawable.wadetail_row_separator);
		view.addView(child);
	}
	/**
	 * Shows the empty panel and hides the scroll view that holds the list.
	 */
	protected void showNoDataView() {
		noDataView.setVisibility(View.VISIBLE);
		scrollview.setVisibility(View.GONE);
	}

	/**
	 * Hides the empty panel and shows the scroll view that holds the list.
	 */
	protected void showDataView() {
		noDataView.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks the "lbs" provider for updates at least 5000 ms and 10 m apart. Called from onResume,
	 * so each resume starts a new request.
	 */
	public void requestLocation() {
		mAMapLocManager = LocationManagerProxy
				.getInstance(CommentListActivity.this);
		mAMapLocManager.setGpsEnable(true);
		mAMapLocManager.requestLocationUpdates("lbs",
				5000, 10, this);
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Keeps the first fix only: the values are stored as strings in gpsInfo and updates are
	 * stopped at once. gpsInfo keeps those values until the next fix.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

		if (aMapLocation != null) {
			Double geoLat = aMapLocation.getLatitude();
			Double geoLng = aMapLocation.getLongitude();
			Double altitude = aMapLocation.getAltitude();
			gpsInfo.setHelevation(Double.toString(altitude));
			gpsInfo.setJlongitude(Double.toString(geoLng));
			gpsInfo.setWlatitude(Double.toString(geoLat));

			deactivate();
		}
	}
	
	
	@Override
	public void finish()
	{
		// Lets the launching activity see result code 1, so it can tell that the comment list
		// changed.
		if(changed)
		{
			setResult(1);
		}
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Location is requested on every resume, so gpsInfo can be refreshed after the screen
		// returns.
		requestLocation();
	}

	@Override
	public void onPause() {
		// Updates not ended by a fix end here; onResume asks again.
		deactivate();
		super.onPause();
	}

	/**
	 * The null check makes repeated calls harmless, for example a fix followed by onPause.
	 */
	public void deactivate() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}
}
