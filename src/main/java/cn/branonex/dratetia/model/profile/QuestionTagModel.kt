package cn.branonex.dratetia.model.profile

/**
 * Absent id or name stays an empty string, not null.
 */
data class QuestionTagModel(
        var id: String = "",
        var name: String = ""
)
