/*
 * Shows a relationship diagram for one object. setOrientation reads the intent's "item" and
 * "objectId" and uses the relate type to choose the picture type, the node backgrounds, whether
 * the legend is shown and the arrow style. initData then asks GetRelatedObjectPicProvider for the
 * data, and replies come back through the shared Handler. Code 0 carries node and connector lists
 * that setPicNodes turns into views inside a RelationPicView; -1 shows a toast; -3 opens a dialog
 * that closes the screen. The title bar and legend hide 3 seconds after start, and each touch
 * release shows them again for 5 seconds.
 */
package wa.android.crm.relatedobject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.commonform.data.PicConnectorVO;
import wa.android.crm.commonform.data.PicNodeVO;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.relatedobject.dataprovider.GetRelatedObjectPicProvider;
import wa.android.crm.relatedobject.view.LineView;
import wa.android.crm.relatedobject.view.RelationPicView;

public class RelatedPicActivity extends BaseActivity{
	private RelationPicView rpv;
	private RelateShowItem item;
	private String objId;
	private Handler handler;
	private String picType;
	private boolean hasNoArrow;
	private View title;
	private View tuli;
	private boolean showTuli;
	/**
	 * Background drawables: rootRes is for the node whose id equals objId, and textRes is for
	 * every other node. Both are set by setOrientation and stay 0 if the relate type is not
	 * matched.
	 */
	int rootRes;
	int textRes;
	/**
	 * Code for the delayed title-hide message. It is kept apart from the reply codes 0, -1 and -3
	 * so that it does not dismiss the progress dialog.
	 */
	private static final int HANDLER_DISMISS_TITLE=100;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rpv = new RelationPicView(this);
		progress.setMessage(getString(R.string.Loading));
		progress.setCancelable(false);
		setContentView(R.layout.activity_releatedpic);
		title = this.findViewById(R.id.title);
		tuli = this.findViewById(R.id.tuli);
		// The diagram sits inside this scroll view, so a tall diagram scrolls vertically.
		ScrollView scrollView = (ScrollView) this.findViewById(R.id.scroll);
		scrollView.setBackgroundColor(0xfffafafa);
		scrollView.addView(rpv);
		// Must run before the showTuli check below and before initData, because it fills item,
		// objId, picType, showTuli and the drawables. An unmatched relate type leaves picType null
		// and showTuli false.
		setOrientation();
		
