/*
 * Robolectric tests for the question screens, with every answer registered on one host. Each test
 * builds a screen, finds its list fragment by type with `fragmentOf`, and polls the fragment's
 * adapter until the answer is in. It then checks the request parameters the rule recorded. Tests
 * that need a signed-in user save uid 7 with `AccountStore` before the screen starts. Navigation
 * follows the Intent a screen started, read through `started`, into the next screen built with
 * `buildActivity`.
 */
package cn.branonex.dratetia.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.sdk.data.user.store.AccountStore;
import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The question part's lists: the answerers' ranking, the unsolved questions it links to, the label
 * index, a label's own questions and the user's own questions, loaded from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensJobTest {
    /**
     * Host for every answer in these tests.
     */
    private static final String HOST = "social.api.example";

    /**
     * Unlike the profile tests, this rule starts with no profile; tests that need a user save one
     * themselves.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Returns the first fragment of the requested type in the manager's order. Where a screen
     * holds several fragments of that type, this is the first one. Throws an AssertionError naming
     * the type when none is found, so the test fails with a clear message.
     */
    private static <T> T fragmentOf(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Takes the caller's next started Intent off its queue, so each call consumes one Intent.
     */
    private static Intent started(Activity caller) {
        return shadowOf(caller).getNextStartedActivity();
    }

    /**
     * The ranking shows the answerers and the signed-in user's own place, and it loads both its
     * pages.
     */
    @Test
    public void theRankingListsTheAnswerersAndShowsTheSignedInUsersOwnPlace() {
        // The user entry gives 12 adopts, 5 today and 8 yesterday. The rival line asserted below
        // uses 8 − 5 = 3 and reads "昨日你超越了3车友".
        standIn.put(HOST, "/TopicAsk/GetRank", "{\"code\":1,\"data\":{\"list\":[{\"uid\":\"1\",\"nick\":\"甲\"},"
                + "{\"uid\":\"2\",\"nick\":\"乙\"}],\"user\":{\"uid\":\"7\",\"nick\":\"老王\",\"adopts\":12,\"today\":5,\"yesterday\":8}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Uid 7 matches the user entry in the answer.
        AccountStore.saveAccount(caller, "7", "老王", "", "");

        QuestionRankActivity.start(caller);
        QuestionRankActivity screen = Robolectric.buildActivity(QuestionRankActivity.class, started(caller)).setup().get();
        // The first rank fragment found is the weekly page.
        FragmentQuestionRank weekly = fragmentOf(screen, FragmentQuestionRank.class);
        StandInRule.until(() -> weekly.getAdapter().getItems().size() >= 2);
        // the answered list lies under no loading alert
        StandInRule.settle();
        // `UsableViews.text` returns null when no view shows that text, so this asserts that no
        // loading alert is left over.
        assertNull(UsableViews.text(screen.getWindow().getDecorView(), "加载中..."));

        assertEquals("排行榜", String.valueOf(screen.getToolbar2().getTitle()));
        // A TreeSet sorts and removes duplicates, so repeated requests still give exactly "[1, 2]"
        // when both pages have loaded.
        Set<String> types = new TreeSet<>();
        for (StandInServer.RecordedRequest request : standIn.server.requests()) {
            if (request.path.endsWith("/TopicAsk/GetRank")) {
                types.add(request.queryParameter("type"));
            }
        }
        assertEquals("the weekly and the monthly page", "[1, 2]", types.toString());
        assertEquals(2, weekly.getAdapter().getItems().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_user_item).getVisibility());
        assertEquals("老王", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("12", ((TextView) screen.findViewById(R.id.tv_adopts)).getText().toString());
        assertEquals("5", ((TextView) screen.findViewById(R.id.tv_rank)).getText().toString());
        assertEquals("昨日你超越了3车友", ((TextView) screen.findViewById(R.id.tv_rival)).getText().toString());
    }

    /**
     * The label index turns the two server sections into two adapter items, the second with an
     * empty tag list.
     */
    @Test
    public void theLabelIndexListsTheServersSections() {
        standIn.put(HOST, "/Common/categoryTagIndex", "{\"code\":1,\"data\":{\"list\":[{\"id\":\"1\",\"name\":\"保养\","
                + "\"tags\":[{\"id\":\"11\",\"name\":\"机油\"}]},{\"id\":\"2\",\"name\":\"改装\",\"tags\":[]}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        QuestionLabelActivity.start(caller);
        QuestionLabelActivity screen = Robolectric.buildActivity(QuestionLabelActivity.class, started(caller)).setup().get();
        FragmentQuestionLabel labels = fragmentOf(screen, FragmentQuestionLabel.class);
        StandInRule.until(() -> labels.getAdapter().getItems().size() >= 2);

        assertEquals("问答分类标签", String.valueOf(screen.getToolbar2().getTitle()));
        assertEquals(2, labels.getAdapter().getItems().size());
    }

    /**
     * Shared topic page: one topic, t1, titled "冷车异响" by uid 1, with the next `pos` "p2"; several
     * screens are answered with it.
     */
    private static final String TOPICS = "{\"code\":1,\"data\":{\"pos\":\"p2\",\"topic\":[{\"tid\":\"t1\","
            + "\"uid\":\"1\",\"title\":\"冷车异响\"}],\"user\":{\"1\":{\"uid\":\"1\",\"nick\":\"甲\"}}}}";

    /**
     * Adapter items can be of other kinds, so only topic models with that exact title count.
     */
    private static boolean holdsTopic(java.util.List<?> items) {
        for (Object item : items) {
            if (item instanceof ForumTopicModel && "冷车异响".equals(((ForumTopicModel) item).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The unsolved link on the ranking opens the unsolved questions, which are fetched 20 at a
     * time.
     */
    @Test
    public void theRankingsUnsolvedLinkOpensTheUnsolvedQuestions() {
        // An empty ranking list still carries a user, whose row becoming visible signals that the
        // ranking has loaded.
        standIn.put(HOST, "/TopicAsk/GetRank", "{\"code\":1,\"data\":{\"list\":[],\"user\":{\"uid\":\"7\",\"nick\":\"老王\"}}}");
        standIn.put(HOST, "/topic/get_ask_topic", TOPICS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountStore.saveAccount(caller, "7", "老王", "", "");
        QuestionRankActivity.start(caller);
        QuestionRankActivity rank = Robolectric.buildActivity(QuestionRankActivity.class, started(caller)).setup().get();
        StandInRule.until(() -> rank.findViewById(R.id.fl_user_item).getVisibility() == View.VISIBLE);

        rank.findViewById(R.id.tv_unsolved).performClick();
        QuestionUnSolveActivity screen = Robolectric.buildActivity(QuestionUnSolveActivity.class, started(rank)).setup().get();
        FragmentNewQuestion list = fragmentOf(screen, FragmentNewQuestion.class);
        StandInRule.until(() -> holdsTopic(list.adapter.getItems()));

        assertEquals("待解决", String.valueOf(screen.getToolbar2().getTitle()));
        assertTrue(holdsTopic(list.adapter.getItems()));
        // The unsolved list asks for pages of 20.
        assertEquals("20", standIn.server.lastRequest("/topic/get_ask_topic").queryParameter("limit"));
    }

    /**
     * After the "action_send_topic_end" broadcast the list reloads from the top and replaces its
     * items, so the topic appears once; appending the same page again would have given 2.
     */
    @Test
    public void theUsersOwnQuestionsReloadFromTheTopWhenAQuestionIsSent() {
        standIn.put(HOST, "/topic/my_ask", TOPICS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountStore.saveAccount(caller, "7", "老王", "", "");
        MyNewCarQAActivity mine = Robolectric.buildActivity(MyNewCarQAActivity.class,
                new Intent(caller, MyNewCarQAActivity.class)).setup().get();
        FragmentNewCarMyQA asked = fragmentOf(mine, FragmentNewCarMyQA.class);
        StandInRule.until(() -> holdsTopic(asked.getAdapter().getItems()));

        LocalBroadcastManager.getInstance(mine).sendBroadcast(new Intent("action_send_topic_end"));
        StandInRule.settle();
        assertEquals(1, asked.getAdapter().getItems().stream().filter(item -> item instanceof ForumTopicModel).count());
    }

    @Test
    public void theUsersAnswerNoticesShowWhoSentThem() {
        standIn.put(HOST, "/topic/my_ask", TOPICS);
        // Here `pos` sits beside `data`, not inside it, and the `user` map keyed by uid supplies
        // the sender's nick for the notice.
        standIn.put(HOST, "/topic/my_answer", "{\"code\":1,\"pos\":\"p2\",\"data\":{\"notify\":[{\"t_uid\":\"2\","
                + "\"tid\":\"t1\",\"intro\":\"采纳了你的回答\",\"ctime\":\"1700000000\",\"type\":\"2\",\"gold\":\"5\"}],"
                + "\"user\":{\"2\":{\"uid\":\"2\",\"nick\":\"乙\"}}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountStore.saveAccount(caller, "7", "老王", "", "");
        MyNewCarQAActivity mine = Robolectric.buildActivity(MyNewCarQAActivity.class,
                new Intent(caller, MyNewCarQAActivity.class)).setup().get();
        // The answers tab is the question fragment whose "type" argument is 1; `fragmentOf` would
        // return the first one instead.
        FragmentNewCarMyQA answers = (FragmentNewCarMyQA) mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentNewCarMyQA && f.getArguments().getInt("type") == 1).findFirst().get();
        StandInRule.until(() -> answers.getAdapter().getItems().size() > 0);
        View row = StandInRule.bind(answers.getMRecyclerView(), 0);
        assertEquals("乙", ((TextView) row.findViewById(R.id.vw_question_msg_single_item_nickname)).getText().toString());
    }

    /**
     * An unparsable first page must show the retry page with "网络不给力" as a usable view.
     */
    @Test
    public void theUsersOwnQuestionsFailingOnTheFirstPageShowTheRetryPage() {
        standIn.put(HOST, "/topic/my_ask", "not json");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountStore.saveAccount(caller, "7", "老王", "", "");
        MyNewCarQAActivity mine = Robolectric.buildActivity(MyNewCarQAActivity.class,
                new Intent(caller, MyNewCarQAActivity.class)).setup().get();
        StandInRule.until(() -> UsableViews.text(mine.getWindow().getDecorView(), "网络不给力") != null);
        UsableViews.assertUsable(UsableViews.text(mine.getWindow().getDecorView(), "网络不给力"));
    }

    /**
     * Tapping tag 11 in the index opens its questions, loaded for three types; the label screen's
     * menu then opens the user's own questions.
     */
    @Test
    public void aLabelOfTheIndexOpensItsQuestionsAndTheUsersOwnOpenFromThere() {
        // One section with a single tag, id 11, named 机油.
        standIn.put(HOST, "/Common/categoryTagIndex", "{\"code\":1,\"data\":{\"list\":[{\"id\":\"1\",\"name\":\"保养\","
                + "\"tags\":[{\"id\":\"11\",\"name\":\"机油\",\"badge\":\"3\"}]}]}}");
        standIn.put(HOST, "/TopicAsk/GetByType", TOPICS);
        standIn.put(HOST, "/topic/my_ask", TOPICS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountStore.saveAccount(caller, "7", "老王", "", "");
        QuestionLabelActivity.start(caller);
        QuestionLabelActivity index = Robolectric.buildActivity(QuestionLabelActivity.class, started(caller)).setup().get();
        // Waits until the tag row exists before tapping it.
        StandInRule.until(() -> index.findViewById(R.id.vw_list_question_tag_name) != null);

        ((ViewGroup) index.findViewById(R.id.vw_list_question_tag_layout)).getChildAt(0).performClick();
        QuestionLabelDetailActivity label = Robolectric.buildActivity(QuestionLabelDetailActivity.class, started(index)).setup().get();
        // The label screen makes one GetByType request per page, so three requests mean every page
        // has asked.
        StandInRule.until(() -> standIn.server.requests().stream().filter(r -> r.path.endsWith("/TopicAsk/GetByType")).count() >= 3);
        assertEquals("机油", String.valueOf(label.getToolbar2().getTitle()));
        Set<String> types = new TreeSet<>();
        for (StandInServer.RecordedRequest request : standIn.server.requests()) {
            if (request.path.endsWith("/TopicAsk/GetByType")) {
                // Every request must carry the tapped tag's id.
                assertEquals("11", request.queryParameter("tag_id"));
                types.add(request.queryParameter("type"));
            }
        }
        assertEquals("solved, hot and unsolved", "[2, 3, 4]", types.toString());

        // The "my" menu item opens the user's own questions, which reuse the shared topic page.
        label.getToolbar2().getMenu().performIdentifierAction(R.id.action_my, 0);
        MyNewCarQAActivity mine = Robolectric.buildActivity(MyNewCarQAActivity.class, started(label)).setup().get();
        FragmentNewCarMyQA asked = fragmentOf(mine, FragmentNewCarMyQA.class);
        StandInRule.until(() -> holdsTopic(asked.getAdapter().getItems()));
        assertTrue(holdsTopic(asked.getAdapter().getItems()));
    }
}
