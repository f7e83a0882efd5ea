/*
 * Shows the device position on a map with a fixed zoom and all gestures and controls turned off,
 * and serves as the map's own location source. activate() starts a location client that reports
 * every 1000 ms into onLocationChanged. Each callback first blocks on lock until locationReady is
 * set. The first accepted fix comes from the most accurate entry in locationHistory. After that,
 * while record is true, each fix that passes filterLocation is appended to latLngList and the
 * route polyline is redrawn. latLngList, lastLatLng and record are carried across view recreation
 * by MapSavedState, and release() wakes any blocked callback before the map is torn down.
 */
package cn.branonex.dratetia.ui.discovery.ontheroad.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import geo.AMapLatLngConverter;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.ontheroad.ClLatLng;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnTheRoadMapView extends MapView implements AMapLocationListener,
        LocationSource {
	private LocationSource.OnLocationChangedListener locationChangedListener;
	private AMapLocationClient locationClient;
    private LatLng lastLatLng;
    private long lastLocateTime;
    private boolean record;
    private float speed;
    private Polyline routePolyline;
    /**
     * Route points in the order they were accepted. getDistance and the polyline both read this
     * list, and getLatLngList hands out this same list rather than a copy.
     */
    private ArrayList<ClLatLng> latLngList = new ArrayList<>();
    private AMapLocationListener externalLocationListener;
    long startTime;
    boolean locationReady;
    boolean destroyed;
    /**
     * Fixes gathered before a start point exists. selectBestLocation sorts this list in place.
     */
    List<AMapLocation> locationHistory = new ArrayList<>();
    /**
     * Low-accuracy fixes held back by filterLocation. It is resolved once it reaches three
     * entries, or cleared by any accurate fix.
     */
    private List<AMapLocation> pendingLocations = new ArrayList<>();
    /**
     * Guards locationReady. onLocationChanged waits on this object, and release() calls notifyAll
     * on it.
     */
    final Object lock = new Object();

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public OnTheRoadMapView(Context context) {
        super(context);
        initMap();
    }

    public OnTheRoadMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMap();
    }

    public OnTheRoadMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMap();
    }

    public OnTheRoadMapView(Context context, AMapOptions options) {
        super(context, options);
        initMap();
    }

    /**
     * Registers this view as the location source, so the map calls activate() and deactivate(). It
     * also fixes the zoom at 16 with zoom gestures off, so the camera only ever pans to new
     * points.
     */
    public void initMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.cl_map_car));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(1);
        getMap().setMyLocationStyle(myLocationStyle);
        getMap().setLocationSource(this);
        getMap().getUiSettings().setMyLocationButtonEnabled(false);
        getMap().getUiSettings().setScaleControlsEnabled(false);
        getMap().getUiSettings().setAllGesturesEnabled(false);
        getMap().getUiSettings().setZoomControlsEnabled(false);
        getMap().getUiSettings().setZoomGesturesEnabled(false);

        getMap().setMyLocationEnabled(true);
        getMap().moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    /**
     * Appends the point, then removes the old polyline and builds a new one from the whole list.
     * Every accepted point therefore redraws the full route before the camera centres on it.
     */
    private void setUpMap(LatLng location) {
        latLngList.add(new ClLatLng(location));
        if (routePolyline != null) {
            routePolyline.remove();
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(ClLatLng.parseLatLngList(latLngList));
        polylineOptions.color(Color.parseColor("#3ec856"));
        polylineOptions.geodesic(true);
        routePolyline = getMap().addPolyline(polylineOptions);
        getMap().moveCamera(CameraUpdateFactory.changeLatLng(location));
    }

    /**
     * If no point has been accepted yet, seeds the list with the best fix collected so far, so a
     * caller gets one point whenever any fix has arrived. The list stays empty if no fix has
     * arrived.
     */
    public ArrayList<ClLatLng> getLatLngList() {
        if (latLngList.isEmpty()) {
            AMapLocation location = selectBestLocation(locationHistory);
            if (location != null) {
                latLngList.add(new ClLatLng(AMapLatLngConverter.toLatLng(location)));
            }
        }
        return latLngList;
    }

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.externalLocationListener = listener;
    }

    public void clearLocationListener() {
        this.externalLocationListener = null;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    /**
     * Adds up the straight-line distances between consecutive points. An empty or single-point
     * list gives 0. For points A, B, C that are 60 and 80 apart, the result is 140.
     */
    public float getDistance() {
        float distance = 0;
        for (int i = 0; i < latLngList.size() - 1; i++) {
            distance += AMapUtils.calculateLineDistance(latLngList.get(i).getLatLng(), latLngList.get(i + 1)
                    .getLatLng());
        }
        return distance;
    }

    public float getM_speed() {
        return speed;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        MapSavedState mapSavedState = new MapSavedState(superState);
        mapSavedState.latLngList = latLngList;
        mapSavedState.lastLatLng = lastLatLng;
        mapSavedState.record = record;
        return mapSavedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to be the MapSavedState built in onSaveInstanceState.
        MapSavedState mapSavedState = (MapSavedState) state;
        latLngList = mapSavedState.latLngList;
        lastLatLng = mapSavedState.lastLatLng;
        record = mapSavedState.record;
        super.onRestoreInstanceState(mapSavedState.getSuperState());
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Fixes are processed only after the map has called activate(), and only when the fix is
        // non-null. A non-zero error code is only logged.
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                synchronized (lock) {
                    try {
                        // Blocks the location callback until locationReady is true, or until
                        // release() wakes it after setting destroyed. locationReady may therefore
                        // still be false after the wait.
                        if (!locationReady) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // With no start point yet, the fix is only stored. Once ready, the best stored fix
                // becomes lastLatLng and the first route point, and the timer for the speed
                // fallback starts.
                if (lastLatLng == null) {
                    locationHistory.add(aMapLocation);
                    if (locationReady) {
                        AMapLocation location = selectBestLocation(locationHistory);
                        lastLatLng = AMapLatLngConverter.toLatLng(location);
                        latLngList.add(new ClLatLng(lastLatLng));
                        lastLocateTime = System.currentTimeMillis();
                        locationChangedListener.onLocationChanged(location);
                    } else {
                        locationChangedListener.onLocationChanged(aMapLocation);
                    }
                } else {
                    LatLng latLng = AMapLatLngConverter.toLatLng(aMapLocation);
                    // Speed is updated from the raw fix on every callback, even when the point is
                    // not recorded.
                    speed = calculateSpeed(latLng, aMapLocation);
                    // Identical positions are skipped. Points are added only while recording, and
                    // only after they pass filterLocation. A rejected fix leaves lastLatLng and
                    // lastLocateTime unchanged.
                    if (!latLng.equals(lastLatLng) && isRecord()) {
                        latLng = filterLocation(aMapLocation);
                        if (latLng != null) {
                            speed = calculateSpeed(latLng, aMapLocation);
                            lastLocateTime = System.currentTimeMillis();
                            setUpMap(latLng);
                            lastLatLng = latLng;
                        }
                    }
                    // The raw fix always goes to the map's listener, so the car icon moves even
                    // when the route does not grow.
                    locationChangedListener.onLocationChanged(aMapLocation);
                }
                if (externalLocationListener != null) {
                    externalLocationListener.onLocationChanged(aMapLocation);
                }
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Returns null for an empty list. Otherwise it returns the first element after sorting with
     * LocationAccuracyComparator, and the caller's list is reordered.
     */
    private AMapLocation selectBestLocation(List<AMapLocation> locationHistory) {
        if(locationHistory.isEmpty()){
            return null;
        }
        Collections.sort(locationHistory, new LocationAccuracyComparator(this));
        return locationHistory.get(0);
    }

    private LatLng filterLocation(AMapLocation aMapLocation) {
        LatLng newLatLng = AMapLatLngConverter.toLatLng(aMapLocation);
        // A fix with accuracy above 70 is buffered. For example, three such fixes in a row give
        // null, null, then the best of the three, and the buffer is emptied.
        if (aMapLocation.getAccuracy() > 70) {
            pendingLocations.add(aMapLocation);
            if (pendingLocations.size() < 3) {
                return null;
            }
            newLatLng = AMapLatLngConverter.toLatLng(selectBestLocation(pendingLocations));
            pendingLocations.clear();
        } else {
            pendingLocations.clear();
        }
        // The candidate is then rejected if it is under 50 from the last accepted point, or if the
        // computed speed exceeds 84. A GPS fix is also rejected when it reports a speed of exactly
        // 0.
        if (AMapUtils.calculateLineDistance(lastLatLng, newLatLng) < 50) {
            return null;
        }
        if (calculateSpeed(newLatLng, aMapLocation) > 84) {
            return null;
        }
        if (aMapLocation.getProvider().equalsIgnoreCase("gps") && aMapLocation.getSpeed() == 0) {
            return null;
        }
        return newLatLng;
    }

    /**
     * Uses the speed reported by the fix when positive. Otherwise it divides the distance to
     * lastLatLng by the seconds since the last accepted point. lastLatLng must already be
     * set.
     */
    private float calculateSpeed(LatLng newLatLng, AMapLocation aMapLocation) {
        float speed;
        float distance = AMapUtils.calculateLineDistance(lastLatLng, newLatLng);
        if (aMapLocation.getSpeed() > 0) {
            speed = aMapLocation.getSpeed();
        } else {
            // The elapsed time is in milliseconds, hence the factor of 1000. For example, 30
            // covered in 2000 ms gives 30 × 1000 / 2000 = 15.
            speed = distance * 1000 / (System.currentTimeMillis() - lastLocateTime);
        }
        return speed;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        // Only the first activation builds and starts a client and a MapRefreshThread. Later calls
        // just swap the listener until deactivate() clears the client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext());
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy).setNeedAddress(false);
            locationClient.setLocationListener(this);
            //设置定位参数
            locationClient.setLocationOption(locationClientOption);
            locationClientOption.setOnceLocation(false);
            locationClientOption.setInterval(1000);//1秒
            locationClient.startLocation();
            startTime = System.currentTimeMillis();
            new MapRefreshThread(this).start();
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        // Clearing locationClient lets the next activate() build a fresh client and refresh
        // thread.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Sets destroyed before notifying, so a woken callback can see it. The finally block makes
     * sure the map and client are destroyed even if notifying throws.
     */
    public void release() {
        this.destroyed = true;
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } finally {
            onDestroy();
            if (locationClient != null) {
                locationClient.onDestroy();
            }
        }
    }

    /**
     * Parcels the route, the last accepted point and the recording flag.
     */
    static class MapSavedState extends BaseSavedState {

        public static final Creator<MapSavedState> CREATOR = new MapSavedStateCreator();

        private ArrayList<ClLatLng> latLngList = new ArrayList<ClLatLng>();
        private LatLng lastLatLng;
        private boolean record;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Reads the fields in the same order writeToParcel writes them: super state, the point
         * list, lastLatLng, then record as one byte.
         */
        protected MapSavedState(Parcel in) {
            super(in);
            latLngList = in.createTypedArrayList(ClLatLng.CREATOR);
            lastLatLng = in.readParcelable(LatLng.class.getClassLoader());
            record = in.readByte() != 0;
        }

        /**
         * Constructor called from {@link View#onSaveInstanceState()}
         */
        private MapSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            super.writeToParcel(dest, flag);
            dest.writeTypedList(latLngList);
            dest.writeParcelable(lastLatLng, 0);
            dest.writeByte(record ? (byte) 1 : (byte) 0);
        }
    }
}
