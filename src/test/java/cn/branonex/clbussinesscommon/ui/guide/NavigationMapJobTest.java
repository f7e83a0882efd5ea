/*
 * Opens the NavigationMap courier target from a plain activity with a Bundle of shop fields, then
 * builds ClNavigationMapActivity from the intent that this started. It checks that the title,
 * address and distance strings appear as given. It then registers a map app's package with
 * Robolectric's package manager, taps navigation, and expects an intent aimed at that package with
 * a route URI built from the shop's latitude, longitude and name.
 */
package cn.branonex.clbussinesscommon.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import cn.branonex.clbussinesscommon.R;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shop map as its courier route opens it: it shows the shop, and navigation hands the shop's
 * place to the map app that is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationMapJobTest {

    @Test
    public void theMapRouteShowsTheShopAndNavigationOpensTheInstalledMapApp() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // lat and lng are passed as strings, and they appear unchanged as dlat and dlon in the
        // route URI.
        Bundle shop = new Bundle();
        shop.putString("lat", "31.23");
        shop.putString("lng", "121.47");
        shop.putString("title", "快洗店");
        shop.putString("address", "南京东路1号");
        shop.putString("distance", "1.2km");
        assertTrue(CourierManager.getInstance().open(caller,
                new CourierRequest.Builder().target("NavigationMap").extras(shop).build()));
        Intent started = shadowOf(caller).getNextStartedActivity();
        ClNavigationMapActivity map = Robolectric.buildActivity(ClNavigationMapActivity.class, started).setup().get();
        assertEquals("快洗店", ((TextView) map.findViewById(R.id.clbc_map_name)).getText().toString());
        assertEquals("南京东路1号", ((TextView) map.findViewById(R.id.clbc_map_address)).getText().toString());
        assertEquals("1.2km", ((TextView) map.findViewById(R.id.clbc_map_distance)).getText().toString());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // The package is installed before the tap, and the navigation intent that follows is
        // checked for that same package name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        map.findViewById(R.id.clbc_map_navigation).performClick();
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        // dname is the shop title percent-encoded as UTF-8, while dev and t are both fixed at 0.
        assertEquals("amapuri://route/plan/?&dlat=31.23&dlon=121.47&dname=%E5%BF%AB%E6%B4%97%E5%BA%97&dev=0&t=0", navigation.getData().toString());
    }
}
