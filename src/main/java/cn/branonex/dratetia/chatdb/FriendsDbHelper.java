/*
 * Opens friends_v1.sqlite at schema version 3 through a lazily created singleton. A new database
 * gets the contacts, users and recommend_friends tables in one transaction. An older one runs each
 * queued upgrade script whose target version is above its old version. The scripts live in
 * pendingUpgrades, which the constructor fills and which is emptied after one upgrade pass.
 */
package cn.branonex.dratetia.chatdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsDbHelper extends SQLiteOpenHelper {
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built helper.
     */
    private static volatile FriendsDbHelper instance = null;
    private static final Object lock = new Object();
    /**
     * Maps a schema version to the statements that bring a database up to that version.
     */
    private Map<Integer, List<String>> pendingUpgrades = new HashMap<>();

    private FriendsDbHelper(Context context) {
        super(context, "friends_v1.sqlite", null, 3);

        // 将本地要进行的升级放这里
        List<String> sqlList2 = new ArrayList<String>();
        sqlList2.add("CREATE TABLE 'recommend_friends' ('phone' TEXT, 'name' TEXT , 'uid' TEXT NOT NULL,"
                + "'create_time' TIMESTAMP)");
        pendingUpgrades.put(2, sqlList2);

        List<String> sqlList3 = new ArrayList<String>();
        sqlList3.add("ALTER TABLE 'users' ADD auth INTEGER");
        pendingUpgrades.put(3, sqlList3);
    }

    /**
     * Only the first call's context is used, and only its application context is kept; later
     * contexts are ignored.
     */
    public static FriendsDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FriendsDbHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // An entry runs when its version is above oldVersion; e.g. upgrading from 1 runs the
        // version 2 and version 3 statements, and from 2 only the version 3 one.
        for (Integer version : pendingUpgrades.keySet()) {
            if (version > oldVersion) {
                List<String> sqlList = pendingUpgrades.get(version);
                for (String s : sqlList) {
                    sqLiteDatabase.execSQL(s);
                }
            }
        }

        // Cleared after running, so this helper instance cannot run the statements a second time.
        pendingUpgrades.clear();

    }

    /**
     * All three tables are created in one transaction; if any statement throws, endTransaction
     * runs without success set and none of them is kept.
     */
    private void createTables(SQLiteDatabase database) {
        // 建表
        try {
            database.beginTransaction();
            database.execSQL("CREATE TABLE 'dratetia_contacts' ('id' INTEGER PRIMARY KEY NOT NULL, " +
                    "'name' TEXT NOT NULL, 'phone' TEXT NOT NULL, 'version' INTEGER)");

            database.execSQL("CREATE TABLE 'users' ('uid' String PRIMARY KEY NOT NULL, 'nick' TEXT NOT NULL, "
                    + "'sign' TEXT, 'reg_ip' TEXT,  'reg_time' TEXT,  'reg_openid' TEXT, 'type' TEXT, "
                    + "'identity' TEXT, 'gold' TEXT, 'topics' TEXT, 'posts' TEXT,'kernels' TEXT, "
                    + "'favorites' TEXT,  'exp' TEXT, 'sex' TEXT, 'avatar' TEXT NOT NULL, 'admires' TEXT, "
                    + "'gods' TEXT, 'imgs' TEXT, 'forums' TEXT, 'level' INTEGER, 'ctime' TEXT, 'cartype' TEXT, "
                    + "'cityid' TEXT,'city_name' TEXT, 'is_ban' INTEGER, 'phone' TEXT, 'last_topic_time' TEXT, "
                    + "'need_exp' TEXT, 'level_up_percent' TEXT, 'driving_years' INTEGER, 'wallpaper' TEXT, "
                    + "'secure_level' INTEGER, 'car_name' TEXT, 'is_manager' INTEGER,'is_hepler' INTEGER, "
                    + "'fuel_percent' FLOAT, 'fuel_time' TEXT, 'small_logo' TEXT, 'small_logo_h' TEXT, "
                    + "'small_logo_w' TEXT, 'gold_up' INTEGER, 'exp_up' INTEGER, 'actCodeNums' TEXT, "
                    + "'actCodeHint' TEXT, 'admin_type' TEXT, 'rank' INTEGER, 'change_carnum' TEXT,"
                    + "'speech_enable' INTEGER, 'no_speech_hint' TEXT, 'friend_time' TEXT, 'name' TEXT, "
                    + "'following_total' TEXT, 'follower_total' TEXT, 'is_following' INTEGER, 'is_follower' INTEGER,"
                    + " 'is_ignore' INTEGER, 'auth' INTEGER, "
                    + "'update_time' TIMESTAMP default CURRENT_TIMESTAMP)");

            database.execSQL("CREATE TABLE 'recommend_friends' ('uid' TEXT PRIMARY KEY NOT NULL,"
                    + "'phone' TEXT NOT NULL, 'name' TEXT NOT NULL, 'create_time' TIMESTAMP)");

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
