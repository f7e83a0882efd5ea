/*
 * Reads and writes group chat messages and group sessions in the shared message database. Every
 * public method goes through open(), so no setup call is needed first. open() takes the database
 * from MessageDbHelper. When a group id is given, it has ChattingDao create that group's message
 * table. It also creates group_session if that table is absent. Reads go through query(), which
 * maps rows to ChattingMessageModel by column position. saveMessage writes the message row, then
 * rewrites the group's session row and carries its badge forward.
 */
package cn.branonex.dratetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.chatdb.MessageDbHelper;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.model.message.ChattingSessionModel;
import cn.branonex.dratetia.ui.message.helper.ChatSessionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The group chats' store, in the user's message database: each group's messages in its table
 * "group_<id>" (the table ChattingDao creates), ordered by server id, and each group's session
 * (last text, unread badge) under its session id "group_<id>" in the table group_session.
 */
public class ChatDao {

    /**
     * The order here is the order of the cursor indexes 0 to 17 that query() reads, because the
     * string is split into the projection. Moving or inserting a name shifts every later field
     * read there.
     */
    private static final String COLUMNS = "id,server_id,from_user_id,create_time,status,type,subtype,text,url,duration,"
            + "lat,lng,thumb_url,address,file_path,is_read,content,source_text";

    private final Context context;

    public ChatDao(Context context) {
        this.context = context;
    }

