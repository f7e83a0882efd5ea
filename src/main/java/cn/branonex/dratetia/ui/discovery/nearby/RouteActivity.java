/*
 * Shows a driving route from the device's current position to one destination passed in through
 * the launch intent: a parking lot, a gas station or a history entry. The map uses this activity
 * as its location source. activate starts an AMap location client, and the first successful fix
 * triggers one asynchronous drive-route search. The search result is drawn as a map overlay and
 * listed step by step in a sliding drawer, with the total time and distance. The toolbar menu item
 * hands the same destination to the external AMap app for navigation. routeType decides which of
 * the three model fields is filled and read, and needConvert decides whether destination
 * coordinates go through CoordinateConverter first.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.Toolbar;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.discovery.BisNavigationHistoryModel;
import cn.branonex.dratetia.model.discovery.GasstationModel;
import cn.branonex.dratetia.model.discovery.ParkingModel;
import cn.branonex.dratetia.ui.discovery.nearby.route.DriveStepAdapter;
import cn.branonex.dratetia.ui.discovery.nearby.widget.SlidingDrawerLayout;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.WalkRouteResult;
import cn.branonex.dratetia.ui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.location.CoordinateConverter;

import cn.branonex.stats.PageTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as the map's LocationSource, receives fixes from the location client as its
 * AMapLocationListener, and receives the asynchronous drive-route result as the RouteSearch
 * listener.
 */
