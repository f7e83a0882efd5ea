package cn.branonex.dratetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import account.sdk.data.user.store.AccountStore;
import backend.StandInServer;
import cn.branonex.dratetia.ui.message.ReplyMeActivity;
import com.dratetia.support.push.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import cn.branonex.analytics.model.RequestStatModel;
import cn.branonex.dratetia.api.DratetiaApi;
import stats.net.report.RequestStatReporter;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.ClcommunityCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application starts the holders, the courier modules and push, as on a device. */
@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void manifestApplicationSetsUpHoldersAndCourier() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class is CustomApplication or a subclass of it.
        assertTrue(app instanceof CustomApplication);
        // Both holders return the same application instance.
        assertSame(app, AppInitializer.getContext());
        assertSame(app, CustomApplication.getAppContext());
        // the index files named by the module keys are loaded: their modules answer
        assertNotNull(CourierManager.getInstance().getClient(ClLoginCourierClient.class));
        assertNotNull(CourierManager.getInstance().getClient(ClcommunityCourierClient.class));
    }

    /** The start set the push listener: a tapped reply push ({"T":8}) opens the replies to the signed-in user. */
    @Test
    public void aTappedReplyPushOpensTheRepliesToMe() {
        Application app = RuntimeEnvironment.getApplication();
        // An account and token are saved before the click, so the reply screen is opened for a
        // signed-in user.
        AccountStore.saveAccount(app, "1001", "driver", "", "");
        AccountStore.saveAccessToken(app, "push");
        MiPushMessage push = new MiPushMessage();
        push.setContent("{\"T\":8}");
        new MiPushMessageReceiver().onNotificationMessageClicked(app, push);
        // Takes the intent the receiver started from the application's record of started
        // activities.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ReplyMeActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void remarksAndUnreadAnswersAreReadFromTheHolder() {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        // A remark put into the holder's cache is read back by the uid; an unknown uid such as
        // "43" gives null.
        AppInitializer.stringCache.put("42", "Old friend");
        assertEquals("Old friend", CustomApplication.getRemark("42"));
        assertEquals(null, AppInitializer.getCachedValue("43"));
        // With timeC at 0, hasNewMessage is false; at 2 it is true.
        AppInitializer.timeC = 0;
        assertFalse(app.hasNewMessage());
        AppInitializer.timeC = 2;
        assertTrue(app.hasNewMessage());
    }

    @Test
    public void theAppsRequestsAreMeasuredOnlyWhenItsOwnServerAnswers() throws Exception {
        try (StandInServer server = StandInServer.start(tmp.newFolder("backend")).install()) {
            CLData.setEnvironment(CLData.ENV_RELEASE);
            server.put("forum.example", "/user/friend_add", "{\"code\":1}");
            // The header "X-Server: dratetia" marks the answer as coming from the app's own
            // server.
            server.putHeaders("forum.example", "/user/friend_add", "X-Server: dratetia");
            // Reports persist across tests in the process, so only the growth from this count is
            // checked.
            int before = RequestStatReporter.reports().size();
            DataFactory.create(DratetiaApi.class).unblockUser("42").execute();
            List<RequestStatModel> reports = RequestStatReporter.reports();
            assertEquals(before + 1, reports.size());
            // The last report belongs to this call: GET, status 200, and a URL containing the
            // path.
            RequestStatModel report = reports.get(reports.size() - 1);
            assertEquals("GET", report.http.method);
            assertEquals(200, report.http.code);
            assertTrue(report.http.url, report.http.url.contains("user/friend_add"));

            // an answer from another server is not reported
            server.putHeaders("forum.example", "/user/friend_add", "X-Server: other");
            DataFactory.create(DratetiaApi.class).unblockUser("42").execute();
            // only the two calls above: the modules the start runs (the car part's badge and price match) ask the stand-in too
            assertEquals(2, server.requests().stream().filter(r -> r.path.endsWith("user/friend_add")).count());
            // The second answer carried another X-Server value, so the count stays one above the
            // start.
            assertEquals(before + 1, RequestStatReporter.reports().size());
        }
    }
}
