/*
 * Robolectric tests that follow app links through DeepLinkRouter to the screen each link starts,
 * build that screen from the started intent, and check what it shows and sends once the loopback
 * HTTP answers settle. Each test registers JSON bodies on a StandInServer that is started in a
 * fresh temporary folder before the test and closed after it, with the release environment chosen.
 * Assertions read both the views and the last request the server recorded for a path. open and
 * fragmentOf find the started intent and the hosted fragment, and shows and first walk the view
 * tree depth-first for a text or a view type. The media-list tests start InformationActivity
 * directly with its name and id extras instead of through a link.
 */
package cn.branonex.dratetia.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.ContainerHolderActivity;
import cn.branonex.dratetia.ui.information.live.FragmentAlbumLiveList;
import cn.branonex.dratetia.ui.information.live.InfoAlbumLiveListActivity;
import cn.branonex.dratetia.ui.live.LiveBottomStatusView;
import cn.branonex.dratetia.ui.live.LiveListFragment;
import cn.branonex.dratetia.ui.live.LiveSendFragment;
import cn.branonex.dratetia.utils.DeepLinkRouter;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.libraries.clinfo.ui.info.FragmentMediaPlatformList;
import com.dratetia.support.testing.LoopbackHttp;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The information screens that the app's links open (a feature's albums, the album lives, a live's
 * topics), and the media list that the host starts by its manifest entry.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class InformationLinksJobTest {
    /**
     * Gives each test a new temporary folder, which setUp uses for the server's backend folder, so
     * no files carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is installed and the release environment chosen before any screen is built,
        // so the first request a screen sends already goes to this server under that environment.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so the next test's setUp can start its
        // own server.
        server.close();
    }

    /**
     * Dispatches link from a blank activity and returns the intent the router started from it. The
     * assertion fails first if dispatch returns false. The result is null if dispatch returned
     * true but started nothing.
     */
    private Intent open(String link) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse(link)));
        return shadowOf(caller).getNextStartedActivity();
    }

    /**
     * Returns the first attached fragment that is an instance of type, so a subclass also matches.
     * It throws an AssertionError naming the type when none matches, so the tests that ignore the
     * result use the call only as a presence check.
     */
    private static <T> T fragmentOf(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void aFeatureLinkOpensItsAlbumsWithThePostButtonShownOnceTheFeatureAllowsPosting() throws Exception {
        // feature_info carries if_can_post "1", which the test expects to make the post button
        // visible, and topic t5 gives the row to find and tap. The body's fid f8 differs from the
        // link's f12, and the request is still checked for f12, so the request takes its id from
        // the intent, not from an answer.
        server.put("social.api.example", "/topic/feature_topics_by_day", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"feature_info\":{\"title\":\"春季试驾\",\"fid\":\"f8\",\"name\":\"杭州\",\"if_can_post\":\"1\"},"
                + "\"topic\":[{\"tid\":\"t5\",\"uid\":\"u5\",\"fid\":\"f8\",\"title\":\"西湖一圈\"}],"
                + "\"user\":{\"u5\":{\"uid\":\"u5\",\"nick\":\"老郑\"}}}}");
        // The router puts the last path segment of the link, f12, into the feature_id extra.
        Intent started = open("dratetia://feature/open/f12");
        assertEquals("f12", started.getStringExtra("feature_id"));
        InformationAlbumListActivity screen = Robolectric.buildActivity(InformationAlbumListActivity.class, started).setup().get();

        ClToolbar toolbar = screen.getToolbar2();
        assertEquals("专辑列表", String.valueOf(toolbar.getTitle()));
        fragmentOf(screen, FragmentInformationAblum.class);
        View post = screen.findViewById(R.id.forum_send);
        View content = screen.findViewById(android.R.id.content);
        // Waits for the row text and the post button together, so neither assertion below runs
        // before the loaded answer has reached both views.
        LoopbackHttp.idleUntil(() -> shows(content, "西湖一圈") && post.getVisibility() == View.VISIBLE);
        assertEquals("f12", server.lastRequest("/topic/feature_topics_by_day").queryParameter("feature_id"));
        assertTrue(shows(content, "西湖一圈"));
        UsableViews.assertUsable(post);
        UsableViews.shot(screen, "feature-albums");
        // Once loaded, no view may still show the loading text; UsableViews.text gives null when
        // nothing shows it.
        assertEquals(null, UsableViews.text(content, "加载中..."));
        // a topic row opens its topic
        UsableViews.tap(UsableViews.tapTarget(UsableViews.text(content, "西湖一圈")));
        // The tap starts the topic's screen. The check only needs some extra's string form to
        // contain t5, so it does not depend on the extra's key.
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertTrue(String.valueOf(topic), topic != null && String.valueOf(topic.getExtras()).contains("t5"));
    }

    @Test
    public void theAlbumLiveLinkListsTheLiveRooms() throws Exception {
        // One room, r1, whose name is the row text the test waits for below.
        server.put("social.api.example", "/Studio/roomList", "{\"code\":1,\"data\":["
                + "{\"id\":\"r1\",\"name\":\"车展直播间\",\"link\":\"dratetia://living/home/r1\"}]}");
        // This link carries no id; the started intent builds InfoAlbumLiveListActivity directly.
        Intent started = open("dratetia://feature/list");
        InfoAlbumLiveListActivity screen = Robolectric.buildActivity(InfoAlbumLiveListActivity.class, started).setup().get();

        assertEquals("专辑列表", String.valueOf(screen.getToolbar2().getTitle()));
        fragmentOf(screen, FragmentAlbumLiveList.class);
        View content = screen.findViewById(android.R.id.content);
        LoopbackHttp.idleUntil(() -> shows(content, "车展直播间"));
        assertTrue(shows(content, "车展直播间"));
    }

    /** An announced live (status 0) shows its bar with the announce and start buttons. */
    @Test
    public void anAnnouncedLiveShowsItsStatusBar() throws Exception {
        // An announced live, id 8, with a single topic. Status 0 comes from the separate
        // liveStatus body below.
        server.put("social.api.example", "/Studio/liveTopics", "{\"code\":1,\"data\":{\"pos\":\"\","
                + "\"live_info\":{\"id\":\"8\",\"title\":\"新车发布\"},"
                + "\"topic\":[{\"tid\":\"t1\",\"title\":\"明天见\",\"content\":\"预热\",\"ctime\":\"1700000000\"}]}}");
        server.put("social.api.example", "/Studio/liveStatus", "{\"code\":1,\"data\":{\"status\":0,\"status_text\":\"即将开始\"}}");
        // The live link's intent starts ContainerHolderActivity, which hosts the live's fragment.
        ContainerHolderActivity screen = Robolectric.buildActivity(ContainerHolderActivity.class,
                open("dratetia://live/post?id=8")).setup().get();

        View content = screen.findViewById(android.R.id.content);
        // Waits for the status text and the topic title together, because they come from two
        // separate requests, liveStatus and liveTopics.
        LoopbackHttp.idleUntil(() -> shows(content, "即将开始") && shows(content, "明天见"));
        assertEquals("预告", ((TextView) screen.findViewById(R.id.tvEnd)).getText().toString());
        assertEquals("开启", ((TextView) screen.findViewById(R.id.tvAction)).getText().toString());
    }

    /**
     * A live's topic list shows the live's topics under its title and its status bar; the bar's end
     * button sends the status change and its send button opens the live's composer; a topic's own
     * send button publishes it to the live.
     */
    @Test
    public void aLiveLinkOpensThatLivesTopicsAndStatusBar() throws Exception {
        // Live 7 with one topic t1. Status 2 is a running live, and liveAction and publishTopic
        // answer code 1, so both taps below succeed.
        server.put("social.api.example", "/Studio/liveTopics", "{\"code\":1,\"data\":{\"pos\":\"\","
                + "\"live_info\":{\"id\":\"7\",\"title\":\"车展直播\"},"
                + "\"topic\":[{\"tid\":\"t1\",\"title\":\"开幕了\",\"content\":\"第一台新车\",\"ctime\":\"1700000000\"}]}}");
        server.put("social.api.example", "/Studio/liveStatus", "{\"code\":1,\"data\":{\"status\":2,\"status_text\":\"直播进行中\"}}");
        server.put("social.api.example", "/Studio/liveAction", "{\"code\":1}");
        server.put("social.api.example", "/Studio/publishTopic", "{\"code\":1}");
        Intent started = open("dratetia://live/post?id=7");
        ContainerHolderActivity screen = Robolectric.buildActivity(ContainerHolderActivity.class, started).setup().get();

        LiveListFragment list = fragmentOf(screen, LiveListFragment.class);
        // The link's query id=7 reaches the fragment as its id argument.
        assertEquals("7", list.getArguments().getString("id"));
        View content = screen.findViewById(android.R.id.content);
        LoopbackHttp.idleUntil(() -> shows(content, "开幕了") && shows(content, "直播进行中"));
        // Both first requests carry the link's id as live_id.
        assertEquals("7", server.lastRequest("/Studio/liveTopics").queryParameter("live_id"));
        assertEquals("7", server.lastRequest("/Studio/liveStatus").queryParameter("live_id"));

        // the bar, pinned below the list: its end button sends the status change, its send button opens the composer
        View bar = null;
        // Climbs from the status text through its parents until one is a LiveBottomStatusView. If
        // there is none, the walk leaves the view tree and the test ends with an exception instead
        // of an assertion.
        for (View v = screen.findViewById(R.id.tvStatus); bar == null; v = (View) v.getParent()) {
            bar = v instanceof LiveBottomStatusView ? v : null;
        }
        UsableViews.shot(screen, "live-topics");
        // getLocationInWindow fills at with x first and then y.
        int[] at = new int[2];
        UsableViews.assertUsable(bar).getLocationInWindow(at);
        // The bar's top y plus its height must equal the root height, which puts the bar at the
        // bottom of the window. For example, with a root 1920 tall and a bar 120 tall at y 1800,
        // 1800 + 120 = 1920.
        assertEquals(bar.getRootView().getHeight(), at[1] + bar.getHeight());
        UsableViews.tap(bar.findViewById(R.id.tvEnd));
        // The tap sends its request asynchronously; waiting until the server has recorded one
        // keeps the reads below from getting null.
        LoopbackHttp.idleUntil(() -> server.lastRequest("/Studio/liveAction") != null);
        // With the live at status 2, the end button asks for status 4 on live 7.
        assertEquals("4", server.lastRequest("/Studio/liveAction").queryParameter("status"));
        assertEquals("7", server.lastRequest("/Studio/liveAction").queryParameter("live_id"));

        UsableViews.tap(bar.findViewById(R.id.tvSend));
        // The send button starts a holder activity that names LiveSendFragment in
        // send_fragment_class and passes the live id as liveId in the send_fragment_args bundle.
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveSendFragment.class.getName(), send.getStringExtra("send_fragment_class"));
        assertEquals("7", send.getBundleExtra("send_fragment_args").getString("liveId"));
        // the composer queues the written topic as a draft of the live, for the submit service
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The composer is built from that same intent, so it shows the named fragment with those
        // arguments.
        com.branonex.libries.topic.SendActivity composer = Robolectric.buildActivity(com.branonex.libries.topic.SendActivity.class, send).setup().get();
        ((TextView) first(composer.findViewById(com.branonex.libries.send.R.id.cs_llContent), android.widget.EditText.class)).setText("现场直击");
        // Clicks the first text view under the navigation bar whose text is the publish label.
        // first gives null if no such view exists, and the click would then fail here.
        first(composer.findViewById(com.branonex.libries.send.R.id.cs_navigationBar), "发布").performClick();
        // The queued draft is read first so that the delete below can run before the assertions,
        // which then check the copy already in hand.
        com.branonex.libries.send.draft.model.ForumDraftModel queued = com.branonex.libries.send.courier.CourierHub.getDraftDb(app).getDraftByState(1);
        // the draft store outlives the test's application; leave it as found
        com.branonex.libries.send.courier.CourierHub.getDraftDb(app).deleteDraft(queued.getId());
        assertEquals("现场直击", queued.getContent());
        assertEquals("7", queued.getExtra().liveId);

        // a topic row's send button publishes that topic to the live, and the list is then loaded again
        server.put("social.api.example", "/Studio/liveTopics", "{\"code\":1,\"data\":{\"pos\":\"\","
                + "\"live_info\":{\"id\":\"7\",\"title\":\"车展直播\"},"
                + "\"topic\":[{\"tid\":\"t1\",\"title\":\"闭幕了\",\"content\":\"第一台新车\",\"ctime\":\"1700000000\"}]}}");
        // The liveTopics body was just changed to a new title, so seeing that title below proves
        // the list was fetched again after publishing.
        androidx.recyclerview.widget.RecyclerView topics = screen.findViewById(R.id.mutiRecyclerView);
        // findViewById only searches attached children, so the list scrolls to its last position
        // and is laid out before the row's tvSend is looked up.
        topics.scrollToPosition(topics.getAdapter().getItemCount() - 1);
        UsableViews.layout();
        UsableViews.tap(UsableViews.scrolledTo(topics.findViewById(R.id.tvSend)));
        // Publishing is asynchronous, so the test waits until the server has recorded the request
        // before reading its parameters.
        LoopbackHttp.idleUntil(() -> server.lastRequest("/Studio/publishTopic") != null);
        assertEquals("7", server.lastRequest("/Studio/publishTopic").queryParameter("live_id"));
        assertEquals("t1", server.lastRequest("/Studio/publishTopic").queryParameter("tid"));
        // The reload after publishing shows the title from the second liveTopics body.
        LoopbackHttp.idleUntil(() -> shows(content, "闭幕了"));
    }

    /** The first view under view that is of the type, or (a String) the text view showing that text. */
    private static View first(View view, Object what) {
        // Tests the view itself before its children, so a matching parent wins over its
        // descendants. what is used as a Class when it is one and otherwise cast to String, so any
        // other type throws ClassCastException.
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && ((String) what).contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches children in index order, depth-first, and returns null when nothing in the
        // subtree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when view or any descendant is a TextView whose whole text equals text. contentEquals
     * compares the full character sequence, so a longer text that only contains text does not
     * match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    @Test
    public void theMediaListShowsItsNameAndTheWheelNumbersNews() throws Exception {
        // One news item. The request is checked for limit 10 below.
        server.put("community.dratetia.com", "/Headline/wheel_num_news_list", "{\"code\":1,\"data\":{\"pos\":\"\","
                + "\"is_more\":false,\"topic\":[{\"tid\":\"n1\",\"info_tid\":\"i1\",\"title\":\"车轮号新闻\","
                + "\"content_type\":0,\"show_type\":1,\"pv\":\"12\",\"posts\":\"3\",\"img\":\"https://i.example/1.jpg\"}]}}");
        // No link opens this list, so the intent is built by hand: name becomes the toolbar title
        // and id the category.
        Intent started = new Intent(Robolectric.buildActivity(Activity.class).get(), InformationActivity.class)
                .putExtra("name", "车轮号").putExtra("id", "c3");
        InformationActivity screen = Robolectric.buildActivity(InformationActivity.class, started).setup().get();

        assertEquals("车轮号", String.valueOf(((ClToolbar) screen.findViewById(R.id.information_toolbar)).getTitle()));
        // The id extra c3 reaches the media list fragment as cate_id.
        assertEquals("c3", fragmentOf(screen, FragmentMediaPlatformList.class).getArguments().getString("cate_id"));
        View content = screen.findViewById(android.R.id.content);
        // Advances the main looper by 500 ms before the wait, so main-thread tasks posted up to
        // that far ahead have run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        LoopbackHttp.idleUntil(() -> shows(content, "车轮号新闻"));
        assertTrue(shows(content, "车轮号新闻"));
        // The first page request carries limit 10.
        assertEquals("10", server.lastRequest("/Headline/wheel_num_news_list").queryParameter("limit"));
    }

    @Test
    public void theMediaListShowsItsBannerStripOverTheNews() throws Exception {
        // One banner image with its link. The test expects the banner strip to appear as a
        // ViewPager above the news.
        server.put("community.dratetia.com", "/Homepage/getIndexBanner", "{\"code\":1,\"data\":[{\"img\":\"https://i.example/b.jpg\","
                + "\"link\":\"https://m.example/b\"}]}");
        server.put("community.dratetia.com", "/Headline/wheel_num_news_list", "{\"code\":1,\"data\":{\"pos\":\"\","
                + "\"is_more\":false,\"topic\":[{\"tid\":\"n1\",\"title\":\"车轮号新闻\",\"content_type\":0,"
                + "\"show_type\":1,\"pv\":\"12\",\"posts\":\"3\"}]}}");
        Intent started = new Intent(Robolectric.buildActivity(Activity.class).get(), InformationActivity.class)
                .putExtra("name", "车轮号").putExtra("id", "c3");
        View content = Robolectric.buildActivity(InformationActivity.class, started).setup().get().findViewById(android.R.id.content);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Waits for a ViewPager anywhere in the content as well as the news title, since the
        // banner and the news come from separate requests.
        LoopbackHttp.idleUntil(() -> shows(content, "车轮号新闻") && first(content, androidx.viewpager.widget.ViewPager.class) != null);
        assertTrue(shows(content, "车轮号新闻"));
        UsableViews.assertUsable(first(content, androidx.viewpager.widget.ViewPager.class));
    }

    @Test
    public void aMediaNewsPictureIsAskedForInTheSizeThatSuitsTheScreen() throws Exception {
        // The picture is given in imgs this time, and its address is what the picture view should
        // log.
        server.put("community.dratetia.com", "/Headline/wheel_num_news_list", "{\"code\":1,\"data\":{\"pos\":\"\","
                + "\"is_more\":false,\"topic\":[{\"tid\":\"n1\",\"title\":\"车轮号新闻\",\"content_type\":0,"
                + "\"show_type\":1,\"pv\":\"12\",\"posts\":\"3\",\"imgs\":[\"https://i.example/1.jpg\"]}]}}");
        Intent started = new Intent(Robolectric.buildActivity(Activity.class).get(), InformationActivity.class)
                .putExtra("name", "车轮号").putExtra("id", "c3");
        View content = Robolectric.buildActivity(InformationActivity.class, started).setup().get().findViewById(android.R.id.content);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The picture view's logged address must end in the original address followed by
        // _320_0_x.jpg, the sized form the test name ties to the screen.
        LoopbackHttp.idleUntil(() -> shows(content, "车轮号新闻"));
        // the picture view logs the address it was given
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowLog.getLogsForTag("ImageView")), org.robolectric.shadows.ShadowLog
                .getLogsForTag("ImageView").stream().anyMatch(l -> l.msg.endsWith(" https://i.example/1.jpg_320_0_x.jpg")));
    }
}
