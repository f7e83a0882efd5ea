/*
 * Opens im.sqlite at schema version 2 through a lazily created singleton, shared by callers with
 * or without a context. A new database gets the no_disturb, black_list and nick_list tables; a
 * version 1 database gains nick_list on upgrade.
 */
package cn.branonex.dratetia.chatdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.branonex.dratetia.app.AppInitializer;

public class ImDbHelper extends SQLiteOpenHelper {
    private static volatile ImDbHelper instance = null;
    private static final Object lock = new Object();

    private ImDbHelper(Context context) {
        super(context, "im.sqlite", null, 2);
    }

    /**
     * Double-checked locking on a volatile field. Only the first creation uses the context,
     * falling back to the context from AppInitializer when none is given; later calls return the
     * existing helper whatever they pass.
     */
    public static ImDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {

                    // 防止context为null
                    if(context==null) {
                        context = AppInitializer.getContext();
                    }

                    instance = new ImDbHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * For code with no context at hand; it relies on the AppInitializer fallback when the helper
     * does not exist yet.
     */
    public static ImDbHelper getInstance() {
        return getInstance(null);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Same nick_list definition as createTables, so upgraded and new databases end up with the
        // same table.
        if (oldVersion <= 1) {
            sqLiteDatabase.execSQL("CREATE TABLE \"nick_list\" (\n" +
                    "\"id\" TEXT PRIMARY KEY,\n" +
                    "\"group_id\" VARCHAR,\n" +
                    "\"uid\" VARCHAR,\n" +
                    "\"join_msgid\" VARCHAR,\n" +
                    "\"ctime\" VARCHAR,\n" +
                    "\"identity\" VARCHAR,\n" +
                    "\"group_nick\" VARCHAR,\n" +
                    "\"uptime\" VARCHAR\n" +
                    ")");
        }
    }

    private void createTables(SQLiteDatabase database) {
        // 建表
        try {

            database.beginTransaction();


            database.execSQL("CREATE TABLE \"no_disturb\" (\n" +
                    "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "\"type\" INTEGER,\n" +
                    "\"entity_id\" INTEGER\n" +
                    ")");

            database.execSQL("CREATE TABLE \"black_list\" (\n" +
                    "\"user_id\" TEXT PRIMARY KEY\n" +
                    ")");

            database.execSQL("CREATE TABLE \"nick_list\" (\n" +
                    "\"id\" TEXT PRIMARY KEY,\n" +
                    "\"group_id\" VARCHAR,\n" +
                    "\"uid\" VARCHAR,\n" +
                    "\"join_msgid\" VARCHAR,\n" +
                    "\"ctime\" VARCHAR,\n" +
                    "\"identity\" VARCHAR,\n" +
                    "\"group_nick\" VARCHAR,\n" +
                    "\"uptime\" VARCHAR\n" +
                    ")");

            database.setTransactionSuccessful();
        } catch (Exception t) {
            // Rethrown unchanged; endTransaction in finally then runs without success set, so none
            // of the tables is kept.
            throw t;
        } finally {
            database.endTransaction();
        }
    }
}
