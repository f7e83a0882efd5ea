/*
 * A response type carrying a page of untyped items; Gson parses its JSON through
 * QuestionFlowTypeAdapter instead of reflection.
 */
package cn.branonex.dratetia.model.profile

import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.PageData4
import cn.branonex.dratetia.model.intercept.QuestionFlowTypeAdapter
import com.google.gson.annotations.JsonAdapter

@JsonAdapter(QuestionFlowTypeAdapter::class)
class QuestionTopicModel: JsonGlobalResult<PageData4<Any>>()
