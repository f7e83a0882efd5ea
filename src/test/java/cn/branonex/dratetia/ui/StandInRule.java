package cn.branonex.dratetia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.courier.CourierManager;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import account.sdk.data.user.store.AccountStore;
import backend.StandInServer;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

/**
 * The backend stand-in for the profile, message, settings and login tests: started on loopback
 * for each test, with helpers to write its answers and to run the main looper until the app's
 * calls come back.
 */
public class StandInRule extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    public StandInServer server;
    private boolean signedIn;
    private boolean withProfile;
    private String[] modules;

    /** Before each test, user 1001 ("driver") is signed in with a token, as a login leaves it. */
    public StandInRule signedIn() {
        signedIn = true;
        return this;
    }

    /** Before each test, the courier loads these modules of the app, as its start does. */
    public StandInRule withModules(String... modules) {
        this.modules = modules;
        return this;
    }

    /** As signedIn(), with the user's stored profile that the chat and profile screens read. */
    public StandInRule signedInWithProfile() {
        withProfile = true;
        return signedIn();
    }

    @Override
    protected void before() throws Throwable {
        // an interrupt left on the test thread by an earlier test would end every wait at once
        Thread.interrupted();
        folder.create();
        server = StandInServer.start(folder.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // These keep their first Application or subscribers in a static while each test has a new
        // one: a later view model would read the stored user of a dead app, and screens of earlier
        // tests, never destroyed, would still receive this test's broadcasts and events.
        forget(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        forget(LocalBroadcastManager.class, "mInstance");
        forget(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        Application app = RuntimeEnvironment.getApplication();
        if (signedIn) {
            AccountStore.saveAccount(app, "1001", "driver", "https://img/a.png", "13800000000");
            AccountStore.saveAccessToken(app, "token-1");
        }
        if (withProfile) {
            UserInfo me = new UserInfo();
            me.setUid("1001");
            me.setNick("driver");
            UserPrefs.saveUserInfo(app, me);
        }
        if (modules != null) {
            CourierManager.getInstance().init(app, modules);
        }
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

    /** Runs the main looper for a second: long enough for a request that was sent to reach the stand-in. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** Runs the main looper until a request whose path ends with pathSuffix arrived. */
    public StandInServer.RecordedRequest await(String pathSuffix) {
        until(() -> server.lastRequest(pathSuffix) != null);
        return server.lastRequest(pathSuffix);
    }

    /** The rows of a list, under the header and footer views it may have. */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row at position of a recycler list, made and bound as the list would. */
    public static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
