package cn.branonex.dratetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.branonex.dratetia.chatdb.ImDbHelper;
import cn.branonex.dratetia.model.group.GroupNickModel;

import java.util.List;

/**
 * The group nicks kept in the IM database's nick_list table, one row per group and user (id
 * "groupId_uid"), so the chat and the group screens can show a member's nick without a request.
 */
public class GroupNickDao {

    private final ImDbHelper imDb;

    public GroupNickDao(Context context) {
        this.imDb = ImDbHelper.getInstance(context);
    }

    /** The stored nick of uid in the group, or null when none is kept. */
    public GroupNickModel getGroupNick(String uid, String groupId) {
        Cursor cursor = imDb.getReadableDatabase().query("nick_list", null, "group_id = ? AND uid = ?",
                new String[]{groupId, uid}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            GroupNickModel model = new GroupNickModel();
            model.setGroup_id(cursor.getString(cursor.getColumnIndexOrThrow("group_id")));
            model.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
            model.setJoin_msgid(cursor.getString(cursor.getColumnIndexOrThrow("join_msgid")));
            model.setCtime(cursor.getString(cursor.getColumnIndexOrThrow("ctime")));
            model.setIdentity(cursor.getString(cursor.getColumnIndexOrThrow("identity")));
            model.setGroup_nick(cursor.getString(cursor.getColumnIndexOrThrow("group_nick")));
            model.setUptime(cursor.getString(cursor.getColumnIndexOrThrow("uptime")));
            return model;
        } finally {
            cursor.close();
        }
    }

    /** Forgets the user's nicks in every group. */
    public static void removeUser(String uid) {
        ImDbHelper.getInstance().getWritableDatabase().delete("nick_list", "uid = ?", new String[]{uid});
    }

    /** Stores the nicks, replacing the rows of the same group and user. */
    public void updateUsers(List<GroupNickModel> users) {
        SQLiteDatabase db = imDb.getWritableDatabase();
        db.beginTransaction();
        try {
            for (GroupNickModel user : users) {
                ContentValues values = new ContentValues();
                values.put("id", user.getGroup_id() + "_" + user.getUid());
                values.put("group_id", user.getGroup_id());
                values.put("uid", user.getUid());
                values.put("join_msgid", user.getJoin_msgid());
                values.put("ctime", user.getCtime());
                values.put("identity", user.getIdentity());
                values.put("group_nick", user.getGroup_nick());
                values.put("uptime", user.getUptime());
                db.replace("nick_list", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
