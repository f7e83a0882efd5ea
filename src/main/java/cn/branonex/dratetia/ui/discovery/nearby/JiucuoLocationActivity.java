/*
 * Lets the user correct the map position of a parking lot or gas station by dragging the map under
 * a marker. The intent's extra_type picks which of three models is read from extra_model. That
 * choice drives where the camera centres, which marker icon is drawn and which correction request
 * is sent. The marker follows the camera target each time a camera move finishes. The submit menu
 * item sends that target with correction type 2. A response with code 1 closes the screen; other
 * outcomes show a tip and keep it open. MapView lifecycle calls are forwarded from the matching
 * activity callbacks.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.discovery.BisNavigationHistoryModel;
import cn.branonex.dratetia.model.discovery.GasstationModel;
import cn.branonex.dratetia.model.discovery.ParkingModel;
import cn.branonex.stats.PageTracker;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import cn.branonex.dratetia.ui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.net.http.client.callback.JsonHttpCallback;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class JiucuoLocationActivity extends NoStatusBarActivity {
    // 1000: parking, 1001: gas station, 1002: navigation history entry
    private int extraType;
    /**
     * Only the model that matches extraType is assigned in onCreate; the other two stay null.
     */
    private ParkingModel parkingModel;
    private GasstationModel gasstationModel;
    private BisNavigationHistoryModel navigationHistoryModel;

    /**
     * Shows the loading, success, failure and error tips for both submit requests.
     */
    private LoadingTips tipsHelper;

    private AMap aMap;
    private MapView mapView;
    /**
     * Assigned in initMapMarkers and repositioned by the camera-change listener.
     */
    private Marker marker;

    private ClToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiucuo_location);
        // A missing extra_type falls back to 1000, the parking case.
        extraType = getIntent().getIntExtra("extra_type", 1000);
        if (extraType == 1000) {
            parkingModel = getIntent().getParcelableExtra("extra_model");
        } else if (extraType == 1001) {
            gasstationModel = getIntent().getParcelableExtra("extra_model");
        } else if (extraType == 1002) {
            navigationHistoryModel = getIntent().getParcelableExtra("extra_model");
        }
        tipsHelper = new LoadingTips(this);

        mapView = (MapView) findViewById(R.id.mapview);
        // The saved state goes to MapView.onCreate before getMap, as the AMap MapView lifecycle
        // expects.
        mapView.onCreate(savedInstanceState);
        // The map is fetched once here and its zoom buttons are turned off.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
        }

        initToolbar();
        initMapMarkers();
    }

    private void initToolbar() {
        toolbar = (ClToolbar) findViewById(R.id.navigationBar);
        toolbar.setTitle("拖动地图选择新位置");
        // The click listener below acts only on item id 1.
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "提交");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 1) {
                    // The camera target is the current map centre, which is where the marker was
                    // last moved, so that is the position submitted.
                    LatLng latLng = aMap.getCameraPosition().target;
                    if (extraType == 1000) {
                        submitParkingLocation(parkingModel.getId(), latLng.latitude, latLng.longitude);
                    } else if (extraType == 1001) {
                        submitGasstationLocation(gasstationModel.getId(), latLng.latitude, latLng.longitude);
                    } else if (extraType == 1002) {
                        // History entries carry their own kind. Type 1 is sent as a parking
                        // correction and type 2 as a gas station correction, both using
                        // getModel_id rather than getId. Other types send nothing.
                        if (navigationHistoryModel.getType() == 1) {
                            submitParkingLocation(navigationHistoryModel.getModel_id(), latLng.latitude, latLng.longitude);
                        } else if (navigationHistoryModel.getType() == 2) {
                            submitGasstationLocation(navigationHistoryModel.getModel_id(), latLng.latitude, latLng.longitude);
                        }
                    }

                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    private void submitParkingLocation(String id, double lat, double lng) {
        // Sends correction type 2 with a null price and the chosen coordinates.
        // JiucuoPriceActivity uses type 1 with a price and -1 coordinates.
        ForumApi.submitParkingCorrection(id, 2, null, lat, lng, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((JsonBaseResult) response);
            }

            public void handleResult(JsonBaseResult jsonResult) {
                // Code 1 shows the success tip and then finish() closes the screen. Any other code
                // keeps it open with a failure tip, so the user can drag again and resubmit.
                if (jsonResult.getCode() == 1) {
                    tipsHelper.showSuccess("提交成功");
                    JiucuoLocationActivity.this.finish();
                } else {
                    tipsHelper.showFailure("提交失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errString, Throwable t) {
                // Request failures show the generic error tip and leave the screen open.
                tipsHelper.showError();
            }

            @Override
            public void onStart() {
                // Shown as the request starts and replaced by whichever result tip follows.
                tipsHelper.showLoading("正在提交...");
            }
        });
    }

    private void submitGasstationLocation(String id, double lat, double lng) {
        // Same flow and result handling as submitParkingLocation, but through
        // submitGasstationCorrection.
        ForumApi.submitGasstationCorrection(id, 2, null, lat, lng, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((JsonBaseResult) response);
            }

            public void handleResult(JsonBaseResult jsonResult) {
                if (jsonResult.getCode() == 1) {
                    tipsHelper.showSuccess("提交成功");
                    JiucuoLocationActivity.this.finish();
                } else {
                    tipsHelper.showFailure("提交失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errString, Throwable t) {
                tipsHelper.showError();
            }

            @Override
            public void onStart() {
                tipsHelper.showLoading("正在提交...");
            }
        });
    }

    private void initMapMarkers() {
        // Zooms to level 16, then moves the centre to the model's position. The coordinates are
        // stored as strings and parsed with Double.parseDouble.
        CameraUpdate update = CameraUpdateFactory.zoomTo(16.0f);
        aMap.animateCamera(update);

        if (extraType == 1000) {
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .changeLatLng(new LatLng(Double.parseDouble(parkingModel.getLatitude()), Double.parseDouble(parkingModel
                            .getLongitude())));
            aMap.animateCamera(cameraUpdate);
        } else if (extraType == 1001) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(gasstationModel
                    .getLatitude()), Double.parseDouble(gasstationModel.getLongitude())));
            aMap.animateCamera(cameraUpdate);
        } else if (extraType == 1002) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(navigationHistoryModel
                    .getLatitude()), Double.parseDouble(navigationHistoryModel.getLongitude())));
            aMap.animateCamera(cameraUpdate);
        }

        // onCameraChange does nothing, so the marker jumps to the new centre only when a move
        // finishes, not while the user is dragging.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng latLng = cameraPosition.target;

                // keep the marker at the map centre the user dragged to
                marker.setPosition(latLng);

            }
        });

        // For parking, best equal to "1" takes priority over the fee type. After that, fee_type
        // "1" and "2" each pick an icon, and any other value gets the xianmian icon. Example: best
        // "0" with fee_type "2" gives nearby_parking_free_normal.
        if (extraType == 1000) {
            if ("1".equals(parkingModel.getBest())) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(parkingModel.getLatitude()), Double.parseDouble(parkingModel
                                .getLongitude())))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.nearby_parking_recomm_normal));
                marker = aMap.addMarker(markerOptions);
            } else if ("1".equals(parkingModel.getFee_type())) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(parkingModel.getLatitude()), Double.parseDouble(parkingModel
                                .getLongitude()))).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.nearby_parking_nofree_normal));
                marker = aMap.addMarker(markerOptions);
            } else if ("2".equals(parkingModel.getFee_type())) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(parkingModel.getLatitude()), Double.parseDouble(parkingModel
                                .getLongitude()))).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.nearby_parking_free_normal));
                marker = aMap.addMarker(markerOptions);
            } else {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(parkingModel.getLatitude()), Double.parseDouble(parkingModel
                                .getLongitude()))).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.nearby_parking_xianmian_normal));
                marker = aMap.addMarker(markerOptions);
            }
        } else if (extraType == 1001) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(gasstationModel.getLatitude()), Double.parseDouble(gasstationModel
                            .getLongitude()))).icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.nearby_gasstation_normal));
            marker = aMap.addMarker(markerOptions);
        } else if (extraType == 1002) {
            // History parking entries use the same priority, but any fee_type other than "1" gets
            // the free icon, and this chain has no xianmian branch.
            if (navigationHistoryModel.getType() == 1) {
                if ("1".equals(navigationHistoryModel.getBest())) {
                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(navigationHistoryModel
                            .getLatitude()), Double.parseDouble(navigationHistoryModel.getLongitude())))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_recomm_normal));
                    marker = aMap.addMarker(markerOptions);
                } else if ("1".equals(navigationHistoryModel.getFee_type())) {
                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(navigationHistoryModel
                            .getLatitude()), Double.parseDouble(navigationHistoryModel.getLongitude())))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_nofree_normal));
                    marker = aMap.addMarker(markerOptions);
                } else {
                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(navigationHistoryModel
                            .getLatitude()), Double.parseDouble(navigationHistoryModel.getLongitude())))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.nearby_parking_free_normal));
                    marker = aMap.addMarker(markerOptions);
                }
            } else if (navigationHistoryModel.getType() == 2) {
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(navigationHistoryModel
                        .getLatitude()), Double.parseDouble(navigationHistoryModel.getLongitude())))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.nearby_gasstation_normal));
                marker = aMap.addMarker(markerOptions);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Map overlays are cleared before the MapView is destroyed, and the mapView reference is
        // nulled afterwards.
        if (aMap != null) aMap.clear();

        if (mapView != null) mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView gets onResume here and onPause below; MobclickAgent and PageTracker are
        // notified in the same pairing.
        mapView.onResume();

        MobclickAgent.onResume(this);
        PageTracker.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

        MobclickAgent.onPause(this);
        PageTracker.onPause(this);
    }

}
