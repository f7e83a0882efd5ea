package cn.branonex.dratetia.model.profile

/**
 * Absent id or name stays an empty string, not null.
 * The same class is the reply of Common/getOfficialTags: code and data (the tag list).
 */
data class QuestionTagModel(
        var id: String = "",
        var name: String = "",
        var code: Int = 0,
        var data: DataBean? = null
) {
    class DataBean {
        /** Server time (seconds) of the last tag change. */
        var server_updatetime: Long = 0
        var list: List<ListBean>? = null

        class ListBean {
            var id: Long = 0
            var type: Int = 0
            var name: String? = null
            var uid: String? = null
        }
    }
}
