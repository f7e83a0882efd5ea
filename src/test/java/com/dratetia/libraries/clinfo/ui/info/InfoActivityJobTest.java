package com.dratetia.libraries.clinfo.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dratetia.support.cldata.CLData;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInServer;
import com.dratetia.clshare.share.ShareChannel;
import com.sina.weibo.sdk.share.WbShareHandler;
import account.sdk.data.user.store.AccountStore;
import com.dratetia.libraries.clinfo.R;
import cn.branonex.dratetia.ui.UsableViews;
import com.dratetia.libraries.clinfo.ui.ContainerActivity;
import com.dratetia.libraries.clinfo.ui.detail.FlashInfoDetailActivity;
import com.dratetia.libraries.clinfo.ui.detail.widget.ClReplyFollowShareView;
import com.dratetia.support.testing.LoopbackHttp;

/**
 * A topic's information list opens by its name and id (InfoActivity.start): the title shows the
 * name and the one page is the topic's information list, which asks for its next page from the
 * last page's cursor. The flash list (InfoFlashActivity, which the host starts by its manifest
 * entry) lists the flash news; a tap opens the flash pager there, whose bar opens the replies,
 * likes the news and shares its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class InfoActivityJobTest {
    /**
     * JUnit gives each test its own folder and deletes it after the test, so backend files never
     * outlive one test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Replies registered with put stay in force for a path until the same host and path are put
     * again; the refused-page and next-page tests rely on that replacement.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started over the fresh folder and installed in setUp, so it is in place
        // before any activity is built in a test body.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        // The environment is process-wide static state, so it is set again before every test
        // rather than left to whatever an earlier test chose.
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        // Closing in @After runs even when a test fails, so one test's server never serves the
        // next.
        server.close();
    }

    @Test
    public void theTopicsListOpensUnderItsName() {
        // start only needs a context to launch from, so a bare Activity is enough. Robolectric
        // records the launch instead of performing it, and the intent is read back from the
        // caller's shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoActivity.start(caller, "新车速递", "t9");
        Intent started = shadowOf(caller).getNextStartedActivity();
        // setup() runs the captured intent through create, start, resume and visible, so the
        // toolbar and fragments are in place for the checks below.
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, started).setup().get();

        cn.branonex.dratetia.widget.toolbar.ClToolbar toolbar = screen.findViewById(com.dratetia.libraries.clinfo.R.id.clinfo_navigationBar);
        assertEquals("新车速递", String.valueOf(toolbar.getTitle()));
        // The flag is OR-ed over every attached fragment, so it only needs some fragment to be the
        // information list, wherever it sits in the list.
        boolean list = false;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            list |= f instanceof FragmentInformation;
        }
        assertTrue(list);
    }

    /** The news list shows its rows with their titles and authors; a row tapped where it shows opens its article. */
    @Test
    public void aTappedNewsRowOpensItsArticle() throws Exception {
        // The one canned row has tid t5 and info_tid i5; the test below checks which of the two
        // the article intent carries.
        server.put("community.dratetia.com", "/Headline/news_list", "{\"code\":1,\"data\":{\"pos\":\"\",\"topic\":["
                + "{\"tid\":\"t5\",\"info_tid\":\"i5\",\"title\":\"新车上市\",\"ctime\":\"1700000000\",\"posts\":\"3\",\"pv\":\"10\","
                + "\"show_comment\":1,\"src_url\":\"dratetia://info/topic/t5\",\"user\":{\"uid\":\"u1\",\"nick\":\"车评人\"},"
                + "\"imgs\":[\"https://i.example/t5.jpg\"]}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoActivity.start(caller, "新车速递", "t9");
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Advancing the main looper lets delayed work posted while the page showed run before the
        // list is searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View list = screen.findViewById(R.id.info_listView);
        // The reply arrives asynchronously, so the test polls for the row's title rather than
        // asserting at once.
        LoopbackHttp.idleUntil(() -> UsableViews.text(list, "新车上市") != null);
        UsableViews.assertUsable(UsableViews.text(list, "车评人"));
        UsableViews.shot(screen, "news-list");

        // The tap goes to the target found for the title text, not to the text view itself, which
        // may not own the click handler.
        UsableViews.tap(UsableViews.tapTarget(UsableViews.text(list, "新车上市")));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity.class.getName(), started.getComponent().getClassName());
        // The extra named info_tid carries t5, the row's tid, not its info_tid value i5.
        assertEquals("t5", started.getStringExtra("info_tid"));
    }

    /** A reply sent to a news row the user opened raises the row's reply count. */
    @Test
    public void aReplyToAnOpenedNewsRowRaisesItsCount() throws Exception {
        server.put("community.dratetia.com", "/Headline/news_list", "{\"code\":1,\"data\":{\"pos\":\"\",\"topic\":["
                + "{\"tid\":\"t5\",\"info_tid\":\"i5\",\"title\":\"新车上市\",\"ctime\":\"1700000000\",\"posts\":\"3\",\"pv\":\"10\","
                + "\"show_comment\":1,\"imgs\":[\"https://i.example/t5.jpg\"]}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoActivity.start(caller, "新车速递", "t9");
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View list = screen.findViewById(R.id.info_listView);
        // Waiting for "评论 3" ties the shown count to the reply's posts value of "3"; the broadcast
        // below should turn it into "评论 4".
        LoopbackHttp.idleUntil(() -> UsableViews.text(list, "评论 3") != null);
        UsableViews.tap(UsableViews.tapTarget(UsableViews.text(list, "新车上市")));

        // Only the tid is set on the model, and it matches the row opened above, so the broadcast
        // is meant for that row.
        com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel reply = new com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel();
        reply.setTid("t5");
        // The reply end arrives as a local broadcast with the model under topics_model; the list
        // raises that row's count by one, from 3 to 4.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(screen)
                .sendBroadcast(new Intent("action_send_reply_end").putExtra("topics_model", reply));
        LoopbackHttp.idleUntil(() -> UsableViews.text(list, "评论 4") != null);
        assertTrue(UsableViews.text(list, "评论 4") != null);
    }

    /** A banner row (displayType 5) in the news list shows the operation banner, and the list goes on below it. */
    @Test
    public void aBannerRowInTheNewsListShowsTheOperationBanner() throws Exception {
        // The first item has displayType 5 and no info_tid. The second is an ordinary row, so its
        // title showing proves the list carries on past the banner.
        server.put("community.dratetia.com", "/Headline/news_list", "{\"code\":1,\"data\":{\"pos\":\"\",\"topic\":["
                + "{\"tid\":\"b1\",\"displayType\":5,\"title\":\"横幅\"},"
                + "{\"tid\":\"t5\",\"info_tid\":\"i5\",\"title\":\"新车上市\",\"ctime\":\"1700000000\",\"posts\":\"0\",\"pv\":\"0\","
                + "\"imgs\":[\"https://i.example/t5.jpg\"]}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoActivity.start(caller, "新车速递", "t9");
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View list = screen.findViewById(R.id.info_listView);
        LoopbackHttp.idleUntil(() -> UsableViews.text(list, "新车上市") != null);
        UsableViews.assertUsable(UsableViews.text(list, "新车上市"));
        // The banner is searched for inside the list view, so it must be one of the list's rows
        // and not a view elsewhere on the screen.
        assertTrue(list.findViewById(R.id.ad_banner_view) != null);
    }

    /** A next page the server refuses leaves the footer offering a retry, not loading for good. */
    @Test
    public void aRefusedNextPageOffersARetry() throws Exception {
        // The first page answers with cursor p2 so that a next page exists to be asked for.
        server.put("community.dratetia.com", "/Headline/news_list", newsPage("p2", "t1", "资讯一"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoActivity.start(caller, "新车速递", "t9");
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.info_listView);
        LoopbackHttp.idleUntil(() -> UsableViews.text(list, "资讯一") != null);

        // From here every news_list request is refused with code 0, so the next-page request
        // fails.
        server.put("community.dratetia.com", "/Headline/news_list", "{\"code\":0,\"msg\":\"busy\",\"data\":{}}");
        // All three events share one down time. The finger moves from y 400 up to y 200 within 100
        // ms, dragging the list towards its end.
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        // The footer's retry text must appear after the failure; a footer stuck on loading would
        // never match and the wait would not end.
        LoopbackHttp.idleUntil(() -> UsableViews.text(list, "点击重新加载") != null);
        UsableViews.assertUsable(UsableViews.text(list, "点击重新加载"));
    }

    /** The button of a channel in the share panel that is showing. */
    private static View channel(ShareChannel channel) {
        // ShadowDialog lists every dialog shown so far, dismissed ones included, so isShowing
        // filters out panels that have already closed.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The channel buttons carry their ShareChannel as a view tag, and findViewWithTag
            // matches it by equals.
            View button = dialog.isShowing() ? dialog.getWindow().getDecorView().findViewWithTag(channel) : null;
            if (button != null) {
                return button;
            }
        }
        // With no showing panel holding that tag the result is null, so callers poll until the
        // panel has shown.
        return null;
    }

    /**
     * A depth-first search for the first view in pre-order that has both the id and a click
     * listener. A frame with the id but no listener is passed over, and its children are searched
     * instead.
     */
    private static View withListener(View view, int id) {
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withListener(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The flash list (as the host starts it) shows its news; a tap opens the news' pager, which loads it. */
    private FlashInfoDetailActivity openFlashPager() throws Exception {
        // A single flash item with is_more false, so the list has one page to show.
        server.put("community.dratetia.com", "/Headline/news_list", "{\"code\":1,\"data\":{\"pos\":\"\",\"is_more\":false,"
                + "\"topic\":[{\"tid\":\"t1\",\"info_tid\":\"f1\",\"title_type\":\"0\",\"title\":\"快讯一\","
                + "\"ctime\":\"1700000000\",\"imgs\":[\"https://i.example/f1.jpg\"]}]}}");
        // The activity built here only serves as a context for the intent and is never set up. The
        // extras mirror what the host puts in.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), InfoFlashActivity.class)
                .putExtra("name", "快讯").putExtra("id", "x");
        InfoFlashActivity screen = Robolectric.buildActivity(InfoFlashActivity.class, intent).setup().get();
        View content = screen.findViewById(android.R.id.content);
        LoopbackHttp.idleUntil(() -> UsableViews.text(content, "快讯一") != null);

        // The list asks for category 3005 even though the id extra is "x", so the flash list does
        // not take its category from that extra.
        assertEquals("3005", server.lastRequest("/Headline/news_list").queryParameter("cate_id"));
        View row = UsableViews.text(content, "快讯一");
        // The loop climbs from the title's text view to the first ancestor with a click listener,
        // which is the row that opens the pager.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        UsableViews.tap(row);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlashInfoDetailActivity.class.getName(), started.getComponent().getClassName());
        // The pager receives the item's info_tid f1 under topic_id, not its tid t1.
        assertEquals("f1", started.getStringExtra("topic_id"));

        // Both detail replies are registered before the pager is built, because the pager asks for
        // them while it is being set up.
        server.put("community.dratetia.com", "/information/info", "{\"code\":1,\"data\":{\"info\":{\"tid\":\"t1\","
                + "\"info_tid\":\"f1\",\"type\":\"1\",\"title\":\"快讯一\",\"content\":\"<p>快讯正文</p>\"}}}");
        server.put("community.dratetia.com", "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{\"tid\":\"t1\",\"posts\":\"1\","
                + "\"admires\":\"5\",\"is_admire\":0}}}");
        FlashInfoDetailActivity pager = Robolectric.buildActivity(FlashInfoDetailActivity.class, started).setup().get();
        // Waiting on topic_get is the signal that loading has got that far; the info request is
        // then checked for info_tid f1.
        LoopbackHttp.idleUntil(() -> server.lastRequest("/topic/topic_get") != null);
        assertEquals("f1", server.lastRequest("/information/info").queryParameter("info_tid"));
        return pager;
    }

    @Test
    public void theFlashPagesBarOpensTheRepliesAndSendsALike() throws Exception {
        FlashInfoDetailActivity pager = openFlashPager();

        // the bar below binds the news' topic: its reply button opens the topic's replies, a like goes to the server
        ClReplyFollowShareView bar = pager.findViewById(R.id.rfs_view);
        // The bar gets its reply listener only once the topic is bound, so the test waits for the
        // listener before tapping.
        LoopbackHttp.idleUntil(bar.mReplyLayout::hasOnClickListeners);
        assertTrue(bar.mReplyLayout.hasOnClickListeners());
        // the news' text is the page's web view; when its browser reports it loaded, the progress goes
        LoopbackHttp.idleUntil(() -> pager.findViewById(R.id.webView) != null);
        android.webkit.WebView text = pager.findViewById(R.id.webView);
        assertTrue(text.isShown());
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("快讯正文"));
        // Progress is reported by hand at 100 because the Robolectric web view never loads
        // anything itself; that report alone must hide the progress view.
        shadowOf(text).getWebChromeClient().onProgressChanged(text, 100);
        assertEquals(View.GONE, pager.findViewById(R.id.pb_view).getVisibility());
        UsableViews.shot(pager, "flash-pager");
        // The reply page holds one floor, p1, whose post by u1 reads "说得对"; its text showing
        // proves the replies list was filled from this reply.
        server.put("community.dratetia.com", "/post/bigpost", "{\"code\":1,\"data\":{\"pos\":\"\",\"floors\":[{\"ground\":\"p1\",\"num\":\"1\"}],"
                + "\"post\":{\"p1\":{\"pid\":\"p1\",\"tid\":\"t1\",\"uid\":\"u1\",\"ctime\":\"1700000000\",\"admires\":\"0\","
                + "\"content\":\"说得对\"}},\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"甲\"}}}}");
        UsableViews.tap(bar.mReplyLayout);
        Intent replies = shadowOf(pager).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), replies.getComponent().getClassName());
        ContainerActivity list = Robolectric.buildActivity(ContainerActivity.class, replies).setup().get();
        View replyList = list.findViewById(android.R.id.content);
        LoopbackHttp.idleUntil(() -> UsableViews.text(replyList, "说得对") != null);
        assertEquals("t1", server.lastRequest("/post/bigpost").queryParameter("tid"));
        // the reply shows, the reply box lies at the bottom under the list
        UsableViews.assertUsable(UsableViews.text(replyList, "说得对"));
        // The reply box's bottom edge, its window y plus its height, must equal the root view's
        // height, so the box touches the bottom of the window.
        View box = UsableViews.assertUsable(UsableViews.tapTarget(UsableViews.text(replyList, "写评论...")));
        int[] at = new int[2];
        box.getLocationInWindow(at);
        assertEquals(box.getRootView().getHeight(), at[1] + box.getHeight());
        UsableViews.shot(list, "flash-replies");
        // Once the reply shows, the loading text must be gone, not left alongside the list.
        assertEquals(null, UsableViews.text(replyList, "加载中..."));

        Application app = RuntimeEnvironment.getApplication();
        // An account and token are stored first, so the like is sent as a logged-in user.
        AccountStore.saveAccount(app, "1001", "me", "", "13800000000");
        AccountStore.saveAccessToken(app, "token-1");
        server.put("community.dratetia.com", "/topic/admire", "{\"code\":1}");
        // the like badge wraps the icon in a frame that takes its id: the icon is the view with the listener
        View like = withListener(bar, R.id.zan_icon_iv);
        UsableViews.tap(like);
        LoopbackHttp.idleUntil(() -> server.lastRequest("/topic/admire") != null);
        assertEquals("t1", server.lastRequest("/topic/admire").queryParameter("tid"));
        // The like view is selected after the server accepts the admire request for t1.
        assertTrue(like.isSelected());
    }

    /** While the replies' first page loads, their page shows no network error. */
    @Test
    public void theRepliesShowNoNetworkErrorWhileTheyLoad() throws Exception {
        FlashInfoDetailActivity pager = openFlashPager();
        ClReplyFollowShareView bar = pager.findViewById(R.id.rfs_view);
        LoopbackHttp.idleUntil(bar.mReplyLayout::hasOnClickListeners);
        server.put("community.dratetia.com", "/post/bigpost", "{\"code\":1,\"data\":{\"pos\":\"\",\"floors\":[{\"ground\":\"p1\",\"num\":\"1\"}],"
                + "\"post\":{\"p1\":{\"pid\":\"p1\",\"tid\":\"t1\",\"uid\":\"u1\",\"ctime\":\"1700000000\",\"admires\":\"0\","
                + "\"content\":\"说得对\"}},\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"甲\"}}}}");
        UsableViews.tap(bar.mReplyLayout);
        // the page started: its first page asked for and not yet answered
        org.robolectric.android.controller.ActivityController<ContainerActivity> opened =
                Robolectric.buildActivity(ContainerActivity.class, shadowOf(pager).getNextStartedActivity()).create().start();
        assertEquals(View.GONE, opened.get().findViewById(R.id.alertview).getVisibility());
        // The remaining lifecycle steps are run on the same controller, after which the first
        // page's reply is awaited.
        View replyList = opened.postCreate(null).resume().visible().get().findViewById(android.R.id.content);
        LoopbackHttp.idleUntil(() -> UsableViews.text(replyList, "说得对") != null);
        UsableViews.assertUsable(UsableViews.text(replyList, "说得对"));
    }

    /** The flash pager shows its guide the first time it opens; the guide's button closes it, and it doesn't show again. */
    @Test
    public void theFlashPagerShowsItsGuideOnlyTheFirstTime() throws Exception {
        // a fresh state: the guide not shown yet
        com.dratetia.libraries.clinfo.utils.prefs.GuideFlags.setFlashGuideShown(true);
        FlashInfoDetailActivity pager = openFlashPager();
        // One guide dialog is shown after the first pager opens.
        List<com.dratetia.libraries.clinfo.widget.FlashGuideDialog> guides = guides();
        assertEquals(1, guides.size());
        assertTrue(guides.get(0).isShowing());
        // The guide's button dismisses it, and isShowing turns false.
        UsableViews.tap(guides.get(0).applyText);
        assertTrue(!guides.get(0).isShowing());

        // A second pager is opened with the same intent. No new guide may appear, so the list of
        // guides ever shown must still equal the one from before.
        Robolectric.buildActivity(FlashInfoDetailActivity.class, pager.getIntent()).setup();
        assertEquals(guides, guides());
    }

    /**
     * Gathers every FlashGuideDialog ever shown, in the order ShadowDialog keeps, whether or not
     * it is still showing.
     */
    private static List<com.dratetia.libraries.clinfo.widget.FlashGuideDialog> guides() {
        List<com.dratetia.libraries.clinfo.widget.FlashGuideDialog> out = new java.util.ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof com.dratetia.libraries.clinfo.widget.FlashGuideDialog) {
                out.add((com.dratetia.libraries.clinfo.widget.FlashGuideDialog) dialog);
            }
        }
        return out;
    }

    @Test
    public void theFlashPagesShareSendsItsPictureToTheChosenChannel() throws Exception {
        FlashInfoDetailActivity pager = openFlashPager();
        ClReplyFollowShareView bar = pager.findViewById(R.id.rfs_view);
        LoopbackHttp.idleUntil(bar.mReplyLayout::hasOnClickListeners);
        // Earlier captured shares are cleared, so the first entry checked below belongs to this
        // test.
        WbShareHandler.clearShared();

        UsableViews.tap(bar.ivShare);
        LoopbackHttp.idleUntil(() -> channel(ShareChannel.TYPE_SINA) != null);
        UsableViews.tap(channel(ShareChannel.TYPE_SINA));
        LoopbackHttp.idleUntil(() -> !WbShareHandler.getShared().isEmpty());
        // The image path is passed as the assertion message, so a failure shows which file was
        // shared instead of flash_detail.png.
        assertTrue(WbShareHandler.getShared().get(0).imageUrl, WbShareHandler.getShared().get(0).imageUrl.endsWith("flash_detail.png"));
    }

    /**
     * Builds a one-row page from its arguments. For example, newsPage("p2", "t1", "资讯一") gives
     * cursor p2, tid t1, info_tid it1 and the image t1.jpg.
     */
    private static String newsPage(String pos, String tid, String title) {
        return "{\"code\":1,\"data\":{\"pos\":\"" + pos + "\",\"topic\":[{\"tid\":\"" + tid + "\",\"info_tid\":\"i" + tid
                + "\",\"title\":\"" + title + "\",\"ctime\":\"1700000000\",\"posts\":\"0\",\"pv\":\"0\","
                + "\"imgs\":[\"https://i.example/" + tid + ".jpg\"]}]}}";
    }

    @Test
    public void theTopicsListAsksForItsNextPageFromTheLastPagesCursor() throws Exception {
        server.put("community.dratetia.com", "/Headline/news_list", newsPage("p2", "t1", "资讯一"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoActivity.start(caller, "新车速递", "t9");
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // the page refreshes itself shortly after it shows
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        LoopbackHttp.idleUntil(() -> server.lastRequest("/Headline/news_list") != null);
        assertEquals("t9", server.lastRequest("/Headline/news_list").queryParameter("cate_id"));
        // The first request carries no pos at all, so the first page is asked for without a
        // cursor.
        assertEquals(null, server.lastRequest("/Headline/news_list").queryParameter("pos"));
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.info_listView);
        // The wait needs more than one adapter item and at least one laid-out child, so the drag
        // below has rows to move.
        LoopbackHttp.idleUntil(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 0);

        // a drag that ends at the list's end asks for the next page
        server.put("community.dratetia.com", "/Headline/news_list", newsPage("p3", "t2", "资讯二"));
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        // The next request must carry p2, the cursor from the first reply, not p3, which only
        // comes back in the second reply.
        LoopbackHttp.idleUntil(() -> "p2".equals(server.lastRequest("/Headline/news_list").queryParameter("pos")));
        assertEquals("p2", server.lastRequest("/Headline/news_list").queryParameter("pos"));
    }
}
