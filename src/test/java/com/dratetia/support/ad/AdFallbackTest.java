package com.dratetia.support.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.view.DisplaySingleAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdFallbackTest {

    @Test
    public void slotWithNoAdItCanShowHidesItself() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DisplaySingleAdView slot = new DisplaySingleAdView(activity);
        activity.setContentView(slot);
        slot.bindLifecycle(activity);

        // no ad yet: the slot takes no room
        slot.onResume();
        assertEquals(View.GONE, slot.getVisibility());

        // an ad that no provider of the slot can show is dropped the same way
        CLAdData ad = new CLAdData();
        ad.setId("1");
        slot.setAd(ad);
        assertNull(slot.getCurrentAd());
        assertEquals(View.GONE, slot.getVisibility());
    }
}
