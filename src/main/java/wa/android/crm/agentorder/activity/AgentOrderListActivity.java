/*
 * Shows a paged, grouped list of agent orders and lets the user narrow it either by a saved query
 * scheme or by typed search text with a history list, then opens order detail or order creation
 * screens. GetOrderListProvider and OrderTypeProvider both report back through the one Handler
 * built in onCreate, and its message code decides whether the list is redrawn, schemes are stored,
 * an order-type choice is shown or an error is toasted. The fields pageCount, condition, queryID,
 * orgid and type are shared request state that every list request reads, and each new query resets
 * pageCount to 1 before asking. initView must run before initData, because the first request shows
 * the progress dialog that initView creates and its reply touches the views initView binds.
 */
package wa.android.crm.agentorder.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.adapter.AgentOrderListAdapter;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.OrderItem;
import wa.android.crm.agentorder.data.OrderListVO;
import wa.android.crm.agentorder.data.OrderObjectVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.agentorder.data.SchemeList;
import wa.android.crm.agentorder.data.SchemeVO;
import wa.android.crm.agentorder.dataprovider.GetOrderListProvider;
import wa.android.crm.agentorder.dataprovider.OrderTypeProvider;
import wa.android.libs.commonform.activity.CommitBaseActivity;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.extlistview.WAEXLoadListView;
import wa.android.libs.historylist.HistoryListView;
import wa.android.libs.historylist.OnHistoryItemClickListener;
import wa.android.salesorder.R;