public class RouteActivity extends NoStatusBarActivity implements LocationSource, AMapLocationListener,
        RouteSearch.OnRouteSearchListener {

    /**
     * Destination kinds; onCreate and every later branch compare routeType against these values to
     * pick the matching model field.
     */
    public static final int TYPE_PARK = 1000;
    public static final int TYPE_GASSTATION = 1001;
    public static final int TYPE_HISTORY = 1002;

    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_MODEL = "extra_model";
    private static final String EXTRA_NEED_CONVERT = "extra_need_convert";

    private MapView mapView;
    private AMap aMap;

    private UiSettings uiSettings;

    private AMapLocationClient locationClient;
    private OnLocationChangedListener locationChangedListener;

    /**
     * Only the field matching routeType is assigned in onCreate; the other two stay null.
     */
    private ParkingModel parkingModel;
    private GasstationModel gasStationModel;
    private BisNavigationHistoryModel historyModel;

    private int routeType;
    /**
     * When true, stored destination coordinates are passed through CoordinateConverter before use,
     * both for the drawn route and for the external navigation intent, so both target the same
     * point.
     */
    private boolean needConvert;

    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;

    private SlidingDrawerLayout drawerLayout;
    private Button toggleButton;
    private TextView contentText;
    private ClToolbar toolbar;

    private DriveStepAdapter routeAdapter;

    private TipsDialog loadingTips;

    /**
     * Guards onLocationChanged so that only the first usable fix starts a route search. It is
     * never reset, so later fixes, including those after a pause and resume, only move the
     * location marker.
     */
    private boolean routeRequested = false;

    /**
     * Launches without coordinate conversion. The model must be the Parcelable class that matches
     * type, because onCreate reads it back as that class.
     */
    public static void start(Context context, int type, Parcelable model) {
        start(context, type, model, false);
    }

    public static void start(Context context, int type, Parcelable model, boolean needConvert) {
        Intent detailIntent = new Intent(context, RouteActivity.class);
        detailIntent.putExtra(EXTRA_TYPE, type);
        detailIntent.putExtra(EXTRA_MODEL, model);
        detailIntent.putExtra(EXTRA_NEED_CONVERT, needConvert);
        context.startActivity(detailIntent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cly_disc_activity_route);

        EventTracker.logEventDebug(this, "024_near_nav_click");

        loadingTips = new TipsDialog(this);

        // A missing type extra falls back to TYPE_PARK. The literals below equal TYPE_PARK,
        // TYPE_GASSTATION and TYPE_HISTORY, in that order.
        routeType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PARK);
        if (routeType == 1000) {
            parkingModel = getIntent().getParcelableExtra(EXTRA_MODEL);
        } else if (routeType == 1001) {
            gasStationModel = getIntent().getParcelableExtra(EXTRA_MODEL);
        } else if (routeType == 1002) {
            historyModel = getIntent().getParcelableExtra(EXTRA_MODEL);
        }

        needConvert = getIntent().getBooleanExtra(EXTRA_NEED_CONVERT, false);

        mapView = (MapView) findViewById(R.id.mapView);
        // MapView must receive onCreate with the saved bundle before getMap is used; onResume,
        // onPause, onSaveInstanceState and onDestroy forward the rest of the lifecycle.
        mapView.onCreate(bundle);
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();

            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
        }

        // setupViews must run before configureMap. Enabling my-location lets the map call
        // activate, and a fix can then reach onDriveRouteSearched, which uses routeAdapter and
        // contentText.
        setupToolbar();
        setupViews();
        configureMap();
    }

    private void configureMap() {
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomControlsEnabled(false);

        // The loading dialog stays up until onDriveRouteSearched dismisses it, whatever the search
        // outcome.
        loadingTips.showLoading("正在获取数据");
    }

    private void setupToolbar() {
        toolbar = (ClToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.cy_disc_btn_back_selector);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1, "");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reacts only to menu item id 1. It returns false without doing anything when the
                // model for the current type is missing.
                if (item.getItemId() == 1) {

                    String lat = null;
                    String lng = null;
                    String name = null;

                    if (routeType == TYPE_PARK) {
                        if (parkingModel == null) {
                            return false;
                        }
                        name = parkingModel.getTitle();
                        lat = parkingModel.getLatitude();
                        lng = parkingModel.getLongitude();
                    } else if (routeType == TYPE_GASSTATION) {
                        if (gasStationModel == null) {
                            return false;
                        }
                        name = gasStationModel.getTitle();
                        lat = gasStationModel.getLatitude();
                        lng = gasStationModel.getLongitude();
                    } else if (routeType == TYPE_HISTORY) {
                        if (historyModel == null) {
                            return false;
                        }
                        name = historyModel.getTitle();
                        lat = historyModel.getLatitude();
                        lng = historyModel.getLongitude();
                    }

                    LatLng latLng = null;
                    // Uses the same conversion rule as onLocationChanged, so the point handed to
                    // the navigation app matches the route end drawn on this map.
                    if (needConvert) {
                        DPoint oDp = new DPoint(Double.valueOf(lat), Double.valueOf(lng));
                        DPoint dp = CoordinateConverter.convert(getApplicationContext(), oDp);
                        latLng = new LatLng(dp.getLatitude(), dp.getLongitude());
                    } else {
                        latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                    }

                    // 调起高德地图导航
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "androidamap://navi?sourceApplication=" + "车轮" + "&poiname=" + name + "&lat="
                                    + latLng.latitude + "&lon=" + latLng.longitude + "&dev=0&style=2"));
                    // Restricts the intent to the AMap app package, so no other map app can answer
                    // the navi URI.
                    intent.setPackage("com.autonavi.minimap");

                    // resolveActivity returns null when no activity in that package handles the
                    // URI, and a toast is shown instead of starting it.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        // 已安装高德地图
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(RouteActivity.this, "您没有安装高德地图或者版本太旧，无法进入3D导航！");
                    }
                }
                return false;
            }
        });
    }

    private void setupViews() {

        drawerLayout = (SlidingDrawerLayout) findViewById(R.id.drawer_layout);
        TextView title = (TextView) findViewById(R.id.title);

        contentText = (TextView) findViewById(com.google.android.material.R.id.content);
        toggleButton = (Button) findViewById(R.id.toggle_button);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter is empty until a route arrives, so the drawer cannot be toggled
                // before then.
                if (routeAdapter.getCount() == 0) {
                    return;
                }

                // Switches the drawer between states 1001 and 1002 on each tap.
                if (drawerLayout.getState() == 1001) {
                    drawerLayout.setState(1002);
                    toggleButton.setText("");
                } else {
                    drawerLayout.setState(1001);
                    toggleButton.setText("");
                }
            }
        });

        // The destination address becomes the adapter's content string, and the title view shows
        // the destination name.
        String content = "";
        if (routeType == TYPE_PARK) {
            title.setText(parkingModel.getTitle());
            content = parkingModel.getAddr();
        } else if (routeType == TYPE_GASSTATION) {
            title.setText(gasStationModel.getTitle());
            content = gasStationModel.getAddr();
        } else if (routeType == TYPE_HISTORY) {
            title.setText(historyModel.getTitle());
            content = historyModel.getAddr();
        }

        ListView listView = (ListView) findViewById(R.id.list_view);
        // Fixes the step list to half the display height; for example, a 1920-pixel-high display
        // gives a 960-pixel list.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, getWindowManager().getDefaultDisplay().getHeight() / 2);
        listView.setLayoutParams(layoutParams);
        routeAdapter = new DriveStepAdapter(this, content);
        listView.setAdapter(routeAdapter);

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Keeps the map's listener so that onLocationChanged can forward each fix and draw the
        // my-location marker.
        locationChangedListener = onLocationChangedListener;

        // Creates the client only once; deactivate nulls it, so a later activate builds a fresh
        // client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();

            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // Continuous locating at a 1000 ms interval keeps the my-location marker moving.
            locationOption.setOnceLocation(false);
            locationOption.setInterval(1000);

            // 启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Called from onPause. It stops and destroys the client and drops the map listener, so no
        // fixes are forwarded while paused.
        locationChangedListener = null;

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            // Clears overlays before the MapView is destroyed.
            aMap.clear();

            mapView.onDestroy();
        }

        loadingTips.dismiss();

        // onLocationChanged checks mapView for null, so any fix that arrives after destruction is
        // ignored.
        mapView = null;

        super.onDestroy();
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errCode) {
        // Dismisses the loading dialog first for every outcome; the failure branches reuse it to
        // show a message.
        loadingTips.dismiss();
        if (errCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null
                    && driveRouteResult.getPaths().size() > 0) {
                this.driveRouteResult = driveRouteResult;
                // Only the first returned path is drawn and listed.
                final DrivePath drivePath = this.driveRouteResult.getPaths().get(0);
                aMap.clear();// 清理地图上的所有覆盖物
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath,
                        this.driveRouteResult.getStartPos(), this.driveRouteResult.getTargetPos());
                // Removing before adding keeps a single copy of the overlay. zoomToSpan then fits
                // the camera to the whole route.
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();

                // 总时长
                float timeInSeconds = 0;
                // Durations are summed over the real steps only, before the two empty DriveStep
                // entries are added. For example, steps of 120 s and 300 s give 420 s.
                ArrayList<DriveStep> steps = new ArrayList<>();
                steps.addAll(drivePath.getSteps());
                for (DriveStep step : steps) {
                    timeInSeconds += step.getDuration();
                }
                // Pads the list with one empty step before and one after the real steps, so the
                // adapter holds steps.size() + 2 items.
                steps.add(0, new DriveStep());
                steps.add(new DriveStep());
                routeAdapter.setItems(steps);
                routeAdapter.notifyDataSetChanged();

                // Text is the formatted total duration, a slash, then the formatDistance result;
                // for example, a 2345 m path is shown as 2.3.
                contentText.setText(DateUtils.formatDuration((int) timeInSeconds) + "/" + formatDistance(drivePath.getDistance()));

            } else {
                loadingTips.showMessage("没要找到线路");
                // Finishing one second later leaves the message visible before the screen closes;
                // the error branch below does the same.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        } else {
            loadingTips.showMessage("");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a successful fix. Fixes with any other code, and fixes after
        // onDestroy has nulled mapView, are ignored entirely.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && mapView != null) {
            if (locationChangedListener != null) {
                locationChangedListener.onLocationChanged(aMapLocation);
            }

            if (!routeRequested) {
                routeRequested = true;

                LatLng endLatLng;
                // Start is the current fix. The end is read from whichever model matches
                // routeType, and its string coordinates are parsed as doubles.
                RouteSearch.FromAndTo fromAndTo = null;
                if (routeType == TYPE_PARK && parkingModel != null) {
                    if (needConvert) {
                        DPoint oDp = new DPoint(Double.parseDouble(parkingModel.getLatitude()), Double.parseDouble(parkingModel.getLongitude()));
                        DPoint dp = CoordinateConverter.convert(getApplicationContext(), oDp);
                        endLatLng = new LatLng(dp.getLatitude(), dp.getLongitude());
                    } else {
                        endLatLng = new LatLng(Double.parseDouble(parkingModel.getLatitude()),
                                Double.parseDouble(parkingModel.getLongitude()));
                    }
                    fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(aMapLocation.getLatitude(),
                            aMapLocation.getLongitude()), new LatLonPoint(endLatLng.latitude, endLatLng.longitude));
                } else if (routeType == TYPE_GASSTATION && gasStationModel != null) {
                    if (needConvert) {
                        DPoint oDp = new DPoint(Double.parseDouble(gasStationModel.getLatitude()), Double.parseDouble(gasStationModel.getLongitude()));
                        DPoint dp = CoordinateConverter.convert(getApplicationContext(), oDp);
                        endLatLng = new LatLng(dp.getLatitude(), dp.getLongitude());
                    } else {
                        endLatLng = new LatLng(Double.parseDouble(gasStationModel.getLatitude()),
                                Double.parseDouble(gasStationModel.getLongitude()));
                    }
                    fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(aMapLocation.getLatitude(),
                            aMapLocation.getLongitude()), new LatLonPoint(endLatLng.latitude, endLatLng.longitude));
                } else if (routeType == TYPE_HISTORY && historyModel != null) {
                    if (needConvert) {
                        DPoint oDp = new DPoint(Double.parseDouble(historyModel.getLatitude()), Double.parseDouble(historyModel.getLongitude()));
                        DPoint dp = CoordinateConverter.convert(getApplicationContext(), oDp);
                        endLatLng = new LatLng(dp.getLatitude(), dp.getLongitude());
                    } else {
                        endLatLng = new LatLng(Double.parseDouble(historyModel.getLatitude()),
                                Double.parseDouble(historyModel.getLongitude()));
                    }
                    fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(aMapLocation.getLatitude(),
                            aMapLocation.getLongitude()), new LatLonPoint(endLatLng.latitude, endLatLng.longitude));
                }

                // Drops any earlier result and overlays before the new search; the drawing happens
                // later in onDriveRouteSearched.
                driveRouteResult = null;
                aMap.clear();

                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");
                routeSearch.calculateDriveRouteAsyn(query);
            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location here means nothing is forwarded while the screen is hidden.
        deactivate();
        PageTracker.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        PageTracker.onPageResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same bundle that onCreate later passes back
        // to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 格式化距离(M/KM)
     */
    private String formatDistance(double distance) {
        // Distances of 1000 m or more are divided by 1000 and given one decimal, for example 1500
        // gives 1.5. Smaller values are returned as the raw double, for example 850 gives 850.0.
        // No unit is added in either case.
        if (distance >= 1000) {
            return new DecimalFormat("#.0").format(distance / 1000) + "";
        }
        return distance + "";
    }
}
