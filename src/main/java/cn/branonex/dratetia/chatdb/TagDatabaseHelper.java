/*
 * Owns the tagDataBase.sqlite file and creates its post_tag table on first open. A single instance
 * per process is handed out through getInstance.
 */
package cn.branonex.dratetia.chatdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TagDatabaseHelper extends SQLiteOpenHelper{

    private static final String DB_NAME = "tagDataBase.sqlite";
    /**
     * Raising this routes existing databases through onUpgrade instead of onCreate.
     */
    private static final int DB_VERSION = 1;

    private static Object lock = new Object();

    public TagDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static TagDatabaseHelper instance;

    /**
     * Double-checked creation under lock keeps concurrent first calls from building two helpers.
     * Only the first caller's application context is kept, and later context arguments are
     * ignored.
     */
    public static TagDatabaseHelper getInstance(Context context){
        if (instance == null){
            synchronized (lock){
                if (instance == null){
                    instance = new TagDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        // The version column is part of the schema, but PostTagDao writes only id, type, name and
        // uid.
        db.execSQL("CREATE TABLE post_tag ('id' INTEGER PRIMARY KEY NOT NULL ,'type' INTEGER,'name' VARCHAR ," +
                "'uid' VARCHAR,'version' INTEGER)");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
