/*
 * Drives the location singleton by calling onLocationResult with hand-made results. It checks what
 * both listener kinds hear, the stored city data and the distance helpers. Before each test the
 * converter's private static instance is cleared by reflection, so getInstance builds it on this
 * test's application. listen adds one converter listener and one LocationUtils listener, both
 * writing into events, so the order of the two can be checked.
 */
package com.dratetia.support.location;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoordinateConverterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /** The converter is the app's one instance; a screen of an earlier test may have made it on that test's app. */
    @Before
    public void freshConverter() throws Exception {
        // Reflection is needed because the field is private; a null target works in set because
        // the field is static.
        java.lang.reflect.Field instance = CoordinateConverter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** One listener answering under the first names, one under the second. */
    private void listen(CoordinateConverter converter) {
        converter.setLocationListener(new CoordinateConverter.LocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                events.add("changed " + location.getCity());
            }

            @Override
            public void onLocationFailed() {
                events.add("failed");
            }
        });
        // Registered on the LocationUtils instance of the same application, which the converter's
        // results reach too.
        LocationUtils.getInstance(app).addLocationListener(new LocationUtils.LocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                events.add("success " + location.getCityCode());
            }

            @Override
            public void onLocationFailure() {
                events.add("failure");
            }
        });
    }

    @Test
    public void aFixIsKeptAndToldAndDistancesAreMeasuredFromIt() {
        CoordinateConverter converter = CoordinateConverter.getInstance(app);
        listen(converter);
        AMapLocation fix = new AMapLocation("lbs");
        // Error code 0 is taken as a good fix; the error case below uses a non-zero code.
        fix.setErrorCode(0);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setCity("北京市");
        fix.setCityCode("010");
        converter.onLocationResult(fix);

        // Only the last two entries are compared, in order: the LocationUtils listener is told
        // before the converter's own.
        assertEquals(List.of("success 010", "changed 北京市"), events.subList(events.size() - 2, events.size()));
        assertEquals(CoordinateConverter.STATUS_SUCCESS, converter.getStatus());
        assertEquals("北京市", LocationUtils.getCity(app));
        assertEquals("010", LocationUtils.getCityCode(app));
        // The fix time is stored as well; any positive value passes.
        assertTrue(LocationUtils.getLocationTime(app) > 0);
        // Distance to the fix's own point must be about zero, within half a metre.
        assertEquals(0.0, converter.distanceTo(new DPoint(39.9, 116.4)), 0.5);
        // One degree of latitude is about 111 km.
        assertEquals(111_000, LocationUtils.getInstance(app).distanceTo("40.9", "116.4"), 1_500);
        // An empty coordinate string gives -1 instead of a distance.
        assertEquals(-1, LocationUtils.getInstance(app).distanceTo("", "116.4"), 0);

        AMapLocation error = new AMapLocation("lbs");
        error.setErrorCode(12);
        converter.onLocationResult(error);
        assertEquals(List.of("failure", "failed"), events.subList(events.size() - 2, events.size()));
        assertEquals(CoordinateConverter.STATUS_FAILED, converter.getStatus());
        // A failed result leaves the last good city in place.
        assertEquals("北京市", LocationUtils.getCity(app));
    }
}
