/*
 * Robolectric tests that drive the group screens against canned server answers held by the
 * StandInRule field. Each test first registers a JSON body per host and path with standIn.put. It
 * then opens a screen, either straight from an explicit intent or through its static start or
 * launch method on a blank caller, so the screen gets exactly the intent the caller would build.
 * Next it awaits the recorded request to check its parameters, polls with StandInRule.until until
 * the list or view reaches the expected state, and finally asserts on texts, started intents or
 * later requests. The helpers rowName and find read a bound row's name and locate a view of a
 * given class in the tree; no other state is shared between tests.
 */
package cn.branonex.dratetia.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.chelunhui.ForumListByUidActivity;
import cn.branonex.dratetia.ui.StandInRule;

import org.junit.Rule;
import org.robolectric.annotation.GraphicsMode;
import cn.branonex.dratetia.ui.UsableViews;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The group screens that list groups and invite friends, each opened the way its caller opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJobTest {

    /**
     * JUnit rule shared by every test: put registers an answer for a path, await returns the
     * recorded request for a path, and server.lastRequest reads the latest one.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Two groups reused as the answer of several list paths; the second has an empty description.
     * Rows are expected to read as name plus the member count in brackets, e.g. "周末自驾" with
     * members "12" gives "周末自驾 (12)".
     */
    private static final String GROUPS = "{\"code\":1,\"data\":["
            + "{\"id\":\"11\",\"name\":\"周末自驾\",\"members\":\"12\",\"description\":\"一起出发\"},"
            + "{\"id\":\"12\",\"name\":\"洗车群\",\"members\":\"3\",\"description\":\"\"}]}";

    /**
     * Binds a fresh row through the adapter with a null convertView, so the text comes from the
     * adapter's binding even for rows not laid out on screen; group_name must exist and be a
     * TextView, or this throws.
     */
    private static String rowName(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(R.id.group_name)).getText().toString();
    }

    @Test
    public void groupsOfAUserAreListed() {
        // The answer must be in place before the screen is built, because setup() creates and
        // resumes it and the fetch can start then.
        standIn.put("forum.api.example", "/group/list", GROUPS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening through start on a blank caller and taking getNextStartedActivity tests the
        // intent extras start writes, not ones the test made up.
        GroupListActivity.start(caller, "2002", 1, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        GroupListActivity screen = Robolectric.buildActivity(GroupListActivity.class, started).setup().get();

        // await yields the request the screen sent; the uid given to start must reach the query
        // string.
        assertEquals("2002", standIn.await("/group/list").queryParameter("uid"));
        ListView list = screen.findViewById(R.id.my_groups_listview);
        // Rows arrive asynchronously, so the count is polled before reading rows; reading at once
        // could find an empty adapter.
        StandInRule.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("周末自驾 (12)", rowName(list, 0));
        assertEquals("洗车群 (3)", rowName(list, 1));
    }

    @Test
    public void activityGroupsOfAUserAreListed() {
        standIn.put("forum.api.example", "/group/activity_groups", GROUPS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Same flow as the plain group list, but ActivityGroupListActivity.start takes one more
        // argument (7 here) and the screen asks a different path.
        ActivityGroupListActivity.start(caller, "2002", 1, null, 7);
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityGroupListActivity screen = Robolectric.buildActivity(ActivityGroupListActivity.class, started).setup().get();

        assertEquals("2002", standIn.await("/group/activity_groups").queryParameter("uid"));
        ListView list = screen.findViewById(R.id.my_groups_listview);
        StandInRule.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("洗车群 (3)", rowName(list, 1));
    }

    /** Opens the friend picker for group 11, picks 阿明 and sends the invite, which gets the answer given. */
    private ChooseFriendActivity inviteAMing(String inviteAnswer) {
        // 阿明 has no is_member field, while 小李 has is_member 1, so only 阿明 should be choosable.
        standIn.put("forum.api.example", "/group/invite_friends", "{\"code\":1,\"data\":{\"pos\":\"\",\"user\":["
                + "{\"uid\":\"31\",\"nick\":\"阿明\"},{\"uid\":\"32\",\"nick\":\"小李\",\"is_member\":1}]}}");
        // The invite path answers with whatever the caller passes, so one flow serves both the
        // accepted and the refused case.
        standIn.put("forum.api.example", "/group/invite", inviteAnswer);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The group id "11" must come back as the gid of the friend list request below.
        ChooseFriendActivity.launch(caller, "11", 5);
        Intent started = shadowOf(caller).getNextStartedActivity();
        ChooseFriendActivity screen = Robolectric.buildActivity(ChooseFriendActivity.class, started).setup().get();

        assertEquals("11", standIn.await("/group/invite_friends").queryParameter("gid"));
        StickyListHeadersListView list = screen.findViewById(R.id.friends_listview);
        // The adapter may still be null before the first load, hence the null check before
        // counting.
        StandInRule.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // the member (小李) can't be chosen; 阿明 can
        list.getWrappedList().performItemClick(null, 1, 1);
        // Both rows are clicked; the invite later carrying only "31" is what shows that the click
        // on the member row added nobody.
        list.getWrappedList().performItemClick(null, 0, 0);
        // Menu item id 1 on the second toolbar sends the invite for the chosen friends.
        screen.getToolbar2().getMenu().performIdentifierAction(1, 0);

        // uids is posted as a JSON array string in the form body, not as repeated fields.
        assertEquals("[\"31\"]", standIn.await("/group/invite").formField("uids"));
        // The screen is returned so each test can check what the invite answer did to it.
        return screen;
    }

    @Test
    public void chosenFriendsAreInvitedToTheGroup() {
        // code 1 is the accepted answer; the screen is expected to finish after it.
        ChooseFriendActivity screen = inviteAMing("{\"code\":1,\"msg\":\"ok\"}");
        StandInRule.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedInviteShowsTheServersMessageAndTheScreenStays() {
        // code 0 with a msg is a refusal; its msg text must be shown to the user.
        ChooseFriendActivity screen = inviteAMing("{\"code\":0,\"msg\":\"群已满\"}");
        // getLatestDialog can be null until the answer is handled, so it is checked before its
        // text is read.
        StandInRule.until(() -> ShadowDialog.getLatestDialog() != null
                && ScreenTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("群已满"));
        assertTrue(ScreenTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("群已满"));
        // After a refusal the screen must stay open for another try.
        assertFalse(screen.isFinishing());
    }
    @Test
    public void myGroupsAreListedUnderTheirCount() {
        standIn.put("forum.api.example", "/group/my", GROUPS);
        // GroupActivity is opened with a bare intent carrying no extras, so it must work without
        // any.
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)).setup().get();

        standIn.await("/group/my");
        StickyListHeadersListView list = screen.findViewById(R.id.group_mine_listview);
        StandInRule.until(() -> list.getAdapter().getCount() == 2);
        // Sticky list adapters bind against the wrapped ListView, so that is passed as the parent.
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("周末自驾 (12)", ((TextView) row.findViewById(R.id.group_name)).getText().toString());
        // Section 0's header shows the section title with the number of groups loaded, 2 here.
        assertEquals("群组 (2)", ((TextView) list.getAdapter().getHeaderView(0, null, list.getWrappedList())
                .findViewById(R.id.userinfo_item_section_text)).getText().toString());
    }

    @Test
    public void forumGroupsShowWhichOnesIJoined() {
        // The first group has is_join 1 and no description; the second has no is_join and the
        // description 欢迎.
        standIn.put("forum.api.example", "/group/forum_groups", "{\"code\":1,\"data\":{\"pos\":\"\",\"is_manager\":0,\"group\":["
                + "{\"id\":\"11\",\"name\":\"周末自驾\",\"members\":\"12\",\"is_join\":1},"
                + "{\"id\":\"12\",\"name\":\"洗车群\",\"members\":\"3\",\"description\":\"欢迎\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumGroupActivity.class);
        intent.putExtra(ForumGroupActivity.TAG_FMODEL_ID, "501");
        ForumGroupActivity screen = Robolectric.buildActivity(ForumGroupActivity.class, intent).setup().get();

        assertEquals("501", standIn.await("/group/forum_groups").queryParameter("fid"));
        StickyListHeadersListView list = screen.findViewById(R.id.group_list);
        StandInRule.until(() -> list.getAdapter().getCount() == 2);
        // A joined group shows 已加入 in the description slot instead of its own description.
        assertEquals("已加入", ((TextView) list.getAdapter().getView(0, null, list.getWrappedList())
                .findViewById(R.id.group_desc)).getText().toString());
        // A group not joined shows its description as is.
        assertEquals("欢迎", ((TextView) list.getAdapter().getView(1, null, list.getWrappedList())
                .findViewById(R.id.group_desc)).getText().toString());
    }

    @Test
    public void theLastPageOfForumGroupsIsAddedUnderTheEarlierOnes() {
        // Builds 20 groups with ids 101 to 120 and names 群1 to 群20, prefixing a comma on every
        // item but the first; the non-empty pos "p2" marks that more pages follow.
        StringBuilder page = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            page.append(i > 1 ? "," : "").append("{\"id\":\"").append(100 + i).append("\",\"name\":\"群").append(i).append("\",\"members\":\"5\"}");
        }
        standIn.put("forum.api.example", "/group/forum_groups", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"is_manager\":0,\"group\":[" + page + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumGroupActivity.class);
        intent.putExtra(ForumGroupActivity.TAG_FMODEL_ID, "501");
        ForumGroupActivity screen = Robolectric.buildActivity(ForumGroupActivity.class, intent).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.group_list);
        StandInRule.until(() -> list.getAdapter().getCount() == 20);

        // the last page has an empty next position
        standIn.put("forum.api.example", "/group/forum_groups", "{\"code\":1,\"data\":{\"pos\":\"\",\"is_manager\":0,\"group\":["
                + "{\"id\":\"121\",\"name\":\"最后一群\",\"members\":\"2\"}]}}");
        // Paging is driven by the inner ListView, so the scroll steps act on it rather than on the
        // sticky wrapper.
        ListView rows = list.getWrappedList();
        // Select the last row and wait until it counts as visible, then hand the idle scroll state
        // to the registered listener directly; the wait makes sure the listener sees the end of
        // the list.
        rows.setSelection(rows.getCount() - 1);
        StandInRule.until(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next request must carry the pos from the previous page, here "p2".
        StandInRule.until(() -> "p2".equals(standIn.server.lastRequest("/group/forum_groups").queryParameter("pos")));

        // 21 = 20 earlier rows + 1 new, so the last page is appended, not swapped in; its row sits
        // at index 20.
        StandInRule.until(() -> list.getAdapter().getCount() == 21);
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("最后一群 (2)", ((TextView) list.getAdapter().getView(20, null, rows)
                .findViewById(R.id.group_name)).getText().toString());
    }

    @Test
    public void leavingMyOnlyGroupTakesItOffMyGroups() {
        // A single group, so after leaving it the list must be empty.
        standIn.put("forum.api.example", "/group/my", "{\"code\":1,\"data\":[{\"id\":\"11\",\"name\":\"周末自驾\",\"members\":\"12\"}]}");
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.group_mine_listview);
        StandInRule.until(() -> list.getAdapter().getCount() == 1);

        // The empty answer is registered before the broadcast so the reload it triggers sees no
        // groups.
        standIn.put("forum.api.example", "/group/my", "{\"code\":1,\"data\":[]}");
        // A local broadcast with action "action_group_quit" is what makes the screen reload its
        // groups.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(screen)
                .sendBroadcast(new Intent("action_group_quit"));
        StandInRule.until(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        // With no groups left, the empty-state text is shown in the window.
        assertTrue(ScreenTexts.of(screen.getWindow().getDecorView()).contains("还没有加入群组"));
    }

    @Test
    public void membersAreListedAndOneOpensTheirGroupCard() {
        // member_uids returns one comma-separated string; that string is passed on as the uids of
        // members_info.
        standIn.put("forum.api.example", "/group/member_uids", "{\"code\":1,\"data\":\"2002,3003\"}");
        // 2002 has group_identity 2 and 3003 has none, so only the first row should be labelled as
        // owner.
        standIn.put("forum.api.example", "/group/members_info", "{\"code\":1,\"data\":["
                + "{\"uid\":\"2002\",\"nick\":\"老王\",\"group_identity\":2},{\"uid\":\"3003\",\"nick\":\"小李\"}]}");
        standIn.put("forum.api.example", "/group/member_info", "{\"code\":1,\"data\":{\"group_identity\":2,"
                + "\"user\":{\"uid\":\"3003\",\"nick\":\"小李\",\"group_nick\":\"小李子\"}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The group id "11" and 2 are the values start takes; the screen is then built from the
        // intent it started.
        GroupMemberActivity.start(caller, "11", 2);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals("2002,3003", standIn.await("/group/members_info").queryParameter("uids"));
        StickyListHeadersListView list = members.findViewById(R.id.group_member_listview);
        StandInRule.until(() -> list.getAdapter().getCount() == 2);
        View owner = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("老王", ((TextView) owner.findViewById(R.id.group_name)).getText().toString());
        // group_identity 2 is shown as 群主 in the description slot.
        assertEquals("群主", ((TextView) owner.findViewById(R.id.group_desc)).getText().toString());

        // Position 2 of the inner list, not adapter index 1, is 3003's row; the extra_uid check
        // below confirms it.
        list.getWrappedList().performItemClick(null, 2, 2);
        Intent card = shadowOf(members).getNextStartedActivity();
        assertEquals("3003", card.getStringExtra("extra_uid"));
        GroupMemberInfoActivity info = Robolectric.buildActivity(GroupMemberInfoActivity.class, card).setup().get();
        TextView nick = info.findViewById(R.id.group_info_nick);
        // The card shows the group nickname group_nick (小李子), not the plain nick 小李, once
        // member_info is loaded.
        StandInRule.until(() -> "小李子".contentEquals(nick.getText()));
        assertEquals("小李子", nick.getText().toString());
    }

    @Test
    public void aGroupWithNoMembersStopsLoading() {
        // An empty uid string means the group has no members, so no members_info request should be
        // needed.
        standIn.put("forum.api.example", "/group/member_uids", "{\"code\":1,\"data\":\"\"}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupMemberActivity.start(caller, "11", 2);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals("11", standIn.await("/group/member_uids").queryParameter("gid"));
        // alert_content is looked up inside the alert view, since the same id may exist elsewhere
        // in the layout.
        TextView alert = members.findViewById(R.id.alert).findViewById(R.id.alert_content);
        StandInRule.until(() -> "没有成员".contentEquals(alert.getText()));
        // The empty case must end loading: alert visible, loading view gone.
        assertEquals(View.VISIBLE, members.findViewById(R.id.alert).getVisibility());
        assertEquals(View.GONE, members.findViewById(R.id.dratetia_loading_view).getVisibility());
    }

    /** The owner makes a member a manager on the member's card, then removes them from the group. */
    @Test
    public void aMemberMadeManagerThenRemovedLeavesTheMemberList() {
        standIn.put("forum.api.example", "/group/member_uids", "{\"code\":1,\"data\":\"2002,3003\"}");
        standIn.put("forum.api.example", "/group/members_info", "{\"code\":1,\"data\":["
                + "{\"uid\":\"2002\",\"nick\":\"老王\",\"group_identity\":2},{\"uid\":\"3003\",\"nick\":\"小李\"}]}");
        // The viewer's group_identity 2 (owner) lets the card offer management; the member's own
        // identity is 0.
        standIn.put("forum.api.example", "/group/member_info", "{\"code\":1,\"data\":{\"group_identity\":2,"
                + "\"user\":{\"uid\":\"3003\",\"nick\":\"小李\",\"group_identity\":0}}}");
        // Both actions answer plain success so each step can go on.
        standIn.put("forum.api.example", "/group/set_identity", "{\"code\":1}");
        standIn.put("forum.api.example", "/group/remove_member", "{\"code\":1}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupMemberActivity.start(caller, "11", 2);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        StickyListHeadersListView list = members.findViewById(R.id.group_member_listview);
        StandInRule.until(() -> list.getAdapter().getCount() == 2);
        list.getWrappedList().performItemClick(null, 2, 2);
        Intent card = shadowOf(members).getNextStartedActivity();
        GroupMemberInfoActivity info = Robolectric.buildActivity(GroupMemberInfoActivity.class, card).setup().get();
        // Menu item 1 becomes visible only after the card has loaded the member, so it is awaited
        // before it is used.
        StandInRule.until(() -> info.getToolbar().getMenu().findItem(1).isVisible());

        info.getToolbar().getMenu().performIdentifierAction(1, 0);
        // 设置管理员 in the action dialog sends set_identity with identity "1".
        ScreenTexts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置管理员");
        assertEquals("1", standIn.await("/group/set_identity").queryParameter("identity"));
        // Let the set_identity answer be handled before the menu is opened again.
        StandInRule.settle();
        info.getToolbar().getMenu().performIdentifierAction(1, 0);
        // Removal asks for confirmation, so 移出此群 is followed by clicking 确定 in the next dialog.
        ScreenTexts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "移出此群");
        ScreenTexts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        standIn.await("/group/remove_member");
        StandInRule.until(info::isFinishing);

        // The card's result is handed back by hand through receiveResult, with the card intent as
        // the request; the list then drops from 2 to 1 rows.
        shadowOf(members).receiveResult(card, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aGroupIsCreatedFromMyGroupsInThreeSteps() {
        // An empty group list, so only the create path matters here.
        standIn.put("forum.api.example", "/group/my", "{\"code\":1,\"data\":[]}");
        // One tier of type normal with members 50, total 2 and used 1; its row must read
        // "50人/群(你可创建1个)".
        standIn.put("forum.api.example", "/group/create_status", "{\"code\":1,\"data\":{\"group_common\":["
                + "{\"type\":\"normal\",\"title\":\"普通群\",\"members\":50,\"total\":2,\"used\":1}]}}");
        standIn.put("forum.api.example", "/group/create", "{\"code\":1,\"data\":{\"id\":\"21\",\"name\":\"周末自驾\","
                + "\"type\":{\"title\":\"普通群\",\"members\":\"50\"}}}");
        GroupActivity mine = Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)).setup().get();
        // Menu item 1 on the second toolbar starts step one of creating a group.
        mine.getToolbar2().getMenu().performIdentifierAction(1, 0);
        GroupCreateStepOneActivity one = Robolectric.buildActivity(GroupCreateStepOneActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();

        standIn.await("/group/create_status");
        android.view.ViewGroup tiers = one.findViewById(R.id.group_create_step_one_common_content);
        // The tiers are added as child views, one per tier, once create_status is answered.
        StandInRule.until(() -> tiers.getChildCount() == 1);
        assertEquals("普通群", ((TextView) tiers.getChildAt(0).findViewById(R.id.row_02)).getText().toString());
        assertEquals("50人/群(你可创建1个)", ((TextView) tiers.getChildAt(0).findViewById(R.id.row_03)).getText().toString());
        // row_04 of the tier picks it and starts step two.
        tiers.getChildAt(0).findViewById(R.id.row_04).performClick();
        GroupCreateStepTwoActivity two = Robolectric.buildActivity(GroupCreateStepTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();

        // Each field click starts an editor; its result is fed back with the text under the extra
        // key "extrs_ret", as the screen reads it.
        two.findViewById(R.id.group_create_step_two_name).performClick();
        shadowOf(two).receiveResult(shadowOf(two).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("extrs_ret", "周末自驾"));
        two.findViewById(R.id.group_create_step_two_summary).performClick();
        shadowOf(two).receiveResult(shadowOf(two).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("extrs_ret", "一起出发"));
        // Submits the create request with the name, description and the picked tier's type.
        two.findViewById(R.id.group_create_btn).performClick();

        StandInRule.until(two::isFinishing);
        // The request body is read after two finishes, when create has been sent.
        backend.StandInServer.RecordedRequest create = standIn.server.lastRequest("/group/create");
        assertEquals("周末自驾", create.formField("name"));
        assertEquals("一起出发", create.formField("description"));
        // type is the tier's "type" value from create_status, "normal".
        assertEquals("normal", create.formField("type"));
        // The completion screen is built from the intent two started and titles the new group in
        // 《》.
        GroupCreateCompleteActivity done = Robolectric.buildActivity(GroupCreateCompleteActivity.class,
                shadowOf(two).getNextStartedActivity()).setup().get();
        assertEquals("《周末自驾》创建成功", ((TextView) done.findViewById(R.id.group_complete_success)).getText().toString());
    }

    @Test
    public void aNewGroupRecruitsInOneOfMyClubs() {
        // is_add 0 lets the recruit flow go on to pick a club.
        standIn.put("forum.api.example", "/group/recruit_status", "{\"code\":1,\"data\":{\"is_add\":0}}");
        standIn.put("forum.api.example", "/forum/get_forums", "{\"code\":1,\"data\":{\"forum\":[{\"fid\":\"501\",\"name\":\"北京车友会\"}]}}");
        standIn.put("forum.api.example", "/group/recruit_to_forum", "{\"code\":1,\"msg\":\"ok\"}");
        // The group is built by hand and passed under "group_create_model", as the step two screen
        // would; an empty GroupTypeModel is set as its type.
        cn.branonex.dratetia.model.group.GroupModel group = new cn.branonex.dratetia.model.group.GroupModel();
        group.setId("21");
        group.setName("周末自驾");
        group.setType(new cn.branonex.dratetia.model.group.GroupTypeModel());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCreateCompleteActivity.class);
        intent.putExtra("group_create_model", group);
        GroupCreateCompleteActivity done = Robolectric.buildActivity(GroupCreateCompleteActivity.class, intent).setup().get();
        done.findViewById(R.id.group_recruit_btn).performClick();
        standIn.await("/group/recruit_status");
        // The club picker is started only after recruit_status is answered, so the start is polled
        // for.
        StandInRule.until(() -> shadowOf(done).peekNextStartedActivity() != null);

        ForumListByUidActivity clubs = Robolectric.buildActivity(ForumListByUidActivity.class,
                shadowOf(done).getNextStartedActivity()).setup().get();
        ListView list = clubs.findViewById(R.id.myforum_listview);
        StandInRule.until(() -> list.getAdapter().getCount() == 1);
        // Picking the club sends recruit_to_forum with the new group's gid 21 and the club's fid
        // 501.
        list.performItemClick(null, 0, 0);
        backend.StandInServer.RecordedRequest recruit = standIn.await("/group/recruit_to_forum");
        assertEquals("21", recruit.queryParameter("gid"));
        assertEquals("501", recruit.queryParameter("fid"));
    }

    /**
     * Depth-first, pre-order search: returns the root itself if it matches, else the first match
     * among the children in order, else null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void hotGroupsAreListed() {
        // Hot groups come from /group/recommend and use the same row format as the other lists.
        standIn.put("forum.api.example", "/group/recommend", GROUPS);
        HotGroupActivity screen = Robolectric.buildActivity(HotGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotGroupActivity.class)).setup().get();

        standIn.await("/group/recommend");
        ListView list = screen.findViewById(R.id.group_listview);
        StandInRule.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("周末自驾 (12)", rowName(list, 0));
    }

    @Test
    public void myGroupsShowTheRecommendedOnesFirstAndMineOnTheOtherTab() {
        standIn.put("forum.api.example", "/group/my", GROUPS);
        // The recommended list differs from mine (one group vs two), so the row counts show which
        // tab is on.
        standIn.put("forum.api.example", "/group/recommend", "{\"code\":1,\"data\":[{\"id\":\"13\",\"name\":\"推荐群\",\"members\":\"40\"}]}");
        MyGroupActivity screen = Robolectric.buildActivity(MyGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGroupActivity.class)).setup().get();

        standIn.await("/group/my");
        standIn.await("/group/recommend");
        ListView list = screen.findViewById(R.id.group_listview);
        // The recommended tab is shown first, with its 1 row.
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);
        assertEquals("推荐群 (40)", ((TextView) StandInRule.rows(list).getView(0, null, list)
                .findViewById(R.id.group_name)).getText().toString());
        // Loading must be finished before the tabs are switched.
        StandInRule.until(() -> screen.findViewById(R.id.dratetia_loading_view).getVisibility() == View.GONE);

        cn.branonex.dratetia.widget.TabSwitcher tabs = find(screen.getWindow().getDecorView(), cn.branonex.dratetia.widget.TabSwitcher.class);
        // Tapping the second tab switches to my groups at once, without another request, so the
        // count is checked right away.
        UsableViews.tap(tabs.getChildAt(1));
        assertEquals(2, StandInRule.rows(list).getCount());
        assertEquals("洗车群 (3)", ((TextView) StandInRule.rows(list).getView(1, null, list)
                .findViewById(R.id.group_name)).getText().toString());
        // 3 children = the search header plus the 2 group rows, so child 2 is 洗车群.
        StandInRule.until(() -> list.getChildCount() == 3);
        UsableViews.shot(screen, "my-groups");

        // a group's row (under the search header) opens its detail
        UsableViews.tap(list.getChildAt(2));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // Tapping 洗车群 opens its detail with its id "12" as extra_gid.
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("extra_gid"));
    }

    @Test
    public void myOwnTabWithNoGroupsShowsWhereTheyWillAppear() {
        // An empty group list of mine, but two recommended groups.
        standIn.put("forum.api.example", "/group/my", "{\"code\":1,\"data\":[]}");
        standIn.put("forum.api.example", "/group/recommend", GROUPS);
        MyGroupActivity screen = Robolectric.buildActivity(MyGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGroupActivity.class)).setup().get();

        standIn.await("/group/my");
        ListView list = screen.findViewById(R.id.group_listview);
        StandInRule.until(() -> screen.findViewById(R.id.dratetia_loading_view).getVisibility() == View.GONE);
        // The recommended tab still fills while my list is empty.
        assertEquals(2, StandInRule.rows(list).getCount());
        // The click on the tab's second child shows my own tab.
        find(screen.getWindow().getDecorView(), cn.branonex.dratetia.widget.TabSwitcher.class).getChildAt(1).performClick();

        // My own tab has no rows and shows the hint where joined groups will appear.
        assertEquals(0, StandInRule.rows(list).getCount());
        TextView alert = screen.findViewById(R.id.alert).findViewById(R.id.alert_content);
        assertEquals("你加入的群组会显示在这里", alert.getText().toString());
    }

    @Test
    public void groupsNearPlacesAreShownUnderTheirPlaceAPageAtATime() {
        // Groups are keyed by place uid, and each place's name sits under poi; only place A has a
        // group in the answer.
        standIn.put("forum.api.example", "/group/poi", "{\"code\":1,\"data\":{\"group\":{\"A\":["
                + "{\"id\":\"11\",\"name\":\"周末自驾\",\"members\":\"12\"}]},\"poi\":{\"A\":{\"poi_uid\":\"A\",\"poi_name\":\"国贸\"}}}}");
        java.util.ArrayList<cn.branonex.dratetia.model.group.PoiTempModel> places = new java.util.ArrayList<>();
        // Each place gets its uid and its group count; the request names a place as
        // uid:offset:count.
        places.add(new cn.branonex.dratetia.model.group.PoiTempModel("A", "12"));
        places.add(new cn.branonex.dratetia.model.group.PoiTempModel("B", "30"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPoiListActivity.class)
                .putParcelableArrayListExtra("tag_poi_temp_list", places);
        GroupPoiListActivity screen = Robolectric.buildActivity(GroupPoiListActivity.class, intent).setup().get();

        // the first page is 20 groups: all 12 of A, then 8 of B
        assertEquals("A:0:12,B:0:8", standIn.await("/group/poi").queryParameter("pois"));
        StickyListHeadersListView list = screen.findViewById(R.id.listview);
        // The answer holds one group, so there is one row even though 20 were asked for.
        StandInRule.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("周末自驾 (12)", ((TextView) list.getAdapter().getView(0, null, list.getWrappedList())
                .findViewById(R.id.group_name)).getText().toString());
        // The section header shows the place's poi_name.
        assertEquals("国贸", ((TextView) list.getAdapter().getHeaderView(0, null, list.getWrappedList())).getText().toString());

        // the next page goes on in B: its groups 8 to 28
        android.widget.ListAdapter withFooter = list.getWrappedList().getAdapter();
        ((cn.branonex.dratetia.ui.forum.widget.FootView) withFooter.getView(withFooter.getCount() - 1, null,
                list.getWrappedList())).loadMoreView.performClick();
        // Clicking the footer's load-more view, the last item of the inner adapter, asks for the
        // next page; 22 of B's 30 remain, so a full page of 20 stays inside B.
        StandInRule.until(() -> "B:8:20".equals(standIn.server.lastRequest("/group/poi").queryParameter("pois")));
        assertEquals("B:8:20", standIn.server.lastRequest("/group/poi").queryParameter("pois"));
    }

    @Test
    public void aPageThatStartsInsideAPlaceAsksOnlyForThatPlacesRemainingGroups() {
        // Same answer as above, but three places: A 12, B 10 and C 30.
        standIn.put("forum.api.example", "/group/poi", "{\"code\":1,\"data\":{\"group\":{\"A\":["
                + "{\"id\":\"11\",\"name\":\"周末自驾\",\"members\":\"12\"}]},\"poi\":{\"A\":{\"poi_uid\":\"A\",\"poi_name\":\"国贸\"}}}}");
        java.util.ArrayList<cn.branonex.dratetia.model.group.PoiTempModel> places = new java.util.ArrayList<>();
        places.add(new cn.branonex.dratetia.model.group.PoiTempModel("A", "12"));
        places.add(new cn.branonex.dratetia.model.group.PoiTempModel("B", "10"));
        // A first page of 20 is again A:0:12 plus B:0:8, leaving 2 of B.
        places.add(new cn.branonex.dratetia.model.group.PoiTempModel("C", "30"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPoiListActivity.class)
                .putParcelableArrayListExtra("tag_poi_temp_list", places);
        GroupPoiListActivity screen = Robolectric.buildActivity(GroupPoiListActivity.class, intent).setup().get();
        assertEquals("A:0:12,B:0:8", standIn.await("/group/poi").queryParameter("pois"));
        StickyListHeadersListView list = screen.findViewById(R.id.listview);
        StandInRule.until(() -> list.getAdapter().getCount() == 1);

        // the next page is groups 20 to 40: the last 2 of B, then 18 of C
        android.widget.ListAdapter withFooter = list.getWrappedList().getAdapter();
        ((cn.branonex.dratetia.ui.forum.widget.FootView) withFooter.getView(withFooter.getCount() - 1, null,
                list.getWrappedList())).loadMoreView.performClick();
        // The wait only checks that a different request went out; the exact pois are asserted
        // after it.
        StandInRule.until(() -> !"A:0:12,B:0:8".equals(standIn.server.lastRequest("/group/poi").queryParameter("pois")));
        // The second page starts at group 20 overall: B's remaining 2 (10 − 8) from offset 8, then
        // 18 of C to fill the page of 20.
        assertEquals("B:8:2,C:0:18", standIn.server.lastRequest("/group/poi").queryParameter("pois"));
    }

    @Test
    public void joinRequestsListTheApplicantsUnderTheGroupsName() {
        // One applicant; the empty pos marks this as the last page.
        standIn.put("forum.api.example", "/group/join_requests", "{\"code\":1,\"data\":{\"pos\":\"\",\"users\":["
                + "{\"uid\":\"31\",\"nick\":\"阿明\"}]}}");
        // The detail's name 周末自驾群 differs from the name extra 周末自驾, so the hint shows which one
        // the row uses.
        standIn.put("forum.api.example", "/group/detail", "{\"code\":1,\"data\":{\"id\":\"17\",\"name\":\"周末自驾群\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckJoinGroupActivity.class)
                .putExtra(CheckJoinGroupActivity.groupIdExtra, "17").putExtra(CheckJoinGroupActivity.groupNameExtra, "周末自驾");
        CheckJoinGroupActivity screen = Robolectric.buildActivity(CheckJoinGroupActivity.class, intent).setup().get();

        // The group id extra becomes the gid of the request.
        assertEquals("17", standIn.await("/group/join_requests").queryParameter("gid"));
        standIn.await("/group/detail");
        ListView list = screen.findViewById(R.id.join_group_req_list);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);
        // The hint changes once the detail arrives, so it is polled until it uses the detail's
        // name.
        StandInRule.until(() -> "申请加入 周末自驾群".contentEquals(((TextView) StandInRule.rows(list).getView(0, null, list)
                .findViewById(R.id.join_group_hint)).getText()));
        View row = StandInRule.rows(list).getView(0, null, list);
        assertEquals("阿明", ((TextView) row.findViewById(R.id.join_user_nick)).getText().toString());
        assertEquals("申请加入 周末自驾群", ((TextView) row.findViewById(R.id.join_group_hint)).getText().toString());
    }
    @Test
    public void joinRequestsOpenAgainOverAStoredDetailWithoutData() {
        // No applicants, and a detail answer with code 1 but no data.
        standIn.put("forum.api.example", "/group/join_requests", "{\"code\":1,\"data\":{\"pos\":\"\",\"users\":[]}}");
        standIn.put("forum.api.example", "/group/detail", "{\"code\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckJoinGroupActivity.class)
                .putExtra(CheckJoinGroupActivity.groupIdExtra, "18").putExtra(CheckJoinGroupActivity.groupNameExtra, "夜骑");
        // The first opening fetches and stores the detail; settle lets that finish before the
        // second opening.
        Robolectric.buildActivity(CheckJoinGroupActivity.class, intent).setup();
        standIn.await("/group/detail");
        StandInRule.settle();

        // the detail just stored is fresh, so this opening reads it
        CheckJoinGroupActivity again = Robolectric.buildActivity(CheckJoinGroupActivity.class, intent).setup().get();
        // Opening again over the stored detail without data must not close the screen.
        assertFalse(again.isFinishing());
    }
}