    /**
     * Gives null when MessageDbHelper has no helper, and every caller then returns an empty or
     * default result. A null gid skips the group table and only ensures group_session, which suits
     * the session-only methods.
     */
    private SQLiteDatabase open(String gid) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return null;
        }
        if (gid != null) {
            new ChattingDao(context).createGroupTable(gid);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS group_session (session_id VARCHAR PRIMARY KEY NOT NULL, content VARCHAR,"
                + " badge INTEGER DEFAULT (0), is_read INTEGER DEFAULT (0), update_time TIMESTAMP NOT NULL DEFAULT (0))");
        return db;
    }

    /**
     * A limit of 0 or less passes null, so every matching row comes back. The table has no
     * receiver column, so to_user_id is filled from gid. Every model gets msgSubType 1.
     */
    private List<ChattingMessageModel> query(String gid, String where, String[] args, String order, int limit) {
        List<ChattingMessageModel> list = new ArrayList<>();
        SQLiteDatabase db = open(gid);
        if (db == null) {
            return list;
        }
        Cursor cursor = db.query("group_" + gid, COLUMNS.split(","), where, args, null, null, order,
                limit > 0 ? String.valueOf(limit) : null);
        try {
            while (cursor.moveToNext()) {
                ChattingMessageModel m = new ChattingMessageModel();
                m.setId(cursor.getLong(0));
                m.setServerId(cursor.getLong(1));
                m.setFrom_user_id(cursor.getString(2));
                m.setTo_user_id(gid);
                m.setCreate_time(cursor.getLong(3));
                m.setStatus(cursor.getInt(4));
                m.setType(cursor.getInt(5));
                m.setSubType(cursor.getInt(6));
                m.setText(cursor.getString(7));
                m.setUrl(cursor.getString(8));
                m.setDuration(cursor.getString(9));
                m.setLat(cursor.getString(10));
                m.setLng(cursor.getString(11));
                m.setThumb_url(cursor.getString(12));
                m.setAddress(cursor.getString(13));
                m.setFile_path(cursor.getString(14));
                m.setIs_read(cursor.getInt(15));
                m.setContent(cursor.getString(16));
                m.setSource_text(cursor.getString(17));
                m.setMsgSubType(1);
                list.add(m);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The newest count messages, oldest first. */
    public List<ChattingMessageModel> getLatestMessages(String gid, int count) {
        // Takes the newest rows first and then flips them. For example, with stored server ids 5,
        // 7 and 9 and a count of 2, the query yields 9, 7, and the reverse gives 7, 9.
        List<ChattingMessageModel> list = query(gid, null, null, "server_id DESC, id DESC", count);
        Collections.reverse(list);
        return list;
    }

    public List<ChattingMessageModel> getMessages(String gid, int count) {
        return getLatestMessages(gid, count);
    }

    /** The messages whose server ids lie from lower to upper, both included, oldest first. */
    public List<ChattingMessageModel> getMessagesInRange(String gid, long upper, long lower) {
        // The bounds bind upper first, then lower. For example, upper 20 and lower 10 return the
        // ids from 10 to 20 in ascending order. When upper is below lower, nothing comes back.
        return query(gid, "server_id <= ? AND server_id >= ?",
                new String[]{String.valueOf(upper), String.valueOf(lower)}, "server_id ASC, id ASC", 0);
    }

    public ChattingMessageModel getLastMessage(String gid) {
        List<ChattingMessageModel> list = query(gid, null, null, "server_id DESC, id DESC", 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The server ids of the set that no stored message has, highest first. */
    public Long[] findMissingServerIds(String gid, Set<Long> serverIds) {
        List<Long> missing = new ArrayList<>(serverIds);
        // Loads every stored message of the group to compare against the set. For example, the set
        // {3, 5, 8} with only 5 stored leaves [8, 3].
        for (ChattingMessageModel m : query(gid, null, null, null, 0)) {
            missing.remove(Long.valueOf(m.getServerId()));
        }
        Collections.sort(missing, Collections.reverseOrder());
        return missing.toArray(new Long[0]);
    }

    /** Stores the message in its group's table and updates the group's session; gives the row id. */
    public long saveMessage(ChattingMessageModel m, boolean addBadge) {
        // The group id is read from the message's receiver, so the caller must set it to the group
        // id before saving.
        String gid = m.getTo_user_id();
        SQLiteDatabase db = open(gid);
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("server_id", m.getServerId());
        values.put("from_user_id", m.getFrom_user_id());
        values.put("create_time", m.getCreate_time());
        values.put("status", m.getStatus());
        values.put("type", m.getType());
        values.put("subtype", m.getSubType());
        values.put("text", m.getText());
        values.put("url", m.getUrl());
        values.put("duration", m.getDuration());
        values.put("lat", m.getLat());
        values.put("lng", m.getLng());
        values.put("thumb_url", m.getThumb_url());
        values.put("address", m.getAddress());
        values.put("file_path", m.getFile_path());
        values.put("is_read", m.getIs_read());
        values.put("content", m.getContent());
        values.put("source_text", m.getSource_text());
        // SQLiteDatabase.insert yields -1 when the row cannot be written, and that value is
        // returned as it is.
        long id = db.insert("group_" + gid, null, values);
        String sessionId = ChatSessionUtils.getGroupSessionId(gid);
        // The existing row is read first so its badge can be carried over. For example, a badge of
        // 3 with addBadge becomes 4. With no session yet, the badge is 1 with addBadge or 0
        // without.
        ChattingSessionModel session = getSession(sessionId);
        ContentValues row = new ContentValues();
        row.put("session_id", sessionId);
        row.put("content", m.getText());
        row.put("badge", (session == null ? 0 : session.getBadge()) + (addBadge ? 1 : 0));
        row.put("update_time", m.getCreate_time());
        // Replace deletes any row with this session id and writes a fresh one. The columns not put
        // here, such as is_read, therefore go back to their defaults.
        db.replace("group_session", null, row);
        return id;
    }

    /**
     * Each message is saved on its own, with no shared transaction. A failure partway leaves the
     * earlier messages stored.
     */
    public void saveMessages(List<ChattingMessageModel> messages, boolean addBadge) {
        for (ChattingMessageModel m : messages) {
            saveMessage(m, addBadge);
        }
    }

    public void clearGroupMessages(String gid) {
        SQLiteDatabase db = open(gid);
        if (db != null) {
            db.delete("group_" + gid, null, null);
        }
    }

    /** The group's messages and its session go. */
    public void deleteGroupChat(String gid) {
        clearGroupMessages(gid);
        // A null gid here keeps open() from recreating the message table that was just cleared.
        SQLiteDatabase db = open(null);
        if (db != null) {
            db.delete("group_session", "session_id = ?", new String[]{ChatSessionUtils.getGroupSessionId(gid)});
        }
    }

    public boolean hasSession(String gid) {
        return getSession(ChatSessionUtils.getGroupSessionId(gid)) != null;
    }

    /**
     * Takes the full session id, not the group id. user_id is set to that session id, and is_read
     * is not read back.
     */
    public ChattingSessionModel getSession(String sessionId) {
        SQLiteDatabase db = open(null);
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("SELECT content, badge, update_time FROM group_session WHERE session_id = ?",
                new String[]{sessionId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ChattingSessionModel session = new ChattingSessionModel();
            session.setUser_id(sessionId);
            session.setContent(cursor.getString(0));
            session.setBadge(cursor.getInt(1));
            session.setUpdate_time(cursor.getLong(2));
            return session;
        } finally {
            cursor.close();
        }
    }

    private void updateSession(String sessionId, String column) {
        SQLiteDatabase db = open(null);
        if (db != null) {
            ContentValues values = new ContentValues();
            // The badge column is reset to 0, and is_read is set to 1. When no row has the session
            // id, the update changes nothing.
            values.put(column, "badge".equals(column) ? 0 : 1);
            db.update("group_session", values, "session_id = ?", new String[]{sessionId});
        }
    }

    public void clearSessionBadge(String sessionId) {
        updateSession(sessionId, "badge");
    }

    public void markSessionRead(String sessionId) {
        updateSession(sessionId, "is_read");
    }
}
