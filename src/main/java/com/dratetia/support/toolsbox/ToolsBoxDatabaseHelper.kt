/*
 * Creates and seeds the local SQLite store for tool entries. Callers get one process-wide helper
 * through getInstance, which is bound to the application context. SQLiteOpenHelper calls onCreate
 * only when the database file is first created. onCreate builds the tools_box table and inserts
 * twelve default entries inside a single transaction, and it logs any failure instead of throwing.
 * The schema version is 1.
 */
package com.dratetia.support.toolsbox

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.dratetia.support.clutils.utils.Logger

/**
 * The private constructor forces callers through getInstance. The helper opens the file
 * cltoolbox.db with the default cursor factory and schema version 1.
 */
public class ToolsBoxDatabaseHelper private constructor(
        context: Context
) : SQLiteOpenHelper(context, "cltoolbox.db", null, 1) {

    companion object {

        /**
         * Volatile, so a thread that reads a non-null value outside the lock sees a fully
         * constructed helper.
         */
        @Volatile
        private var instance: ToolsBoxDatabaseHelper? = null

        /**
         * Uses double-checked locking. The fast path returns the cached helper without locking.
         * Only when it is null does a caller lock the companion, check again and create it, so
         * concurrent first calls still produce one instance. Once an instance exists, the Context
         * passed to later calls is ignored.
         */
        fun getInstance(c: Context): ToolsBoxDatabaseHelper {
            return instance ?: synchronized(this) {
                instance ?: createInstance(c).also { instance = it }
            }
        }

        private fun createInstance(c: Context): ToolsBoxDatabaseHelper {
            // Passes the application context rather than the caller's context, so the long-lived
            // singleton does not keep an activity or service alive.
            return ToolsBoxDatabaseHelper(c.applicationContext)
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist. The default rows
     * are therefore seeded once per fresh database file, not on every open.
     */
    override fun onCreate(db: SQLiteDatabase) {
        createTable(db)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    private fun createTable(db: SQLiteDatabase) {
        // The schema creation and the seeding share one transaction, which is marked successful
        // only after every step has run.
        try {
            /* 初始化CLToolBox */
            db.beginTransaction()

            // Column names are single-quoted, which SQLite accepts as identifiers in this
            // position. Only key and name are NOT NULL, and key has no UNIQUE constraint, so
            // duplicate keys can be stored. AUTOINCREMENT assigns id, and created and updated
            // default to the insert time in UTC.
            db.execSQL("""
                CREATE TABLE "tools_box" (
                  'id' INTEGER PRIMARY KEY AUTOINCREMENT,
                  'key' VARCHAR NOT NULL,
                  'name' VARCHAR NOT NULL,
                  'icon' VARCHAR,
                  'title' VARCHAR,
                  'title_color' VARCHAR,
                  'desc' VARCHAR,
                  'cmd' VARCHAR,
                  'badge' INTEGER,
                  'badge_text' VARCHAR,
                  'seq' INTEGER,
                  'is_new' INTEGER,
                  'version' INTEGER,
                  'priority_text' VARCHAR,
                  'jtexts' VARCHAR,
                  'gift_code' VARCHAR,
                  'rule_code' VARCHAR,
                  'rule_type' VARCHAR,
                  'rule_icon' VARCHAR,
                  'classifier' VARCHAR,
                  'created' DATETIME DEFAULT CURRENT_TIMESTAMP,
                  'updated' DATETIME DEFAULT CURRENT_TIMESTAMP);
            """.trimIndent())

            // insert reports errors by returning -1 rather than throwing. A failed row therefore
            // stops neither the remaining rows nor the success mark below.
            insertDefaultRows(db)

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // The exception is logged and not rethrown, so onCreate returns normally even when the
            // table was not built.
            Logger.error(e, "CLToolsBox模块数据库初始化失败！")
        } finally {
            // Runs on every path to close the transaction begun above. If the success mark was
            // skipped, the work is not committed.
            db.endTransaction()
        }
    }

    private fun insertDefaultRows(db: SQLiteDatabase) {
        val values0 = ContentValues()
        values0.put("key", "qichebaojiadaquan")
        values0.put("name", "汽车报价大全")
        values0.put("icon", "file:///android_asset/tools/service/qichebaojiadaquan.png")
        values0.put("is_new", 0)
        values0.put("badge", -1)
        values0.put("cmd", "url:autopaiwz://main/baojia")
        values0.put("version", 0)
        values0.put("seq", 0)
        values0.put("classifier", "main_tools_box")

        val values1 = ContentValues()
        values1.put("key", "shoujichongzhi")
        values1.put("name", "手机充值")
        values1.put("icon", "file:///android_asset/tools/service/shoujichongzhi.png")
        values1.put("is_new", 0)
        values1.put("badge", -1)
        values1.put("cmd", "url:autopaiwz://carservice/recharge/phone?type=1")
        values1.put("version", 0)
        values1.put("seq", 0)
        values1.put("classifier", "main_tools_box")

        val values2 = ContentValues()
        values2.put("key", "xianxingtixing")
        values2.put("name", "限行提醒")
        values2.put("icon", "file:///android_asset/tools/service/xianxingtixing.png")
        values2.put("is_new", 0)
        values2.put("badge", -1)
        values2.put("cmd", "url:autopaiwz://toolkit/xianxing")
        values2.put("version", 0)
        values2.put("seq", 0)
        values2.put("classifier", "main_tools_box")

        val values3 = ContentValues()
        values3.put("key", "nianjiandaiban")
        values3.put("name", "年检代办")
        values3.put("icon", "file:///android_asset/tools/service/nianjiandaiban.png")
        values3.put("is_new", 0)
        values3.put("badge", -1)
        values3.put("cmd", "url:autopaiwz://carservice/inspection")
        values3.put("version", 0)
        values3.put("seq", 0)
        values3.put("classifier", "main_tools_box")

        val values4 = ContentValues()
        values4.put("key", "fujinweizhang")
        values4.put("name", "附近违章")
        values4.put("icon", "file:///android_asset/tools/service/fujinweizhang.png")
        values4.put("is_new", 0)
        values4.put("badge", -1)
        values4.put("cmd", "url:autopaiwz://main/near")
        values4.put("version", 0)
        values4.put("seq", 0)
        values4.put("classifier", "main_tools_box")

        val values5 = ContentValues()
        values5.put("key", "qiandaonayouka")
        values5.put("name", "签到拿油卡")
        values5.put("icon", "file:///android_asset/tools/service/qiandaonayouka.png")
        values5.put("is_new", 0)
        values5.put("badge", -1)
        values5.put("cmd", "url:http://links.example/url/dUJKgx")
        values5.put("version", 0)
        values5.put("seq", 0)
        values5.put("classifier", "main_tools_box")

        val values6 = ContentValues()
        values6.put("key", "qichebaoyang")
        values6.put("name", "汽车保养")
        values6.put("icon", "file:///android_asset/tools/service/qichebaoyang.png")
        values6.put("is_new", 0)
        values6.put("badge", -1)
        values6.put("cmd", "url:http://links.example/url/xgi26x")
        values6.put("version", 0)
        values6.put("seq", 0)
        values6.put("classifier", "main_tools_box")

        val values7 = ContentValues()
        values7.put("key", "qichetoutiao")
        values7.put("name", "汽车头条")
        values7.put("icon", "file:///android_asset/tools/service/qichetoutiao.png")
        values7.put("is_new", 0)
        values7.put("badge", -1)
        values7.put("cmd", "url:autopaiwz://toutiao/list/open?tabId=xxx")
        values7.put("version", 0)
        values7.put("seq", 0)
        values7.put("classifier", "main_tools_box")

        val values8 = ContentValues()
        values8.put("key", "weizhangdaijiao")
        values8.put("name", "违章代缴")
        values8.put("icon", "file:///android_asset/tools/service/weizhangdaijiao.png")
        values8.put("is_new", 0)
        values8.put("badge", -1)
        values8.put("cmd", "url:autopaiwz://toolkit/daijiao")
        values8.put("version", 0)
        values8.put("seq", 0)
        values8.put("classifier", "main_tools_box")

        val values9 = ContentValues()
        values9.put("key", "youkachongzhi")
        values9.put("name", "油卡充值")
        values9.put("icon", "file:///android_asset/tools/service/youkachongzhi.png")
        values9.put("is_new", 0)
        values9.put("badge", -1)
        values9.put("cmd", "url:autopaiwz://toolkit/oilcard")
        values9.put("version", 0)
        values9.put("seq", 0)
        values9.put("classifier", "main_tools_box")

        val values10 = ContentValues()
        values10.put("key", "gengduow")
        values10.put("name", "更多")
        values10.put("icon", "file:///android_asset/tools/service/baibaoxiang.png")
        values10.put("is_new", 0)
        values10.put("badge", -1)
        values10.put("cmd", "url:autopaiwz://toolkit/moretool")
        values10.put("version", 0)
        values10.put("seq", 0)
        values10.put("classifier", "main_tools_box")

        val values11 = ContentValues()
        values11.put("key", "jiazhaochafen")
        values11.put("name", "驾照查分")
        values11.put("icon", "file:///android_asset/tools/service/jiazhaochafen.png")
        values11.put("is_new", 0)
        values11.put("badge", -1)
        values11.put("cmd", "url:autopaiwz://toolkit/drivelicense/query")
        values11.put("version", 0)
        values11.put("seq", 0)
        values11.put("classifier", "main_tools_box")

        // Rows are inserted in order from values0 to values11, so on a freshly created table
        // AUTOINCREMENT gives them ids 1 to 12 in that order. The return values are ignored, so a
        // row that fails to insert is simply missing.
        db.insert("tools_box", null, values0)
        db.insert("tools_box", null, values1)
        db.insert("tools_box", null, values2)
        db.insert("tools_box", null, values3)
        db.insert("tools_box", null, values4)
        db.insert("tools_box", null, values5)
        db.insert("tools_box", null, values6)
        db.insert("tools_box", null, values7)
        db.insert("tools_box", null, values8)
        db.insert("tools_box", null, values9)
        db.insert("tools_box", null, values10)
        db.insert("tools_box", null, values11)
    }
}
