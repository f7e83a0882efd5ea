/*
 * Exercises the forum ranking screens and the water-post list against fixed JSON answers
 * registered with a signed-in StandInRule. Each test registers the answers for the paths it
 * expects and opens a screen with Robolectric. It then waits with StandInRule.until until the
 * loaded rows appear, and checks both what is drawn and what the screen sent, read back through
 * backend.server.lastRequest or backend.await. Text is located with findText, which also searches
 * a shown list's rows as its adapter makes them. The manage tests chain the row's manage button,
 * the action sheet and a reason or confirm dialog, each taken as ShadowDialog's latest dialog.
 */
package cn.branonex.dratetia.ui.forum.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.ui.chelunhui.ChelunhuiRankActivity;
import cn.branonex.dratetia.ui.forum.ShuiTieListActivity;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The forum's rank boards and the water-post list, each opened as its manifest entry or start
 * method opens it: the rank screen's two pages, a forum's member board (and its ranking screen with
 * the user's own rank), the hot clubs, and the
 * water posts with a manager deleting someone's topic for a picked reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSortJobTest {

    /**
     * This is the host key under which every answer in this class is registered with backend.put.
     */
    private static final String FORUM = "forum.api.example";
    /**
     * One club scored 300 with change 5. The boards are expected to print it as "300 +5", adding a
     * plus to a positive change.
     */
    private static final String CLUBS = "{\"code\":1,\"data\":{\"forum\":[{\"fid\":\"f1\",\"name\":\"Club A\","
            + "\"rank\":\"1\",\"score\":\"300\",\"score_change\":\"5\"}]}}";
    /**
     * One member scored 88 with change -3, printed as "88 -3": a negative change keeps its own
     * minus and gets no plus.
     */
    private static final String USERS = "{\"code\":1,\"data\":[{\"uid\":\"u1\",\"nick\":\"Wang\",\"rank\":\"1\","
            + "\"score\":\"88\",\"score_change\":\"-3\"}]}";

    /**
     * JUnit creates the rule anew for each test, with a signed-in session.
     */
    @Rule
    public StandInRule backend = new StandInRule().signedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theRankScreenOpensOnTheCarFriendsBoardForRankType1001() {
        backend.put(FORUM, "/forum/rank", CLUBS);
        backend.put(FORUM, "/forum/user_rank", USERS);
        SortListMainActivity screen = Robolectric.buildActivity(SortListMainActivity.class,
                new Intent(app, SortListMainActivity.class).putExtra("extra_rank_type", 1001)).setup().get();
        View root = screen.getWindow().getDecorView();
        // Both boards load on their own, so the test waits until the member row and the club row
        // are both drawn before reading anything.
        StandInRule.until(() -> findText(root, "Wang") != null && findText(root, "Club A") != null);

        // Rank type 1001 must land the pager on page 1, and the member board opened this way asks
        // with fid 0.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.sort_list_Viewpager)).getCurrentItem());
        assertEquals("0", backend.server.lastRequest("/forum/user_rank").queryParameter("fid"));
        assertNotNull(findText(root, "88 -3"));
        assertNotNull(findText(root, "300 +5"));
    }

    @Test
    public void aForumsMemberBoardAsksForItsForumAndOpensItsPageInTheBrowser() {
        backend.put(FORUM, "/forum/user_rank", USERS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is built from the intent startWithFid actually started, so the sort type 2
        // and fid f7 it packs are what reach the activity.
        SingleSortListActivity.startWithFid(caller, 2, "f7");
        Intent started = shadowOf(caller).getNextStartedActivity();
        SingleSortListActivity screen = Robolectric.buildActivity(SingleSortListActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();
        StandInRule.until(() -> findText(root, "Wang") != null);

        // The forum id given to the start method must reach the member-rank request.
        assertEquals("f7", backend.server.lastRequest("/forum/user_rank").queryParameter("fid"));
        // Choosing the open-in-browser menu item must start an ACTION_VIEW intent for the board's
        // fixed page address.
        screen.getToolbar().getMenu().performIdentifierAction(R.id.sub_menu_open_with_browser, 0);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://picture.rankpage.example/play30600/top.html", browser.getDataString());
    }

    @Test
    public void aForumsMemberRankingShowsTheRowsAndMyRiseAboveTheList() {
        backend.put(FORUM, "/forum/user_rank", USERS);
        // My rank is position 60, risen by 2, with score 50, change 4 and top_need 7.
        backend.put(FORUM, "/forum/my_rank", "{\"code\":1,\"data\":{\"rank\":\"60\",\"rank_change\":\"2\","
                + "\"score\":\"50\",\"score_change\":\"4\",\"top_need\":7,\"is_join\":1}}");
        backend.put(FORUM, "/forum/info", "{\"code\":1,\"data\":{\"fid\":\"f7\",\"name\":\"Club F\"}}");
        SortUserListActivity screen = Robolectric.buildActivity(SortUserListActivity.class,
                new Intent(app, SortUserListActivity.class).putExtra("f_model_id", "f7")
                        .putExtra("sort_handle_type", 2)).setup().get();
        View root = screen.getWindow().getDecorView();
        // The rise message is built from rank_change 2, so waiting for it shows that my_rank was
        // loaded and shown above the list.
        StandInRule.until(() -> findText(root, "Wang") != null && findText(root, "恭喜啦，你的排名上升了2名！") != null);

        assertEquals("f7", backend.server.lastRequest("/forum/user_rank").queryParameter("fid"));
        assertEquals("f7", backend.server.lastRequest("/forum/my_rank").queryParameter("fid"));
        // sort_cha_zhi shows top_need as it is (7), while sort_li_c joins score and change with a
        // sign: 50 and 4 give "50 +4".
        assertEquals("7", ((TextView) root.findViewById(R.id.sort_cha_zhi)).getText().toString());
        assertEquals("50 +4", ((TextView) root.findViewById(R.id.sort_li_c)).getText().toString());
    }

    @Test
    public void theUserBoardAsksMyRankAcrossAllForums() {
        backend.put(FORUM, "/forum/user_rank", USERS);
        // With no f_model_id and with sort_handle_type 3, the screen must ask both the list and my
        // rank for fid 0.
        Robolectric.buildActivity(SortUserListActivity.class,
                new Intent(app, SortUserListActivity.class).putExtra("sort_handle_type", 3)).setup();

        // await waits for each request to arrive, rather than reading one that may not be recorded
        // yet.
        assertEquals("0", backend.await("/forum/user_rank").queryParameter("fid"));
        assertEquals("0", backend.await("/forum/my_rank").queryParameter("fid"));
    }

    @Test
    public void aRecreatedMemberBoardHoldsOneList() {
        backend.put(FORUM, "/forum/user_rank", USERS);
        ActivityController<SingleSortListActivity> controller = Robolectric.buildActivity(SingleSortListActivity.class,
                new Intent(app, SingleSortListActivity.class).putExtra("sort_type", 2).putExtra("fid", "f7")).setup();
        // On recreate the fragment manager restores its fragments. A count of exactly one means
        // creation did not add a second list on top of the restored one.
        controller.recreate();

        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theHotClubsShowTheClubBoardOrTheTipWhenThereIsNone() {
        backend.put(FORUM, "/forum/rank", CLUBS);
        ChelunhuiRankActivity screen = Robolectric.buildActivity(ChelunhuiRankActivity.class,
                new Intent(app, ChelunhuiRankActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        StandInRule.until(() -> findText(root, "Club A") != null);
        assertNotNull(findText(root, "300 +5"));

        // The answer is replaced before a second, new screen opens, so that screen loads an empty
        // forum array.
        backend.put(FORUM, "/forum/rank", "{\"code\":1,\"data\":{\"forum\":[]}}");
        ChelunhuiRankActivity empty = Robolectric.buildActivity(ChelunhuiRankActivity.class,
                new Intent(app, ChelunhuiRankActivity.class)).setup().get();
        View emptyRoot = empty.getWindow().getDecorView();
        // With no clubs the tip text appears, and no club row is shown.
        StandInRule.until(() -> findText(emptyRoot, "还没有排名") != null);
        assertNull(findText(emptyRoot, "Club A"));
    }

    /**
     * One water topic, t5 in forum f9 by u2. The author's record is kept in a user map keyed by
     * uid, and p2 is the paging position.
     */
    private static final String WATER_POSTS = "{\"code\":1,\"data\":{\"pos\":\"p2\",\"topic\":[{\"tid\":\"t5\","
            + "\"fid\":\"f9\",\"uid\":\"u2\",\"title\":\"Morning chat\",\"type\":0}],"
            + "\"user\":{\"u2\":{\"uid\":\"u2\",\"nick\":\"Li\"}}}}";

    @Test
    public void aManagerDeletesSomeonesWaterPostForAPickedReason() {
        backend.put(FORUM, "/forum/topic_list", WATER_POSTS);
        backend.put(FORUM, "/manage/delete_topic", "{\"code\":1}");
        // The user is a manager of f9. The screen takes this forum from the extra_forum extra, so
        // its fid and manager flag decide which list loads and which actions show.
        ForumModel forum = new ForumModel();
        forum.setFid("f9");
        forum.setIs_manager(1);
        ShuiTieListActivity screen = Robolectric.buildActivity(ShuiTieListActivity.class,
                new Intent(app, ShuiTieListActivity.class).putExtra("extra_forum", forum)).setup().get();
        ListView list = screen.findViewById(R.id.forum_listview);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);
        StandInServer.RecordedRequest load = backend.server.lastRequest("/forum/topic_list");
        assertEquals("f9", load.queryParameter("fid"));
        // Water posts are requested with type 3 for the given forum.
        assertEquals("3", load.queryParameter("type"));

        ListAdapter rows = StandInRule.rows(list);
        View row = rows.getView(0, null, list);
        assertNotNull(findText(row, "Morning chat"));
        TextView manage = row.findViewById(R.id.topic_manage_button);
        // The manage button shows on the row because the forum marks the user as manager.
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        // The sheet's delete entry leads to the reason dialog, which is the latest dialog once
        // shown.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        findText(reasons.getWindow().getDecorView(), "广告、骚扰信息").performClick();

        // Picking a reason must send the delete with the topic id, that reason's text exactly as
        // listed, and freeze 0.
        StandInServer.RecordedRequest delete = backend.await("/manage/delete_topic");
        assertEquals("t5", delete.queryParameter("tid"));
        assertEquals("广告、骚扰信息", delete.queryParameter("reason"));
        assertEquals("0", delete.queryParameter("freeze"));
        // rows is the adapter fetched before the delete. It must drop the topic once the answer
        // comes back, leaving it empty.
        StandInRule.until(() -> rows.getCount() == 0);
        assertEquals(0, rows.getCount());
    }

    @Test
    public void aManagerDeletingHisOwnWaterPostOnlyConfirmsAndSendsNoReason() {
        // Every u2 becomes 1001, so the topic's uid and its user-map key change together and the
        // topic still finds its author.
        backend.put(FORUM, "/forum/topic_list", WATER_POSTS.replace("u2", "1001"));
        backend.put(FORUM, "/manage/delete_topic", "{\"code\":1}");
        ForumModel forum = new ForumModel();
        forum.setFid("f9");
        forum.setIs_manager(1);
        ShuiTieListActivity screen = Robolectric.buildActivity(ShuiTieListActivity.class,
                new Intent(app, ShuiTieListActivity.class).putExtra("extra_forum", forum)).setup().get();
        ListView list = screen.findViewById(R.id.forum_listview);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);

        StandInRule.rows(list).getView(0, null, list).findViewById(R.id.topic_manage_button).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // For this post the delete entry opens a plain confirm dialog instead of the reason list,
        // and its positive button sends the delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(confirm.getWindow().getDecorView(), "是否确定删除该话题?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandInServer.RecordedRequest delete = backend.await("/manage/delete_topic");
        assertEquals("t5", delete.queryParameter("tid"));
        // No reason parameter at all is sent on this path.
        assertNull(delete.queryParameter("reason"));
    }

    @Test
    public void aViceManagersSheetHoldsOnlyTheActionsOfHisPowers() {
        backend.put(FORUM, "/forum/topic_list", WATER_POSTS);
        ForumModel forum = new ForumModel();
        forum.setFid("f9");
        forum.setIs_son_manager(1);
        // 8 deletes topics, 16 bans; pinning (2) and essence (1) are not given
        forum.setSon_manager_power(8 | 16);
        // The power is 8 | 16 = 24, so the sheet must offer the delete entry and the
        // delete-with-ban entry and none of the other three texts checked.
        ShuiTieListActivity screen = Robolectric.buildActivity(ShuiTieListActivity.class,
                new Intent(app, ShuiTieListActivity.class).putExtra("extra_forum", forum)).setup().get();
        ListView list = screen.findViewById(R.id.forum_listview);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);

        View row = StandInRule.rows(list).getView(0, null, list);
        row.findViewById(R.id.topic_manage_button).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(sheet, "删除"));
        assertNotNull(findText(sheet, "删除并关小黑屋"));
        assertNull(findText(sheet, "置顶"));
        assertNull(findText(sheet, "加精"));
        assertNull(findText(sheet, "锁定"));
    }

    /** The text view showing text in the view's tree, a list's rows (and headers) made from its adapter. */
    private static TextView findText(View view, String text) {
        // contentEquals compares characters, so a styled or spanned text still matches a plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // A shown ListView is searched through its adapter by building every row with getView(i,
        // null, list), so rows not laid out are found too. A match is then a newly made row view,
        // not the one on screen. A hidden list falls through to the child search below.
        if (view instanceof ListView && view.isShown()) {
            ListAdapter rows = ((ListView) view).getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                TextView found = findText(rows.getView(i, null, (ListView) view), text);
                if (found != null) {
                    return found;
                }
            }
            // A shown list's own children are never searched, because the adapter rows take their
            // place.
            return null;
        }
        // The search is depth-first over children in order, and the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
