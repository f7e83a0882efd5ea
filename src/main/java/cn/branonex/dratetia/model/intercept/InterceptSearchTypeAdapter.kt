/*
 * Turns one search result section into a BaseSearchModel. It reads the section as a JSON tree and
 * uses the integer "type" field to choose the element class for its "list" array: 1 forums, 2
 * users, 3 tags, 4 topics. The list is deserialized with GsonHelper's Gson into that class and
 * passed to the constructor together with type, title and pos. When no list can be built, a model
 * with a null list is returned instead, so read never returns null. write emits nothing.
 */
package cn.branonex.dratetia.model.intercept

import cn.branonex.baojia.utils.GsonHelper
import cn.branonex.dratetia.model.search.BaseSearchModel
import cn.branonex.dratetia.model.search.SearchForum
import cn.branonex.dratetia.model.search.SearchTagModel
import cn.branonex.dratetia.model.search.SearchTopicModel
import cn.branonex.dratetia.model.search.SearchUserModel

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class InterceptSearchTypeAdapter : TypeAdapter<BaseSearchModel>() {
    override fun write(out: JsonWriter?, value: BaseSearchModel?) {}
    override fun read(reader: JsonReader): BaseSearchModel {
        var obj: BaseSearchModel? = null
        val json = JsonParser().parse(reader)
        val jsonObject = json.asJsonObject
        // type is read unconditionally, so every section object must carry an integer "type"; a
        // missing title or pos becomes an empty string instead.
        val type = jsonObject["type"].asInt
        val title = if (jsonObject.has("title")) jsonObject["title"].asString else ""
        val pos = if (jsonObject.has("pos")) jsonObject["pos"].asString else ""
        if (jsonObject.has("list")) {
            val data = jsonObject["list"]
            // A missing "list", or one that is not an array, leaves obj null, and the fallback
            // below handles that case.
            if (data.isJsonArray) {
                val list = data.asJsonArray
                if (1 == type) {
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds SearchForum objects rather than untyped maps.
                    val type2 = object : TypeToken<List<SearchForum?>?>() {}.type
                    val searchForumList: List<SearchForum>? = GsonHelper.getGson().fromJson(list, type2)
                    obj = BaseSearchModel(type, title, pos, searchForumList)
                }
                if (2 == type) {
                    val type2 = object : TypeToken<List<SearchUserModel?>?>() {}
                            .type
                    val searchUserList: List<SearchUserModel>? = GsonHelper.getGson().fromJson(list, type2)
                    obj = BaseSearchModel(type, title, pos, searchUserList)
                }
                if (3 == type) {
                    val type2 = object : TypeToken<List<SearchTagModel?>?>() {}
                            .type
                    val searchTagList: List<SearchTagModel>? = GsonHelper.getGson().fromJson(list, type2)
                    obj = BaseSearchModel(type, title, pos, searchTagList)
                }
                if (4 == type) {
                    val type2 = object : TypeToken<List<SearchTopicModel?>?>() {}
                            .type
                    val searchTopicList: List<SearchTopicModel>? = GsonHelper.getGson().fromJson(list, type2)
                    obj = BaseSearchModel(type, title, pos, searchTopicList)
                }
            }
        }
        // A type outside 1–4 reaches here with obj null and gets a model with the same type, title
        // and pos but a null list; for example, type 7 with ten list entries still gives a null
        // list.
        return if (obj != null) {
            obj
        } else {
            BaseSearchModel(type, title, pos, null)
        }
    }
}
