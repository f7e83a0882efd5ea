/*
 * Groups car series under an id and name, with the series read from GroupList.
 */
package cn.branonex.baojia.model.subsidy

import com.google.gson.annotations.SerializedName

data class JsonCarSeriesGroupData (
    @SerializedName("GroupId")
    var groupId: String?,
    @SerializedName("GroupName")
    var groupName: String?,

    @SerializedName("GroupList")
    var groupList: List<JsonCarSeriesData>?
)
