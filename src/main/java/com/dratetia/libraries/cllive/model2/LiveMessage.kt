/*
 * Base message model that adds id, time, content, type, tid and title to the user fields.
 */
package com.dratetia.libraries.cllive.model2

/**
 * 所有消息模型基类
 */
open class LiveMessage(
        val id: String = "",
        val time: Long = 0,
        val content: String? = "",
        var type: Int = 0,
        val tid: String = "",
        val title: String? = "",
) : LiveUserModel() {

    /**
     * Equality rests on id alone, so two messages with the same id match even if their content
     * differs.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is LiveMessage) {
            return other.id == this.id
        }

        return false
    }
}
