/*
 * Checks the chat screens against the shared chat store and canned backend answers. Before each
 * test, the user info request is answered and a created ImService is registered through the
 * application's shadow as the service any bind to it receives, so the chat screen connects without
 * a real service start. Most tests write messages into the store from AppInitializer before
 * building a screen, then read rows back through the list adapter, using rowOf to find them. When
 * a screen opens another, its started intent is read from the shadow and the next screen is built
 * from it. The black-list test runs a local chat server and points the service at it through the
 * server list answer.
 */
package cn.branonex.dratetia.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.common.im.IMClient;
import cn.branonex.common.im.IMUserMessage;
import cn.branonex.common.im.ImServerStandIn;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.chatdb.UserInfoDao;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.service.ImService;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.utils.prefs.PersonalChatPrefs;
import com.dratetia.support.clutils.utils.DensityUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The one-to-one chat: a message received from a followed user counts as unread until the chat is
 * opened, which lists it and clears the count; a message sent is listed after it and stored in
 * that order. The chat's settings show the other user as the backend has them and mute the chat on
 * the backend; a search in a chat lists the matching messages; starting a chat lists the friends
 * the backend names; a location in the chat opens on the map. A member on the black list that the
 * profile's more page stores is hidden: the chat service hands the list to the chat engine at its
 * start, and none of that member's messages reaches the chats.
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingJobTest {

    /**
     * This host serves the user, block and friend requests; the black-list test answers the server
     * list on a different host.
     */
    private static final String HOST = "forum.example";

    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void chatServiceBound() {
        // User 2001 is answered as followed with his nick, which the settings test waits to see on
        // screen.
        standIn.put(HOST, "/user/info", "{\"code\":1,\"data\":{\"uid\":\"2001\",\"nick\":\"老王\",\"is_following\":1}}");
        // the chat service the screen binds, as Android would hand it over
        ImService service = Robolectric.buildService(ImService.class).create().get();
        // The binder is made once here and handed out for every bind to ImService, so each screen
        // built in a test shares this one service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ImService.class),
                new ComponentName(app, ImService.class), service.onBind(null));
    }

    /** The list position of the chat row holding the message of that text (separator rows skipped). */
    private static int rowOf(ListView list, String text) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            // Rows that are not ChattingMessageModel items, such as separators, fail the type
            // check and are skipped.
            if (item instanceof ChattingMessageModel && text.equals(((ChattingMessageModel) item).getText())) {
                // The first matching row wins, so a text repeated in one chat gives its earliest
                // row.
                return i;
            }
        }
        // Failing here names the missing text, instead of returning -1 and failing later in
        // getView.
        throw new AssertionError("no row for " + text);
    }

    @Test
    public void receivedMessageIsUnreadUntilTheChatListsItWithTheReplySent() {
        // The store is shared with the app, so the follow state and messages written here are what
        // the chat screen reads.
        ChattingDao store = AppInitializer.getSharedManager();
        // 2002 is followed before the message is saved, so the message counts as coming from a
        // followed user.
        store.addFollowing("2002");
        ChattingMessageModel received = new ChattingMessageModel();
        received.setFrom_user_id("2002");
        received.setTo_user_id("1001");
        received.setType(0);
        received.setText("周末去跑山吗");
        // Dated a minute back so the reply sent later in the test sorts after it.
        received.setCreate_time(System.currentTimeMillis() - 60000);
        // The badge is checked against its earlier value, so counts from other data in the store
        // do not matter.
        int before = store.countUnreadBadge();
        // Saved with true, and the badge rises by exactly one.
        store.saveMessage(received, true);
        assertEquals(before + 1, store.countUnreadBadge());

        Intent intent = new Intent(app, ChattingActivity.class).putExtra("user_id", "2002").putExtra("user_name", "老王");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        // Building the chat alone brings the badge back to its earlier value, before anything is
        // tapped.
        assertEquals(before, store.countUnreadBadge());
        ListView list = chat.findViewById(R.id.chat_list);
        ListAdapter rows = list.getAdapter();
        assertEquals("周末去跑山吗", ((TextView) rows.getView(rowOf(list, "周末去跑山吗"), null, list)
                .findViewById(R.id.chatting_item_content)).getText().toString());

        // The list and the text box must both be usable before the reply is typed in as a user
        // would type it.
        UsableViews.assertUsable(list);
        ((EditText) UsableViews.assertUsable(chat.findViewById(R.id.message_et))).setText("好啊，几点");
        // The send tap must list the row at once, because rowOf reads the adapter straight
        // afterwards with no wait.
        UsableViews.tap(chat.findViewById(R.id.send_btn));
        int sent = rowOf(list, "好啊，几点");
        // The reply's row index must be past the received message's row, so it is listed after it.
        assertTrue(sent > rowOf(list, "周末去跑山吗"));
        assertEquals("好啊，几点", ((TextView) rows.getView(sent, null, list).findViewById(R.id.chatting_item_content)).getText().toString());
        UsableViews.row(list, "好啊，几点");
        UsableViews.shot(chat, "chat");

        // the stored messages in order, without the date rows the store puts between them
        List<ChattingMessageModel> stored = store.loadRecentMessages("2002", 20);
        // Type 99 rows are the date rows; removing them leaves exactly the two messages.
        stored.removeIf(message -> message.getType() == 99);
        assertEquals(2, stored.size());
        assertEquals("周末去跑山吗", stored.get(0).getText());
        assertEquals("好啊，几点", stored.get(1).getText());
        // The reply comes from 1001, the uid the received message was addressed to.
        assertEquals("1001", stored.get(1).getFrom_user_id());
    }

    @Test
    public void aGifWhoseNameHasNoExtensionIsShownAtItsSize() {
        ChattingDao store = AppInitializer.getSharedManager();
        store.addFollowing("2002");
        ChattingMessageModel gif = new ChattingMessageModel();
        gif.setFrom_user_id("2002");
        gif.setTo_user_id("1001");
        // Type 5 is the gif kind; the last part of the url holds the size the comment below works
        // from, and it has no file extension.
        gif.setType(5);
        gif.setUrl("https://img.example/face_340_170");
        // a sticker of a downloaded pack that is not on this device yet
        gif.setFile_path(app.getFilesDir() + "/emoji/7/face.png");
        gif.setCreate_time(System.currentTimeMillis() - 60000);
        // Saved with true like the first test, before the screen is built, so it is listed when
        // the chat opens.
        store.saveMessage(gif, true);

        Intent intent = new Intent(app, ChattingActivity.class).putExtra("user_id", "2002").putExtra("user_name", "老王");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        ListView list = chat.findViewById(R.id.chat_list);
        ListAdapter rows = list.getAdapter();
        // at stays -1 if no type-5 row is found; otherwise the loop keeps the last one.
        int at = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof ChattingMessageModel && ((ChattingMessageModel) rows.getItem(i)).getType() == 5) {
                at = i;
            }
        }
        View row = rows.getView(at, null, list);
        // 340 x 170 scaled down by 1.7: 200 x 100 dp
        assertEquals(DensityUtils.dp2px(100), row.findViewById(R.id.chatting_item_image).getLayoutParams().height);
    }

    @Test
    public void chatSettingsShowTheUserAndMuteTheChat() {
        // is_block 0 answers that the chat is not muted yet; the block answer then acknowledges
        // the mute.
        standIn.put(HOST, "/user/is_block", "{\"code\":1,\"data\":{\"is_block\":0}}");
        standIn.put(HOST, "/user/block", "{\"code\":1}");
        // No user_name extra, so the nick waited for below can only come from the user info
        // answered in setup.
        Intent intent = new Intent(app, ChattingActivity.class).putExtra("user_id", "2001");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        StandInRule.until(() -> UsableViews.text(chat.getWindow().getDecorView(), "老王") != null);
        UsableViews.assertUsable(UsableViews.text(chat.getWindow().getDecorView(), "老王"));
        // The settings item is run through the toolbar menu as a tap would run it, and the intent
        // it starts is read from the shadow.
        chat.getToolbar2().getMenu().performIdentifierAction(R.id.action_chatsetting, 0);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChattingDetailActivity.class.getName(), started.getComponent().getClassName());

        ChattingDetailActivity detail = Robolectric.buildActivity(ChattingDetailActivity.class, started).setup().get();
        TextView nick = detail.findViewById(R.id.tv_person_name);
        StandInRule.until(() -> "老王".contentEquals(nick.getText()));
        assertEquals("老王", nick.getText().toString());
        ToggleButton mute = detail.findViewById(R.id.switch_account);
        // The switch is waited on until it is visible before it is clicked.
        StandInRule.until(() -> mute.getVisibility() == View.VISIBLE);

        UsableViews.assertUsable(mute).performClick();
        // The mute goes to the block endpoint, with the other user as f_uid.
        assertEquals("2001", standIn.await("/user/block").queryParameter("f_uid"));
        // The local do-not-disturb flag for 2001 is set after the answer, so it is polled before
        // being checked.
        StandInRule.until(() -> PersonalChatPrefs.isDoNotDisturb(detail, "2001"));
        assertTrue(PersonalChatPrefs.isDoNotDisturb(detail, "2001"));
    }

    @Test
    public void searchInAChatListsTheMatchingMessagesAndOpensTheChatThere() {
        standIn.put(HOST, "/user/byuid", "{\"code\":1,\"data\":{\"2001\":{\"uid\":\"2001\",\"nick\":\"老王\"}}}");
        ChattingDao store = AppInitializer.getSharedManager();
        store.addFollowing("2001");
        String[] texts = {"周末去跑山吗", "明天下雨", "跑山路线发你了"};
        for (int i = 0; i < texts.length; i++) {
            ChattingMessageModel message = new ChattingMessageModel();
            message.setFrom_user_id("2001");
            message.setTo_user_id("1001");
            message.setType(0);
            message.setText(texts[i]);
            // The messages are saved one millisecond apart, which keeps the three in a fixed
            // order.
            message.setCreate_time(System.currentTimeMillis() - 60000 + i);
            store.saveMessage(message, false);
        }

        Intent intent = new Intent(app, MessageSearchListActivity.class)
                .putExtra(MessageSearchListActivity.EXTRA_ID, "2001")
                .putExtra(MessageSearchListActivity.EXTRA_TYPE, 21)
                .putExtra(MessageSearchListActivity.EXTRA_SEARCH_KEY, "跑山");
        MessageSearchListActivity screen = Robolectric.buildActivity(MessageSearchListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.message_search_listview);
        // Two of the three texts contain the key, so two rows are expected, and they are listed as
        // soon as setup returns.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.usign)).getText().toString().contains("跑山"));

        // Tapping the first match opens the chat with that message's sender, read back from the
        // started intent.
        row.performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2001", chat.getStringExtra("user_id"));
    }

    @Test
    public void startingAChatListsMyFriendsAndOpensTheOneChosen() {
        standIn.put(HOST, "/user/friend_ids", "{\"code\":1,\"data\":[\"2003\",\"2004\"]}");
        standIn.put(HOST, "/user/byuid", "{\"code\":1,\"data\":{\"2003\":{\"uid\":\"2003\",\"nick\":\"阿强\"},"
                + "\"2004\":{\"uid\":\"2004\",\"nick\":\"小李\"}}}");
        InitiateChattingActivity screen = Robolectric.buildActivity(InitiateChattingActivity.class,
                new Intent(app, InitiateChattingActivity.class)).setup().get();
        standIn.await("/user/friend_ids");
        StickyListHeadersListView list = screen.findViewById(R.id.list_view);
        StandInRule.until(() -> list.getAdapter().getCount() == 2);
        // The wrapped ListView is passed as the parent for the row that is made.
        View first = list.getAdapter().getView(0, null, list.getWrappedList());
        String name = ((TextView) first.findViewById(R.id.name)).getText().toString();
        // The test does not fix the order of the two friends, so either nick may come first.
        assertTrue(name, name.equals("阿强") || name.equals("小李"));

        // The click position is shifted by the wrapped list's header count so that it lands on the
        // first friend row.
        int header = list.getWrappedList().getHeaderViewsCount();
        list.getWrappedList().performItemClick(first, header, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chosen name is passed as user_name and must match the row that was clicked.
        assertEquals(name, chat.getStringExtra("user_name"));
    }

    @Test
    public void startingAChatEndsLoadingWhenTheFriendListFails() {
        // no stand-in answer: the friend list request gets an HTTP error with no body
        InitiateChattingActivity screen = Robolectric.buildActivity(InitiateChattingActivity.class,
                new Intent(app, InitiateChattingActivity.class)).setup().get();
        standIn.await("/user/friend_ids");
        StandInRule.settle();
        // A failed friend list leaves the error view GONE; it is read after settle so that the
        // failure has been handled.
        assertEquals(View.GONE, screen.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void startingAChatListsCachedAndFetchedFriendsTogether() {
        Map<String, UserInfo> cached = new HashMap<>();
        UserInfo known = new UserInfo();
        known.setUid("2003");
        known.setNick("阿强");
        known.setAvatar("");
        cached.put("2003", known);
        // 2003 is cached with its nick before the screen opens, so the byuid answer names only
        // 2004, and the list must join the two.
        new UserInfoDao(app).saveUsers(cached);
        standIn.put(HOST, "/user/friend_ids", "{\"code\":1,\"data\":[\"2003\",\"2004\"]}");
        standIn.put(HOST, "/user/byuid", "{\"code\":1,\"data\":{\"2004\":{\"uid\":\"2004\",\"nick\":\"小李\"}}}");
        InitiateChattingActivity screen = Robolectric.buildActivity(InitiateChattingActivity.class,
                new Intent(app, InitiateChattingActivity.class)).setup().get();
        // Awaiting byuid means the friend ids were read and the missing user was asked for.
        standIn.await("/user/byuid");
        StickyListHeadersListView list = screen.findViewById(R.id.list_view);
        StandInRule.until(() -> list.getAdapter().getCount() == 2);
        // The count is read again after settle, so a later update that dropped or repeated a
        // friend would fail the check.
        StandInRule.settle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aLocationInTheChatOpensOnTheMap() {
        ChattingDao store = AppInitializer.getSharedManager();
        store.addFollowing("2005");
        ChattingMessageModel place = new ChattingMessageModel();
        place.setFrom_user_id("2005");
        place.setTo_user_id("1001");
        place.setType(3);
        place.setText("西湖停车场");
        place.setAddress("杭州市西湖区北山街");
        // Lat and lng are strings; the lat is checked below to pass unchanged into the map intent.
        place.setLat("30.259");
        place.setLng("120.146");
        // the map snapshot the sender uploaded, its size in its name
        place.setThumb_url("temp/map_200_150.jpg");
        // The row is found by its text, so its place in the list does not matter.
        place.setCreate_time(System.currentTimeMillis());
        store.saveMessage(place, false);

        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
                new Intent(app, ChattingActivity.class).putExtra("user_id", "2005")).setup().get();
        ListView list = chat.findViewById(R.id.chat_list);
        View row = list.getAdapter().getView(rowOf(list, "西湖停车场"), null, list);
        assertEquals("西湖停车场", ((TextView) row.findViewById(R.id.chatting_item_location)).getText().toString());
        // The tap goes to the image of the row as laid out on screen, while the getView call above
        // only checks the text.
        UsableViews.tap(UsableViews.row(list, "西湖停车场").findViewById(R.id.chatting_item_image));
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals(cn.branonex.dratetia.ui.message.location.ShowMsgLocActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("30.259", map.getStringExtra("location_lat"));

        cn.branonex.dratetia.ui.message.location.ShowMsgLocActivity screen = Robolectric.buildActivity(
                cn.branonex.dratetia.ui.message.location.ShowMsgLocActivity.class, map).setup().get();
        UsableViews.assertUsable(screen.findViewById(R.id.map_view));
        UsableViews.shot(screen, "chat-location");
        // getInfoWindow is called with null and must still fill in the address and title from the
        // intent.
        View window = screen.getInfoWindow(null);
        assertEquals("杭州市西湖区北山街", ((TextView) window.findViewById(R.id.info_window_addr)).getText().toString());
        assertEquals("西湖停车场", ((TextView) window.findViewById(R.id.info_window_title)).getText().toString());
    }

    /** The texts of the stored messages of the chat with uid, in order, without the date rows. */
    private static List<String> texts(ChattingDao store, String uid) {
        List<String> texts = new java.util.ArrayList<>();
        // At most 20 recent messages are loaded, which covers the few that the black-list test
        // delivers.
        for (ChattingMessageModel m : store.loadRecentMessages(uid, 20)) {
            // 99 marks the date rows, which are left out.
            if (m.getType() != 99) {
                texts.add(m.getText());
            }
        }
        return texts;
    }

    /**
     * Builds a raw chat-engine message from uid to 1001 as UTF-8 JSON with type 0; the text goes
     * into the JSON unescaped, so callers pass text without quotes or backslashes.
     */
    private static IMUserMessage fromUser(long uid, String text) {
        IMUserMessage m = new IMUserMessage();
        m.m_FromUserID = uid;
        m.m_ToUserID = 1001;
        m.m_contextstring = ("{\"type\":\"0\",\"text\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8);
        return m;
    }

    @Test
    public void aBlackListedMembersMessagesNeverReachTheChats() throws Exception {
        // The finally block clears the client's static state and closes the server, so a failed
        // check leaves neither behind for later tests.
        ImServerStandIn chatServer = new ImServerStandIn();
        try {
            // 2007 is put on the black list before the service starts, so the list already exists
            // when the service hands it over.
            new BlackListDao(app).addBlackUser("2007");
            // Both messages wait on the server before the service connects; only 2008's should
            // come through.
            chatServer.deliver(fromUser(2007, "借我点钱"));
            chatServer.deliver(fromUser(2008, "周末去跑山吗"));
            // The server list answer points the service at the local server's address and port.
            standIn.put("forum.api.example", "/common/chat_server_list", "{\"code\":1,\"data\":{\"ip\":[\""
                    + chatServer.getAddress() + "\"],\"port\":[" + chatServer.getPort() + "]}}");
            // startCommand runs the service start, which reads the server list and opens the
            // session.
            Robolectric.buildService(ImService.class).create().startCommand(0, 1);
            ChattingDao store = AppInitializer.getSharedManager();
            // 2008's message is waited for because 2007's leaves nothing stored to wait on, so
            // this marks the first batch as handled.
            StandInRule.until(() -> texts(store, "2008").size() == 1);
            // a message sent while the session is open goes the same way
            chatServer.deliver(fromUser(2007, "在吗"));
            chatServer.deliver(fromUser(2008, "八点见"));
            StandInRule.until(() -> texts(store, "2008").size() == 2);

            // 2008's messages are stored in delivery order, and none are stored for 2007.
            assertEquals(List.of("周末去跑山吗", "八点见"), texts(store, "2008"));
            assertEquals(List.of(), texts(store, "2007"));
            List<String> chats = store.listSessionUserIds();
            // 2007 gets no chat session either; the list text is the failure message.
            assertTrue(chats.toString(), chats.contains("2008") && !chats.contains("2007"));
        } finally {
            IMClient.clean();
            chatServer.close();
        }
    }
}
