package com.dratetia.libraries.clcommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dratetia.libraries.clcommunity.model.tag.TagListResponse;
import com.dratetia.libraries.clcommunity.ui.send.ServiceQuestionTag;
import com.dratetia.libraries.clcommunity.utils.storage.prefs.SettingsStore;
import com.dratetia.support.courier.CourierManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

/**
 * The question-tag service (started by the topic composer) refreshes the local tag cache from the
 * backend at most every six hours; the tag picker searches that cache.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionTagServiceTest {
    private static final String HOST = "community.dratetia.com";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        app = RuntimeEnvironment.getApplication();
        CourierManager.getInstance().init(app, new String[]{"clcommunity"});
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private int tagRequests() {
        int n = 0;
        for (StandInServer.RecordedRequest r : server.requests()) {
            if (r.path.endsWith("/question/tags")) n++;
        }
        return n;
    }

    @Test
    public void startFetchesTagsOnceAndTheCacheAnswersSearches() throws Exception {
        server.put(HOST, "/question/tags", "{\"code\":1,\"data\":{\"server_updatetime\":1700000000,"
                + "\"list\":[{\"id\":\"1\",\"name\":\"保养\"},{\"id\":\"2\",\"name\":\"保险\"},{\"id\":\"3\",\"name\":\"轮胎\"}]}}");
        ServiceController<ServiceQuestionTag> service = Robolectric.buildService(ServiceQuestionTag.class).create();

        service.startCommand(0, 1);
        waitFor(() -> CommunityApp.tagCache().loadTags().size() == 3);

        assertEquals("0", server.lastRequest("/question/tags").queryParameter("server_updatetime"));
        assertEquals(1700000000L, SettingsStore.getServerUpdateTime(app));
        List<String> found = CommunityModule.getInstance().tagStore().searchTags("保");
        assertEquals(2, found.size());
        assertEquals("保养", found.get(0));

        // Within six hours of the last fetch a new start asks nothing.
        service.startCommand(0, 2);
        settle();
        assertEquals(1, tagRequests());
    }

    @Test
    public void anAnswerWithoutAListKeepsTheTimesSoTheNextStartAsksAgain() throws Exception {
        server.put(HOST, "/question/tags", "{\"code\":0,\"msg\":\"busy\"}");
        ServiceController<ServiceQuestionTag> service = Robolectric.buildService(ServiceQuestionTag.class).create();

        service.startCommand(0, 1);
        waitFor(() -> tagRequests() == 1);
        settle();
        assertEquals(0L, SettingsStore.getLastFetchTime(app));

        service.startCommand(0, 2);
        waitFor(() -> tagRequests() == 2);
        assertEquals(2, tagRequests());
    }
}
