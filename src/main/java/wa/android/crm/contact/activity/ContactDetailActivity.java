/*
 * Shows a contact's common-form detail screen by reusing the inherited detail logic and supplying
 * only the handler that reacts to provider results. onCreate runs the parent setup first, then
 * installs the handler, and only then calls initialViews and initialData, so any reply from the
 * load finds the handler in place. Each message code maps to one outcome: a network failure,
 * detail data, sub-type or sub-list data, attachments, server or flag messages, a GPS lookup, or a
 * save result.
 */
package wa.android.crm.contact.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;

public class ContactDetailActivity extends CFDetailActivity{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg){
				Map<String, Object> map;
				switch(msg.what) {
				
				case -11:
					toastMsg(getString(R.string.network_error));
					progressDlg.dismiss();
					break;
				case -10:
					toastMsg(getString(R.string.network_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				case 0:
					map = (Map<String, Object>)msg.obj;
					updateUI(map);	
					
					// Both lookups sit in try blocks, so a missing entry, a value of another type
					// or an empty message list is skipped without failing. When both entries are
					// present, the flag message toasts first.
					try {
						ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO)map.get("flagexception");
						toastMsg(flagException.getFlagmessageList().get(0));
					}catch (Exception e) {
					}

					try {
						ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO)map.get("exception");
						toastMsg(ex.getMessageList().get(0));
					}catch (Exception e) {
					}

					
					progressDlg.dismiss();
					break;
				case 1:
					updateSubType((Map<String, Object>) msg.obj);
					progressDlg.dismiss();
					break;
					
				case 2:
					
					getAttachmentActivity((Map<String, Object>)msg.obj);
					progressDlg.dismiss();
					break;
				// Cases 4, 5 and 6 expect the map to carry the named entry with at least one
				// message, and they show only the first one.
				case 4:
				{
					Map<String, Object> errorMap = (Map<String, Object>) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO)errorMap.get("exception");
					toastMsg(ex.getMessageList().get(0));
				
					progressDlg.dismiss();
				}
					break;
				case 5:
				{
					Map<String, Object> flagMap = (Map<String, Object>) msg.obj;
					ExceptionEncapsulationVO flagException = 
						(ExceptionEncapsulationVO)flagMap.get("flagexception");
					toastMsg(flagException.getFlagmessageList().get(0));
					
					progressDlg.dismiss();
				}
					break;
				case 6:
				{
					Map<String, Object>flagMap= (Map<String, Object>)msg.obj;
					ExceptionEncapsulationVO errorF =(ExceptionEncapsulationVO) flagMap.get("flagexception");
					toastMsg(errorF.getFlagmessageList().get(0));
					progressDlg.dismiss();
					
				}
				break;
				case 15:
					/**
					 * 查询gps
					 */
					checkGpsInMap((Map<String, Object>) msg.obj);
					progressDlg.dismiss();
					break;
				case 20:
					updateSubList((Map<String, Object>) msg.obj);
					progressDlg.dismiss();
					break;
				case 31:
					toastMsg(R.string.saved_OK);
					progressDlg.dismiss();
					// The dialog is shown again because a fresh detail request starts at once,
					// using the same object id, field list and funnel flag as the first load.
					progressDlg.show();
					CFDetailProvider cfDetailP=new CFDetailProvider(ContactDetailActivity.this
							,handler,actionType,objectType);
					cfDetailP.getCFDetail(objectid, listf,isFunl);
					isneedrefresh=true;
					break;
				case 32:
					toastMsg((String) msg.obj);
					break;
				}

			}
		};
		
		initialViews();
		initialData();
	}
}
