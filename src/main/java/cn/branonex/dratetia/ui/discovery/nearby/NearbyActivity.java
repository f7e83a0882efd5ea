/*
 * Shows parking lots, gas stations or traffic-violation points near the user on a 2D map, with one
 * kind shown at a time according to currentMode (0 parking, 1 gas stations, 2 violations). The map
 * calls activate to start location updates. The first valid fix, or the first one after
 * showLoading sets refreshRequested, recenters the camera, puts the matching panel into the bottom
 * drawer and starts that mode's loader. Each loader refills its list, and the matching add*Markers
 * method redraws the map with every marker tagged by its position in that list. The marker click
 * handlers, the violation detail request and the bottom panel click all read selectedMarker
 * together with those positions. Pending requests are held in fields so that a newer load, a
 * toolbar mode switch or onDestroy can cancel them.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import cn.branonex.stats.PageTracker;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.ViolationApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.extra.net.CancelableRequest;
import cn.branonex.dratetia.model.discovery.BisNearbyViolation;
import cn.branonex.dratetia.model.discovery.GasstationModel;
import cn.branonex.dratetia.model.discovery.JsonGasstationListModel;
import cn.branonex.dratetia.model.discovery.JsonNearbyViolation;
import cn.branonex.dratetia.model.discovery.JsonParkingListModel;
import cn.branonex.dratetia.model.discovery.JsonToViolationDetailInfo;
import cn.branonex.dratetia.model.discovery.JsonViolationIndex;
import cn.branonex.dratetia.model.discovery.ParkingModel;
import cn.branonex.dratetia.model.discovery.PositionViolationDetail;
import cn.branonex.dratetia.ui.discovery.nearby.controller.BottomPanelController;
import cn.branonex.dratetia.ui.discovery.nearby.controller.ViolationDetailController;
import cn.branonex.dratetia.ui.discovery.nearby.controller.ViolationSummaryController;
import cn.branonex.dratetia.ui.discovery.nearby.widget.SlidingDrawerLayout;
import cn.branonex.dratetia.utils.LocationHelper;
import cn.branonex.dratetia.utils.prefs.BoolPrefs;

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
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.VolleyError;
import com.android.volley.a.VolleyListener;
import cn.branonex.dratetia.ui.NoStatusBarActivity;
import com.android.volley.a.VolleyParams;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.clutils.utils.Logger;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

public class NearbyActivity extends NoStatusBarActivity implements View.OnClickListener, AMapLocationListener, LocationSource {
    /**
     * Selects the loader, marker click handler and panel. It comes from the intent extra or the
     * saved preference in onCreate, and later changes only through updateMenuSelection. A value
     * other than 0, 1 or 2 loads nothing and ignores marker clicks.
     */
    private int currentMode;
    /**
     * Makes the very first valid fix recenter and load even when refreshRequested is false. It is
     * cleared after any valid fix.
     */
    private boolean firstLocation = true;
    /**
     * Backing data for the markers. A marker's object is an Integer position in whichever of these
     * lists belongs to currentMode, so the lists must only be changed alongside a marker rebuild.
     */
    private List<ParkingModel> parkingList;
    private List<GasstationModel> gasstationList;
    private List<BisNearbyViolation> violationList;
    private AMap aMap;
    private MapView mapView;
    /**
     * The highlighted marker, or null when none is highlighted. It is reset whenever markers are
     * rebuilt or the mode switches, because its stored position would otherwise point into a
     * replaced list.
     */
    private Marker selectedMarker;
    private UiSettings uiSettings;

    private View loadingView;
    private LoadingTips tipsView;

    private ClToolbar toolbar;

    //底部面板
    private SlidingDrawerLayout bottomDrawer;
    /**
     * Panel used for parking and gas stations. It and violationSummaryView take turns as the
     * single child of bottomDrawer.content.
     */
    private View bottomLayoutView;
    private View bottomRefreshView;
    private View bottomLocateView;

    //上层违章面板
    private SlidingDrawerLayout violationDrawer;
    /**
     * The violation drawer's own content view, which holds detailButton and is filled by
     * violationDetailController.
     */
    private View violationDetailView;
    private View violationSummaryView;
    private View violationRefreshView;
    private View violationLocateView;
    private Button detailButton;

    private ViolationSummaryController violationSummaryController;
    private ViolationDetailController violationDetailController;
    private BottomPanelController bottomPanelController;

    /**
     * Where nearby data is requested around. It holds the last fix in map coordinates, or the
     * camera centre after a refresh click. The parking, gas station and violation loaders pass it
     * through LocationHelper.toServerLatLng; loadViolationIndex sends it as is.
     */
    private LatLng currentLatLng;
    /**
     * Parking and gas station requests return RequestHandle, cancelled with cancel(true). The
     * three violation requests return CancelableRequest, cancelled with cancel().
     */
    private RequestHandle parkingRequest;
    private RequestHandle gasstationRequest;
    private CancelableRequest nearbyRequest;
    private CancelableRequest detailRequest;
    private CancelableRequest violationIndexRequest;
    private AMapLocationClient locationClient;
    /**
     * Supplied by the map in activate and cleared in deactivate. Forwarding a fix to it is what
     * draws the user's position on the map.
     */
    private OnLocationChangedListener locationChangedListener;
    /**
     * Set by showLoading and consumed by the next valid fix, which then recenters and reloads for
     * currentMode.
     */
    private boolean refreshRequested;

    public NearbyActivity() {
        refreshRequested = false;
        parkingList = new ArrayList<>();
        gasstationList = new ArrayList<>();
        violationList = new ArrayList<>();
        currentMode = 0;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null
                && aMapLocation.getErrorCode() == 0
                && mapView != null) {

            // Forwarded before anything else so the location dot moves even when no reload
            // follows.
            if (locationChangedListener != null) {
                locationChangedListener.onLocationChanged(aMapLocation);
            }

            this.currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // With updates every 1000 ms, most fixes only update currentLatLng. A reload happens
            // only on the first fix or after showLoading.
            if (refreshRequested || firstLocation) {
                refreshRequested = false;
                CameraUpdate latlng = null;
                // Mode 1 zooms to 14 and modes 0 and 2 zoom to 16. The drawer content is swapped
                // to the panel for the mode before its data is requested.
                if(currentMode == 0){
                    latlng = CameraUpdateFactory.newLatLngZoom(currentLatLng, 16);
                    bottomDrawer.content.removeAllViews();
                    bottomDrawer.content.addView(bottomLayoutView);
                    loadParking();
                } else if(currentMode == 1){
                    latlng = CameraUpdateFactory.newLatLngZoom(currentLatLng, 14);
                    bottomDrawer.content.removeAllViews();
                    bottomDrawer.content.addView(bottomLayoutView);
                    loadGasstation();
                } else if(currentMode == 2){
                    latlng = CameraUpdateFactory.newLatLngZoom(currentLatLng, 16);
                    bottomDrawer.content.removeAllViews();
                    bottomDrawer.content.addView(violationSummaryView);
                    // Violation mode starts two independent requests: one for the point markers
                    // and one for the summary shown in violationSummaryView.
                    loadViolations();
                    loadViolationIndex();
                }
                if (latlng != null) aMap.animateCamera(latlng);
            }

            firstLocation = false;
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(NearbyActivity.this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(NearbyActivity.this);

            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationOption.setOnceLocation(false);
            locationOption.setInterval(1000);

            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        int current = BoolPrefs.getNearbyMenuIndex(this);
        currentMode = getIntent().getIntExtra("extr_menu_index", current);

        mapView = (MapView) findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Order matters. initToolbar calls updateMenuSelection with the mode read in onCreate, and
     * initBottomViews assigns loadingView, which initMap shows at its end.
     */
    protected void initViews() {
        initToolbar();
        initBottomViews();
        initMap();
    }

    private void initMap() {
        // A fixed starting coordinate that the first fix overwrites. zoomTo changes only the zoom
        // and leaves the camera centre alone.
        currentLatLng = new LatLng(39.915, 116.404);
        CameraUpdate latlng = CameraUpdateFactory.zoomTo(16);
        aMap.animateCamera(latlng);

        // Registering this class as the location source and then enabling the location layer makes
        // the map call activate, which starts location updates.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        // Dispatches a tap to the handler for the current mode. Returning true reports the click
        // as handled by this listener.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if(currentMode == 0){
                    onParkingMarkerSelected(marker);
                } else if(currentMode == 1){
                    onGasstationMarkerSelected(marker);
                } else if(currentMode == 2){
                    onViolationMarkerSelected(marker);
                }
                return true;
            }
        });

        // Stays visible until the first loader's callback hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadViolations() {
        // Cancels any earlier violation request so a late response cannot redraw markers for an
        // old position.
        if(nearbyRequest != null){
            nearbyRequest.cancel();
        }

        LatLng latLng = LocationHelper.toServerLatLng(currentLatLng);

        VolleyParams params = new VolleyParams();
        params.a("action", "near");
        params.a("lng", String.valueOf(latLng.longitude));
        params.a("lat", String.valueOf(latLng.latitude));
        // Asks for the first page of up to 20 violation points.
        params.a("limit", "20");
        params.a("start", "0");

        nearbyRequest = ViolationApi.getNearbyViolations(params, new VolleyListener<JsonNearbyViolation>() {

            @Override
            public void a(VolleyError volleyError) {
                // On failure the old markers and list stay as they were; only the tip and the
                // loading view change.
                tipsView.showNetError();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void a(JsonNearbyViolation jsonObject) {
                List<BisNearbyViolation> list = jsonObject.getData();
                violationList.clear();
                // Markers are about to be rebuilt, so the old selection index would be
                // meaningless.
                selectedMarker = null;
                if (list == null) {
                    tipsView.showMessage("周边没有违章点");
                } else {
                    violationList.addAll(list);
                }
                // Runs even when the server returned no list. That clears the old markers after
                // the "nothing nearby" tip.
                addViolationMarkers(violationList);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requires selectedMarker to be non-null and tagged with a position in violationList;
     * onViolationMarkerSelected sets it just before calling. The marker is captured so that a
     * response arriving after the user deselected or picked another marker is ignored.
     */
    private void loadViolationDetail(){
        if(detailRequest != null){
            detailRequest.cancel();
        }
        final Marker requestMarker = selectedMarker;
        detailRequest = ViolationApi.getViolationDetail(violationList.get((int)requestMarker.getObject()).getPos_id(), new VolleyListener<JsonToViolationDetailInfo>() {
            @Override
            public void a(JsonToViolationDetailInfo jsonToViolationDetailInfo) {
                if (selectedMarker != requestMarker) {
                    return;
                }

                // Builds an HTML fragment with one coloured rounded percentage and its text per
                // non-empty detail, joining entries with "<br>" after every entry but the last.
                // For example, proportions "33.4" and "66.6" with texts A and B give 33% then A,
                // "<br>", then 67% then B.
                String s = "";
                if (jsonToViolationDetailInfo.getCode() == 0) {
                    JsonToViolationDetailInfo.ViolationInfo data = jsonToViolationDetailInfo.getData();
                    if (data != null) {
                        List<PositionViolationDetail> detail = data.getDetail();
                        // Any exception, such as a non-numeric proportion or a null detail list,
                        // ends the loop and keeps the text built so far.
                        try {
                            for (int i = 0; i < detail.size(); i++) {
                                PositionViolationDetail d = detail.get(i);
                                String detail2 = d.getDetail();
                                if (!TextUtils.isEmpty(detail2)) {
                                    if (i != detail.size() - 1) {
                                        detail2 += "<br>";
                                        s += "<font color='#ff6c6b'>" + formatPercent(Float.parseFloat(d.getProportion())) + "%</font>" + detail2;
                                    } else {
                                        s += "<font color='#ff6c6b'>" + formatPercent(Float.parseFloat(d.getProportion())) + "%</font>" + detail2;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only reached when data is non-null. A code of 0 with no data leaves the
                        // placeholder set by onViolationMarkerSelected in place.
                        violationDetailController.showDetail(violationList.get((int)selectedMarker.getObject()),s);
                    }
                } else {
                    // A non-zero code shows the point with empty detail text.
                    violationDetailController.showDetail(violationList.get((int)selectedMarker.getObject()),s);
                }
            }

            @Override
            public void a(VolleyError volleyError) {
                // Errors for a marker that is no longer selected are dropped, like stale
                // successes.
                if (selectedMarker != requestMarker) {
                    return;
                }
                violationDetailController.showDetail(violationList.get((int)selectedMarker.getObject()),"");
            }
        });
    }

    /**
     * Fetches the area summary for violation mode. On a response with code 0 it fills
     * violationSummaryController right away, while the violation drawer slides out over 200 ms and
     * the bottom drawer is then shown at state 1002.
     */
    private void loadViolationIndex() {
        if(violationIndexRequest != null){
            violationIndexRequest.cancel();
        }
        VolleyParams params = new VolleyParams();
        params.a("lng",String.valueOf(currentLatLng.longitude));
        params.a("lat",String.valueOf(currentLatLng.latitude));

        violationIndexRequest = ViolationApi.getViolationIndex(params, new VolleyListener<JsonViolationIndex>() {
            @Override
            public void a(JsonViolationIndex jsonViolationIndex) {
                if (jsonViolationIndex.getCode() == 0) {
                    violationDrawer.animateState(1001, 200, new SlidingDrawerLayout.OnSlideFinishedListener() {
                        @Override
                        public void onSlideFinished() {
                            violationDrawer.setVisibility(View.INVISIBLE);
                            bottomDrawer.setVisibility(View.VISIBLE);
                            bottomDrawer.setState(1002);
                        }
                    });
                    violationSummaryController.showIndex(jsonViolationIndex.getData());
                }
            }
        });
    }

    private void loadParking() {
        // Cancels the previous parking request so only the latest position's result draws markers.
        if(parkingRequest != null){
            parkingRequest.cancel(true);
        }
        LatLng latLng = LocationHelper.toServerLatLng(currentLatLng);
        // Success handling goes through a(), and onFinish hides the loading view on both success
        // and failure.
        parkingRequest = ForumApi.getNearbyParking(this, 0, 20, latLng.latitude, latLng.longitude, new JsonHttpCallback() {

            public void onSuccess(Object jsonObject) {
                a((JsonParkingListModel) jsonObject);
            }

            public void onFailure(int statusCode, Header[] arg1, String arg2, Throwable throwable) {
                tipsView.showNetError();
            }

            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }

            public void a(JsonParkingListModel parkingList) {
                // Parking and gas station replies treat code 1 as success, while the violation
                // replies here check for 0. Any other code leaves list and markers untouched.
                if (parkingList.getCode() == 1) {
                    JsonParkingListModel.BisParkingListModel model = parkingList.getData();
                    // With no data object the old list and markers stay and only the tip is shown.
                    // A data object with a null inner list clears both.
                    if (model == null) {
                        tipsView.showMessage("周边没有停车场");
                    } else {
                        NearbyActivity.this.parkingList.clear();
                        // Cleared before addParkingMarkers so that it can auto-select a
                        // recommended lot.
                        selectedMarker = null;
                        List<ParkingModel> data = model.getData();
                        if (data != null) {
                            NearbyActivity.this.parkingList.addAll(data);
                        }
                        addParkingMarkers(NearbyActivity.this.parkingList);
                    }
                }
            }
        });
    }

    private void loadGasstation() {
        // Same flow as loadParking, with the result going into gasstationList.
        if(gasstationRequest != null){
            gasstationRequest.cancel(true);
        }
        LatLng latLng = LocationHelper.toServerLatLng(currentLatLng);
        gasstationRequest = ForumApi.getNearbyGasstations(NearbyActivity.this, 20, latLng.latitude, latLng.longitude, new JsonHttpCallback() {

            public void onSuccess(Object jsonObject) {
                a((JsonGasstationListModel) jsonObject);
            }

            public void onFailure(int statusCode, Header[] arg1, String arg2, Throwable throwable) {
                tipsView.showNetError();
            }

            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }

            public void a(JsonGasstationListModel gasstationList) {
                // Code 1 means success. A missing data object keeps the previous markers, and a
                // null inner list clears them.
                if (gasstationList.getCode() == 1) {
                    JsonGasstationListModel.BisGasstationListModel model = gasstationList.getData();
                    if (model == null) {
                        tipsView.showMessage("周边没有加油站");
                    } else {
                        NearbyActivity.this.gasstationList.clear();
                        selectedMarker = null;
                        List<GasstationModel> data = model.getData();
                        if (data != null) {
                            NearbyActivity.this.gasstationList.addAll(data);
                        }
                        addGasstationMarkers(NearbyActivity.this.gasstationList);
                    }
                }
            }
        });
    }

    private void addViolationMarkers(List<BisNearbyViolation> violationList) {
        // Clearing the map also removes the location dot, so the last known fix is sent to the
        // map's listener again to redraw it.
        aMap.clear();
        if (locationChangedListener != null && locationClient != null) {
            AMapLocation aMapLocation = locationClient.getLastKnownLocation();
            locationChangedListener.onLocationChanged(aMapLocation);
        }
        int index = 0;
        // An Iterator is used so entries without coordinates, or whose coordinates fail to parse,
        // can be removed from the list in place. The counter only advances for markers actually
        // added, so each marker's tag equals its entry's position in the filtered list. For
        // example, [A without lat, B, C] becomes [B, C] with tags 0 and 1.
        Iterator<BisNearbyViolation> iter = violationList.iterator();
        while (iter.hasNext()) {
            BisNearbyViolation violation = iter.next();

            if (TextUtils.isEmpty(violation.getLat()) || TextUtils.isEmpty(violation.getLng())) {
                iter.remove();
                continue;
            }
            try {
                LatLng latLng = new LatLng(Double.parseDouble(violation.getLat()), Double.parseDouble(violation.getLng()));
                // Server coordinates are converted to map coordinates, the reverse of the
                // toServerLatLng step done before the request.
                LatLng convertLatLng = LocationHelper.toMapLatLng(latLng);
                MarkerOptions markerOptions = new MarkerOptions().position(convertLatLng).icon(this.violationIcon(violation));
                Marker m = aMap.addMarker(markerOptions);
                m.setObject(index++);
            } catch (Exception e) {
                iter.remove();
            }
        }
    }

    private void addGasstationMarkers(List<GasstationModel> gasstationList) {
        // Same redraw as addViolationMarkers: clear, restore the location dot, then drop unusable
        // entries while tagging markers by their position in the filtered list.
        aMap.clear();
        if (locationChangedListener != null && locationClient != null) {
            AMapLocation aMapLocation = locationClient.getLastKnownLocation();
            locationChangedListener.onLocationChanged(aMapLocation);
        }
        int index = 0;
        Iterator<GasstationModel> iter = gasstationList.iterator();
        while (iter.hasNext()) {
            GasstationModel violation = iter.next();

            if (TextUtils.isEmpty(violation.getLatitude()) || TextUtils.isEmpty(violation.getLongitude())) {
                iter.remove();
                continue;
            }
            try {
                LatLng latLng = new LatLng(Double.parseDouble(violation.getLatitude()), Double.parseDouble(violation.getLongitude()));
                LatLng convertLatLng = LocationHelper.toMapLatLng(latLng);
                MarkerOptions markerOptions = new MarkerOptions().position(convertLatLng).icon(this.gasstationIcon(violation));
                Marker m = aMap.addMarker(markerOptions);
                m.setObject(index++);
            } catch (Exception e) {
                iter.remove();
            }
        }
    }

    private void addParkingMarkers(List<ParkingModel> parkingList) {
        // Clears the map, restores the location dot and keeps marker tags aligned with list
        // positions, as the other marker builders do.
        aMap.clear();
        if (locationChangedListener != null && locationClient != null) {
            AMapLocation aMapLocation = locationClient.getLastKnownLocation();
            locationChangedListener.onLocationChanged(aMapLocation);
        }
        int index = 0;
        Marker m = null;
        Iterator<ParkingModel> iter = parkingList.iterator();
        while (iter.hasNext()) {
            ParkingModel violation = iter.next();

            if (TextUtils.isEmpty(violation.getLatitude()) || TextUtils.isEmpty(violation.getLongitude())) {
                iter.remove();
                continue;
            }
            try {
                LatLng latLng = new LatLng(Double.parseDouble(violation.getLatitude()), Double.parseDouble(violation.getLongitude()));
                LatLng convertLatLng = LocationHelper.toMapLatLng(latLng);
                // parkingIcon parses the fee type with Integer.parseInt, so a non-numeric fee type
                // lands in the catch and the entry is dropped before any marker is made.
                MarkerOptions markerOptions = new MarkerOptions().position(convertLatLng).icon(this.parkingIcon(violation));
                m = aMap.addMarker(markerOptions);
                Logger.debug("addParkingMarkers  : " + m.getId());

                m.setObject(index++);
            } catch (Exception e) {
                Logger.error(e);
                iter.remove();
                // Reset so that a dropped entry cannot trigger selection of the marker built in
                // the previous iteration.
                m = null;
            }

            // Auto-selects the first recommended lot ("1") among the markers added, opening its
            // bottom panel. selectedMarker was nulled in loadParking, so this fires at most once
            // per rebuild.
            if("1".equals(violation.getBest()) && selectedMarker == null && m != null){
                onParkingMarkerSelected(m);
            }
        }
    }

    private void showLoading() {
        // Starts no load itself. The reload happens when the next valid fix arrives and sees this
        // flag.
        refreshRequested = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    private void onViolationMarkerSelected(Marker marker){
        //埋点
        ViolationApi.trackMarkerClick();

        // Tapping the selected marker again deselects it: its icon reverts, the violation drawer
        // slides away, and the bottom drawer with the summary slides back to 1002.
        int index = (int) marker.getObject();
        if (selectedMarker != null) {
            int sIndex = (int) selectedMarker.getObject();
            BisNearbyViolation tp = violationList.get(sIndex);
            tp.setSelected(false);
            selectedMarker.setIcon(this.violationIcon(tp));

            if (sIndex == index) {
                violationDrawer.animateState(1001, 200, new SlidingDrawerLayout.OnSlideFinishedListener() {
                    @Override
                    public void onSlideFinished() {
                        violationDrawer.setVisibility(View.INVISIBLE);
                        bottomDrawer.setVisibility(View.VISIBLE);
                        bottomDrawer.animateState(1002, 200, null);
                    }
                });
                selectedMarker = null;
                return;
            }
        }

        // For a new selection, the previous marker has already been reset above. The detail panel
        // first shows the point with empty text, and loadViolationDetail then fills it in.
        violationList.get(index).setSelected(true);
        marker.setIcon(this.violationIcon(violationList.get(index)));
        selectedMarker = marker;

        violationDetailController.showDetail(violationList.get(index),"");
        loadViolationDetail();

        // The bottom drawer slides out first. Only when that finishes does the violation drawer
        // appear at 1002, with the button label reset, since state 1002 pairs with the "详情" label
        // in the detailButton toggle.
        bottomDrawer.animateState(1001, 200, new SlidingDrawerLayout.OnSlideFinishedListener() {
            @Override
            public void onSlideFinished() {
                bottomDrawer.setVisibility(View.INVISIBLE);
                violationDrawer.setVisibility(View.VISIBLE);
                violationDrawer.animateState(1002, 200, null);
                detailButton.setText("详情");
            }
        });
    }

    private void onGasstationMarkerSelected(Marker marker){
        // Toggle behaviour matches the violation handler but uses one drawer. Re-tapping sets
        // bottomDrawer to 1001, and a new selection fills the panel and sets 1002, both without
        // animation.
        int index = (int) marker.getObject();
        if (selectedMarker != null) {
            int sIndex = (int) selectedMarker.getObject();
            GasstationModel tp = gasstationList.get(sIndex);
            tp.setSelected(false);
            selectedMarker.setIcon(this.gasstationIcon(tp));

            if (sIndex == index) {
                bottomDrawer.setState(1001);
                selectedMarker = null;
                return;
            }
        }
        gasstationList.get(index).setSelected(true);
        marker.setIcon(this.gasstationIcon(gasstationList.get(index)));
        selectedMarker = marker;
        bottomPanelController.showGasstation(gasstationList.get(index));
        bottomDrawer.setState(1002);
    }

    private void onParkingMarkerSelected(Marker marker){
        // Same toggle as the gas station handler, applied to parkingList. It is also called from
        // addParkingMarkers for the recommended lot.
        int index = (int) marker.getObject();
        if (selectedMarker != null) {
            int sIndex = (int) selectedMarker.getObject();
            ParkingModel tp = parkingList.get(sIndex);
            tp.setSelected(false);
            selectedMarker.setIcon(this.parkingIcon(tp));

            if (sIndex == index) {
                bottomDrawer.setState(1001);
                selectedMarker = null;
                return;
            }
        }
        parkingList.get(index).setSelected(true);
        marker.setIcon(this.parkingIcon(parkingList.get(index)));
        selectedMarker = marker;
        bottomPanelController.showParking(parkingList.get(index));
        bottomDrawer.setState(1002);
    }

    private BitmapDescriptor violationIcon(BisNearbyViolation vo) {
        // Levels 0, 1 and 2 map to the level_1, level_2 and level_3 drawables, pressed when
        // selected. Any other level falls through to the level_1 normal icon even when the point
        // is selected.
        if (vo.isSelected()) {
            if (vo.getLevel() == 0) {
                return BitmapDescriptorFactory.fromResource(R.drawable.nearby_violation_level_1_pressed);
            } else if (vo.getLevel() == 1) {
                return BitmapDescriptorFactory.fromResource(R.drawable.nearby_violation_level_2_pressed);
            } else if (vo.getLevel() == 2) {
                return BitmapDescriptorFactory.fromResource(R.drawable.nearby_violation_level_3_pressed);
            }
        } else {
            if (vo.getLevel() == 0) {
                return BitmapDescriptorFactory.fromResource(R.drawable.nearby_violation_level_1_normal);
            } else if (vo.getLevel() == 1) {
                return BitmapDescriptorFactory.fromResource(R.drawable.nearby_violation_level_2_normal);
            } else if (vo.getLevel() == 2) {
                return BitmapDescriptorFactory.fromResource(R.drawable.nearby_violation_level_3_normal);
            }
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.nearby_violation_level_1_normal);
    }

    private BitmapDescriptor gasstationIcon(GasstationModel vo) {
        // Gas stations have a single icon pair, chosen only by selection state.
        if (vo.isSelected()) {
            return BitmapDescriptorFactory.fromResource(R.drawable.nearby_gasstation_pressed);
        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.nearby_gasstation_normal);
        }
    }

    private BitmapDescriptor parkingIcon(ParkingModel vo) {
        BitmapDescriptor bd = null;
        // A recommended lot uses the recommended icon whatever its fee type. Otherwise fee type 1
        // and 2 pick their own icons, and any other number picks the default pair.
        if("1".equals(vo.getBest())){ //最佳
            if (vo.isSelected()) {
                bd = BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_recomm_pressed);
            } else {
                bd = BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_recomm_normal);
            }
        } else {
            switch (Integer.parseInt(vo.getFee_type())) {
                case 1: //收费
                    if (vo.isSelected()) {
                        bd = BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_nofree_pressed);
                    } else {
                        bd = BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_nofree_normal);
                    }
                    break;
                case 2: //免费
                    if (vo.isSelected()) {
                        bd = BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_free_pressed);
                    } else {
                        bd = BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_free_normal);
                    }
                    break;
                default:    //未知
                    if (vo.isSelected()) {
                        bd = BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_xianmian_pressed);
                    } else {
                        bd = BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_xianmian_normal);
                    }
                    break;
            }
        }
        return bd;
    }

    private void switchMode(int mode) {
        // Must run after updateMenuSelection has set currentMode, because the reload triggered
        // through showModePanel's showLoading reads currentMode when the next fix arrives. All
        // requests are cancelled so a late reply from the old mode cannot draw markers on the new
        // one.
        selectedMarker = null;
        cancelRequests();
        aMap.clear();

        Logger.debug("aMap.clear()");

        // Restores the location dot that aMap.clear removed.
        if (locationChangedListener != null && locationClient != null) {
            AMapLocation aMapLocation = locationClient.getLastKnownLocation();
            locationChangedListener.onLocationChanged(aMapLocation);
        }
        showModePanel(mode);
    }

    private void showModePanel(int mode) {
        // Every case collapses the bottom drawer, slides the violation drawer to 1001 over 300 ms,
        // and swaps the drawer content only after that slide finishes. Mode 2 differs only in
        // using violationSummaryView. A mode outside 0 to 2 skips showLoading, so nothing reloads.
        switch (mode) {
            case 0:
                bottomDrawer.setState(1001);
                violationDrawer.animateState(1001, 300, new SlidingDrawerLayout.OnSlideFinishedListener() {
                    @Override
                    public void onSlideFinished() {
                        bottomDrawer.content.removeAllViews();
                        bottomDrawer.content.addView(bottomLayoutView);
                        bottomDrawer.setVisibility(View.VISIBLE);
                        violationDrawer.setVisibility(View.INVISIBLE);
                    }
                });
                showLoading();
                break;
            case 1:
                bottomDrawer.setState(1001);
                violationDrawer.animateState(1001, 300, new SlidingDrawerLayout.OnSlideFinishedListener() {
                    @Override
                    public void onSlideFinished() {
                        bottomDrawer.content.removeAllViews();
                        bottomDrawer.content.addView(bottomLayoutView);
                        bottomDrawer.setVisibility(View.VISIBLE);
                        violationDrawer.setVisibility(View.INVISIBLE);
                    }
                });
                showLoading();
                break;
            case 2:
                bottomDrawer.setState(1001);
                violationDrawer.animateState(1001, 300, new SlidingDrawerLayout.OnSlideFinishedListener() {
                    @Override
                    public void onSlideFinished() {
                        bottomDrawer.content.removeAllViews();
                        bottomDrawer.content.addView(violationSummaryView);
                        bottomDrawer.setVisibility(View.VISIBLE);
                        violationDrawer.setVisibility(View.INVISIBLE);
                    }
                });
                showLoading();
                break;
        }
    }

    private void updateMenuSelection(int mode) {
        // The lookups are null-checked because a menu item may not be present in the toolbar's
        // views.
        View menu_gasstation = toolbar.findViewById(R.id.menu_gasstation);
        View menu_violation = toolbar.findViewById(R.id.menu_violation);
        View menu_parking = toolbar.findViewById(R.id.menu_parking);
        if (menu_gasstation != null) {
            menu_gasstation.setSelected(false);
        }
        if (menu_violation != null) {
            menu_violation.setSelected(false);
        }
        if (menu_parking != null) {
            menu_parking.setSelected(false);
        }
        // Any mode other than 1 or 2 highlights parking, but currentMode is still stored as given.
        if (mode == 1) {
            if (menu_gasstation != null) {
                menu_gasstation.setSelected(true);
            }
        } else if (mode == 2) {
            if (menu_violation != null) {
                menu_violation.setSelected(true);
            }
        } else {
            if (menu_parking != null) {
                menu_parking.setSelected(true);
            }
        }
        // Apart from onCreate, this is the only place currentMode changes.
        currentMode = mode;
    }

    private void initBottomViews() {
        tipsView = new LoadingTips(this);
        loadingView = findViewById(R.id.dratetia_loading_view);

        //初始化停车场和加油站底部面板
        bottomDrawer = (SlidingDrawerLayout) findViewById(R.id.bottom_view);
        View bottomHeaderView = bottomDrawer.handle;
        // Inflated once and kept, so the mode switches can re-add the same view to the drawer
        // content.
        bottomLayoutView = LayoutInflater.from(this).inflate(R.layout.include_nearby_bottom_layout, null);
        bottomLayoutView.setClickable(true);
        bottomDrawer.content.addView(bottomLayoutView);
        // Opens CommentActivity for the selected parking lot (type 1000) or gas station (type
        // 1001), passing the model as a Parcelable. It relies on selectedMarker being non-null and
        // tagged for the current mode's list. In violation mode the intent carries no extras.
        bottomLayoutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NearbyActivity.this, CommentActivity.class);
                if (currentMode == 0) {
                    intent.putExtra("extra_type", 1000);
                    intent.putExtra("extra_model", (Parcelable) parkingList.get((int) selectedMarker.getObject()));
                } else if (currentMode == 1) {
                    intent.putExtra("extra_type", 1001);
                    intent.putExtra("extra_model", (Parcelable) gasstationList.get((int) selectedMarker.getObject()));
                }
                startActivity(intent);
            }
        });

        // Both drawer handles contain refresh and locate views with the same ids. Each is looked
        // up within its own handle, and all four are routed to this class's onClick.
        bottomRefreshView = bottomHeaderView.findViewById(R.id.nearby_refresh);
        bottomRefreshView.setOnClickListener(this);
        bottomLocateView = bottomHeaderView.findViewById(R.id.nearby_location);
        bottomLocateView.setOnClickListener(this);

        //初始化违章底部面板
        violationDrawer = (SlidingDrawerLayout) findViewById(R.id.bottom_view2);
        View violationHeaderView = violationDrawer.handle;
        violationSummaryView = LayoutInflater.from(this).inflate(R.layout.include_violation_bottom_summary_view,null);
        violationDetailView = violationDrawer.content;
        detailButton = (Button) violationDetailView.findViewById(R.id.detail_btn);
        // Toggles the violation drawer between 1002 and 1003 with a matching label. Any other
        // state ignores the click.
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (violationDrawer.getState() == 1002) {
                    violationDrawer.setState(1003);
                    detailButton.setText("收起");
                } else if (violationDrawer.getState() == 1003) {
                    violationDrawer.setState(1002);
                    detailButton.setText("详情");
                }
            }
        });
        violationRefreshView = violationHeaderView.findViewById(R.id.nearby_refresh);
        violationRefreshView.setOnClickListener(this);
        violationLocateView = violationHeaderView.findViewById(R.id.nearby_location);
        violationLocateView.setOnClickListener(this);

        // Controllers fill the views they are given. The detail controller gets the violation
        // drawer's content and footer, and the bottom panel controller gets bottomDrawer.content.
        violationSummaryController = new ViolationSummaryController(this,violationSummaryView);
        violationDetailController = new ViolationDetailController(this,violationDrawer.content,violationDrawer.footer);
        bottomPanelController = new BottomPanelController(this,bottomDrawer.content);
    }

    private void initToolbar() {
        toolbar = (ClToolbar) findViewById(R.id.navigationBar);
        toolbar.setNavigationIcon(R.drawable.selector_generic_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.loadMenu(R.menu.around_menu);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each item logs the same analytics event, then sets the mode and highlight before
                // switchMode clears the map and waits for a fix. Returning false leaves the click
                // marked as not consumed.
                if (item.getItemId() == R.id.menu_parking) {
                    Analytics.onEvent(NearbyActivity.this, "023_near_switch");
                    updateMenuSelection(0);
                    switchMode(0);
                } else if (item.getItemId() == R.id.menu_gasstation) {
                    Analytics.onEvent(NearbyActivity.this, "023_near_switch");
                    updateMenuSelection(1);
                    switchMode(1);
                } else if (item.getItemId() == R.id.menu_violation) {
                    Analytics.onEvent(NearbyActivity.this, "023_near_switch");
                    updateMenuSelection(2);
                    switchMode(2);
                }
                return false;
            }
        });

        // Highlights the starting mode without calling switchMode. The initial load comes from the
        // first fix instead.
        updateMenuSelection(currentMode);
    }

    @Override
    public void onClick(View view) {
        // Refresh reloads right away around the camera centre rather than the device position, and
        // does not move the camera. For example, after the user pans across town it loads lots
        // around the panned view. In modes 0 and 1 the bottom drawer is collapsed first.
        if (view == bottomRefreshView || view == violationRefreshView) {
            currentLatLng = aMap.getCameraPosition().target;
            if(currentMode == 0 || currentMode == 1){
                bottomDrawer.setState(1001);
            }
            Logger.debug("onClick : " + currentMode);
            if(currentMode == 0){
                loadParking();
            } else if(currentMode == 1){
                loadGasstation();
            } else if(currentMode == 2){
                loadViolations();
                loadViolationIndex();
            }

        } else if (view == bottomLocateView || view == violationLocateView) {
            // Locate waits for the next fix, which then recenters on the device and reloads for
            // the current mode.
            if(currentMode == 0 || currentMode == 1){
                bottomDrawer.setState(1001);
            }
            showLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops the location client while the activity is in the background. A fix arriving later
        // would otherwise trigger loads and camera moves.
        deactivate();
        MobclickAgent.onPause(NearbyActivity.this);
        PageTracker.onPause(NearbyActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(NearbyActivity.this);
        PageTracker.onResume(NearbyActivity.this);
    }

    @Override
    public void finish() {
        // Saves the mode so the next launch without an "extr_menu_index" extra starts in the same
        // mode, as read in onCreate.
        BoolPrefs.setNearbyMenuIndex(this,currentMode);
        super.finish();
    }

    private void cancelRequests() {
        // Cancels every pending request of both handle kinds. Null handles are ones never started.
        if (parkingRequest != null) {
            parkingRequest.cancel(true);
        }
        if (gasstationRequest != null) {
            gasstationRequest.cancel(true);
        }
        if (nearbyRequest != null) {
            nearbyRequest.cancel();
        }
        if(detailRequest != null){
            detailRequest.cancel();
        }
        if(violationIndexRequest != null){
            violationIndexRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled before the map is destroyed so their callbacks do not redraw
        // markers on it. Exceptions during teardown are swallowed.
        cancelRequests();
        try {
            if (tipsView != null) tipsView.dismiss();
            if (mapView != null) {
                aMap.clear();
                mapView.onDestroy();
            }
        } catch (Exception e) {
        }
        // Nulling mapView makes onLocationChanged ignore any fix that arrives after destruction.
        mapView = null;
        super.onDestroy();
    }

    private int formatPercent(float f) {
        // Rounds half up to a whole number using the float's exact binary value. For example, 2.5f
        // gives 3, 33.4f gives 33 and 66.6f gives 67.
        BigDecimal bg = new BigDecimal(f);
        return bg.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }
}
