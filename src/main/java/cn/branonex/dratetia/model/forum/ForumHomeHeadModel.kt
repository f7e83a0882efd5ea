/*
 * Gson-mapped forum home header, pairing the all_forums category list with the forums entry list.
 */
package cn.branonex.dratetia.model.forum

import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel

import com.google.gson.annotations.SerializedName

data class ForumHomeHeadModel(
    @SerializedName("all_forums")val allForums:ForumHomeHeadItemPModel<JsonMyDratetiaHuiListModel.BarCategoryNew>? = null,
    val forums:ForumHomeHeadItemPModel<ForumHomeHeadItemModel>? = null
)
