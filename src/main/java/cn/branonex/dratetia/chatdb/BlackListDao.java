/*
 * Reads and writes the black_list and no_disturb tables of the shared IM database. A blocked user
 * is one row keyed by user id, while a no-disturb flag is a row keyed by a type and an entity id
 * that exists only while the flag is on.
 */
package cn.branonex.dratetia.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dratetia.support.clutils.utils.Logger;

public class BlackListDao {

    private ImDbHelper imDb;

    public BlackListDao(Context context) {
        this.imDb = ImDbHelper.getInstance(context);
    }

    /**
     * Static, so it runs without a dao instance through the helper singleton; it returns silently
     * on an empty uid or a null database, and logs any exception instead of throwing it.
     */
    public static void deleteBlackUser(String uid) {
        try {
            ImDbHelper instance = ImDbHelper.getInstance();
            SQLiteDatabase database = instance.getWritableDatabase();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            if (database == null) {
                return;
            }
            database.delete("black_list", " user_id = ? ", new String[]{uid});
        }catch (Exception ex){
            Logger.logException(ex);
        }
    }

    public void setNoDisturb(long gid,boolean ischecked) {
        updateNoDisturb(1, gid, ischecked);
    }

    public void removeBlackUser(String uid) {
        imDb.getWritableDatabase().delete("black_list", " user_id = ? ", new String[]{uid});
    }

    /**
     * Checking inserts without looking for an existing row, so checking twice leaves two rows;
     * unchecking deletes every row with that type and id.
     */
    private void updateNoDisturb(int type, long entity_id, boolean ischecked) {
        SQLiteDatabase database = imDb.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("entity_id", entity_id);
        if (ischecked) {
            database.insert("no_disturb", null, values);
        } else {
            database.delete("no_disturb", " type = ? and entity_id = ?", new String[]{String.valueOf(type), String.valueOf(entity_id)});
        }

    }

    /**
     * The array is sized from the cursor count before reading, and each user_id is read as a long.
     */
    public long[] getBlackUserIds() {
        Cursor cursor = imDb.getReadableDatabase().rawQuery("select user_id from black_list", new String[]{});
        long[] ids = new long[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            ids[i] = cursor.getLong(0);
            i++;
        }
        cursor.close();
        return ids;
    }

    public void addBlackUser(String uid) {
        SQLiteDatabase database = imDb.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", uid);
        // Uses replace because user_id is the primary key: adding a user who is already blocked
        // overwrites that row instead of failing.
        database.replace("black_list", null, values);
    }

    /**
     * A null or empty array returns before anything is deleted, so this cannot empty the list; the
     * delete and all inserts share one transaction, so a failure leaves the old list in place.
     */
    public void replaceBlackList(String[] uids) {
        if (uids == null) {
            return;
        }
        if (uids.length == 0) {
            return;
        }
        SQLiteDatabase database = imDb.getWritableDatabase();
        database.beginTransaction();
        try {
        database.delete("black_list", null, null);
        for (String uid : uids) {
            ContentValues values = new ContentValues();
            values.put("user_id", uid);
            database.insert("black_list", null, values);
        }
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void clearAll() {
        SQLiteDatabase database = imDb.getWritableDatabase();
        database.delete("no_disturb", null, null);
        database.delete("black_list", null, null);
    }
}
