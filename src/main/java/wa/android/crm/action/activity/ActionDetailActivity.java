/*
 * Shows the detail form of an action record on the shared common-form detail screen, using its own
 * reply handler. Providers post replies with a code in what and a payload in obj, and each branch
 * updates the view or shows a toast, then closes the progress dialog. The handler is assigned
 * before initialViews and initialData are called, so those calls see it.
 */
package wa.android.crm.action.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;

/**
 * The anonymous Handler below keeps a reference to this activity, so the lint warning about
 * handler leaks is suppressed for the class.
 */
@SuppressLint("HandlerLeak")
public class ActionDetailActivity extends CFDetailActivity{

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 32:
					toastMsg((String) msg.obj);
					 
					break;

				case 31:
					toastMsg(R.string.saved_OK);
					 
					progressDlg.dismiss();
					progressDlg.show();
					// After a save, the detail is fetched again through a new provider bound to
					// this same handler, so its reply comes back into this switch.
					CFDetailProvider cfDetailP = new CFDetailProvider(
							ActionDetailActivity.this, handler,
							ActionDetailActivity.this.actionType, objectType);

					cfDetailP.getCFDetail(objectid, listf, isFunl);
					isneedrefresh = true;
	
					break;
				case 0:
					Map map = (Map) msg.obj;
					updateUI(map);
					// Each key is read in its own try: if the key is absent the cast gives null
					// and the call throws, and the throw is swallowed, so no toast appears; an
					// empty message list is handled the same way.
					try {
						ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) map
								.get("flagexception");
						toastMsg(flagException.getFlagmessageList().get(0));
					} catch (Exception e) {
					}
					try {
						ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map
								.get("exception");
						toastMsg(ex.getMessageList().get(0));
					} catch (Exception e) {
					}

				
					progressDlg.dismiss();
					break;
				case -10:// 无数据
					toastMsg(R.string.serverSystemError);
				 
					progressDlg.dismiss();
					// Unlike the other server-error branch, this one also swaps in the no-data
					// view.
					showNoDataView();
					break;
				case -11:
					toastMsg(R.string.serverSystemError);
				 
					progressDlg.dismiss();
					break;
				case 20:
					updateSubList((Map) msg.obj);	
					progressDlg.dismiss();
					break;
				case 1:
					updateSubType((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 2:
					getAttachmentActivity((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 4:
					map = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
			 
					progressDlg.dismiss();
					break;
				case 5:
					map = (Map) msg.obj;
					ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) map
							.get("flagexception");
					toastMsg(flagException.getFlagmessageList().get(0));
				 
					progressDlg.dismiss();
					break;
				case 6:
					map = (Map) msg.obj;
					ExceptionEncapsulationVO errorF = (ExceptionEncapsulationVO) map
							.get("flagexception");
					toastMsg(errorF.getFlagmessageList().get(0));
			 
					progressDlg.dismiss();
					break;
				case 15:
					checkGpsInMap((Map) msg.obj);
				 
					progressDlg.dismiss();
					break;
				}
			}

		};

		initialViews();
		initialData();
	}
 

	

}
