/*
 * Keeps the local chat store on Android's SQLite: one-to-one messages, the session list with
 * unread badges and stranger flags, recent contacts, the followed-user set, and one message table
 * per group chat. Every public method fetches the shared MessageDbHelper instance and quietly
 * returns early (null, 0, an empty list or nothing) when it is null. saveMessage and saveMessages
 * write a message row first and then upsert the peer's session row, using the following table to
 * decide the stranger flag. The load methods add type-99 time-separator entries between messages
 * and then pass the list to fillUserLocation. The search entry also reads the users table through
 * FriendsDbHelper.
 */
package cn.branonex.dratetia.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.branonex.dratetia.extra.UriUtils;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.model.message.ChattingSearchModel;
import cn.branonex.dratetia.model.message.ChattingSessionModel;
import cn.branonex.dratetia.model.message.JsonMsgCountModel;
import cn.branonex.dratetia.ui.message.chat.ChatMessageUtils;
import cn.branonex.dratetia.utils.prefs.NotifyStatusPrefs;
import cn.branonex.dratetia.utils.prefs.PersonalChatPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作类。
 */
public class ChattingDao {

    /**
     * Used to reach the database helpers, the preference helpers and SharedPreferences; it is
     * never replaced after construction.
     */
    private Context context;

    public ChattingDao(Context context) {
        this.context = context;
    }

    /**
     * Copies user coordinates onto the type-99 separator entries built by the load methods, so
     * each separator carries the location of the messages it heads. The list is walked from the
     * end, and the values are reset at each separator. For [sep, m1(lat A), m2(lat B)], m2 sets B,
     * then m1 overwrites it with A, so sep gets A: the first message after the separator that has
     * a value. Latitude and longitude are tracked on their own, and empty strings never overwrite
     * a value.
     */
    private void fillUserLocation(List<ChattingMessageModel> models) {
        String uLat = null;
        String uLng = null;
        // Walking backwards means that, when a separator is reached, the values held come only
        // from messages between it and the next separator.
        for (int i = models.size() - 1; i >= 0; i--) {
            ChattingMessageModel message = models.get(i);
            // Clearing after assignment stops coordinates from one group leaking onto an earlier
            // separator.
            if (message.getType() == 99) {
                message.setUserLat(uLat);
                message.setUserLng(uLng);
                uLat = null;
                uLng = null;
            } else {
                if (!TextUtils.isEmpty(message.getUserLat())) {
                    uLat = message.getUserLat();
                }
                if (!TextUtils.isEmpty(message.getUserLng())) {
                    uLng = message.getUserLng();
                }
            }
        }
    }

