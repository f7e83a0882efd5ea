/*
 * Keeps a local SQLite copy of tool entries in the tools_box table, split by the classifier string
 * of the given ToolsBoxBase, so every instance method touches only that classifier's rows.
 * queryAll reads them in seq order. sync reconciles the table with a fresh list by key in one
 * transaction. resetFlags clears the new and badge markers of one model and of its row by id.
 */
package com.dratetia.support.toolsbox

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import androidx.annotation.NonNull
import androidx.annotation.WorkerThread
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.toolsbox.ToolsBoxDatabaseHelper

class ToolsBoxStore(private val ctx: Context, private val toolsBoxClassifier: ToolsBoxBase) {

    private val apis by lazy {
        DataFactory.get(ToolsBoxApis::class.java)
    }

    /**
     * Deletes all rows of this classifier; sync calls it only for an empty list.
     */
    private fun clearByClassifier() {
        val helper = ToolsBoxDatabaseHelper.getInstance(ctx)
        val database = helper.writableDatabase
        database.delete("tools_box", "classifier = ?", arrayOf(toolsBoxClassifier.classifier()))
    }

    /**
     * 查询所有可用信息
     * 调用此API需要开启子线程
     */
    @NonNull
    @WorkerThread
    fun queryAll(): MutableList<ToolsBoxModel> {
        val info = mutableListOf<ToolsBoxModel>()
        val helper = ToolsBoxDatabaseHelper.getInstance(ctx)
        val database = helper.readableDatabase
        try {
            // Selects the ToolsBoxColumns fields sorted ascending by seq; use closes the cursor
            // even when reading a row throws.
            database.query("tools_box",
                    ToolsBoxColumns.columns, "classifier = ?",
                    arrayOf(toolsBoxClassifier.classifier()), null, null, "seq", null)
                    .use { cursor ->
                        while (cursor.moveToNext()) {
                            val contentValues = ContentValues()
                            DatabaseUtils.cursorRowToContentValues(cursor, contentValues)
                            val model = ToolsBoxModel(contentValues)
                            info.add(model)
                        }
                    }
        } catch (e: Exception) {
            // A failure is only printed, and the caller gets the rows read so far, or an empty
            // list.
            e.printStackTrace()
        }

        return info
    }

