/*
 * Loads a SingleAdView slot from ad responses served by StandInServer and checks the listener
 * events, the provider binding and the slot's visibility, once for an empty zone and once for a
 * filled zone. AnyAdProvider accepts every ad and records the name of each one it binds. load
 * builds a host activity and wires in the provider plus a listener that appends to events. It then
 * sets the zone id, starts loading, and pumps the main looper until an event arrives or five
 * seconds pass.
 */
package com.dratetia.support.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.ad.view.AdViewContainer;
import com.dratetia.support.ad.view.SingleAdView;
import com.dratetia.support.ad.view.provider.AdProvider;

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

/** A single-ad slot loading its ad from the ad server (the stand-in backend). */
@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {

    /** Shows every ad: what a row's own provider does. */
    static class AnyAdProvider extends AdProvider {
        /**
         * Holds the names passed to bindView, in order; the filled-zone test expects exactly one.
         */
        final List<String> bound = new ArrayList<>();

        @Override
        public int getLayoutId() {
            // bindView only records the name, so this layout is what the slot is given to inflate.
            return cn.branonex.dratetia.R.layout.clad_pangolin_container;
        }

        @Override
        public boolean matches(AdData data) {
            // Because every AdData is accepted, which ad is shown depends only on the server
            // response.
            return true;
        }

        @Override
        public void bindView(AdViewContainer container, AdData data) {
            bound.add(data.getName());
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    /**
     * JUnit makes a new test instance for each test, so events and provider start empty every
     * time.
     */
    private final List<String> events = new ArrayList<>();
    private final AnyAdProvider provider = new AnyAdProvider();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private SingleAdView load(String id) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SingleAdView slot = new SingleAdView(activity);
        activity.setContentView(slot);
        // The provider and the listener are set before loadAd, so both are in place when the
        // answer arrives.
        slot.addProvider(provider);
        slot.setStateListener(new AdStateListener() {
            @Override
            public void onAdLoaded(AdData ad) {
                events.add("loaded " + ad.getId());
            }

            @Override
            public void onAdEmpty() {
                events.add("empty");
            }
        });
        // The zone id is sent as zoneIds and keys the data object in the response.
        slot.setIds(id);
        slot.loadAd(activity);
        long end = System.currentTimeMillis() + 5000;
        // The wait stops at the first event, so any later event is not waited for.
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return slot;
    }

    @Test
    public void slotWithoutAdOnTheServerFallsBackToHidden() throws Exception {
        // ret 0 with an empty data object means zone 101 has no ads.
        server.put("msg.adserver.example", "/msg/supplier/msgs", "{\"ret\":0,\"data\":{}}");

        SingleAdView slot = load("101");

        assertEquals("101", server.lastRequest("/msg/supplier/msgs").queryParameter("zoneIds"));
        assertEquals(List.of("empty"), events);
        // An empty zone leaves no current ad, and the test expects the slot to be GONE.
        assertNull(slot.getCurrentAd());
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void slotShowsTheAdTheServerHasForIt() throws Exception {
        // Zone 102 has one ad, a1. Its name should go to bindView and its id to onAdLoaded.
        server.put("msg.adserver.example", "/msg/supplier/msgs",
                "{\"ret\":0,\"data\":{\"102\":[{\"id\":\"a1\",\"name\":\"Spring tyres\",\"imageUrl\":\"https://img.adserver.example/a1.jpg\"}]}}");

        SingleAdView slot = load("102");

        assertEquals(List.of("loaded a1"), events);
        assertEquals(List.of("Spring tyres"), provider.bound);
        assertEquals(View.VISIBLE, slot.getVisibility());
    }
}
