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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands for the chat (IM) server, which can't be had: a small server on loopback speaking
 * IMProtocol. It logs in any user whose token is not empty, gives each sent message a server id and
 * time, hands it to the receiver if logged in or keeps it for the receiver's next login, and
 * records every message it was sent. A group message (sub type 1, sent to the group's id) gets the
 * group's next message id, is kept in the group's history and goes to the other members online; at
 * login each member hears of its groups (last message id and config), and it asks for history by
 * message ids and sets its config per group.
 */
public class ImServerStandIn implements AutoCloseable {

    private final ServerSocket serverSocket;
    private final AtomicLong nextMessageId = new AtomicLong(1000);
    private final Map<Long, Client> online = new HashMap<>();
    private final Map<Long, List<JSONObject>> offline = new HashMap<>();
    private final List<IMUserMessage> received = Collections.synchronizedList(new ArrayList<IMUserMessage>());
    /** Per group: its members, its messages in id order (ids from 1), each member's config. */
    private final Map<Long, Set<Long>> groupMembers = new HashMap<>();
    private final Map<Long, List<JSONObject>> groupMessages = new HashMap<>();
    private final Map<String, Integer> groupConfigs = new HashMap<>();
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

    /** Delivers a message to a user, or to a group's members, as if another user sent it. */
    public void deliver(IMUserMessage message) throws JSONException {
        if (message.m_MsgTime == 0) {
            message.m_MsgTime = System.currentTimeMillis() / 1000;
        }
        if (message.m_MsgSubType == 1) {
            toGroup(IMProtocol.toJson(message));
            return;
        }
        message.m_MessageID = nextMessageId.incrementAndGet();
        route(IMProtocol.toJson(message), message.m_ToUserID);
    }

    /** Makes the user a member of the group, as joining it on the backend does. */
    public void addMember(long groupId, long uid) {
        synchronized (groupMembers) {
            groupMembers.computeIfAbsent(groupId, k -> new HashSet<>()).add(uid);
            groupMessages.computeIfAbsent(groupId, k -> new ArrayList<>());
        }
    }

    /** The config a member set for a group (1 mutes it), 0 when none. */
    public int groupConfig(long uid, long groupId) {
        synchronized (groupMembers) {
            Integer config = groupConfigs.get(uid + "/" + groupId);
            return config == null ? 0 : config;
        }
    }

    /** Keeps a group message under the group's next id and hands it to the other members online. */
    private long toGroup(JSONObject msg) throws JSONException {
        long groupId = msg.optLong("to");
        long from = msg.optLong("from");
        List<Long> others = new ArrayList<>();
        long id;
        synchronized (groupMembers) {
            List<JSONObject> history = groupMessages.computeIfAbsent(groupId, k -> new ArrayList<>());
            id = history.size() + 1;
            msg.put("messageId", id);
            msg.put("group", groupId);
            history.add(msg);
            for (long member : groupMembers.getOrDefault(groupId, Collections.<Long>emptySet())) {
                if (member != from) {
                    others.add(member);
                }
            }
        }
        for (long member : others) {
            Client target;
            synchronized (online) {
                target = online.get(member);
            }
            if (target != null) {
                target.send(new JSONObject().put("op", "msg").put("msg", msg));
            }
        }
        return id;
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
                        msg.put("from", uid);
                        msg.put("time", System.currentTimeMillis() / 1000);
                        if (m.m_MsgSubType == 1) {
                            toGroup(msg);
                            send(new JSONObject().put("op", "ack").put("msg", msg).put("code", 0));
                        } else {
                            msg.put("messageId", nextMessageId.incrementAndGet());
                            send(new JSONObject().put("op", "ack").put("msg", msg).put("code", 0));
                            route(msg, msg.optLong("to"));
                        }
                    } else if ("history".equals(op) && uid != 0) {
                        history(o.optLong("group"), o.optString("ids"));
                    } else if ("groupconfig".equals(op) && uid != 0) {
                        long groupId = o.optLong("group");
                        synchronized (groupMembers) {
                            groupConfigs.put(uid + "/" + groupId, o.optInt("config"));
                        }
                        send(new JSONObject().put("op", "groupconfig").put("group", groupId)
                                .put("config", o.optInt("config")).put("code", 0));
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
            List<JSONObject> groups = new ArrayList<>();
            synchronized (groupMembers) {
                for (Map.Entry<Long, Set<Long>> group : groupMembers.entrySet()) {
                    if (group.getValue().contains(id)) {
                        Integer config = groupConfigs.get(id + "/" + group.getKey());
                        groups.add(new JSONObject().put("op", "group").put("group", group.getKey())
                                .put("last", groupMessages.get(group.getKey()).size())
                                .put("config", config == null ? 0 : config));
                    }
                }
            }
            for (JSONObject group : groups) {
                send(group);
            }
        }

        /** Answers the group's messages of the given ids ("57,56"); end is 1 when none is older than the lowest asked for. */
        private void history(long groupId, String ids) throws JSONException {
            JSONArray found = new JSONArray();
            long lowest = Long.MAX_VALUE;
            synchronized (groupMembers) {
                List<JSONObject> history = groupMessages.getOrDefault(groupId, Collections.<JSONObject>emptyList());
                for (String part : ids.split(",")) {
                    if (part.trim().isEmpty()) {
                        continue;
                    }
                    long id = Long.parseLong(part.trim());
                    lowest = Math.min(lowest, id);
                    if (id >= 1 && id <= history.size()) {
                        found.put(history.get((int) id - 1));
                    }
                }
            }
            send(new JSONObject().put("op", "history").put("group", groupId).put("msgs", found)
                    .put("end", lowest <= 1 ? 1 : 0));
        }
    }
}
