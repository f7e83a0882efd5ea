/*
 * Calls the app's Analytics helpers and reads back what b recorded. Two calls with a context are
 * counted, a label is stored as a value of 1.0, and a call with a null context leaves nothing.
 */
package cn.branonex.dratetia.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import f.a.a.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsReachTheAnalyticsSdkWithTheirLabelCounted() {
        Context context = RuntimeEnvironment.getApplication();
        // Empties b's list so only this test's calls are counted.
        b.clear();
        Analytics.onEvent(context, "023_near_switch");
        Analytics.trackEvent(context, "250_group_create_click", "1");
        // A null context: this event is not recorded, so the total stays at 2.
        Analytics.onEvent(null, "dropped", "x");

        List<b.Event> events = b.events();
        assertEquals(2, events.size());
        assertEquals("023_near_switch", events.get(0).id);
        assertEquals(Collections.emptyMap(), events.get(0).values);
        assertEquals("250_group_create_click", events.get(1).id);
        // The label "1" is recorded as a map from "1" to 1.0.
        assertEquals(Collections.singletonMap("1", 1.0), events.get(1).values);
    }
}
