/*
 * A Gson TypeAdapter that turns one feed entry into a MainAttentionModel. It parses the entry into
 * a JSON tree, reads rec_type, and then binds the same tree to the class for that type with the
 * shared Gson. For rec_type 4, a second field named type chooses between the info, vote and plain
 * topic models. Types 7 and 8 bind only the users array, and type 8 also copies a title. An
 * unknown type, or a 7 or 8 with no users, gives a PlaceholderItem that still carries the type.
 * write emits an object holding type and data.
 */
package cn.branonex.dratetia.model.forum

import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.model.banner.BannerAd
import com.dratetia.libraries.clcommunity.model.main.MainChelunhuiModel
import com.dratetia.libraries.clcommunity.model.main.ActivityData
import com.dratetia.libraries.clcommunity.model.main.MainRecommendUserModel
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem
import cn.branonex.baojia.utils.GsonHelper
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class AttentionModelGsonTypeAdapter : TypeAdapter<MainAttentionModel<*>>() {
    override fun read(reader: JsonReader): MainAttentionModel<*> {
        // The entry is buffered as a tree so it can be inspected and then bound again without
        // re-reading the stream.
        val parser = JsonParser()
        val element = parser.parse(reader)
        val asJsonObject = element.asJsonObject
        val typeElement = asJsonObject.get("rec_type")
        val type = typeElement.asInt
        when (type) {
            1 ->
                return MainAttentionModel(type, GsonHelper.getGson().fromJson(element, MainChelunhuiModel::class.java))
            2 ->
                return MainAttentionModel(type, GsonHelper.getGson().fromJson(element, ActivityData::class.java))
            3 ->
                return MainAttentionModel(type, GsonHelper.getGson().fromJson(element, MainRecommendUserModel::class.java))
            4 -> {// 帖子列表
                val elInfoType = asJsonObject.get("type")
                // A missing type counts as 0, which fails the bit test below, so the entry goes on
                // to the pk check.
                var infoType = 0
                if (elInfoType != null) {
                    infoType = asJsonObject.get("type").asInt
                }
                // Order matters: the 0x400 bit is tested first, so 0x401 (1025) gives InfoItem
                // because 1025 and 0x400 is 0x400; values without that bit go to isPkType, and the
                // rest become MainTopicModel.
                return when {
                    (infoType and 0x400) > 0 -> MainAttentionModel(type, GsonHelper.getGson().fromJson(element, InfoItem::class.java))
                    ForumTopicModel.isPkType(infoType) -> MainAttentionModel(type, GsonHelper.getGson().fromJson(element, VoteTopicModel::class.java))
                    else -> MainAttentionModel(type, GsonHelper.getGson().fromJson(element, MainTopicModel::class.java))
                }
            }
            5 ->
                return MainAttentionModel(type, GsonHelper.getGson().fromJson(element, BannerItem::class.java))
            6 ->
                return MainAttentionModel(type, GsonHelper.getGson().fromJson(element, BannerAd::class.java))
            7 -> {
                // If users is absent, both lets are skipped and control drops to the placeholder
                // return at the end.
                val userArray = asJsonObject.get("users")
                userArray?.let {
                    userArray.asJsonArray?.let {
                        // Only the array is bound, so the entry's other fields are not kept for
                        // this type.
                        return MainAttentionModel(type,
                                GsonHelper.getGson().fromJson<List<UserInfo>>(it,
                                        object : TypeToken<List<UserInfo>>() {

                                        }.type))
                    }
                }
            }
            8 -> {
                val userArray = asJsonObject.get("users")
                userArray?.let {
                    userArray.asJsonArray?.let {
                        // The TypeToken keeps the element type, so Gson builds TopicUser objects
                        // and not generic maps.
                        val attentionData = MainAttentionModel<List<TopicUser>>(type,
                                GsonHelper.getGson().fromJson<List<TopicUser>>(it,
                                        object : TypeToken<List<TopicUser>>() {

                                        }.type))
                        val titleElement = asJsonObject.get("title")
                        // A missing title leaves title null; only type 8 sets it.
                        val title = if (titleElement != null) {
                            titleElement.asString
                        } else null
                        attentionData.title = title
                        return attentionData
                    }
                }
            }
            11 ->
                // 小标题
                return MainAttentionModel(type, GsonHelper.getGson().fromJson(element, Title::class.java))
        }
        // 未找到类型返回一个空的block
        return MainAttentionModel(type, PlaceholderItem())
    }


    /**
     * Writes the type and the data, using Gson's adapter for the runtime class of data so subclass
     * fields are included.
     */
    override fun write(out: JsonWriter, value: MainAttentionModel<*>?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginObject()
        // Any error while writing is printed and swallowed, and endObject still runs afterwards.
        try {
            out.name("type").value(value.type)
            out.name("data")
            GsonHelper.getGson().getAdapter(if (value.data != null) value.data!!.javaClass else null).write(out, value.data)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        out.endObject()
    }
}
