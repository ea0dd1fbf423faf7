/*
 * Shows a grouped, read-only name/value listing for one related object. The data is fetched by
 * HSPRelateObjectProvider using the org id and the item's parameters from the launching intent.
 * The request reports through the handler built in onCreate: 0 renders the result; 4 and 5 show
 * the first exception or flag message and then still render whatever the same map holds; -10 shows
 * a network error and the empty panel. updateUI rebuilds the whole panel on each call and falls
 * back to the empty panel when the result or its group list is missing or empty.
 */
package wa.android.crm.relatedobject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.crm.object.data.HSPRelateObjectVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.data.ResultGroup;
import wa.android.crm.object.dataprovider.HSPRelateObjectProvider;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.nc631.message.data.RowVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class HSPRelateObjectActivity extends V631BaseActivity {
    protected ProgressDialog progressDlg;
    protected ScrollView scrollView;
    protected Handler handler;
    protected View noDataView;
    private Button backBtn;
    private TextView titleview;
 
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Created before initData, because the provider made there is given this handler.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                ExceptionEncapsulationVO ex;
                switch (msg.what) {
                    case -10:
                        toastMsg(getResources().getString(R.string.net_error));
                        progressDlg.dismiss();
                        showNoDataView();
                        break;
                    case 0:
                        updateUI((Map) msg.obj);
                        progressDlg.dismiss();
                        break;
                    // Only the first exception message is shown; the rest of the map is still
                    // passed to updateUI.
                    case 4:
                    	Map mapforerror=(Map)msg.obj;
                        ex=(ExceptionEncapsulationVO)mapforerror.get("exception");
                        toastMsg(ex.getMessageList().get(0));
                        updateUI(mapforerror);
                        progressDlg.dismiss();
                        break;
                    // The same as case 4, but it reads the "flagexception" entry and its flag
                    // message list.
                    case 5:
                    	Map mapforflag=(Map)msg.obj;
                        ExceptionEncapsulationVO exflge=(ExceptionEncapsulationVO)mapforflag.get("flagexception");
                        toastMsg(exflge.getFlagmessageList().get(0));
                        updateUI(mapforflag);
                        progressDlg.dismiss();
                        break;
                }
            }
        };
        initialViews();
        initData();

    }
    private void initialViews(){
        setContentView(R.layout.activity_hsprelateobject);
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.dataLoading));
        progressDlg.setCancelable(false);
        progressDlg.setIndeterminate(true);
        scrollView=(ScrollView)findViewById(R.id.scrollview);
        titleview = (TextView) findViewById(R.id.titleview);
        backBtn=(Button)findViewById(R.id.title_backBtn);
        noDataView=findViewById((R.id.nodataPanel));

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initData() {
        Intent intent = this.getIntent();
        RelateShowItem item = (RelateShowItem)intent.getSerializableExtra("roitem");
        String relateType = intent.getStringExtra("relateType");
        String orgid = intent.getStringExtra("orgid");
        // Each of the three handled relateType values sets the title from the item's relatename.
        // Any other value leaves the layout's default title.
        if(relateType.equals("ChageHistory")){
        	titleview.setText(item.getRelatename());
        }else if(relateType.equals("Stage")){
        	titleview.setText(item.getRelatename());
        }else if(relateType.equals("Progress")){
        	titleview.setText(item.getRelatename());
        }
        HSPRelateObjectProvider hspProvider =
        	new HSPRelateObjectProvider(HSPRelateObjectActivity.this, handler);
        progressDlg.show();
        // The org id from the intent is used as the request key, together with the item's
        // parameter list.
        hspProvider.getHSPRelateObject(orgid, item.getParamitemlist());	
    }
    private void updateUI(Map map) {
    	// Expects the result under the "hsprelateobjectlist" key.
    	HSPRelateObjectVO data = (HSPRelateObjectVO)map.get("hsprelateobjectlist");
		if(data != null){
			if(data.getListgroup() != null){
				WAPanelView detailView=new WAPanelView(HSPRelateObjectActivity.this);
				List<ResultGroup> groups=data.getListgroup();
				if(groups != null && groups.size() >0){
					showDataView();
					for(ResultGroup g : groups) {
						WAGroupView groupview=new WAGroupView(HSPRelateObjectActivity.this);
						groupview.setTitle(g.getGroupname());
						if(g!=null){
							List<RowVO> listrow = g.getListgroup();
								if(listrow != null && listrow.size() > 0){
									for(RowVO rv : listrow) {
										NameValueView itemView=new NameValueView(HSPRelateObjectActivity.this);
										// Each row needs at least two items, and each item needs
										// at least one value. For example, items [A: ["Stage"], B:
										// ["Closed"]] show "Stage" as the name and "Closed" as the
										// value.
										itemView.setValue(rv.getItem().get(0).getValue().get(0),rv.getItem().get(1).getValue().get(0));
										groupview.addRow(itemView);
										}
									// A group with rows is added with them; a group with no rows
									// is added as a title only.
									detailView.addGroup(groupview);
									}else{
										detailView.addGroupWithOutRow(groupview);
										}	
								}
							}
						// Replaces the scroll view's content, so a second render does not stack
						// panels.
						scrollView.removeAllViews();
						scrollView.addView(detailView);
						}else{
							showNoDataView();
							}
			}else{
				showNoDataView();
			}
		}else{
			showNoDataView();
		}
    }
    /**
     * Shows the empty panel and hides the scroll view; used for network errors and for missing or
     * empty results.
     */
    protected void showNoDataView(){
        noDataView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }
    /**
     * Shows the scroll view and hides the empty panel; called before the groups are built.
     */
    protected void showDataView(){
        noDataView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }
    
}
