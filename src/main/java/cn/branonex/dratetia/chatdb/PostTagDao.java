/*
 * Keeps a local copy of post tags in the post_tag table of the shared tag database so tag names
 * can be listed or matched by substring. saveTags replaces the whole table in one transaction.
 * loadAllNames and searchNames only read the name column and drop empty names. A read that fails
 * is logged, and the caller gets whatever names were gathered before the failure.
 */
package cn.branonex.dratetia.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.branonex.dratetia.model.profile.QuestionTagModel;

import java.util.ArrayList;
import java.util.List;

public class PostTagDao {

    /**
     * Process-wide helper from TagDatabaseHelper.getInstance, so every PostTagDao uses the same
     * database connection.
     */
    private TagDatabaseHelper dbHelper;

    public PostTagDao(Context cxt) {
        this.dbHelper = TagDatabaseHelper.getInstance(cxt);
    }

    /**
     * 保存tag 同时清空之前的
     * @param beans
     */
    public void saveTags(List<QuestionTagModel.DataBean.ListBean> beans) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and all inserts commit together. If anything throws before
        // setTransactionSuccessful, for example a null list, endTransaction rolls back and the
        // previous tags survive.
        db.beginTransaction();
        try {

        //delete all
        db.delete("post_tag", null, null);

        for (QuestionTagModel.DataBean.ListBean bean:beans) {
            ContentValues cv = new ContentValues();
            // id is the table's INTEGER PRIMARY KEY, so each bean's id becomes the row id.
            cv.put("id",bean.getId());
            cv.put("type",bean.getType());
            cv.put("name",bean.getName());
            cv.put("uid",bean.getUid());
            db.insert("post_tag", null, cv);
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<String> loadAllNames() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        List<String> result = new ArrayList<>();
        try {
            // NAME matches the lowercase 'name' column because SQLite identifiers are
            // case-insensitive.
            cursor = db.rawQuery("SELECT NAME FROM post_tag",null);
            while (cursor.moveToNext()){
                String name = cursor.getString(0);
                if (!TextUtils.isEmpty(name)){
                    result.add(name);
                }
            }
        } catch (Exception qw) {
            qw.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public List<String> searchNames(String key) {

        List<String> result = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The key is bound as a parameter and wrapped in % for a substring match. Any % or _
            // inside key still acts as a wildcard, and a null key becomes the pattern "%null%".
            // SQLite LIKE ignores ASCII case, so "car" also matches "Car".
            cursor = db.rawQuery("SELECT NAME FROM post_tag WHERE NAME LIKE ?",new String[]{"%"+key+"%"});
            while (cursor.moveToNext()){
                String name = cursor.getString(0);
                if (!TextUtils.isEmpty(name)){
                    result.add(name);
                }
            }
        } catch (Exception qw) {
            qw.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
