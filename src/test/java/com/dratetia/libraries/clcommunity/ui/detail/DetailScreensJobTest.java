/*
 * Opens three detail screens the way their callers do and checks their requests, texts and
 * results: the reply list of one floor, the PK history, and the composer's preview route. The
 * reply-list test passes the caller's intent through delivered, a parcel round trip, so the
 * Parcelable extra is read back the way a started activity would read it. The PK history tests
 * start the screen from a plain caller and wait on texts or on the pull-to-refresh state. The
 * preview test goes through CourierManager's route for topicPreview and then checks that 发布
 * finishes the screen with RESULT_OK. The rule in this class is not signed in and loads no
 * modules.
 */
package com.dratetia.libraries.clcommunity.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.dratetia.libraries.clcommunity.R;
import cn.branonex.dratetia.ui.UsableViews;
import com.dratetia.libraries.clcommunity.model.forum.ForumReplyModel;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

/** The reply list of one floor, the PK history and the composer's preview, opened the way their callers open them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailScreensJobTest {
    /**
     * Every answer in this class is registered on this host.
     */
    private static final String HOST = "community.dratetia.com";

    /**
     * A rule built for each test method, with no sign-in and no modules.
     */
    @Rule
    public StandInRule backend = new StandInRule();

    /** Android hands the started activity a parcelled copy of the caller's intent. */
    private static Intent delivered(Intent sent) {
        // The intent is written to a parcel and read back from its start, then the parcel is
        // returned to the pool once the copy exists.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The copy's extras are read with the class loader of ForumReplyModel, so the model extra
        // can be unparcelled.
        copy.setExtrasClassLoader(ForumReplyModel.class.getClassLoader());
        return copy;
    }

    @Test
    public void theReplyListAsksForTheCallersFloorAndShowsItsReplies() {
        // The floor answer holds two replies to floor 10, a user map keyed by uid for their nicks,
        // and a topic whose posts count is 7.
        backend.put(HOST, "/post/floor", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"topic\":{\"tid\":\"t1\",\"posts\":\"7\"},\"post\":["
                + "{\"pid\":\"11\",\"tid\":\"t1\",\"ppid\":\"10\",\"uid\":\"u1\",\"quote_pid\":\"10\",\"content\":\"第一条回复\"},"
                + "{\"pid\":\"12\",\"tid\":\"t1\",\"ppid\":\"10\",\"uid\":\"u2\",\"quote_pid\":\"11\",\"quote_uid\":\"u1\",\"content\":\"第二条回复\"}],"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"甲\"},\"u2\":{\"uid\":\"u2\",\"nick\":\"乙\"}}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // The floor pid "10" and tid "t1" passed here must come back as the pid and tid query
        // parameters of post/floor.
        ReplyListActivity.Companion.start(caller, "10", "t1", new ForumReplyModel("t1", false, "", 0, null, true, "10"));
        Intent started = delivered(shadowOf(caller).getNextStartedActivity());
        ReplyListActivity screen = Robolectric.buildActivity(ReplyListActivity.class, started).setup().get();
        // The last reply shows only after post/floor answers, so both requests checked below have
        // been recorded by then.
        StandInRule.until(() -> ScreenTexts.of(screen).contains("第二条回复"));

        assertEquals("10", backend.server.lastRequest("/post/floor").queryParameter("pid"));
        assertEquals("t1", backend.server.lastRequest("/post/floor").queryParameter("tid"));
        List<String> texts = ScreenTexts.of(screen);
        assertTrue(texts.toString(), texts.contains("第一条回复"));
        // The total 共7条回复 comes from the topic's posts "7" in the answer, not from the two replies
        // that are listed.
        assertTrue(texts.toString(), texts.contains("共7条回复"));
    }

    @Test
    public void thePkHistoryListsThePastTopicsWithTheirFirstReply() {
        backend.put(HOST, "/topic/vote_history", "{\"code\":1,\"data\":{\"pos\":\"2\",\"data\":["
                + "{\"tid\":\"t5\",\"title\":\"油车还是电车\",\"replys\":[{\"content\":\"电车\",\"user\":{\"uid\":\"u1\",\"nick\":\"甲\"}}]},"
                + "{\"tid\":\"t6\",\"title\":\"手动还是自动\"}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // TopicHeadView's PK history link starts the screen with this intent.
        caller.startActivity(new Intent(caller, ForumPkHistoryActivity.class));
        ForumPkHistoryActivity screen = Robolectric.buildActivity(ForumPkHistoryActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Waiting for the second topic, which has no replies, shows that the whole list has been
        // bound.
        StandInRule.until(() -> ScreenTexts.of(screen).contains("手动还是自动"));

        List<String> texts = ScreenTexts.of(screen);
        assertTrue(texts.toString(), texts.contains("油车还是电车"));
        // The first reply is shown as its author's nick, a full-width colon and its content.
        assertTrue(texts.toString(), texts.contains("甲：电车"));
        assertTrue(texts.toString(), texts.contains("往期精彩话题PK"));
    }

    /** A pull on an empty PK history asks again, and the pull ends when the empty answer comes. */
    @Test
    public void aPullOnAnEmptyPkHistoryEnds() {
        // An empty answer, so the screen shows 没有历史pk.
        backend.put(HOST, "/topic/vote_history", "{\"code\":1,\"data\":{\"pos\":\"\",\"data\":[]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivity(new Intent(caller, ForumPkHistoryActivity.class));
        ForumPkHistoryActivity screen = Robolectric.buildActivity(ForumPkHistoryActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> ScreenTexts.of(screen).contains("没有历史pk"));
        // The number of requests made so far; the pull must add at least one more.
        int asked = backend.server.requests().size();

        in.srain.cube.views.ptr.PtrFrameLayout pull = screen.findViewById(R.id.clMulti_main_ptr_frame);
        // autoRefresh starts the pull as a user's drag would, which sends vote_history again.
        pull.autoRefresh(true);
        StandInRule.until(() -> backend.server.requests().size() > asked);
        // the pull's own animations take their time
        StandInRule.until(() -> {
            // Each poll lets a second of main-looper time pass, so the pull's timed animations can
            // run and the refresh can end.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return !pull.isRefreshing();
        });
        assertTrue(backend.server.requests().size() > asked);
        assertTrue(!pull.isRefreshing());
    }

    @Test
    public void theComposersPreviewRouteShowsTheDraftAndPublishAnswersOk() {
        // Registers the clcommunity module with CourierManager before the route for topicPreview
        // is asked for.
        CourierManager.getInstance().init(RuntimeEnvironment.getApplication(), new String[]{"clcommunity"});
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        ForumDraftModel draft = new ForumDraftModel();
        draft.setTitle("新车提车");
        draft.setContent("三天开了五百公里");
        Bundle bundle = new Bundle();
        // The draft travels under the key "draft" in the request's bundle.
        bundle.putParcelable("draft", draft);

        // BaseSendFragment.openPreview asks for the page this way.
        assertTrue(CourierManager.getInstance().startForResult(composer, new CourierRequest.Builder()
                .setPage("topicPreview").setModule("community").setBundle(bundle).build(), 1001));
        // startForResult returned true above, and it recorded the preview's start on the composer
        // activity.
        Intent started = shadowOf(composer).getNextStartedActivity();
        ForumPreviewActivity screen = Robolectric.buildActivity(ForumPreviewActivity.class, started).setup().get();

        View window = screen.getWindow().getDecorView();
        UsableViews.shot(screen, "preview");
        for (String shown : List.of("预览", "新车提车", "三天开了五百公里")) {
            UsableViews.assertUsable(UsableViews.text(window, shown));
        }
        // The preview's fragment sits in R.id.container; its own navigationBar holds 发布, apart
        // from the texts checked in the window.
        View page = screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        UsableViews.tapText(page.findViewById(R.id.navigationBar), "发布");
        // A tap on 发布 finishes the preview at once with RESULT_OK for the composer's request code
        // 1001.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
