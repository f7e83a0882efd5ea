/*
 * Holds one closeable ad's settings, filled from JSON by Gson: position, images, button labels,
 * the action to run with its target and durations, and the close countdown. Every field is
 * nullable, so an absent key leaves null.
 */
package cn.branonex.clbussinesscommon.model

import com.google.gson.annotations.SerializedName

data class CloseableAdConfig(
        val positionId: String?,
        val backgroundImage: String?,
        @SerializedName("text")
        val textImage: String?,
        val positiveButtonText: String?,
        val negativeButtonText: String?,
        val actionType: Int?,
        val actionUrl: String?,
        val actionAdAndroidId: String?,
        val actionAdFreeDuration: Long?,
        val closeCountdownDuration: Int?,
) {
    override fun toString(): String {
        return "CLBCCloseableAdConfigModel(positionId=$positionId, backgroundImage=$backgroundImage, textImage=$textImage, positiveButtonText=$positiveButtonText, negativeButtonText=$negativeButtonText, actionType=$actionType, actionUrl=$actionUrl, actionAdAndroidId=$actionAdAndroidId, actionAdFreeDuration=$actionAdFreeDuration, closeCountdownDuration=$closeCountdownDuration)"
    }
}
