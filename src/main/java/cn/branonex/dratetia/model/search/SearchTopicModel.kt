/*
 * A topic search hit; every field defaults to null, so keys missing from the JSON stay null.
 */
package cn.branonex.dratetia.model.search

import cn.branonex.dratetia.model.main.BaseTopicModel

class SearchTopicModel {
    var content: String? = null
    var imgs: List<String>? = null
    var posts: Int? = null
    var pv: Int? = null
    var src_url: String? = null
    var tid: String? = null
    var title: String? = null
    /**
     * Video entries reuse BaseTopicModel.TopicVideo.
     */
    var video: List<BaseTopicModel.TopicVideo>? = null
}
