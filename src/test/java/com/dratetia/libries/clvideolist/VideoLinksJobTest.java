/*
 * Opens the video screens through the app's deep links and checks them against a StandInServer,
 * which serves fixed JSON per host and path and records each request. A link is dispatched from a
 * plain caller activity and the started intent is read back; the test then builds the target
 * screen from it, because Robolectric starts no activity by itself. Replies arrive asynchronously,
 * so waitFor idles the main looper and sleeps until a condition holds, while shows and pagerIn
 * search the view tree. The later tests save a logged-in account first and exercise the like,
 * share, comment and delete actions on a video page.
 */
package com.dratetia.libries.clvideolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.StandInServer;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import cn.branonex.dratetia.utils.DeepLinkRouter;
import com.dratetia.libries.clvideolist.helper.VideoHandler;
import cn.branonex.dratetia.ui.UsableViews;

/** The video screens that the app's short-video and series links open, fed by the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class VideoLinksJobTest {
    /**
     * The video list, series, like, share and comment replies are all put under this host.
     */
    private static final String HOST = "community.dratetia.com";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started on a new folder and installed before any screen is built, so the
        // screens' requests reach it.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        // Closing the server after each test keeps one test's replies and recorded requests from
        // reaching the next test.
        server.close();
    }

    private Intent open(String link) {
        // A plain activity serves as the caller that the router starts the target screen from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // dispatch must report the link as handled, or the test fails here before any intent is
        // read.
        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse(link)));
        // Robolectric only records the started intent, so the target screen is not opened by this
        // call.
        return shadowOf(caller).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The wait gets five seconds of wall time, after which it fails with no answer.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer");
            // Idling runs whatever background work has posted to the main thread, and the short
            // sleep lets those background threads go on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aPlayLinkShowsTheVideosAsRowsWithTheirCovers() throws Exception {
        // The list reply holds one video, t7, which the screen is expected to draw as a row.
        server.put(HOST, "/Feature/videoList", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":[{\"tid\":\"t7\",\"title\":\"夜跑\"}]}}");
        Intent started = open("dratetia://shortvideo/play?topicId=f9&tid=t7");
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class, started).setup().get();

        RecyclerView rows = screen.findViewById(R.id.rv_page2);
        waitFor(() -> rows.getChildCount() > 0);
        // The link's tid is passed on as the list request's tid parameter.
        assertEquals("t7", server.lastRequest("/Feature/videoList").queryParameter("tid"));
        // Each row's cover is a SimpleDraweeView.
        assertTrue(rows.getChildAt(0).findViewById(R.id.video_image) instanceof SimpleDraweeView);
    }

    @Test
    public void aMoreLinkListsTheFeaturesVideosUnderItsTitle() throws Exception {
        // The reply's info title names the feature and is expected to become the toolbar title.
        server.put(HOST, "/Feature/videoList", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"info\":{\"id\":\"f9\",\"title\":\"改装\"},"
                + "\"data\":[{\"tid\":\"t8\",\"title\":\"换轮毂\"}]}}");
        Intent started = open("dratetia://shortvideo/more?topicId=f9&type=1");
        StaggeredVideoListActivity screen = Robolectric.buildActivity(StaggeredVideoListActivity.class, started).setup().get();

        ClToolbar title = screen.findViewById(R.id.navigationBar);
        View content = screen.findViewById(android.R.id.content);
        // Both the toolbar title from info and the video's title must show before the test moves
        // on.
        waitFor(() -> "改装".equals(String.valueOf(title.getTitle())) && shows(content, "换轮毂"));
        // The link's topicId is sent as feature_id.
        assertEquals("f9", server.lastRequest("/Feature/videoList").queryParameter("feature_id"));
        UsableViews.shot(screen, "staggered-videos");
    }

    /** The more list started without a feature shows its error and stays open. */
    @Test
    public void theMoreListWithoutAFeatureShowsItsErrorAndStaysOpen() throws Exception {
        // The screen is built straight from an intent with no extras, bypassing the router, so it
        // has no feature to ask for.
        Intent started = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StaggeredVideoListActivity.class);
        StaggeredVideoListActivity screen = Robolectric.buildActivity(StaggeredVideoListActivity.class, started).setup().get();
        View content = screen.findViewById(android.R.id.content);
        waitFor(() -> shows(content, "参数错误"));
        // The screen shows its error text and is not finishing.
        assertFalse(screen.isFinishing());
    }

    /** An editor's page (its own link) shows the editor's short videos on its third tab. */
    @Test
    public void theEditorPagesShortVideoTabListsTheEditorsVideos() throws Exception {
        // The editor's profile comes from another host, and only the uid and nick are given.
        server.put("forum.example", "/WheelNum/userCenterInfo", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"3001\",\"nick\":\"车评人老张\"}}}");
        server.put(HOST, "/Feature/videoList", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":[{\"tid\":\"t9\",\"title\":\"试驾新车\"}]}}");
        Intent started = open("dratetia://editor/center?uid=3001");
        cn.branonex.dratetia.ui.profile.EditorCenterActivity screen =
                Robolectric.buildActivity(cn.branonex.dratetia.ui.profile.EditorCenterActivity.class, started).setup().get();
        View content = screen.findViewById(android.R.id.content);
        // The pager and its adapter appear only after the profile reply, and all three pages must
        // exist before switching.
        waitFor(() -> pagerIn(content) != null && pagerIn(content).getAdapter() != null && pagerIn(content).getAdapter().getCount() == 3);
        // Index 2 is the third tab, the editor's short videos.
        pagerIn(content).setCurrentItem(2);
        waitFor(() -> shows(content, "试驾新车"));
        StandInServer.RecordedRequest request = server.lastRequest("/Feature/videoList");
        // The editor's uid from the link is sent as feature_id for the video list.
        assertEquals("3001", request.queryParameter("feature_id"));
    }

    /**
     * A depth-first search that returns the first ViewPager it meets, counting the view itself, or
     * null when the tree holds none.
     */
    private static androidx.viewpager.widget.ViewPager pagerIn(View view) {
        if (view instanceof androidx.viewpager.widget.ViewPager) {
            return (androidx.viewpager.widget.ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager found = pagerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSeriesLinkShowsTheSeriesTitleAndItsError() throws Exception {
        // The reply has code 1001 and a msg, and the screen is expected to show that msg in its
        // tips view.
        server.put(HOST, "/Feature/videoManual", "{\"code\":1001,\"msg\":\"系列不存在\"}");
        Intent started = open("dratetia://series/video/open?id=s3");
        VideoManualActivity screen = Robolectric.buildActivity(VideoManualActivity.class, started).setup().get();

        TextView tips = screen.findViewById(R.id.video_manual_tips);
        // Both the request and the tips text are awaited, because the text stays empty until the
        // reply is handled.
        waitFor(() -> server.lastRequest("/Feature/videoManual") != null && tips.getText().length() > 0);
        assertEquals("s3", server.lastRequest("/Feature/videoManual").queryParameter("id"));
        assertEquals("系列不存在", tips.getText().toString());
        // The toolbar keeps its fixed title even though the series failed to load.
        assertEquals("视频系列", String.valueOf(((Toolbar) screen.findViewById(R.id.video_manual_toolbar)).getTitle()));
    }

    /** A series' chapter shows its videos side by side, several in the window; a tapped video opens the pager at it. */
    @Test
    public void aSeriesShowsItsVideosSideBySideAndOpensOne() throws Exception {
        // One chapter, c1, holds three videos, v1 to v3, in that order.
        server.put(HOST, "/Feature/videoManual", "{\"code\":1,\"data\":{\"title\":\"保养课堂\",\"list\":[{\"tagId\":\"c1\",\"tagName\":\"机油\","
                + "\"list\":[{\"tid\":\"v1\",\"title\":\"换机油\"},{\"tid\":\"v2\",\"title\":\"选机油\"},{\"tid\":\"v3\",\"title\":\"看油尺\"}]}]}}");
        VideoManualActivity screen = Robolectric.buildActivity(VideoManualActivity.class, open("dratetia://series/video/open?id=s4")).setup().get();
        View content = screen.findViewById(android.R.id.content);
        waitFor(() -> shows(content, "换机油"));
        UsableViews.shot(screen, "series-videos");

        // This taps the second video, v2, which sits at index 1 in its chapter.
        UsableViews.tapText(content, "选机油");
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v2", player.getStringExtra("tid"));
        // pos is the video's index in the chapter: v2 is second, so 1, while -1 would mean the
        // extra is missing.
        assertEquals(1, player.getIntExtra("pos", -1));
    }

    @Test
    public void theHandlerTakesOnlyItsPathsAndOpensNothingWithoutAnId() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A more link with no topicId is still claimed by the handler, though it opens nothing.
        assertTrue(VideoHandler.INSTANCE.handleSchema(caller, Uri.parse("dratetia://shortvideo/more?type=1")));
        // So is a series open link with no id.
        assertTrue(VideoHandler.INSTANCE.handleSchema(caller, Uri.parse("dratetia://series/video/open")));
        // Neither of the two links above started a screen.
        assertNull(shadowOf(caller).getNextStartedActivity());
        // Paths the handler does not take, such as shortvideo/list or series/video without open,
        // return false.
        assertFalse(VideoHandler.INSTANCE.handleSchema(caller, Uri.parse("dratetia://shortvideo/list?topicId=f9")));
        assertFalse(VideoHandler.INSTANCE.handleSchema(caller, Uri.parse("dratetia://series/video?id=s3")));
    }

    /**
     * A depth-first search for any TextView whose text contains the given text, so partial matches
     * count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private VideoListActivity openVideoPage() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // This saves a logged-in account with uid 1001 and its token; the own-comment test relies
        // on this uid matching its comment's author.
        account.sdk.data.user.store.AccountStore.saveAccount(app, "1001", "me", "", "13800000000");
        account.sdk.data.user.store.AccountStore.saveAccessToken(app, "token-1");
        // The video starts with 3 likes and is_admire 0, so the first tap on the like button must
        // like it.
        server.put(HOST, "/Feature/videoList", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":[{\"tid\":\"t7\",\"uid\":\"u7\","
                + "\"title\":\"夜跑\",\"admires\":\"3\",\"is_admire\":0,\"user\":{\"uid\":\"u7\",\"nick\":\"跑者\"},"
                + "\"video\":{\"url\":\"https://v.example/t7.mp4\",\"cover\":\"https://v.example/t7_720_1280.jpg\"}}]}}");
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class,
                open("dratetia://shortvideo/play?topicId=f9&tid=t7")).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_page2);
        // The page is returned only once its first row exists, so callers can read child 0 at
        // once.
        waitFor(() -> rows.getChildCount() > 0);
        return screen;
    }

    /** The page's like button, shown over the video, likes it (topic/admire); tapped again it takes the like back (topic/unadmire). */
    @Test
    public void theLikeButtonLikesTheVideoThenTakesTheLikeBack() throws Exception {
        server.put(HOST, "/topic/admire", "{\"code\":1}");
        server.put(HOST, "/topic/unadmire", "{\"code\":1}");
        VideoListActivity screen = openVideoPage();
        // Child 0 is the only page, video t7.
        View page = ((RecyclerView) screen.findViewById(R.id.rv_page2)).getChildAt(0);
        UsableViews.assertUsable(UsableViews.text(page, "夜跑"));
        UsableViews.shot(screen, "short-video");

        UsableViews.tap(page.findViewById(R.id.video_admire));
        waitFor(() -> server.lastRequest("/topic/admire") != null);
        assertEquals("t7", server.lastRequest("/topic/admire").queryParameter("tid"));
        // After the like reply, the count goes from 3 to 4.
        assertEquals("4", ((TextView) page.findViewById(R.id.video_admire)).getText().toString());
        // The first tap must not send a request to take the like back.
        assertNull(server.lastRequest("/topic/unadmire"));

        UsableViews.tap(page.findViewById(R.id.video_admire));
        waitFor(() -> server.lastRequest("/topic/unadmire") != null);
        assertEquals("t7", server.lastRequest("/topic/unadmire").queryParameter("tid"));
        // The second tap takes the like back and the count returns to 3.
        assertEquals("3", ((TextView) page.findViewById(R.id.video_admire)).getText().toString());
    }

    /** The page's share button shares the video to Weibo with its text, picture and link, as the server gives them. */
    @Test
    public void theShareButtonSharesTheVideoToWeiboWithItsTextPictureAndLink() throws Exception {
        server.put(HOST, "/Topic/topicShareChannel", "{\"code\":1,\"data\":{\"title\":\"夜跑视频\",\"content\":\"一起来跑\","
                + "\"imageUrl\":\"https://v.example/t7.jpg\",\"url\":\"https://s.example/t7\"}}");
        VideoListActivity screen = openVideoPage();
        View page = ((RecyclerView) screen.findViewById(R.id.rv_page2)).getChildAt(0);
        // The recorded shares are cleared so that entry 0 below is this test's share.
        com.sina.weibo.sdk.share.WbShareHandler.clearShared();

        UsableViews.tap(page.findViewById(R.id.video_share));
        // The share panel is waited for through its Weibo button, which appears only after the
        // share-channel reply is handled.
        waitFor(() -> channel(com.dratetia.clshare.share.ShareChannel.TYPE_SINA) != null);
        assertEquals("t7", server.lastRequest("/Topic/topicShareChannel").queryParameter("tid"));
        UsableViews.tap(channel(com.dratetia.clshare.share.ShareChannel.TYPE_SINA));
        waitFor(() -> !com.sina.weibo.sdk.share.WbShareHandler.getShared().isEmpty());
        com.sina.weibo.sdk.api.WeiboMultiMessage shared = com.sina.weibo.sdk.share.WbShareHandler.getShared().get(0);
        assertEquals("一起来跑", shared.text);
        assertEquals("https://v.example/t7.jpg", shared.imageUrl);
        // The text, picture and link come from the reply's content, imageUrl and url fields; its
        // title is not checked.
        assertEquals("https://s.example/t7", shared.actionUrl);
    }

    /** The button of a channel in the share panel that is showing. */
    private static View channel(com.dratetia.clshare.share.ShareChannel channel) {
        // This looks through every dialog shown so far, skips closed ones, and finds the channel's
        // button by its tag.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View button = dialog.isShowing() ? dialog.getWindow().getDecorView().findViewWithTag(channel) : null;
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /** In the video's comments, the user deletes their own comment: it shows as deleted and its 删除 button goes. */
    @Test
    public void anOwnCommentDeletedLosesItsDeleteButton() throws Exception {
        VideoListActivity screen = openVideoPage();
        // The comment's uid, 1001, matches the saved account, which makes it the user's own
        // comment.
        server.put(HOST, "/post/list", "{\"code\":1,\"data\":{\"pos\":\"\",\"floors\":[{\"ground\":\"p1\",\"num\":\"1\"}],"
                + "\"post\":{\"p1\":{\"pid\":\"p1\",\"tid\":\"t7\",\"uid\":\"1001\",\"ctime\":\"1700000000\",\"content\":\"拍得好\"}},"
                + "\"user\":{\"1001\":{\"uid\":\"1001\",\"nick\":\"me\"}}}}");
        server.put(HOST, "/post/post_del", "{\"code\":1}");
        UsableViews.tap(((RecyclerView) screen.findViewById(R.id.rv_page2)).getChildAt(0).findViewById(R.id.video_comment));
        Fragment comments = screen.getSupportFragmentManager().findFragmentByTag("VideoReplyFragment");
        RecyclerView list = comments.getView().findViewById(R.id.video_reply_list);
        // The list is laid out at a fixed 1080 by 1920 on each poll, and the supplier always
        // returns true, so each wait depends only on the text.
        BooleanSupplier laidOut = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return true;
        };
        // Both waits call laidOut first, so new rows are bound before the text is searched.
        waitFor(() -> laidOut.getAsBoolean() && shows(list, "拍得好"));

        // Three taps in order: the comment's delete text, the delete entry in the dialog that
        // opens, then the confirm button of the alert that follows.
        UsableViews.tap(UsableViews.text(list, "删除"));
        UsableViews.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        UsableViews.tap(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The deleted comment stays in the list, with its text replaced.
        waitFor(() -> laidOut.getAsBoolean() && shows(list, "【该评论已被删除】"));
        assertEquals("p1", server.lastRequest("/post/post_del").queryParameter("pid"));
        // No delete text is left anywhere in the list after the deletion.
        assertNull(UsableViews.text(list, "删除"));
    }

    @Test
    public void aRowsCommentButtonOpensTheVideosComments() throws Exception {
        // posts is 1, so the row's video has one comment.
        server.put(HOST, "/Feature/videoList", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":[{\"tid\":\"t7\",\"uid\":\"u7\","
                + "\"title\":\"夜跑\",\"posts\":\"1\"}]}}");
        server.put(HOST, "/post/list", "{\"code\":1,\"data\":{\"pos\":\"\",\"floors\":[{\"ground\":\"p1\",\"num\":\"1\"}],"
                + "\"post\":{\"p1\":{\"pid\":\"p1\",\"tid\":\"t7\",\"uid\":\"u1\",\"ctime\":\"1700000000\",\"content\":\"拍得好\"}},"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"甲\"}}}}");
        Intent started = open("dratetia://shortvideo/play?topicId=f9&tid=t7");
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class, started).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_page2);
        waitFor(() -> rows.getChildCount() > 0);

        UsableViews.tap(rows.getChildAt(0).findViewById(R.id.video_comment));
        // The comment list request is awaited before the fragment is looked up.
        waitFor(() -> server.lastRequest("/post/list") != null);
        // The row's tid is sent as the comment list request's tid.
        assertEquals("t7", server.lastRequest("/post/list").queryParameter("tid"));
        // The comments fragment is found by its tag.
        Fragment comments = screen.getSupportFragmentManager().findFragmentByTag("VideoReplyFragment");
        RecyclerView list = comments.getView().findViewById(R.id.video_reply_list);
        waitFor(() -> {
            // the list sits in the dialog's own window, which no pass lays out here
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return shows(list, "拍得好");
        });
    }
}
