/*
 * Builds each home forum page the way the main pager makes it, from a one-tab category list, adds
 * it to a bare activity and checks what its list shows for canned answers. Type 3 pages read the
 * topic list and put a title row first. Type 1 pages read the follow feed, where rec_type picks
 * the row kind: a followed topic, a section title, a users-to-follow block or a block of forums to
 * join. A failed first load shows a retry text whose tap repeats the same request, and a failed
 * join leaves the button reading as not joined.
 */
package cn.branonex.dratetia.ui.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.HomeMainTabModel;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.main.adapter.FragmentMainPagerAdapter;
import cn.branonex.dratetia.ui.main.adapter.TitleModel;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The home forum's pages as their pager makes them from the tabs (type 1 the attention list, type 3
 * the recommend list), each hosted in an activity as the pager hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPagesJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The page the pager makes for the tab of the given type, shown in an activity. */
    private RecyclerView showPage(int type) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The pager gets the activity's fragment manager but is never attached to a ViewPager;
        // getItem(0) is used only to make the page fragment.
        FragmentMainPagerAdapter pages = new FragmentMainPagerAdapter(host.getSupportFragmentManager());
        // One tab with id 7, a title, the type under test and a last value of 1; the tests vary
        // only the type, and the class comment ties that type to the page getItem returns.
        pages.setCategories(new ArrayList<>(Arrays.asList(new HomeMainTabModel("7", "页", type, 1))));
        Fragment page = pages.getItem(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // commitNow has already created the page's view, so the list can be looked up on the
        // activity straight away.
        return host.findViewById(R.id.mutiRecyclerView);
    }

    @Test
    public void theRecommendPageShowsTheFirstPageOfTopicsUnderTheTitleRow() {
        standIn.put("community.dratetia.com", "/topic/list", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":["
                + "{\"type\":4,\"data\":{\"tid\":\"t1\",\"title\":\"冷车异响怎么办\",\"posts\":\"3\","
                + "\"src_url\":\"https://community.dratetia.com/topic/1\",\"user\":{\"uid\":\"9\",\"nick\":\"老王\"}}}]}}");
        RecyclerView rows = showPage(3);

        standIn.await("/topic/list");
        BaseMultiAdapter<?> adapter = (BaseMultiAdapter<?>) rows.getAdapter();
        // More than one item is waited for, because index 0 holds the title row and the topic
        // follows it.
        StandInRule.until(() -> adapter.getDataSize() > 1);
        assertTrue(adapter.getAll().get(0) instanceof TitleModel);
        assertEquals("t1", ((MainTopicModel) adapter.getAll().get(1)).getTid());
        // the forum head sits above the rows
        TextView title = StandInRule.bind(rows, 2).findViewById(R.id.title);
        // The title was bound at adapter position 2, which is data index 1 pushed down by one by
        // the head row above the list.
        assertEquals("冷车异响怎么办", title.getText().toString());
    }

    @Test
    public void theAttentionPageListsTheFollowedTopics() {
        standIn.put("social.api.example", "/Homepage/getNewFollowContent", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"is_more\":false,\"data\":[{\"rec_type\":4,\"tid\":\"t5\",\"title\":\"周末自驾去哪\","
                + "\"src_url\":\"https://community.dratetia.com/topic/5\",\"user\":{\"uid\":\"9\",\"nick\":\"老王\"}}]}}");
        RecyclerView rows = showPage(1);

        standIn.await("/Homepage/getNewFollowContent");
        BaseMultiAdapter<?> adapter = (BaseMultiAdapter<?>) rows.getAdapter();
        // The attention page puts no title row first, so the followed topic is data index 0.
        StandInRule.until(() -> adapter.getDataSize() > 0);
        assertEquals("t5", ((MainTopicModel) adapter.getAll().get(0)).getTid());
        // Adapter and data positions match here because no row sits above the items.
        TextView title = StandInRule.bind(rows, 0).findViewById(R.id.title);
        assertEquals("周末自驾去哪", title.getText().toString());
    }

    @Test
    public void aFailedFirstAttentionLoadShowsTheErrorAndATapAsksAgain() {
        android.view.View root = showPage(1).getRootView();
        standIn.await("/Homepage/getNewFollowContent");
        StandInRule.until(() -> UsableViews.text(root, "加载失败，点击重试") != null);
        // The request count is taken before the tap, so the request at that index is the first one
        // the retry sends.
        int asked = standIn.server.requests().size();
        UsableViews.tapText(root, "加载失败，点击重试");
        StandInRule.until(() -> standIn.server.requests().size() > asked);
        // The retry must go to the same follow endpoint, not to some other request made at that
        // moment.
        assertEquals("/Homepage/getNewFollowContent", standIn.server.requests().get(asked).path);
    }

    @Test
    public void theAttentionPageShowsItsSectionTitleAndTheTitleOverTheUsersToFollow() {
        standIn.put("social.api.example", "/Homepage/getNewFollowContent", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"is_more\":false,\"data\":[{\"rec_type\":11,\"title\":\"为你推荐\"},"
                + "{\"rec_type\":8,\"title\":\"推荐关注\",\"users\":[{\"uid\":\"9\",\"nick\":\"老王\"}]}]}}");
        RecyclerView rows = showPage(1);

        standIn.await("/Homepage/getNewFollowContent");
        BaseMultiAdapter<?> adapter = (BaseMultiAdapter<?>) rows.getAdapter();
        // Two entries give three items: the rec_type 11 title at 0, then the rec_type 8 entry as
        // its title at 1 and its user at 2, as the checks below read them.
        StandInRule.until(() -> adapter.getDataSize() > 2);
        assertEquals("为你推荐", ((TextView) StandInRule.bind(rows, 0)).getText().toString());
        assertEquals("推荐关注", ((TextView) StandInRule.bind(rows, 1)).getText().toString());
        TextView nick = StandInRule.bind(rows, 2).findViewById(R.id.attention_nick);
        assertEquals("老王", nick.getText().toString());
        // Unlike bind, which makes a fresh holder, findViewByPosition returns the row as laid out,
        // so the avatar checked is the one on screen.
        UsableViews.assertUsable(rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.attention_head)); // tapped to open him
    }

    @Test
    public void aForumTheServerDoesNotJoinShowsAsNotJoinedAgain() {
        standIn.put("social.api.example", "/Homepage/getNewFollowContent", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"is_more\":false,\"data\":[{\"rec_type\":1,\"title\":\"推荐车轮会\","
                + "\"forums\":[{\"fid\":\"12\",\"name\":\"越野车友会\",\"isMember\":0}]}]}}");
        // The join answers with code 0 and a message, and the test expects the page to treat this
        // as a failed join.
        standIn.put("community.dratetia.com", "/forum/join", "{\"code\":0,\"msg\":\"加入失败\"}");
        RecyclerView rows = showPage(1);

        standIn.await("/Homepage/getNewFollowContent");
        // the row at 0 is the forums' row once the answer is bound; a row shown before it holds no forum list
        StandInRule.until(() -> rows.getLayoutManager().findViewByPosition(0) != null
                && rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.recyclerContent) != null);
        RecyclerView forums = rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.recyclerContent);
        // The nested forum list lays out in a pass of its own, so its first row is waited for
        // separately before the tap.
        StandInRule.until(() -> forums.getLayoutManager().findViewByPosition(0) != null);
        UsableViews.tap(forums.getLayoutManager().findViewByPosition(0).findViewById(R.id.h_action));
        // The join is posted with the forum's fid as a form field, 12 from the canned entry.
        assertEquals("12", standIn.await("/forum/join").formField("fid"));
        // settle lets the failed answer be handled before the button text is read.
        StandInRule.settle();
        // The row is looked up again instead of being reused, so the text read is the one now
        // shown.
        TextView action = forums.getLayoutManager().findViewByPosition(0).findViewById(R.id.h_action);
        assertEquals("加入", action.getText().toString());
    }
}