    /**
     * 按server_id查找已存在的消息
     *
     * @param cm 消息
     * @return 已存在的server_id，不存在则为null
     */
    public Long findMessageIdByServerId(ChattingMessageModel cm) {
        // Returns the matching server_id itself, not the local row id. The caller only learns
        // whether a row with that server id already exists.
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only sub-type 0 messages are stored in the message table, so any other sub-type returns
        // null without a query.
        if (cm.getMsgSubType() == 0) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT server_id  from message  where server_id = ?",
                        new String[]{String.valueOf(cm.getServerId())});

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getLong(0);
                }
                return null;
            } catch (Throwable throwable) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 通过本地ID更新消息
     *
     * @param cm 消息
     */
    public void updateMessage(ChattingMessageModel cm) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (cm.getMsgSubType() == 0) {
            updateMessageRow(db, cm);
        }
    }

    /**
     * 列出会话列表中的用户ID（跳过长的负数ID）
     *
     * @return
     */
    public List<String> listSessionUserIds() {
        // Returns null only when the helper is missing. An empty session table gives an empty
        // list.
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> userIds = new ArrayList<>();

        Cursor cursor = db.query("session", new String[]{"user_id"}, null, null, null, null,
                null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            // Skips negative ids of five or more characters, such as "-12345", while short system
            // ids such as "-1", "-9" or "-13" are kept. The same length rule is used by
            // listNonStrangerSessions and countUnreadBadge.
            if (id.startsWith("-") && id.length() >= 5) {
                continue;
            }

            userIds.add(id);
        }
        cursor.close();
        return userIds;
    }

    /**
     * 查询新的陌路人消息列表
     *
     * @param pn 页数
     * @param ps 每页条数
     * @return 会话信息列表
     */
    public List<ChattingSessionModel> listStrangerSessions(int pn, int ps) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        // Page numbers start at 1, and 0 is accepted as the first page.
        if (pn == 0) {
            pn = 1;
        }
        // Worked example: pn 3 and ps 20 give offset 40, so the query returns rows 41 to 60 in
        // newest-first order.
        int offset = (pn - 1) * ps;
        List<ChattingSessionModel> list = new ArrayList<ChattingSessionModel>();

        Cursor cursor = db.rawQuery("SELECT user_id, update_time, content, badge ,has_at from session where is_stranger = 1 order by update_time desc limit ?,? ",
                new String[]{String.valueOf(offset), String.valueOf(ps)});
        while (cursor.moveToNext()) {
            ChattingSessionModel model = new ChattingSessionModel();
            model.setUser_id(cursor.getString(0));
            model.setUpdate_time(cursor.getLong(1));
            model.setContent(cursor.getString(2));
            model.setBadge(cursor.getInt(3));
            // has_at is stored as an integer, and only 1 counts as true.
            model.setHasAt(cursor.getInt(4) == 1);
            list.add(model);
        }

        cursor.close();
        return list;

    }

    /**
     * 查询陌生人会话的汇总
     *
     * @return
     */
    public ChattingSessionModel getStrangerSessionSummary() {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        ChattingSessionModel ss = null;
        // 查询总的badge
        Cursor cursor = db.rawQuery("SELECT count(user_id), sum(badge)  from session where is_stranger = 1 group by is_stranger ", new String[]{});
        // Grouping by is_stranger yields at most one row, and none when there are no stranger
        // sessions. In that case the method returns null. The loop only checks for a first row and
        // leaves the cursor on it for the reads below.
        boolean has = false;
        while (cursor.moveToNext()) {
            has = true;
            break;
        }
        if (has) {
            ss = new ChattingSessionModel();
            // The title is built from the number of stranger sessions, and the badge is the sum of
            // their badges.
            ss.title = String.format("有%d个人向你打招呼", cursor.getInt(0));
            // "-7" marks this synthetic summary entry; it is not a row in the session table.
            ss.setUser_id("-7");
            ss.setBadge(cursor.getInt(1));
            ss.setContent("");
        }
        cursor.close();

        // 查找最新的一条陌生人会话
        if (ss != null) {
            // Runs only after the count query found stranger rows. It takes the newest stranger
            // session's user id and time as the summary's user and timestamp.
            Cursor mCursor = db.rawQuery("SELECT user_id , update_time from session where is_stranger = 1 order by update_time desc limit 1 ", new String[]{});
            mCursor.moveToNext();

            UserInfo userInfo = new UserInfo();
            userInfo.setUid(mCursor.getString(0));
            ss.setUserInfo(userInfo);
            ss.setUpdate_time(mCursor.getLong(1));

            mCursor.close();
        }

        return ss;
    }

    /**
     * 查询最近联系人
     *
     * @param limit
     * @return
     */
    public List<ChattingSessionModel> listRecentContacts(int limit) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        List<ChattingSessionModel> list = new ArrayList<>();

        // Newest contacts come first. Rows come from touchRecentContact, which saveMessage calls
        // for outgoing messages.
        Cursor cursor = db.rawQuery("SELECT user_id, update_time from recent_contacts order by update_time desc limit ? ",
                new String[]{String.valueOf(limit)});

        while (cursor.moveToNext()) {
            ChattingSessionModel model = new ChattingSessionModel();
            model.setUser_id(cursor.getString(0));
            model.setUpdate_time(cursor.getLong(1));
            list.add(model);
        }

        cursor.close();
        return list;
    }

    /**
     * 批量查询消息列表
     *
     * @param userIds
     * @return
     */
    public List<ChattingSessionModel> listSessionsByUserIds(String[] userIds) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null or empty input returns null rather than an empty list, so callers must
        // null-check.
        if (userIds == null || userIds.length == 0) {
            return null;
        }
        // The filtered array is used both to build the placeholders and as the bound arguments, so
        // their counts match.
        userIds = UriUtils.filterNonNull(userIds);
        String placeholders = "";
        // Builds one "?" per id joined by commas; for three ids this gives "?,?,?".
        for (int i = 0; i < userIds.length; i++) {
            if (i == userIds.length - 1) {
                placeholders += "?";
            } else {
                placeholders += "?,";
            }
        }

        // Only non-stranger sessions are returned, in the order SQLite yields them, because no
        // ORDER BY is given.
        Cursor cursor = db.rawQuery("SELECT user_id, update_time, content, badge, has_at from session where is_stranger = 0 and user_id in (" + placeholders + ")",
                userIds);
        List<ChattingSessionModel> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChattingSessionModel model = new ChattingSessionModel();
                model.setUser_id(cursor.getString(0));
                model.setUpdate_time(cursor.getLong(1));
                model.setContent(cursor.getString(2));
                model.setBadge(cursor.getInt(3));
                model.setHasAt(cursor.getInt(4) == 1);
                list.add(model);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * 删除所有陌生人的消息和会话
     */
    public void deleteStrangerSessions() {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // The user ids are read before the session rows are deleted, and everything runs in one
        // transaction, so the messages and the sessions are removed together or not at all.
        db.beginTransaction();
        try {
        Cursor cursor = db.rawQuery("select user_id from session where is_stranger = 1", new String[]{});
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            // Deletes messages in both directions with that user.
            db.delete("message", "from_user_id = ? or to_user_id = ? ", new String[]{id, id});
        }
        cursor.close();

        // Runs after the loop, because the loop needs these rows to find whose messages to delete.
        db.delete("session", "is_stranger = 1", new String[]{});

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes only the recent_contacts row for the user; the messages and session remain.
     */
    public void deleteRecentContact(String uid) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        deleteRecentContactRow(db, uid);
    }

    /**
     * 查询非陌生人的会话列表，跳过长的负数ID
     *
     * @param pn 页码
     * @param ps 每页条数
     * @return 会话列表
     */
    public List<ChattingSessionModel> listNonStrangerSessions(int pn, int ps) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        if (pn == 0) {
            pn = 1;
        }
        int offset = (pn - 1) * ps;
        List<ChattingSessionModel> list = new ArrayList<ChattingSessionModel>();

        // Filtering happens after LIMIT, so a page can hold fewer than ps entries when long
        // negative ids fall inside it. The offset still counts the skipped rows.
        Cursor cursor = db.rawQuery("SELECT user_id, update_time, content, badge ,has_at from session where is_stranger = 0 order by update_time desc limit ?,? ",
                new String[]{String.valueOf(offset), String.valueOf(ps)});

        while (cursor.moveToNext()) {
            ChattingSessionModel model = new ChattingSessionModel();
            String uid = cursor.getString(0);
            // Same rule as listSessionUserIds: negative ids of length five or more are left out of
            // the list.
            if (uid.startsWith("-") && uid.length() >= 5) {
                continue;
            }

            model.setUser_id(cursor.getString(0));
            model.setUpdate_time(cursor.getLong(1));
            model.setContent(cursor.getString(2));
            model.setBadge(cursor.getInt(3));
            model.setHasAt(cursor.getInt(4) == 1);
            list.add(model);
        }

        cursor.close();
        return list;
    }

    /**
     * 将该用户的会话设为非陌生人。
     *
     * @param uid 用户ID
     */
    public void setNotStranger(String uid) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values;

        // 更新状态
        values = new ContentValues();
        values.put("is_stranger", "0");
        // Only the session flag changes. Existing messages are untouched, and a user without a
        // session row is unaffected.
        db.update("session", values, "user_id = ?", new String[]{uid});
    }

    /**
     * 加载与该用户最近的消息
     *
     * @param uid     用户ID
     * @param msgSize 消息大小
     * @return 消息列表
     */

    public List<ChattingMessageModel> loadRecentMessages(String uid, int msgSize) {
        // Integer.MAX_VALUE as the exclusive id bound lets the query start from the newest message
        // of the conversation.
        return loadMessagesBefore(uid, Integer.MAX_VALUE, msgSize);
    }

    /**
     * 提供最近的要看的消息的 ID 以及 uid，加载比之前的消息
     *
     * @param uid     用户ID
     * @param msgId   消息ID
     * @param msgSize 消息大小
     * @return 消息列表
     */
    public List<ChattingMessageModel> loadMessagesBefore(String uid, long msgId, int msgSize) {
        List<ChattingMessageModel> models = new ArrayList<>();
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return models;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Takes the msgSize newest messages with local id strictly below msgId, in either
            // direction with the user. Ordering is by local id, not create_time.
            cursor = db.rawQuery("SELECT id,server_id,from_user_id,to_user_id,create_time,status,type,text,url,duration,lat,lng,thumb_url,address,file_path,is_read,content,source_text,userLat,userLng  from message "
                            + " where id < ? and (from_user_id = ? or to_user_id = ?)  "
                            + " order by id desc limit ? ",
                    new String[]{String.valueOf(msgId), uid, uid, String.valueOf(msgSize)});

            // The cursor is in descending id order, so the loop below reads it from the last
            // position to build an oldest-first list.
            int msgCount = cursor.getCount();

            // 倒序遍历，使消息按时间正序排列
            for (int i = msgCount - 1; i >= 0; i--) {
                cursor.moveToPosition(i);
                long ctime = cursor.getLong(4);
                // The oldest message always gets a leading separator with its own time. The gap
                // check below then sees a zero gap for it and adds no second one.
                if (i == (msgCount - 1)) {
                    ChattingMessageModel date = new ChattingMessageModel();
                    date.setType(99);
                    date.setCreate_time(ctime);
                    models.add(date);
                }

                // 开始放入聊天列表
                ChattingMessageModel msg = new ChattingMessageModel();
                msg.setId(cursor.getLong(0));
                msg.setServerId(cursor.getLong(1));
                msg.setFrom_user_id(cursor.getString(2));
                msg.setTo_user_id(cursor.getString(3));
                msg.setCreate_time(ctime);
                msg.setStatus(cursor.getInt(5));
                msg.setType(cursor.getInt(6));
                msg.setText(cursor.getString(7));
                msg.setUrl(cursor.getString(8));
                msg.setDuration(cursor.getString(9));
                msg.setLat(cursor.getString(10));
                msg.setLng(cursor.getString(11));
                // 添加缩略图
                msg.setThumb_url(cursor.getString(12));
                msg.setAddress(cursor.getString(13));
                msg.setFile_path(cursor.getString(14));
                msg.setIs_read(cursor.getInt(15));
                msg.setContent(cursor.getString(16));
                msg.setSource_text(cursor.getString(17));
                msg.setUserLat(cursor.getString(18));
                msg.setUserLng(cursor.getString(19));
                if (models.size() > 0) {
                    // Compares against the last list entry, which is either the previous message
                    // or a separator carrying the same time. Example: messages at 10:00 and 10:06
                    // differ by 360000 ms, which exceeds 300000, so a separator is inserted before
                    // the second.
                    long timespan = ctime - models.get(models.size() - 1).getCreate_time();
                    // 两条信息的间隔超过5分钟 添加时间显示
                    if (timespan > 5 * 60 * 1000) {
                        ChattingMessageModel date = new ChattingMessageModel();
                        date.setType(99);
                        date.setCreate_time(ctime);
                        models.add(date);
                    }
                }
                // Any exception inside the loop is swallowed, so a failure returns the messages
                // built so far, with their separators.
                models.add(msg);
            }
        } catch (Throwable throwable) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs after the cursor is closed, on the finished list, so each separator gets its
        // group's coordinates.
        fillUserLocation(models);

        return models;
    }

    /**
     * 加载不晚于指定消息ID的聊天记录
     *
     * @param uid     用户ID
     * @param msgId   消息ID
     * @param msgSize 消息大小
     * @return 消息列表
     */
    public List<ChattingMessageModel> loadMessagesUpTo(String uid, long msgId, int msgSize) {
        List<ChattingMessageModel> models = new ArrayList<>();
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return models;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Same assembly as loadMessagesBefore, except that the bound is inclusive (id <=
            // msgId), so the message msgId itself is the newest entry returned.
            cursor = db.rawQuery("SELECT id,server_id,from_user_id,to_user_id,create_time,status,type,text,url,duration,lat,lng,thumb_url,address,file_path,is_read,content,source_text,userLat,userLng  from message "
                            + " where id <= ? and (from_user_id = ? or to_user_id = ?)  "
                            + " order by id desc limit ? ",
                    new String[]{String.valueOf(msgId), uid, uid, String.valueOf(msgSize)});

            int msgCount = cursor.getCount();

            // 倒序遍历，使消息按时间正序排列
            for (int i = msgCount - 1; i >= 0; i--) {
                cursor.moveToPosition(i);
                long ctime = cursor.getLong(4);
                // Same separator rule as loadMessagesBefore: a leading separator, then another
                // wherever two neighbours are more than five minutes apart.
                if (i == (msgCount - 1)) {
                    ChattingMessageModel date = new ChattingMessageModel();
                    date.setType(99);
                    date.setCreate_time(ctime);
                    models.add(date);
                }

                // 开始放入聊天列表
                ChattingMessageModel msg = new ChattingMessageModel();
                msg.setId(cursor.getLong(0));
                msg.setServerId(cursor.getLong(1));
                msg.setFrom_user_id(cursor.getString(2));
                msg.setTo_user_id(cursor.getString(3));
                msg.setCreate_time(ctime);
                msg.setStatus(cursor.getInt(5));
                msg.setType(cursor.getInt(6));
                msg.setText(cursor.getString(7));
                msg.setUrl(cursor.getString(8));
                msg.setDuration(cursor.getString(9));
                msg.setLat(cursor.getString(10));
                msg.setLng(cursor.getString(11));
                // 添加缩略图
                msg.setThumb_url(cursor.getString(12));
                msg.setAddress(cursor.getString(13));
                msg.setFile_path(cursor.getString(14));
                msg.setIs_read(cursor.getInt(15));
                msg.setContent(cursor.getString(16));
                msg.setSource_text(cursor.getString(17));
                msg.setUserLat(cursor.getString(18));
                msg.setUserLng(cursor.getString(19));
                if (models.size() > 0) {
                    long timespan = ctime - models.get(models.size() - 1).getCreate_time();
                    // 两条信息的间隔超过5分钟 添加时间显示
                    if (timespan > 5 * 60 * 1000) {
                        ChattingMessageModel date = new ChattingMessageModel();
                        date.setType(99);
                        date.setCreate_time(ctime);
                        models.add(date);
                    }
                }
                models.add(msg);
            }
        } catch (Throwable throwable) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        fillUserLocation(models);

        return models;
    }

    /**
     * 创建一个群聊表
     *
     * @param gid 群聊ID
     */
    public void createGroupTable(String gid) {
        // Each group has its own table named "group_" followed by the group id.
        // searchGroupMessages and resetSendingStatus build the same name.
        String tableName = "group_" + gid;
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        // The existence check keeps a repeated call from failing on CREATE TABLE. When the table
        // already exists, its indexes are not recreated either.
        if (!tableExists(db, tableName)) {
            // 创建群聊表
            db.execSQL(
                    "CREATE TABLE "
                    + tableName
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, server_id INTEGER NOT NULL DEFAULT(0), from_user_id INTEGER NOT NULL, create_time TIMESTAMP NOT NULL,"
                    + " status INTEGER NOT NULL DEFAULT (0), type INTEGER NOT NULL, subtype INTEGER DEFAULT (0), text TEXT, url VARCHAR, duration DOUBLE, lat DOUBLE, lng DOUBLE, thumb_url VARCHAR, address VARCHAR, file_path VARCHAR,"
                    + " is_read INTEGER DEFAULT(0), content VARCHAR, source_text VARCHAR, userLat VARCHAR, userLng VARCHAR)");

            // The index names are derived from the table name, so they stay unique per group.
            db.execSQL("CREATE INDEX " + tableName + "_text" + " ON " + tableName + "(text)");
            db.execSQL("CREATE INDEX " + tableName + "_server_id" + " ON " + tableName + "(server_id)");
        }
    }

    /**
     * 批量创建群聊表
     *
     * @param ids 群聊的ID列表
     */
    public void createGroupTables(long[] ids) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        // Uses the same schema as createGroupTable, but creates all missing tables and indexes in
        // one transaction, so a failure leaves none of this batch created.
        SQLiteDatabase db = helper.getWritableDatabase();

        db.beginTransaction();
        try {
        for (long id : ids) {
            String tableName = "group_" + id;
            // Ids whose tables already exist are skipped, so duplicates in the array are harmless.
            if (!tableExists(db, tableName)) {
                // 创建群聊表
                db.execSQL(
                        "CREATE TABLE "
                        + tableName
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, server_id INTEGER NOT NULL DEFAULT(0), from_user_id INTEGER NOT NULL, create_time TIMESTAMP NOT NULL,"
                        + " status INTEGER NOT NULL DEFAULT (0), type INTEGER NOT NULL, subtype INTEGER DEFAULT (0), text TEXT, url VARCHAR, duration DOUBLE, lat DOUBLE, lng DOUBLE, thumb_url VARCHAR, address VARCHAR, file_path VARCHAR,"
                        + " is_read INTEGER DEFAULT(0), content VARCHAR, source_text VARCHAR, userLat VARCHAR, userLng VARCHAR)");

                db.execSQL("CREATE INDEX " + tableName + "_text" + " ON " + tableName + "(text)");
                db.execSQL("CREATE INDEX " + tableName + "_server_id" + " ON " + tableName + "(server_id)");
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 检查表是否存在
     *
     * @param db        SQLite读取对象
     * @param tableName 表名称
     * @return 如果存在则返回true，不存在则返回false
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            // Looks the name up in sqlite_master among tables only. A view or index with the same
            // name does not count.
            cursor = db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND tbl_name = ?", new String[]{tableName});

            // A null cursor and an empty result are both reported as missing.
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * 重置发送状态
     *
     * @param sendingMap      发送中的消息
     * @param sendingGroupMap 群聊发送中的消息
     */
    public void resetSendingStatus(
            Map<Long, ChattingMessageModel> sendingMap,
            Map<String, ChattingMessageModel> sendingGroupMap) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        // The map keys are not used; only the in-memory status and id of each message decide which
        // row is updated.
        SQLiteDatabase db = helper.getWritableDatabase();

        db.beginTransaction();
        try {

        // 更新状态
        ContentValues values = new ContentValues();
        values.put("status", 0);

        // Rows are updated only when the in-memory copy has status 2. Status 0 is then written to
        // the private message table by local id.
        for (ChattingMessageModel msg : sendingMap.values()) {
            if (msg.getStatus() == 2) {
                db.update("message", values, " id = ? ", new String[]{String.valueOf(msg.getId())});
            }
        }

        for (ChattingMessageModel msg : sendingGroupMap.values()) {
            if (msg.getStatus() == 2) {
                // A group message's table is found through its to_user_id, which holds the group
                // id, matching the "group_" naming in createGroupTable.
                db.update("group_" + msg.getTo_user_id(), values, " id = ? ",
                        new String[]{String.valueOf(msg.getId())});
            }
        }

        // Both maps are handled in one transaction, so either all the status resets persist or
        // none do.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * 删除与该用户的消息、会话和最近联系人记录
     */
    public void deleteConversation(String otherUserId) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        // Deletes messages in both directions, then the session row, then the recent-contact row.
        SQLiteDatabase db = helper.getWritableDatabase();

        // 删除消息
        db.delete("message", "from_user_id = ? or to_user_id = ? ", new String[]{otherUserId, otherUserId});

        // 删除会话
        db.delete("session", "user_id=?", new String[]{otherUserId});

        //删除最近联系人
        deleteRecentContactRow(db, otherUserId);
    }

    /**
     * 更新会话内容并清零badge
     *
     * @param uid     用户ID
     * @param content 要显示的消息内容
     */
    /** Keeps the uids of the new friends not seen yet; the new-friends screen clears them with "". */
    public void setNewFriendUids(String uids) {
        // apply() writes the preference in the background; a read on the same SharedPreferences
        // object sees the new value at once.
        context.getSharedPreferences("chatting_new_friends", Context.MODE_PRIVATE).edit()
                .putString("new_friend_uids", uids).apply();
    }

    /**
     * Sets the session preview text and zeroes the badge. It only updates an existing row, so a
     * uid without a session row is left unchanged.
     */
    public void resetSession(String uid, String content) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);

        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        // 重置消息
        ContentValues values = new ContentValues();
        values.put("user_id", uid);
        values.put("content", content);
        values.put("badge", 0);

        db.update("session", values, "user_id = ?", new String[]{uid});
    }

    /**
     * 设置 session 的 badge 和内容
     *
     * @param db        SQLite插入对象
     * @param sessionId 会话ID
     * @param badge     消息数量
     * @param content   消息的正文
     */
    private void upsertSessionBadge(SQLiteDatabase db, String sessionId, int badge, String content) {
        // Reads the current badge and time first, because replace writes a whole row and the old
        // time may need to be kept.
        Cursor cursor = db.rawQuery("SELECT badge,update_time from session where user_id = ? ",
                new String[]{sessionId});
        int existsBadge = 0;
        long existsUtime = 0;
        // With no row, both stay 0, so any positive badge counts as an increase and a zero badge
        // is stored with update_time 0.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            existsBadge = cursor.getInt(0);
            existsUtime = cursor.getLong(1);
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("user_id", sessionId);
        values.put("content", content);

        // 如果加了徽章就改时间，不加不改
        if (badge > existsBadge) {
            values.put("update_time", System.currentTimeMillis());
        } else {
            values.put("update_time", existsUtime);
        }

        // The badge is written as given, not added to the old count; these system counters come as
        // totals.
        values.put("badge", badge);
        db.replace("session", null, values);
    }

    /**
     * 设置会话请求中的标记
     *
     * @param rsp
     */
    public void upsertSystemSessions(JsonMsgCountModel.BisMsgCount rsp) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        // The ids "-1", "-2" and "-3" are written on every call, even with zero counts, so those
        // sessions always exist after a sync.
        int notifies = rsp.getUnread_notifies();
        int reminds = rsp.getUnread_reminds();
        int topicAdmires = rsp.getUnread_topic_admires();
        rsp.getUnread_user_admires();
        rsp.getUnread_forum_notifies();

        // 咨询、提醒和广场点赞
        upsertSessionBadge(db, "-1",
                notifies, rsp.getUnread_notifies_content());
        upsertSessionBadge(db, "-2",
                reminds, rsp.getUnread_reminds_content());
        upsertSessionBadge(db, "-3",
                topicAdmires, rsp.getUnread_topic_admire_content());

        // At 消息提醒
        if (rsp.getUnread_at_me_notifies() > 0) {
            // The "-8" session is written only when the count is positive, so a zero count never
            // creates it and never zeroes an existing one.
            upsertSessionBadge(db, "-8",
                    rsp.getUnread_at_me_notifies(), rsp.getUnread_at_me_notifies_content());
        }

        // 推送消息
        if (rsp.unread_push > 0 || !TextUtils.isEmpty(rsp.unread_push_content)) {
            // The "-9" and "-13" sessions are written when there is either a count or a preview
            // text. A text with no count still updates the entry with badge 0.
            upsertSessionBadge(db, "-9",
                    rsp.unread_push, rsp.unread_push_content);
        }

        // 投票消息
        if (rsp.unread_vote > 0 || !TextUtils.isEmpty(rsp.unread_vote_content)) {
            upsertSessionBadge(db, "-13",
                    rsp.unread_vote, rsp.unread_vote_content);
        }
    }

    /**
     * 在会话列表中增加或修改未读数量。
     *
     * @param userId  标记用户id
     * @param content 系信息显示的内容
     */
    private void upsertSession(SQLiteDatabase db, String userId, String content, int badge, boolean isAtme,
                               boolean isStranger, Long updateTime) {

        // An empty id or "0" is ignored, so no session row is made for it.
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return;
        }

        // Existing badge, has_at and is_stranger are read first and carried into values, because
        // replace writes the row as a whole.
        Cursor cursor = db.rawQuery("SELECT badge, has_at, is_stranger from session where user_id = ?",
                new String[]{userId});
        ContentValues values = new ContentValues();
        if (cursor.getCount() > 0) {
            // 已存在对应的用户ID(读取未读消息数)
            cursor.moveToFirst();
            int existBadge = cursor.getInt(0);
            int existAtMe = cursor.getInt(1);
            int existStranger = cursor.getInt(2);

            // The badge adds up: an existing 4 plus an increment of 1 stores 5, and an increment
            // of 0 only refreshes content and time.
            values.put("badge", existBadge + badge);
            values.put("has_at", existAtMe);
            // Parsed as (isStranger || existStranger != 1) ? existStranger : 0. A stranger session
            // (1) turns into 0 when a message arrives with isStranger false; otherwise the stored
            // value stays. A session that is already 0 therefore never becomes a stranger again
            // here.
            values.put("is_stranger", isStranger || existStranger != 1 ? existStranger : 0);
        } else {
            values.put("badge", badge);
            // 第一次收到陌生人信息才会被认为是陌生人
            values.put("is_stranger", isStranger ? 1 : 0);
        }
        cursor.close();

        values.put("user_id", userId);
        values.put("content", content);
        // When updateTime is null, no update_time is put into values.
        if (updateTime != null) {
            values.put("update_time", updateTime);
        }
        // has_at is only ever raised here. It is cleared elsewhere, not by incoming messages
        // without an @ mention.
        if (isAtme) {
            values.put("has_at", 1);
        }
        db.replace("session", null, values);
    }

    /**
     * 判断该用户是否不在关注列表中（即陌生人）
     *
     * @param userId 用户ID
     */
    private boolean isNotFollowing(SQLiteDatabase db, String userId) {
        Cursor cursor = db.rawQuery("select * from following where user_id = ?",
                new String[]{userId});
        // Any user with no row in following counts as a stranger, including when the following
        // table is empty.
        boolean isStranger = cursor.getCount() == 0;
        cursor.close();

        return isStranger;
    }

    /**
     * 清理消息badge
     */
    public void clearBadge(String userId) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        // Updates only an existing session row; a missing user id changes nothing.
        ContentValues values = new ContentValues();
        values.put("badge", 0);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update("session", values, "user_id = ?", new String[]{userId});
    }

    /**
     * 清除这些用户会话的badge
     *
     * @param userIds
     */
    public void clearBadges(List<String> userIds) {
        // An empty or null list returns before touching the database, which also keeps an empty
        // "in ( )" clause from being built.
        if (userIds == null || userIds.size() == 0) {
            return;
        }
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        String[] args = new String[userIds.size()];
        // For ["a","b","c"] this builds "?,?,?" and the matching args, one placeholder per id.
        for (int i = 0; i < userIds.size(); i++) {
            builder.append("?");
            args[i] = String.valueOf(userIds.get(i));
            if (i < userIds.size() - 1) {
                builder.append(",");
            }
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("badge", 0);
        db.update("session", values, "user_id in ( " + builder.toString() + " )", args);
    }

    /**
     * 计算未读的条数
     */
    public int countUnreadBadge() {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        int count = 0;

        // 查询总的badge
        Cursor cursor = db.rawQuery("SELECT user_id, is_stranger, badge from session", null);
        // 是否要计算陌生人通知
        boolean countStranger = NotifyStatusPrefs.isPushStrangerMsgEnabled(context);
        // Counts short negative ids, which are the system sessions, in full. Longer negative ids
        // are ignored. A user session counts only if it is not muted, and a stranger session only
        // when stranger push is enabled. Example: a system "-1" with badge 2, a normal user with
        // badge 3 and a stranger with badge 5 and stranger push off give 5.
        while (cursor.moveToNext()) {
            String userId = cursor.getString(0);
            int isStranger = cursor.getInt(1);
            int badge = cursor.getInt(2);

            // getString assumes user_id is never null here; a null value would throw on
            // startsWith.
            if (userId.startsWith("-")) {
                // 是系统消息，只要是短字符串格式的负数
                if (userId.length() < 5) {
                    count += badge;
                }
            } else {
                if (!PersonalChatPrefs.isDoNotDisturb(context, userId)) {
                    // 用户消息，如果没有被屏蔽，并且不是陌生人消息或者允许陌生人消息通知
                    if (isStranger != 1 || countStranger) {
                        count += badge;
                    }
                }
            }
        }
        cursor.close();
        return count;
    }

    /**
     * 插入一条消息并回写本地ID
     */
    private long insertMessageRow(SQLiteDatabase db, ChattingMessageModel msg) {
        ContentValues values = new ContentValues();
        values.put("server_id", msg.getServerId());
        values.put("from_user_id", msg.getFrom_user_id());
        values.put("to_user_id", msg.getTo_user_id());
        values.put("create_time", msg.getCreate_time());
        // 状态--发送中、已发送
        values.put("status", msg.getStatus());
        // 类型--文字、语音、图片、地图
        values.put("type", msg.getType());
        // 子类型
        values.put("subtype", msg.getSubType());
        // 消息内容
        values.put("text", msg.getText());
        // 图片地址---图片或语音时用
        values.put("url", msg.getUrl());
        // 语音用
        values.put("duration", msg.getDuration());
        // 地址---地图用
        values.put("lat", msg.getLat());
        values.put("lng", msg.getLng());
        // 缩略图
        values.put("thumb_url", msg.getThumb_url());
        // 地址文字
        values.put("address", msg.getAddress());
        // 图片和语音
        values.put("file_path", msg.getFile_path());
        // 是否已读
        values.put("is_read", msg.getIs_read());
        // 分享内容
        values.put("content", msg.getContent());
        // 分享内容区分的拼接文字
        values.put("source_text", msg.getSource_text());
        // 纬度
        values.put("userLat", msg.getUserLat());
        // 经度
        values.put("userLng", msg.getUserLng());

        // SQLiteDatabase.insert returns -1 on failure, and that value is then written back as the
        // message's id.
        long id = db.insert("message", null, values);
        // The caller's model gets its local id, which later updateMessageRow and
        // resetSendingStatus calls use as the key.
        msg.setId(id);
        return id;
    }

    /**
     * 更新数据库中的消息状态
     */
    private void updateMessageRow(SQLiteDatabase db, ChattingMessageModel msg) {
        ContentValues values = new ContentValues();
        values.put("server_id", msg.getServerId());
        // 状态--发送中、已发送
        values.put("status", msg.getStatus());
        // server_id, status and is_read are always written. The other stored fields are kept.
        values.put("is_read", msg.getIs_read());
        // 其它附加字段
        if (!TextUtils.isEmpty(msg.getUrl())) {
            values.put("url", msg.getUrl());
        }
        if (!TextUtils.isEmpty(msg.getThumb_url())) {
            values.put("thumb_url", msg.getThumb_url());
        }

        // Matches by local id, so a model that was never inserted, or whose insert failed with id
        // -1, updates nothing.
        db.update("message", values, "id = ?", new String[]{String.valueOf(msg.getId())});
    }

    /**
     * 按照新的方式保存消息，首先保存消息再更新对应的会话
     *
     * @param cm       消息的实体
     * @param addBadge 是否加徽章
     * @return 插入的本地ID，未插入时为-1
     */
    public long saveMessage(ChattingMessageModel cm, boolean addBadge) {
        // A null message or a missing helper returns 0. A message that is not inserted because of
        // its sub-type returns -1.
        if (cm == null) {
            return 0;
        }

        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String myUid = UserPrefs.getUid(context);
        long id = -1;
        boolean isStranger = false;

        // 子消息类型只有0才能存入到消息列表
        if (cm.getMsgSubType() == 0) {
            id = insertMessageRow(db, cm);

            // Only incoming messages are checked against the following table; the user's own
            // messages never mark a stranger.
            if (!cm.getFrom_user_id().equals(myUid)) {
                isStranger = isNotFollowing(db, cm.getFrom_user_id());
            }

            if (isStranger) {
                // The flag is also set on the model so callers can see the result. It is never
                // reset to false here.
                cm.isStranger = true;
            }
        }

        // The session is updated for every message, including non-zero sub-types that were not
        // inserted. Those pass isStranger false.
        String peerUid = ChatMessageUtils.getPeerUserId(context, cm);
        String previewText = ChatMessageUtils.getMessagePreview(cm);
        // The badge grows by one only when addBadge is set. The message's create_time becomes the
        // session's update_time.
        upsertSession(db, peerUid, previewText, addBadge ? 1 : 0, cm.isHasAt(), isStranger, cm.getCreate_time());
        // Only messages sent by the current user refresh the recent contact.
        if (cm.getFrom_user_id().equals(myUid)) {
            touchRecentContact(db, peerUid);
        }

        return id;
    }

    /**
     * Uses the current clock rather than the message time, so listRecentContacts orders by when
     * the message was saved.
     */
    private void touchRecentContact(SQLiteDatabase db, String uid) {
        ContentValues values = new ContentValues();
        values.put("user_id", uid);
        values.put("update_time", System.currentTimeMillis());
        db.replace("recent_contacts", null, values);
    }

    /**
     * Shared by deleteRecentContact and deleteConversation.
     */
    private void deleteRecentContactRow(SQLiteDatabase db, String uid) {
        db.delete("recent_contacts", " user_id = ? ", new String[]{uid});
    }

    /**
     * 保存消息列表
     *
     * @param cms      消息列表
     * @param addBadge 是否加徽章
     */
    public void saveMessages(List<ChattingMessageModel> cms, boolean addBadge) {
        // An empty list returns at once. The list itself must not be null.
        if (cms.isEmpty()) {
            return;
        }

        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        String myUid = UserPrefs.getUid(context);

        // All inserts and session updates share one transaction, so a failure inside the loop
        // rolls back the whole batch.
        db.beginTransaction();

        try {
            for (int i = 0; i < cms.size(); i++) {
                ChattingMessageModel cm = cms.get(i);
                // Null entries are skipped without stopping the batch.
                if (cm == null) {
                    continue;
                }

                boolean isStranger = false;

                // 子消息类型只有0才能存入到消息列表
                if (cm.getMsgSubType() == 0) {
                    // Unlike saveMessage, the inserted id is not returned here; it is still
                    // written back onto each model.
                    insertMessageRow(db, cm);
                    if (!cm.getFrom_user_id().equals(myUid)) {
                        isStranger = isNotFollowing(db, cm.getFrom_user_id());
                    }

                    if (isStranger) {
                        cm.isStranger = true;
                    }
                }

                String peerUid = ChatMessageUtils.getPeerUserId(context, cm);
                String previewText = ChatMessageUtils.getMessagePreview(cm);
                // The batch path never touches recent_contacts, even for outgoing messages.
                upsertSession(db, peerUid, previewText, addBadge ? 1 : 0, cm.isHasAt(), isStranger, cm.getCreate_time());
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加follow到本地数据库
     *
     * @param uid 用户ID
     */
    public void addFollowing(String uid) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", uid);
        // replace lets a repeated call for the same user act as an upsert, provided user_id is a
        // unique key of following.
        db.replace("following", null, values);
    }

    /**
     * 从本地删除follow
     *
     * @param uid 用户ID
     */
    public void removeFollowing(String uid) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("following", " user_id = ? ", new String[]{uid});
    }

    /**
     * 更新 本地数据库里的所有 follow关系
     *
     * @param uids uid列表
     */
    public void replaceFollowing(List<String> uids) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
        // Clearing and refilling run in one transaction, so a failure keeps the old set. A null or
        // empty list leaves the table empty.
        db.delete("following", null, null);
        if (uids != null && !uids.isEmpty()) {
            Iterator<String> iterator = uids.iterator();
            while (iterator.hasNext()) {
                ContentValues values = new ContentValues();
                values.put("user_id", iterator.next());
                db.insert("following", null, values);
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 搜索与某用户的聊天消息
     *
     * @param uid 用户ID
     * @return
     */
    public List<ChattingSearchModel> searchUserMessages(String uid, String search) {
        List<ChattingSearchModel> list = new ArrayList<>();
        // An empty keyword returns an empty list without querying.
        if (TextUtils.isEmpty(search)) {
            return list;
        }
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return list;
        }
        SQLiteDatabase db = helper.getReadableDatabase();

        // 从 消息有内容 查询
        Cursor cursor = db.rawQuery(
                "SELECT id,text"
                        + "  FROM message"
                        + " WHERE type = 0"
                        + " AND (from_user_id = ? OR to_user_id = ?)"
                        + " AND text like ?"
                        + " ORDER BY id desc "
                        + " LIMIT 1000 ", new String[]{uid, uid, "%" + search + "%"});
        while (cursor.moveToNext()) {
            ChattingSearchModel model = new ChattingSearchModel();
            // Type 3 with sub-type 21 tags a private-chat message hit; searchByKeyword uses the
            // same pair for its grouped hits.
            model.setType(3);
            model.setSubType(21);
            model.setUserId(uid);

            model.setMsgId(cursor.getLong(0));
            model.setMsgContent(cursor.getString(1));
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * Searches one group's table for type 0 messages containing the keyword, newest server_id
     * first, capped at 1000. Each hit is tagged type 3, sub-type 22, with the sender as user id
     * and the server id as message id. The table name is built from the group id as in
     * createGroupTable.
     */
    public List<ChattingSearchModel> searchGroupMessages(String id, String search) {
        List<ChattingSearchModel> list = new ArrayList<>();
        if (TextUtils.isEmpty(search)) {
            return list;
        }

        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return list;
        }
        // 根据群ID
        String groupId = "group_" + id;
        SQLiteDatabase db = helper.getReadableDatabase();

        // 从 消息有内容 查询
        Cursor cursor = db.rawQuery(
                "SELECT from_user_id,server_id,text"
                        + "  FROM " + groupId
                        + " WHERE type = 0"
                        + " AND text like ?"
                        + " ORDER BY server_id desc "
                        + " LIMIT 1000", new String[]{"%" + search + "%"});
        while (cursor.moveToNext()) {
            ChattingSearchModel model = new ChattingSearchModel();
            model.setType(3);
            model.setSubType(22);
            model.setUserId(cursor.getString(0));

            model.setMsgId(cursor.getLong(1));
            model.setMsgContent(cursor.getString(2));
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * 搜索用户以及消息的入口
     *
     * @param search
     * @return
     */
    public List<ChattingSearchModel> searchByKeyword(String search) {
        List<ChattingSearchModel> list = new ArrayList<>();
        // A keyword containing "%" returns nothing, so it can never act as a LIKE wildcard in
        // either query below.
        if (TextUtils.isEmpty(search) || search.contains("%")) {
            return list;
        }

        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return list;
        }

        // 首先从 姓名 查询
        Cursor cursor = FriendsDbHelper.getInstance(context)
                .getReadableDatabase()
                .rawQuery("SELECT uid, nick,avatar,level "
                        + " from users"
                        + " where nick like ? "
                        + " order by update_time desc ", new String[]{"%" + search + "%"});

        String myUid = UserPrefs.getUid(context);

        while (cursor.moveToNext()) {
            String userId = cursor.getString(0);
            // 去掉自己
            if (userId.equals(myUid)) {
                continue;
            }

            ChattingSearchModel model = new ChattingSearchModel();
            model.setType(1);
            model.setUserId(userId);
            model.setUserName(cursor.getString(1));
            model.setUserAvatar(cursor.getString(2));
            model.setUserLevel(cursor.getInt(3));
            list.add(model);
        }
        cursor.close();

        // 搜索某个人的消息
        cursor = helper
                .getReadableDatabase()
                .rawQuery(
                        "SELECT id,CASE from_user_id WHEN ? THEN to_user_id ELSE from_user_id END as sendUserId, count(id) as c,text"
                                + "  from message"
                                + " where type = 0"
                                + " and text like ?"
                                + " GROUP BY sendUserId" + " ORDER BY id desc "
                                + " ", new String[]{UserPrefs.getUid(context), "%" + search + "%"});

        while (cursor.moveToNext()) {
            ChattingSearchModel model = new ChattingSearchModel();
            model.setType(3);
            model.setSubType(21);

            model.setMsgId(cursor.getLong(0));
            model.setUserId(cursor.getString(1));
            int msgCount = cursor.getInt(2);
            model.setMsgCount(msgCount);
            // The matching text is filled in only when a peer has exactly one hit. For example,
            // three matches with one peer give a single entry with msgCount 3 and no content.
            if (msgCount == 1) {
                model.setMsgContent(cursor.getString(3));
            }
            list.add(model);
        }
        cursor.close();

        return list;
    }

    /**
     * 计算用户的 following总数
     *
     * @return
     */
    public int countFollowing() {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        int count = 0;
        // The aggregate returns exactly one row, 0 for an empty table, so the loop runs once.
        Cursor cursor = db.rawQuery("select count(user_id) from following ", new String[]{});

        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }
}
