/*
 * Opens and versions the baojia_collection.sqlite database as a single shared SQLiteOpenHelper. A
 * fresh install runs createTables, which builds the collection, dealer and compare tables in one
 * transaction. A database at version 1 is brought up to version 2 by onUpgrade, which adds the two
 * compare tables. Both DAOs in this package reach the database through getInstance, since the
 * constructor is private.
 */
package cn.branonex.baojia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionDbHelper extends SQLiteOpenHelper {

    private final static Object lock = new Object();

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "baojia_collection.sqlite";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile CollectionDbHelper instance = null;

    /**
     * Keys are target versions, each mapping to the SQL to run when upgrading past it. Being a
     * HashMap, it gives no ordering guarantee, so keys are not visited by ascending version.
     */
    private Map<Integer, List<String>> upgradeSqls = new HashMap<>();

    private CollectionDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static CollectionDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The application context is kept, not the caller's, so the long-lived
                    // singleton does not hold on to an activity.
                    instance = new CollectionDbHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Integer version : upgradeSqls.keySet()) {
            // Example: upgrading from 1 runs the lists stored under 2 and higher, and skips any
            // under 1.
            if (version > oldVersion) {
                List<String> sqls = upgradeSqls.get(version);
                for (String sql : sqls) {
                    db.execSQL(sql);
                }
            }
        }
        // Version 1 databases lack the compare tables that createTables builds, so they are added
        // here inside their own transaction; any failure is swallowed.
        if (oldVersion < 2) {
            try {
                db.beginTransaction();
                db.execSQL("CREATE TABLE 'comparecar' ('car_id' TEXT PRIMARY KEY,'car_series_name' TEXT, 'car_type_name' TEXT,'car_series_logo' TEXT, 'time' INTEGER )");
                db.execSQL("CREATE TABLE 'comparetopic' ('car_id' TEXT PRIMARY KEY,'car_series_name' TEXT, 'car_type_name' TEXT,'car_series_logo' TEXT, 'time' INTEGER )");
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
            }
        }

    }

    private void createTables(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // 收藏车款表
            db.execSQL("CREATE TABLE 'collection' ('serialId' TEXT,'serialName' TEXT, 'carId' TEXT NOT NULL, 'carname' TEXT,'carImage' TEXT, 'cityId' TEXT NOT NULL, 'cityName' TEXT, 'carYearType' TEXT, 'matchStat' INTEGER DEFAULT(1), 'matchTime' INTEGER DEFAULT(0), primary key(carId, cityId))");
            //记录一下删除的收藏车款
            db.execSQL("CREATE TABLE 'del_collection' ('id' INTEGER PRIMARY KEY AUTOINCREMENT, 'carId' TEXT NOT NULL, 'cityId' TEXT NOT NULL)");
            // 车经销商表
            db.execSQL("CREATE TABLE 'dealer' ('dealerId' TEXT NOT NULL,'carId' TEXT NOT NULL, 'cityId' TEXT NOT NULL, 'currentPrice' TEXT, 'lastMatchPrice' TEXT, primary key(dealerId, carId, cityId))");
            // 已变更经销商表
            db.execSQL("CREATE TABLE 'changed_dealer' ('dealerId' TEXT NOT NULL,'carId' TEXT NOT NULL, 'cityId' TEXT NOT NULL, 'lastMatchPrice' TEXT, 'lastMatchTime' TIMESTAMP default CURRENT_TIMESTAMP, primary key(dealerId, carId, cityId))");
            // 已询价经销商表
            db.execSQL("CREATE TABLE 'asked_dealer' ('dealerId' TEXT NOT NULL,'carId' TEXT NOT NULL, 'cityId' TEXT NOT NULL, 'lastAskPrice' TEXT, 'lastAskTime' TIMESTAMP default CURRENT_TIMESTAMP, primary key(dealerId, carId, cityId))");

            // These compare tables use the same definitions that onUpgrade adds for version 1, so
            // fresh and upgraded databases create them identically.
            db.execSQL("CREATE TABLE 'comparecar' ('car_id' TEXT PRIMARY KEY,'car_series_name' TEXT, 'car_type_name' TEXT,'car_series_logo' TEXT, 'time' INTEGER )");
            db.execSQL("CREATE TABLE 'comparetopic' ('car_id' TEXT PRIMARY KEY,'car_series_name' TEXT, 'car_type_name' TEXT,'car_series_logo' TEXT, 'time' INTEGER )");
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
        }

    }
}
