/*
 * Holds two nullable FollowCarModel lists: main and recommended entries.
 */
package cn.branonex.baojia.model.follow

data class FollowCarListModel(val lists: List<FollowCarModel>?, val recommend_lists: List<FollowCarModel>?) {

}
