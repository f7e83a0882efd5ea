/*
 * Picks a car as a (key, photo) pair from ClickUtils.appClient.bisCarInfo: the first entry in
 * iteration order with a non-blank photoId wins with that id, otherwise the first key with an
 * empty photo. No client, no entries or a NoSuchMethodError all give the fixed default pair.
 */
package cn.branonex.baojia.utils

import java.util.LinkedHashMap

class CarInfoUtils {
    companion object {
        /**
         * 获取道使用者车辆信息
         */
        fun getCarNumberAndPhoto(): Pair<String, String>? {
            return try {
                if (ClickUtils.appClient != null) {
                    val client = ClickUtils.appClient
                    val bisCarInfo = client.bisCarInfo
                    //有商家车辆优先显示
                    if (bisCarInfo != null && !bisCarInfo.isEmpty()) {
                        val bisCarInfoMap = LinkedHashMap<String, String>()
                        bisCarInfo.forEach { (t, u) ->
                            if (!u["photoId"].isNullOrBlank()) {
                                // Because forEach is inline, this return leaves
                                // getCarNumberAndPhoto itself, not just the lambda.
                                return Pair(t, u.getValue("photoId"))
                            }
                        }
                        for (key in bisCarInfo.keys) {
                            return Pair(key, "")
                        }
                    }
                }
                //默认车辆信息
                Pair("沪A00000", "")
            } catch (e: NoSuchMethodError) {
                Pair("沪A00000", "")
            }
        }
    }
}