		if(!showTuli){
			tuli.setVisibility(View.GONE);
		}
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Every reply dismisses the progress dialog; the delayed title-hide message does not.
				if (msg.what != HANDLER_DISMISS_TITLE) {
					progress.dismiss();
				}
				switch (msg.what) {
				case 0:
					Object[] objs=(Object[])msg.obj;
					// objs[0] holds the nodes and objs[1] holds the connectors. Their elements are
					// cast to PicNodeVO and PicConnectorVO only inside setPicNodes.
					List<?> nodeList=(List<?>)objs[0];
					List<?> connectorList=(List<?>)objs[1];
					setPicNodes(nodeList, connectorList);
					break;
				case -1:
					toastMsg((String)msg.obj);
					break;
			
				case HANDLER_DISMISS_TITLE:
					title.setVisibility(View.GONE);
					tuli.setVisibility(View.GONE);
					break;
				// Too-much-data reply. The dialog cannot be cancelled, and its only button
				// finishes the activity.
				case -3:
					AlertDialog.Builder builder = new AlertDialog.Builder(RelatedPicActivity.this);
					builder.setMessage(getResources().getString(R.string.data_too_many_topc));
					builder.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					builder.setCancelable(false);
					builder.show();
					break;
				default:
					break;
				}
				
			}
			
		};
		
		initData();
		// First auto-hide comes after 3000 ms. dispatchTouchEvent later replaces it with a 5000 ms
		// timer.
		handler.sendEmptyMessageDelayed(HANDLER_DISMISS_TITLE, 3000);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Asks the diagram to measure and lay out again after a configuration change such as
		// rotation.
		rpv.requestLayout();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Adds one TextView per node first and then one LineView per connector. Each node's id is
	 * stored as its view tag, and each connector's from and to values go into its layout params.
	 */
	protected void setPicNodes(List<?> nodeList, List<?> connectorList) {
		for(Object obj:nodeList){
			PicNodeVO node=(PicNodeVO)obj;
			TextView nodeV=new TextView(this);
			nodeV.setText(node.getName());
			// The root node, whose id equals objId, gets rootRes, white text and 14sp size. Other
			// nodes get textRes and grey text. objId must be non-null here.
			if(objId.equals(node.getId())){
				nodeV.setBackgroundResource(rootRes);
				nodeV.setTextColor(Color.WHITE);
				nodeV.setTextSize(14f);
			}else{
				nodeV.setBackgroundResource(textRes);
				nodeV.setTextColor(0xff8f8f8f);
			}
			float scale = getResources().getDisplayMetrics().density;
			int ellipisWidth=(int) (8*scale);
			nodeV.setEllipsize(TextUtils.TruncateAt.END);
			nodeV.setGravity(Gravity.CENTER);
			nodeV.setTag(node.getId());
			nodeV.setMovementMethod(ScrollingMovementMethod.getInstance());
			nodeV.setIncludeFontPadding(false);
			// Stops the parent from intercepting the gesture, so the ScrollingMovementMethod can
			// scroll the node's text. Returning false lets the TextView still handle the event.
			nodeV.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			rpv.addView(nodeV);
		}
		
		for(Object obj:connectorList){
			PicConnectorVO connector=(PicConnectorVO)obj;
			int leftDrawable;
			int rightDrawable;
			
			int textcolor;
			// Strength picks the colour: "1" is red, "2" is yellow, and "3" or anything else is
			// blue, including null, which becomes "". hasNoArrow then picks the plain drawables
			// over the arrow ones.
			String strength=connector.getStrength();
			if(strength==null){
				strength="";
			}
			if(strength.equals("1")){
				if(hasNoArrow){
					rightDrawable=R.drawable.infographic_red_right;
					leftDrawable=R.drawable.infographic_red_left;
				}else{
					rightDrawable=R.drawable.infographic_arrow_red_right;
					leftDrawable=R.drawable.infographic_arrow_red_left;
				}
				textcolor=0xffff5001;
			}else if(strength.equals("2")){
				if(hasNoArrow){
					rightDrawable=R.drawable.infographic_yellow_right;
					leftDrawable=R.drawable.infographic_yellow_left;
				}else{
					rightDrawable=R.drawable.infographic_arrow_yellow_right;
					leftDrawable=R.drawable.infographic_arrow_yellow_left;
				}
				textcolor=0xffffc000;
			}else if(strength.equals("3")){
				if(hasNoArrow){
					rightDrawable=R.drawable.infographic_blue_right;
					leftDrawable=R.drawable.infographic_blue_left;
				}else{
					rightDrawable=R.drawable.infographic_arrow_blue_right;
					leftDrawable=R.drawable.infographic_arrow_blue_left;
				}
				textcolor=0xff688fdf;
			}else{
				if(hasNoArrow){
					rightDrawable=R.drawable.infographic_blue_right;
					leftDrawable=R.drawable.infographic_blue_left;
				}else{
					rightDrawable=R.drawable.infographic_arrow_blue_right;
					leftDrawable=R.drawable.infographic_arrow_blue_left;
				}
				textcolor=0xff688fdf;
			}
			LineView line=new LineView(this,leftDrawable,rightDrawable);
			line.setGravity(Gravity.CENTER);
			line.setIncludeFontPadding(false);
			line.setText(connector.getLabel());
			line.setTextColor(textcolor);
			RelationPicView.LayoutParams lp=new RelationPicView.LayoutParams(RelationPicView.LayoutParams.WRAP_CONTENT, RelationPicView.LayoutParams.WRAP_CONTENT,2);
			lp.from=connector.getFrom();
			lp.to=connector.getTo();
			rpv.addView(line,lp);
		}
	}
	
	private void initData(){
		GetRelatedObjectPicProvider provider=new GetRelatedObjectPicProvider(this,handler);
		progress.show();
		// The count is 15, or 9 when the legend is shown, and it is passed to the provider
		// unchanged.
		int count=15;
		if(showTuli){
			count=9;
		}
		// item must be non-null, because its param item list is sent along with the org id,
		// picType and objId.
		provider.getRelatedObjectPic(Constants.getOrgId(this),picType,objId,count,item.getParamitemlist());
	}
	/**
	 * Also sets the title text and the back button. Only "RelatedContact" forces landscape.
	 * Example: "ContactRelatedCustomer" gives picType "6", a shown legend, rpv type 2, the contact
	 * root background, the plain text background and no arrows.
	 */
	private void setOrientation(){
		Intent intent=this.getIntent();
		item = (RelateShowItem)intent.getSerializableExtra("item");
		objId=intent.getStringExtra("objectId");
		rpv.setRootId(objId);
		String relateType = item.getRelatetype();
		TextView title=(TextView)this.findViewById(R.id.common_title_crm_title);
		title.setText(item.getRelatename());
		View backBtn=this.findViewById(R.id.common_title_crm_bkbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(relateType.equals("CustomerOrgRelation")){//客户组织
			picType="3";
			showTuli=false;
			rootRes=R.drawable.relation_pic_root_bk;
			textRes=R.drawable.relation_pic_text_bk;
			
		}else if(relateType.equals("CustomerEffection")){//客户反应人
			picType="1";
			showTuli=true;
			rpv.setPicType(2);
			rootRes=R.drawable.relation_pic_root_bk;
			textRes=R.drawable.relation_pic_text_bk;
		}else if(relateType.equals("ContactOrgRelation")){//联系人组织
			picType="4";
			showTuli=false;
			rootRes=R.drawable.relation_pic_root_bk_contact;
			textRes=R.drawable.relation_pic_text_bk_contact;
			
		}else if(relateType.equals("ContactRelatedCustomer")){//联系人客户
			picType="6";
			showTuli=true;
			rpv.setPicType(2);
			rootRes=R.drawable.relation_pic_root_bk_contact;
			textRes=R.drawable.relation_pic_text_bk;
			hasNoArrow=true;
		}else if(relateType.equals("RelatedContact")){//客户联系人
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			picType="6";
			showTuli=true;
			rpv.setPicType(2);
			rootRes=R.drawable.relation_pic_root_bk;
			textRes=R.drawable.relation_pic_text_bk_contact;
			hasNoArrow=true;
		}else if(relateType.equals("ContactDecisionEffection")){//决策人
			picType="5";
			showTuli=true;
			rootRes=R.drawable.relation_pic_root_bk;
			textRes=R.drawable.relation_pic_text_bk;
		}else if(relateType.equals("ContactEffection")){//联系人反应
			picType="2";
			showTuli=true;
			rpv.setPicType(2);
			rootRes=R.drawable.relation_pic_root_bk_contact;
			textRes=R.drawable.relation_pic_text_bk_contact;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger lift, shows the title (and the legend when showTuli is true) and cancels
		// any pending hide. It then schedules a new hide after 5000 ms, and the event still goes
		// on to super.
		if(ev.getAction()==MotionEvent.ACTION_UP){
			title.setVisibility(View.VISIBLE);
			if(showTuli){
				tuli.setVisibility(View.VISIBLE);
			}
			handler.removeMessages(HANDLER_DISMISS_TITLE);
			handler.sendEmptyMessageDelayed(HANDLER_DISMISS_TITLE, 5000);
		}
		return super.dispatchTouchEvent(ev);
	}
}
