/*
 * Drives the topic screen's view models against StandInServer, which answers each host and path
 * with the JSON registered through put and records requests so their query parameters can be read
 * back. Each test registers answers, observes a view model's LiveData with observeForever,
 * triggers a call, then waits in await until the expected emissions arrive. Paging is checked by
 * replacing an answer and confirming that the next request carries the pos cursor returned by the
 * previous answer. The manager tests check both the progress message and the outcome message for
 * each action, including a refusal from the server.
 */
package com.dratetia.libraries.clcommunity.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;
import com.dratetia.libraries.clcommunity.model.dratetia.FloorHeaderItem;
import com.dratetia.libraries.clcommunity.model.dratetia.FloorReplyItem;
import com.dratetia.libraries.clcommunity.model.dratetia.HeaderItem;
import com.dratetia.libraries.clcommunity.model.dratetia.QuoteItem;
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem2;
import com.dratetia.libraries.clcommunity.model.forum.ForumReplyModel;
import com.dratetia.libraries.clcommunity.model.response.ApiResponse;
import com.dratetia.libraries.clcommunity.ui.detail.action.TopicActionWrapper;
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel;
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyListViewModel;
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicReplyViewModel;
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicViewModel;
import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Pair;

import backend.StandInServer;

/**
 * The topic screen's data through its view models and the stand-in backend: the floors and their
 * next page, the reply list of one floor with its paging, and a manager's delete of the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailJobTest {
    /**
     * Host under which every answer in this class is registered.
     */
    private static final String HOST = "community.dratetia.com";
    /**
     * User map shared by the answers and keyed by uid. u1 is 甲 and u2 is 乙, so the nickname
     * assertions show which uid a reference resolved to.
     */
    private static final String USERS = "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"甲\"},\"u2\":{\"uid\":\"u2\",\"nick\":\"乙\"}}";

    /**
     * Gives each test a new directory for the server's backend folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps registered answers and recorded requests from carrying over
        // between tests; tearDown closes it.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls for up to 5000 ms. Each round idles the main looper so that posted LiveData values
     * reach their observers, then sleeps 10 ms. After the loop the condition is checked once more,
     * and the test fails with "no answer" if it still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void theFloorsComeWithTheirRepliesAndTheNextPageAsksFromTheCursor() throws Exception {
        // First page: one floor whose ground post is 100 and whose single reply, 101 by u2, quotes
        // 100 by u1. The cursor for the next page is r2.
        server.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{\"pos\":\"r2\","
                + "\"floors\":[{\"ground\":\"100\",\"list\":[\"101\"],\"num\":\"2\"}],"
                + "\"post\":{\"100\":{\"pid\":\"100\",\"tid\":\"t1\",\"uid\":\"u1\",\"content\":\"楼\"},"
                + "\"101\":{\"pid\":\"101\",\"tid\":\"t1\",\"uid\":\"u2\",\"quote_pid\":\"100\",\"quote_uid\":\"u1\",\"content\":\"楼中\"}},"
                + USERS + "}}");
        // Hot replies answer with an empty data object, so the items counted below come only from
        // the header and the floor.
        server.put(HOST, "/topic/hot_replies", "{\"code\":1,\"data\":{}}");
        TopicReplyViewModel vm = new TopicReplyViewModel(app);
        List<List<Object>> shown = new ArrayList<>();
        // Null emissions are skipped, so shown holds only real item lists.
        vm.getItemsLiveData().observeForever(items -> { if (items != null) shown.add(items); });

        // The fifth argument "5" is what appears in the header subtitle as 5条回复.
        vm.loadTopic(new ForumReplyModel("t1", false, "u9", 0, "5", true, ""), 0);
        await(() -> !shown.isEmpty());

        List<Object> items = shown.get(0);
        // The four items are the header, the floor header for 100, reply 101 with u2 resolved to
        // 乙, and a quote item that points back at post 100.
        assertEquals(4, items.size());
        assertEquals("5条回复", ((HeaderItem) items.get(0)).getSubTitle());
        assertEquals("100", ((FloorHeaderItem) items.get(1)).getModel().pid);
        FloorReplyItem reply = (FloorReplyItem) items.get(2);
        assertEquals("乙", reply.getReplyUser().getNick());
        assertEquals("100", ((QuoteItem) items.get(3)).getAdmire().getModel().pid);
        // The first page is requested without a pos cursor.
        assertNull(server.lastRequest("/topic/replies").queryParameter("pos"));

        // The second page holds floor 200 with an empty reply list.
        server.put(HOST, "/topic/replies", "{\"code\":1,\"data\":{\"pos\":\"r3\","
                + "\"floors\":[{\"ground\":\"200\",\"list\":[],\"num\":\"3\"}],"
                + "\"post\":{\"200\":{\"pid\":\"200\",\"tid\":\"t1\",\"uid\":\"u2\",\"content\":\"三楼\"}}," + USERS + "}}");
        List<List<Object>> more = new ArrayList<>();
        // Next pages arrive on getResultItems, not on the items LiveData observed above.
        vm.getResultItems().observeForever(page -> { if (page != null) more.add(page); });
        vm.loadReplies("t1");
        await(() -> !more.isEmpty());

        // The r2 cursor from the first answer is sent as pos. A floor with no replies still yields
        // two items, and its header comes first.
        assertEquals("r2", server.lastRequest("/topic/replies").queryParameter("pos"));
        assertEquals(2, more.get(0).size());
        assertEquals("200", ((FloorHeaderItem) more.get(0).get(0)).getModel().pid);
    }

    @Test
    public void theReplyListPagesOnTheSameListAndQuotesOnlyOtherReplies() throws Exception {
        // Replies of floor 10: reply 11 quotes the floor post 10 itself, and reply 12 quotes reply
        // 11 by u1. The next cursor is p2.
        server.put(HOST, "/post/floor", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"post\":["
                + "{\"pid\":\"11\",\"ppid\":\"10\",\"uid\":\"u1\",\"quote_pid\":\"10\",\"quote_uid\":\"u2\",\"content\":\"a\"},"
                + "{\"pid\":\"12\",\"ppid\":\"10\",\"uid\":\"u2\",\"quote_pid\":\"11\",\"quote_uid\":\"u1\",\"content\":\"b\"}],"
                + USERS + "}}");
        ReplyListViewModel vm = new ReplyListViewModel(app);
        List<List<ReplyItem2>> pages = new ArrayList<>();
        vm.getReplyListLiveData().observeForever(pages::add);

        // The last argument, "10", is the floor's pid, which the request below sends as pid.
        vm.setReplyForum(new ForumReplyModel("t1", false, "u9", 0, "2", true, "10"));
        await(() -> !pages.isEmpty());

        assertEquals(2, pages.get(0).size());
        // Reply 11 quotes only the floor post, so it has no to-user. Reply 12 quotes reply 11, so
        // its to-user is u1, which resolves to 甲.
        assertNull(pages.get(0).get(0).getToUser());
        assertEquals("甲", pages.get(0).get(1).getToUser().getNick());
        StandInServer.RecordedRequest first = server.lastRequest("/post/floor");
        assertEquals("10", first.queryParameter("pid"));
        assertNull(first.queryParameter("pos"));

        server.put(HOST, "/post/floor", "{\"code\":1,\"data\":{\"pos\":\"p3\",\"post\":["
                + "{\"pid\":\"13\",\"ppid\":\"10\",\"uid\":\"u1\",\"quote_pid\":\"12\",\"quote_uid\":\"u2\",\"content\":\"c\"}],"
                + USERS + "}}");
        // Asks again for the same floor; the answer must come as a second emission, after the one
        // already recorded.
        vm.loadReplies("10", "t1");
        await(() -> pages.size() == 2);

        // The p2 cursor from the first answer is sent as pos. Reply 13 quotes reply 12 with
        // quote_uid u2, which gives the to-user 乙.
        assertEquals("p2", server.lastRequest("/post/floor").queryParameter("pos"));
        assertEquals("13", pages.get(1).get(0).getModel().pid);
        assertEquals("乙", pages.get(1).get(0).getToUser().getNick());
        assertEquals(Resource.Status.SUCCESS, vm.getRepositoryResult().getValue().getStatus());
    }

    @Test
    public void aManagersDeleteReportsEachStepAndARefusalKeepsTheServersMessage() throws Exception {
        server.put(HOST, "/manage/delete_topic", "{\"code\":1,\"msg\":\"ok\"}");
        ManagerViewModel vm = new ManagerViewModel(app);
        List<TopicActionWrapper> results = new ArrayList<>();
        vm.getActionResult().observeForever(results::add);

        // Two emissions follow: first the progress message, then an outcome of type "1002". The
        // reason and the freeze value 1 are sent as query parameters.
        vm.loadTopicPage("t1", "广告", 1);
        await(() -> results.size() == 2);

        assertEquals("正在提交...", results.get(0).getMsg());
        assertEquals("1002", results.get(1).getType());
        assertEquals("删除成功", results.get(1).getMsg());
        StandInServer.RecordedRequest sent = server.lastRequest("/manage/delete_topic");
        assertEquals("广告", sent.queryParameter("reason"));
        assertEquals("1", sent.queryParameter("freeze"));

        // lock_topic refuses with code 0, and setEssence is expected to reach it.
        server.put(HOST, "/manage/lock_topic", "{\"code\":0,\"msg\":\"没有权限\"}");
        vm.setEssence("t1", "客户端操作");
        // A progress emission comes before the outcome here as well, so the total reaches four.
        await(() -> results.size() == 4);

        // The refused outcome has type "32" and FAILED status, and it keeps the server's own
        // message instead of a client text.
        assertEquals("32", results.get(3).getType());
        assertEquals(Resource.Status.FAILED, results.get(3).getAction().getResource().getStatus());
        assertEquals("没有权限", results.get(3).getMsg());
    }

    @Test
    public void theLikeGoesToTheTopicAndTheCollectFollowsTheCurrentState() throws Exception {
        // The like succeeds, and the unlike is refused with a message.
        server.put(HOST, "/topic/admire", "{\"code\":1}");
        server.put(HOST, "/topic/unadmire", "{\"code\":0,\"msg\":\"已取消过\"}");
        ManagerViewModel bar = new ManagerViewModel(app);
        List<Resource> states = new ArrayList<>();
        bar.getNetworkState().observeForever(state -> { if (state != null) states.add(state); });

        // loadComments is expected to send the like, with the topic id as tid.
        bar.loadComments("t1", "detail");
        await(() -> server.lastRequest("/topic/admire") != null);
        assertEquals("t1", server.lastRequest("/topic/admire").queryParameter("tid"));
        // Only the unlike answer carries 已取消过, so the first network state coming through with that
        // message shows that favoriteTopic went to /topic/unadmire.
        bar.favoriteTopic("t1");
        await(() -> !states.isEmpty());
        assertEquals("已取消过", states.get(0).getMessage());

        server.put(HOST, "/favorite/add", "{\"code\":1,\"msg\":\"收藏成功\"}");
        server.put(HOST, "/favorite/del", "{\"code\":1,\"msg\":\"已取消收藏\"}");
        TopicViewModel topic = new TopicViewModel(app);
        List<ApiResponse> answers = new ArrayList<>();
        topic.observeLikeResult().observeForever(answers::add);

        // The second value of the Pair picks the call: 0 goes to /favorite/add with the id as
        // o_id, and 1 goes to /favorite/del. Each answer's msg is passed on unchanged.
        topic.toggleLike(new Pair<>("t1", 0));
        await(() -> answers.size() == 1);
        assertEquals("收藏成功", answers.get(0).msg);
        assertEquals("t1", server.lastRequest("/favorite/add").queryParameter("o_id"));
        topic.toggleLike(new Pair<>("t1", 1));
        await(() -> answers.size() == 2);
        assertEquals("已取消收藏", answers.get(1).msg);
    }
}
