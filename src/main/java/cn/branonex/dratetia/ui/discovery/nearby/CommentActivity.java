/*
 * Shows one parking lot or gas station, passed in directly or through a navigation history entry,
 * with its details in a list header and its comments in a paged list below. initData reads the
 * type and model from the intent, builds the toolbar, list and header, fills the header and starts
 * the first comment fetch. The comment fetches share the pagePos cursor: null asks for the first
 * page, and each successful response stores the server's next position, so a refresh resets it and
 * "load more" keeps it. onCommentsLoaded fills the adapter and sets the list footers, the comment
 * menu item and what a tap on the comment count does. Deleting a comment (by broadcast) or
 * returning from the comment composer adjusts the shown comment count locally.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.NearbyApi;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.common.share.ShareCallback.ShareListener;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.SharePlatform;
import cn.branonex.dratetia.common.share.ShareReporter;
import com.dratetia.clshare.share.ShareType;
import cn.branonex.dratetia.common.share.model.ShareContent;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.discovery.BisNavigationHistoryModel;
import cn.branonex.dratetia.model.discovery.GasstationModel;
import cn.branonex.dratetia.model.discovery.JsonParkingCommentListModel;
import cn.branonex.dratetia.model.discovery.NearbyCommentModel;
import cn.branonex.dratetia.model.discovery.ParkingModel;
import cn.branonex.dratetia.ui.ShareActivity;
import com.dratetia.support.clchelunhelper.utils.LoginHelper;
import cn.branonex.dratetia.ui.discovery.nearby.adapter.NearbyCommentAdapter;
import cn.branonex.dratetia.widget.dialog.ListDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.net.http.client.callback.JsonHttpCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Header buttons (report, share, navigate, comment count) all route to onClick, and the toolbar's
 * comment item routes to openSubmitComment behind a login check.
 */
public class CommentActivity extends ShareActivity {

	/**
	 * Values of the "extra_type" intent extra; the same numbers go to NearbyCommentAdapter and
	 * SubmitCommentActivity, where a history entry is mapped to parking or gas station by its own
	 * type.
	 */
	public static final int TYPE_PARKING=1000;
	public static final int TYPE_GAS_STATION=1001;
	public static final int TYPE_HISTORY=1002;
	
	/**
	 * Stays parking when the intent carries no "extra_type".
	 */
	private int type = TYPE_PARKING;
	
	private View reportButton;
	private TextView commentCountView;//评论数量
	private RatingBar ratingBar;//星级
	private View navigationButton;
	private View shareButton;
	
	
	private TextView titleView;//标题
	private TextView chargeView;//收费标准
	private TextView addressView;//地址
	private TextView distanceView;//距离
	
	
	private PullRefreshListView listView;
	private View loadingView;
	private PageAlertView alertView;
	
	/**
	 * Holds alertView; it is attached as a list footer only for the empty or error state, and
	 * footerAdded records whether it is attached.
	 */
	private LinearLayout footerLayout;
	
	private View headView;
	private NearbyCommentAdapter commentAdapter;
	/**
	 * Paging cursor returned by the server; null means the next fetch asks for the first page and
	 * its result replaces the list.
	 */
	private String pagePos;
	/**
	 * Guards against adding footerLayout twice or removing it when it is not attached.
	 */
	private boolean footerAdded;
	/**
	 * Always-attached footer that shows "more" or "no more" and loads the next page when tapped.
	 */
	private YFootView footView;
	private ShareHelper shareHelper;
	private ParkingModel parkingModel;
	private GasstationModel gasStationModel;
	private BisNavigationHistoryModel navHistoryModel;
	
