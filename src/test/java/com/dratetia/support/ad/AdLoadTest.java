package com.dratetia.support.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdBaseViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

/** An ad slot loading its ads from the ad server (the stand-in backend). */
@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {

    /** A slot as the app's ad views are: it loads its ids and counts the ads it gets. */
    public static class Slot extends AdBaseViewGroup {
        final List<Integer> changes = new ArrayList<>();

        public Slot(Context context) {
            super(context);
        }

        @Override
        protected void onAdsChanged() {
            changes.add(getAds().size());
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Slot load(String id) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Slot slot = new Slot(activity);
        activity.setContentView(slot);
        slot.bindLifecycle(activity);
        slot.setIds(new String[]{id});
        long end = System.currentTimeMillis() + 5000;
        while (slot.changes.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        slot.onVisible();
        return slot;
    }

    @Test
    public void slotWithoutAdOnTheServerFallsBackToHidden() throws Exception {
        server.put("msg.adserver.example", "/msg/supplier/msgs", "{\"ret\":0,\"data\":{}}");

        Slot slot = load("101");

        assertEquals("101", server.lastRequest("/msg/supplier/msgs").queryParameter("zoneIds"));
        assertEquals(List.of(0), slot.changes);
        assertNull(slot.getCurrentAd());
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void slotShowsTheAdTheServerHasForIt() throws Exception {
        server.put("msg.adserver.example", "/msg/supplier/msgs",
                "{\"ret\":0,\"data\":{\"102\":[{\"id\":\"a1\",\"name\":\"Spring tyres\",\"imageUrl\":\"https://img.adserver.example/a1.jpg\"}]}}");

        Slot slot = load("102");

        AdData ad = slot.getCurrentAd();
        assertEquals("a1", ad.getId());
        assertEquals("Spring tyres", ad.getName());
        assertEquals(List.of(1), slot.changes);
    }
}
