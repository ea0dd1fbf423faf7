/*
 * Shows body lines one per ViewPager page, starting at the index passed in the intent, and hands
 * the lists back to the caller on back. initData reads the template, lists, start index and edit
 * flag from the intent, then attaches the adapter. The adapter builds each page as a
 * CommonFormLayout inside a ScrollView and keeps live layouts in a SparseArray keyed by position.
 * onPageSelected and instantiateItem keep the inherited commonForm pointing at the page on screen,
 * so handler results such as refer-to and formula updates reach that page.
 */
package wa.android.libs.commonform.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import wa.android.libs.commonform.CommonFormLayout;
import wa.android.libs.commonform.CommonFormSpecialViewCreater;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * @description 表体行详情，按页展示各表体行
 */
public abstract class CommonFormChildActivity extends CommonFormActivity
		implements CommonFormSpecialViewCreater, Handler.Callback,
		ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private PagerAdapter adapter;

	private TextView txtPage;

	/**
	 * Zero-based index of the current page; shown to the user as num + 1 over the line count.
	 */
	private int num;

	public static final String EXTRA_BODY_STR = "cf_body";

	public static final String EXTRA_HEAD_STR = "cf_head";
	public static final String EXTRA_NUM_INT = "cf_num";
	public static final String EXTRA_BODY_TEM = "cf_tem";
	public static final String EXTRA_STRING_ISEDIT = "isedit";

	private ArrayList<BodyLineVO> bodyLineList;
	private ArrayList<BodyLineVO> headLineList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		handler = new Handler(this);
	}

	/**
	 * Callback for Handle
	 */
	@Override
	public boolean handleMessage(Message msg) {
		ExceptionEncapsulationVO ex = null;
		// Provider result codes: -10 network failure, 0 refer-to data, 4 error without code with
		// data still applied, 5 coded error that shows the empty view, 7 cell update, 8 and 11
		// formula errors that only toast. Each handled case dismisses the progress dialog.
		switch (msg.what) {
		case -10:
			toastMsg(R.string.network_error);
			progressDlg.dismiss();
			break;
		case 0:
			updateReferTo((Map<?, ?>) msg.obj);
			progressDlg.dismiss();
			break;

		/**
		 * 不带错误码的错误信息
		 */
		case 4:
			Map<?, ?> mapforerror = (Map<?, ?>) msg.obj;
			ex = (ExceptionEncapsulationVO) mapforerror
					.get("exception");
			// Shows only the first message of the list.
			toastMsg(ex.getMessageList().get(0));
			// The map is still applied, so any data returned alongside the error reaches the page.
			updateReferTo(mapforerror);
			progressDlg.dismiss();
			break;
		/**
		 * 与行数据无关带错误码的错误信息
		 */
		case 5: {
			Map<?, ?> mapforflag = (Map<?, ?>) msg.obj;
			ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
					.get("flagexception");
			toastMsg(exflge.getFlagmessageList().get(0));
			showNODataView();
			progressDlg.dismiss();
		}
			break;

		case 7:
			updateCell((Map<?, ?>) msg.obj);
			progressDlg.dismiss();
			break;
		case 8:
			Map<?, ?> mapforfomulaflag = (Map<?, ?>) msg.obj;
			ExceptionEncapsulationVO exfomulaflag = (ExceptionEncapsulationVO) mapforfomulaflag
					.get("flagexception");
			toastMsg(exfomulaflag.getFlagmessageList().get(0));
			progressDlg.dismiss();
			break;
		case 11:
			Map<?, ?> mapforfomulaerror = (Map<?, ?>) msg.obj;
			ex = (ExceptionEncapsulationVO) mapforfomulaerror.get("exception");
			toastMsg(ex.getMessageList().get(0));
			progressDlg.dismiss();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void initViews() {
		setContentView(R.layout.cf_activity_common_form_childbody);
		progressDlg = new ProgressDialog(
				CommonFormChildActivity.this);
		progressDlg.setMessage(getResources().getString(R.string.Loading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		title = (TextView) findViewById(R.id.addtitle);
		title.setText(R.string.celldetail);
		txtPage = (TextView) findViewById(R.id.page);
		backButton = (TextView) findViewById(R.id.addback);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps up to three pages on each side of the current one alive, so nearby pages are not
		// rebuilt while swiping.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(this);

		// keyboard hide
		final View activityRootView = findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Root height minus content height; a gap of 100 px or less is taken as
						// the soft keyboard being closed, e.g. 1920 against 1850 gives 70, and
						// focus is then cleared from the edited field.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff <= 100) {
							View view = getCurrentFocus();
							if (view != null) {
								view.clearFocus();
							}
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// Sends back the same list objects the pages were bound to, with RESULT_OK.
		data.putExtra(EXTRA_BODY_STR, bodyLineList);
		data.putExtra(EXTRA_HEAD_STR, headLineList);
		this.setResult(RESULT_OK, data);
		this.finish();
	}

	/**
	 * intent has bundle string:EXTRA_HEAD_STR,EXTRA_BODY_STR,EXTRA_NUM_INT
	 */
	@Override
	protected void initData() {
		Intent intent = getIntent();
		templateVO = (TemplateVO) intent.getSerializableExtra(EXTRA_BODY_TEM);
		bodyLineList = (ArrayList<BodyLineVO>) intent
				.getSerializableExtra(EXTRA_BODY_STR);
		headLineList = (ArrayList<BodyLineVO>) intent
				.getSerializableExtra(EXTRA_HEAD_STR);
		// Defaults to 0, the first line, when the extra is absent.
		num = intent.getIntExtra(EXTRA_NUM_INT, 0);
		funInfo = (FunInfoVO) intent.getSerializableExtra("funcinfo");
		adapter = new PagerAdapter();
		isedit = intent.getBooleanExtra(EXTRA_STRING_ISEDIT, false);
		pager.setAdapter(adapter);
		// The page label then reads e.g. "3/10" for num 2 of ten lines; bodyLineList must be
		// present since the label and getCount read its size.
		pager.setCurrentItem(num);
		txtPage.setText((num + 1) + "/" + bodyLineList.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Points commonForm at the page now shown, so handler updates apply to it.
		commonForm = adapter.getCFLayout(position);
		num = position;
		txtPage.setText((num + 1) + "/" + bodyLineList.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Builds pages on demand and caches their layouts by position so the activity can look up the
	 * layout of the selected page.
	 */
	private class PagerAdapter extends android.support.v4.view.PagerAdapter {
		private SparseArray<CommonFormLayout> cfs = new SparseArray<CommonFormLayout>();

		public PagerAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return bodyLineList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Drops the cached layout, so getCFLayout returns null for pages outside the kept
			// window.
			cfs.delete(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Context context = container.getContext();
			ScrollView scrollView = new ScrollView(context);
			CommonFormLayout cf = new CommonFormLayout(context);
			cf.setCreater(CommonFormChildActivity.this);
			cf.setBodyLineList(bodyLineList);
			cf.setHeadLineList(headLineList);
			cf.setPadding(
					0,
					0,
					0,
					(int) (24 * getResources().getDisplayMetrics().density));// 底部留白24dp

			scrollView.addView(cf);

			container.addView(scrollView);
			// Content for the body line at this position is built after the view is attached to
			// the container.
			cf.initContentBody(position);
			cfs.append(position, cf);
			// Binds commonForm when the page being built is the current one, e.g. the starting
			// page on open.
			if (num == position) {
				commonForm = cf;
			}
			return scrollView;
		}

		public CommonFormLayout getCFLayout(int position) {
			return cfs.get(position);
		}
	}

	@Override
	public boolean needSpecialViewCreater(ElementDataVO element) {
		return false;
	}

	@Override
	public AbsCommonFormView createView(ElementDataVO element) {
		return null;
	}

}
