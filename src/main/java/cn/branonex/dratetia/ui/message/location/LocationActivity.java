/*
 * Lets the user pick a place on a 2D AMap map and hands it back to the calling screen as an
 * activity result, together with a JPEG screenshot of the map. The activity is the map's location
 * source: activate starts a repeating AMapLocationClient whose fixes reach onLocationChanged,
 * which moves the blue dot and, on the first fix or after a refresh request, centres the camera
 * and starts a nearby POI search. Map drags, places returned to onActivityResult and located fixes
 * all set searchCenter and run the same 1000 m search, and onPoiSearched fills the list from its
 * results. The shared selectingPoi flag decides whether the list opens with an extra row for the
 * search centre. The toolbar action saves a screenshot and finishes with the selected row's
 * coordinates and address.
 */
package cn.branonex.dratetia.ui.message.location;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.message.PoiInfoModel;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.message.location.poi.PoiAdapter;
import cn.branonex.dratetia.ui.message.location.search.PoiSearchDialog;
import cn.branonex.dratetia.utils.StorageUtils;
import cn.branonex.dratetia.utils.ToastUtils;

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
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import cn.branonex.dratetia.ui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.location.CoordinateConverter;

import cn.branonex.stats.PageTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends NoStatusBarActivity implements LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener {

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private OnLocationChangedListener locationListener;
    private UiSettings uiSettings;
    private ListView poiListView;
    private PoiAdapter poiAdapter;
    private PoiSearch poiSearch;
    private Handler handler = new Handler();
    private View loadingView, refreshButton, cityButton;
    /**
     * Centre of the most recent POI search; when the list has a leading centre row, tapping it
     * pans back here.
     */
    private LatLonPoint searchCenter;
    /**
     * True until the first successful fix, so that fix centres the map and searches without any
     * user action.
     */
    private boolean needInitialLocate = true;
    /**
     * Set by refreshLocation and cleared by the next successful fix, which then recentres and
     * searches again.
     */
    private boolean refreshRequested = false;
    /**
     * The single marker shown at a chosen POI; removed when the centre row is tapped or a fix
     * recentres the map.
     */
    private Marker centerMarker;
    private TipDialog progressDialog;
    private TipDialog exitTips;
    private String pickedPoiName;

    private ClToolbar toolbar;
    private View addressContainer;
    private TextView addressText;
    private int handlerType;
    /**
     * Parsed from string extras; when both values are non-zero they replace the device position on
     * the first fix and on every refresh.
     */
    private double initialLatitude;
    private double initialLongitude;
    private String initialAddress;
    private String actId;

    /**
     * True after a place arrives through onActivityResult; onPoiSearched then leaves out the
     * centre row and the click handler treats row 0 as an ordinary POI. A map drag that starts a
     * search clears it.
     */
    private boolean selectingPoi = false;
    /**
     * Last non-empty city reported by a fix; the city button falls back to CoordinateConverter
     * when this is still empty.
     */
    private String city;

    /**
     * Needs mapView, aMap and uiSettings to be set already, which is why onCreate calls it only
     * after obtaining the map.
     */
    private void initViews() {
        addressContainer = findViewById(R.id.address_container);
        addressText = (TextView) findViewById(R.id.address_text);
        addressContainer.setVisibility(View.GONE);

        cityButton = findViewById(R.id.right_button);
        cityButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // No fix has supplied a city yet, so ask CoordinateConverter for one before
                // opening the search dialog.
                if(TextUtils.isEmpty(city)){
                    city = CoordinateConverter.getInstance(LocationActivity.this).getCity();
                }
                PoiSearchDialog.showSearchDialog(LocationActivity.this, "", city);
            }
        });

        progressDialog = new TipDialog(this);

        ViewGroup.LayoutParams params = mapView.getLayoutParams();
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;

        // The map takes half of the screen height left after the toolbar, the status bar and 100
        // px; for a 1920 px display, a 168 px toolbar and a 72 px status bar that is (1920 - 168 -
        // 72 - 100) / 2 = 790 px.
        int mapHeight = (getWindowManager().getDefaultDisplay().getHeight() - getResources().getDimensionPixelSize(R.dimen.toolbar_height) - statusBarHeight - 100) / 2;
        params.height = mapHeight;
        mapView.setLayoutParams(params);


        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 设置定位蓝点的Style
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_user_coord_blue));
        myLocationStyle.anchor(0.5f, 0.5f);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        //定位
        aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
        // Registering this activity as the location source makes the map call activate and
        // deactivate, so fixes come from the client created there.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // Zoom level 17 gives a street-level view.
        CameraUpdate update = CameraUpdateFactory.zoomTo(17);
        aMap.animateCamera(update);
        uiSettings.setCompassEnabled(true);
        // The built-in locate and zoom buttons are hidden; the layout's refresh button asks for a
        // new fix instead.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        poiListView = (ListView) findViewById(R.id.lv_nearest_list);
        poiAdapter = new PoiAdapter(this);
        poiListView.setAdapter(poiAdapter);
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so headerCount is subtracted to get an
                // adapter index, and the range check ignores taps on headers or footers.
                int headerCount = poiListView.getHeaderViewsCount();
                if (position >= headerCount && position < poiAdapter.getCount() + headerCount) {

                    // 如果点击的是头一个内容并且不是手动选择的poi，则直接取中心点
                    if (!selectingPoi && position == headerCount) {
                        CameraUpdate center = CameraUpdateFactory.changeLatLng(new LatLng(searchCenter.getLatitude(), searchCenter.getLongitude()));
                        aMap.animateCamera(center);

                        if (centerMarker != null) {
                            centerMarker.remove();
                            centerMarker = null;
                        }
                    } else if (position > headerCount || (selectingPoi && position == headerCount)) {
                        PoiInfoModel selectedPoiInfo = poiAdapter.getItem(position - headerCount);
                        LatLng pos = new LatLng(selectedPoiInfo.getLocation().getLatitude(), selectedPoiInfo.getLocation().getLongitude());
                        CameraUpdate center = CameraUpdateFactory.changeLatLng(pos);
                        aMap.animateCamera(center);

                        // One marker is reused for every chosen POI instead of adding a new one
                        // per tap.
                        if (centerMarker == null) {
                            MarkerOptions markerOptions = new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location_point))
                                    .anchor(0.5f, 0.5f);
                            centerMarker = aMap.addMarker(markerOptions);
                        } else {
                            centerMarker.setPosition(pos);
                        }
                    }

                    // Only one row stays selected; the toolbar action reads it through
                    // getSelectedPoi.
                    for (int i = 0; i < poiAdapter.getCount(); i++) {
                        poiAdapter.getItem(i).setSelected(false);
                    }

                    poiAdapter.getItem(position - headerCount).setSelected(true);
                    poiAdapter.notifyDataSetChanged();
                }
            }
        });

        loadingView = findViewById(R.id.loading_container);
        refreshButton = findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshLocation();
            }
        });
        initToolbar();
        initPoiSearch();
    }


    /**
     * The query has an empty keyword and type, returns at most 20 items and asks for the first
     * page; each search sets its own bound just before it runs.
     */
    private void initPoiSearch() {
        PoiSearch.Query query = new PoiSearch.Query("", "");
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

        // 地图滑动事件
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

            // Gesture state kept between events of one touch, from press to release.
            float downX = 0f;
            float downY = 0f;
            boolean needLoad = false;
            long lastLoadTime = 0;

            @Override
            public void onTouch(MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    lastLoadTime = System.currentTimeMillis();
                    needLoad = true;
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    if (needLoad) {
                        // 如果持续时间超过500ms并且两次移动位置不超过5，则不执行请求
                        long duration = System.currentTimeMillis() - lastLoadTime;
                        // On each move while needLoad is set, once more than 500 ms have passed
                        // since the press, a pointer still within 5 px of the press point on both
                        // axes cancels the search for this touch.
                        if (duration > 500) {
                            if (Math.abs(event.getX() - downX) < 5 && Math.abs(event.getY() - downY) < 5) {
                                needLoad = false;
                            }
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // 如果移动距离过小则不请求
                    if (Math.abs(event.getX() - downX) < 15 && Math.abs(event.getY() - downY) < 15) {
                        needLoad = false;
                    }

                    if (needLoad) {
                        Logger.debug("needLoad ");
                        // A drag returns to centre-based results, so the next list starts with the
                        // centre row again.
                        selectingPoi = false;
                        LatLng target = aMap.getCameraPosition().target;
                        searchCenter = new LatLonPoint(target.latitude, target.longitude);
                        // Searches within 1000 m of the camera target, with results sorted by
                        // distance.
                        poiSearch.setBound(new PoiSearch.SearchBound(searchCenter.copy(), 1000, true));
                        poiSearch.searchPOIAsyn();
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initToolbar() {
        toolbar = (ClToolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_title_back);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        String sendText = handlerType == 10001 ? "" : "";
        ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1, sendText).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Id 1 is the text item added just above.
                if (item.getItemId() == 1) {
                    if (poiAdapter.getCount() == 0) {
                        return false;
                    }
                    if (poiAdapter.getSelectedPoi() == null) {
                        ToastUtils.showShortToast(LocationActivity.this, "请先选择一个位置");
                        return false;
                    }

                    progressDialog.showLoading("");
                    // The item stays disabled while the screenshot is taken, so a second tap
                    // cannot start another capture.
                    toolbar.getMenu().findItem(1).setEnabled(false);

                    // A destination marker is placed at the camera target before the capture so it
                    // shows in the image.
                    LatLng target = aMap.getCameraPosition().target;
                    MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.marker_dest)).position(target);
                    aMap.addMarker(markerOptions);
                    // The screenshot arrives asynchronously; the file is written and the result
                    // built only in this callback.
                    aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                            // A timestamp in the file name keeps each capture in the share
                            // directory from overwriting an earlier one.
                            String fileName = StorageUtils.getShareDir(LocationActivity.this).getAbsolutePath() + File.separator + "location" + System.currentTimeMillis() + ".jpg";
                            try {
                                // 创建一个新文件
                                File imageFile = new File(fileName);
                                FileOutputStream fos = new FileOutputStream(imageFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把位图输出到指定的文件中
                                fos.flush();
                                fos.close();

                                // Read when the screenshot arrives; the extras below come from
                                // this selected row, not from the camera target.
                                PoiInfoModel selectedPoi = poiAdapter.getSelectedPoi();
                                progressDialog.cancel();
                                Intent intent = new Intent();
                                intent.putExtra("img_file_path", fileName);
                                intent.putExtra("location_lat", selectedPoi.getLocation().getLatitude());
                                intent.putExtra("location_lng", selectedPoi.getLocation().getLongitude());
                                intent.putExtra("location_addr", selectedPoi.getPoiAddr());

                                if(!"".equals(selectedPoi.getPoiName())){
                                    intent.putExtra("", selectedPoi.getPoiName());
                                }

                                setResult(RESULT_OK, intent);
                                finish();
                            } catch (Exception e) {
                                progressDialog.showFailure("");
                            }
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * Requests no fix itself; it only raises the flag, and the next periodic fix from the client
     * does the recentring and dismisses the loading dialog.
     */
    private void refreshLocation() {
        refreshRequested = true;
        progressDialog.showLoading("");
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is kept so fixes can drive the blue dot; the client is built only when none
        // exists, and deactivate discards it so the next activate builds a fresh one.
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();

            // 监听位置信息
            locationClient.setLocationListener(this);
            // High-accuracy mode with repeating fixes every 1000 ms keeps onLocationChanged called
            // while the client runs.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationOption.setOnceLocation(false);
            locationOption.setInterval(1000);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Called by the map and from onPause; it drops the listener and destroys the client, so no
        // fixes arrive until activate runs again.
        locationListener = null;
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10000 carries an address string for addressText; any other successful
        // request with data is read as a picked place with coordinates.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10000 && data != null) {
                String address = data.getStringExtra("extrs_ret");
                if (TextUtils.isEmpty(address)) {
                    addressText.setText("");
                } else {
                    addressText.setText(address);
                }
            } else if (data != null) {
                double latitude = data.getDoubleExtra("location_lat", 0);
                double longitude = data.getDoubleExtra("location_lng", 0);
                pickedPoiName = data.getStringExtra("");

                // A zero latitude or longitude counts as no place, and the map is left unchanged.
                if (latitude != 0 && longitude != 0) {
                    selectingPoi = true;

                    final LatLng pos = new LatLng(latitude, longitude);
                    searchCenter = new LatLonPoint(latitude, longitude);
                    CameraUpdate center = CameraUpdateFactory.changeLatLng(pos);
                    // The search waits until the pan animation finishes; onCancel does nothing, so
                    // an interrupted pan starts no search.
                    aMap.animateCamera(center, new AMap.CancelableCallback() {

                        @Override
                        public void onFinish() {
                            poiSearch.setBound(new PoiSearch.SearchBound(searchCenter.copy(), 1000, true));
                            poiSearch.searchPOIAsyn();
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                    // The picked place gets the same single POI marker used by list taps.
                    if (centerMarker == null) {
                        MarkerOptions markerOptions = new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location_point))
                                .anchor(0.5f, 0.5f);
                        centerMarker = aMap.addMarker(markerOptions);
                    } else {
                        centerMarker.setPosition(pos);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * MapView.onCreate and getMap must run before initViews, which sizes the map view and
     * configures aMap and uiSettings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity_layout);
        // Defaults to 10001 when the caller passes no handler type.
        handlerType = getIntent().getIntExtra("handler_type", 10001);
        initialLatitude = TextFormatUtils.toDouble(getIntent().getStringExtra("location_lat"));
        initialLongitude = TextFormatUtils.toDouble(getIntent().getStringExtra("location_lng"));
        initialAddress = getIntent().getStringExtra("location_addr");
        getIntent().getBooleanExtra("extra_is_hide_addr", false);
        actId = getIntent().getStringExtra("extra_act_id");

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }

        exitTips = new TipDialog(this);
        // Dismissing the exit tip closes the activity.
        exitTips.setOnTipsListener(new TipDialog.OnTipsListener() {
            @Override
            public void onTipsDismiss() {
                finish();
            }
        });

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Removes anything still posted to the handler before the map is torn down.
        handler.removeCallbacksAndMessages(null);
        if (aMap != null) {
            aMap.clear();
        }

        if (mapView != null) {
            mapView.onDestroy();
        }
        // Clearing the field makes a late fix return early in onLocationChanged instead of using a
        // destroyed map.
        mapView = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Fixes with a non-zero error code, or a null fix, are ignored and leave every flag unchanged.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                if (mapView == null) {
                    return;
                }

                // An empty city in a fix keeps the last known one.
                if(!TextUtils.isEmpty(aMapLocation.getCity())){
                    city = aMapLocation.getCity();
                }

                if (locationListener != null) {
                    locationListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                }
                // Only the first successful fix and a fix after refreshLocation recentre and
                // search; later fixes only move the blue dot.
                if (refreshRequested || needInitialLocate) {
                    refreshRequested = false;
                    // 先移除中心点
                    if (centerMarker != null) {
                        centerMarker.remove();
                        centerMarker = null;
                    }

                    // 如果带有初始化数据则直接显示初始化数据
                    if (initialLatitude != 0 && initialLongitude != 0) {
                        searchCenter = new LatLonPoint(initialLatitude, initialLongitude);
                        CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(initialLatitude, initialLongitude));
                        aMap.animateCamera(update);
                    } else {
                        searchCenter = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        aMap.animateCamera(update);
                    }

                    poiSearch.setBound(new PoiSearch.SearchBound(searchCenter.copy(), 1000, true));
                    poiSearch.searchPOIAsyn();
                    loadingView.setVisibility(View.VISIBLE);
                    // Closes the loading dialog that refreshLocation opened.
                    progressDialog.dismiss();
                }
                // Cleared after any successful fix, whether or not it recentred the map.
                needInitialLocate = false;
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the location client while the screen is not in the foreground.
        deactivate();
        mapView.onPause();
        PageTracker.onPause(this);
    }

    /** The search SDK's lookup by place id, which this screen does not use. */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    /**
     * Results replace the whole list; a failure code, a null result or an empty POI list leaves
     * the list and the loading view as they were.
     */
    @Override
    public void onPoiSearched(PoiResult arg0, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (arg0 != null) {
                ArrayList<PoiItem> poiList = arg0.getPois();
                if (poiList != null && poiList.size() > 0) {
                    List<PoiInfoModel> items = new ArrayList<PoiInfoModel>();
                    // The nearest POI supplies the centre row's address, from its snippet, and its
                    // coordinates.
                    PoiItem sppItem = poiList.get(0);
                    String topName = sppItem.getSnippet();

                    // 如果不是手动选择的poi才添加头一个位置
                    if (!selectingPoi) {
                        PoiInfoModel topLocation = new PoiInfoModel();
                        topLocation.setPoiName("");
                        topLocation.setPoiAddr(topName);
                        topLocation.setLocation(sppItem.getLatLonPoint().copy());
                        topLocation.setPoiItem(sppItem);
                        topLocation.setSelected(false);
                        items.add(topLocation);
                    }

                    // Every returned POI follows, so with the centre row present the list has one
                    // more row than the search returned.
                    for (int i = 0; i < poiList.size(); i++) {
                        PoiItem poiItem = poiList.get(i);
                        PoiInfoModel item = new PoiInfoModel();
                        item.setPoiName(poiItem.getTitle());
                        item.setPoiAddr(poiItem.getSnippet());
                        item.setLocation(poiItem.getLatLonPoint());
                        item.setPoiItem(poiItem);
                        item.setSelected(false);
                        items.add(item);
                    }

                    // The first row is preselected only when the list has at least two rows: one
                    // POI with selectingPoi gives one row and nothing selected, while one POI
                    // without it gives two rows with the centre row selected.
                    if (items.size() - 1 > 0) {
                        items.get(0).setSelected(true);
                    }
                    poiAdapter.setItems(items);
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is forwarded each lifecycle call here, in onPause and in
        // onSaveInstanceState, as the map SDK requires.
        mapView.onResume();
        PageTracker.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
