/*
 * Keeps one chat connection at a time as static state guarded by lock. Setters store the
 * addresses, ports and login info. login closes any old session and, on a new thread, connect
 * tries each address in turn and starts a Session thread on the first socket that opens. The
 * Session sends a login line, then reads newline-delimited JSON and turns each op into an
 * IMListener call on its own thread. App calls write JSON lines through the same session and need
 * a successful login answer first. When the session ends, its finally block decides between
 * telling the listener and reconnecting.
 */
package cn.branonex.common.im;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The IM engine: one TCP session to the chat server (IMProtocol), opened by login with the
 * addresses, ports and login info set before. Messages from blocked users are dropped. Events reach
 * the IMListener on the session's reader thread. With connect retry on, a lost session is opened
 * again (once per loss) before the listener hears of it.
 */
public final class IMClient {

    /** OnLoginEvent eventCode when no server could be reached. */
    public static final int EVENT_CONNECT_FAILED = 1;
    /** OnNetDisconnect eventCode when the session was lost or the server closed it. */
    public static final int EVENT_CONNECTION_LOST = 1;
    /** sendusermessage's answer without a session. */
    public static final int ERROR_NOT_CONNECTED = -1;

    /**
     * Applies per address, so with n unreachable addresses a login can wait up to n × 5 s before
     * failing.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    /**
     * Guards addresses, ports, uid, token, listener and session; closeSession expects it to be
     * held by the caller.
     */
    private static final Object lock = new Object();
    private static String[] addresses = new String[0];
    private static int[] ports = new int[0];
    private static long uid;
    private static String token;
    private static boolean connectRetry;
    private static IMListener listener;
    private static Session session;
    /**
     * A synchronized set, because the reader thread checks it while the app edits it.
     */
    private static final Set<Long> blockedUsers = Collections.synchronizedSet(new HashSet<Long>());
    private static final List<String> warnWords1 = new ArrayList<>();
    private static final List<String> warnWords2 = new ArrayList<>();
    private static final List<String> dirtyWords = new ArrayList<>();

    private IMClient() {
    }

    /** Closes any session and forgets the addresses and login info. */
    public static void init() {
        // The listener and block list survive init, unlike in clean.
        synchronized (lock) {
            closeSession();
            addresses = new String[0];
            ports = new int[0];
            uid = 0;
            token = null;
        }
    }

    public static void setaddressarray(String[] ips) {
        synchronized (lock) {
            // Cloned, so later edits of the caller's array do not change the addresses in use.
            addresses = ips == null ? new String[0] : ips.clone();
        }
    }

    public static void setportarray(int[] portArray) {
        synchronized (lock) {
            ports = portArray == null ? new int[0] : portArray.clone();
        }
    }

    public static void setlogininfo(long userId, String loginToken, long reserved) {
        synchronized (lock) {
            uid = userId;
            token = loginToken;
        }
    }

    /** 1 opens a lost session again; 0 does not. */
    public static void setconnectretry(int retry) {
        connectRetry = retry != 0;
    }

