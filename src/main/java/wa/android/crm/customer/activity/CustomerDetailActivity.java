/*
 * Shows a customer's common-form detail screen, installing a handler for provider results before
 * the inherited initialViews and initialData load the record. It differs from the plain detail
 * flow in two ways. Outside funnel mode, a loaded record that is not marked official gets an extra
 * button that leads to customer-type selection. A save result with code 31 reloads the whole
 * detail through initialData.
 */
package wa.android.crm.customer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.ShowFormDataVO;

public class CustomerDetailActivity extends CFDetailActivity {	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		handler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				Map<String, Object> map;
				switch(msg.what) {
				case -11:
					toastMsg(getResources().getString(R.string.network_error));
					progressDlg.dismiss();
					break;
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				case 0:
					map = (Map<String, Object>)msg.obj;
					updateUI(map);	
					// Outside funnel mode, the loaded form data decides whether the conversion
					// button is appended.
					if(!isFunl){
						customerActionInit(map);
					}
					
					// Both try blocks skip a missing entry, a value of another type or an empty
					// message list without failing. When present, the flag message toasts before
					// the exception message.
					try {
						ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO)map.get("flagexception");
						toastMsg(exflge.getFlagmessageList().get(0));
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
					
					getAttachmentActivity((Map<String, Object>) msg.obj);
					progressDlg.dismiss();
					break;
				case 4:
				{
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map<String, Object>) msg.obj).get("exception");
					toastMsg(ex.getMessageList().get(0));
				
					progressDlg.dismiss();
				}
					break;
				case 5:
				{
					ExceptionEncapsulationVO exflge = 
						(ExceptionEncapsulationVO) ((Map<String, Object>) msg.obj).get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
				
					progressDlg.dismiss();
				}
					break;
				case 6:
				{
					ExceptionEncapsulationVO errorF =(ExceptionEncapsulationVO) ((Map<String, Object>) msg.obj).get("flagexception");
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
				// the photo upload (AddFileFromCameraProvider): stored, so reload; refused or failed
				case 31:
					toastMsg(R.string.saved_OK);
					isneedrefresh = true;
					initialData();
					break;
				case 32:
					progressDlg.dismiss();
					// A null payload falls back to the generic network-error text.
					toastMsg(msg.obj != null ? (String) msg.obj : getString(R.string.network_error));
					break;
				case 20:
					updateSubList((Map<String, Object>) msg.obj);
					progressDlg.dismiss();
					break;
				default:
					break;
				}


			}
		};
		
		initialViews();
		initialData();
	}

	private void customerActionInit(Map map) {
		// Null form data or a null official flag adds nothing; any flag value other than "Y" adds
		// the button.
		ShowFormDataVO data=(ShowFormDataVO)map.get("showformdata");
		if(data!=null){
			if(data.getMisoffical()!=null&&!data.getMisoffical().equals("Y")){
		        float dp=this.getResources().getDisplayMetrics().density;
		        Button submitBtn= new Button(this);
		        submitBtn.setBackgroundResource(R.drawable.detailbtn_selector);
			    submitBtn.setText(getResources().getString(R.string.toformalCust));
			    submitBtn.setTextColor(Color.WHITE);
			    submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			    // Sizes are converted from dp to pixels using the display density. At density 2.0,
			    // the button is 96 px tall and the margins set below are 16 px.
			    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(48*dp));
			    submitBtn.setLayoutParams(lp);
			    submitBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						handleTransBtn();
					}
				});
			    detailView.addView(submitBtn);
			    // The margins are set on the same params object that is already attached to the
			    // button.
			    lp.setMargins(0, 0, (int)(8*dp), (int)(8*dp));
		}
	           }
		
	}

	private void handleTransBtn(){
		// The field list and the record id are passed along, and request code 1 identifies the
		// reply in onActivityResult.
		Intent i=new Intent();
		i.putExtra("funinfo", listf);
		i.putExtra("id", objectid);
		i.setClass(CustomerDetailActivity.this, CustomerTypeListActivity.class);
		startActivityForResult(i,1);
	}
	

}
