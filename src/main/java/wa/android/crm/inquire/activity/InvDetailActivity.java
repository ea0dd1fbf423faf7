/*
 * A detail screen that reuses the common-form detail flow: it sets the title, shows the left
 * button, and loads "getInvDetail" for the given material through the order requester.
 */
package wa.android.crm.inquire.activity;

import wa.android.libs.commonform.dataprovider.CFRequester;
import wa.android.libs.viewcf.activity.CFDetailActivity;
import wa.android.libs.viewcf.provider.CFDetailProvider;
import wa.android.salesorder.R;

/**
 * The stock of a material (extra "cmaterialvid") in each warehouse.
 */
public class InvDetailActivity extends CFDetailActivity {
	@Override
	protected void beforeInitView() {
		setTitleStr(getString(R.string.inv_detail));
		setIsNeedLbtn(true);
	}

	@Override
	protected void getdetailData() {
		new CFDetailProvider(this, handler, CFRequester.ORDER).getDetail("getInvDetail", null, getIntent().getStringExtra("cmaterialvid"));
	}

	/**
	 * Nothing is deleted from this screen.
	 */
	@Override
	protected void deleteDetal() {
	}
}
