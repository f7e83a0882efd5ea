package cn.branonex.dratetia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.c.a.a.RequestParams;
import com.dratetia.support.location.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.utils.prefs.PrefUtils;

/**
 * The screens' hold on locating (高德定位 through CoordinateConverter): one for the process, with
 * its listeners, whether it is locating now (state / status 2), and the last fix that
 * CoordinateConverter keeps in the location prefs.
 */
public class LocationHelper {

    /** Idle, or the last request ended. */
    public static final int STATE_IDLE = 0;
    /** A request is running. */
    public static final int STATE_LOCATING = 2;

    private static volatile LocationHelper instance;

    private final Context context;
    private final List<LocationListener> listeners = new ArrayList<>();
    private LocationListener listener;

    /** 2 while locating (the name the composer reads). */
    public int state = STATE_IDLE;
    /** The same as state, under the name the activity option reads. */
    public int status = STATE_IDLE;

    /**
     * Hears the end of a request. Each event is told under both of its names, so a listener
     * answers whichever it uses.
     */
    public interface LocationListener {
        default void onLocated(AMapLocation location) {
            onLocationChanged(location);
        }

        default void onLocationChanged(AMapLocation location) {
        }

        default void onLocateFailed() {
            onLocationFailed();
        }

        default void onLocationFailed() {
        }
    }

    private final CoordinateConverter.LocationListener result = new CoordinateConverter.LocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            setState(STATE_IDLE);
            for (LocationListener l : targets()) {
                l.onLocated(location);
            }
        }

        @Override
        public void onLocationFailed() {
            setState(STATE_IDLE);
            for (LocationListener l : targets()) {
                l.onLocateFailed();
            }
        }
    };

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CoordinateConverter.getInstance(this.context).addLocationListener(result);
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public void addListener(LocationListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(LocationListener l) {
        listeners.remove(l);
        if (listener == l) {
            listener = null;
        }
    }

    /** The one listener of the screen that asked last, beside those added. */
    public void setListener(LocationListener l) {
        listener = l;
    }

    private List<LocationListener> targets() {
        List<LocationListener> list = new ArrayList<>(listeners);
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
        return list;
    }

    private void setState(int value) {
        state = value;
        status = value;
    }

    /** Starts a request (once; the answer goes to the listeners). */
    public void start() {
        setState(STATE_LOCATING);
        CoordinateConverter.getInstance(context).startLocation();
    }

    public void startLocation() {
        start();
    }

    public void startLocating() {
        start();
    }

    /** Stops the running request; the screen's listener set with setListener is dropped. */
    public void stop() {
        CoordinateConverter.getInstance(context).stopLocation();
        setState(STATE_IDLE);
        listener = null;
    }

    /** A point of the server's (GPS) coordinates on AMap's map. */
    public static com.amap.api.maps2d.model.LatLng toMapLatLng(com.amap.api.maps2d.model.LatLng server) {
        com.amap.api.location.DPoint p = com.dratetia.support.location.CoordinateConverter.convert(
                cn.branonex.dratetia.app.CustomApplication.getAppContext(),
                new com.amap.api.location.DPoint(server.latitude, server.longitude));
        return new com.amap.api.maps2d.model.LatLng(p.getLatitude(), p.getLongitude());
    }

    /** A point of AMap's map in the server's (GPS) coordinates: the map shift taken back once. */
    public static com.amap.api.maps2d.model.LatLng toServerLatLng(com.amap.api.maps2d.model.LatLng map) {
        com.amap.api.maps2d.model.LatLng shifted = toMapLatLng(map);
        return new com.amap.api.maps2d.model.LatLng(2 * map.latitude - shifted.latitude,
                2 * map.longitude - shifted.longitude);
    }

    /** The city of the last fix, or null. */
    public String getCity() {
        return PrefUtils.getString(context, "pre_location_city", null);
    }

    /** The longitude of the last fix, as the push registration reports it. */
    public static String getLocation(Context context) {
        return PrefUtils.getString(context, "pre_location_lng", null);
    }

    /** Adds the last fix (lat, lng) to a request's parameters, when there is one. */
    public static void fillLocation(Context context, RequestParams params) {
        String lat = PrefUtils.getString(context, "pre_location_lat", null);
        String lng = PrefUtils.getString(context, "pre_location_lng", null);
        if (!TextUtils.isEmpty(lat)) {
            params.a("lat", lat);
        }
        if (!TextUtils.isEmpty(lng)) {
            params.a("lng", lng);
        }
    }
    /** Adds a picked place to a request's parameters under the poi_info names a group carries; none when null. */
    public static void addPoiParams(RequestParams params, com.amap.api.services.core.PoiItem poi) {
        if (poi == null) {
            return;
        }
        params.a("poi_uid", poi.getPoiId());
        params.a("poi_name", poi.getTitle());
        params.a("poi_city", poi.getCityName());
        if (poi.getLatLonPoint() != null) {
            params.a("poi_lat", String.valueOf(poi.getLatLonPoint().getLatitude()));
            params.a("poi_lng", String.valueOf(poi.getLatLonPoint().getLongitude()));
        }
    }
}
