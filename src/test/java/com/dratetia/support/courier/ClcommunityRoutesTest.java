/*
 * Initialises the courier manager with the community module's name. Then, for each path under host
 * "community", it starts the route, reads back the activity the application recorded as started,
 * and compares its class name with the expected one.
 */
package com.dratetia.support.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each route of the community's courier module (ClcommunityCourierIndex) starts the screen that the program has for it. */
@RunWith(RobolectricTestRunner.class)
public class ClcommunityRoutesTest {

    @Test
    public void eachRouteStartsItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // init must run before any start call, because it loads the named module's routes into the
        // shared manager.
        CourierManager.getInstance().init(app, new String[]{"clcommunity"});
        // Each row is a route path followed by the full class name of the screen that route is
        // expected to open.
        String[][] routes = {
                {"mainArea", "com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity"},
                {"nickDialog", "com.dratetia.libraries.clcommunity.ui.send.ChangeNickDialog"},
                {"topicPreview", "com.dratetia.libraries.clcommunity.ui.detail.ForumPreviewActivity"},
                {"forumSingle", "com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity"},
                {"drafts", "cn.branonex.dratetia.ui.forum.ForumDraftActivity"},
                {"classify", "com.dratetia.libraries.clcommunity.ui.chelunhui.ForumClassifyActivity"},
        };
        for (String[] route : routes) {
            assertTrue(route[0], CourierManager.getInstance().start(app,
                    new CourierRequest.Builder().host("community").path(route[0]).build()));
            // getNextStartedActivity removes the intent it returns, so each pass reads the one its
            // own start call produced. The route path is the assertion message, so a failure names
            // the route.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(route[0], route[1], started.getComponent().getClassName());
        }
    }
}
