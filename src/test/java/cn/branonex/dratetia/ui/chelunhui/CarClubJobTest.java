/*
 * Exercises the car-club screens one at a time against canned replies that each test registers on
 * the rule before building the activity that requests them. Most tests wait for the recorded
 * request with await, then poll the views with until, because the reply is applied asynchronously.
 * Others read the next started intent from the activity's shadow and, where the flow goes on,
 * build the next activity from that very intent. Assertions cover rendered texts, list rows and
 * the extras handed from one screen to the next.
 */
package cn.branonex.dratetia.ui.chelunhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import org.junit.Rule;
import org.robolectric.annotation.GraphicsMode;

import cn.branonex.dratetia.ui.UsableViews;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The car clubs: the name form, the created notice, a club gathering its supporters and the clubs being created. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarClubJobTest {

    /**
     * Replies are registered here per path before each screen is built, because the screens below
     * issue their requests during setup and the tests then await them.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Application context used only to address the explicit intents below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void createFormKeepsTheNameAndAsksForACover() {
        Intent intent = new Intent(app, ChelunhuiCreateActivity.class);
        // The club name comes in through this extra and the form must show it unchanged, without
        // any typing.
        intent.putExtra("extra_name", "北京车友会");
        ChelunhuiCreateActivity form = Robolectric.buildActivity(ChelunhuiCreateActivity.class, intent).setup().get();

        assertEquals("北京车友会", ((TextView) form.findViewById(R.id.fname_tv)).getText().toString());
        // With no cover chosen, the create button must stop at a toast; the null lastRequest for
        // the upload path proves no upload was sent.
        form.findViewById(R.id.create_btn).performClick();
        assertEquals("请选择车轮会封面", ShadowToast.getTextOfLatestToast());
        assertNull(standIn.server.lastRequest("/upload"));
    }

    @Test
    public void createdNoticeLeadsToTheClubGatheringSupport() {
        // The numbers 30 in full_fueling and 2 in fuel_users_count are the ones the club screen
        // must render into its description and supporter line below.
        standIn.put("forum.api.example", "/forum/creating_info", "{\"code\":1,\"data\":{\"name\":\"北京车友会\","
                + "\"full_fueling\":30,\"fuel_users_count\":2,\"rest_time\":3600,\"fuel_users_list\":[]}}");
        Intent intent = new Intent(app, DratetiaHuiCreateSuccessActivity.class);
        intent.putExtra("extra_fid", "88");
        intent.putExtra("extra_fname", "北京车友会");
        DratetiaHuiCreateSuccessActivity success = Robolectric.buildActivity(DratetiaHuiCreateSuccessActivity.class, intent).setup().get();
        // The enter button starts the club screen, and the fid extra must pass through unchanged,
        // 88 in and 88 out.
        success.findViewById(R.id.enter_chelunhui_btn).performClick();
        Intent next = shadowOf(success).getNextStartedActivity();
        assertEquals("88", next.getStringExtra("extra_fid"));

        CreatingDratetiaHuiActivity club = Robolectric.buildActivity(CreatingDratetiaHuiActivity.class, next).setup().get();
        // await returns the recorded request, so its fid query parameter shows the lookup is keyed
        // by the forwarded extra.
        assertEquals("88", standIn.await("/forum/creating_info").queryParameter("fid"));
        TextView desc = club.findViewById(R.id.bar_common_desc);
        // The reply is handled asynchronously, so the description is polled until it is non-empty
        // before its exact text is checked.
        StandInRule.until(() -> desc.getText().length() > 0);
        // The 30 from full_fueling lands in the description, and the 2 from fuel_users_count lands
        // in the supporter line.
        assertEquals("24小时内得到30人支持即可成立", desc.getText().toString());
        assertEquals("已有2人支持", ((TextView) club.findViewById(R.id.creating_jiayou_desc)).getText().toString());
    }

    @Test
    public void clubsBeingCreatedAreListed() {
        // One club in creation with 30 supporters needed and 2 so far; its row must combine both
        // numbers in one text.
        standIn.put("forum.api.example", "/forum/creating_list", "{\"code\":1,\"data\":["
                + "{\"fid\":\"88\",\"name\":\"北京车友会\",\"full_fueling\":30,\"fuel_users_count\":2}]}");
        CreatingDratetiaHuiListActivity screen = Robolectric.buildActivity(CreatingDratetiaHuiListActivity.class,
                new Intent(app, CreatingDratetiaHuiListActivity.class)).setup().get();

        standIn.await("/forum/creating_list");
        android.widget.ListView list = screen.findViewById(R.id.creating_chelunhui_listView);
        // A count of exactly one item shows the reply has been applied; getView with a null
        // convertView then inflates a fresh row to read.
        StandInRule.until(() -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("北京车友会", ((TextView) row.findViewById(R.id.group_name)).getText().toString());
        assertEquals("已有2人支持，需30人", ((TextView) row.findViewById(R.id.group_desc)).getText().toString());
    }

    @Test
    public void clubSearchListsTheClubsToJoin() {
        // One matching forum is returned; only its name is checked on the row.
        standIn.put("forum.api.example", "/forum/search_forum", "{\"code\":1,\"data\":{\"match\":1,\"forum\":["
                + "{\"fid\":\"501\",\"name\":\"北京车友会\",\"members\":12}]}}");
        QueryDratetiaHuiListActivity search = Robolectric.buildActivity(QueryDratetiaHuiListActivity.class,
                new Intent(app, QueryDratetiaHuiListActivity.class)).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.chelunbar_search_input)).setText("北京");
        // Clicking the view with the cancel id is what issues the search here, as the awaited
        // request below carries the typed keyword.
        search.findViewById(R.id.chelunbar_search_cancel).performClick();

        backend.StandInServer.RecordedRequest request = standIn.await("/forum/search_forum");
        assertEquals("北京", request.queryParameter("keyword"));
        android.widget.ListView list = search.findViewById(R.id.created_forum_list);
        // Header and footer views count in the adapter, so data has arrived only once the count
        // exceeds them, and the first club row sits at index getHeaderViewsCount().
        StandInRule.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("北京车友会", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void aHostCategoryListsItsClubsUnderTheirFirstLetters() {
        // Three clubs arrive out of order, with pinyin aodi, baoma and benchi, so the list must
        // sort them and insert one index row for each first letter.
        standIn.put("forum.api.example", "/forum/get_host_category", "{\"code\":1,\"data\":{\"pos\":\"\",\"forum\":["
                + "{\"fid\":\"f2\",\"name\":\"宝马车友会\",\"pinyin\":\"baoma\",\"forum_count\":\"1\"},"
                + "{\"fid\":\"f1\",\"name\":\"奥迪车友会\",\"pinyin\":\"aodi\",\"forum_count\":\"1\"},"
                + "{\"fid\":\"f3\",\"name\":\"奔驰车友会\",\"pinyin\":\"benchi\",\"forum_count\":\"1\"}]}}");
        Intent intent = new Intent(app, ForumListByCategoryActivity.class);
        // extra_ishost true keeps this screen listing the clubs itself; the next test omits it and
        // the screen hands over instead.
        intent.putExtra("extra_ishost", true);
        intent.putExtra("extra_category", "豪华品牌");
        intent.putExtra("extra_category_id", "c1");
        ForumListByCategoryActivity screen = Robolectric.buildActivity(ForumListByCategoryActivity.class, intent).setup().get();

        standIn.await("/forum/get_host_category");
        android.widget.ListView list = screen.findViewById(R.id.host_forum_list);
        // 5 is three clubs plus the index rows for a and b; the adapter is checked for null
        // because it is not assumed present right after setup.
        StandInRule.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            // View type 1 marks an index row, whose letter is in indexText; the other rows carry
            // the club name in nameText.
            TextView text = row.findViewById(list.getAdapter().getItemViewType(i) == 1 ? R.id.indexText : R.id.nameText);
            rows.add(text.getText().toString());
        }
        // Sorting by pinyin puts aodi before baoma before benchi, so the input order f2, f1, f3
        // comes out as f1 under a, then f2 and f3 under b.
        assertEquals("[a, 奥迪车友会, b, 宝马车友会, 奔驰车友会]", rows.toString());
    }

    @Test
    public void aCategoryOfNoHostHandsOverToTheFlatList() {
        // Without extra_ishost and with no reply registered, the screen starts the library's flat
        // list and finishes itself during setup.
        Intent intent = new Intent(app, ForumListByCategoryActivity.class);
        intent.putExtra("extra_category", "改装");
        intent.putExtra("extra_category_id", "c2");
        ForumListByCategoryActivity screen = Robolectric.buildActivity(ForumListByCategoryActivity.class, intent).setup().get();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.dratetia.libraries.clcommunity.ui.chelunhui.ForumListByCategoryActivity2.class.getName(),
                next.getComponent().getClassName());
        // The category id is forwarded unchanged, c2 in and c2 out.
        assertEquals("c2", next.getStringExtra("extra_category_id"));
        org.junit.Assert.assertTrue(screen.isFinishing());
    }

    @Test
    public void theCategorysSearchFindsClubsByName() {
        // An empty category reply keeps the list quiet, while the search answers from its own
        // path, /Search/forumSearch.
        standIn.put("forum.api.example", "/forum/get_host_category", "{\"code\":1,\"data\":{\"forum\":[]}}");
        standIn.put("api.example", "/Search/forumSearch", "{\"code\":1,\"data\":{\"pos\":\"\",\"list\":["
                + "{\"fid\":\"f1\",\"name\":\"奥迪车友会\"}]}}");
        Intent intent = new Intent(app, ForumListByCategoryActivity.class);
        intent.putExtra("extra_ishost", true);
        intent.putExtra("extra_category", "豪华品牌");
        ForumListByCategoryActivity screen = Robolectric.buildActivity(ForumListByCategoryActivity.class, intent).setup().get();
        // Menu item id 1 is the toolbar search; firing it starts the search dialog activity, which
        // is then built from that started intent.
        screen.getToolbar2().getMenu().performIdentifierAction(1, 0);
        Intent search = shadowOf(screen).getNextStartedActivity();
        SearchDialog dialog = Robolectric.buildActivity(SearchDialog.class, search).setup().get();

        ((TextView) dialog.findViewById(R.id.edit)).setText("奥迪");
        // The search_text view triggers the query, and the awaited request shows the typed text is
        // sent as the keyword parameter.
        dialog.findViewById(R.id.search_text).performClick();
        assertEquals("奥迪", standIn.await("/Search/forumSearch").queryParameter("keyword"));
        android.widget.ListView list = dialog.findViewById(R.id.created_forum_listview);
        StandInRule.until(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("奥迪车友会", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void hotClubsAreShownInTheirSectionsAndTheSearchKeepsTheMode() {
        // The data object maps a section title, SUV, to its clubs, so one section view holding two
        // club rows is expected.
        standIn.put("forum.api.example", "/forum/hot", "{\"code\":1,\"data\":{\"SUV\":["
                + "{\"fid\":\"501\",\"name\":\"北京车友会\"},{\"fid\":\"502\",\"name\":\"越野俱乐部\"}]}}");
        // tag_handle_type 2 must survive into the search started at the end of this test.
        Intent intent = new Intent(app, ChelunhuiHotActivity.class).putExtra("tag_handle_type", 2);
        ChelunhuiHotActivity hot = Robolectric.buildActivity(ChelunhuiHotActivity.class, intent).setup().get();

        standIn.await("/forum/hot");
        android.widget.LinearLayout container = hot.findViewById(R.id.container);
        StandInRule.until(() -> container.getChildCount() == 1);
        android.view.ViewGroup section = (android.view.ViewGroup) container.getChildAt(0);
        assertEquals("SUV", ((TextView) section.findViewById(R.id.chelunhui_section_title)).getText().toString());
        // Child index 2 of the section holds the second club of the fixture, so this check depends
        // on the section's child order.
        assertEquals("越野俱乐部", ((TextView) section.getChildAt(2)).getText().toString());
        UsableViews.shot(hot, "hot-clubs");

        // a club's row opens its page
        UsableViews.tap(section.getChildAt(2));
        // Tapping the row starts the forum's main page with that club's fid, 502 for the second
        // entry, in tag_forum_model_main.
        Intent club = shadowOf(hot).getNextStartedActivity();
        assertEquals(ForumMainAreaActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("502", club.getStringExtra("tag_forum_model_main"));

        // The search is started for a result and must carry tag_handle_type 2; the default 0 in
        // getIntExtra would mean the mode was dropped.
        UsableViews.tap(hot.findViewById(R.id.searchBtn));
        assertEquals(2, shadowOf(hot).getNextStartedActivityForResult().intent.getIntExtra("tag_handle_type", 0));
    }

    @Test
    public void theClubsScreenListsTheUsersClubsAndOpensATappedOne() {
        standIn.put("forum.api.example", "/forum/get_forums", "{\"code\":1,\"data\":{\"forum\":["
                + "{\"fid\":\"501\",\"name\":\"北京车友会\"},{\"fid\":\"502\",\"name\":\"越野俱乐部\"}]}}");
        DratetiaHuiActivity clubs = Robolectric.buildActivity(DratetiaHuiActivity.class, new Intent(app, DratetiaHuiActivity.class)).setup().get();

        standIn.await("/forum/get_forums");
        android.widget.ListView list = clubs.findViewById(R.id.chelunhui_list);
        // Waiting for two child views as well as two adapter items makes sure the rows are laid
        // out, which tapRow needs in order to click one.
        StandInRule.until(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // getItem yields the club name itself for this list.
        assertEquals("北京车友会", list.getAdapter().getItem(0));
        UsableViews.shot(clubs, "clubs");

        // Row 1 is the second club, so the page it opens must carry fid 502.
        UsableViews.tapRow(list, 1);
        Intent club = shadowOf(clubs).getNextStartedActivity();
        assertEquals(ForumMainAreaActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("502", club.getStringExtra("tag_forum_model_main"));
    }

    @Test
    public void aSearchThatFindsNoClubStopsLoading() {
        // Both replies succeed with empty data: no clubs in the category and no search hits.
        standIn.put("forum.api.example", "/forum/get_host_category", "{\"code\":1,\"data\":{\"forum\":[]}}");
        standIn.put("api.example", "/Search/forumSearch", "{\"code\":1,\"data\":{\"pos\":\"\",\"list\":[]}}");
        Intent intent = new Intent(app, ForumListByCategoryActivity.class);
        intent.putExtra("extra_ishost", true);
        intent.putExtra("extra_category", "豪华品牌");
        ForumListByCategoryActivity screen = Robolectric.buildActivity(ForumListByCategoryActivity.class, intent).setup().get();
        screen.getToolbar2().getMenu().performIdentifierAction(1, 0);
        SearchDialog dialog = Robolectric.buildActivity(SearchDialog.class, shadowOf(screen).getNextStartedActivity()).setup().get();

        ((TextView) dialog.findViewById(R.id.edit)).setText("无此会");
        dialog.findViewById(R.id.search_text).performClick();
        standIn.await("/Search/forumSearch");
        // settle lets the reply's handling finish, since an empty result gives no view change to
        // poll for.
        StandInRule.settle();
        // An empty result must still hide the loading view and must not fall back to the network
        // failure text.
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.search_loading_view).getVisibility());
        org.junit.Assert.assertFalse(cn.branonex.baojia.ScreenTexts.of(dialog).contains("网络不给力"));
    }
}
