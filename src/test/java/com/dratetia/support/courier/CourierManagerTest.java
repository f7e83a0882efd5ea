/*
 * Exercises the courier manager through the routes setUp adds before every test: group "grp" with
 * a missing class first and a real screen second, plus a bare "grp:bare" key. The tests open
 * screens by host and path, by a group:tag target, by class name, from a service context and from
 * a clcourier URI. They also check that failing lookups start nothing, load module indexes by
 * name, and call a registered module server through a client proxy.
 */
package com.dratetia.support.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierModule;
import com.dratetia.support.courier.api.CourierService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourierManagerTest {

    /**
     * Activity class the routes below resolve to; the tests expect it to start, so the app's
     * manifest must declare it.
     */
    private static final String SCREEN = "cn.branonex.dratetia.ui.NoStatusBarActivity";

    private Application app;
    private CourierManager courier;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        courier = CourierManager.getInstance();
        // the first route of the group names a class the manifest lacks
        courier.addRoute(new CourierRoute("gone", "cn.branonex.dratetia.ui.NoSuchActivity", "grp"));
        courier.addRoute(new CourierRoute("screen", SCREEN, "grp"));
        // Its tag is the whole "grp:bare" string and its group is empty; the navigate call with
        // that target reaches it.
        courier.addRoute(new CourierRoute("grp:bare", SCREEN, ""));
    }

    /**
     * Pops the next intent the application recorded as started, or null when none is left, so each
     * call sees only what came after the previous one.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensByGroupAndTagByBareTagAndByClassName() {
        Bundle extras = new Bundle();
        extras.putString("extra_uid", "42");
        // Host plays the role of group and path the role of tag here; the bundle's values end up
        // as extras on the started intent, as the next assertions check.
        assertTrue(courier.start(app, new CourierRequest.Builder().host("grp").path("screen").extras(extras).build()));
        Intent intent = started();
        assertEquals(SCREEN, intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("extra_uid"));
        // opened from the application context, so in a new task
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A single target string reaches the route whose key is that whole string.
        assertTrue(courier.navigate(app, new CourierRequest.Builder().target("grp:bare").build()));
        assertEquals(SCREEN, started().getComponent().getClassName());

        // Only a class name is given, with no group or tag, and the screen still starts.
        assertTrue(courier.open(app, new CourierRequest.Builder().className(SCREEN).build()));
        assertEquals(SCREEN, started().getComponent().getClassName());
    }

    @Test
    public void openedFromAServiceTheScreenStartsInANewTask() {
        // A service built by Robolectric gives a context that is not an activity, which is the
        // case where the new-task flag is checked below.
        Context service = org.robolectric.Robolectric.buildService(
                com.dratetia.support.cltrack.service.FloatService.class).create().get();
        // module() names the group here, as host() did in the first test.
        assertTrue(courier.open(service, new CourierRequest.Builder().module("grp").path("screen").build()));
        Intent intent = started();
        assertEquals(SCREEN, intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void routeToClassTheManifestLacksOpensNothing() {
        assertFalse(courier.open(app, new CourierRequest.Builder().module("grp").path("gone").build()));
        // without a tag the group's first route is taken: the missing one
        assertFalse(courier.open(app, new CourierRequest.Builder().module("grp").build()));
        // an unknown tag or group finds no route
        assertFalse(courier.open(app, new CourierRequest.Builder().module("grp").path("none").build()));
        assertFalse(courier.open(app, new CourierRequest.Builder().module("nogroup").path("screen").build()));
        // Null shows that none of the four failing calls above started any activity.
        assertNull(started());
    }

    @Test
    public void clcourierUriNamesGroupClassAndExtras() {
        // The URI host names the group, its path the full class name, and each query pair becomes
        // a string extra: type arrives as the string "2", not a number.
        Uri uri = Uri.parse("clcourier://grp/" + SCREEN + "?news_url=u1&type=2");
        assertTrue(courier.handleScheme2(app, new CourierRequest.Builder().uri(uri).build()));
        Intent intent = started();
        assertEquals(SCREEN, intent.getComponent().getClassName());
        assertEquals("u1", intent.getStringExtra("news_url"));
        assertEquals("2", intent.getStringExtra("type"));
    }

    @Test
    public void initLoadsTheModulesIndexesByName() {
        // An unknown module name among real ones does not stop init; the login module from the
        // same array is still usable below.
        courier.init(app, new String[]{"clLogin", "clfeedback", "nosuchmodule"});
        // The config takes its package name from the application passed to init.
        assertEquals(app.getPackageName(), courier.getConfig().getPackageName());
        // ClLoginCourierIndex registered the login server, so its client exists
        assertTrue(courier.getClient(ClLoginCourierClient.class) != null);
        // its entry route opens the login screen
        assertTrue(courier.start(app, new CourierRequest.Builder().host("login").action("main").build()));
        assertEquals("cn.branonex.dratetia.ui.login.LoginMainActivity", started().getComponent().getClassName());
    }

    /** A module server as an index registers it. */
    public static class EchoServer implements CourierModule {
        /**
         * Lifecycle hooks are left empty: this server only needs to exist under a key for the
         * proxy test.
         */
        @Override
        public void onApplication(String processName) {
        }

        @Override
        public void onAppStart() {
        }

        @Override
        public void onAppExit() {
        }

        /**
         * Returning false means this module claims no URI.
         */
        @Override
        public boolean handleScheme(Context context, Uri uri) {
            return false;
        }

        /**
         * Not part of CourierModule; the client interface's echo call reaches it through the
         * proxy, as the test asserts.
         */
        public String echo(String text) {
            return "echo:" + text;
        }
    }

    /**
     * The injection key must equal the key the server is registered under, "echo" in the
     * registerModule call.
     */
    @CourierInject("echo")
    public interface EchoClient extends CourierService {
        String echo(String text);

        /**
         * EchoServer has no such method, which is the case the test uses to check the default
         * answer.
         */
        boolean missing();
    }

    /**
     * No module is ever registered under this key, so getClient returns null for it.
     */
    @CourierInject("unregistered")
    public interface UnregisteredClient extends CourierService {
    }

    @Test
    public void clientProxyCallsTheRegisteredServer() {
        // Registering comes before getClient, since the client for an unregistered key is null.
        courier.registerModule("echo", new EchoServer());
        EchoClient client = courier.getClient(EchoClient.class);
        assertEquals("echo:hi", client.echo("hi"));
        // a method the server lacks answers its type's default
        assertFalse(client.missing());
        assertNull(courier.getClient(UnregisteredClient.class));
    }
}
