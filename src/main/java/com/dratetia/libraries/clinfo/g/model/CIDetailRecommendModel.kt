/*
 * Holds a detail page's recommendations: second car, related topics and related cars, each
 * nullable and null by default.
 */
package com.dratetia.libraries.clinfo.g.model

import com.dratetia.libraries.clinfo.model.info.RecommendItem

/**
 * 详情页推荐
 */
data class CIDetailRecommendModel(
    val second_car: SecondCar? = null,
    val relevant_topic: List<RecommendItem>? = null,
    val relevant_car: List<RelevantCar>? = null
) {
    override fun toString(): String {
        return "CIDetailRecommendModel(second_car=$second_car, relevant_topic=$relevant_topic, relevant_car=$relevant_car)"
    }
}
