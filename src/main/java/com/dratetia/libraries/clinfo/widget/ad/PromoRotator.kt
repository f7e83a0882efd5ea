/*
 * Hands out promo picture URLs and promo names in round-robin order, keeping the next index in
 * InfoFlowRotationCounter rather than in this object. Each getter reads the stored index, uses 0
 * when it is outside the array, stores index plus one and returns that entry.
 */
package com.dratetia.libraries.clinfo.widget.ad

import com.dratetia.libraries.clinfo.utils.counter.InfoFlowRotationCounter

object PromoRotator {

    private val pictureUrls = arrayOf(
            "https://img.example/2013/12/26/866d06be0f658950_640_640.jpg",
            "https://img.example/2013/12/26/1ac3ead33d572965_640_640.jpg",
            "https://img.example/2013/12/26/886986f54e3b0cbd_640_640.jpg"
    )

    private val promoNames = arrayOf(
            "推广助手冰冰",
            "推广助手圆圆 ",
            "推广助手琪琪",
            "推广助手悠悠",
            "推广助手一菲",
            "推广助手团团",
            "推广助手楠楠",
            "推广助手丽丽"
    )

    fun nextPictureUrl(): String {
        val counter = InfoFlowRotationCounter.pictureIndex()
        // The stored value can equal the array size, and wrapping happens on the next read. For
        // example, with three URLs a stored 2 returns the third URL and stores 3. The following
        // call then sees 3, uses 0 and stores 1.
        var index = if (counter < 0 || counter >= pictureUrls.size) {
            0
        } else {
            counter
        }
        InfoFlowRotationCounter.setPictureIndex(index + 1)
        return pictureUrls[index]
    }

    fun nextPromoName(): String {
        val counter = InfoFlowRotationCounter.promoIndex()
        var index = if (counter < 0 || counter >= promoNames.size) {
            0
        } else {
            counter
        }
        InfoFlowRotationCounter.setPromoIndex(index + 1)
        return promoNames[index]
    }
}
