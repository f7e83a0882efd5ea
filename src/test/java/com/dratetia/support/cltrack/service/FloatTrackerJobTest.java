/*
 * Exercises FloatTracker and its FloatService with the overlay permission controlled through
 * ShadowSettings. With overlays refused, the service's start command opens PermissionActivity,
 * which asks for the system overlay setting for a result. A granted result starts the service
 * again and finishes the activity. A second test checks that destroying a page that was created
 * but never resumed does not stop the service.
 */
package com.dratetia.support.cltrack.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/**
 * The tracking tool's floating button: without the overlay permission its service sends the user
 * to the system's overlay setting, and starts again once it is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTrackerJobTest {

    @Test
    public void withoutTheOverlayPermissionTheButtonAsksForItAndStartsOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission state is set before start so that the service's start command sees it
        // refused.
        ShadowSettings.setCanDrawOverlays(false);
        FloatTracker.getInstance().start(app);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatService.class.getName(), service.getComponent().getClassName());
        // The service is created and started by hand, since Robolectric records started services
        // without running them.
        Robolectric.buildService(FloatService.class, service).create().startCommand(0, 1);

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.IntentForResult settings = shadowOf(permission).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(permission).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }

    @Test
    public void aPageClosedBeforeAnyPageResumedLeavesTheButtonUp() {
        Application app = RuntimeEnvironment.getApplication();
        FloatTracker.getInstance().start(app);
        // closing the tracked page takes the button down; then it is put up again
        Robolectric.buildActivity(Activity.class).setup().destroy();
        // Drains the stop caused by destroying a resumed page, so the later assert sees only what
        // the second page causes.
        shadowOf(app).getNextStoppedService();
        FloatTracker.getInstance().start(app);
        // create() without setup() never resumes this page. Destroying it must leave the restarted
        // button up, so no stop is recorded.
        Robolectric.buildActivity(Activity.class).create().destroy();
        assertNull(shadowOf(app).getNextStoppedService());
        // Stops the tracker so that its state is not carried into other tests.
        FloatTracker.getInstance().stop(app);
    }
}
