package cn.branonex.dratetia.ui.p7;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.support.cldata.CLData;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * The backend stand-in for the profile, message, settings and login tests: started on loopback
 * for each test, with helpers to write its answers and to run the main looper until the app's
 * calls come back.
 */
public class StandInRule extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        // an interrupt left on the test thread by an earlier test would end every wait at once
        Thread.interrupted();
        folder.create();
        server = StandInServer.start(folder.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // Both keep their first Application in a static while each test has a new one: a later view
        // model would read the stored user of a dead app, and screens of earlier tests, never
        // destroyed, would still receive this test's local broadcasts.
        forget(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        forget(LocalBroadcastManager.class, "mInstance");
    }

    private static void forget(Class<?> owner, String singleton) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Override
    protected void after() {
        server.close();
        folder.delete();
    }

    public void put(String host, String path, String json) {
        try {
            server.put(host, path, json);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a request whose path ends with pathSuffix arrived. */
    public StandInServer.RecordedRequest await(String pathSuffix) {
        until(() -> server.lastRequest(pathSuffix) != null);
        return server.lastRequest(pathSuffix);
    }
}
