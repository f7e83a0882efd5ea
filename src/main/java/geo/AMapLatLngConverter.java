package geo;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;

/**
 * A location fix as a point of the 2D map.
 */
public final class AMapLatLngConverter {

    private AMapLatLngConverter() {
    }

    /** The fix's point, or null for no fix. */
    public static LatLng toLatLng(AMapLocation location) {
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }
}
