/*
 * Builds a home discover feed model from raw JSON. read parses the whole object, walks its "data"
 * array and hands each element to parseObj, which picks a concrete model class from display_type
 * and, for display type 2, also from content_type. Each recognised element is deserialized with
 * the shared Gson instance and wrapped in an item model, and elements it does not recognise are
 * dropped. pos and page are copied from the top level. write emits nothing, so the adapter is only
 * used for reading.
 */
package cn.branonex.dratetia.model.intercept

import cn.branonex.dratetia.model.forum.HomeDiscoverFlowModel
import cn.branonex.dratetia.model.forum.HomeServiceImageItemModel
import cn.branonex.dratetia.model.forum.HomeServiceImageModel
import cn.branonex.dratetia.model.forum.HomeServiceOperationItemModel
import cn.branonex.dratetia.model.forum.HomeServiceOperationModel
import cn.branonex.dratetia.model.forum.HomeServiceSmallVideoItemModel
import cn.branonex.dratetia.model.forum.HomeServiceSmallVideoModel
import cn.branonex.dratetia.model.forum.HomeServiceVideoItemModel
import cn.branonex.dratetia.model.forum.HomeServiceVideoModel

import com.dratetia.support.cldata.GsonProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.util.ArrayList

class HomeDiscoverFlowTypeAdapter : TypeAdapter<HomeDiscoverFlowModel>() {

    override fun write(out: JsonWriter?, value: HomeDiscoverFlowModel?) {
    }

    /**
     * A null reader yields an empty model with default fields; otherwise the next JSON value is
     * consumed whole as one object tree.
     */
    override fun read(reader: JsonReader?): HomeDiscoverFlowModel {

        val discoverFlow = HomeDiscoverFlowModel()
        if (reader != null) {
            val jsonObject = JsonParser().parse(reader).asJsonObject
            jsonObject?.let {
                val dataArray = it.getAsJsonArray("data")
                if (dataArray != null) {
                    // An empty array leaves discoverFlow.data untouched instead of setting it to
                    // an empty list, so consumers see the model's default when there are no items.
                    val newData = if (dataArray?.size() ?: 0 > 0) dataArray else null
                    if (newData != null) {
                        // The list is created only here, so the cast to ArrayList<Any> below holds
                        // for every element added.
                        discoverFlow.data = ArrayList()
                        newData.forEach { jsonE ->
                            run {
                                // Elements for which parseObj returns null are skipped, so the
                                // list can be shorter than the JSON array; for example, three
                                // entries where one has display_type 3 yield two items.
                                val obj = parseObj(jsonE?.asJsonObject)
                                if (obj != null) {
                                    (discoverFlow.data as ArrayList<Any>).add(obj)
                                }
                            }
                        }
                    }
                }

                // A missing pos or page falls back to 0.
                discoverFlow.pos = it["pos"]?.asInt ?: 0
                discoverFlow.page = it["page"]?.asInt ?: 0
            }
        }

        return discoverFlow
    }

    private fun parseObj(jsonObject: JsonObject?): Any? {
        // A missing display_type maps to -1, which matches no branch, so the element is dropped.
        val displayType = jsonObject?.get("display_type")?.asInt ?: -1
        when (displayType) {

            1 -> {
                val obj = GsonProvider.gson().fromJson(jsonObject, HomeServiceOperationModel::class.java)
                if (obj != null) {
                    return HomeServiceOperationItemModel(obj)
                }
            }
            2 -> {

                // Only content types 0, 1 and 5 are mapped; any other value, or a missing one read
                // as -1, falls through to return null.
                when (jsonObject?.get("content_type")?.asInt ?: -1) {
                    0 -> {// 图文
                        val obj = GsonProvider.gson().fromJson(jsonObject, HomeServiceImageModel::class.java)
                        if (obj != null) {
                            return HomeServiceImageItemModel(obj)
                        }
                    }
                    1 -> {//视频
                        val obj = GsonProvider.gson().fromJson(jsonObject, HomeServiceVideoModel::class.java)
                        if (obj != null) {
                            return HomeServiceVideoItemModel(obj)
                        }
                    }
                    5 -> {//小视频
                        val obj = GsonProvider.gson().fromJson(jsonObject,
                                HomeServiceSmallVideoModel::class.java)
                        if (obj != null) {
                            return HomeServiceSmallVideoItemModel(obj)
                        }
                    }
                }
            }


        }
        return null
    }
}
