/*
 * Gson fills images from the JSON "imgs" array; null by default.
 */
package cn.branonex.dratetia.model.forum

import com.google.gson.annotations.SerializedName

data class HomeServiceOperationModel(@SerializedName("imgs") val images: List<OperationModel>? = null)
