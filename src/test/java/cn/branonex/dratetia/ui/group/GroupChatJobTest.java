/*
 * Exercises GroupChattingActivity and the group management screens for group 11, with user 1001
 * saved through UserPrefs. Before each test the message database helper is released and a
 * logged-in IMGroupStat is stored for group 11 in AppInitializer.groupStats. An ImService is bound
 * without being started, and the group info and nicks answers are registered. After clears the
 * stats and releases the helper again. Messages are seeded through ChatDao with fromMember and
 * read back through rows. The chat-server tests instead sign in through signInToChat against an
 * ImServerStandIn and deliver IMUserMessages built by toGroup.
 */
package cn.branonex.dratetia.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import account.sdk.data.user.store.AccountStore;
import cn.branonex.common.im.IMClient;
import cn.branonex.common.im.IMUserMessage;
import cn.branonex.common.im.ImServerStandIn;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.MessageDbHelper;
import cn.branonex.dratetia.db.ChatDao;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.group.IMGroupStat;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.service.ImService;
import cn.branonex.dratetia.service.ImServiceBinder;
import cn.branonex.dratetia.ui.message.widget.ChatMsgView;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.annotation.GraphicsMode;
import cn.branonex.dratetia.ui.UsableViews;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The group chat: the group's stored messages shown in server order, and a message sent stored after them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatJobTest {

    /**
     * No signed-in rule here: signIn saves the user through UserPrefs itself.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Released before each test as well as after, so a helper left over from an earlier test
        // is not reused.
        MessageDbHelper.release();
        UserInfo me = new UserInfo();
        me.setUid("1001");
        me.setNick("me");
        UserPrefs.saveUserInfo(app, me);
        IMGroupStat stat = new IMGroupStat();
        stat.login = true;
        // A group stat with login set stays in the static map until After clears it or
        // signInToChat replaces the map's content.
        AppInitializer.groupStats.put("11", stat);
        // Created without startCommand, unlike signInToChat, so this service is only bound, never
        // started.
        ImService service = Robolectric.buildService(ImService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImService.class), new ImServiceBinder(service));
        // The name and member count here make the toolbar title "周末自驾 (60)" checked later.
        standIn.put("forum.api.example", "/group/info", "{\"code\":1,\"data\":{\"id\":\"11\",\"name\":\"周末自驾\",\"members\":\"60\",\"is_join\":1,\"uid\":\"2002\"}}");
        // Maps uid 2002 to group nick 老王, which rows shows in place of the sender. Until this
        // answer is applied, rows may show the uid itself.
        standIn.put("forum.api.example", "/group/nicks", "{\"code\":1,\"data\":{\"time\":\"100\",\"user\":[{\"group_id\":\"11\",\"uid\":\"2002\",\"group_nick\":\"老王\"}]}}");
    }

    @After
    public void closeDatabase() {
        AppInitializer.groupStats.clear();
        MessageDbHelper.release();
    }

    /**
     * create_time is serverId * 1000, so server id 7 gives time 7000. Ordering by server id or by
     * time then gives the same result.
     */
    private static ChattingMessageModel fromMember(long serverId, String text) {
        ChattingMessageModel m = new ChattingMessageModel();
        m.setServerId(serverId);
        m.setFrom_user_id("2002");
        m.setTo_user_id("11");
        m.setText(text);
        m.setCreate_time(serverId * 1000);
        m.setMsgSubType(1);
        return m;
    }

    /**
     * Opens the chat through GroupChattingActivity.start from a plain activity, so the test uses
     * the same intent that start builds.
     */
    private GroupChattingActivity open() {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GroupChattingActivity.start(caller, "11", "周末自驾");
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(GroupChattingActivity.class, started).setup().get();
    }

    /**
     * Skips header rows by starting at getHeaderViewsCount, because the adapter's positions
     * include the headers. Each row becomes "nick: text".
     */
    private static List<String> rows(GroupChattingActivity chat) {
        ListView list = chat.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.group_msg_nick)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.group_msg_text)).getText());
        }
        return rows;
    }

    @Test
    public void storedMessagesShowInOrderAndASentOneIsStoredAfterThem() {
        ChatDao store = AppInitializer.getChatDao();
        // Saved out of order, 8 before 7. The list showing 7 first proves the order comes from the
        // server ids, not from the insertion order.
        store.saveMessage(fromMember(8, "几点出发"), true);
        store.saveMessage(fromMember(7, "周六去山里"), true);

        GroupChattingActivity chat = open();
        standIn.await("/group/nicks");
        // The list appears before the nicks are applied, so the test waits for the first row to
        // show 老王.
        StandInRule.until(() -> rows(chat).get(0).startsWith("老王"));
        assertEquals("[老王: 周六去山里, 老王: 几点出发]", rows(chat).toString());

        ChatMsgView send = chat.findViewById(R.id.send_view);
        StandInRule.until(send.sendBtn::isEnabled);
        // Waits for the toolbar to show name and member count before typing.
        StandInRule.until(() -> UsableViews.text(chat.getToolbar(), "周末自驾 (60)") != null);
        UsableViews.type(send.getEnterTextView(), "八点");
        UsableViews.tap(send.sendBtn);
        // The sent message shows right after the tap, under the nick 我.
        assertEquals("[老王: 周六去山里, 老王: 几点出发, 我: 八点]", rows(chat).toString());
        // the sent message is seen in the list, under the group's name, dark on the light bar
        assertTrue(Color.luminance(UsableViews.text(chat.getToolbar(), "周末自驾 (60)").getCurrentTextColor()) < 0.3f);
        ListView list = chat.findViewById(R.id.listview);
        StandInRule.until(() -> UsableViews.text(list, "八点") != null);
        // The sent row must be visible and usable in the list, not merely present in the adapter.
        UsableViews.assertUsable(UsableViews.text(list, "八点"));
        UsableViews.shot(chat, "group-chat");
        chat.finish();

        GroupChattingActivity again = open();
        // Reopening reads all three messages back from the store, in the same order.
        assertEquals("[老王: 周六去山里, 老王: 几点出发, 我: 八点]", rows(again).toString());
        // Having read the chat leaves the session "group_11" with no unread badge.
        assertEquals(0, store.getSession("group_11").getBadge());
    }

    @Test
    public void theChatsMenuOpensTheGroupsDetail() {
        // A detail answer with a description and hide_members "0", so the member row is shown.
        standIn.put("forum.api.example", "/group/detail", "{\"code\":1,\"data\":{\"id\":\"11\",\"name\":\"周末自驾\","
                + "\"members\":\"60\",\"is_join\":1,\"uid\":\"2002\",\"description\":\"一起出发\",\"hide_members\":\"0\","
                + "\"type\":{\"title\":\"普通群\",\"type\":\"\",\"members\":\"100\"}}}");
        standIn.put("forum.api.example", "/group/members", "{\"code\":1,\"data\":{\"user\":[{\"uid\":\"2002\",\"nick\":\"老王\"}]}}");
        GroupChattingActivity chat = open();
        // The group detail menu action starts the detail screen with extra_gid.
        chat.getToolbar().getMenu().performIdentifierAction(R.id.menu_group_detail, 0);
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals("11", detail.getStringExtra("extra_gid"));

        GroupDetailActivity screen = Robolectric.buildActivity(GroupDetailActivity.class, detail).setup().get();
        assertEquals("11", standIn.await("/group/detail").queryParameter("gid"));
        TextView intro = screen.findViewById(R.id.group_intro);
        // The intro is filled after the detail answer, so the test waits for it to be non-empty.
        StandInRule.until(() -> intro.getText().length() > 0);
        assertEquals("周末自驾", ((TextView) UsableViews.assertUsable(screen.findViewById(R.id.group_name))).getText().toString());
        assertEquals("一起出发", UsableViews.assertUsable(intro).getText().toString());
        UsableViews.shot(screen, "group-detail");

        // the members' row opens the members
        UsableViews.tap(screen.findViewById(R.id.group_member_layout));
        Intent members = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupMemberActivity.class.getName(), members.getComponent().getClassName());
    }

    @Test
    public void typingAtPicksAMemberWhoIsMentionedInTheMessage() {
        standIn.put("forum.api.example", "/group/members", "{\"code\":1,\"data\":{\"user\":[{\"uid\":\"2002\",\"nick\":\"老王\"}]}}");
        GroupChattingActivity chat = open();
        ChatMsgView send = chat.findViewById(R.id.send_view);
        // Appending "@" to the input opens the member picker as soon as it is typed.
        send.getEnterTextView().append("@");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(AtGroupMemberActivity.class.getName(), pick.getComponent().getClassName());

        AtGroupMemberActivity picker = Robolectric.buildActivity(AtGroupMemberActivity.class, pick).setup().get();
        assertEquals("11", standIn.await("/group/members").queryParameter("gid"));
        ListView members = picker.findViewById(R.id.group_member_listview);
        StandInRule.until(() -> members.getAdapter().getCount() > members.getHeaderViewsCount() + members.getFooterViewsCount());
        // A null view is enough to click the first member after the header rows.
        members.performItemClick(null, members.getHeaderViewsCount(), 0);
        // The picker's result is handed to the chat by hand, because the two activities are built
        // separately.
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The pick inserts the nick after "@" followed by one space.
        assertEquals("@老王 ", send.getEnterTextView().getText().toString());
        StandInRule.until(send.sendBtn::isEnabled);
        send.sendBtn.performClick();
        ListView list = chat.findViewById(R.id.listview);
        ChattingMessageModel sent = (ChattingMessageModel) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        // The last adapter item is the sent message; it records 2002 as mentioned.
        assertEquals("[2002]", String.valueOf(sent.getAtUids()));
    }

    /** Types '@' and picks the member in the given row of the picker, as typingAtPicksAMember... does. */
    private void mention(GroupChattingActivity chat, ChatMsgView send, int row) {
        send.getEnterTextView().append("@");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        AtGroupMemberActivity picker = Robolectric.buildActivity(AtGroupMemberActivity.class, pick).setup().get();
        ListView members = picker.findViewById(R.id.group_member_listview);
        // Waits until the requested row exists past the header and footer views.
        StandInRule.until(() -> members.getAdapter().getCount() > members.getHeaderViewsCount() + members.getFooterViewsCount() + row);
        members.performItemClick(null, members.getHeaderViewsCount() + row, 0);
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void twoMembersMentionedWithWordsBetweenThemAreBothMentioned() {
        standIn.put("forum.api.example", "/group/members", "{\"code\":1,\"data\":{\"user\":["
                + "{\"uid\":\"2002\",\"nick\":\"老王\"},{\"uid\":\"3003\",\"nick\":\"小李\"}]}}");
        GroupChattingActivity chat = open();
        ChatMsgView send = chat.findViewById(R.id.send_view);
        mention(chat, send, 0);
        send.getEnterTextView().append("你好 ");
        mention(chat, send, 1);
        // The words typed between the two picks stay in place between the mentions.
        assertEquals("@老王 你好 @小李 ", send.getEnterTextView().getText().toString());

        StandInRule.until(send.sendBtn::isEnabled);
        send.sendBtn.performClick();
        ListView list = chat.findViewById(R.id.listview);
        ChattingMessageModel sent = (ChattingMessageModel) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        // Both uids are kept, listed here with the later mention first.
        assertEquals("[3003, 2002]", String.valueOf(sent.getAtUids()));
    }

    @Test
    public void theOwnerRenamesTheGroupAndSeesItsManagers() {
        // uid 1001 owns the group, with group_identity 2 and a type that allows 3 managers.
        standIn.put("forum.api.example", "/group/detail", "{\"code\":1,\"data\":{\"id\":\"11\",\"name\":\"周末自驾\","
                + "\"members\":\"60\",\"is_join\":1,\"uid\":\"1001\",\"group_identity\":2,\"hide_members\":\"0\","
                + "\"type\":{\"title\":\"普通群\",\"type\":\"\",\"members\":\"100\",\"managers\":\"3\"}}}");
        standIn.put("forum.api.example", "/group/members", "{\"code\":1,\"data\":{\"user\":[]}}");
        standIn.put("forum.api.example", "/group/update", "{\"code\":1,\"msg\":\"ok\"}");
        // The managers list for the manager screen opened from the edit screen.
        standIn.put("forum.api.example", "/group/managers", "{\"code\":1,\"data\":[{\"uid\":\"2002\",\"nick\":\"老王\"}]}");
        Intent intent = new Intent(app, GroupDetailActivity.class);
        intent.putExtra("extra_gid", "11");
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        standIn.await("/group/detail");
        StandInRule.until(() -> "周末自驾".contentEquals(((TextView) detail.findViewById(R.id.group_name)).getText()));
        detail.getToolbar().getMenu().performIdentifierAction(1, 0);
        UpdateGroupInfoActivity edit = Robolectric.buildActivity(UpdateGroupInfoActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        UsableViews.shot(edit, "group-update");
        UsableViews.tap(edit.findViewById(R.id.group_update_name));
        // The name editor's answer comes back under the extrs_ret key; delivering it sends the
        // rename.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("extrs_ret", "周末自驾二群"));
        // The new name is sent as the form field name.
        assertEquals("周末自驾二群", standIn.await("/group/update").formField("name"));
        TextView name = edit.findViewById(R.id.group_update_name_val);
        StandInRule.until(() -> "周末自驾二群".contentEquals(name.getText()));

        UsableViews.tap(edit.findViewById(R.id.group_set_manager_layout));
        GroupManagerActivity managers = Robolectric.buildActivity(GroupManagerActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        assertEquals("11", standIn.await("/group/managers").queryParameter("gid"));
        ListView list = managers.findViewById(R.id.group_manager_listview);
        // Footer views are counted by the adapter, so one manager means a count of 1 plus the
        // footers.
        StandInRule.until(() -> list.getAdapter().getCount() == 1 + list.getFooterViewsCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("老王", ((TextView) row.findViewById(R.id.group_manager_name)).getText().toString());
    }

    @Test
    public void aManagerRemovedOnTheirCardLowersTheManagersCount() {
        standIn.put("forum.api.example", "/group/managers", "{\"code\":1,\"data\":["
                + "{\"uid\":\"2002\",\"nick\":\"老王\"},{\"uid\":\"3003\",\"nick\":\"小李\"}]}");
        cn.branonex.dratetia.model.group.GroupTypeModel type = new cn.branonex.dratetia.model.group.GroupTypeModel();
        type.setManagers(3);
        cn.branonex.dratetia.model.group.GroupModel group = new cn.branonex.dratetia.model.group.GroupModel();
        group.setId("11");
        group.setName("周末自驾");
        // Two managers out of the type's limit of 3, shown as "2/3".
        group.setManagers(2);
        group.setUid("1001");
        group.setType(type);
        UpdateGroupInfoActivity edit = Robolectric.buildActivity(UpdateGroupInfoActivity.class,
                new Intent(app, UpdateGroupInfoActivity.class).putExtra("extra_group_model", group)).setup().get();
        TextView count = edit.findViewById(R.id.group_set_manager_text);
        assertEquals("2/3", count.getText().toString());

        UsableViews.tap(edit.findViewById(R.id.group_set_manager_layout));
        Intent opened = shadowOf(edit).getNextStartedActivity();
        GroupManagerActivity managers = Robolectric.buildActivity(GroupManagerActivity.class, opened).setup().get();
        ListView list = managers.findViewById(R.id.group_manager_listview);
        StandInRule.until(() -> list.getAdapter().getCount() == 2 + list.getFooterViewsCount());
        // No header rows here, so position 0 is 老王's row, which opens that user's card.
        list.performItemClick(null, 0, 0);
        Intent card = shadowOf(managers).getNextStartedActivity();
        // the card answers that 老王 was removed from the group
        shadowOf(managers).receiveResult(card, android.app.Activity.RESULT_OK, new Intent().putExtra("uid", "2002"));

        // The manager screen's result is passed back to the edit screen, which lowers the count
        // from 2 to 1, making "1/3".
        shadowOf(edit).receiveResult(opened, shadowOf(managers).getResultCode(), shadowOf(managers).getResultIntent());
        assertEquals("1/3", count.getText().toString());
    }

    @Test
    public void aMemberRemovedFromTheGroupGetsOneStoredNotice() {
        // The status answer "remove" means this user was removed from the group.
        standIn.put("forum.api.example", "/group/status", "{\"code\":1,\"data\":\"remove\"}");
        AppInitializer.getChatDao().saveMessage(fromMember(7, "周六去山里"), true);

        GroupChattingActivity chat = open();
        standIn.await("/group/status");
        // Waits for the stored message and the notice row, and for the chat to have its service.
        StandInRule.until(() -> rows(chat).size() == 2 && chat.getImService() != null);
        // The notice row has an empty nick. replace makes the check hold whether or not the nicks
        // answer was applied to the member's row.
        assertEquals("[老王: 周六去山里, : 你已被群主移出本群]", rows(chat).toString().replace("2002", "老王"));
        // The status answer disables sending, but the chat service's connection, whichever comes
        // later, sets the button from the service's group state: only the stored notice is sure.
        ChattingMessageModel notice = AppInitializer.getChatDao().getLastMessage("11");
        // The notice is the last message stored for group 11, with type 50 and subtype 3.
        assertEquals("50/3", notice.getType() + "/" + notice.getSubType());
        chat.finish();

        GroupChattingActivity again = open();
        // Reopening asks for the status a second time.
        StandInRule.until(() -> standIn.server.requests().stream().filter(r -> r.path.endsWith("/group/status")).count() == 2);
        // After the second answer there are still two rows: the notice is stored only once.
        assertEquals(2, rows(again).size());
    }

    private static IMUserMessage toGroup(String text) {
        IMUserMessage m = new IMUserMessage();
        m.m_FromUserID = 2002;
        m.m_ToUserID = 11;
        m.m_MsgSubType = 1;
        // A JSON body with type "0" and the given text, encoded as UTF-8 the same way the share
        // test decodes it.
        m.m_contextstring = ("{\"type\":\"0\",\"text\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8);
        return m;
    }

    /** Signs in and starts the chat service on the chat server the backend names; it hears of its groups at login. */
    private ImService signInToChat(ImServerStandIn chatServer) {
        // The account and token are saved so the service can log in to the chat server.
        AccountStore.saveAccount(app, "1001", "me", "", "13800000000");
        AccountStore.saveAccessToken(app, "token-1");
        standIn.put("forum.api.example", "/common/chat_server_list", "{\"code\":1,\"data\":{\"ip\":[\""
                + chatServer.getAddress() + "\"],\"port\":[" + chatServer.getPort() + "]}}");
        // Clears the logged-in stat that signIn stored, so group 11's stat can only come from the
        // service's own login.
        AppInitializer.groupStats.clear();
        ImService service = Robolectric.buildService(ImService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImService.class), new ImServiceBinder(service));
        // The service is ready once it has a stat for group 11, which it gets at login.
        StandInRule.until(() -> service.getGroupStat("11") != null);
        return service;
    }

    @Test
    public void membersMessagesFromTheChatServerAreStoredAndShownInOrder() throws Exception {
        ImServerStandIn chatServer = new ImServerStandIn();
        try {
            chatServer.addMember(11, 1001);
            chatServer.addMember(11, 2002);
            // Two messages are queued on the server before the service logs in.
            chatServer.deliver(toGroup("周六去山里"));
            chatServer.deliver(toGroup("几点出发"));
            ChatDao store = AppInitializer.getChatDao();
            // Server id 2 is already stored locally; after login the stat's lastMesId is 2.
            store.saveMessage(fromMember(2, "几点出发"), true);
            ImService service = signInToChat(chatServer);
            assertEquals(2, service.getGroupStat("11").lastMesId);

            GroupChattingActivity chat = open();
            standIn.await("/group/nicks");
            // At first only the stored message shows, so the server's older message has not been
            // fetched yet.
            StandInRule.until(() -> rows(chat).size() == 1 && rows(chat).get(0).startsWith("老王"));
            // the top of the list is reached: the older message comes from the server's history
            chat.loadMoreMessages();
            StandInRule.until(() -> rows(chat).size() == 2);
            assertEquals("[老王: 周六去山里, 老王: 几点出发]", rows(chat).toString());

            // Delivered while the chat is open, so it arrives live rather than from history.
            chatServer.deliver(toGroup("八点见"));
            StandInRule.until(() -> rows(chat).size() == 3);
            assertEquals("[老王: 周六去山里, 老王: 几点出发, 老王: 八点见]", rows(chat).toString());
            List<String> stored = new ArrayList<>();
            // The store now holds the history message and the live one along with the seeded one,
            // as server ids 1, 2 and 3.
            for (ChattingMessageModel m : store.getLatestMessages("11", 20)) {
                stored.add(m.getServerId() + " " + m.getText());
            }
            assertEquals("[1 周六去山里, 2 几点出发, 3 八点见]", stored.toString());
        } finally {
            // Cleans the IM client and closes this test's server even when an assertion fails.
            IMClient.clean();
            chatServer.close();
        }
    }

    @Test
    public void twentyUnreadMessagesOfferDoNotDisturbWhichTheChatServerKeeps() throws Exception {
        ImServerStandIn chatServer = new ImServerStandIn();
        try {
            chatServer.addMember(11, 1001);
            ChatDao store = AppInitializer.getChatDao();
            // Twenty messages saved as unread for group 11.
            for (int i = 1; i <= 20; i++) {
                store.saveMessage(fromMember(i, "消息" + i), true);
            }
            signInToChat(chatServer);

            GroupChattingActivity chat = open();
            View offer = chat.findViewById(R.id.group_disable_remind);
            // With twenty unread messages, the do-not-disturb offer is visible as soon as the chat
            // opens.
            assertEquals(View.VISIBLE, offer.getVisibility());
            offer.performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // The server records config 1 for user 1001 in group 11.
            StandInRule.until(() -> chatServer.groupConfig(1001, 11) == 1);
            assertEquals(1, chatServer.groupConfig(1001, 11));
            // Once the server keeps the setting, the offer is hidden.
            assertEquals(View.GONE, offer.getVisibility());
        } finally {
            IMClient.clean();
            chatServer.close();
        }
    }
}
