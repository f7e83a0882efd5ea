/*
 * Tests the permission request flow of PermissionManager, and its single-permission form in
 * PermissionHelper. A Recorder turns each callback into one text entry naming the first permission
 * of a list, so a test can compare the whole sequence. Permissions already granted are answered
 * during request itself. Otherwise the test reads the request code the activity sent to the system
 * and feeds the system's answer back through onRequestPermissionsResult. A request from a plain
 * application context is cancelled.
 */
package com.dratetia.support.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.dratetia.support.permission.callback.PermissionCallback;
import com.dratetia.support.permission.model.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    private static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String PHONE = "android.permission.READ_PHONE_STATE";

    /** Writes down each event it hears. */
    static class Recorder implements PermissionCallback {
        /**
         * One entry per callback, in the order the callbacks arrive.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onGranted(List<Permission> permissions) {
            events.add("granted " + permissions.size());
        }

        @Override
        public void onPartialGranted(List<Permission> granted) {
            // Only the first permission's name is written, which is enough for the one- and
            // two-permission cases tested.
            events.add("partial " + granted.get(0).name);
        }

        @Override
        public void onDenied(List<Permission> denied) {
            events.add("denied " + denied.get(0).name);
        }

        @Override
        public void onNeverAskAgain(List<Permission> denied) {
            events.add("never " + denied.get(0).name);
        }

        @Override
        public void onPermanentlyDenied(Permission permission) {
            events.add("permanently " + permission.name);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    }

    @Test
    public void permissionsAlreadyGrantedAreAnsweredAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted on the shadow application before asking, so no system request is made and the
        // answer comes during request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION, PHONE);
        Recorder recorder = new Recorder();
        PermissionManager.request(activity, new String[]{LOCATION, PHONE}, recorder);
        // Both permissions come in one onGranted call, hence the count of 2.
        assertEquals(List.of("granted 2"), recorder.events);
    }

    @Test
    public void theSystemAnswerIsHandedOnAndAPartialDenialWithoutRationaleIsFinal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        PermissionManager.request(activity, new String[]{LOCATION, PHONE}, recorder);
        // The code the manager used when it asked the system; answers under another code add no
        // event, as the next call shows.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // An answer to a request made elsewhere is not ours.
        PermissionManager.onRequestPermissionsResult(activity, code + 1, new String[]{LOCATION}, new int[]{0});
        PermissionManager.onRequestPermissionsResult(activity, code, new String[]{LOCATION, PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // For a mixed answer the granted part comes first, then the denied one, then the same one
        // as never-ask-again, since the activity shows no rationale for it.
        assertEquals(List.of("partial " + LOCATION, "denied " + PHONE, "never " + PHONE), recorder.events);
    }

    @Test
    public void aSingleDeniedPermissionIsToldInTheSingleFormToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        PermissionHelper.request(activity, LOCATION, recorder);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // PermissionHelper's result method gets the code that PermissionHelper's request sent.
        PermissionHelper.onRequestPermissionsResult(activity, code, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // A single permission denied without rationale is told three ways, ending with the
        // one-permission permanently-denied callback.
        assertEquals(List.of("denied " + LOCATION, "never " + LOCATION, "permanently " + LOCATION), recorder.events);
    }

    @Test
    public void withoutAnActivityToAskFromTheRequestIsCancelled() {
        Recorder recorder = new Recorder();
        // The application context is not an activity, so no request can be shown and the callback
        // hears only cancel.
        PermissionManager.request(RuntimeEnvironment.getApplication(), LOCATION, recorder);
        assertEquals(List.of("cancel"), recorder.events);
    }
}
