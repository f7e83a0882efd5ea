/*
 * Turns a JSON response into a LiveResponseType for Gson. read parses the whole body into a tree
 * and copies "code". When the code is 1, it sends each object in data.data through parsObject and
 * gathers the typed models into a LivePageResult. Any other code copies "msg" instead. Any
 * exception while parsing comes back out as an IOException.
 */
package com.dratetia.libraries.cllive.intercept

import com.dratetia.libraries.cllive.model2.LiveImageModel
import com.dratetia.libraries.cllive.model2.LivePageResult
import com.dratetia.libraries.cllive.model2.LiveResponseType
import com.dratetia.libraries.cllive.model2.LiveVideoModel
import com.dratetia.libraries.cllive.model2.LiveVoteModel
import com.dratetia.support.cldata.GsonProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

class LiveTypeAdapter : TypeAdapter<LiveResponseType>() {

    // Picks the model class from the item's "type" field; unknown types give null.
    private fun parsObject(mObject: JsonObject): Any? {
        val element = mObject.get("type")
        when (element.asInt) {
            1 -> return GsonProvider.getGson().fromJson(mObject, LiveVoteModel::class.java)
            2 -> return GsonProvider.getGson().fromJson(mObject, LiveVideoModel::class.java)
            3 -> return GsonProvider.getGson().fromJson(mObject, LiveImageModel::class.java)
        }
        return null
    }

    override fun read(reader: JsonReader?): LiveResponseType {
        val result = LiveResponseType()
        try {
            // The whole reader value is parsed into a tree first, so fields can be looked up by
            // name in any order.
            val parse = JsonParser().parse(reader)
            val asJsonObject = parse.asJsonObject

            val element = asJsonObject.get("code")
            // A missing "code" makes get return null, and asInt then throws, which ends in the
            // IOException below.
            result.code = element.asInt

            if (result.code == 1) {
                val jsonElement = asJsonObject.getAsJsonObject("data")

                // If "data" is absent, result.data stays unset even though code is 1.
                if (jsonElement != null) {
                    val model = LivePageResult<Any>()
                    val jsonArray = jsonElement.getAsJsonArray("data")
                    val arrayList = ArrayList<Any>()
                    for (i in 0 until jsonArray.size()) {
                        val element2 = jsonArray[i]
                        val mObject = element2.asJsonObject
                        // Items whose type is not 1, 2 or 3 are skipped, so types [1, 4, 3] give a
                        // list of two models.
                        val obj = parsObject(mObject)
                        if (obj != null) {
                            arrayList.add(obj)
                        }
                    }
                    model.data = arrayList
                    result.data = model
                }
            } else {
                val elementMsg = asJsonObject.get("msg")
                if (elementMsg != null) {
                    result.msg = elementMsg.asString
                }
            }

        } catch (e: Exception) {
            // Only the cause's message is kept; the cause itself is not attached.
            throw IOException(e.message)
        }

        return result
    }

    override fun write(out: JsonWriter?, value: LiveResponseType?) {
    }

}
