package cn.branonex.common.im;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMClientTest {

    private ImServerStandIn server;
    /**
     * Each login, send or disconnect callback is stored as one line of text, so a test compares
     * strings such as "login 0 0" (eventCode 0, code 0).
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final BlockingQueue<IMUserMessage> read = new LinkedBlockingQueue<>();

    private final IMListener listener = new IMListener() {
        @Override
        public void OnLoginEvent(int eventCode, int code) {
            events.add("login " + eventCode + " " + code);
        }

        @Override
        public void OnSendMessage(IMUserMessage message, int nCode, int sCode) {
            // Records the client id, whether the server assigned a positive message id, and sCode.
            // For example, client id 7 acknowledged with id 15 and code 0 gives "sent 7 true 0".
            events.add("sent " + message.m_ClientID + " " + (message.m_MessageID > 0) + " " + sCode);
        }

        @Override
        public void OnReadMessage(IMUserMessage message) {
            read.add(message);
        }

        @Override
        public void OnReadOffLineMessage(IMUserMessage[] messages, int count) {
            // Offline messages go into the same queue as live ones, one element at a time, so a
            // test reads them exactly as it reads live deliveries.
            for (IMUserMessage m : messages) {
                read.add(m);
            }
        }

        @Override
        public void OnNetDisconnect(int eventCode) {
            events.add("disconnect " + eventCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ImServerStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // Puts the retry count back to 0 so the kick test's setting of 1 does not reach later
        // tests.
        IMClient.setconnectretry(0);
        IMClient.clean();
        server.close();
    }

    private void login(long uid, String token) {
        IMClient.init();
        IMClient.setaddressarray(new String[]{server.getAddress()});
        IMClient.setportarray(new int[]{server.getPort()});
        IMClient.setlogininfo(uid, token, 0L);
        IMClient.login(listener);
    }

    /**
     * Builds a message with only sender, receiver and UTF-8 JSON content set; the client id keeps
     * its default unless the test sets it.
     */
    private static IMUserMessage text(long from, long to, String json) {
        IMUserMessage m = new IMUserMessage();
        m.m_FromUserID = from;
        m.m_ToUserID = to;
        m.m_contextstring = json.getBytes(StandardCharsets.UTF_8);
        return m;
    }

    @Test
    public void aSentMessageIsAcknowledgedAndAnIncomingOneIsRead() throws Exception {
        login(1001L, "token");
        assertEquals("login 0 0", events.poll(5, TimeUnit.SECONDS));

        IMUserMessage out = text(1001L, 2002L, "{\"type\":\"0\",\"text\":\"hi\"}");
        out.m_ClientID = 7L;
        // A return of 0 only means the send was accepted; the acknowledgement comes later as the
        // "sent" event.
        assertEquals(0, IMClient.sendusermessage(out));
        assertEquals("sent 7 true 0", events.poll(5, TimeUnit.SECONDS));
        List<IMUserMessage> received = server.getReceived();
        assertEquals(1, received.size());
        assertArrayEquals(out.m_contextstring, received.get(0).m_contextstring);

        // A delivery made after login reaches the client as a live read.
        server.deliver(text(2002L, 1001L, "{\"type\":\"0\",\"text\":\"hello\"}"));
        IMUserMessage in = read.poll(5, TimeUnit.SECONDS);
        assertEquals(2002L, in.m_FromUserID);
        assertEquals("{\"type\":\"0\",\"text\":\"hello\"}", new String(in.m_contextstring, StandardCharsets.UTF_8));
    }

    @Test
    public void messagesWaitingForTheUserArriveAtLoginExceptFromBlockedUsers() throws Exception {
        // Both messages are queued and the block list is set before login, so they are handed over
        // at login. The 300 ms poll returning null shows that the message from blocked sender 4004
        // never arrived.
        server.deliver(text(3003L, 1001L, "{\"text\":\"kept\"}"));
        server.deliver(text(4004L, 1001L, "{\"text\":\"blocked\"}"));
        IMClient.addblockuserarray(new long[]{4004L});

        login(1001L, "token");
        assertEquals("login 0 0", events.poll(5, TimeUnit.SECONDS));
        IMUserMessage first = read.poll(5, TimeUnit.SECONDS);
        assertEquals(3003L, first.m_FromUserID);
        assertNull(read.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aLoginWithoutTokenIsRefusedAndNothingCanBeSent() throws Exception {
        login(1001L, "");
        // An empty token ends login with code 1, and a send afterwards returns
        // ERROR_NOT_CONNECTED.
        assertEquals("login 0 1", events.poll(5, TimeUnit.SECONDS));
        assertEquals(IMClient.ERROR_NOT_CONNECTED, IMClient.sendusermessage(text(1001L, 2002L, "{}")));
    }

    @Test
    public void aKickEndsTheSessionWithItsCode() throws Exception {
        // Allows one reconnect attempt, yet after the kick only "disconnect 3" appears and no
        // further event is queued.
        IMClient.setconnectretry(1);
        login(1001L, "token");
        assertEquals("login 0 0", events.poll(5, TimeUnit.SECONDS));
        server.kick(1001L, 3);
        assertEquals("disconnect 3", events.poll(5, TimeUnit.SECONDS));
        assertTrue(events.isEmpty());
    }
}
