package cn.branonex.dratetia.ui.discovery.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.amap.api.maps2d.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The roaming map, started as its manifest entry lets the host start it: it opens the map zoomed
 * to the city level. Its roaming path table is empty in the first commit, so the roam button
 * starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CarManYouMapJobTest {

    @Test
    public void opensTheMapAtCityZoom() {
        Intent start = new Intent();
        start.setClassName("cn.branonex.dratetia", CarManYouMapActivity.class.getName());
        CarManYouMapActivity screen = Robolectric.buildActivity(CarManYouMapActivity.class, start).setup().get();
        MapView map = screen.findViewById(R.id.map);
        StandInRule.until(() -> map.getMap().getCameraPosition().zoom == 10f);
        assertEquals(10f, map.getMap().getCameraPosition().zoom, 0f);
    }

    @Test
    public void theRoamButtonWithNoPathKeepsTheMap() {
        Intent start = new Intent();
        start.setClassName("cn.branonex.dratetia", CarManYouMapActivity.class.getName());
        CarManYouMapActivity screen = Robolectric.buildActivity(CarManYouMapActivity.class, start).setup().get();

        UsableViews.tap(screen.findViewById(R.id.action_button));

        assertFalse(screen.isFinishing());
    }
}
