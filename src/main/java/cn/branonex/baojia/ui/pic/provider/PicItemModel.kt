/*
 * Bundles one picture with its car type, the full picture list, the shared service entries and a
 * collapsed-state flag.
 */
package cn.branonex.baojia.ui.pic.provider

import cn.branonex.baojia.model.CarTypePicModel
import cn.branonex.baojia.model.PicCommonModel
import cn.branonex.baojia.model.PicModel

class PicItemModel(val carType: CarTypePicModel, val picList: List<PicModel>, val commonList: List<PicCommonModel>?, val model: PicModel, val isShowMore: Boolean = false)
