/*
 * Shows a map for finding nearby users around a chosen point: the map centre starts at the
 * device's first location fix and moves when the user drags the map. Each new centre starts a
 * reverse-geocode lookup that fills the address label. It also starts a request for nearby user
 * ids. That id list is kept in userList and shown 20 at a time: loadNextPage sends one page of ids
 * for user details and appends the reply to the list adapter. The map calls activate when initMap
 * enables the location layer, and onLocationChanged needs geocodeSearch, which initMap creates,
 * before the first fix arrives. Further pages come from the list's load-more callback.
 */
package cn.branonex.dratetia.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.discovery.JsonNearbyFriendsUserIds;
import cn.branonex.dratetia.model.friends.JsonUserMapModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.nearby.adapter.NearbyFriendsAdapter;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.c.a.a.RequestParams;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 描述:附近车友
 */
public class AroundNearbyFriendsActivity extends BaseActivity implements AMapLocationListener,
        LocationSource, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView;
    private ImageView noResultIcon;
    private TextView noResultTitle, noResultSubtitle;
    private View noResultView;
    private TextView addressText;
    private FrameLayout centerPointLayout;
    private ImageView headImage, centerPointBg;
    private PullRefreshListView listView;
    private LoadingDataTipsView loadingTips;
    private FootView footView;
    private View locationButton;

    private AMap aMap;
    private UiSettings uiSettings;
    private GeocodeSearch geocodeSearch;
    private NearbyFriendsAdapter adapter;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    /**
     * Point used for the latest address lookup and user search. It is set by the first location
     * fix after a request, or by a map drag.
     */
    private LatLonPoint centerPoint;
    /**
     * True once a location fix has re-centred the map. The locate button clears it so the next fix
     * re-centres and searches again.
     */
    private boolean centredOnLocation;

    /**
     * Full id list from the latest nearby-users reply, sliced into pages by loadNextPage. It is
     * null after an empty reply.
     */
    private List<JsonNearbyFriendsUserIds.NearbyUserInfo> userList;
    /**
     * Index of the next page loadNextPage will fetch. It is reset to 0 for each new search and
     * increases only when a page's user map arrives non-empty.
     */
    private int pageIndex;
    private int pageSize = 20;

    /**
     * Both handles are cancelled at the start of each new search, so requests for an earlier
     * centre are stopped first.
     */
    private RequestHandle nearbyRequest;
    private RequestHandle userMapRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_around_nearby_friends;
    }

    @Override
    protected void initViews() {
        initBaseTitle();
        getToolbar().setTitle("地点漫游");
        addressText = (TextView) findViewById(R.id.center_point_address);
        centerPointLayout = (FrameLayout) findViewById(R.id.center_point_layout);
        headImage = (ImageView) findViewById(R.id.head);
        centerPointBg = (ImageView) findViewById(R.id.center_point_bg);
        centerPointBg.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        // 头像尺寸与位置按背景图宽度的比例计算 (基准为 94)
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headImage.getLayoutParams();
                        // 设置头像显示区域大小
                        params.width = centerPointBg.getWidth() * 60 / 94;
                        // Sizes are scaled from the background width against a base of 94. For
                        // example, a width of 188 gives a 120 by 120 avatar and a topMargin of 26.
                        params.height = centerPointBg.getWidth() * 60 / 94;
                        // 设置头像显示区域位置
                        params.topMargin = centerPointBg.getWidth() * 13 / 94;
                        headImage.setLayoutParams(params);

                        // 中心点距离底部为 getHeight / 2 - centerPointBg.getWidth() * 10 / 94;
                        FrameLayout.LayoutParams linkParams = (FrameLayout.LayoutParams) centerPointLayout.getLayoutParams();
                        // With a background 188 wide and 200 high, bottomMargin is 200 / 2 - 188 *
                        // 10 / 94 = 100 - 20 = 80.
                        linkParams.bottomMargin = centerPointBg.getHeight() / 2 - centerPointBg.getWidth() * 10 / 94;
                        centerPointLayout.setLayoutParams(linkParams);

                        // Removing the listener makes this run once, at the first draw when real
                        // sizes are known. Left in place, it would reset the layout params before
                        // every frame.
                        centerPointBg.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                }
        );


        // Fills the centre marker with the avatar stored in the account preferences.
        AvatarLoader.loadAvatar(headImage, AccountUtils.getString(this, AccountUtils.USER_AVATAR));

        // 地图容器
        mapView = (MapView) findViewById(R.id.mapview);
        // 附近车友列表
        listView = (PullRefreshListView) findViewById(R.id.nearby_friends_listview);
        // 加载页
        loadingTips = (LoadingDataTipsView) findViewById(R.id.no_data_tip);
        // 重新定位按钮
        locationButton = findViewById(R.id.locationBtn);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新开启定位服务
                centredOnLocation = false;
                // A client is created only when none exists. If location is already running,
                // clearing centredOnLocation is enough, because the next periodic fix re-centres
                // and reloads.
                if (locationClient == null) {
                    locationClient = new AMapLocationClient(AroundNearbyFriendsActivity.this);
                    AMapLocationClientOption locationOption = new AMapLocationClientOption();
                    //设置定位监听
                    locationClient.setLocationListener(AroundNearbyFriendsActivity.this);
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    locationClient.setLocationOption(locationOption);
                    locationOption.setOnceLocation(false);
                    locationOption.setInterval(1000);
                    //开始定位
                    locationClient.startLocation();
                }
                // Shows the loading view until a fix arrives and the search result replaces it.
                loadingTips.showLoading();
            }
        });

        // aMap and uiSettings are set only here, and both initMap and its touch listener depend on
        // them.
        if (mapView != null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            initMap();
        }

        // init list view
        listView.setHeadPullEnabled(false);
        // Header pull is off, so new data comes only from location fixes, map drags and the
        // load-more footer.
        listView.setmEnableDownLoad(true);

        footView = new FootView(this);
        // The footer starts in the no-more state and becomes load-more only after a full page
        // arrives.
        footView.showNoMore();
        adapter = new NearbyFriendsAdapter(this, 101);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        // Load-more is switched off before fetching, and the user-map request's onFinish switches
        // it back on. A page that hits the end of userList leaves it off.
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                //防止同时多次触发加载更多
                listView.setmEnableDownLoad(false);
                loadNextPage();
            }
        });


        noResultView = findViewById(R.id.has_no_search_result);
        noResultIcon = (ImageView) findViewById(R.id.around_show_iv);
        noResultTitle = (TextView) findViewById(R.id.around_show_msg_one);
        noResultSubtitle = (TextView) findViewById(R.id.around_show_msg_two);
    }

    @Override
    public void onClick(View v) {
    }

    // 定位失败
    private void showLocationFailed(){
        // Reuses the shared no-result views and restyles the subtitle as a blue button.
        // showNoSearchResult has to undo this styling.
        noResultView.setVisibility(View.VISIBLE);
        noResultIcon.setImageResource(R.drawable.around_location_icon);
        noResultTitle.setText("定位失败，查询不到附近车友");
        noResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        noResultSubtitle.setText("重新定位");
        noResultSubtitle.setBackgroundResource(R.drawable.btn_blue_bg);
        noResultSubtitle.setTextColor(getResources().getColor(R.color.forum_dan_blue));
        noResultSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        noResultSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noResultView.setVisibility(View.GONE);
            }
        });
        loadingTips.hide();
    }

    // 隐藏无结果提示, 展示网络异常
    private void hideNoResult(){
        // Used when a fix fails with no network and an empty list: the network-error view replaces
        // the no-result panel.
        noResultView.setVisibility(View.GONE);
        loadingTips.showNetworkError();
    }

    // 搜索无结果
    private void showNoSearchResult(){
        noResultView.setVisibility(View.VISIBLE);
        noResultIcon.setImageResource(R.drawable.around_location_icon);
        noResultTitle.setText("未找到相关搜索结果");
        noResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        noResultSubtitle.setText("请尝试其他位置进行筛选");
        // Clears the background, colour and click listener that showLocationFailed may have set on
        // the same subtitle view.
        noResultSubtitle.setBackgroundResource(0);
        noResultSubtitle.setTextColor(0xffb0b0b0);
        noResultSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        noResultSubtitle.setOnClickListener(null);
        loadingTips.hide();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix counts as good only when it is non-null, has error code 0 and the map view exists.
        // Anything else goes to the failure branch.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && mapView != null) {
            if (locationChangedListener != null) {
                // Forwards the fix to the map's location layer, through the listener the map
                // passed to activate, so the location icon moves on every update.
                locationChangedListener.onLocationChanged(aMapLocation);
            }
            // Location runs continuously at a 1000 ms interval. Only the first successful fix
            // after a location request re-centres the map, resets the list to page 0 and re-runs
            // the address lookup.
            if (centredOnLocation) {
                return;
            }
            centredOnLocation = true;
            centerPoint = new LatLonPoint(aMapLocation.getLatitude(),
                    aMapLocation.getLongitude());
            //这里我们需要进行设定中心点
            CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            aMap.animateCamera(update);
            // The adapter gets the same centre that the user search is about to use.
            adapter.setCenterLocation(centerPoint.getLatitude(),centerPoint.getLongitude());

            // 根据中心点坐标 获取用户
            loadNearbyUsers(0, String.valueOf(centerPoint.getLatitude()),
                    String.valueOf(centerPoint.getLongitude()));

            // 逆地址解析
            RegeocodeQuery query = new RegeocodeQuery(centerPoint,
                    200, "autonavi");
            // The result arrives asynchronously in onRegeocodeSearched, which updates the address
            // label.
            geocodeSearch.getFromLocationAsyn(query);
        } else {
            // 定位失败看 list 是否有数据
            if(adapter.getCount() == 0){
                // 展示定位失败 检查是否有网
                if(!NetworkUtils.isNetworkAvailable(this)){
                    // 无网 切网络异常
                    hideNoResult();
                }else{
                    // 有网 提示定位失败 展示 重新定位
                    showLocationFailed();
                }
            }else{
                // list 有数据
                if(!NetworkUtils.isNetworkAvailable(this)){ // 没有网络
                    // When the list already holds users it is kept, and only a toast reports the
                    // failure. The panel and error views are used only for an empty list.
                    ToastUtils.show(this, "网络异常,请检查您的网络");
                }else {
                    ToastUtils.show(this, "定位失败");
                }
            }

        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map calls this once initMap enables the location layer, because initMap registers
        // this activity as the location source. Fixes then arrive about every 1000 ms in
        // onLocationChanged.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationOption.setOnceLocation(false);
            locationOption.setInterval(1000);
            //开始定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Releases the client and sets it to null, so a later activate or locate-button tap builds
        // a new one. onDestroy calls this as well.
        locationChangedListener = null;
        if (locationClient != null) {
            //停止定位服务
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    // 初始化地图
    private void initMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.message_location_icon));

        // Centres the icon on the fix point. The transparent fill and stroke hide the accuracy
        // circle.
        myLocationStyle.anchor((float) 0.5, (float) 0.5);//设置小蓝点的锚点
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置圆形的填充颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈的边框颜色的方法。
        aMap.setMyLocationStyle(myLocationStyle);
        // The source is set before the layer is enabled, so that enabling it calls this activity's
        // activate.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // the default map zoom level in this app
        CameraUpdate update = CameraUpdateFactory.zoomTo(14);
        aMap.animateCamera(update);

        uiSettings.setCompassEnabled(true);
        // The map's own locate button is hidden. The layout's locationBtn restarts location
        // instead.
        uiSettings.setMyLocationButtonEnabled(false);

        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoPosition(2);

        // Created here, before any fix can arrive, because onLocationChanged and the touch
        // listener both call it.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // 监听地图拖动 和点击事件
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

            // moved starts true on each press and is cleared when the gesture looks like a tap or
            // a press held in place. Only a gesture still marked moved at release starts a new
            // search.
            private boolean moved;
            private long downTime;
            private float downX = 0;
            private float downY = 0;

            @Override
            public void onTouch(MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    moved = true;
                }

                if (action == MotionEvent.ACTION_MOVE) {
                    if (moved) {
                        // A press held more than 500 ms within 5 px of its start is treated as not
                        // a drag. Once cleared, later movement in the same gesture does not set
                        // the flag again.
                        if (System.currentTimeMillis() - downTime > 500) {
                            float moveX = motionEvent.getX();
                            float moveY = motionEvent.getY();
                            if (Math.abs(moveX - downX) < 5 && Math.abs(moveY - downY) < 5) {
                                moved = false;
                            }
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    float upX = motionEvent.getX();
                    float upY = motionEvent.getY();

                    // Release within 15 px on both axes counts as a tap. From a press at
                    // (100,100), release at (110,108) gives no search, while release at (130,100)
                    // searches.
                    if (Math.abs(upX - downX) < 15 && Math.abs(upY - downY) < 15) {
                        moved = false;
                    }

                    if (moved) {
                        // The camera target is the map's current centre.
                        LatLng midLatLng = aMap.getCameraPosition().target;
                        centerPoint = new LatLonPoint(midLatLng.latitude, midLatLng.longitude);
                        // 逆地址解析
                        RegeocodeQuery query = new RegeocodeQuery(centerPoint,
                                200, "autonavi");
                        geocodeSearch.getFromLocationAsyn(query);

                        // view 列表
                        if (NetworkUtils.isNetworkAvailable(AroundNearbyFriendsActivity.this)) {
                            adapter.setCenterLocation(midLatLng.latitude,midLatLng.longitude);
                            loadNearbyUsers(0, String.valueOf(centerPoint.getLatitude()),
                                    String.valueOf(centerPoint.getLongitude()));
                        }

                    }
                }
            }
        });
    }

    /**
     * 地址转坐标的回调, 此处不处理
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * 根据中心点坐标获取地址信息
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only the success code with a formatted address updates the label. On any other result the
        // previous address text stays.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {
            // With province, city and district all empty, the label is hidden rather than showing
            // bare separators.
            if (TextUtils.isEmpty(result.getRegeocodeAddress().getProvince())
                    && TextUtils.isEmpty(result.getRegeocodeAddress().getCity())
                    && TextUtils.isEmpty(result.getRegeocodeAddress().getDistrict())) {
                addressText.setVisibility(View.GONE);
            } else {
                addressText.setVisibility(View.VISIBLE);
                String road = "";
                // Only the first road is used, prefixed with a separator. With no roads, the text
                // ends at the district.
                if (result.getRegeocodeAddress().getRoads() != null && result.getRegeocodeAddress().getRoads().size() > 0) {
                    road = " · " + result.getRegeocodeAddress().getRoads().get(0).getName();
                }
                // City is preferred, giving "City · District · Road". When city is empty, province
                // takes its place.
                if (!TextUtils.isEmpty(result.getRegeocodeAddress().getCity())) {
                    addressText.setText(result.getRegeocodeAddress().getCity() + " · "
                            + result.getRegeocodeAddress().getDistrict() + road);
                } else {
                    addressText.setText(result.getRegeocodeAddress().getProvince() + " · "
                            + result.getRegeocodeAddress().getDistrict() + road);
                }
            }
        }
    }

    /**
     * 加载附近车友数据
     */
    private void loadNearbyUsers(final int type, String lat, String lng) {
        // Both callers in this class pass 0. That shows the loading view and hides any no-result
        // panel left from an earlier search.
        if (type == 0) {
            loadingTips.showLoading();
            if(noResultView.getVisibility() == View.VISIBLE){
                noResultView.setVisibility(View.GONE);
            }
        }

        // Any page request still running is cancelled along with the id request, so it cannot add
        // users for the old centre.
        if (userMapRequest != null) {
            userMapRequest.cancel(true);
        }

        if (nearbyRequest != null) {
            nearbyRequest.cancel(true);
        }

        RequestParams params = new RequestParams();
        params.a("lat", lat);
        params.a("lng", lng);
        nearbyRequest = ForumApi.getNearbyUserIds(params, new JsonHttpCallback() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object response) {
                JsonNearbyFriendsUserIds jsonNearbyFriendsUserIds = (JsonNearbyFriendsUserIds) response;
                // Code 1 is treated as success. Any other code shows the reply's message through
                // errorTips.
                if (jsonNearbyFriendsUserIds.getCode() == 1) {
                    if (jsonNearbyFriendsUserIds.getData() == null ||
                            jsonNearbyFriendsUserIds.getData().getUser() == null ||
                            jsonNearbyFriendsUserIds.getData().getUser().size() == 0) {
                        // An empty reply shows the no-result panel and empties the list. Setting
                        // userList to null stops later load-more calls.
                        showNoSearchResult();
                        footView.showNoMore();
                        userList = null;
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        userList = jsonNearbyFriendsUserIds.getData().getUser();
                        // Restarts paging for the new id list. Rows from the previous search stay
                        // visible until the first page's details arrive.
                        pageIndex = 0;
                        loadNextPage();
                    }
                } else {
                    loadingTips.hide();
                    errorTips.showError(jsonNearbyFriendsUserIds.getMsg(), true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable error) {
                super.onFailure(statusCode, headers, responseString, error);
                // With an empty list, the full network-error view is shown. Otherwise the current
                // rows stay and only errorTips reports the failure.
                if (adapter.getCount() == 0) {
                    loadingTips.showNetworkError();
                } else {
                    loadingTips.hide();
                    errorTips.showNetworkError();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        },false);
    }

    private void loadNextPage() {
        // Returns early when there are no ids, including after an empty reply.
        if (userList == null || userList.size() == 0) {
            return;
        }
        final int size = userList.size();
        // With 45 ids and pageSize 20, pages 0, 1 and 2 cover 0–20, 20–40 and 40–45 (clamped from
        // 60). Page 3 starts at 60, which is past 45, so it shows no-more and disables load-more.
        int pStart = pageIndex * pageSize;
        int pEnd = (pageIndex + 1) * pageSize;

        if (pStart >= size) {
            footView.showNoMore();
            listView.setmEnableDownLoad(false);
            return;
        }
        if (pEnd > size) {
            pEnd = size;
        }
        // This slice is the list of users handed to the adapter for this page.
        final List<JsonNearbyFriendsUserIds.NearbyUserInfo> pageUsers = userList.subList(pStart, pEnd);

        // Builds the comma-joined id string for the details request, with no trailing comma.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pageUsers.size(); i++) {
            builder.append(pageUsers.get(i).getUid());
            if (i != pageUsers.size() - 1) {
                builder.append(",");
            }
        }

        userMapRequest = ForumApi.getUserInfoMap(false, builder.toString(), new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                JsonUserMapModel jsonUserMapModel = (JsonUserMapModel) response;
                if (jsonUserMapModel.getCode() == 1) {
                    if (jsonUserMapModel.getData() != null) {
                        Map modelMap = jsonUserMapModel.getData();
                        if (modelMap != null && modelMap.size() != 0) {
                            // The adapter is cleared only when the first page of a new search
                            // arrives, so a search replaces the list in one step.
                            if (pageIndex == 0) {
                                adapter.clear();
                            }
                            loadingTips.hide();
                            // pageIndex grows only here. A page that fails or comes back empty
                            // does not advance it, so the next load-more asks for the same slice.
                            pageIndex++;
                            adapter.addUsers(pageUsers);
                            adapter.addUserMap(modelMap);
                            adapter.notifyDataSetChanged();
                            // A short page ends paging. A full last page, such as exactly 40 ids,
                            // still shows load-more, and the next call ends paging through the
                            // pStart check.
                            if (modelMap.size() < pageSize) {
                                footView.showNoMore();
                            } else {
                                footView.showLoadMore();
                            }
                        } else {
                            if (pageIndex == 0) {
                                loadingTips.hide();
                            }
                            footView.showNoMore();
                        }
                    } else {
                        // A null data map after a success code is reported only on the first page.
                        // On later pages the list stays as it is.
                        if (pageIndex == 0) {
                            loadingTips.showTip("请求数据出错");
                        }
                    }
                } else {
                    if (pageIndex == 0) {
                        loadingTips.hide();
                        errorTips.showError(jsonUserMapModel.getMsg(), false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                super.onFailure(statusCode, headers, responseString, error);
                // Only a first-page failure replaces the list area with the network-error view.
                if (pageIndex == 0) {
                    loadingTips.showNetworkError();
                } else {
                    loadingTips.hide();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Re-enables load-more after every details request, whether it succeeded or
                // failed.
                listView.setmEnableDownLoad(true);
            }

        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls forwarded to it.
        mapView.onResume();
        if (locationClient != null) {
            // Restarts location that onPause stopped, if a client still exists.
            locationClient.startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (locationClient != null) {
            // Stops location updates while paused. The client is kept for onResume.
            locationClient.stopLocation();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state in the bundle.
        mapView.onSaveInstanceState(outState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops and releases the location client after the map is destroyed.
        deactivate();
    }
}