    /**
     * 同步操作会对数据库做插入，更新，删除等操作
     */
    @WorkerThread
    fun sync(@NonNull list: List<ToolsBoxModel>) {
        // An empty list means no entries remain, so the classifier's rows are removed instead of
        // reconciled.
        if (list.isEmpty()) {
            clearByClassifier()
            return
        }
        val helper = ToolsBoxDatabaseHelper.getInstance(ctx)
        val database = helper.writableDatabase
        // The inserts, updates and delete below commit together only if setTransactionSuccessful
        // is reached; an exception rolls them all back in endTransaction.
        database.beginTransaction()

        try {
            // Maps each stored key to its version; keys still left after the loop are missing from
            // the list.
            val map = hashMapOf<String, Int>()

            database.query("tools_box",
                    arrayOf("key", "version"),
                    "classifier = ?", arrayOf(toolsBoxClassifier.classifier()), null, null, null, null)
                    .use { cursor ->
                        while (cursor.moveToNext()) {
                            val code = cursor.getString(0)
                            val version = cursor.getInt(1)
                            map[code] = version
                        }
                    }

            // needMerge is null for an unknown key, true when the stored version differs, and
            // false when it matches. Example: stored {a:1, b:2} and list [a v1, c v1] update a
            // without a version change, insert c, and leave b for deletion.
            list.forEach model@{ model ->
                val needMerge = map[model.key]?.run {
                    return@run this != model.version
                }
                if (needMerge == null) {
                    //需要新插入
                    insertRow(database, model)
                    return@model
                }
                //更新行
                updateRow(database, model, needMerge)
                // Removing the key spares it from the delete; a duplicate key later in the list
                // then finds no entry and is inserted again.
                map.remove(model.key)
            }
            //剩余的map keys需要删除
            val sb = map.keys.joinToString(separator = ",") {
                DatabaseUtils.sqlEscapeString(it)
            }
            // With no leftover keys the joined text is empty and the delete is skipped.
            if (sb.isNotEmpty()) {
                database.delete("tools_box", "classifier = ? and key in ($sb) ",
                        arrayOf(toolsBoxClassifier.classifier()))
            }

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Rewrites the content columns of the row matched by key and classifier; version and is_new
     * change only when needMerge is true, so an unchanged version keeps the row's current new
     * flag.
     */
    private fun updateRow(database: SQLiteDatabase, model: ToolsBoxModel, needMerge: Boolean) {
        val values = ContentValues()
        //更新数据
        values.put("key", model.key)
        values.put("name", model.name)
        values.put("icon", model.icon)
        values.put("title", model.title)
        values.put("title_color", model.titleColor)
        values.put("jtexts", model.jtexts)
        values.put("desc", model.title)
        values.put("cmd", model.cmd)
        values.put("seq", model.seq)
        values.put("priority_text", model.priorityText)
        // Every update stores badge 0, whatever the model holds.
        values.put("badge", 0)
        if (needMerge) {
            values.put("version", model.version)
            values.put("is_new", model.`is`)
        }
        values.put("gift_code", model.giftCode)
        values.put("rule_code", model.ruleCode)
        values.put("rule_type", model.ruleType)
        values.put("rule_icon", model.ruleIcon)
        values.put("badge_text", model.badgeText)

        database.update("tools_box", values,
                "key =? and classifier = ?",
                arrayOf(model.key, toolsBoxClassifier.classifier()))
    }

    /**
     * Writes all model fields, including badge, version and is_new, tagged with this classifier so
     * later queries find the row.
     */
    private fun insertRow(database: SQLiteDatabase, model: ToolsBoxModel) {
        val values = ContentValues()
        values.put("key", model.key)
        values.put("name", model.name)
        values.put("icon", model.icon)
        values.put("title", model.title)
        values.put("title_color", model.titleColor)
        values.put("jtexts", model.jtexts)
        values.put("desc", model.title)
        values.put("cmd", model.cmd)
        values.put("seq", model.seq)
        values.put("priority_text", model.priorityText)
        values.put("badge", model.badge)
        values.put("version", model.version)
        values.put("is_new", model.`is`)
        values.put("gift_code", model.giftCode)
        values.put("rule_code", model.ruleCode)
        values.put("rule_type", model.ruleType)
        values.put("rule_icon", model.ruleIcon)
        values.put("badge_text", model.badgeText)
        values.put("classifier", toolsBoxClassifier.classifier())
        database.insert("tools_box", null, values)
    }

    companion object {
        /**
         * Changes the model in memory and, only when getToolId is positive, its row matched by id
         * alone. It is not marked for worker threads.
         */
        @JvmStatic
        fun resetFlags(ctx: Context, @NonNull toolBox: ToolsBoxModel) {
            val helper = ToolsBoxDatabaseHelper.getInstance(ctx)
            val database = helper.writableDatabase

            if (toolBox.`is` != null && 1 == toolBox.`is`) {
                toolBox.`is` = 0
                if (toolBox.getToolId() > 0) {
                    val values2 = ContentValues()
                    values2.put("is_new", 0)
                    database.update("tools_box", values2,
                            "id =?", arrayOf(toolBox.getToolId().toString()))
                }
            }

            // A null badge counts as 0, so a badge that is null or 0 and above becomes -1; a
            // negative badge is left alone.
            if ((toolBox.badge ?: 0) >= 0) {
                toolBox.badge = -1
                if (toolBox.getToolId() > 0) {
                    val values2 = ContentValues()
                    values2.put("badge", -1)
                    database.update("tools_box", values2,
                            "id =?", arrayOf(toolBox.getToolId().toString()))
                }
            }
        }
    }

}
