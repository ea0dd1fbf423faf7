/*
 * A customer form detail screen that reuses CFDetailActivity and only supplies its own handler.
 * The handler routes each provider reply by msg.what to the inherited update methods and dismisses
 * progressDlg. It is assigned before initialViews and initialData, so requests those methods start
 * reply to it. After a save, code 31 requests the same detail again with objectid, listf and
 * isFunl, so the screen reloads.
 */
package wa.android.crm.customerform.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;

public class CustomerFormDetailActivity extends CFDetailActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					updateUI((Map) msg.obj);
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
				case -11:
					toastMsg(getString(R.string.network_error));
					progressDlg.dismiss();
					break;
				case 20:

					updateSubList((Map) msg.obj);
					progressDlg.dismiss();
					break;
				case 31:
					// saved: reload the detail
					toastMsg(R.string.saved_OK);
					// Dismissing and then showing the dialog keeps it up while the reload after
					// the save runs.
					progressDlg.dismiss();
					progressDlg.show();
					CFDetailProvider cfDetailP = new CFDetailProvider(
							CustomerFormDetailActivity.this, handler,
							CustomerFormDetailActivity.this.actionType,objectType);
					cfDetailP.getCFDetail(objectid,
							listf, isFunl);
					isneedrefresh = true;
					break;
				// Unlike -11, this network error also replaces the content with the no-data view.
				case -10:
					toastMsg(getString(R.string.network_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				// Only shows the text carried in msg.obj and leaves the dialog as it is.
				case 32:
					toastMsg((String) msg.obj);
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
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
				// Unlike case 5, this shows only the first flag message and does not update the
				// screen.
				case 6:
					Map errorF = (Map) msg.obj;
					ExceptionEncapsulationVO errorEx = (ExceptionEncapsulationVO) errorF
							.get("flagexception");
					toastMsg(errorEx.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				}
			}
		};

		initialViews();

		initialData();

	}


}
