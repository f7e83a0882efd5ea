/*
 * Message carrying an optional vote list and a mutable update time.
 */
package com.dratetia.libraries.cllive.model2

data class LiveVoteModel(
        val vote: List<VoteItem>?,
        var updateTime: Long = 0
) : LiveMessage() {

    /**
     * This explicit equals replaces the data-class one, so votes match by id alone.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is LiveVoteModel) {
            return other.id == this.id
        }

        return false
    }
}
