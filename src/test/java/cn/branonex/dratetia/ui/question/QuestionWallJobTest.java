/*
 * Drives two question screens from their real entry points against canned backend bodies and
 * checks what they show and start. Each test registers JSON bodies on the StandInRule and starts
 * the screen from a plain caller activity. It then waits until the pager's three fragments hold
 * the parsed rows, and finally asserts on the recorded requests, the views and the intents that
 * taps start. TOPICS serves several list endpoints, so its single topic and its forum id are what
 * both tests look for in lists and extras.
 */
package cn.branonex.dratetia.ui.question;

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

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelun.ui.ClDratetiaCommunityActivity;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.question.JsonNewCarRank;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.ui.UsableViews;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.annotation.GraphicsMode;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.DeepLinkRouter;

/**
 * The question home that the "ask/home" link opens (its tags and three lists from the backend) and
 * the new-car questions that the community route's "newCarQA" entry opens (online count, the hot
 * and newest lists and the ranking; its ask button carries the forum that the list named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionWallJobTest {
    /**
     * Host that every response in this class is registered under.
     */
    private static final String HOST = "social.api.example";
    /**
     * One list body reused by every topic-list endpoint. It holds forum fid f9, a single topic t1
     * titled 冷车异响 by uid 1, and that uid's user entry; holdsTopic looks for this title, and the
     * tests expect t1 and f9 in the intents started.
     */
    private static final String TOPICS = "{\"code\":1,\"data\":{\"pos\":\"p2\",\"forum\":{\"fid\":\"f9\",\"name\":\"新车问答\"},"
            + "\"topic\":[{\"tid\":\"t1\",\"uid\":\"1\",\"title\":\"冷车异响\"}],\"user\":{\"1\":{\"uid\":\"1\",\"nick\":\"甲\"}}}}";

    /**
     * Every test runs with a signed-in user; withModules receives clchelun, also the package
     * segment of ClDratetiaCommunityActivity that the second test routes through.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn().withModules("clchelun");

    /**
     * True as soon as any item is a ForumTopicModel carrying the TOPICS title; rows of other types
     * are skipped, and an empty or unloaded list gives false, which lets it serve as a wait
     * condition.
     */
    private static boolean holdsTopic(List<?> items) {
        for (Object item : items) {
            if (item instanceof ForumTopicModel && "冷车异响".equals(((ForumTopicModel) item).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan for the ranking page: true only for a rank row whose nick is 乙, the single entry
     * of the GetRank body in the second test.
     */
    private static boolean holdsRanked(List<?> items) {
        for (Object item : items) {
            if (item instanceof JsonNewCarRank.DataBean.ListBean && "乙".equals(((JsonNewCarRank.DataBean.ListBean) item).getNick())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the named query parameter of each recorded request whose path ends with the given
     * path. The TreeSet sorts and drops duplicates, so arrival order and repeated loads don't
     * change the result: requests sent with type 2, then 1, then 2 print as "[1, 2]".
     */
    private Set<String> sent(String path, String parameter) {
        Set<String> values = new TreeSet<>();
        for (StandInServer.RecordedRequest request : standIn.server.requests()) {
            if (request.path.endsWith(path)) {
                values.add(request.queryParameter(parameter));
            }
        }
        return values;
    }

    @Test
    public void theAskHomeLinkOpensTheQuestionsWithTheServersTagsAndLists() {
        // The index body supplies two tags (ids 11 and 12); later the first tag's name must be on
        // screen and its id in the label intent.
        standIn.put(HOST, "/TopicAsk/GetIndex", "{\"code\":1,\"data\":{\"banner\":[],\"tag\":[{\"id\":\"11\",\"name\":\"机油\"},"
                + "{\"id\":\"12\",\"name\":\"改装\"}]}}");
        standIn.put(HOST, "/TopicAsk/GetByType", TOPICS);
        standIn.put(HOST, "/topic/get_ask_topic", TOPICS);
        // A bare activity that only serves as the caller whose started intents are read back.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // dispatch reports whether the link was handled; the screen is then built from the exact
        // intent it started, so it sees the router's extras.
        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://ask/home")));
        Intent opened = shadowOf(caller).getNextStartedActivity();
        QuestionActivity screen = Robolectric.buildActivity(QuestionActivity.class, opened).setup().get();
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // the three pages ask together, and their requests may reach the server in any order
        StandInRule.until(() -> pages.size() == 3 && holdsTopic(((FragmentNewQuestion) pages.get(0)).adapter.getItems())
                && holdsTopic(((FragmentNewQuestion) pages.get(1)).adapter.getItems())
                && holdsTopic(((FragmentNewQuestion) pages.get(2)).adapter.getItems()));

        assertTrue(holdsTopic(((FragmentNewQuestion) pages.get(0)).adapter.getItems()));
        // Two pages use GetByType with types 1 and 2; the third reads get_ask_topic, checked next.
        assertEquals("the recommended and the weekly page", "[1, 2]", sent("/TopicAsk/GetByType", "type").toString());
        assertEquals("1", standIn.server.lastRequest("/topic/get_ask_topic").queryParameter("type"));
        ViewGroup labels = screen.findViewById(R.id.labelLayout);
        assertEquals(View.VISIBLE, labels.getVisibility());
        assertEquals("机油", ((TextView) labels.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // The tag's id, not its shown name, travels in the "tag" extra.
        UsableViews.tap(labels.getChildAt(0).findViewById(R.id.name));
        Intent label = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionLabelDetailActivity.class.getName(), label.getComponent().getClassName());
        assertEquals("11", label.getStringExtra("tag"));

        // the first page's question row opens its topic
        RecyclerView list = pages.get(0).getView().findViewById(R.id.load_more_list_view);
        StandInRule.until(() -> UsableViews.text(list, "冷车异响") != null);
        UsableViews.shot(screen, "question-home");
        // The title text sits inside the row; its parent is searched for top_layout, the view
        // whose tap opens the topic.
        UsableViews.tap(((View) UsableViews.text(list, "冷车异响").getParent()).findViewById(R.id.top_layout));
        Intent topic = shadowOf(screen).getNextStartedActivity();
        // forum_single together with the tid from TOPICS is what the row passes on.
        assertEquals("forum_single", topic.getStringExtra("type"));
        assertEquals("t1", topic.getStringExtra("tid"));

        // the ask button opens the question composer
        UsableViews.tap(screen.findViewById(R.id.askBtn));
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), ask.getComponent().getClassName());
        // The default 0 makes a missing extra fail rather than match; the home sends 4, where the
        // new-car screen sends 10.
        assertEquals(4, ask.getIntExtra("tag_req_type", 0));
    }

    @Test
    public void theCommunitysNewCarEntryOpensTheNewCarQuestionsWithTheServersData() {
        // online_num feeds the onlineCount view whose visibility the wait below checks; notice is
        // empty.
        standIn.put(HOST, "/TopicAsk/GetCommonInfo", "{\"code\":1,\"data\":{\"online_num\":1234,\"notice\":[]}}");
        standIn.put(HOST, "/topic/get_ask_list", TOPICS);
        standIn.put(HOST, "/TopicAsk/GetRank", "{\"code\":1,\"data\":{\"list\":[{\"uid\":\"2\",\"nick\":\"乙\",\"adopts\":\"9\"}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // Routing takes two hops: openNewCarQA starts the community entry activity, and that
        // activity, once built, starts NewCarQAActivity.
        CommunityCourier.openNewCarQA(caller, null, null);
        Intent request = shadowOf(caller).getNextStartedActivity();
        ClDratetiaCommunityActivity entry = Robolectric.buildActivity(ClDratetiaCommunityActivity.class, request).setup().get();
        Intent opened = shadowOf(entry).getNextStartedActivity();
        assertEquals(NewCarQAActivity.class.getName(), opened.getComponent().getClassName());
        NewCarQAActivity screen = Robolectric.buildActivity(NewCarQAActivity.class, opened).setup().get();
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // Waits until the hot page holds the topic, the ranking page holds 乙 and the online count
        // shows, so all three responses have been applied.
        StandInRule.until(() -> pages.size() == 3 && holdsTopic(((FragmentNewCar) pages.get(0)).adapter.getItems())
                && holdsRanked(((FragmentNewCar) pages.get(2)).adapter.getItems())
                && screen.findViewById(R.id.onlineCount).getVisibility() == View.VISIBLE);

        // The hot and newest pages share get_ask_list and differ only by type 0 and 1.
        assertEquals("the hot and the newest page", "[0, 1]", sent("/topic/get_ask_list", "type").toString());
        // Once data has arrived the placeholder image is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.placeholder_image).getVisibility());
        assertTrue(holdsRanked(((FragmentNewCar) pages.get(2)).adapter.getItems()));

        screen.findViewById(R.id.askBtn).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), ask.getComponent().getClassName());
        // f9 is the fid of the forum in TOPICS, so the ask button carries the forum that the list
        // response named.
        assertEquals("f9", ask.getStringExtra("tag_forum_id"));
        assertEquals(10, ask.getIntExtra("tag_req_type", 0));
    }
}
