/*
 * Tests three community send flows against a StandInServer that is started fresh in a temporary
 * folder for each test and closed afterwards. Stubs are keyed by HOST and path, and the helper
 * requests() counts what the screens actually sent. Tag data passes from the server through
 * ServiceQuestionTag into the tag cache and SettingsStore, and the tag picker then reads its
 * suggestions from that same cache. waitFor polls until a condition holds or a deadline passes,
 * while settle idles for a fixed time so the tests can assert that nothing happened.
 */
package com.dratetia.libraries.clcommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.model.tag.TagListResponse;
import com.dratetia.libraries.clcommunity.ui.send.ChangeNickDialog;
import com.dratetia.libraries.clcommunity.ui.send.QuestionAddTagActivity;
import com.dratetia.libraries.clcommunity.ui.send.ServiceQuestionTag;
import com.dratetia.libraries.clcommunity.utils.storage.prefs.SettingsStore;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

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
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import account.core.data.user.session.UserSession;
import backend.StandInServer;

/**
 * The community's send flows: the question-tag service that the topic composer starts, the tag
 * picker that it opens for a result, and the change-nickname dialog behind the courier route
 * community/nickDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunitySendTest {
    /**
     * Every server stub and recorded request in this class is matched on this host.
     */
    private static final String HOST = "community.dratetia.com";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new server in a new folder for each test keeps recorded requests and stubs from
        // leaking between tests.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        app = RuntimeEnvironment.getApplication();
        // Registering the clcommunity module lets the route community/nickDialog resolve in the
        // nickname test.
        CourierManager.getInstance().init(app, new String[]{"clcommunity"});
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * This polls for at most 5000 ms, idling the main looper between 10 ms sleeps, then idles once
     * more. A timeout does not throw.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This always runs 30 rounds, about 300 ms, with no condition to check. It is used before
     * asserting that a request or a state change did not happen.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Matching on the path suffix ignores host and any path prefix, and each recorded request
     * counts once.
     */
    private int requests(String path) {
        int n = 0;
        for (StandInServer.RecordedRequest r : server.requests()) {
            if (r.path.endsWith(path)) n++;
        }
        return n;
    }

    // ---- question tags ----

    @Test
    public void tagServiceFetchesOnceInSixHoursAndTheCacheAnswersSearches() throws Exception {
        server.put(HOST, "/question/tags", "{\"code\":1,\"data\":{\"server_updatetime\":1700000000,"
                + "\"list\":[{\"id\":\"1\",\"name\":\"保养\"},{\"id\":\"2\",\"name\":\"保险\"},{\"id\":\"3\",\"name\":\"轮胎\"}]}}");
        ServiceController<ServiceQuestionTag> service = Robolectric.buildService(ServiceQuestionTag.class).create();

        service.startCommand(0, 1);
        waitFor(() -> CommunityApp.INSTANCE.tagCache().loadTags().size() == 3);

        // Nothing is stored before the first fetch, so the request sends server_updatetime 0, and
        // the answer's 1700000000 is then saved.
        assertEquals("0", server.lastRequest("/question/tags").queryParameter("server_updatetime"));
        assertEquals(1700000000L, SettingsStore.getServerUpdateTime(app));
        // "保" matches 保养 and 保险 but not 轮胎, and the results come back in the order they were
        // saved.
        assertEquals(Arrays.asList("保养", "保险"), CommunityApp.INSTANCE.tagCache().searchTags("保"));

        // within six hours of the last fetch a new start asks nothing
        service.startCommand(0, 2);
        settle();
        // Only one request in total means the second start was served without fetching.
        assertEquals(1, requests("/question/tags"));
    }

    @Test
    public void aTagAnswerWithoutAListKeepsTheTimesSoTheNextStartAsksAgain() throws Exception {
        // Code 0 with no data gives the service no list to store.
        server.put(HOST, "/question/tags", "{\"code\":0,\"msg\":\"busy\"}");
        ServiceController<ServiceQuestionTag> service = Robolectric.buildService(ServiceQuestionTag.class).create();

        service.startCommand(0, 1);
        waitFor(() -> requests("/question/tags") == 1);
        settle();
        // The last fetch time stays 0, so no six-hour window has begun, and the second start has
        // to ask again.
        assertEquals(0L, SettingsStore.getLastFetchTime(app));

        service.startCommand(0, 2);
        waitFor(() -> requests("/question/tags") == 2);
        assertEquals(2, requests("/question/tags"));
    }

    /**
     * Only the name is filled in on each item, which is all the picker and the search read in
     * these tests.
     */
    private static List<TagListResponse.TagListData.TagItem> tags(String... names) {
        List<TagListResponse.TagListData.TagItem> list = new ArrayList<>();
        for (String name : names) {
            TagListResponse.TagListData.TagItem item = new TagListResponse.TagListData.TagItem();
            item.name = name;
            list.add(item);
        }
        return list;
    }

    /**
     * Collects the tvContent text of each chip in flTag, in display order.
     */
    private static List<String> shownTags(Activity picker) {
        ViewGroup flow = picker.findViewById(R.id.flTag);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            shown.add(((TextView) flow.getChildAt(i).findViewById(R.id.tvContent)).getText().toString());
        }
        return shown;
    }

    @Test
    public void tagPickerKeepsFiveTagsOfSixCharsAtMostAndReturnsThemJoined() {
        CommunityApp.INSTANCE.tagCache().saveTags(tags("保养", "保险", "轮胎"));
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        // Six tags are passed in along with request code 104. The picker is then built from the
        // intent that was recorded as started for a result.
        QuestionAddTagActivity.start(composer, new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f")), 104);
        Intent started = shadowOf(composer).getNextStartedActivityForResult().intent;

        QuestionAddTagActivity picker = Robolectric.buildActivity(QuestionAddTagActivity.class, started).setup().get();

        // the sixth tag given is over the limit
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), shownTags(picker));
        assertEquals(View.GONE, picker.findViewById(R.id.tvEmpty).getVisibility());

        // removing one makes room; a tag of seven characters and a duplicate are refused
        ViewGroup flow = picker.findViewById(R.id.flTag);
        // Deleting the fifth chip, "e", leaves four and makes room for one more.
        flow.getChildAt(4).findViewById(R.id.ivDelete).performClick();
        EditText input = picker.findViewById(R.id.etTag);
        // Seven characters is one more than the six allowed. The following "a" is a duplicate, so
        // both adds leave the four chips as they were.
        input.setText("一二三四五六七");
        picker.findViewById(R.id.tvAdd).performClick();
        input.setText("a");
        picker.findViewById(R.id.tvAdd).performClick();
        assertEquals(Arrays.asList("a", "b", "c", "d"), shownTags(picker));

        // suggestions come from the cached tags
        input.setText("保");
        android.support.v7.widget.RecyclerView suggestions = picker.findViewById(R.id.tagRecycler);
        // The two suggestions are 保养 and 保险, both from the cache seeded at the start of the test.
        assertEquals(2, suggestions.getAdapter().getItemCount());
        input.setText("保养");
        picker.findViewById(R.id.tvAdd).performClick();

        // Completing through the menu item finishes the picker with its result.
        picker.getToolbar().getMenu().performIdentifierAction(R.id.menu_complete, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chips are joined with commas in their order, with the added 保养 last after a, b, c
        // and d.
        assertEquals("a,b,c,d,保养", shadowOf(picker).getResultIntent().getStringExtra("tags"));
    }

    // ---- nickname ----

    @Test
    public void nickDialogRouteOpensTheDialogThatSendsTheNewNick() throws Exception {
        server.put(HOST, "/user/update_nick", "{\"code\":1,\"msg\":\"ok\"}");
        // A true result means the route resolved, and the activity it started is recorded on the
        // application.
        assertTrue(CourierManager.getInstance().start(app,
                new CourierRequest.Builder().host("community").path("nickDialog").build()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeNickDialog.class.getName(), started.getComponent().getClassName());

        ChangeNickDialog dialog = Robolectric.buildActivity(ChangeNickDialog.class, started).setup().get();
        EditText edit = dialog.findViewById(R.id.nick_edit);

        // nine characters are refused before any request
        edit.setText("一二三四五六七八九");
        dialog.findViewById(R.id.nick_ok).performClick();
        settle();
        assertEquals(0, requests("/user/update_nick"));

        edit.setText("老司机");
        dialog.findViewById(R.id.nick_ok).performClick();
        waitFor(dialog::isFinishing);

        // The accepted nick is sent as the form field "nick" and is also written to the session.
        assertEquals("老司机", server.lastRequest("/user/update_nick").formField("nick"));
        assertEquals("老司机", UserSession.getNickname(dialog));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aRefusedNickKeepsTheDialogOpenAndTheOldNick() throws Exception {
        // Code 0 carries a refusal message, so the dialog should neither finish nor store the new
        // nick.
        server.put(HOST, "/user/update_nick", "{\"code\":0,\"msg\":\"昵称已被使用\"}");
        UserSession.setNickname(app, "旧名");
        // The dialog is built without any route intent, and it still sends its request.
        ChangeNickDialog dialog = Robolectric.buildActivity(ChangeNickDialog.class).setup().get();
        ((EditText) dialog.findViewById(R.id.nick_edit)).setText("新名");
        dialog.findViewById(R.id.nick_ok).performClick();
        waitFor(() -> requests("/user/update_nick") == 1);
        settle();

        assertFalse(dialog.isFinishing());
        assertEquals("旧名", UserSession.getNickname(app));
    }
}