	@Override
	protected boolean addBroadcastActions(IntentFilter filter) {
		filter.addAction("action_del_mycomment");
		return true;
	}
	@Override
	protected void onReceive(Intent intent) {
		// After the user's comment is deleted, the count is decremented locally and the comment
		// menu item is shown again, since the user may now comment once more.
		if("action_del_mycomment".equals(intent.getAction())){
			if(type==TYPE_PARKING && parkingModel != null){
				parkingModel.setComments(parkingModel.getComments() - 1);
				if (commentCountView != null) {
					commentCountView.setText(parkingModel.getComments() + "");
				}
			}else if(type==TYPE_GAS_STATION && gasStationModel != null){
				gasStationModel.setComments(gasStationModel.getComments() - 1);
				if (commentCountView != null) {
					commentCountView.setText(gasStationModel.getComments() + "");
				}
			}else if(type==TYPE_HISTORY && navHistoryModel != null){
				navHistoryModel.setComments(navHistoryModel.getComments() - 1);
				if (commentCountView != null) {
					commentCountView.setText(navHistoryModel.getComments() + "");
				}
			}
			
			getToolbar().getMenu().findItem(R.id.menu_comment).setVisible(true);
			// Restores the default click handling, so a tap on the count opens the composer
			// instead of the "already rated" warning set in onCommentsLoaded.
			commentCountView.setOnClickListener(this);
		}
	}
	
	/**
	 * Clearing the cursor makes the next response count as a first page, so onCommentsLoaded
	 * clears the adapter before filling it.
	 */
	public void resetAndLoad(){
		pagePos = null;
		loadCurrentComments();
	}
	
