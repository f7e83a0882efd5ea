/*
 * Drives UpdateManager.checkUpdate against a LoopbackHttp server whose answer offers a version
 * code relative to the installed one, and records which UpdateCallback methods fire. The check URL
 * is passed through the dratetia.update.url system property. tearDown clears that property and
 * closes the server so later tests do not see them.
 */
package com.dratetia.support.clupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dratetia.support.testing.LoopbackHttp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {

    private LoopbackHttp http;

    @After
    public void tearDown() {
        System.clearProperty("dratetia.update.url");
        if (http != null) {
            http.close();
        }
    }

    private List<String> check(int serverVersionCode) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Offering the installed code plus the argument keeps the case independent of the build's
        // version code: 1 means a newer version, 0 the same one.
        int installed = UpdateChecker.installedVersionCode(activity);
        http = new LoopbackHttp().answer("/app/checkUpdate", 200,
                "{\"code\":1,\"data\":{\"versionCode\":" + (installed + serverVersionCode)
                        + ",\"versionName\":\"9.9\",\"downloadUrl\":\"http://localhost/app.apk\",\"interval\":\"86400\"}}");
        System.setProperty("dratetia.update.url", http.url("/app/checkUpdate"));
        final List<String> events = new ArrayList<>();
        UpdateManager.checkUpdate(activity, "channel=test", new UpdateCallback() {
            @Override
            public void onUpdateAvailable(UpdateInfo info) {
                events.add("available " + info.versionName + " " + info.interval);
            }

            @Override
            public void onPromptUpdate(Context context, UpdateInfo info) {
                events.add("prompt");
            }

            @Override
            public void onUpdateUnavailable(UpdateInfo info) {
                events.add("unavailable");
            }

            @Override
            public void onFailure(Throwable error) {
                events.add("failure");
            }
        });
        // Returns once at least one event is recorded. The newer-version case expects both the
        // available and prompt events to be present at that point.
        LoopbackHttp.idleUntil(() -> !events.isEmpty());
        return events;
    }

    @Test
    public void aNewerVersionIsToldAndPrompted() throws Exception {
        // available is recorded before prompt, with versionName and interval read from the answer.
        assertEquals(List.of("available 9.9 86400", "prompt"), check(1));
    }

    @Test
    public void theInstalledVersionIsNoUpdate() throws Exception {
        assertEquals(List.of("unavailable"), check(0));
    }
}
