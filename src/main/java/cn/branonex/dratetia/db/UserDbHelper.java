package cn.branonex.dratetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.chatdb.MessageDbHelper;

/**
 * Keeps the local chat tables in step with a follow or an unfollow of one user: a follow lifts the
 * local block and moves the user's chat session out of the strangers; an unfollow moves it back.
 */
public class UserDbHelper {

    private final Context context;

    public UserDbHelper(Context context) {
        this.context = context;
    }

    /** Drops the user from the local black list. */
    public void removeUser(String uid) {
        new BlackListDao(context).removeBlackUser(uid);
    }

    /** The user's chat session no longer counts as a stranger's. */
    public void removeUserRecord(String uid) {
        new ChattingDao(context).setNotStranger(uid);
    }

    /** The user's chat session counts as a stranger's again. */
    public void saveUser(String uid) {
        SQLiteOpenHelper helper = MessageDbHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("is_stranger", "1");
        helper.getWritableDatabase().update("session", values, "user_id = ?", new String[]{uid});
    }
}