	/**
	 * Fetches with the current pagePos, so it gives the next page unless resetAndLoad cleared it;
	 * a history entry whose type is neither 1 nor 2 fetches nothing.
	 */
	private void loadCurrentComments(){
		if(type==TYPE_PARKING){
			// 停车的评论
			fetchParkingComments(parkingModel.getId());
		}else if(type==TYPE_GAS_STATION){
			// 加油的评论
			fetchGasStationComments(gasStationModel.getId());
		}else if(type==TYPE_HISTORY){
			//导航历史评论
			if (navHistoryModel.getType() == 1) {
				// 停车的评论
				fetchParkingComments(navHistoryModel.getModel_id());
			}else if(navHistoryModel.getType() == 2){
				// 加油的评论
				fetchGasStationComments(navHistoryModel.getModel_id());
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_nearby_comment;
	}

	@Override
	protected void initData() {
		EventTracker.onEvent(this, "025_near_detail_click");
		// Reads the type before anything else, because every later branch and the list callbacks
		// dispatch on it.
		type = getIntent().getIntExtra("extra_type", TYPE_PARKING);
		
		
        // Order matters: the list view must exist before footers are attached, and initHeadView
        // must run before a bind method writes into the header views.
        initToolbar();
		
		// init listView
		initListView();
		
		initHeadView();
		if (type == TYPE_PARKING) {
			// 停车的评论
			parkingModel = getIntent().getParcelableExtra("extra_model");
			// Without a model the method returns before the adapter and footers are attached, so
			// the list stays empty.
			if (parkingModel == null) {
				return;
			}
			//填充停车的信息
			bindParking(parkingModel);
			
			// 1000 is TYPE_PARKING; the adapter is created before the fetch, whose callbacks read
			// it.
			commentAdapter = new NearbyCommentAdapter(this, parkingModel.getId(), 1000);
			fetchParkingComments(parkingModel.getId());
			// Shown until the fetch's onFinish hides it.
			loadingView.setVisibility(View.VISIBLE);
		} else if(type == TYPE_GAS_STATION){
			// 加油的评论
			gasStationModel = getIntent().getParcelableExtra("extra_model");
			if (gasStationModel == null) {
				return;
			}
			
			//填充加油站的信息
			bindGasStation(gasStationModel);
			
			commentAdapter = new NearbyCommentAdapter(this, gasStationModel.getId(), 1001);
			fetchGasStationComments(gasStationModel.getId());
			loadingView.setVisibility(View.VISIBLE);
		}else if(type == TYPE_HISTORY){
			//导航历史评论
			navHistoryModel = getIntent().getParcelableExtra("extra_model");
			if (navHistoryModel == null) {
				return;
			}
			//填充历史出行的数据
			bindNavHistory(navHistoryModel);
			
			if (navHistoryModel.getType() == 1) {
				// 停车的评论
				commentAdapter = new NearbyCommentAdapter(this, navHistoryModel.getModel_id(), 1000);
				fetchParkingComments(navHistoryModel.getModel_id());
			}else if(navHistoryModel.getType() == 2){
				// 加油的评论
				commentAdapter = new NearbyCommentAdapter(this, navHistoryModel.getModel_id(), 1001);
				fetchGasStationComments(navHistoryModel.getModel_id());
			}
			loadingView.setVisibility(View.VISIBLE);
		}
		
		
		// Tapping "more" calls loadCurrentComments, which keeps pagePos and so asks for the next
		// page.
		footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
		footView.setListView(listView);
		footView.setOnMoreListener(new YFootView.OnMoreListener() {
			
			@Override
			public void onMore() {
				loadCurrentComments();
			}
		});
		listView.addFooterView(footView);
		
		// The header and footers are added before setAdapter, as older Android ListView versions
		// require; the header is passed as not selectable.
		listView.addHeaderView(headView, null, false);
		listView.setAdapter(commentAdapter);
	}

	/*
	 * 初始化toolbar
	 */
	private void initToolbar(){
        initNavigation();
        getToolbar().setTitle("地点详情");
        MenuHelper.inflateMenu(getToolbar(), R.menu.comment_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_comment) {
                	
                	if (LoginHelper.getInstance().checkLogin(CommentActivity.this, new LoginHelper.LoginCallback() {
						
						@Override
						public void success() {
							openSubmitComment();
						}
					})) {
                		openSubmitComment();
            		}
                }
                return false;
            }
        });
	}
	
	/**
	 * 绑定历史记录
	 * 
	 * @param model
	 */
	private void bindNavHistory(BisNavigationHistoryModel model){
		// Distance and star arrive as strings here; a parse failure is swallowed and leaves that
		// view unchanged. Only fee type "1" is treated as paid, and any other value shows the
		// free-parking text.
		titleView.setText(model.getTitle());
		if (model.getType() == 1) {
			chargeView.setVisibility(View.VISIBLE);
			if ("1".equals(model.getFee_type())) {
				// 收费停车场
				chargeView.setText(model.getFee_text());
			} else {
				chargeView.setText("提供免费停车位");
			}
		} else if (model.getType() == 2) {
			// 加油站
			chargeView.setVisibility(View.GONE);
		}
		addressView.setText(model.getAddr());
		
		try {
			distanceView.setText(formatDistance(Double.parseDouble(model.getDistance())));
		} catch (Exception e) {
		}
		try {
			// Progress is stars times ten against a maximum of 50, e.g. "3.5" becomes 35.
			ratingBar.setProgress((int) (Double.parseDouble(model.getStar()) * 10));
		} catch (Exception e) {
		}
		commentCountView.setText(model.getComments() + "");
	}
	
	
	/**
	 * Gas stations have no fee text, so the charge line is hidden.
	 */
	private void bindGasStation(GasstationModel model){
		//加油站
		titleView.setText(model.getTitle());
		
		chargeView.setVisibility(View.GONE);
		
		addressView.setText(model.getAddr());
		distanceView.setText(formatDistance(model.getDistance()));
		ratingBar.setProgress((int)(model.getStar() * 10));
		commentCountView.setText(model.getComments() + "");
	}
	
	private void bindParking(ParkingModel model){
		//停车场
		titleView.setText(model.getTitle());
		chargeView.setVisibility(View.VISIBLE);
		// Fee type "1" shows the server's fee text, "2" shows free parking and anything else shows
		// limited-time free parking.
		if ("1".equals(model.getFee_type())) {
			// 收费停车场
			chargeView.setText(model.getFee_text());
		} else if ("2".equals(model.getFee_type())) {
			chargeView.setText("提供免费停车位");
		} else {
			chargeView.setText("提供限时免费停车位");
		}

		addressView.setText(model.getAddr());
		distanceView.setText(formatDistance(model.getDistance()));
		ratingBar.setProgress((int) (model.getStar() * 10));
		commentCountView.setText(model.getComments() + "");
	}
	
	private void initHeadView(){
		// Inflated without a parent because the view is attached later as a list header.
		headView = LayoutInflater.from(this).inflate(R.layout.include_nearby_comment_headview, null);
		
		titleView = (TextView) headView.findViewById(R.id.title);
		chargeView = (TextView) headView.findViewById(R.id.chargeTv);
		addressView = (TextView) headView.findViewById(R.id.address);
		distanceView = (TextView) headView.findViewById(R.id.distance);
		navigationButton = headView.findViewById(R.id.navigation_btn);
		navigationButton.setOnClickListener(this);
		
		reportButton = headView.findViewById(R.id.comment_jiucuo);
		reportButton.setOnClickListener(this);
		
		shareButton = headView.findViewById(R.id.comment_share);
		shareButton.setOnClickListener(this);
		
		commentCountView = (TextView) headView.findViewById(R.id.comment_count);
		commentCountView.setOnClickListener(this);
		
		ratingBar = (RatingBar) headView.findViewById(R.id.ratingBar);
		// A maximum of 50 lets star values keep one decimal, e.g. 4.2 stars becomes progress 42.
		ratingBar.setMax(5*10);
	}
	
	/**
	 * Index 0 is a placeholder that sends nothing, the last entry opens a free-form price screen,
	 * and the ones between are posted as the price text.
	 */
	private String[] priceOptions={"请选择", "5元/小时", "10元/小时", "20元/天", "30元/天", "其他"};
	/**
	 * 展示纠错提示框
	 */
	public void showActionDialog() {
		ArrayList<ActionSheetItem> myList = new ArrayList<ActionSheetItem>();
		ActionSheetItem item1 = new ActionSheetItem();
		if(type==TYPE_PARKING || (type==TYPE_HISTORY && navHistoryModel.getType() == 1)){
			item1.setTitle("停车场已关闭");
		}else{
			item1.setTitle("加油站已关闭");
		}
		ActionSheetItem item2 = new ActionSheetItem();
		item2.setTitle("位置错误");
		myList.add(item1);
		myList.add(item2);
		
		if(type==TYPE_PARKING || (type==TYPE_HISTORY && navHistoryModel.getType() == 1)){
			ActionSheetItem item3 = new ActionSheetItem();
			item3.setTitle("价格错误");
			myList.add(item3);
		}
		final ActionSheetDialog actionDialog = new ActionSheetDialog(CommentActivity.this, myList);
		actionDialog.setListener(new ActionSheetDialog.ActionDialogListener() {
			@Override
			public void onClickPb(int pb) {
				switch (pb) {
				// 已关闭
				case 0:
					// "Closed" is reported with code 3, through the price endpoint for parking and
					// the location endpoint for gas stations.
					if(type==TYPE_PARKING){
						postPriceFeedback(parkingModel.getId(), 3, null);
					}else if(type==TYPE_GAS_STATION){
						postLocationFeedback(gasStationModel.getId(), 3, null);
					}else if(type==TYPE_HISTORY){
						if(navHistoryModel.getType() == 1){
							postPriceFeedback(navHistoryModel.getModel_id(), 3, null);
						}else if(navHistoryModel.getType() == 2){
							postLocationFeedback(navHistoryModel.getModel_id(), 3, null);
						}
					}
					
					break;
				// 位置错误
				case 1:
					// Opens the location correction screen with the same type and model extras
					// this screen was given.
					Intent intent = new Intent(CommentActivity.this, JiucuoLocationActivity.class);
					intent.putExtra("extra_type", type);
					if(type==TYPE_PARKING){
						intent.putExtra("extra_model", parkingModel);
					}else if(type==TYPE_GAS_STATION){
						intent.putExtra("extra_model", gasStationModel);
					}else if(type==TYPE_HISTORY){
						intent.putExtra("extra_model", navHistoryModel);
					}
					startActivity(intent);
					break;
				case 2:
					// 价格错误
					ListDialog dialog = new ListDialog(CommentActivity.this, priceOptions, 2);
					dialog.setOnItemSelectListener(new ListDialog.OnItemSelectListener() {
						
						@Override
						public void onItemSelected(int position) {
							// Only parking entries offer this item, so the id is taken from the
							// parking model or the history entry.
							String feedbackId = "";
							if(type==TYPE_PARKING){
								feedbackId = parkingModel.getId();
							}else if(type==TYPE_HISTORY){
								feedbackId = navHistoryModel.getModel_id();
							}
							
							if(position == priceOptions.length - 1){
								// 点击的是其他，这个时候需要非同一般的处理了
								Intent intent = new Intent(CommentActivity.this, JiucuoPriceActivity.class);
								intent.putExtra("extra_id", feedbackId);
								startActivity(intent);
							}else{
								// Position 0 is the "please select" placeholder and posts nothing.
								if(position>0){
									postPriceFeedback(feedbackId, 1, priceOptions[position]);
								}
							}
						}
					});
					dialog.show();
					break;
				default:
					break;
				}
				// Runs after every choice, including when the price list has just been opened on
				// top.
				actionDialog.dismiss();
			}
		});
		actionDialog.show();
	}
	
	/**
	 * 上报停车场纠错
	 * 
	 * @param bisId
	 * @param feedbackType 1表示价格错误，3表示已关闭
	 * @param body 具体价格
	 */
	private void postPriceFeedback(String bisId, int feedbackType, String body){
		// A result code of 1 counts as success; any other code shows a failure tip, and a network
		// failure shows the network error tip.
		NearbyApi.postPrice(bisId, feedbackType, body, -1, -1, new JsonHttpCallback(){
			@Override
			public void onSuccess(Object o) {
				handleResult((JsonBaseResult)o);
			}
			
			void handleResult(JsonBaseResult model){
				if(model.getCode() == 1){
					tipHelper.showSuccess("提交成功");
				}else{
					tipHelper.showFail("提交失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				tipHelper.showNetError();
			}
			
			@Override
			public void onStart() {
				tipHelper.showLoading("正在提交...");
			}
		});
	}
	
	/**
	 * 上报加油站纠错
	 * 
	 * @param bisId
	 * @param locationType 3表示已关闭
	 * @param body
	 */
	private void postLocationFeedback(String bisId, int locationType, String body){
		// Same result handling as postPriceFeedback, against the location endpoint.
		NearbyApi.postLocation(bisId, locationType, body, -1, -1, new JsonHttpCallback(){
			@Override
			public void onSuccess(Object o) {
				handleResult((JsonBaseResult)o);
			}
			
			void handleResult(JsonBaseResult model){
				if(model.getCode() == 1){
					tipHelper.showSuccess("提交成功");
				}else{
					tipHelper.showFail("提交失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				tipHelper.showNetError();
			}
			
			@Override
			public void onStart() {
				tipHelper.showLoading("正在提交...");
			}
		});
	}
	
	/*
	 * 初始化listView 
	 */
	private void initListView(){
		// The share helper is created here and released in onDestroy.
		shareHelper = new ShareHelper(this, ShareType.SHARE_TYPE_NEARBY);
		
		listView = (PullRefreshListView) findViewById(R.id.comment_listView);
		// Pull-to-refresh clears the cursor first so the first page is fetched again and replaces
		// the list.
		listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			@Override
			public void onUpdate() {
				pagePos = null;
				if(type==TYPE_GAS_STATION){
					// 加油的评论
					fetchGasStationComments(gasStationModel.getId());
				}else if(type==TYPE_PARKING){
					// 停车场的评论
					fetchParkingComments(parkingModel.getId());
				}else if (type == TYPE_HISTORY) {
					if (navHistoryModel.getType() == 1) {
						// 停车的评论
						fetchParkingComments(navHistoryModel.getModel_id());
					}else if(navHistoryModel.getType() == 2){
						// 加油的评论
						fetchGasStationComments(navHistoryModel.getModel_id());
					}
				}
			}
			
			@Override
			public void onCancel() {
			}
		});
		// Load-more keeps the cursor so the next page is fetched.
		listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
			@Override
			public void onLoadMore() {
				if(type==TYPE_GAS_STATION){
					// 加油的评论
					fetchGasStationComments(gasStationModel.getId());
				}else if (type==TYPE_PARKING) {
					fetchParkingComments(parkingModel.getId());
				}else if (type == TYPE_HISTORY) {
					if (navHistoryModel.getType() == 1) {
						// 停车的评论
						fetchParkingComments(navHistoryModel.getModel_id());
					}else if(navHistoryModel.getType() == 2){
						// 加油的评论
						fetchGasStationComments(navHistoryModel.getModel_id());
					}
				}
			}
		});
		
		footerLayout=new LinearLayout(this);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the message is centered
		// across the list.
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(-1, -2);
		footerLayout.setLayoutParams(params);
		footerLayout.setPadding(0, 30, 0, 0);
		footerLayout.setGravity(Gravity.CENTER);
		alertView=new PageAlertView(this);
		footerLayout.addView(alertView);
		
		
		loadingView = findViewById(R.id.dratetia_loading_view);
		
	}
	
	/**
	 * 加载加油站评论
	 * 
	 * @param stationid
	 */
	private void fetchGasStationComments(String stationid) {
		// Asks for 20 comments after pagePos; a response whose code is not 1 is ignored.
		NearbyApi.getGasStationComments(stationid, 20, pagePos, new JsonHttpCallback() {
			
			@Override
			public void onSuccess(Object o) {
				handleComments((JsonParkingCommentListModel)o);
			}
			
			void handleComments(JsonParkingCommentListModel model){
				if(model.getCode() == 1){
					onCommentsLoaded(model);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				// With nothing shown yet, a failure shows the network alert footer. Otherwise a
				// retry prompt appears only when the count is a multiple of 20, i.e. the last page
				// was full, e.g. 40 items prompts but 35 does not.
				if (commentAdapter.getData() == null || commentAdapter.getData().size() == 0) {
					alertView.showMessage("网络异常", R.drawable.alert_wifi);
					if (!footerAdded) {
						listView.addFooterView(footerLayout, null, false);
						footerAdded = true;
					}
				} else {
					if (commentAdapter.getData().size() % 20 == 0) {
						footView.showMessage("点击重新加载", true);
					}
				}
			}

			@Override
			public void onFinish() {
				listView.onRefreshComplete();
				loadingView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 加载停车场评论
	 * 
	 * @param reportid
	 */
	private void fetchParkingComments(String reportid) {
		// Same paging and failure handling as fetchGasStationComments, against the parking comment
		// endpoint.
		NearbyApi.getParkingComments(reportid, 20, pagePos, new JsonHttpCallback() {
			
			@Override
			public void onSuccess(Object o) {
				handleComments((JsonParkingCommentListModel)o);
			}
			
			void handleComments(JsonParkingCommentListModel model){
				if(model.getCode() == 1){
					onCommentsLoaded(model);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				if (commentAdapter.getData() == null || commentAdapter.getData().size() == 0) {
					alertView.showMessage("网络异常",R.drawable.alert_wifi);
					if (!footerAdded) {
						listView.addFooterView(footerLayout, null, false);
						footerAdded=true;
					}
				} else {
					if (commentAdapter.getData().size() % 20 == 0) {
						footView.showMessage("点击重新加载", true);
					}
				}
			}

			@Override
			public void onFinish() {
				listView.onRefreshComplete();
				loadingView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * pagePos is still the cursor of the request just answered, so null here marks a first page;
	 * it must be read before it is replaced further down.
	 */
	private void onCommentsLoaded(JsonParkingCommentListModel model){
		JsonParkingCommentListModel.BisParkingCommentListModel data = model.getData();
		if(data == null){
			// An empty model is used when the response has no data; null list and user values from
			// it are then treated as no comments.
			data = new JsonParkingCommentListModel.BisParkingCommentListModel();
		}
		
		List<NearbyCommentModel> comments = data.getList();
		HashMap<String, UserInfo> users = data.getUser();
		NearbyCommentModel my = data.getMy();
		// "my" is the user's own comment: with none, the comment item is shown and a count tap
		// opens the composer; with one, the item is hidden and a count tap only warns that the
		// user has already rated.
		if(pagePos == null && my == null){
			// 初次加载，并且我还没有评论过
			getToolbar().getMenu().findItem(R.id.menu_comment).setVisible(true);
			commentCountView.setOnClickListener(this);
		}else if(pagePos == null){
			// 初次加载，并且我已经评论过
			getToolbar().getMenu().findItem(R.id.menu_comment).setVisible(false);
			commentCountView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tipHelper.showWarning("您已评价");
				}
			});
		}
		
		if (pagePos == null) {
			// Only a first page clears the adapter, so refreshes replace the list while later
			// pages are added.
			commentAdapter.clear();
		}

		// An empty first page shows the "rate from the top right" prompt footer; any other result
		// removes that footer if it is attached.
		if (pagePos == null && (comments == null || comments.size() == 0)) {
			alertView.showMessage("点击右上角评价",R.drawable.alert_history);
			if (!footerAdded) {
				listView.addFooterView(footerLayout, null, false);
				footerAdded = true;
			}
		} else {
			if (footerAdded) {
				listView.removeFooterView(footerLayout);
				footerAdded = false;
			}
		}
		
		// Stores the server's next position for the following load-more.
		pagePos = data.getPos();
		
		// A full page of 20 suggests more may exist; fewer, e.g. 12, marks the end.
		if (comments != null && comments.size()>=20) {
			footView.showMore(false);
		} else {
			footView.showNoMore();
		}
		
		if(comments != null){
			commentAdapter.setList(comments);
		}
		if(users!= null){
			commentAdapter.setUserMap(users);
		}
		
		commentAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result reloads the first page and adds one to the shown count locally; the
		// request code is not checked, and the composer is the screen here started for a result.
		if (resultCode == RESULT_OK) {
			pagePos = null;
			if (type == TYPE_GAS_STATION) {
				
				fetchGasStationComments(gasStationModel.getId());
				loadingView.setVisibility(View.VISIBLE);
				
				gasStationModel.setComments(gasStationModel.getComments() + 1);
				
				if (commentCountView != null) {
					commentCountView.setText(gasStationModel.getComments() + "");
				}
				
			}else if(type == TYPE_PARKING){
				fetchParkingComments(parkingModel.getId());
				loadingView.setVisibility(View.VISIBLE);
				
				parkingModel.setComments(parkingModel.getComments() + 1);
				
				if (commentCountView != null) {
					commentCountView.setText(parkingModel.getComments() + "");
				}
			}else if(type == TYPE_HISTORY){
				if (navHistoryModel.getType() == 1) {
					// 停车的评论
					fetchParkingComments(navHistoryModel.getModel_id());
				}else if(navHistoryModel.getType() == 2){
					// 加油的评论
					fetchGasStationComments(navHistoryModel.getModel_id());
				}
				loadingView.setVisibility(View.VISIBLE);
				
				navHistoryModel.setComments(navHistoryModel.getComments() + 1);
				
				if (commentCountView != null) {
					commentCountView.setText(navHistoryModel.getComments() + "");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the share helper created in initListView.
		if(shareHelper != null){
			shareHelper.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if(v == reportButton){
			showActionDialog();
		}else if(v == commentCountView){
			
			// Same login gate as the toolbar comment item: open now if logged in, otherwise after
			// the login callback.
			if (LoginHelper.getInstance().checkLogin(this, new LoginHelper.LoginCallback() {
				
				@Override
				public void success() {
					openSubmitComment();
				}
			})) {
				openSubmitComment();
			}
		}else if(v == shareButton){
			EventTracker.onEvent(CommentActivity.this, "027_near_comment_share");
			String title = "";
			// The four %s slots take the name, the address, a fee phrase ending in a comma (empty
			// for gas stations) and the place category.
			String content = "我推荐%s，位于%s，%s使用行路App查找%s又快又准，还支持一键导航。~下载地址：";
			if(type==TYPE_PARKING){
				title = "停车场分享";
				// Parking fee type "1" reads as paid, "2" as free and anything else as
				// limited-time free; a history entry only tells "1" (paid) apart from the rest
				// (free).
				String isFeeText = "限时免费，";
				if ("1".equals(parkingModel.getFee_type())) {
					isFeeText = "收费，";
				} else if ("2".equals(parkingModel.getFee_type())) {
					isFeeText = "免费，";
				}
				String categoryText = "停车位";
				
				content = String.format(content, parkingModel.getTitle(), parkingModel.getAddr(), isFeeText, categoryText);
			}else if(type==TYPE_GAS_STATION){
				title = "加油站分享";
				String isFeeText = "";
				String categoryText = "加油站";
				
				content = String.format(content, gasStationModel.getTitle(), gasStationModel.getAddr(), isFeeText, categoryText);
			}else if(type==TYPE_HISTORY){
				if (navHistoryModel.getType() == 1) {
					title = "停车场分享";
					String isFeeText = "免费，";
					if ("1".equals(navHistoryModel.getFee_type())) {
						// 收费停车场
						isFeeText = "收费，";
					}
					String categoryText = "停车位";
					
					content = String.format(content, navHistoryModel.getTitle(), navHistoryModel.getAddr(), isFeeText, categoryText);
				}else if(navHistoryModel.getType() == 2){
					title = "加油站分享";
					String isFeeText = "";
					String categoryText = "加油站";
					
					content = String.format(content, navHistoryModel.getTitle(), navHistoryModel.getAddr(), isFeeText, categoryText);
				}
			}
			
			// One platform gets its own success tip, is reported with 1 instead of 0, and has its
			// start, failure and cancel tips skipped.
			shareHelper.setShareListener(new ShareListener() {
				
				@Override
				public void shareSuccess(SharePlatform sharePlatform) {
					if (sharePlatform == SharePlatform.TYPE_CHEYOU) {
						//车友渠道特殊处理
						tipHelper.showTip("分享成功", R.drawable.widget_tips_dialog_success_icon);
						ShareReporter.reportShareLegacy(CommentActivity.this, ShareType.SHARE_TYPE_NEARBY, 1, null, null);
					}else {
						tipHelper.showSuccess("分享成功");
						ShareReporter.reportShareLegacy(CommentActivity.this, ShareType.SHARE_TYPE_NEARBY, 0, null, null);
					}
				}
				
				@Override
				public void shareFail(SharePlatform sharePlatform) {
					if (sharePlatform == SharePlatform.TYPE_CHEYOU) {
						return;
					}
					tipHelper.showFail("分享失败");
				}
				
				@Override
				public void shareCancel(SharePlatform sharePlatform) {
					if (sharePlatform == SharePlatform.TYPE_CHEYOU) {
						return;
					}
					tipHelper.cancel();
				}
				
				@Override
				public void shareStart(SharePlatform sharePlatform) {
					if (sharePlatform == SharePlatform.TYPE_CHEYOU) {
						return;
					}
					tipHelper.showLoading("准备分享..");
				}
			});
			
			shareHelper.setContent(new ShareContent(title, content, "http://download.example/m/index.html"));
			shareHelper.share();
		}else if(v == navigationButton){
			// Navigation gets the same type and model extras this screen received.
			Intent intent = new Intent(this, RouteActivity.class);
			intent.putExtra("extra_type", type);
			if(type==TYPE_PARKING){
				intent.putExtra("extra_model", parkingModel);
			}else if(type==TYPE_GAS_STATION){
				intent.putExtra("extra_model", gasStationModel);
			}else if(type==TYPE_HISTORY){
				intent.putExtra("extra_model", navHistoryModel);
			}
			startActivity(intent);
		}
	}
	
	/**
	 * Maps the current place to the composer's type (1000 parking, 1001 gas station) and id, and
	 * returns without starting it when the model is missing. The result comes back to
	 * onActivityResult.
	 */
	private void openSubmitComment() {
		EventTracker.onEvent(CommentActivity.this, "026_near_comment_show");
		Intent intent = new Intent(this, SubmitCommentActivity.class);
		if (type == TYPE_PARKING) {
			if (parkingModel == null) {
				return;
			}
			intent.putExtra("extra_type", 1000);
			intent.putExtra("extra_id", parkingModel.getId());
		} else if (type == TYPE_GAS_STATION) {
			if (gasStationModel == null) {
				return;
			}
			intent.putExtra("extra_type", 1001);
			intent.putExtra("extra_id", gasStationModel.getId());
		} else if(type==TYPE_HISTORY){
			if (navHistoryModel == null) {
				return;
			}
			
			if (navHistoryModel.getType() == 1) {
				intent.putExtra("extra_type", 1000);
				intent.putExtra("extra_id", navHistoryModel.getModel_id());
			}else if(navHistoryModel.getType() == 2){
				intent.putExtra("extra_type", 1001);
				intent.putExtra("extra_id", navHistoryModel.getModel_id());
			}
		}
		startActivityForResult(intent, 1000);
	}
	
	/**
	 * Input is in kilometres: at 1 or more it keeps one decimal, e.g. 2.36 gives "2.4km"; below 1
	 * it is cut to whole metres, e.g. 0.4567 gives "456m".
	 */
	private String formatDistance(double distance) {
		if (distance >= 1) {
			DecimalFormat format = new DecimalFormat("#.0");
			String d = format.format(distance);
			return d+"km";
		}
		int d = (int) (distance * 1000);
		return d+"m";
	}
	
}
