package cn.branonex.common.im;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands for the chat (IM) server, which can't be had: a small server on loopback speaking
 * IMProtocol. It logs in any user whose token is not empty, gives each sent message a server id and
 * time, hands it to the receiver if logged in or keeps it for the receiver's next login, and
 * records every message it was sent.
 */
public class ImServerStandIn implements AutoCloseable {

    private final ServerSocket serverSocket;
    private final AtomicLong nextMessageId = new AtomicLong(1000);
    private final Map<Long, Client> online = new HashMap<>();
    private final Map<Long, List<JSONObject>> offline = new HashMap<>();
    private final List<IMUserMessage> received = Collections.synchronizedList(new ArrayList<IMUserMessage>());
    private volatile boolean closed;

    public ImServerStandIn() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "im-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getAddress() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Every message sent to the server, in order. */
    public List<IMUserMessage> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Delivers a message to a user as if another user sent it. */
    public void deliver(IMUserMessage message) throws JSONException {
        message.m_MessageID = nextMessageId.incrementAndGet();
        if (message.m_MsgTime == 0) {
            message.m_MsgTime = System.currentTimeMillis() / 1000;
        }
        route(IMProtocol.toJson(message), message.m_ToUserID);
    }

    /** Ends a user's session with a kick code, as a login elsewhere would. */
    public void kick(long uid, int code) throws JSONException {
        Client c;
        synchronized (online) {
            c = online.remove(uid);
        }
        if (c != null) {
            c.send(new JSONObject().put("op", "kick").put("code", code));
            c.close();
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(new Client(socket), "im-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void route(JSONObject msg, long to) throws JSONException {
        Client target;
        synchronized (online) {
            target = online.get(to);
            if (target == null) {
                offline.computeIfAbsent(to, k -> new ArrayList<>()).add(msg);
                return;
            }
        }
        target.send(new JSONObject().put("op", "msg").put("msg", msg));
    }

    @Override
    public void close() throws IOException {
        closed = true;
        serverSocket.close();
        synchronized (online) {
            for (Client c : online.values()) {
                c.close();
            }
            online.clear();
        }
    }

    private final class Client implements Runnable {
        private final Socket socket;
        private Writer writer;
        private long uid;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(JSONObject o) {
            try {
                writer.write(o.toString());
                writer.write('\n');
                writer.flush();
            } catch (IOException ignored) {
            }
        }

        void close() {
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
                String line;
                while ((line = reader.readLine()) != null) {
                    JSONObject o = new JSONObject(line);
                    String op = o.optString("op");
                    if ("login".equals(op)) {
                        login(o);
                    } else if ("send".equals(op) && uid != 0) {
                        JSONObject msg = o.getJSONObject("msg");
                        IMUserMessage m = IMProtocol.fromJson(msg);
                        received.add(m);
                        msg.put("messageId", nextMessageId.incrementAndGet());
                        msg.put("from", uid);
                        msg.put("time", System.currentTimeMillis() / 1000);
                        send(new JSONObject().put("op", "ack").put("msg", msg).put("code", 0));
                        route(msg, msg.optLong("to"));
                    }
                }
            } catch (IOException | JSONException ignored) {
            } finally {
                synchronized (online) {
                    if (online.get(uid) == this) {
                        online.remove(uid);
                    }
                }
                close();
            }
        }

        private void login(JSONObject o) throws JSONException {
            long id = o.optLong("uid");
            if (id == 0 || o.optString("token").isEmpty()) {
                send(new JSONObject().put("op", "login").put("code", 1));
                return;
            }
            uid = id;
            List<JSONObject> waiting;
            synchronized (online) {
                online.put(id, this);
                waiting = offline.remove(id);
            }
            send(new JSONObject().put("op", "login").put("code", 0));
            if (waiting != null && !waiting.isEmpty()) {
                send(new JSONObject().put("op", "offline").put("msgs", new JSONArray(waiting)));
            }
        }
    }
}
