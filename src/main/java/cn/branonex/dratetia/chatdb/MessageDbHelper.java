/*
 * Opens one message database per logged-in user, named "messages_v1_" plus the uid read from
 * UserPrefs, at schema version 7. getInstance creates the helper only when a uid is stored, and
 * release closes it and clears the uid so the next getInstance opens the current user's file. A
 * new database gets the session, message, recent_contacts and following tables plus three default
 * sessions; an older one runs every upgrade step from its version onward.
 */
package cn.branonex.dratetia.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.support.clutils.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageDbHelper extends SQLiteOpenHelper {
	private static volatile MessageDbHelper instance = null;
	/**
	 * Set just before construction, because the constructor builds the file name from it.
	 */
	private static String currentUid;


	private MessageDbHelper(Context context) {
		super(context, "messages_v1_" + currentUid, null, 7);
	}

	/**
	 * Returns null when the stored uid is empty or "-1", so callers must handle a missing helper
	 * before login. Once created, the same helper is returned until release, even if the stored
	 * uid changes.
	 */
	public static MessageDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				currentUid = UserPrefs.getUid(context);
				if (!TextUtils.isEmpty(currentUid) && !"-1".equals(currentUid) && instance == null) {
					instance = new MessageDbHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * getInstance and release both synchronize on this, so creation and teardown never interleave.
	 */
	private static final Object lock = new Object();

	private void createTables(SQLiteDatabase database) {
		// 建表
		database.beginTransaction();
		try {

			database.execSQL("CREATE TABLE session (user_id INTEGER PRIMARY KEY NOT NULL, update_time TIMESTAMP NOT NULL DEFAULT (0),"
					+ " content VARCHAR, has_at INTEGER DEFAULT(0), is_stranger INTEGER DEFAULT(0), badge INTEGER NOT NULL DEFAULT (0))");

			database.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, server_id INTEGER NOT NULL DEFAULT(0), from_user_id INTEGER NOT NULL, to_user_id INTEGER NOT NULL, create_time TIMESTAMP NOT NULL, status INTEGER NOT NULL DEFAULT (0), type INTEGER NOT NULL,subtype INTEGER DEFAULT (0), text TEXT, url VARCHAR, duration DOUBLE, lat DOUBLE, lng DOUBLE, thumb_url VARCHAR, address VARCHAR, file_path VARCHAR, is_read INTEGER DEFAULT(0), content VARCHAR, source_text VARCHAR ,userLat VARCHAR, userLng VARCHAR)");

			database.execSQL("CREATE TABLE recent_contacts (user_id INTEGER PRIMARY KEY NOT NULL, update_time TIMESTAMP NOT NULL DEFAULT (0) ) ");
			database.execSQL("CREATE TABLE following (user_id INTEGER PRIMARY KEY NOT NULL) ");

			database.setTransactionSuccessful();
		} catch (Exception t) {
			Logger.logError("消息模块数据库初始化失败！");
			throw t;
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		createTables(sqLiteDatabase);
		insertDefaultSessions(sqLiteDatabase);
	}

	/**
	 * Adds session rows with user_id -1, -2 and -3 and a zero badge; update_time and the other
	 * columns take their defaults.
	 */
	private void insertDefaultSessions(SQLiteDatabase sqLiteDatabase) {
		ContentValues values3 = new ContentValues();
		values3.put("user_id", "-1");
		values3.put("badge", 0);

		ContentValues values1 = new ContentValues();
		values1.put("user_id", "-2");
		values1.put("badge", 0);

		ContentValues values2 = new ContentValues();
		values2.put("user_id", "-3");
		values2.put("badge", 0);

		sqLiteDatabase.insert("session", null, values3);
		sqLiteDatabase.insert("session", null, values1);
		sqLiteDatabase.insert("session", null, values2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// The steps add up rather than exclude each other: e.g. from version 3 the blocks for 3,
		// 4, 5 and 6 all run, adding the location columns, recent_contacts, is_stranger and
		// following, and deleting the -6 session.
		if (oldVersion <= 1) {
			sqLiteDatabase.execSQL("ALTER TABLE \"message\" ADD subtype INTEGER DEFAULT (0) ");
		}
		if (oldVersion <= 2) {
			sqLiteDatabase.execSQL("ALTER TABLE \"session\" ADD has_at INTEGER DEFAULT (0) ");
		}
		if (oldVersion <= 3) {
			sqLiteDatabase.execSQL("ALTER TABLE \"message\" ADD userLat VARCHAR ");
			sqLiteDatabase.execSQL("ALTER TABLE \"message\" ADD userLng VARCHAR ");

			// Tables whose names match 'group_%' in sqlite_master also get the two location
			// columns, keeping them in line with message.
			List<String> groups = getGroupTableNames(sqLiteDatabase);
			for (String group : groups) {
				sqLiteDatabase.execSQL("ALTER TABLE \"" + group + "\" ADD userLat VARCHAR ");
				sqLiteDatabase.execSQL("ALTER TABLE \"" + group + "\" ADD userLng VARCHAR ");
			}
		}
		if (oldVersion <= 4) {
			sqLiteDatabase.execSQL("CREATE TABLE recent_contacts (user_id INTEGER PRIMARY KEY NOT NULL, update_time TIMESTAMP NOT NULL DEFAULT (0) ) ");
		}
		if(oldVersion <= 5){
			sqLiteDatabase.execSQL("ALTER TABLE \"session\" ADD is_stranger INTEGER DEFAULT (0) ");
			sqLiteDatabase.execSQL("CREATE TABLE following (user_id INTEGER PRIMARY KEY NOT NULL) ");
		}
		if(oldVersion <= 6){
			sqLiteDatabase.execSQL("delete from session where user_id=-6");
		}
	}

	/**
	 * After this, getInstance reads the uid again and builds a new helper, which may open a
	 * different user's file.
	 */
	public static void release() {
		synchronized (lock) {
			if (MessageDbHelper.instance != null) {
				MessageDbHelper.instance.close();
				MessageDbHelper.instance = null;
			}
			currentUid = null;
		}
	}

	public List<String> getGroupTableNames(SQLiteDatabase db) {
		List<String> tables = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND tbl_name like 'group_%' ", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		return tables;
	}

}
