/*
 * Caches question tags as one JSON string in private SharedPreferences. saveTags overwrites that
 * string, loadTags parses it, and searchTags filters the parsed names. Each search re-reads and
 * re-parses the whole cache, so nothing is held in memory between calls.
 */
package com.dratetia.libraries.clcommunity.data

import android.content.Context
import com.dratetia.libraries.clcommunity.model.tag.TagListResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 本地缓存的问题标签（由 ServiceQuestionTag 定时刷新），供添加标签时按输入查找
 */
class TagStore(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /** 缓存的全部标签，没有时为空 */
    fun loadTags(): List<TagListResponse.TagListData.TagItem> {
        val json = prefs.getString(KEY_TAGS, null) ?: return emptyList()
        return try {
            gson.fromJson<List<TagListResponse.TagListData.TagItem>>(
                json, object : TypeToken<List<TagListResponse.TagListData.TagItem>>() {}.type
            ) ?: emptyList()
        } catch (e: Exception) {
            // Malformed JSON also yields an empty list, so a corrupt cache reads as no tags.
            emptyList()
        }
    }

    /** 用新的标签替换缓存 */
    fun saveTags(tags: List<TagListResponse.TagListData.TagItem>) {
        // commit writes synchronously on the calling thread.
        prefs.edit().putString(KEY_TAGS, gson.toJson(tags)).commit()
    }

    /** 名字中含有 keyword 的标签名，按缓存中的顺序，不重复 */
    fun searchTags(keyword: String): MutableList<String> {
        val result = ArrayList<String>()
        for (tag in loadTags()) {
            val name = tag.name ?: continue
            // The match is a case-sensitive substring test, so an empty keyword matches every
            // named tag, and a repeated name is kept once.
            if (name.contains(keyword) && !result.contains(name)) {
                result.add(name)
            }
        }
        return result
    }

    companion object {
        private const val PREFS_NAME = "clcom_question_tags"
        private const val KEY_TAGS = "tags"
    }
}
