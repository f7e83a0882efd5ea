/*
 * Parses a paged question feed response into a QuestionTopicModel. read stores the top-level code
 * and walks data.data only when that code equals 1. Each entry goes to parsObject, which keeps it
 * as a MainTopicModel only when ask_type is 0 or absent. The kept entries and data.pos are put
 * into a PageData4, which becomes the model's data. Any exception during parsing is caught and
 * printed, and the model built up to that point is returned.
 */
package cn.branonex.dratetia.model.intercept

import cn.branonex.dratetia.model.PageData4
import cn.branonex.dratetia.model.profile.QuestionTopicModel

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.support.cldata.GsonProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.util.ArrayList

class QuestionFlowTypeAdapter : TypeAdapter<QuestionTopicModel>() {
    override fun write(out: JsonWriter, value: QuestionTopicModel?) {
    }

    override fun read(inData: JsonReader): QuestionTopicModel {
        val questionTopic = QuestionTopicModel()
        try {
            val jsonTree = JsonParser().parse(inData).asJsonObject
            // code is stored before anything else, so a response with another code, or one that
            // fails later, still reports it; a missing code throws and leaves code at its default.
            val code = jsonTree["code"].asInt
            questionTopic.code = code
            if (code == 1) {
                val data = jsonTree.getAsJsonObject("data")
                if (data != null) {
                    val pageData = PageData4<Any>()
                    val dataList = data.getAsJsonArray("data")
                    // An absent or empty inner array sets pageData.data to null rather than to an
                    // empty list.
                    if (dataList != null && dataList.size() != 0) {
                        val mTopicList = ArrayList<Any>()
                        var n = 0
                        val size = dataList.size()
                        while (n < size) {
                            val elements = dataList[n]
                            // A non-object element throws here, which ends the whole loop through
                            // the outer catch and leaves questionTopic.data unset.
                            val mObject = elements.asJsonObject
                            val topicModel = parsObject(mObject)
                            if (topicModel != null) {
                                mTopicList.add(topicModel)
                            }
                            n++
                        }
                        pageData.data = mTopicList
                    } else {
                        pageData.data = null
                    }
                    val pos = data["pos"]
                    // pos is kept as a string and is null when the key is missing.
                    pageData.pos = pos?.asString
                    questionTopic.data = pageData
                }
            }
        } catch (e: Exception) {
            println(e.message)
        }

        return questionTopic
    }


    private fun parsObject(mObject: JsonObject): Any? {
        val ask_type = mObject["ask_type"]
        // A missing ask_type counts as 0; for example, ask_type 1 returns null, and the caller
        // then drops that entry.
        val askType = ask_type?.asInt ?: 0
        if (askType == 0) {
            return GsonProvider.gson().fromJson(mObject, MainTopicModel::class.java)
        }
        return null
    }

}