public class AgentOrderListActivity extends CommitBaseActivity implements
		OnHistoryItemClickListener {
	/**
	 * onActivityResult does not tell these two codes apart: a RESULT_OK from either the create
	 * screen or the detail screen reloads the list.
	 */
	private static final int REQUEST_CODE_ADD = 1;
	private static final int REQUEST_CODE_DETAIL = 2;
	protected HistoryListView historyListView;

	protected EditText searchEditText;

	private LinearLayout stateBtn;
	/**
	 * True in search mode and false in scheme mode; it starts false and only the state button
	 * flips it.
	 */
	protected boolean issearchstate;
	private TextView schemeText;
	private TextView searchText;
	private Button backButton;
	private Button addButton;
	private View searchpanel;
	private View schemepanel;
	protected ImageView searchDelBtn;
	protected RelativeLayout dataPanel;
	protected LinearLayout noDataPanel;
	protected ProgressDialog progressDlg;
	protected WAEXLoadListView orderListView;
	private TextView schemeShowText;
	private FunInfoVO funInfo;
	/**
	 * Stays null until a list reply carries a "schemelist" entry; until then pickScheme only shows
	 * a toast.
	 */
	private List<SchemeVO> schemelist;
	private OrderBnsTypeVO ordertype;

	private AgentOrderListAdapter adapter;

	private String url;
	private Handler handler = null;

	/**
	 * The same list object is handed to the adapter, so updateUI clears and appends in place
	 * instead of replacing it, and notifyDataSetChanged then sees the change.
	 */
	private List<OrderObjectVO> orderList = new ArrayList<OrderObjectVO>();
	private GetOrderListProvider mOrderListProvider;

	/**
	 * Keeps the delete icon visible only while the search box holds text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			String str = searchEditText.getText().toString();
			if (null != str && str.length() > 0) {
				searchDelBtn.setVisibility(View.VISIBLE);
			} else {
				searchDelBtn.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Set when a search is submitted, so that the focus or click event that follows skips
	 * reopening the history list once; ctrSearchEdit clears it again.
	 */
	protected boolean isKeyUp = false;
	protected boolean isDatestate = true;
	/**
	 * The starting row of the next request, not a page number: each load-more adds count, so the
	 * requests ask from rows 1, 26, 51 and so on.
	 */
	protected int pageCount = 1;
	/**
	 * Rows per request, and also the threshold updateUI uses to decide whether more can be loaded;
	 * the requests pass the matching literal "25".
	 */
	protected final int count;
	protected String orgid = "";

	/**
	 * Search text sent with list requests; an empty string means no text filter.
	 */
	protected String condition = "";
	/**
	 * Sent unchanged with every list request.
	 */
	protected String type = "1";
	/**
	 * Id of the chosen query scheme; initData sends "default", and storeSchemeList later replaces
	 * it with the scheme flagged as default.
	 */
	private String queryID;

	public AgentOrderListActivity() {
		this.count = 25;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APPLogFunName = "业务员下单列表";
		APPLogFunTitle = "业务员下单";
		setContentView(R.layout.activity_agentorder_list);
		// Built before initView and initData, because both providers are constructed with this
		// handler and post their replies to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				ExceptionEncapsulationVO ex;
				Map map;
				// Message codes: 0 list loaded, -10 network error, 300 order types for a new
				// order, 9 and 10 server exceptions carrying a message list. Every branch ends the
				// list's refresh state. A load-more that failed (the only list request with the
				// dialog up past the first row) gives its rows back, so the next one asks them again.
				if ((msg.what == -10 || msg.what == 9 || msg.what == 10) && progressDlg.isShowing() && pageCount > 1)
					pageCount -= count;
				switch (msg.what) {
				case 0:
					map = (Map) msg.obj;
					progressDlg.dismiss();
					updateUI(map);
					listViewComplete();
					// Runs after updateUI, so a default scheme found here only affects later
					// requests, not the list that is already drawn.
					Object object = map.get("schemelist");
					if (object != null) {
						storeSchemeList(map);
					}
					break;
				case - 10:
					toastMsg(R.string.network_error);
					progressDlg.dismiss();
					listViewComplete();
					break;
				case 300:
					GenDialog((Map) msg.obj);
					progressDlg.dismiss();
					listViewComplete();
					break;
				case 9:
					ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("exception");
					toastMsg(ex.getMessageList().get(0));
					progressDlg.dismiss();
					listViewComplete();
					break;
				case 10:
					ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
					toastMsg(flagException.getFlagmessageList().get(0));
					progressDlg.dismiss();
					listViewComplete();
				}

			}
		};
		initView();
		initData();
	}

	private void initView() {
		url = CommonServers.getServerAddress(this)
				+ CommonServers.SERVER_SERVLET_WA;
		noDataPanel = (LinearLayout) findViewById(R.id.agentorderList_nodataPanel);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		stateBtn = (LinearLayout) findViewById(R.id.statechangeBtn);
		searchpanel = findViewById(R.id.layoutSearch_panel);
		schemepanel = findViewById(R.id.layoutScheme_panel);
		schemeText = (TextView) findViewById(R.id.schemeText);
		searchText = (TextView) findViewById(R.id.searchText);
		(this.schemeText).setTextColor(Color.rgb(31, 31, 31));
		(this.searchText).setTextColor(Color.rgb(240, 240, 240));
		schemeShowText = (TextView) findViewById(R.id.staffscheme_Text);

		// Toggles between scheme mode and search mode, swapping the label colours, the switch
		// background and the visible panel, and hiding the history list and the keyboard.
		stateBtn.setOnClickListener(new View.OnClickListener() { // switch search
			// state
					@Override
					public void onClick(View v) {
						if (issearchstate) {
							issearchstate = false;
							(schemeText).setTextColor(Color.rgb(31, 31, 31));
							(searchText).setTextColor(Color.rgb(240, 240, 240));
							stateBtn.setBackgroundResource(R.drawable.switch_state_b);
							searchpanel.setVisibility(View.GONE);
							historyListView.setVisibility(View.GONE);
							schemepanel.setVisibility(View.VISIBLE);
							// The order list is brought back only when the no-data panel is not
							// showing, so an empty result stays visible.
							if (noDataPanel.getVisibility() != View.VISIBLE) {
								orderListView.setVisibility(View.VISIBLE);
							}
							InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							inputMethodManager
									.hideSoftInputFromWindow(
											stateBtn.getWindowToken(), 0);
							// Any mode switch clears the scheme, the search text and the paging
							// before the next request.
							switchSearchMode("1");
						} else {
							issearchstate = true;
							(schemeText).setTextColor(Color.rgb(240, 240, 240));
							(searchText).setTextColor(Color.rgb(31, 31, 31));
							stateBtn.setBackgroundResource(R.drawable.switch_state_a);
							searchpanel.setVisibility(View.VISIBLE);
							schemepanel.setVisibility(View.GONE);
							historyListView.setVisibility(View.GONE);
							if (noDataPanel.getVisibility() != View.VISIBLE) {
								orderListView.setVisibility(View.VISIBLE);
							}
							InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							inputMethodManager
									.hideSoftInputFromWindow(
											stateBtn.getWindowToken(), 0);
							switchSearchMode("2");
						}
					}

				});

		schemepanel.setOnClickListener(new View.OnClickListener(){ 

			@Override
			public void onClick(View v) {
				pickScheme();
				
			}
			

		});

		searchEditText = (EditText) findViewById(R.id.staffsearch_editText);
		searchEditText.setHint(getResources().getString(
				R.string.hint_search_Text));
		searchEditText.addTextChangedListener(textWatcher);
		// Gaining focus and tapping both route to ctrSearchEdit, so the history list appears
		// however the box is entered.
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ctrSearchEdit();
			}

		});
		searchEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ctrSearchEdit();
			}

		});

		this.getResources().getString(R.string.all);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN: {
					// Enter, D-pad down and gamepad X submit the text; an empty box is ignored.
					// The case falls through into default, which only breaks, and onKey returns
					// false so the EditText still handles the key itself.
					if ((keyCode == KeyEvent.KEYCODE_ENTER)
							|| (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
							|| (keyCode == KeyEvent.KEYCODE_BUTTON_X)) {
						if (!searchEditText.getText().toString().equals("")) {
							condition = searchEditText.getText().toString();
							historyListView.addHistory(condition);
							orderListView.setVisibility(View.VISIBLE);
							historyListView.setVisibility(View.GONE);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
							// The search below starts with isKeyUp set, so the focus change that
							// hiding the keyboard can cause does not bring the history list back.
							isKeyUp = true;
							searchOnKeyListener();

						}
					}
				}
				default:
					break;
				}
				return false;
			}
		});

		searchDelBtn = (ImageView) findViewById(R.id.staffsearch_delete);
		searchDelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows the pressed icon first; clearing the text then restores the normal icon,
				// and the text watcher hides the button once the box is empty.
				searchDelBtn.setImageResource(R.drawable.search_delete_touch);
				String str = searchEditText.getText().toString();
				int end = str.length();
				if (end > 0) {
					searchEditText.setText("");
					searchDelBtn.setImageResource(R.drawable.search_delete);
				}
			}
		});

		historyListView = (HistoryListView) findViewById(R.id.agentorderList_search_listview);
		historyListView.setOnHistoryItemClick(this);
		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		addButton = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order types are fetched on every tap; the reply arrives as message 300 and is
				// handled by GenDialog.
				OrderTypeProvider mOrderTypeProvider = new OrderTypeProvider(
						AgentOrderListActivity.this, handler);
				mOrderTypeProvider.getOrderType(orgid);
			}
		});

		orderListView = (WAEXLoadListView) findViewById(R.id.agentorderList_listview);
		adapter = new AgentOrderListAdapter(this, orderList);
		orderListView.setAdapter(adapter);
		orderListView
				.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {
						// Pull to refresh starts again from row 1, so updateUI replaces the list
						// instead of appending to it.
						pageCount = 1;
						mOrderListProvider.getOrderList(orgid, queryID,
								condition, type, pageCount + "", "25");
						progressDlg.show();
					}

					@Override
					public void onDownRefresh() {
						// Load-more moves the start row forward by count, for example from 1 to
						// 26; if the request fails, the handler takes the 25 rows back off.
						pageCount += count;
						mOrderListProvider.getOrderList(orgid, queryID,
								condition, type, pageCount + "", "25");
						progressDlg.show();
					}
				});

		orderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Opens the tapped order's detail screen with the org and function info, allowing
				// copy; a RESULT_OK from that screen reloads this list.
				OrderItem child = (OrderItem) adapter.getChild(groupPosition,
						childPosition);
				String orderId = child.getId();
				Intent intent = new Intent();
				intent.putExtra("id", orderId);
				intent.putExtra("orgid", orgid);
				intent.putExtra("funInfo", funInfo);
				intent.putExtra("canCopy",true);
				intent.setClass(AgentOrderListActivity.this,OrderDetailActivity.class);
				startActivityForResult(intent, REQUEST_CODE_DETAIL);
				return false;
			}
		});

	}

	/** pick Scheme menu */
	protected void  pickScheme() {
		// Lists the scheme names in the same order as schemelist, so the index picked in the
		// dialog can be used directly to look up the scheme.
		if(schemelist!=null && schemelist.size()>0){	
			ArrayList<String> strList = new ArrayList<String>();
			for(SchemeVO schemeVO:schemelist){
				strList.add(schemeVO.getName());
			}
			String[] strArray = new String[strList.size()];
			strList.toArray(strArray);
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.pickScheme))
			.setItems(strArray, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(
						DialogInterface dialog,int which) {
					// Choosing a scheme keeps the current search text and reloads the list from
					// row 1 under that scheme.
					queryID = schemelist.get(which).getId();
					schemeShowText.setText(schemelist.get(which).getName());
					progressDlg.show();
					pageCount = 1;
					mOrderListProvider.getOrderList(orgid,
							queryID, condition, type, "" + pageCount, "25");
				}
			}).setNegativeButton(getString(R.string.cancel), null)
			.show(); 
		}else{
			toastMsg(getString(R.string.noSearchSuggestion));
		}
	}

	/**
	 * switch search mode
	 * 
	 * @param type
	 *            choose the querytype 1 is scheme mode 2 is search mode
	 */
	protected void switchSearchMode(String type) {
		// The parameter hides the type field, so the type sent with list requests stays as it is,
		// and both branches reset the same request state.
		queryID = "";
		condition = "";
		pageCount = 1;
		searchEditText.setText("");
		if (type.equals("1")) {
		}
	}

	private void initData() {
		// Reads the function info from the launching intent and uses its org id when it is
		// present; otherwise orgid keeps its initial empty string.
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
		TextView title = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		title.setText(funInfo.getName());
		String tmp = funInfo.getOrgid();
		if(tmp==null){
			tmp=orgid;
		}
		orgid=tmp;
		mOrderListProvider=new GetOrderListProvider(this,handler);
		pageCount =1;
		condition ="";
		queryID ="default";
		// This first request asks for the schemes together with the list, and its reply reaches
		// case 0, where storeSchemeList picks up the schemes.
		mOrderListProvider.initOrderListAndScheme(orgid, queryID, type, "25");
		progressDlg.show();
	}

	/**
	 * Records the schemes and shows the one flagged "Y", using its id as queryID. If several are
	 * flagged, the last one wins; if none is flagged, neither the label nor queryID changes. Any
	 * exception thrown in the loop is ignored.
	 */
	private void storeSchemeList(Map map) {
		if (map == null) {
			schemeShowText.setHint(R.string.salie_order_no_query_scheme);
		} else {
			SchemeList schemelisttmp = (SchemeList) map.get("schemelist");
			if (schemelisttmp != null) {
				schemelist = schemelisttmp.getSchemeList();

				if (schemelist != null && schemelist.size() > 0) {
					try {
						for (SchemeVO scheme : schemelisttmp.getSchemeList()) {
							if ("Y".equals(scheme.getIsdefault())) {
								schemeShowText.setText(scheme.getName());
								queryID = scheme.getId();
							}
						}
					} catch (Exception e) {

					}
				} else
					schemeShowText.setHint(R.string.salie_order_no_query_scheme);

			}
		}
	}

	private void GenDialog(Map map) {
		// When there is exactly one order type, the create screen opens straight away; with
		// several, the user picks one from a dialog; with none, a toast is shown.
		final List<OrderBnsTypeVO> orderBnsTypeList = (List<OrderBnsTypeVO>) map
				.get("invCntItemList");
		if (orderBnsTypeList != null && orderBnsTypeList.size() > 0) {
			int size = orderBnsTypeList.size();
			if (size == 1) {
				ordertype = orderBnsTypeList.get(0);
				startAddActivity();
			} else {
				String[] arr = new String[size];
				for (int i = 0; i < size; i++) {
					arr[i] = orderBnsTypeList.get(i).getName();
				}
				new AlertDialog.Builder(this)
						.setTitle(R.string.agentorder_subbnstype)
						.setItems(arr, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								ordertype = orderBnsTypeList.get(which);
								startAddActivity();
							}
						}).setNegativeButton(getString(R.string.cancel), null)
						.show();
			}
		} else {
			toastMsg(getResources().getString(
					R.string.agentorder_no_bnstype));
		}

	}

	/**
	 * Starts the create screen with the chosen type, and also passes that type's id as an
	 * "ordertypeid" prerequisite together with create type "1".
	 */
	private void startAddActivity() {
		Intent i = new Intent(AgentOrderListActivity.this,
				AgentOrderEditActivity.class);
		i.putExtra("funcinfo", funInfo);
		i.putExtra("ordertype", ordertype);
		ArrayList<PrerequisiteVO> prerequisites = new ArrayList<PrerequisiteVO>();
		PrerequisiteVO prerequisiteVO = new PrerequisiteVO();
		prerequisiteVO.setStrItemKey("ordertypeid");
		prerequisiteVO.setStrItemValue(ordertype.getId());
		prerequisites.add(prerequisiteVO);
		i.putExtra("prerequisite", prerequisites);
		i.putExtra("createtype", "1");
		startActivityForResult(i, REQUEST_CODE_ADD);
	}

	private void searchOnKeyListener() {
		pageCount = 1;
		// Text searches send an empty scheme id, so the chosen scheme does not narrow them,
		// although queryID itself is kept for later refreshes.
		mOrderListProvider.getOrderList(orgid, "",
				condition, type, pageCount + "", "25");
		progressDlg.show();
	}

	/**
	 * Shows the search history in place of the list and the no-data panel, unless a search was
	 * just submitted. In either case it clears isKeyUp, so the skip only happens once.
	 */
	private void ctrSearchEdit() {
		if (!isKeyUp) {
			if (noDataPanel.getVisibility() == View.VISIBLE) {
				noDataPanel.setVisibility(View.GONE);
			}
			// hide the order list while the search history is shown
			orderListView.setVisibility(View.GONE);
			historyListView.setVisibility(View.VISIBLE);
		}
		isKeyUp = false;
	}

	private void updateUI(Map map) {
		// Counts the order rows across every group in this reply, not the number of groups. For
		// example, groups of 10 and 12 rows give 22, which is below 25, so load-more is turned
		// off.
		OrderListVO page = (OrderListVO) map.get("orderListVO");
		int size = 0;
		List<OrderObjectVO> pageGroups = page.getOrderlist();
		if (pageGroups != null && pageGroups.size() > 0) {
			showOrderListview();
			for(OrderObjectVO orderObj:pageGroups){
				size += orderObj.getOrderitemlist().size();
			}
			if (size < count){
				orderListView.setCanLoad(false);
			}

			else{
				orderListView.setCanLoad(true);
			}


			// A reply for row 1 replaces the whole list; any later reply is appended to the end of
			// what is already shown.
			if (pageCount == 1) {
				orderList.clear();

				orderList.addAll(pageGroups);
			} else {

				// when loading more, merge the first new group into the last one if they share the same group value
				String lastGroupValue = orderList.get(orderList.size()-1).getGroupitem().get(0).getValue();
				String firstGroupValue = pageGroups.get(0).getGroupitem().get(0).getValue();
				if(lastGroupValue.equals(firstGroupValue)){
					List<OrderItem> l = orderList.get(orderList.size()-1).getOrderitemlist();
					l.addAll(pageGroups.get(0).getOrderitemlist());
					orderList.get(orderList.size()-1).setOrderitemlist(l);
					// The merged group is removed from the reply before the rest are appended, so
					// it is not added twice; this changes the reply's own list.
					pageGroups.remove(0);
					orderList.addAll(pageGroups);

				}else{
					orderList.addAll(pageGroups);
				}


			}

			adapter.notifyDataSetChanged();
			// Expands every group, including earlier ones, so each reply leaves the whole list
			// open.
			for(int i=0;i<orderList.size();i++){
				orderListView.expandGroup(i);
			}
		} else {
			// An empty first page shows the no-data panel, while an empty load-more keeps the
			// current rows and only shows a toast.
			if (pageCount == 1) {
				showNoDataView();
			} else {
				toastMsg(getResources().getString(
						R.string.tostmsg_no_more_data));
			}
		}
	}

	private void showOrderListview() {
		historyListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.GONE);
		orderListView.setVisibility(View.VISIBLE);
	}

	private void showNoDataView() {
		orderListView.setVisibility(View.GONE);
		historyListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Every handler branch calls this, so the list's refresh indicator is always stopped, and the
	 * dialog is dismissed only if it is still showing.
	 */
	private void  listViewComplete(){
		orderListView.onRefreshComplete();
		if (progressDlg.isShowing())
			progressDlg.dismiss();
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Any RESULT_OK is handled the same way, whatever the request code or data.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			refresh();
		}
	}

	/**
	 * Reloads from row 1 with the current scheme and search text, so the list stays filtered the
	 * same way after returning from another screen.
	 */
	private void refresh() {
		pageCount = 1;
		mOrderListProvider.getOrderList(orgid, queryID, condition, type, "" + pageCount, "25");
		progressDlg.show();
	}
	@Override
	public void onHistoryItemClick(String history) {
		condition = history;
		progressDlg.show();
		searchEditText.setText(condition);
		pageCount = 1;
		mOrderListProvider.getOrderList(orgid, "",
				condition, type, pageCount + "", "25");
		historyListView.setVisibility(View.INVISIBLE);
		orderListView.setVisibility(View.VISIBLE);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager
				.hideSoftInputFromWindow(
						searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
