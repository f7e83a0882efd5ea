/*
 * Nullable label text with a text color and a background color, all three kept as plain strings.
 */
package cn.branonex.dratetia.model.forum

import com.google.gson.annotations.SerializedName

data class ForumHomeHeadItemFlagModel(@field:SerializedName("text") val text: String? = null,
                                      @SerializedName("text_color") val textColor: String? = null,
                                      @SerializedName("background_color") val backgroundColor: String? = null)