    /** Opens the session on a new thread; the listener hears OnLoginEvent. */
    public static void login(final IMListener imListener) {
        // The old session is closed before the new thread starts; its OnNetDisconnect(0) goes to
        // the listener it was created with.
        synchronized (lock) {
            listener = imListener;
            closeSession();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(false);
            }
        }, "im-login").start();
    }

    private static void connect(boolean reconnect) {
        String[] ips;
        int[] portArray;
        IMListener l;
        synchronized (lock) {
            ips = addresses;
            portArray = ports;
            l = listener;
        }
        for (int i = 0; i < ips.length; i++) {
            // Ports pair with addresses by index, and the last port is reused when there are fewer
            // ports. For example, 3 addresses and ports [80, 443] give 80, 443, 443; no ports give
            // port 0.
            int port = portArray.length == 0 ? 0 : portArray[Math.min(i, portArray.length - 1)];
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(ips[i], port), CONNECT_TIMEOUT_MS);
                // The session is published under lock before it starts, so close and send calls
                // reach it at once; it still refuses sends until the server's login answer.
                Session s = new Session(socket, l, reconnect);
                synchronized (lock) {
                    session = s;
                }
                s.start();
                return;
            } catch (IOException | IllegalArgumentException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached when every address failed, or none were set. A reconnect reports a lost session;
        // a first login reports a failed one.
        if (l != null) {
            if (reconnect) {
                l.OnNetDisconnect(EVENT_CONNECTION_LOST);
            } else {
                l.OnLoginEvent(EVENT_CONNECT_FAILED, -1);
            }
        }
    }

    /** Sends a message; the answer comes to OnSendMessage. Returns 0, or ERROR_NOT_CONNECTED. */
    public static int sendusermessage(IMUserMessage message) {
        Session s;
        synchronized (lock) {
            s = session;
        }
        // loggedIn turns true only on a login answer with code 0. A return of 0 means the line was
        // written; the server's answer comes later.
        if (s == null || !s.loggedIn) {
            return ERROR_NOT_CONNECTED;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("op", "send");
            o.put("msg", IMProtocol.toJson(message));
            return s.write(o) ? 0 : ERROR_NOT_CONNECTED;
        } catch (JSONException e) {
            return ERROR_NOT_CONNECTED;
        }
    }

    /** Asks the server for a group's messages with the given server ids ("57,56"); they come to OnGroupAsyncHisMessage. */
    public static int getHisMsg(long groupId, String messageIds) {
        return sendOp("history", "group", groupId, "ids", messageIds);
    }

    /** Sets a group's config on the server: 1 mutes its messages, 0 not. */
    public static int updategroupconfig(long groupId, int config) {
        return sendOp("groupconfig", "group", groupId, "config", config);
    }

    /**
     * Takes key/value pairs in order, each key a String, and adds them after op.
     */
    private static int sendOp(String op, Object... keysAndValues) {
        Session s;
        synchronized (lock) {
            s = session;
        }
        if (s == null || !s.loggedIn) {
            return ERROR_NOT_CONNECTED;
        }
        try {
            JSONObject o = new JSONObject().put("op", op);
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return s.write(o) ? 0 : ERROR_NOT_CONNECTED;
        } catch (JSONException e) {
            return ERROR_NOT_CONNECTED;
        }
    }

    public static void addblockuserarray(long[] userIds) {
        if (userIds != null) {
            for (long id : userIds) {
                blockedUsers.add(id);
            }
        }
    }

    /** Unblocks one user; 0 unblocks everyone. */
    public static void removeblockuser(long userId) {
        // 0 clears the whole list.
        if (userId == 0L) {
            blockedUsers.clear();
        } else {
            blockedUsers.remove(userId);
        }
    }

    /**
     * Ids that are not numeric are ignored.
     */
    public static void addToBlackList(String userId) {
        try {
            addblockuserarray(new long[]{Long.parseLong(userId)});
        } catch (NumberFormatException ignored) {
        }
    }

    public static void removeBlackList(String userId) {
        try {
            removeblockuser(Long.parseLong(userId));
        } catch (NumberFormatException ignored) {
        }
    }

    public static boolean isBlocked(long userId) {
        return blockedUsers.contains(userId);
    }

    /** Sets the words of one warning level (1: money, 2: account and password). */
    public static void setWarnStringFilter(int level, String[] words) {
        // warnWords1's monitor guards both word lists. Any level other than 2 replaces the level-1
        // words.
        synchronized (warnWords1) {
            List<String> list = level == 2 ? warnWords2 : warnWords1;
            list.clear();
            if (words != null) {
                Collections.addAll(list, words);
            }
        }
    }

    /**
     * The warning level a text calls for: 2 when it holds a level-2 word, else 1 when it holds a
     * level-1 word, else 0.
     */
    public static int ProcessWarnStringFilter(byte[] utf8Text) {
        if (utf8Text == null) {
            return 0;
        }
        String text = new String(utf8Text, StandardCharsets.UTF_8);
        synchronized (warnWords1) {
            // Level 2 is checked first, so text holding both kinds of word gets 2. Empty words are
            // skipped, since every text contains "".
            for (String w : warnWords2) {
                if (!w.isEmpty() && text.contains(w)) {
                    return 2;
                }
            }
            for (String w : warnWords1) {
                if (!w.isEmpty() && text.contains(w)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public static void clearWarnStringFilter() {
        synchronized (warnWords1) {
            warnWords1.clear();
            warnWords2.clear();
        }
    }

    public static void clearDirtyStringFilter() {
        synchronized (dirtyWords) {
            dirtyWords.clear();
        }
    }

    /** Closes the session; the listener hears OnNetDisconnect(0). */
    public static void closeasyncget() {
        synchronized (lock) {
            closeSession();
        }
    }

    /** Closes the session and forgets everything, the listener and block list included. */
    public static void clean() {
        // The listener is cleared after closeSession, but the closed session keeps its own
        // listener reference and still sends OnNetDisconnect(0) to it.
        synchronized (lock) {
            closeSession();
            listener = null;
            addresses = new String[0];
            ports = new int[0];
            uid = 0;
            token = null;
        }
        blockedUsers.clear();
    }

    /**
     * Only closes the socket; the session thread clears its own state and reports in its finally
     * block.
     */
    private static void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    private static final class Session extends Thread {
        private final Socket socket;
        private final IMListener listener;
        private final boolean reconnect;
        private Writer writer;
        /**
         * Set on the reader thread and read by senders on other threads, hence volatile.
         */
        volatile boolean loggedIn;
        private volatile boolean closedByApp;
        /**
         * Nonzero once the server sent kick; then no reconnect happens and this code is reported.
         */
        private volatile int kickCode;

        Session(Socket socket, IMListener listener, boolean reconnect) {
            super("im-session");
            this.socket = socket;
            this.listener = listener;
            this.reconnect = reconnect;
        }

        /**
         * Synchronized so lines from several callers do not interleave. writer is created in run
         * before the login line, and senders only call after loggedIn, so it is set by then.
         */
        synchronized boolean write(JSONObject o) {
            try {
                writer.write(o.toString());
                writer.write('\n');
                writer.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            // The flag is set before closing, so the reader, woken by the closed socket, reports a
            // close by the app and not a loss.
            closedByApp = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                JSONObject login = new JSONObject();
                long userId;
                String loginToken;
                synchronized (lock) {
                    userId = uid;
                    loginToken = token;
                }
                login.put("op", "login");
                login.put("uid", userId);
                login.put("token", loginToken == null ? "" : loginToken);
                // The login line goes first; its answer arrives as op login and sets loggedIn.
                write(login);
                String line;
                // Reading ends on end of stream (the server closed), on an exception from a closed
                // socket, or on a line that is not JSON; every case goes to finally.
                while ((line = reader.readLine()) != null) {
                    handle(new JSONObject(line));
                }
            } catch (IOException | JSONException e) {
                // the session ends below
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                boolean wasLoggedIn = loggedIn;
                loggedIn = false;
                // Clears the shared session only if it is still this one, so a newer session
                // started meanwhile is kept.
                synchronized (lock) {
                    if (session == this) {
                        session = null;
                    }
                }
                if (closedByApp) {
                    if (listener != null) {
                        listener.OnNetDisconnect(0);
                    }
                } else if (kickCode == 0 && connectRetry && (!reconnect || wasLoggedIn)) {
                    connect(true);
                } else if (listener != null) {
                    listener.OnNetDisconnect(kickCode != 0 ? kickCode : EVENT_CONNECTION_LOST);
                }
            }
        }

        private void handle(JSONObject o) {
            String op = o.optString("op");
            // With no listener every line is dropped before the switch, login and kick included,
            // so loggedIn stays false.
            if (listener == null) {
                return;
            }
            switch (op) {
                case "login":
                    int code = o.optInt("code", -1);
                    loggedIn = code == 0;
                    // A successful login on a reconnect stays silent; a failed one is reported
                    // like a first login.
                    if (!reconnect || !loggedIn) {
                        listener.OnLoginEvent(0, code);
                    }
                    break;
                case "offline":
                    // Offline messages from blocked senders are dropped, and the count passed is
                    // that of the kept ones; history and ack messages pass without the block
                    // check.
                    IMUserMessage[] all = IMProtocol.fromJsonArray(o.optJSONArray("msgs"));
                    List<IMUserMessage> kept = new ArrayList<>();
                    for (IMUserMessage m : all) {
                        if (!isBlocked(m.m_FromUserID)) {
                            kept.add(m);
                        }
                    }
                    listener.OnReadOffLineMessage(kept.toArray(new IMUserMessage[0]), kept.size());
                    break;
                case "msg":
                    IMUserMessage message = IMProtocol.fromJson(o.optJSONObject("msg"));
                    if (!isBlocked(message.m_FromUserID)) {
                        listener.OnReadMessage(message);
                    }
                    break;
                case "group":
                    listener.OnLoginGroupEvent(0, o.optLong("group"), o.optLong("last"), o.optInt("config"));
                    break;
                case "history":
                    listener.OnGroupAsyncHisMessage(0, o.optLong("group"),
                            IMProtocol.fromJsonArray(o.optJSONArray("msgs")), o.optInt("end"));
                    break;
                case "groupconfig":
                    listener.OnGroupConfigEvent(o.optInt("code"), o.optLong("group"), o.optInt("config"));
                    break;
                case "ack":
                    listener.OnSendMessage(IMProtocol.fromJson(o.optJSONObject("msg")), 0, o.optInt("code"));
                    break;
                case "kick":
                    // The code is recorded before the socket is closed, so the finally block sees
                    // it; a missing code defaults to EVENT_CONNECTION_LOST.
                    kickCode = o.optInt("code", EVENT_CONNECTION_LOST);
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
