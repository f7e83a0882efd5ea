/*
 * Checks that CommunityCourier's request methods start the community entry activity. It also
 * checks that the entry, built with that request, finishes itself and starts the named screen with
 * the ids carried over as extras. The courier is initialised with the clchelun module first, and
 * each request is read back from the caller's started activities in the order it was sent.
 */
package com.dratetia.support.clchelun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.support.courier.CourierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.courier.CommunityCourier;

/** CommunityCourier's requests reach the community's entry, which opens the screen they name. */
@RunWith(RobolectricTestRunner.class)
public class CommunityEntryJobTest {

    /**
     * Builds the entry with the request and asserts it finished after forwarding. It returns the
     * intent the entry started so callers can check its target and extras.
     */
    private Intent opened(Intent request) {
        ClDratetiaCommunityActivity entry = Robolectric.buildActivity(ClDratetiaCommunityActivity.class, request).setup().get();
        assertTrue(entry.isFinishing());
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void aTopicAndAForumOpenThroughTheCommunityRoute() {
        // Registers the clchelun module with the application before any courier request is made.
        CourierManager.getInstance().init(RuntimeEnvironment.getApplication(), new String[]{"clchelun"});
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        CommunityCourier.openSingleForumQuote(caller, "t1", "p9");
        Intent request = shadowOf(caller).getNextStartedActivity();
        assertEquals(ClDratetiaCommunityActivity.class.getName(), request.getComponent().getClassName());
        Intent topic = opened(request);
        assertEquals(ForumSingleActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t1", topic.getStringExtra("tid"));
        assertEquals("p9", topic.getStringExtra("pid"));

        CommunityCourier.openMainArea(caller, "f3");
        Intent forum = opened(shadowOf(caller).getNextStartedActivity());
        assertEquals(ForumMainAreaActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("f3", forum.getStringExtra("tag_forum_model_main"));
    }
}
