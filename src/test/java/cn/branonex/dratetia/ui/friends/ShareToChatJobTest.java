/*
 * Shares text to a friend through the chat service. Each test starts a fresh ImServerStandIn,
 * whose address and port go into the backend's chat_server_list answer. The test builds and starts
 * ImService, binds the application's ImService intent to that instance, and waits for it to log
 * in. A ShareInfo of type 10003 travels in the extra_model extra, either through the chat picker
 * or straight to ShareDialogActivity, and the test checks what the chat server received. The After
 * step zeroes the connection retries, cleans the IM client and closes the server, so the next test
 * connects anew.
 */
package cn.branonex.dratetia.ui.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.branonex.common.im.IMClient;
import cn.branonex.common.im.IMUserMessage;
import cn.branonex.common.im.ImServerStandIn;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.service.ImService;
import cn.branonex.dratetia.ui.message.InitiateChattingActivity;
import cn.branonex.dratetia.ui.StandInRule;
import com.dratetia.clshare.model.ShareInfo;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Sharing a text to a friend's chat: the chat picker opened with the share lists the friends, the
 * chosen one opens the share dialog, which sends the text as a chat message through the chat
 * service, logged in to the chat server the backend names.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatJobTest {

    /**
     * Host for the friend id and user lookups the chat picker makes.
     */
    private static final String HOST = "forum.example";

    /**
     * The signed-in-with-profile variant of the rule.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created anew in each Before and closed in each After.
     */
    private ImServerStandIn chatServer;

    @Before
    public void chatServerOnTheBackend() throws Exception {
        chatServer = new ImServerStandIn();
        // The ip and port arrays hold one entry each, taken from this test's server, so ImService
        // connects to this instance and no other.
        standIn.put("forum.api.example", "/common/chat_server_list", "{\"code\":1,\"data\":{\"ip\":[\""
                + chatServer.getAddress() + "\"],\"port\":[" + chatServer.getPort() + "]}}");
    }

    @After
    public void closeChat() throws Exception {
        // Retries are set to zero and the client is cleaned before the server closes.
        IMClient.setconnectretry(0);
        IMClient.clean();
        chatServer.close();
    }

    @Test
    public void sharedTextReachesTheChosenFriendsChat() {
        // A single friend id, so the picker list should end up with exactly one row.
        standIn.put(HOST, "/user/friend_ids", "{\"code\":1,\"data\":[\"2006\"]}");
        standIn.put(HOST, "/user/byuid", "{\"code\":1,\"data\":{\"2006\":{\"uid\":\"2006\",\"nick\":\"阿飞\"}}}");
        // startCommand with flags 0 and start id 1 runs the service's start path, which fetches
        // the server list and logs in.
        ImService service = Robolectric.buildService(ImService.class).create().startCommand(0, 1).get();
        // Any bindService for this intent receives this instance's binder, so the picker and
        // dialog talk to the same service the test waits on.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ImService.class),
                new ComponentName(app, ImService.class), service.onBind(null));
        standIn.await("/common/chat_server_list");
        // Sharing is only attempted once the service reports a login.
        StandInRule.until(service::isLoggedIn);
        assertTrue(service.isLoggedIn());

        ShareInfo share = new ShareInfo();
        share.setType(10003);
        // The %s is filled with the chosen friend's nick, so 阿飞 gives "分享给阿飞" in the dialog below.
        share.setText("分享给%s");
        // The message body checked at the end contains this value, so the text sent in the chat is
        // taken from the imageUrl field.
        share.setImageUrl("这条路线不错");
        Intent picker = new Intent(app, InitiateChattingActivity.class).putExtra("extra_model", share);
        InitiateChattingActivity chooser = Robolectric.buildActivity(InitiateChattingActivity.class, picker).setup().get();
        StickyListHeadersListView list = chooser.findViewById(R.id.list_view);
        StandInRule.until(() -> list.getAdapter().getCount() == 1);
        // The row is built against the wrapped list, and the click goes to the first position
        // after the header views.
        View friend = list.getAdapter().getView(0, null, list.getWrappedList());
        list.getWrappedList().performItemClick(friend, list.getWrappedList().getHeaderViewsCount(), 0);
        // The picker starts the share dialog for a result.
        ShadowActivity.IntentForResult dialogIntent = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(ShareDialogActivity.class.getName(), dialogIntent.intent.getComponent().getClassName());

        ShareDialogActivity dialog = Robolectric.buildActivity(ShareDialogActivity.class, dialogIntent.intent).setup().get();
        assertEquals("分享给阿飞", ((TextView) dialog.findViewById(R.id.share_text)).getText().toString());
        View send = dialog.findViewById(R.id.chat_input_send);
        // Send is disabled at first; the test waits until it is enabled before tapping.
        StandInRule.until(send::isEnabled);
        UsableViews.tap(send);

        StandInRule.until(() -> !chatServer.getReceived().isEmpty());
        List<IMUserMessage> received = chatServer.getReceived();
        assertEquals(1, received.size());
        // The one received message is addressed to user 2006, the chosen friend.
        assertEquals(2006L, received.get(0).m_ToUserID);
        // The context bytes are decoded as UTF-8 before the text is searched.
        assertTrue(new String(received.get(0).m_contextstring, StandardCharsets.UTF_8).contains("这条路线不错"));
    }
    @Test
    public void sendTappedTwiceSharesTheTextOnce() {
        ImService service = Robolectric.buildService(ImService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ImService.class),
                new ComponentName(app, ImService.class), service.onBind(null));
        standIn.await("/common/chat_server_list");
        StandInRule.until(service::isLoggedIn);

        ShareInfo share = new ShareInfo();
        share.setType(10003);
        share.setText("分享给%s");
        // Without the picker, the dialog gets the friend's nick in url and uid in content, which
        // the picker route did not need to set.
        share.setUrl("阿飞");
        share.setContent("2006");
        share.setImageUrl("这条路线不错");
        ShareDialogActivity dialog = Robolectric.buildActivity(ShareDialogActivity.class,
                new Intent(app, ShareDialogActivity.class).putExtra("extra_model", share)).setup().get();
        View send = dialog.findViewById(R.id.chat_input_send);
        StandInRule.until(send::isEnabled);
        // Two clicks in a row, with nothing run between them.
        send.performClick();
        send.performClick();

        StandInRule.until(() -> !chatServer.getReceived().isEmpty());
        // After the first message arrives, settling lets any second send go through before the
        // count is checked.
        StandInRule.settle();
        assertEquals(1, chatServer.getReceived().size());
    }
}
