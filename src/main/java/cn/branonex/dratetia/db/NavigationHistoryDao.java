/*
 * Keeps a navigation history in its own database file, separate from the chat databases. An
 * anonymous SQLiteOpenHelper creates the single table when the file is first made. queryAll reads
 * every row back into BisNavigationHistoryModel, latest first.
 */
package cn.branonex.dratetia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.model.discovery.BisNavigationHistoryModel;

/**
 * The places the user navigated to, kept on the phone (navigation_history.db), newest first, for the
 * recent-navigation screen.
 */
public class NavigationHistoryDao {

    private static final String TABLE = "navigation_history";

    private final SQLiteOpenHelper helper;

    public NavigationHistoryDao(Context context) {
        // The application context keeps the helper from holding a screen. The file is only opened
        // on the first getReadableDatabase call.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "navigation_history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // onCreate runs only when the file does not yet exist. A changed statement here
                // therefore reaches new installs only.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, model_id TEXT,"
                        + " type INTEGER, title TEXT, addr TEXT, latitude TEXT, longitude TEXT, distance TEXT,"
                        + " star TEXT, comments INTEGER, fee_type TEXT, fee_text TEXT, best TEXT)");
            }

            // The version stays 1, so this empty upgrade is never reached. An existing table keeps
            // its old columns.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Every stored place, the latest first. */
    public List<BisNavigationHistoryModel> queryAll() {
        List<BisNavigationHistoryModel> models = new ArrayList<>();
        // The cursor is closed by try-with-resources. _id is autoincrement, so descending order
        // puts the last inserted place first.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                BisNavigationHistoryModel model = new BisNavigationHistoryModel();
                // Columns are looked up by name, so their order in the table does not matter. A
                // missing column throws.
                model.setModel_id(cursor.getString(cursor.getColumnIndexOrThrow("model_id")));
                model.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                model.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                model.setAddr(cursor.getString(cursor.getColumnIndexOrThrow("addr")));
                model.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow("latitude")));
                model.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow("longitude")));
                model.setDistance(cursor.getString(cursor.getColumnIndexOrThrow("distance")));
                model.setStar(cursor.getString(cursor.getColumnIndexOrThrow("star")));
                model.setComments(cursor.getInt(cursor.getColumnIndexOrThrow("comments")));
                model.setFee_type(cursor.getString(cursor.getColumnIndexOrThrow("fee_type")));
                model.setFee_text(cursor.getString(cursor.getColumnIndexOrThrow("fee_text")));
                model.setBest(cursor.getString(cursor.getColumnIndexOrThrow("best")));
                models.add(model);
            }
        }
        return models;
    }
}
