/*
 * Robolectric tests that open each older information list by its own class, wait for its ListView
 * adapter to fill from JSON answers registered on StandInRule, and check rows, titles, taps and
 * the requests sent. TOPICS is a two-topic page, tids 71 and 72, shared by the hot, essence,
 * others' follows and publisher lists. open builds an activity from a given intent or a plain one
 * for its class; title builds a row from the adapter and reads its title; waitForRows blocks until
 * the adapter holds exactly the expected count. The account test chains two screens by feeding the
 * intent that the account list started into the publisher screen.
 */
package cn.branonex.dratetia.ui.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The older information lists, each opened by its manifest entry (nothing in the app starts them):
 * the hot and essence lists, the follows of others, the information accounts and a publisher's page.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class InformationListsJobTest {

    /**
     * Supplies the server that answers are registered on and that requests are awaited from.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Two topics in order, 71 of type 2 and then 72 of type 1; the tests read them back by
     * position, so their order matters.
     */
    private static final String TOPICS = "{\"code\":1,\"data\":{\"pos\":\"p2\",\"topic\":["
            + "{\"tid\":\"71\",\"type\":\"2\",\"title\":\"新车上市\"},{\"tid\":\"72\",\"type\":\"1\",\"title\":\"油价下调\"}]}}";

    /**
     * A null intent means a plain explicit intent for the class with no extras. setup takes the
     * activity through creation up to resume.
     */
    private static <T extends BaseActivity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null
                ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
    }

    /**
     * Builds a fresh row view for position from the adapter, with no view to reuse, and reads its
     * information_title. This works whether or not the ListView has laid that row out.
     */
    private static String title(ListView list, int position) {
        ListAdapter rows = StandInRule.rows(list);
        return ((TextView) rows.getView(position, null, list).findViewById(R.id.information_title)).getText().toString();
    }

    /**
     * Waits until the adapter exists and holds exactly count rows, then asserts the count, so a
     * wait that ended without it still reports the mismatch.
     */
    private static ListView waitForRows(ListView list, int count) {
        StandInRule.until(() -> StandInRule.rows(list) != null && StandInRule.rows(list).getCount() == count);
        assertEquals(count, StandInRule.rows(list).getCount());
        return list;
    }

    @Test
    public void theHotListShowsTheTopicsOfTypeOne() {
        standIn.put("forum.api.example", "/information/list", TOPICS);
        HotInformationListActivity screen = open(HotInformationListActivity.class, null);

        // The hot list asks for type 1, yet both topics are shown, so rows are not filtered by
        // each topic's own type.
        assertEquals("1", standIn.await("/information/list").queryParameter("type"));
        assertEquals("头条", screen.getTitleBar().getTitle().toString());
        ListView list = waitForRows(screen.findViewById(R.id.information_list), 2);
        assertEquals("新车上市", title(list, 0));
        assertEquals("油价下调", title(list, 1));
    }

    /** A row of the hot list, tapped where it shows, opens its information's detail by the row's tid. */
    @Test
    public void aTappedHotRowOpensItsInformation() {
        standIn.put("forum.api.example", "/information/list", TOPICS);
        HotInformationListActivity screen = open(HotInformationListActivity.class, null);
        ListView list = waitForRows(screen.findViewById(R.id.information_list), 2);
        // Waiting for the text as well as the count ensures the row is laid out inside the list,
        // not just present in the adapter.
        StandInRule.until(() -> UsableViews.text(list, "油价下调") != null);
        UsableViews.shot(screen, "hot-list");

        android.view.View row = UsableViews.assertUsable(UsableViews.text(list, "油价下调"));
        // Climbs from the text view to the list's direct child, the view the list tracks as the
        // row, so getPositionForView can find its position.
        while (row.getParent() != list) {
            row = (android.view.View) row.getParent();
        }
        // Runs the list's item click handling for that row and position as a tap would, passing 0
        // as the id.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), started.getComponent().getClassName());
        // The second row opens the detail with its tid 72 as info_tid.
        assertEquals("72", started.getStringExtra("info_tid"));
    }

    @Test
    public void theEssenceListShowsItsTopicsUnderItsTitle() {
        standIn.put("forum.api.example", "/information/list", TOPICS);
        EssenceActivity screen = open(EssenceActivity.class, null);

        standIn.await("/information/list");
        assertEquals("精选", screen.getTitleBar().getTitle().toString());
        assertEquals("油价下调", title(waitForRows(screen.findViewById(R.id.information_list), 2), 1));
    }

    @Test
    public void othersFollowsAreListed() {
        // Others' follows load from hot_care instead of list, with the same two-topic page.
        standIn.put("forum.api.example", "/information/hot_care", TOPICS);
        InformationOtherCareList screen = open(InformationOtherCareList.class, null);

        standIn.await("/information/hot_care");
        assertEquals("新车上市", title(waitForRows(screen.findViewById(R.id.information_other_list), 2), 0));
    }

    @Test
    public void anAccountIsFollowedAndOpensItsPublisherPage() {
        // Two accounts: 801 not followed and 802 already followed. follow, publisher and
        // publisher_list answer the steps that follow.
        standIn.put("forum.api.example", "/information/num_list", "{\"code\":1,\"data\":{\"pos\":\"\",\"infouser\":["
                + "{\"info_uid\":\"801\",\"name\":\"汽车日报\",\"is_following\":0},{\"info_uid\":\"802\",\"name\":\"车评人\",\"is_following\":1}]}}");
        standIn.put("forum.api.example", "/information/follow", "{\"code\":1}");
        standIn.put("forum.api.example", "/information/publisher", "{\"code\":1,\"data\":{\"info_user\":"
                + "{\"info_uid\":\"801\",\"name\":\"汽车日报\",\"followers\":\"12\",\"description\":\"每日车讯\"}}}");
        standIn.put("forum.api.example", "/information/publisher_list", TOPICS);
        InformationNumListActivity accounts = open(InformationNumListActivity.class, null);

        ListView list = waitForRows(accounts.findViewById(R.id.info_list), 2);
        android.view.View row = StandInRule.rows(list).getView(0, null, list);
        assertEquals("汽车日报", ((TextView) row.findViewById(R.id.information_num_name)).getText().toString());
        // Tapping the follow icon of the unfollowed account 801 sends follow 1 for uid 801.
        row.findViewById(R.id.information_num_follow).performClick();
        backend.StandInServer.RecordedRequest follow = standIn.await("/information/follow");
        assertEquals("801", follow.queryParameter("uid"));
        assertEquals("1", follow.queryParameter("follow"));

        // Clicks the first data position, which comes after any header views. The publisher page
        // is started for a result, so the test reads it from the for-result queue.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent started = shadowOf(accounts).getNextStartedActivityForResult().intent;
        assertEquals("801", started.getStringExtra("extra_id"));
        // The started intent, with extra_id 801, builds the publisher screen, which loads both the
        // publisher and its topic list.
        InformationPublisherActivity publisher = open(InformationPublisherActivity.class, started);
        TextView name = publisher.findViewById(R.id.information_publisher_name_tv);
        StandInRule.until(() -> "汽车日报".contentEquals(name.getText()));
        // The followers count "12" is shown with a suffix after it.
        assertEquals("12人关注", ((TextView) publisher.findViewById(R.id.information_publisher_attent_count)).getText().toString());
        assertEquals("油价下调", title(waitForRows(publisher.findViewById(R.id.information_publisher_listview), 2), 1));
        UsableViews.assertUsable(publisher.findViewById(R.id.information_attent_btn));
        UsableViews.shot(publisher, "publisher");
    }

    @Test
    public void aRefusedFollowShowsTheAccountUnfollowedAgain() {
        standIn.put("forum.api.example", "/information/num_list", "{\"code\":1,\"data\":{\"pos\":\"\",\"infouser\":["
                + "{\"info_uid\":\"801\",\"name\":\"汽车日报\",\"is_following\":0},{\"info_uid\":\"802\",\"name\":\"车评人\",\"is_following\":1}]}}");
        // The follow request is refused with code 0 and a message.
        standIn.put("forum.api.example", "/information/follow", "{\"code\":0,\"msg\":\"关注失败\"}");
        InformationNumListActivity accounts = open(InformationNumListActivity.class, null);
        ListView list = waitForRows(accounts.findViewById(R.id.info_list), 2);

        StandInRule.rows(list).getView(0, null, list).findViewById(R.id.information_num_follow).performClick();
        standIn.await("/information/follow");
        // After the refusal, the first row's icon must be information_num_care_icon again.
        // followIcon rebuilds the row each time, so it reads the adapter's current state.
        StandInRule.until(() -> followIcon(list, 0) == R.drawable.information_num_care_icon);
        assertEquals(R.drawable.information_num_care_icon, followIcon(list, 0));
    }

    /**
     * Reads the resource id that the follow icon's drawable was created from, through its
     * Robolectric shadow.
     */
    private static int followIcon(ListView list, int position) {
        android.widget.ImageView follow = StandInRule.rows(list).getView(position, null, list).findViewById(R.id.information_num_follow);
        return shadowOf(follow.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFailedFirstPageOfOthersFollowsShowsTheNetworkErrorAndIsRetriedFromTheFooter() {
        // No hot_care answer is registered before the screen opens; the test expects the first
        // page to fail and the empty-state tip to show the network-error text.
        InformationOtherCareList screen = open(InformationOtherCareList.class, null);
        standIn.await("/information/hot_care");
        TextView tip = screen.findViewById(R.id.no_data_tip).findViewById(R.id.loading_tv);
        StandInRule.until(() -> "网络不给力".contentEquals(tip.getText()));
        assertEquals("网络不给力", tip.getText().toString());

        // The answer is registered only now, so the retry is the first request that can succeed.
        standIn.put("forum.api.example", "/information/hot_care", TOPICS);
        ListView list = screen.findViewById(R.id.information_other_list);
        // The footer is the adapter's last item. Building it with getView gives a FootView whose
        // retryView click starts the reload.
        cn.branonex.dratetia.ui.forum.widget.FootView foot = (cn.branonex.dratetia.ui.forum.widget.FootView)
                list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        foot.retryView.performClick();
        assertEquals("油价下调", title(waitForRows(list, 2), 1));
    }
}
