/*
 * One car series entry, grouping its tags, entrance entries and extra content; event_params alone
 * can change later.
 */
package cn.branonex.baojia.model.follow

import cn.branonex.baojia.model.CarTypeSubModel

data class FollowCarModel(val series_id: String?, val series_name: String?, val series_thumbnail: String?,
                          val guidance_price: String?, val price_reduction: String?,
                          val tags: List<CarTypeSubModel.SubCarTag>?,
                          val entrance_list: List<EntranceModel>?,
                          val extend_config: ExtendFollowModel?,
                          val newTags: List<String>?,
                          @Transient var event_params: String?) {

}
